/*
 * Builds the authentication credentials for one network record: the password, the inner NAI and,
 * for EAP, an outer identity. getAuthCreds is the main path. It picks a password source (the ACA
 * dynamic password generator, SPAP encryption through ISEELHelper, or the stored password). It
 * then forms the NAI through NaiString or the EAP tunnel formats and writes the results into the
 * caller's map under the NAI, OUTER_NAI and PASSWORD keys. The constructor used decides which
 * fields are filled: only the EAP constructor creates EAPCredentials, and the one-argument
 * constructors leave mRequiresNAI false, so createNAI returns an empty string for them.
 * toString(Context) renders the auth method with a placeholder NAI, which AuthRecordList uses as
 * its duplicate key.
 */
package com.sollevel.auth;

import android.content.Context;

import com.openmobile.aca.AcaDynamicPasswordJni;
import com.openmobile.aca.IPasswordGenerator;
import com.openmobile.iSEEL.ISEELHelper;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.UserPref;
import com.sollevel.data.eap.CredentialType;
import com.sollevel.data.eap.InnerTunnelFormat;
import com.sollevel.data.eap.OuterTunnelFormat;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.NaiString;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

public class AuthNetworkRecord
{
    private static final String TAG = "OM.AuthRecord";

    /**
     * Keys under which getAuthCreds stores its results in the caller's wsParams map.
     */
    public static final String NAI = "NAI";
    public static final String OUTER_NAI = "OUTER_NAI";
    public static final String PASSWORD = "PASSWORD";

    // authentication method for this network
    private EnumAuthenticationMethod mAuthMethod;
    /**
     * Format handed to NaiString; when empty, createNAI falls back to the EAP inner tunnel format,
     * if there is one.
     */
    private String mAuthFormat;
    /**
     * createNAI returns an empty string unless this is true; the constructors that take a format
     * set it, and setRequiresNAI can change it later.
     */
    private boolean mRequiresNAI = false;
    // whether or not this auth record is enabled for auth
    private boolean mEnabled = true;
    // the underlying network record
    private final IpassNwRecord mRecord;
    // NAI prefix/suffix
    private final String mNwPrefix;
    private final String mNwSuffix;
    /**
     * First of the two checks in canDoISEELAuth; the one-argument and EAP constructors fix it to
     * false.
     */
    private final boolean mISEELEnabled;
    private final IpassNwRecord.EnumNwPasswordMode mNwPasswordMode;
    /**
     * Passed to NaiString and to both tunnel formats when an identity is built.
     */
    private boolean mNetworkUSIDEnabled;
    // whether or not this network record should be used for themis probe
    private boolean mIsThemisProbe;
    // whether or not this network record should be used to send user auto-connect probe
    private boolean mIsThemisUserProbe;

    private EAPCredentials mEapCredentials;

    /**
     * Present only for records built by the EAP constructor; a non-empty account makes the inner
     * NAI and a DEFINED_SOURCE outer NAI come from the tunnel formats' own getNaiString instead of
     * createNAI.
     */
    private static class EAPCredentials
    {
        private String mAccount;
        private InnerTunnelFormat mInnerTunnelFormat;
        private OuterTunnelFormat mOuterTunnelFormat;

        EAPCredentials(final String account, final InnerTunnelFormat innerTunnelFormat, final OuterTunnelFormat outerTunnelFormat)
        {
            mAccount = account;
            mInnerTunnelFormat = innerTunnelFormat;
            mOuterTunnelFormat = outerTunnelFormat;
        }
    }

    /**
     * Record without NAI formatting: the auth method comes from the network record through
     * NetworkUtil.getAccessType, and the prefix, suffix and format are all empty.
     */
    public AuthNetworkRecord(IpassNwRecord record)
    {
        mRecord = record;
        mAuthMethod = NetworkUtil.getAccessType(mRecord.getAuthMethod());
        mNwPrefix = "";
        mNwSuffix = "";
        mAuthFormat = "";
        mNetworkUSIDEnabled = false;
        mISEELEnabled = false;
        mNwPasswordMode = mRecord.getPasswordMode();
        mIsThemisProbe = false;
        mIsThemisUserProbe = false;

    }

