// Stand-in for the connection SDK's exception type (com.ipass.smartconnect.SMCException).
package com.ipass.smartconnect;

public class SMCException extends Exception {
    public SMCException(String message) {
        super(message);
    }
}
