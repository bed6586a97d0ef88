package com.sollevel.sqmfilters;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the SQM filters: the rule types, xpath lookup, hashing, and reading a rule from XML.
 */
public class SqmFilterUtil
{
    public enum RuleType
    {
        discard,
        replace
    }

    private static final String RULE = "rule";
    private static final String CONDITION = "condition";

    /**
     * Returns the record attribute that the xpath's last step names ("@" and a "prefix:" dropped).
     * "." names the element being filtered. A step qualified as "{uri}name" names an attribute
     * only when uri is namespaceUri; otherwise null is returned.
     */
    static String getElementNameFromXPath(String xpath, String namespaceUri, String elementName)
    {
        String step = xpath.substring(xpath.lastIndexOf('/') + 1);
        if (step.equals("."))
        {
            return elementName;
        }
        if (step.startsWith("@"))
        {
            step = step.substring(1);
        }
        final String qualifier = "{" + namespaceUri + "}";
        if (step.startsWith(qualifier))
        {
            step = step.substring(qualifier.length());
        }
        if (step.startsWith("{"))
        {
            return null;
        }
        return step.substring(step.indexOf(':') + 1);
    }

    /**
     * Returns the SHA-256 of data as lowercase hex.
     */
    static String hashData(String data)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            return null;
        }
    }

    /**
     * Reads the rule at the parser's &lt;rule type="discard|replace" visibility="plain|hashed|encrypted"
     * datasource="static|sqmelement" value="..."&gt; start tag, with its
     * &lt;condition sqmelement="xpath" value="..."/&gt; children, and leaves the parser at its end tag.
     * A missing or unknown type, a condition without its xpath, or any other child, is an
     * XmlPullParserException.
     */
    public static Rule readRule(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, null, RULE);
        Rule rule = new Rule();
        try
        {
            rule.setType(RuleType.valueOf(parser.getAttributeValue(null, "type")));
        }
        catch (RuntimeException e)
        {
            throw new XmlPullParserException("rule type " + parser.getAttributeValue(null, "type"), parser, e);
        }
        rule.setVisibility(parser.getAttributeValue(null, "visibility"));
        rule.setDataSource(parser.getAttributeValue(null, "datasource"));
        rule.setValue(parser.getAttributeValue(null, "value"));
        while (parser.nextTag() == XmlPullParser.START_TAG)
        {
            parser.require(XmlPullParser.START_TAG, null, CONDITION);
            final String xpath = parser.getAttributeValue(null, "sqmelement");
            if (xpath == null)
            {
                throw new XmlPullParserException("condition without sqmelement", parser, null);
            }
            rule.addConditions(new ValueCondition(xpath, parser.getAttributeValue(null, "value")));
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, CONDITION);
        }
        parser.require(XmlPullParser.END_TAG, null, RULE);
        return rule;
    }
}
