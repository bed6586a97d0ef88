package com.sollevel.accumulator;

/**
 * A named node of the accumulator tree: an OMAccumulator or an OMLeafAccumulator.
 */
public abstract class AbstractAccumulator implements Cloneable {

    public abstract String getName();

    @Override
    public abstract AbstractAccumulator clone();
}
