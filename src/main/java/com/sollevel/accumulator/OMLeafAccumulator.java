/*
 * Immutable leaf of the accumulator tree holding a name and a string value. getObjectValue returns
 * the same string typed as Object, and clone builds a new leaf sharing both strings.
 */
package com.sollevel.accumulator;

/**
 * A key/value pair of the accumulator tree.
 */
public class OMLeafAccumulator extends AbstractAccumulator {

    private final String mName;
    private final String mValue;

    public OMLeafAccumulator(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public Object getObjectValue() {
        return mValue;
    }

    @Override
    public OMLeafAccumulator clone() {
        return new OMLeafAccumulator(mName, mValue);
    }
}