    /**
     * Null prefix or suffix becomes "", so NaiString always gets a string for the provider parts;
     * the iSEEL flag is taken from the network record.
     */
    public AuthNetworkRecord(IpassNwRecord record, String authFormat, final String prefix, final String suffix,
            boolean networkUSIDEnabled, boolean isThemisProbe, boolean isThemisUserProbe)
    {
        mRequiresNAI = true;
        mRecord = record;
        mAuthMethod = NetworkUtil.getAccessType(mRecord.getAuthMethod());
        mNwPrefix = (prefix == null) ? "" : prefix;
        mNwSuffix = (suffix == null) ? "" : suffix;
        mAuthFormat = authFormat;
        mNetworkUSIDEnabled = networkUSIDEnabled;
        mISEELEnabled = mRecord.isISEELEnabled();
        mNwPasswordMode = mRecord.getPasswordMode();
        mIsThemisProbe = isThemisProbe;
        mIsThemisUserProbe = isThemisUserProbe;
    }

    /**
     * EAP record: the account and the tunnel formats go into EAPCredentials, and the probe flags
     * stay false.
     */
    public AuthNetworkRecord(IpassNwRecord record, String authFormat, String account, InnerTunnelFormat itf,
            OuterTunnelFormat otf, final String prefix, final String suffix, boolean networkUSIDEnabled)
    {
        mRequiresNAI = true;
        mRecord = record;
        mAuthMethod = NetworkUtil.getAccessType(mRecord.getAuthMethod());
        mNwPrefix = (prefix == null) ? "" : prefix;
        mNwSuffix = (suffix == null) ? "" : suffix;
        mAuthFormat = authFormat;
        mEapCredentials = new EAPCredentials(account, itf, otf);
        mNetworkUSIDEnabled = networkUSIDEnabled;
        mNwPasswordMode = mRecord.getPasswordMode();
        mISEELEnabled = false;           // EAP not use iSEEL
        mIsThemisProbe = false;
        mIsThemisUserProbe = false;
    }

    /**
     * Record with no network record behind it: the method is Unknown and locationTag is stored as
     * the network-USID flag; getAuthCreds guards its log line against the null record.
     */
    public AuthNetworkRecord(boolean iseelEnabled, boolean locationTag, String authFormat,
            final IpassNwRecord.EnumNwPasswordMode passwordMode)
    {
        mRequiresNAI = true;
        mRecord = null;
        mAuthMethod = EnumAuthenticationMethod.Unknown;
        mNwPrefix = "";
        mNwSuffix = "";
        mAuthFormat = authFormat;
        mNetworkUSIDEnabled = locationTag;
        mISEELEnabled = iseelEnabled;
        mNwPasswordMode = passwordMode;
        mIsThemisProbe = false;
    }

    /**
     * Same as the one-argument constructor, but also sets the user-probe flag.
     */
    public AuthNetworkRecord(IpassNwRecord record, boolean isThemisUserProbe)
    {
        this(record);
        mIsThemisUserProbe = isThemisUserProbe;
    }

    public boolean getNetworkUSIDEnabled()
    {
        return mNetworkUSIDEnabled;
    }

    public IpassNwRecord getNwRecord()
    {
        return mRecord;
    }

    /**
     * Works out canDoISEELAuth from the record flag and the ISEEL service, then delegates to the
     * full overload.
     */
    public boolean getAuthCreds(IPasswordGenerator pwrdGenerator, Context context, Config config,
            UserPref userPref, String USID, String category, String venueName, Credentials credentials,
            Map<String, String> wsParams, String networkProviderUserName, String isEELDomain,
            String isEELPassword)
    {
        return getAuthCreds(pwrdGenerator, context, config, userPref, USID, category, venueName, credentials,
                canDoISEELAuth(context), wsParams, networkProviderUserName, isEELDomain, isEELPassword);
    }

