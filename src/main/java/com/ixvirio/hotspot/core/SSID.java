/*
 * Holds one Wi-Fi network identity: the raw SSID bytes, their lowercase-or-given hex form, an
 * optional BSSID and a three-state security flag where null means unknown. Instances come from hex
 * strings, from platform SSID text (plain, quoted or 0x-prefixed) routed through decodeSsidString
 * and hexEncode, from a WifiInfo, or from a Parcel. AddSecurity fills in an unknown flag by
 * matching the readable SSID against the WifiManager's configured networks and classifying the
 * match with getSecure. compareTo matches two instances field by field under a bitmask, and equals
 * chooses that mask from whether both flags are known. writeToParcel and the Parcel constructor
 * must agree on a three-string layout.
 */
package com.ixvirio.hotspot.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

public class SSID implements Parcelable {
    private static final String TAG = "SSID";

    /**
     * Bit flags for compareTo's mode argument, combined with OR; for example MODE_NETWORK is 0x01
     * | 0x04 = 0x05, which checks hex SSID and security but ignores the BSSID.
     */
    public static int MODE_SSID = 0x01;
    public static int MODE_BSSID = 0x02;
    public static int MODE_SECURE = 0x04;

    public static int MODE_ALL = MODE_SSID | MODE_BSSID | MODE_SECURE;
    public static int MODE_SSID_BSSID = MODE_SSID | MODE_BSSID;
    public static int MODE_NETWORK = MODE_SSID | MODE_SECURE;

    /**
     * The bytes and hex are kept side by side; comparison, string equality and parceling use hex,
     * while display uses the bytes, so the two must describe the same SSID.
     */
    private byte[] ssid;
    private String hex;
    private String bssid;
    private static final String DIGITS = "0123456789abcdef";
    private Boolean secure;

    /**
     * Each pair of hex digits becomes one byte, the first digit shifted four bits up; "4a61" gives
     * 0x4A, 0x61, and a null argument gives an empty array.
     */
    public static byte[] fromHex(String s) {
        if (s == null) {
            return new byte[0];
        }
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
                    s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Writes the low eight bits of every char as two uppercase digits, so "Ab" becomes "4162";
     * hexEncode, by contrast, writes lowercase.
     */
    public static String toHex(String s) {
        StringBuilder sb = new StringBuilder();
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            sb.append(String.format("%02X", 0xFF & c[i]));
        }
        return sb.toString();
    }

