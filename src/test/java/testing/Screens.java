/*
 * Shared waits for the tests. idleUntil advances the paused main looper in 10 ms steps until a
 * condition holds or ten real seconds pass. nextStarted and nextScreen are built on it to claim
 * the next started activity. handledRequests counts requests that finish on the app's queue.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorritro.golden.RApplication_golden;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: running the paused main looper until the app's answer has come, and counting
 * the app's requests that are done with.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds, for at
     * most ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // The looper steps before each check, so even a condition that already holds costs one
            // step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                // The sleep lets network threads deliver answers between steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the next activity the app starts and gives its intent. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // Each call removes the intent it returns, and the array carries that value out of the
        // lambda.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The class name of the next activity the app starts. */
    public static String nextScreen() {
        return nextStarted().getComponent().getClassName();
    }

    /** Counts the requests of the app's queue that are done with, answered or failed, from now on. */
    public static AtomicInteger handledRequests() {
        AtomicInteger done = new AtomicInteger();
        // Only requests finishing after this call are counted.
        RApplication_golden.requests(RuntimeEnvironment.getApplication())
                .addRequestFinishedListener(request -> done.incrementAndGet());
        return done;
    }
}
