package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;

/**
 * A condition of a filter rule, tested against one SQM record.
 */
public abstract class AbstractFilterCondition
{
    public abstract boolean isConditionSatisfied(SQMRecord sqmRecord, String namespaceUri);
}
