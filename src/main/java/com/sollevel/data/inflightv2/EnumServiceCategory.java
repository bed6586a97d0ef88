package com.sollevel.data.inflightv2;

import androidx.annotation.Nullable;

/**
 * Categories of the in-flight APIs, as the policy's API category attribute names them.
 */
public enum EnumServiceCategory {
    AuthDevice,
    AuthCheck,
    CaptchaRequest,
    CaptchaValidate,
    FlightInfo;

    /**
     * The category named by the text in any case, or null.
     */
    @Nullable
    public static EnumServiceCategory searchEnum(String name) {
        for (EnumServiceCategory category : values()) {
            if (category.name().equalsIgnoreCase(name)) {
                return category;
            }
        }
        return null;
    }
}