    /**
     * Returns false, leaving wsParams untouched, when credentials is null or SPAP encryption
     * fails; otherwise it fills PASSWORD, NAI and OUTER_NAI, so wsParams must be non-null whenever
     * credentials is.
     */
    public boolean getAuthCreds(IPasswordGenerator pwrdGenerator, Context context, Config config,
            UserPref userPref, String USID, String category, String venueName, Credentials credentials,
            boolean canDoISEELAuth, Map<String, String> wsParams, String networkProviderUserName, String isEELDomain,
            String isEELPassword)
    {
        boolean retValue = false;
        if (credentials != null)
        {
            String iSEELName = null;
            String password = null;
            boolean isDynamicPasswordUsed = false;
            Log.i(TAG, "getAuthCreds for Network=", (mRecord == null ? "" : mRecord.getSsid()), ", iSEELEnabled=",
                    mISEELEnabled, ", canDoISEELAuth=", canDoISEELAuth, ", PasswordMode=", mNwPasswordMode);
            // DynPwd takes priority over iSEEL: even with canDoISEELAuth true, the generated
            // password is used, and no SPAP call is made.
            if (mNwPasswordMode == IpassNwRecord.EnumNwPasswordMode.DynPwd)
            {
                password = getDynamicPassword(pwrdGenerator, config, userPref, context, category, venueName);
                wsParams.put(PASSWORD, password);
                retValue = true;
                isDynamicPasswordUsed = true;
                Log.i(TAG, "Dynamic password generated, client will do dynamic password authentication");
            }
            else if (canDoISEELAuth)
            {
                // getISEELAuthCreds appends two builders: index 0 receives the encrypted name and
                // index 1 the password; they are read only after it reports success.
                ArrayList<StringBuilder> iSEELAuthCreds = new ArrayList<StringBuilder>();
                if(getISEELAuthCreds(category, venueName, credentials, iSEELAuthCreds, networkProviderUserName,
                        isEELDomain, isEELPassword))
                {
                    iSEELName = iSEELAuthCreds.get(0).toString();
                    password = iSEELAuthCreds.get(1).toString();
                    wsParams.put(PASSWORD, password);
                    retValue = true;
                }
            }
            else
            {
                // Neither the dynamic nor the iSEEL path applies, so the stored password is sent
                // as is.
                password = credentials.getPassword();
                wsParams.put(PASSWORD, password);
                retValue = true;
            }

            if (retValue)
            {
                String nai = "";
                // 802.1X records go through getInnerNaiValue, which leaves out the provider prefix
                // and suffix; every other method gets them through createNAI.
                if (mAuthMethod == EnumAuthenticationMethod.X8021)
                    nai = getInnerNaiValue(context, config, USID, credentials, canDoISEELAuth,
                            iSEELName, isDynamicPasswordUsed);
                else
                    nai = createNAI(config, canDoISEELAuth, isDynamicPasswordUsed, USID, credentials.getCustomerPrefix(),
                            credentials.getUsername(), credentials.getDomain(), iSEELName, mNwPrefix, mNwSuffix);

                wsParams.put(NAI, nai);

                // check validity for outer nai
                String outerNai = getOuterTunnelIdentity(context, config, canDoISEELAuth,
                        isDynamicPasswordUsed, USID, credentials, iSEELName);
                if (outerNai != null)
                {
                    wsParams.put(OUTER_NAI, outerNai);
                }
                else
                {
                    // Fail to get Outer identify, just send out inner NAI string intead
                    wsParams.put(OUTER_NAI, nai);
                }
            }
            else
            {
                // Only reachable when SPAP encryption failed.
                Log.i(TAG, "Failed to form NAI");
                retValue = false;
            }
        }
        else
        {
            retValue = false;
            Log.i(TAG, "No credentials to form NAI");
        }
        return retValue;
    }

