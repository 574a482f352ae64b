package net.telvinia.play.mine;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper, 100 ms of its clock a step, while the app's background threads work.
 */
public class Waits {

    /** True once done holds, false after 300 steps. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets all the work that a start or a click sets going run to its end. */
    public static void settle() throws InterruptedException {
        until(() -> false);
    }
}