    /**
     * Remove quotes from a given string
     * 
     * @param s A string to be dequoted
     * @return The same string with quotes removed
     */
    public static final String removeQuotes(String s) {
        // Strings shorter than two characters are returned as they are, so a lone quote is not
        // stripped.
        if (s == null) {
            return null;
        } else if (s.length() < 2) {
            return s;
        }
        else if (s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * Returns the byte array of the argument. From SDK {@link Build.VERSION_CODES#JELLY_BEAN_MR1}
     * on, surrounding quotes, "", are removed, and a string with a prefix of "0x" is
     * hex decoded.
     * @param ssidString String denoting an SSID, can handle "\"str\"", "0xhex" and plain strings
     * @return A decoded byte array, or the plain bytes if not formatted in any of the special ways described
     */
    private static byte[] decodeSsidString(String ssidString) {
        // Below JELLY_BEAN_MR1 the text is taken literally, including any quotes or 0x prefix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ssidString.getBytes();
        }
        // A quoted name such as "\"home\"" yields the bytes of home.
        if (ssidString.length() >= 2 && ssidString.startsWith("\"") && ssidString.endsWith("\"")) {
            return ssidString.substring(1, ssidString.length() - 1).getBytes();
        }
        else {// string starts with "0x", which means it's a Hex string
            // A bare "0x" with no digits yields an empty array without calling fromHex.
            if (ssidString.length() >= 2 && ssidString.startsWith("0x")) {
                String hexPart = ssidString.substring(2);
                if (hexPart.length() > 0)
                {
                    return fromHex(hexPart);
                }
                return "".getBytes();
            }
            else {// probably just a regular string
                return ssidString.getBytes();
            }
        }
    }

    /**
     * Reads the array in the order writeToParcel writes it: bssid, hex, then security text; the
     * bytes are rebuilt from hex, and a null hex gives an empty SSID.
     */
    public SSID(Parcel in) {
        String array[] = new String[3];
        in.readStringArray(array);
        bssid = array[0];
        hex = array[1];
        // writeToParcel writes an unknown security as "null"; it stays unknown.
        secure = "null".equals(array[2]) ? null : Boolean.valueOf(array[2]);
        ssid = fromHex(hex);
    }

    /**
     * Each hex constructor derives the bytes from the hex it is given; security stays null unless
     * passed in.
     */
    public SSID(String hex) {
        this.hex = hex;
        ssid = fromHex(this.hex);
        bssid = null;
        secure = null;
    }

    public SSID(String hex, String bssid) {
        this.hex = hex;
        ssid = fromHex(this.hex);
        this.bssid = bssid;
        secure = null;
    }

    public SSID(String hex, boolean secure) {
        this.hex = hex;
        ssid = fromHex(this.hex);
        this.bssid = null;
        this.secure = new Boolean(secure);
    }

    public SSID(String hex, String bssid, boolean secure) {
        this.hex = hex;
        ssid = fromHex(this.hex);
        this.bssid = bssid;
        this.secure = new Boolean(secure);
    }

    /**
     * The caller supplies bytes together with their hex, so it must keep the two consistent.
     */
    private SSID(byte[] ssid, String hex) {
        this.ssid = ssid;
        this.hex = hex;
        bssid = null;
        secure = null;
    }

    /**
     * Create an SSID object base on the given string,
     * hence, decoding it or encoding it, based on the string's prefix.
     * If string is <code>null</code> it will result in a <code>new String()</code>
     * hence, being an empty string.
     * 
     * @param s SSID string to decode
     * @return A new SSID object with the decoded or encoded SSID. 
     */
    public static SSID fromSsidString(String s) {
        // A null argument gives an empty SSID with empty hex rather than null fields.
        if (s == null) {
            return new SSID("".getBytes(), "");
        }
        byte [] ssid = decodeSsidString(s);
        String hex = hexEncode(ssid);
        return new SSID(ssid, hex);
    }

    /**
     * WPA_EAP, WPA_PSK or IEEE8021X key management counts as secure; failing those, a
     * configuration is secure only if its first WEP key is set.
     */
    static boolean getSecure(WifiConfiguration c) {
        if (c.allowedKeyManagement.get(KeyMgmt.WPA_EAP)) {
            return true;
        }
        else if (c.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return true;
        }
        else if (c.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return true;
        }
        return (c.wepKeys[0] != null);
    }

    /**
     * Substring tests on the capabilities text: "[WPA2-PSK-CCMP][ESS]" contains PSK and is secure,
     * while "[ESS]" alone is open.
     */
    static boolean getSecure(ScanResult r) {
        if (r.capabilities.contains("WEP")) {
            return true;
        }
        if (r.capabilities.contains("PSK")) {
            return true;
        }
        if (r.capabilities.contains("EAP")) {
            return true;
        }
        return false;
    }

    /**
     * Look up SSID in list of configured networks and set its security from the
     * matching configuration; unknown or empty SSIDs are set as open.
     */
    public static SSID AddSecurity(Context context, SSID discoverySsid) {

        // The argument itself is updated and returned, not a copy, and a security value that is
        // already known is left untouched.
        if (discoverySsid.secure() != null) {
            return discoverySsid;
        }
        if (discoverySsid.toString() == null) {
            discoverySsid.setSecurity(false); // set as open
            return discoverySsid;
        }
        // An empty SSID is marked open without querying the WifiManager.
        if (discoverySsid.toString().length() == 0) {
            discoverySsid.setSecurity(false); // set as open
            return discoverySsid;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // The first configured network whose SSID, with quotes removed, equals the readable
            // SSID decides the security.
            List<WifiConfiguration> knownNetworks = wifiManager.getConfiguredNetworks();
            Iterator<WifiConfiguration> iterator = knownNetworks.iterator();
            while (iterator.hasNext()) {
                WifiConfiguration knownNetwork = iterator.next();
                if (removeQuotes(knownNetwork.SSID).contentEquals(discoverySsid.toString())) {
                    discoverySsid.setSecurity(getSecure(knownNetwork));
                    return discoverySsid;
                }
            }
        } catch (Exception e) {
        }
        discoverySsid.setSecurity(false); // set as open
        return discoverySsid;
    }

    /**
     * A null SSID is treated as empty and marked open; otherwise security stays unknown.
     */
    public SSID(WifiInfo currentConnection) {

        String ssidString = currentConnection.getSSID();
        if (ssidString == null) {
            secure = false;
            ssidString = "";
        }

        ssid = SSID.decodeSsidString(ssidString);
        hex = hexEncode(ssid);

        String bssidString = currentConnection.getBSSID();

        if (bssidString != null) {
            // Colons are stripped, so "aa:bb:cc:dd:ee:ff" is stored as "aabbccddeeff".
            String removeColon = bssidString.replaceAll(":", "");

            // Don't use this bssid if it is the all-zero dummy value.
            if (!removeColon.equals("000000000000")) {
                bssid = removeColon;
            }
            else {
                bssid = null;
            }
        }
        else {
            bssid = null;
        }
    }

    /**
     * Security is left null here, meaning unknown.
     */
    public SSID(byte[] ssid) {
        this.ssid = ssid;
        hex = hexEncode(ssid);
        bssid = null;
    }

    /**
     * Decodes the bytes with the platform default charset, exactly as getReadableSsid does.
     */
    public String toString() {
        return new String(ssid);
    }

    /**
     * Produces text such as "home/aabbccddeeff[secure]"; the BSSID and bracket parts appear only
     * when those fields are set.
     */
    public String fullString() {
        StringBuilder full = new StringBuilder(new String(ssid));
        if (bssid != null) {
            full.append("/");
            full.append(bssid);
        }
        if (secure != null) {
            full.append("[");
            if (secure) {
                full.append("secure");
            }
            else {
                full.append("open");
            }
            full.append("]");
        }
        return full.toString();
    }

    // FIXME eliminate
    @Deprecated
    public String getString() {
        return hex;
    }

    public String getHexSsid() {
        return hex;
    }

    public String getReadableSsid() {
        return new String(ssid);
    }

    public int length() {
        return ssid.length;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes this SSID without
     * updating hex.
     */
    public byte[] getBytes() {
        return ssid;
    }

    /**
     * Masking before the shift avoids sign extension: byte 0xA5 gives (0xA5 & 0xF0) >> 4 = 10, so
     * 'a', then low nibble 5, so "a5".
     */
    private static String hexEncode(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            int lowNibble = bytes[i] & 0x0F;
            hex += DIGITS.charAt((bytes[i] & 0xF0) >> 4);
            hex += DIGITS.charAt(lowNibble);
        }
        return hex;
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * Returns a match flag, not an ordering. The SSID check passes when the bit is absent; the
     * BSSID and security checks each fail when the bit is present and either side is null. For
     * example, under MODE_SSID_BSSID equal hex with a null BSSID on this side gives false.
     */
    public boolean compareTo(SSID other, int mode) {
        boolean rc = false;
        if (other == null) {
            return false;
        }
        if ((mode & SSID.MODE_SSID) == SSID.MODE_SSID) {
            if (hex != null) {
                if ((other.hex != null) && hex.equals(other.hex)) {
                    rc = true;
                }
            }
        }
        else {
            rc = true;
        }
        if (rc) {
            if ((mode & SSID.MODE_BSSID) == SSID.MODE_BSSID) {
                if (bssid != null) {
                    if (rc && (other.bssid != null) && bssid.equals(other.bssid)) {
                        rc = true;
                    }
                    else {
                        rc = false;
                    }
                }
                else {
                    rc = false;
                }
            }
        }
        if (rc) {
            if ((mode & SSID.MODE_SECURE) == SSID.MODE_SECURE) {
                if (secure != null) {
                    if (rc && (other.secure != null) && secure.equals(other.secure)) {
                        rc = true;
                    }
                    else {
                        rc = false;
                    }
                }
                else {
                    rc = false;
                }
            }
        }
        return rc;
    }

    /**
     * Takes an SSID parameter, so it overloads Object.equals rather than overriding it, and
     * hash-based collections will not call it.
     */
    public boolean equals(SSID other) {
        if ((hex == null) || (other == null) || (other.hex == null)) {
            return false;
        }
        // When either security is unknown only the hex is compared; otherwise the hex and security
        // must both match. The BSSID is never considered here.
        if ((secure == null) || (other.secure == null)) {
            return compareTo(other, SSID.MODE_SSID);
        }
        else {
            return compareTo(other, SSID.MODE_NETWORK);
        }
    }

    /**
     * Exact, case-sensitive comparison with the stored hex, which is lowercase when produced by
     * hexEncode.
     */
    public boolean equals(String other) {
        return hex.equals(other);
    }

    public void setSecurity(boolean secure) {
        this.secure = new Boolean(secure);
    }

    public Boolean secure() {
        return secure;
    }

    /**
     * An empty SSID, or a BSSID stored as the all-zero text, makes the instance invalid.
     */
    public boolean isValid() {
        boolean rc = true;
        if (ssid.length == 0) {
            rc = false;
        }
        if (bssid != null) {
            if (bssid.equals("000000000000")) {
                rc = false;
            }
        }
        return rc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String.valueOf on a null security writes "null", which the Parcel constructor maps back
        // to unknown.
        dest.writeStringArray(new String[] { bssid, hex, String.valueOf(secure) });
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SSID createFromParcel(Parcel in) {
            return new SSID(in);
        }

        public SSID[] newArray(int size) {
            return new SSID[size];
        }
    };

}
