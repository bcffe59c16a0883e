package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    @Test
    public void elapsedTimerCountsItsRunsScaledBySpeedAndNotThePauseBetween() throws InterruptedException {
        ElapsedTimer timer = new ElapsedTimer(false);
        AtomicInteger ticks = new AtomicInteger();
        timer.listener = elapsed -> ticks.incrementAndGet();
        timer.start();
        run(timer, 200);
        timer.stop();
        assertEquals(6, ticks.get());
        long first = timer.getElapsedTime();
        assertTrue(first + " ms", first >= 190 && first < 400);
        Thread.sleep(300);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertEquals(first, timer.getElapsedTime());
        timer.setSpeed(2);
        timer.start();
        run(timer, 200);
        timer.stop();
        long second = timer.getElapsedTime() - first;
        assertTrue(second + " ms", second >= 380 && second < 800);
    }

    /** Lets the time pass, a millisecond at a time, on the wall clock and on the host's looper clock. */
    private static void run(ElapsedTimer timer, int millis) throws InterruptedException {
        for (int passed = 0; passed < millis; passed++) {
            Thread.sleep(1);
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            shadowOf(timer.thread.getLooper()).idle();
        }
    }

    @Test
    public void timeFormatterShowsMinutesSecondsAndHoursWhenThereAreAny() {
        assertEquals("01:23", TimeFormatter.formatTime(83000));
        assertEquals("1:02:03", TimeFormatter.formatTime(3723000));
        assertEquals("--:--", TimeFormatter.formatTime(-1));
    }
}
