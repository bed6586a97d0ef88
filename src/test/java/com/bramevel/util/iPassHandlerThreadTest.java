/*
 * Checks that iPassHandlerThread.shutdown can be called twice while its thread is still busy with
 * an event. Busy blocks inside onEvent on a latch, so the thread cannot finish until the test
 * releases it, after which it must end within the join timeout.
 */
package com.bramevel.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class iPassHandlerThreadTest {

    /* Holds its thread in onEvent until released, so the thread stays alive. */
    static class Busy extends iPassHandlerThread {
        /**
         * started opens once onEvent is running; release lets onEvent return.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);

        Busy() {
            super("Busy");
        }

        class Event extends AbstractEvent {
            Event(String name) {
                super(name);
            }
        }

        @Override
        protected void onEvent(AbstractEvent anEvent) {
            started.countDown();
            try {
                // The wait is bounded at 30 seconds so a failing test cannot keep the thread
                // blocked for good.
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void shutdownTwiceBeforeTheThreadDies() throws Exception {
        Busy busy = new Busy();
        busy.start();
        assertTrue(busy.postEvent(busy.new Event("hold")));
        assertTrue(busy.started.await(30, TimeUnit.SECONDS));

        busy.shutdown();
        // The first shutdown leaves a thread that is stuck in onEvent alive, so the second call is
        // made on a live thread.
        assertTrue(busy.isAlive());
        busy.shutdown();

        busy.release.countDown();
        // Gives the thread up to 30 seconds to finish once released.
        busy.join(30000);
        assertFalse(busy.isAlive());
    }
}
