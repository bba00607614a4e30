/*
 * Checks that the splash screen sets Constant.isFromPlayStore from the installer Device.phone
 * registered, then opens the home screen and finishes after exactly three seconds of looper time.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.MainActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.SplashActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Device.phone();
    }

    @Test
    public void splashMarksTheStoreInstallAndOpensHomeAfterThreeSeconds() {
        // Cleared first, so the assertion below proves the splash set the flag and not
        // Device.phone.
        Constant.isFromPlayStore = false;
        // frames wait for the clock rather than move it, so the splash's 3 s are counted exactly
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Constant.isFromPlayStore);

        // At 2900 ms nothing has started; the next 100 ms reach 3000 ms and start the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
