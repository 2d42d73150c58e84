/*
 * Checks the splash screen on its own. After three seconds of main-looper time, it must have
 * started SelectTypeActivity and be finishing itself.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import saleh.aait.moqawlat.activties.SelectTypeActivity;
import saleh.aait.moqawlat.activties.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void settle() {
        Fixtures.settle();
    }

    @Test
    public void splashOpensSelectTypeAfterItsTwoDelays() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor runs the posted delays without real waiting; 3000 ms is the span this test
        // expects to cover both delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
