package com.sollevel.data;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the preference profile XML, e.g.
 * {@code <PreferenceProfiles><PreferenceProfile ID="home"/></PreferenceProfiles>}, and hands each
 * profile to the callback in document order.
 */
public class PreferenceProfilesXml {
    private static final String PREFERENCE_PROFILE = "PreferenceProfile";
    private static final String ID = "ID";
    private final PreferenceProfilesCallBack mCallBack;

    public interface PreferenceProfilesCallBack {
        void addPreferenceProfile(PreferenceProfile profile);
    }

    public PreferenceProfilesXml(PreferenceProfilesCallBack callBack) {
        mCallBack = callBack;
    }

    public void readXML(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && PREFERENCE_PROFILE.equals(parser.getName())) {
                mCallBack.addPreferenceProfile(new PreferenceProfile(parser.getAttributeValue(null, ID)));
            }
        }
    }
}
