/*
 * Tests one record attribute against a fixed value: the xpath's last step is turned into an
 * attribute name, and the condition holds only if the record has that attribute and its value
 * equals the stored one.
 */
package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;

/**
 * Holds when the record's attribute named by an xpath has the given value.
 */
public class ValueCondition extends AbstractFilterCondition
{
    private final String mXPath;
    private final String mValue;

    public ValueCondition(String xpath, String value)
    {
        mXPath = xpath;
        mValue = value;
    }

    @Override
    public boolean isConditionSatisfied(SQMRecord sqmRecord, String namespaceUri)
    {
        // With a null element name, a "." step yields null. So does a step qualified with a
        // namespace other than namespaceUri. Either way the condition is false.
        String attribute = SqmFilterUtil.getElementNameFromXPath(mXPath, namespaceUri, null);
        return attribute != null && sqmRecord.containsAttribute(attribute)
                && sqmRecord.getAttributeValue(attribute).equals(mValue);
    }
}
