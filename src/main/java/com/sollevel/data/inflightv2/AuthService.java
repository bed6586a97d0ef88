/*
 * Holds the endpoints set up for one authentication method. Api entries are keyed by service
 * category and Portal entries by referral ID, and both maps keep insertion order because they are
 * LinkedHashMap instances. AuthServicePolicy fills the two package-visible maps while parsing and
 * hands a clone to its receiver. InflightPolicy stores those clones and returns further clones
 * from getAuthServices.
 */
package com.sollevel.data.inflightv2;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthService {
    // Map with key = category, value = Api object
    HashMap<EnumServiceCategory, Api> services = new LinkedHashMap<>();
    // Map with key = referral ID, value = Portal object
    HashMap<String, Portal> portals = new LinkedHashMap<>();
    public final String authMethod;

    public AuthService(String authMethod) {
        this.authMethod = authMethod;
    }

    @Override
    public AuthService clone() {
        // The copy keeps the same authMethod. Each Api is copied through Api.clone, so changing an
        // Api field on the copy leaves this instance unchanged.
        AuthService clone = new AuthService(authMethod);
        for (Map.Entry<EnumServiceCategory, Api> entry : services.entrySet()) {
            clone.services.put(entry.getKey(), entry.getValue().clone());
        }
        for (Map.Entry<String, Portal> entry : portals.entrySet()) {
            clone.portals.put(entry.getKey(), entry.getValue());
        }
        return clone;
    }

    @Nullable
    public Api getApi(EnumServiceCategory category) {
        // Returns null when no API element with this category was stored for the service.
        return services.get(category);
    }

    @Nullable
    public Portal getPortal(String referralId) {
        // Returns null when no Portal with this referral ID was parsed.
        return portals.get(referralId);
    }

    public static class Portal {
        public String airlineCode;
        public String userVisible;
        public String url;
        public String userAgent;

        @Override
        public String toString() {
            return "Portal{airlineCode=\"" + airlineCode + "\", userVisible=" +
                    userVisible + "\"}";
        }

        @Override
        public Portal clone() {
            Portal clone = new Portal();
            clone.airlineCode = airlineCode;
            clone.userVisible = userVisible;
            clone.url = url;
            clone.userAgent = userAgent;
            return clone;
        }
    }

    public static class Api {
        public String url;
        public String userAgent;
        public int retryInterval;

        @Override
        public String toString() {
            return "Api{url=\"" + url +
                    "\", userAgent=\"" + userAgent +
                    "\", retryInterval=" + retryInterval + "}";
        }

        @Override
        public Api clone() {
            // Copies field by field; the String fields are immutable, so sharing them between
            // copies is harmless.
            Api clone = new Api();
            clone.url = url;
            clone.userAgent = userAgent;
            clone.retryInterval = retryInterval;
            return clone;
        }
    }
}