    /**
     * Without an EAP account, builds a plain NAI with an empty prefix and suffix; with an account,
     * the inner tunnel format forms the identity.
     */
    private String getInnerNaiValue(Context context, Config config, String USID, Credentials credentials,
            final boolean canDoISEELAuth, final String iSEELName, final boolean isDynamicPasswordUsed)
    {
        String nai = "";

        if (mEapCredentials == null || (StringUtil.isNullOrEmpty(mEapCredentials.mAccount)))
        {
            nai = createNAI(config, canDoISEELAuth, isDynamicPasswordUsed, USID, credentials.getCustomerPrefix(),
                    credentials.getUsername(), credentials.getDomain(), iSEELName, "", "");
        }
        // EAP, use user specified credentials for inner NAI as well
        else
        {
            nai = getInnerTunnelIdentity(config, canDoISEELAuth, isDynamicPasswordUsed, USID, credentials,
                    iSEELName);
        }

        return nai;
    }

    /**
     * Called by createNAI only when mAuthFormat is empty; NaiString keeps its own format when
     * there is no inner format or its value is empty.
     */
    private void setInnerTunnelFormat(NaiString string)
    {
        if (mEapCredentials == null || mEapCredentials.mInnerTunnelFormat == null)
            return;

        final String authFormat = mEapCredentials.mInnerTunnelFormat.getValue();
        if (!StringUtil.isNullOrEmpty(authFormat))
            string.setAuthFormat(authFormat);
    }

    // for EAP, when username/password is required - inner tunnel credentials only
    private String getInnerTunnelIdentity(Config config, boolean canDoISEELAuth, boolean isDynamicPasswordUsed,
            String USID, Credentials credentials, String iSEELName)
    {
        // Reached only from getInnerNaiValue after it has checked for a non-empty account;
        // mInnerTunnelFormat is dereferenced without a null check.
        return mEapCredentials.mInnerTunnelFormat.getNaiString(config, canDoISEELAuth,
                isDynamicPasswordUsed, USID, credentials.getCustomerPrefix(), credentials.getUsername(),
                credentials.getDomain(), iSEELName, "", "", mNetworkUSIDEnabled);
    }

    // for EAP, outer tunnel identity; null if none can be formed
    private String getOuterTunnelIdentity(Context context, Config config, boolean canDoISEELAuth,
            boolean isDynamicPasswordUsed, String USID, Credentials credentials, String iSEELName)
    {
        // USER_SPECIFIED returns the format's value verbatim, and DEFINED_SOURCE builds a NAI; any
        // other credential type, or a missing outer format, leaves null for the caller's fallback.
        String nai = null;
        if (mEapCredentials != null && mEapCredentials.mOuterTunnelFormat != null)
        {
            final OuterTunnelFormat format = mEapCredentials.mOuterTunnelFormat;
            final CredentialType type = format.getCredentialType();
            if (type == CredentialType.USER_SPECIFIED)
            {
                nai = format.getValue();
            }
            else if (type == CredentialType.DEFINED_SOURCE)
            {
                if (!StringUtil.isNullOrEmpty(mEapCredentials.mAccount))
                {
                    // account specified, must be campus-like setup
                    Log.i(TAG, "account defined, must be campus network");
                    nai = format.getNaiString(config, canDoISEELAuth, isDynamicPasswordUsed, USID, credentials.getCustomerPrefix(),
                            credentials.getUsername(), credentials.getDomain(), iSEELName, mNwPrefix, mNwSuffix,
                            mNetworkUSIDEnabled);
                }
                else
                {
                    // account not specified, use the same credentials
                    nai = createNAI(config, canDoISEELAuth, isDynamicPasswordUsed, USID, credentials.getCustomerPrefix(),
                            credentials.getUsername(), credentials.getDomain(), iSEELName, mNwPrefix, mNwSuffix);
                }
            }
        }

        return nai;
    }

