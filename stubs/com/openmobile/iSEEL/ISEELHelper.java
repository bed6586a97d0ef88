// Stand-in for the com.openmobile iSEEL library (native SPAP credential encryption that can't be had here).
// A plain stand-in: it "encrypts" nothing, handing back the user name as the iSEEL name and the password
// as they are, and fails when either is missing.
package com.openmobile.iSEEL;

import java.util.ArrayList;

public class ISEELHelper
{
    /**
     * in: user name, password, domain, venue, provider user name, iSEEL domain, iSEEL password;
     * out: [0] the iSEEL name, [1] the password.
     */
    public static boolean SPAPEncrypt(ArrayList<String> in, ArrayList<StringBuilder> out)
    {
        String user = in.get(0);
        String password = in.get(1);
        if (user == null || user.isEmpty() || password == null || password.isEmpty())
        {
            return false;
        }
        out.get(0).append(user);
        out.get(1).append(password);
        return true;
    }
}
