/*
 * Mutable holder for the data one login step needs: the connection mode and Wi-Fi network passed
 * to ConnectivityPayload, a fixed AmIOnResult, and optional fields filled through setters after
 * construction. Only the AmIOnResult is final; every other field here starts null and stays null
 * until its setter runs, so readers must expect null for anything not yet set.
 */
package com.sollevel.conn.payload;

import androidx.annotation.NonNull;

import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.inflightv2.AuthService;
import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

/**
 * Login ConnectionFSM Payload contains all the info needed for login
 */

public class LoginPayload extends ConnectivityPayload {

    private ArrayList<AmIOnEntry> mAmIonList;
    private Credentials mCredentials;
    /**
     * Set once in the constructor and never reassigned; it holds null if the caller passes null.
     */
    private final AmIOnResult mAmIOnResult;
    /**
     * The ISEEL public key, key version and algorithm are three plain strings, with no check on
     * their format or on whether they belong together.
     */
    private String mISEELPublicKey;
    private String mISEELKeyVersion;
    private String mISEELAlgorithm;
    /**
     * Set through setInflightAuthApi and read through getInflightAuthApi, whose names differ from
     * this field's name.
     */
    private AuthService.Api mAuthDeviceApi;
    private AuthService.Api mAuthCheckApi;
    private AuthService.Api mCaptchaRequestApi;
    private AuthService.Api mCaptchaValidateApi;
    private AuthService.Api mFlightInfoApi;

    /**
     * The accessors call this FhisLoginData, while the field is named mFhisLoginInfo.
     */
    private FhisLoginData mFhisLoginInfo;

    public LoginPayload(EnumConnectionMode connectionMode,
                        WiFiNetwork network,
                        AmIOnResult amioResult) {

        super(connectionMode, network);
        mAmIOnResult = amioResult;
    }

    public AmIOnResult getAmIOnResult() { return mAmIOnResult; }

    public ArrayList<AmIOnEntry> getAmIonList() {
        return mAmIonList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getAmIonList.
     */
    public void setAmIonList(ArrayList<AmIOnEntry> amIonList) {
        this.mAmIonList = amIonList;
    }

    public Credentials getCredentials() { return mCredentials; }

    public FhisLoginData getFhisLoginData() { return mFhisLoginInfo; }

    public void setFhisLoginData(FhisLoginData info) { mFhisLoginInfo = info; }

    public String getISEELPublicKey() {
        return mISEELPublicKey;
    }

    public void setISEELPublicKey(String iseelPublicKey) {
        this.mISEELPublicKey = iseelPublicKey;
    }

    public String getISEELKeyVersion() {
        return mISEELKeyVersion;
    }

    public void setISEELKeyVersion(String iseelKeyVersion) {
        this.mISEELKeyVersion = iseelKeyVersion;
    }

    public String getISEELAlgorithm() {
        return mISEELAlgorithm;
    }

    public void setISEELAlgorithm(String iseelAlgorithm) {
        this.mISEELAlgorithm = iseelAlgorithm;
    }

    public void setInflightAuthApi(AuthService.Api api) {
        mAuthDeviceApi = api;
    }

    public void setInflightAuthCheckApi(AuthService.Api api) { mAuthCheckApi = api; }

    public AuthService.Api getInflightAuthApi() { return mAuthDeviceApi; }

    public AuthService.Api getInflightAuthCheckApi() { return mAuthCheckApi; }

    public AuthService.Api getCaptchaRequestApi() { return mCaptchaRequestApi; }

    public void setCaptchaRequestApi(AuthService.Api api) { mCaptchaRequestApi = api; }

    public AuthService.Api getCaptchaValidateApi() { return mCaptchaValidateApi; }

    public void setCaptchaValidateApi(AuthService.Api api) { mCaptchaValidateApi = api; }

    public void setCredentials(Credentials inCredentials) { mCredentials = inCredentials; }

    @NonNull
    public AuthService.Api getFlightInfoApi() { return mFlightInfoApi; }

    public void setFlightInfoApi(@NonNull AuthService.Api api) { mFlightInfoApi = api; }
}