    /**
     * Both generators receive the stored ACA token and secret, the eANDROID platform identifier,
     * the category and the venue name; the session prefix is read from the UserPref singleton, not
     * from the pref argument.
     */
    public String getDynamicPassword(final IPasswordGenerator pwrdGenerator, Config config, UserPref pref,
            Context context, final String category, final String venueName)
    {
        String secret = pref.getAcaSecret();
        String userAuthToken = pref.getAcaUserAuthToken();
        AcaDynamicPasswordJni.PLATFORM_IDENTIFIER identifier = AcaDynamicPasswordJni.PLATFORM_IDENTIFIER.eANDROID;
        String dynamicPassword = null;
        String sessionPrefix = UserPref.getInstance(context).getSessionIdentifierPrefix();
        // Only the exact prefix "1M" selects the OTP generator; null, empty or any other prefix
        // uses getDynamicPassword.
        if (!StringUtil.isNullOrEmpty(sessionPrefix) && sessionPrefix.equals("1M"))
        {
            dynamicPassword = pwrdGenerator.getOTPPassword(userAuthToken, secret, identifier.getValue(), category,
                    venueName);
            if (Config.getInstance(context).isBetaCustomer())
            {
                Log.i(TAG, "otp generated");
            }

        }
        else
        {
            dynamicPassword = pwrdGenerator.getDynamicPassword(userAuthToken, secret, identifier.getValue(), category,
                    venueName);
            if (config.isBetaCustomer())
            {
                Log.i(TAG, "dynpwd generated");
            }

        }
        return dynamicPassword;
    }

    /**
     * getAuthCreds passes its category as domainName. The seven inputs are added in a fixed order
     * (username, password, domain, venue, provider username, iSEEL domain, iSEEL password).
     * seclogon should be empty on entry, since the caller reads positions 0 and 1.
     */
    private boolean getISEELAuthCreds(final String domainName, final String venueName, Credentials credentials,
            ArrayList<StringBuilder> seclogon, String networkProviderUserName, String isEELDomain, String isEELPassword)
    {
        // Get values from credentials and prepare input / output arrays for
        // SPAP encrypt call.
        ArrayList<String> credentialsList = new ArrayList<String>();
        credentialsList.add(credentials.getUsername());
        credentialsList.add(credentials.getPassword());
        credentialsList.add(domainName);
        credentialsList.add(venueName);
        credentialsList.add(networkProviderUserName);
        credentialsList.add(isEELDomain);
        credentialsList.add(isEELPassword);
        StringBuilder iSEELName = new StringBuilder();
        StringBuilder password = new StringBuilder();
        seclogon.add(iSEELName);
        seclogon.add(password);

        boolean isSPAPEncryptMethodSuccess = false;
        // SPAP encrypt the credentials into seclogon
        isSPAPEncryptMethodSuccess = ISEELHelper
                .SPAPEncrypt(credentialsList, seclogon);

        if (isSPAPEncryptMethodSuccess)
        {
            Log.i("", "SPAP encryption Success");
            return true;
        }
        else
        {
            Log.e("", "SPAP encryption Failure");
            return false;
        }
    }

    /**
     * Placeholder tokens replace the real values, so the string depends only on the format, the
     * flags and the prefix and suffix, not on any user's credentials.
     */
    private String getNaiStringRepresentation(Context context)
    {
        return createNAI(context, canDoISEELAuth(context), mNwPasswordMode == IpassNwRecord.EnumNwPasswordMode.DynPwd, "##USID##",
                "##CUSTPREFIX##", "##USERNAME##", "##DOMAIN##", "##ISEELUNAME##");
    }

    /**
     * Resolves the Config singleton and always applies this record's provider prefix and suffix.
     */
    private String createNAI(Context context, boolean canDoISEELAuth, boolean isDynamicPasswordUsed, String USID,
            String customerPrefix, String userName, String customerDomain, String iSEELName)
    {
        Config config = Config.getInstance(context);
        return createNAI(config, canDoISEELAuth, isDynamicPasswordUsed, USID, customerPrefix, userName,
                customerDomain, iSEELName, mNwPrefix, mNwSuffix);
    }

