/*
 * Loads the inflight policy from the GlobalCMPolicy XML file and answers lookups by ssid.
 * initialize clears every store, then picks the file location whose policy store ID is highest
 * among the app-profile and bundled copies. That one file is parsed twice. InflightNetworkPolicy
 * fills the ssid-to-service-name and ssid-to-failover maps, and AuthServicePolicy fills the
 * auth-method map. getAuthServices joins these: the service names listed for an ssid are looked up
 * as auth methods.
 */
package com.sollevel.data.inflightv2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollevel.data.Config;
import com.sollevel.data.Config.EnumFileLocation;
import com.sollevel.data.OMFilename;
import com.sollevel.data.PolicyStoreParser;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InflightPolicy {
    private static final String TAG = "SMC." + InflightPolicy.class.getSimpleName();
    private static final OMFilename GLOBAL_CMPOLICY_XML_FILENAME = new OMFilename("GlobalCMPolicy", "XML");

    // key: AuthMethod, value:AuthService object.
    private final HashMap<String, AuthService> mAuthServiceStore = new LinkedHashMap<>();

    // key: ssid value: list of PolicyFailover objects.
    private final HashMap<String, List<PolicyFailover>> mPolicyFailoverStore = new LinkedHashMap<>();
    // key: ssid value: list of Service names.
    private final HashMap<String, List<String>> mNetworkStore = new LinkedHashMap<>();

    // key is storeId and value is the file location.
    private Map<Integer, EnumFileLocation> mPolicyStores = new LinkedHashMap<>();

    @NonNull
    public List<AuthService> getAuthServices(String ssid) {
        // An unknown ssid, or one with no service names, yields an empty list and never null.
        List<AuthService> list = new LinkedList<>();
        List<String> serviceNames = mNetworkStore.get(ssid);
        if (serviceNames != null && serviceNames.size() > 0) {
            for (String name : serviceNames) {
                // A service name with no Service of that authMethod read by readAuthServicePolicy
                // is skipped. Copies are returned, so callers cannot change the store.
                AuthService service = mAuthServiceStore.get(name);
                if (service != null) {
                    list.add(service.clone());
                }
            }
        }
        return list;
    }

    /**
     * Returns the stored list itself, or null when the ssid had no AuthMethod failover entries.
     */
    public List<PolicyFailover> getFailovers(String ssid) {
        return mPolicyFailoverStore.get(ssid);
    }

    public void initialize(Context context) {
        // clear runs first, so a re-initialize that finds no usable file leaves every store empty
        // instead of keeping the previous policy.
        clear();
        load(context);
    }

    private void clear() {
        mNetworkStore.clear();
        mAuthServiceStore.clear();
        mPolicyFailoverStore.clear();
        mPolicyStores.clear();
    }

    private void load(Context context) {
        // Null when neither location produced a nonzero store ID; nothing is parsed then.
        EnumFileLocation fileLocation = getLocationFromStores(context);
        if (fileLocation == null) {
            return;
        }
        // The chosen location is searched again to get the file that will be parsed.
        File file = Config.getInstance(context).findConfigFile(new EnumFileLocation[]{fileLocation},
                GLOBAL_CMPOLICY_XML_FILENAME);
        if (file == null || !file.exists()) {
            return;
        }
        // Each reader opens its own stream on the file. A failure in one is logged and does not
        // stop the other.
        readInflightPolicy(file);
        readAuthServicePolicy(file);
    }

    @Nullable
    private EnumFileLocation getLocationFromStores(Context context) {
        loadStore(EnumFileLocation.AppProfile, context);
        loadStore(EnumFileLocation.AppBundle_OmClientConfig, context);
        if (mPolicyStores.isEmpty()) {
            return null;
        }
        // Orders store IDs by numeric value. For example, if AppProfile reports 3 and
        // AppBundle_OmClientConfig reports 7, the max is 7 and the bundled location is returned.
        int storeId = Collections.max(mPolicyStores.keySet(), new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs < rhs ? -1 : (lhs.equals(rhs) ? 0 : 1);
            }
        });
        return mPolicyStores.get(storeId);
    }

    private void loadStore(final EnumFileLocation fileLocation, Context context) {
        File file = Config.getInstance(context).findConfigFile(new EnumFileLocation[]{fileLocation},
                GLOBAL_CMPOLICY_XML_FILENAME);
        if (file == null || !file.exists()) {
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            PolicyStoreParser parser = new PolicyStoreParser(new PolicyStoreParser.ICMPolicyStore() {
                @Override
                public void addStoreInfo(String storeName, String provider, String storeType, String storeID) {
                    // An ID that NumberUtil.getInteger gives as 0 is skipped, so it can never win
                    // the max.
                    int id = NumberUtil.getInteger(storeID);
                    if (id != 0) {
                        mPolicyStores.put(id, fileLocation);
                    }
                }
            }, GLOBAL_CMPOLICY_XML_FILENAME.getFullFilename());
            parser.readXML(fis);
        } catch (Exception e) {
            // A read or parse failure is logged. Any IDs already added for this location stay in
            // mPolicyStores.
            Log.e(TAG, "Exception:", e.getMessage());
        } finally {
            close(fis);
        }
    }

    /**
     * Shared by the loaders' finally blocks. It accepts the null left when opening the stream
     * failed, and only logs a failed close.
     */
    private void close(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException:", e.getMessage());
            }
        }
    }

    private void readInflightPolicy(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            new InflightNetworkPolicy(new InflightNetworkPolicy.IInflightNetworkReceiver() {
                @Override
                public void updateNetworkInfo(@NonNull String ssid, @NonNull String serviceName) {
                    // Service names are appended in document order. A name repeated under one ssid
                    // is kept twice and so looked up twice.
                    if (mNetworkStore.containsKey(ssid)) {
                        mNetworkStore.get(ssid).add(serviceName);
                    } else {
                        List<String> services = new LinkedList<>();
                        services.add(serviceName);
                        mNetworkStore.put(ssid, services);
                    }
                }

                @Override
                public void updateFailOver(@NonNull String ssid, @NonNull PolicyFailover policyFailover) {
                    if (mPolicyFailoverStore.containsKey(ssid)) {
                        // Failovers for one ssid accumulate in document order, including across
                        // several Network elements with the same ssid.
                        mPolicyFailoverStore.get(ssid).add(policyFailover);
                    } else {
                        List<PolicyFailover> policyFailovers = new LinkedList<>();
                        policyFailovers.add(policyFailover);
                        mPolicyFailoverStore.put(ssid, policyFailovers);
                    }
                }
            }).readXML(fis);
        } catch (FileNotFoundException fe) {
            Log.e(TAG, fe.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            close(fis);
        }
    }

    private void readAuthServicePolicy(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            new AuthServicePolicy(new AuthServicePolicy.IAuthServiceReceiver() {
                @Override
                public void updateAuthService(@NonNull String authMethod, @NonNull AuthService authService) {
                    // A later Service with the same authMethod replaces the earlier one in the
                    // store.
                    mAuthServiceStore.put(authMethod, authService);
                }
            }).readXML(fis);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            close(fis);
        }
    }
}
