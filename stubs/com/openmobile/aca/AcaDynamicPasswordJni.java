// Stand-in for the com.openmobile ACA JNI password generator (native code that can't be had here).
// A small working replacement: an HMAC-SHA1 code (RFC 4226 truncation) keyed by the secret over the
// current 30-second time step; the dynamic password also covers the token, platform, category and venue.
package com.openmobile.aca;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AcaDynamicPasswordJni implements IPasswordGenerator
{
    private static final long TIME_STEP_MILLIS = 30000;

    public enum PLATFORM_IDENTIFIER
    {
        eANDROID(2);

        private final int mValue;

        PLATFORM_IDENTIFIER(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }
    }

    @Override
    public String getOTPPassword(String userAuthToken, String secret, int platformId, String category, String venueName)
    {
        return code(secret, Long.toString(timeStep()), 6);
    }

    @Override
    public String getDynamicPassword(String userAuthToken, String secret, int platformId, String category,
            String venueName)
    {
        return code(secret, userAuthToken + "|" + platformId + "|" + category + "|" + venueName + "|" + timeStep(), 8);
    }

    private static long timeStep()
    {
        return System.currentTimeMillis() / TIME_STEP_MILLIS;
    }

    private static String code(String secret, String message, int digits)
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] hash = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return String.format("%0" + digits + "d", binary % (int) Math.pow(10, digits));
        }
        catch (Exception e)
        {
            // no secret or no HMAC: no password
            return null;
        }
    }
}
