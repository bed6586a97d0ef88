/*
 * Checks that the SDK logger forwards each call to an SLF4J logger at the matching level and, when
 * its second constructor argument is true, also writes the line to the connection log file opened
 * by com.sollevel.util.Log.createInstance. Events are captured in a queue through
 * SubstituteLogger. The file is read back after a flush.
 */
package com.sollevel.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.event.Level;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @After
    public void tearDown() {
        // Releases the static connection log opened by createInstance, so the next test starts
        // from its own instance.
        com.sollevel.util.Log.close();
    }

    @Test
    public void writesThroughSlf4jAndToTheConnectionLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.sollevel.util.Log.createInstance(context, false);
        Queue<SubstituteLoggingEvent> events = new ArrayDeque<>();
        // Passing true here puts these lines in the connection log, while the logger built with
        // false below must reach SLF4J but not the file.
        Log log = new Log(new SubstituteLogger("sdk", events, false), true);

        log.ui("OM.Test", "tapped", 2);
        log.w("OM.Test", "careful", null);
        new Log(new SubstituteLogger("quiet", events, false), false).e("OM.Test", "not in the file");
        // The assertions below read the file straight from disk, so pending lines must be written
        // out first.
        com.sollevel.util.Log.flush();

        SubstituteLoggingEvent ui = events.poll();
        assertEquals(Level.INFO, ui.getLevel());
        // The message is "<UI> " followed by each argument and a space: "tapped" and 2 give "<UI>
        // tapped 2 ".
        assertEquals("<UI> tapped 2 ", ui.getMessage());
        assertEquals(Level.WARN, events.poll().getLevel());
        assertEquals(Level.ERROR, events.poll().getLevel());
        List<String> lines = com.sollevel.util.LogTest.linesOf(
                new File(context.getDir("LOG", Context.MODE_PRIVATE), com.sollevel.util.Log.LOG1));
        // Only the ui and w lines are in the file; the e call went through the logger built with
        // false.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("\"l\":\"<UI> tapped 2 "));
        // A null argument is written as "<null>".
        assertTrue(lines.get(1).contains("\"l\":\"careful <null> "));
    }
}
