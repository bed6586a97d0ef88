package com.sollevel.jsonlog;

public class JsonLogConstants {

    /**
     * The flows whose transactions the JSON logs record; the name followed by a counter is the
     * transaction id, e.g. CONNECTION7.
     */
    public enum TransactionFlow {
        ACTIVATION,
        CONNECTION,
        NETWORK_CHARACTERIZATION
    }
}
