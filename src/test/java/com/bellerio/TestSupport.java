package com.bellerio;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in, and waiting for work done on background threads. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in once per JVM and returns it (for verify codes). */
    public static StubServer server() {
        return StubServer.start();
    }

    /** Runs the main looper until the condition holds: network calls answer on other threads. */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
