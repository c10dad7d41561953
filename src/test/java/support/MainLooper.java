package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waiting in tests for work that runs on threads of its own and reports through the main looper. */
public final class MainLooper {

    /** Runs the main looper until the condition holds, for 30 s at most. */
    public static void await(BooleanSupplier condition) {
        await(condition, 30000);
    }

    /** Runs the main looper until the condition holds, failing after the given time. */
    public static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling first runs whatever the background threads have posted before the condition
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still counts.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // 20 ms between passes lets other threads progress without a busy spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turned into a test failure, so callers need not declare InterruptedException.
                throw new AssertionError(e);
            }
        }
    }
}
