/*
 * Robolectric tests for the home screen's navigation, the exit confirmation screen and that
 * screen's grid of promoted apps loaded from the stub host. After Device.phone, each test builds
 * an activity, clicks views by id and reads the intent each click started from the shadow.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.ConfirmationActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.MainActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.OfflineVideoActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.OnlineVideoActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.SettingsActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.onlineicon.SimpleAdapter;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Device.phone();
    }

    /**
     * Takes the next started intent off the queue, so calls must pair one for one with the clicks.
     * If nothing was started it throws a NullPointerException.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOpensItsThreeScreensAndBackAsksToExit() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnOnline).performClick();
        assertEquals(OnlineVideoActivity.class.getName(), next(home));
        home.findViewById(R.id.btnOffline).performClick();
        assertEquals(OfflineVideoActivity.class.getName(), next(home));
        home.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(home));

        // Back opens the confirmation screen instead of finishing the home screen.
        home.onBackPressed();
        assertEquals(ConfirmationActivity.class.getName(), next(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void exitNoGoesBackAndYesClosesEveryScreen() {
        ConfirmationActivity no = Robolectric.buildActivity(ConfirmationActivity.class).setup().get();
        no.findViewById(R.id.iv_no).performClick();
        assertTrue(no.isFinishing());

        ConfirmationActivity yes = Robolectric.buildActivity(ConfirmationActivity.class).setup().get();
        yes.findViewById(R.id.iv_yes).performClick();
        assertTrue(yes.isFinishing());
    }

    @Test
    public void promoGridListsTheHostsAppsLessInstalledOnesAndPrunesOnResume() throws Exception {
        // One promoted package is marked installed before the screen loads, and the expected list
        // leaves it out. Each entry is the package name, an underscore and the title.
        install("com.example.hdwallpapers");
        ActivityController<ConfirmationActivity> controller = Robolectric.buildActivity(ConfirmationActivity.class).setup();
        final GridView grid = controller.get().findViewById(R.id.gridViewapps1);
        // The adapter is set only after the app list has arrived, so the test waits for it.
        Device.until(() -> grid.getAdapter() != null);
        SimpleAdapter adapter = (SimpleAdapter) grid.getAdapter();
        assertEquals(Arrays.asList("com.example.photoframes_Photo Frames", "com.example.stickermaker_Sticker Maker",
                "com.example.voicechanger_Voice Changer"), adapter.packArr);
        assertEquals(3, grid.getNumColumns());

        install("com.example.stickermaker");
        // The same adapter's list drops a package installed while the screen was paused; no new
        // adapter is made.
        controller.pause().resume();
        assertEquals(Arrays.asList("com.example.photoframes_Photo Frames", "com.example.voicechanger_Voice Changer"), adapter.packArr);

        // A cell's click opens the store page for its package. The intent is started from the
        // application context, so the application's shadow holds it.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.photoframes", store.getDataString());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
