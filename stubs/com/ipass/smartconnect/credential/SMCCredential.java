// Stand-in for the connection SDK's credential (com.ipass.smartconnect.credential.SMCCredential).
package com.ipass.smartconnect.credential;

public class SMCCredential {
    public final String prefix;
    public final String username;
    public final String password;
    public final String authDomain;

    public SMCCredential(String prefix, String username, String password, String authDomain) {
        this.prefix = prefix;
        this.username = username;
        this.password = password;
        this.authDomain = authDomain;
    }
}
