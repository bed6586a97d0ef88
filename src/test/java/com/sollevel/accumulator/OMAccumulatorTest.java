/*
 * Tests the accumulator tree that renders itself as nested JSON, first empty and then built from
 * leaf values and repeated child accumulators that are updated, removed and cloned. The second
 * test adds a value to the original after cloning and expects the copy not to see it, so a clone
 * must not change when its source does.
 */
package com.sollevel.accumulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class OMAccumulatorTest {

    @Test
    public void anEmptyAccumulatorRendersItsNameOnly() {
        OMAccumulator accumulator = new OMAccumulator("connection");
        // An empty accumulator renders as an object keyed by its own name with an empty body, and
        // every kind of lookup returns null rather than an empty result.
        assertEquals("{\"connection\":{}}", accumulator.toString());
        assertNull(accumulator.getValue("ssid"));
        assertNull(accumulator.getAccumulator("attempt"));
        assertNull(accumulator.getAllValues("ssid"));
    }

    @Test
    public void nestedAndLeafValuesAreAddedUpdatedRemovedAndRendered() {
        OMAccumulator connection = new OMAccumulator("connection");
        connection.addLeafAccumulator(new OMLeafAccumulator("ssid", "Cafe"));
        OMAccumulator first = new OMAccumulator("attempt");
        first.addLeafAccumulator(new OMLeafAccumulator("code", "401"));
        connection.addAccumulator(first);
        OMAccumulator second = new OMAccumulator("attempt");
        second.addLeafAccumulator(new OMLeafAccumulator("code", "200"));
        // Two children share the name "attempt" and both are kept; the expected string renders
        // them as a JSON array in the order they were added.
        connection.addAccumulator(second);
        connection.addLeafAccumulator(new OMLeafAccumulator("probe", "pending"));
        connection.updateValue("probe", "done");
        assertEquals("done", connection.getValue("probe"));
        // removeAccumulator is given a leaf's name here, and the expected output has no "probe"
        // key.
        connection.removeAccumulator("probe");
        connection.updateLeafAccumulator(new OMLeafAccumulator("ssid", "Home"));

        OMAccumulator copy = connection.clone();
        // This value is added only after the clone, so the later null from copy shows the copy is
        // independent.
        connection.addLeafAccumulator(new OMLeafAccumulator("late", "1"));
        String expected = "{\"connection\":{\"ssid\":\"Home\",\"attempt\":[{\"code\":\"401\"},{\"code\":\"200\"}]}}";
        assertEquals(expected, copy.toString());
        assertEquals("Home", copy.getValue("ssid"));
        assertNull(copy.getValue("probe"));
        assertEquals(Arrays.asList("Home"), copy.getAllValues("ssid"));
        assertTrue(copy.hasChildAccumulator("attempt"));
        // With two "attempt" children, getAccumulator is expected to return the first one added,
        // giving "401" rather than "200".
        assertEquals("401", copy.getAccumulator("attempt").getValue("code"));
        assertEquals(2, copy.getAllAccumulators("attempt").size());
        assertEquals("1", connection.getValue("late"));
        assertNull(copy.getValue("late"));
    }
}