    /**
     * An explicit mAuthFormat wins over the EAP inner tunnel format; every other input is copied
     * into a fresh NaiString, which builds the result from config.
     */
    private String createNAI(Config config, boolean canDoISEELAuth,
            boolean isDynamicPasswordUsed, String USID, String customerPrefix,
            String userName, String customerDomain, String iSEELName, String prefix,
            String suffix)
    {
        String nai ="";

        if (mRequiresNAI)
        {
            NaiString naistring = new NaiString();
            if (!mAuthFormat.isEmpty())
            {
                naistring.setAuthFormat(mAuthFormat);
            }
            else
            {
                setInnerTunnelFormat(naistring);
            }
            naistring.setNetworkUSIDEnabled(mNetworkUSIDEnabled);
            naistring.setUniqueSID(USID);
            naistring.setCustomerPrefix(customerPrefix);
            naistring.setUserName(userName);
            naistring.setEccUserName(iSEELName);
            naistring.setDomain(customerDomain);
            naistring.setProviderPrefix(prefix);
            naistring.setProviderSuffix(suffix);
            naistring.setiSEELEnabled(canDoISEELAuth);
            naistring.setDynPasswordAuthEnabled(isDynamicPasswordUsed);
            nai = naistring.naiString(config);
        }
        return nai;
    }

    /**
     * return true if we can do ISEELAuth (i.e., this network supports ISEEL && client has ISEEL enabled).
     */
    public boolean canDoISEELAuth(Context context)
    {
        boolean canDo = mISEELEnabled;
        // only do iseel if the service itself is enabled
        if (canDo)
        {
            // The service is only consulted when the record allows iSEEL, so records without the
            // flag never touch ISEELAccessHelper.
            ISEELAccessHelper helper = ISEELAccessHelper.getInstance(context);
            canDo = helper.isISEELEnabled();
        }
        return canDo;
    }

    public IpassNwRecord.EnumNwPasswordMode getNwPasswordMode()
    {
        return mNwPasswordMode;
    }

    public void setAuthMethod(EnumAuthenticationMethod authMethod)
    {
        mAuthMethod = authMethod;
    }

    public EnumAuthenticationMethod getAuthMethod()
    {
        return mAuthMethod;
    }

    /**
     * Reads from the network record, so it needs a constructor that stored one.
     */
    public String getDirId()
    {
        return mRecord.getDirectoryId();
    }

    /**
     * For example, a GIS record from the one-argument constructor renders as GIS-"", because
     * createNAI returns an empty string when mRequiresNAI is false.
     */
    public String toString(Context context)
    {
        return mAuthMethod.name() + "-" + "\"" + getNaiStringRepresentation(context) + "\"";
    }

    /**
     * Nothing in this class reads the flag; AuthRecordList uses it to skip records in its queries.
     */
    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Returns true if the corresponding network record requires authentication with username/password.
     */
    public boolean requiresCreds()
    {
        // Only these seven methods need a username and password; any other value, including
        // Unknown, falls through to false.
        switch (mAuthMethod)
        {
            case FLT1:
            case FLT2:
            case CG:
            case GC:
            case GIS:
            case X8021:
            case PRP1:
                return true;
        }
        return false;
    }

    public boolean isThemisProbe()
    {
        return mIsThemisProbe;
    }

    public void setThemisProbe(boolean enabled)
    {
        mIsThemisProbe = enabled;
    }

    public boolean isThemisUserProbe()
    {
        return mIsThemisUserProbe;
    }

    public void setThemisUserProbe(boolean enabled)
    {
        mIsThemisUserProbe = enabled;
    }

    public EAPCredentials getEapCredentials()
    {
        return mEapCredentials;
    }

    public void setNetworkUSIDEnabled(boolean enabled)
    {
        mNetworkUSIDEnabled = enabled;
    }

    public void setRequiresNAI(boolean enabled)
    {
        mRequiresNAI = enabled;
    }

    /**
     * This overload replaces the NAI format string used by createNAI; it leaves mAuthMethod
     * untouched.
     */
    public void setAuthMethod(String authMethod)
    {
        mAuthFormat = authMethod;
    }

}
