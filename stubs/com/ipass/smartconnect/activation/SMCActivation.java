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

    public void activate(ISCActivationListener listener) {
        try {
            SolleVel.setActivated(true);
            listener.onSuccess();
        } catch (SMCException e) {
            listener.onFail(-1, e.getMessage());
        }
    }
}
