package com.sollevel.sqm;

import java.util.HashMap;
import java.util.Map;

/**
 * One SQM record: its attributes, by name.
 */
public class SQMRecord
{
    private final HashMap<String, String> mAttributes;

    public SQMRecord(Map<String, String> attributes)
    {
        mAttributes = new HashMap<String, String>(attributes);
    }

    public boolean containsAttribute(String name)
    {
        return mAttributes.containsKey(name);
    }

    public String getAttributeValue(String name)
    {
        return mAttributes.get(name);
    }
}
