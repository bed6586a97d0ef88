/*
 * Turns each PreferenceProfile element directly under PreferenceProfiles into a PreferenceProfile
 * object that carries only its ID. It does this through the XmlConfig walk, and processXml always
 * returns true, so the whole document is read.
 */
package com.sollevel.data;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the preference profile XML, e.g.
 * {@code <PreferenceProfiles><PreferenceProfile ID="home"/></PreferenceProfiles>}, and hands each
 * profile to the callback in document order.
 */
public class PreferenceProfilesXml extends XmlConfig {
    private static final String[] PREFERENCE_PROFILE_PATH = new String[]{"PreferenceProfiles", "PreferenceProfile"};
    private static final String ID = "ID";
    private final PreferenceProfilesCallBack mCallBack;

    public interface PreferenceProfilesCallBack {
        void addPreferenceProfile(PreferenceProfile profile);
    }

    public PreferenceProfilesXml(PreferenceProfilesCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected boolean processXml(XmlPullParser parser) throws XmlPullParserException {
        if (parser.getEventType() == XmlPullParser.START_TAG && isCurrentPath(PREFERENCE_PROFILE_PATH)) {
            // A profile with no ID attribute is still passed on, with a null ID, and duplicates
            // are passed on as they come.
            mCallBack.addPreferenceProfile(new PreferenceProfile(parser.getAttributeValue(null, ID)));
        }
        return true;
    }
}
