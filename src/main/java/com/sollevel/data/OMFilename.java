package com.sollevel.data;

/**
 * The name of a configuration file, as a base name and an extension, e.g. ("PreferenceProfiles", "XML")
 * for PreferenceProfiles.xml.
 */
public class OMFilename {
    private final String mName;
    private final String mExtension;

    public OMFilename(String name, String extension) {
        mName = name;
        mExtension = extension;
    }

    /** @return the file's name on disk: the base name, a dot, and the extension in lower case */
    public String getFullFilename() {
        return mName + "." + mExtension.toLowerCase();
    }
}
