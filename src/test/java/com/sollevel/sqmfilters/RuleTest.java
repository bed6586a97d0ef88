/*
 * Reads a rule from XML through SqmFilterUtil.readRule with Android's pull parser and applies it
 * to a record whose ssid is CafeNet, bssid is 00:11:22:33:44:55 and networkType is wifi. apply
 * returns what processFilter wrote for the ssid element in namespace urn:sqm, or null when
 * processFilter returned false. The tests cover replace with hashed, encrypted and plain
 * visibility, discard under a condition, rules rejected while parsing, and sources that find no
 * data.
 */
package com.sollevel.sqmfilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.util.Xml;

import com.sollevel.sqm.SQMRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RuleTest
{
    private static final String WIFI_ONLY = "<condition sqmelement='/record/@networkType' value='wifi'/>";

    private static Rule read(String xml) throws Exception
    {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Moves the parser onto the <rule> start tag before readRule gets it.
        parser.nextTag();
        return SqmFilterUtil.readRule(parser);
    }

    /** What the rule writes for the record's ssid element, or null if it is not applied. */
    private static String apply(String xml) throws Exception
    {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("ssid", "CafeNet");
        attributes.put("bssid", "00:11:22:33:44:55");
        attributes.put("networkType", "wifi");
        StringBuffer out = new StringBuffer();
        return read(xml).processFilter(new SQMRecord(attributes), out, "ssid", "urn:sqm") ? out.toString() : null;
    }

    @Test
    public void ruleFromXmlMatchesAndAppliesItsAction() throws Exception
    {
        // These expected outputs are pinned, so any change in how hashed or encrypted values are
        // produced breaks these two assertions.
        assertEquals("[H]0224d60df25dc3a640f7d6aee925c4f2bdb5da29d76be86bb59956b5b1e87f7f",
                apply("<rule type='replace' visibility='hashed' datasource='sqmelement' value='.'>" + WIFI_ONLY + "</rule>"));
        // The {urn:sqm} prefix matches the namespace passed to processFilter; the same path with
        // {urn:other} below finds nothing.
        assertEquals("[E]ry+8Dm+HgVlaaHA2LJHi5I7LF7mGlmlvo+J/mYgbO00=",
                apply("<rule type='replace' visibility='encrypted' datasource='sqmelement' value='/record/@{urn:sqm}bssid'/>"));
        assertEquals("hidden", apply("<rule type='replace' visibility='plain' datasource='static' value='hidden'/>"));
        // A matching condition makes discard apply and write an empty value.
        assertEquals("", apply("<rule type='discard'>" + WIFI_ONLY + "</rule>"));
        // networkType is wifi, so a condition on cell leaves the rule unapplied.
        assertNull(apply("<rule type='discard'><condition sqmelement='/record/@networkType' value='cell'/></rule>"));
    }

    @Test
    public void malformedRulesAndMissingData() throws Exception
    {
        // These are an unknown type, a missing type, a condition without sqmelement and an
        // unexpected child element; each must fail with XmlPullParserException while being read.
        for (String xml : new String[]{"<rule type='blank'/>", "<rule/>", "<rule type='discard'><condition value='x'/></rule>",
                "<rule type='discard'><action/></rule>"})
        {
            try
            {
                read(xml);
                fail(xml);
            }
            catch (XmlPullParserException expected)
            {
            }
        }
        assertNull(apply("<rule type='replace' datasource='sqmelement' value='/record/@{urn:other}bssid'/>"));
        // The record has no ip attribute, so nothing is written.
        assertNull(apply("<rule type='replace' datasource='sqmelement' value='/record/@ip'/>"));
        // A static source with no value has nothing to write.
        assertNull(apply("<rule type='replace' datasource='static'/>"));
    }
}
