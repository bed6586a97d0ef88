/*
 * Applies one filter rule to an element of an SQM record. When every attached condition holds, it
 * produces the text to emit for that element and appends it to the caller's buffer. The rule is
 * set up through its setters. processFilter checks the conditions, then either discards (empty
 * text) or replaces. A replacement takes text from a static value or from a record attribute found
 * by an XPath in mValue, and applyVisibility then returns it as plain, hashed or encrypted output.
 * A false return means nothing was appended.
 */
package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;
import com.sollevel.util.EncryptionUtil;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

public class Rule
{
	private String TAG = "SqmFilter";
    
    /**
     * Chooses the action in processFilter; null, or any type other than discard or replace, makes
     * the rule produce nothing.
     */
    private SqmFilterUtil.RuleType mType;
    /**
     * Matched case-insensitively against "encrypted", "hashed" and "plain"; any other non-empty
     * value turns non-empty replacement text into null.
     */
    private String mVisibility;
    /**
     * Either "static", where mValue is the literal text, or "sqmelement", where mValue is an
     * XPath; both are compared case-insensitively.
     */
    private String mDataSource;
    private String mValue;
    private ArrayList<AbstractFilterCondition> mConditions;
    
    /**
     * Prefixes on output mark it as encrypted or hashed.
     */
    private String TEXT_TO_APPEND_ENCRYPTED_DATA = "[E]";
    private String TEXT_TO_APPEND_HASH_DATA = "[H]";
    
    public Rule()
    {
        // Starts non-null so addConditions works on a fresh rule; processFilter skips the check
        // when the list is null or empty.
        mConditions = new ArrayList<AbstractFilterCondition>();
    }

    /**
     * @return the type
     */
    public SqmFilterUtil.RuleType getType()
    {
        return mType;
    }

    /**
     * @param type the type to set
     */
    public void setType(SqmFilterUtil.RuleType type)
    {
        this.mType = type;
    }

    /**
     * @param visibility the visibility to set
     */
    public void setVisibility(String visibility)
    {
        this.mVisibility = visibility;
    }

    /**
     * @param dataSource the dataSource to set
     */
    public void setDataSource(String dataSource)
    {
        this.mDataSource = dataSource;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value)
    {
        this.mValue = value;
    }

    /**
     * @param conditions the conditions to set
     */
    public void setConditions(ArrayList<AbstractFilterCondition> conditions)
    {
        this.mConditions = conditions;
    }

    public void addConditions(AbstractFilterCondition condition)
    {
        mConditions.add(condition);
    }

    /**
     * Conjunction of all conditions; an empty list gives true.
     */
    public boolean checkConditions(SQMRecord sqmRecord, String namespaceUri)
    {
        boolean all=true;
        
        Iterator<AbstractFilterCondition> iterator = mConditions.iterator();
        while (iterator.hasNext())
        {
            AbstractFilterCondition condition = iterator.next();
            // Once all is false the && short-circuits, so later conditions are not evaluated even
            // though the loop runs to the end.
            if(!(all == true && condition.isConditionSatisfied(sqmRecord, namespaceUri)))
            {
                all = false;    
            }    
        }
        return all;
    }

    public boolean processFilter(SQMRecord sqmRecord, StringBuffer processedData, String elementName, String namespaceUri)
    {
        if (mConditions != null && mConditions.size() > 0)
        {
            if (!checkConditions(sqmRecord, namespaceUri))
            {
                return false;
            }
        }

        String data = null;
        if (mType != null)
        {
            switch (mType)
            {
                case discard:
                {
                    // Discard still returns true, so the element is consumed with empty output
                    // rather than left unhandled.
                    data = "";
                    break;
                }
                case replace:
                {
                    data = replaceData(sqmRecord, namespaceUri, elementName);
                    break;
                }
                default:
                    break;
            }
        }
        // Data is null when the type is null or unhandled, when no source data was found, or when
        // visibility handling gave null.
        if (data != null)
        {
            processedData.append(data);
            return true;
        }
        return false;
    }

    private String replaceData(SQMRecord sqmRecord, String namespaceUri, String elementName)
    {
        StringBuffer dataToReturn = new StringBuffer();

        // Null when the source adds nothing, so processFilter appends nothing and returns false.
        if (getDataFromSource(sqmRecord, namespaceUri, elementName, dataToReturn))
        {
            return applyVisibility(dataToReturn.toString());
        }
        return null;
    }

    private boolean getDataFromSource(SQMRecord sqmRecord, String namespaceUri, String elementName, StringBuffer data)
    {
        boolean dataAdded = false;
        
        if (!StringUtil.isNullOrEmpty(mDataSource))
        {
            if (mDataSource.equalsIgnoreCase("static"))
            {
                Log.d(TAG, "DataSource=", "static");
                // An empty static value adds nothing, so the replacement fails.
                if (!StringUtil.isNullOrEmpty(mValue)) 
                {
                    data.append(mValue);
                    dataAdded = true;
                }
            }
            else if (mDataSource.equalsIgnoreCase("sqmelement"))
            {
                Log.d(TAG, "DataSource=", "sqmelement");
                Log.d(TAG, "sourceAttributeName=", mValue);
                //get the element name corresponding to the xpath
                if (!StringUtil.isNullOrEmpty(mValue)) 
                {
                    // Resolves the XPath in mValue to an attribute name for this element and
                    // namespace; the record must also contain that attribute.
                    String xpathToNodeNameMappingNode = SqmFilterUtil.getElementNameFromXPath(mValue, namespaceUri, elementName);
                    if (!StringUtil.isNullOrEmpty(xpathToNodeNameMappingNode) && sqmRecord.containsAttribute(xpathToNodeNameMappingNode))
                    {
                        data.append(sqmRecord.getAttributeValue(xpathToNodeNameMappingNode));
                        dataAdded = true;
                    }
                }
            }
        }
        
        return dataAdded;
    }

    private String applyVisibility(String data)
    {
        String result = data;
        // Empty data or an unset visibility returns the data unchanged; for example, an empty
        // attribute value is emitted as "" even under "encrypted".
        if (!StringUtil.isNullOrEmpty(data) && !StringUtil.isNullOrEmpty(mVisibility))
        {
            // Reset so an unrecognized visibility yields null.
            result = null;
            if (mVisibility.equalsIgnoreCase("encrypted"))
            {
                try 
                {
                    result = EncryptionUtil.encryptDataUsingAESWithPasswordIV(data);
                    // For example, encrypting "abc" returns "[E]" followed by the cipher text.
                    result = TEXT_TO_APPEND_ENCRYPTED_DATA + result;
                } 
                catch (NoSuchAlgorithmException e) 
                {
                    // Result stays null, so the rule appends nothing and processFilter returns
                    // false.
                    Log.i(TAG, e.getMessage());
                }
            }
            else if (mVisibility.equalsIgnoreCase("hashed"))
            {
                result = TEXT_TO_APPEND_HASH_DATA + SqmFilterUtil.hashData(data);
            }
            else if (mVisibility.equalsIgnoreCase("plain"))
            {
                result = data;
            }
        }        
        return result;
    }
}
