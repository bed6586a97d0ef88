// Stand-in for the connection SDK's activation (com.ipass.smartconnect.activation.SMCActivation), a sign-in
// service that can't be had here: a plain stand-in that lets the app's activation run.
package com.ipass.smartconnect.activation;

import com.ipass.smartconnect.SMCException;
import com.ipass.smartconnect.SolleVel;
import com.ipass.smartconnect.credential.SMCCredential;

public class SMCActivation {

    public interface ISCActivationListener {
        void onSuccess();

        void onFail(int errDesc, String message);

        void onPostProgress();
    }

    private final SMCCredential credential;

    public SMCActivation(SMCCredential credential) {
        this.credential = credential;
    }

    /** Error code of a credential without username or password. */
    public static final int ERROR_INVALID_CREDENTIAL = 1;
    /** Error code of an activation before SolleVel.initialize. */
    public static final int ERROR_NOT_INITIALIZED = 2;

    /** Activates the SDK for a credential with a username and a password; otherwise fails with a code. */
    public void activate(ISCActivationListener listener) {
        if (credential.username == null || credential.username.isEmpty()
                || credential.password == null || credential.password.isEmpty()) {
            listener.onFail(ERROR_INVALID_CREDENTIAL, "credential without username or password");
            return;
        }
        try {
            SolleVel.setActivated(true);
        } catch (SMCException e) {
            listener.onFail(ERROR_NOT_INITIALIZED, e.getMessage());
            return;
        }
        listener.onSuccess();
    }
}
