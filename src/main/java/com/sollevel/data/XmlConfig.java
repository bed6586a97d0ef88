package com.sollevel.data;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the XML readers: readXML hands each parser event to processXml, with the path of open
 * elements (the closing element included at its end tag) and the text of the latest element.
 */
public abstract class XmlConfig {
    private final List<String> mPath = new ArrayList<>();
    private final StringBuilder mText = new StringBuilder();

    /**
     * Returns false when processXml stopped the reading.
     */
    public boolean readXML(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        mPath.clear();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                mPath.add(parser.getName());
                mText.setLength(0);
            } else if (event == XmlPullParser.TEXT) {
                mText.append(parser.getText());
            }
            if (!processXml(parser)) {
                return false;
            }
            if (event == XmlPullParser.END_TAG) {
                mPath.remove(mPath.size() - 1);
            }
        }
        return true;
    }

    protected abstract boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException;

    protected boolean isCurrentPath(String[] path) {
        return mPath.equals(Arrays.asList(path));
    }

    /**
     * The trimmed text of the element that opened last.
     */
    protected String getText() {
        return mText.toString().trim();
    }
}
