/*
 * Checks that iPassHandlerThread hands posted events to onEvent on its own thread, delivers
 * delayed ones after their delay, and refuses events after shutdown. Recorder logs each event name
 * with the thread name and counts down a latch of three, so the test can wait for all deliveries.
 * The second test keeps the thread busy in onEvent while shutdown is called twice, then releases
 * it and checks that the thread still ends.
 */
package com.sollevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class iPassHandlerThreadTest {

    static class Recorder extends iPassHandlerThread {
        /**
         * Written on the handler thread and read on the test thread, hence the synchronized list.
         */
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        /**
         * One count for each event the first test posts.
         */
        final CountDownLatch done = new CountDownLatch(3);

        Recorder() {
            super("Recorder");
        }

        class Event extends AbstractEvent {
            Event(String name) {
                super(name);
            }
        }

        @Override
        protected void onEvent(AbstractEvent event) {
            received.add(event.getName() + "@" + Thread.currentThread().getName());
            done.countDown();
        }
    }

    @Test
    public void eventsReachOnEventInOrderOnTheThreadUntilShutdown() throws Exception {
        Recorder recorder = new Recorder();
        recorder.start();
        // Posted first but with a 1000 ms delay, so it is expected last.
        assertTrue(recorder.postEvent(recorder.new Event("later"), 1000));
        assertTrue(recorder.postEvent(recorder.new Event("first")));
        assertTrue(recorder.postEvent(recorder.new Event("second")));
        // Waits out the 1000 ms delay before the latch is checked.
        SystemClock.sleep(1000);
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS));
        // Each event was handled on the thread named Recorder, in this order.
        assertEquals(Arrays.asList("first@Recorder", "second@Recorder", "later@Recorder"), recorder.received);

        recorder.shutdown();
        recorder.join(5000);
        assertFalse(recorder.isAlive());
        // Once the thread has ended, posting is refused.
        assertFalse(recorder.postEvent(recorder.new Event("too late")));
    }

    @Test
    public void aSecondShutdownWhileTheThreadFinishesDoesNothing() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // onEvent signals that it has started, then blocks until released, keeping the thread busy
        // during both shutdown calls.
        Recorder recorder = new Recorder() {
            @Override
            protected void onEvent(AbstractEvent event) {
                running.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        };
        recorder.start();
        assertTrue(recorder.postEvent(recorder.new Event("busy")));
        assertTrue(running.await(10, TimeUnit.SECONDS));
        recorder.shutdown();
        // Second call while the first is still pending, before the thread can finish.
        recorder.shutdown();
        release.countDown();
        recorder.join(10000);
        assertFalse(recorder.isAlive());
    }
}
