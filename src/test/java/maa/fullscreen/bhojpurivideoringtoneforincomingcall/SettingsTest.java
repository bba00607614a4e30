/*
 * Robolectric tests of the settings screen and the two pickers it opens. Each test builds its
 * activity through the whole lifecycle with setup(), clicks views by id, and checks either the
 * "MyPrefs" shared preferences or the intent that the activity's shadow recorded as started. A
 * theme is chosen in two stages. ThemeActivity stores a temporary key and finishes with RESULT_OK.
 * SettingsActivity then copies that key to the lasting one when the result arrives.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.ContactActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.PrivacyPolicyActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.SelectButton;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.SettingsActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.ThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Device.phone();
        // The file name and mode must match what the activities write. With any other name the
        // tests would read an empty file, and every lookup would return its default.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The shadow keeps a queue of started intents, and each call removes one from it. Clicks and
     * next() calls must therefore pair up in order. When nothing was started the call returns
     * null, and the caller's getComponent() throws.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The shadow of the drawable reports the resource id it was inflated from, which makes it
     * comparable to R.drawable constants. The cast throws if the id does not name an ImageView.
     */
    private static int shownImage(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesAreStoredAndShown() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // These are parallel arrays, so index i pairs a view with its preference key. For example,
        // i = 1 pairs vibrateIV with "vibrate".
        int[] toggles = {R.id.callerIdIV, R.id.vibrateIV, R.id.ivFlash};
        String[] keys = {"inCall", "vibrate", "flash"};
        for (int i = 0; i < toggles.length; i++) {
            settings.findViewById(toggles[i]).performClick();
            // The default here is false, so only a stored true passes. The check after the second
            // click defaults to true, so only a stored false passes. Neither check can pass just
            // because the key is missing.
            assertTrue(prefs.getBoolean(keys[i], false));
            assertEquals(R.drawable.toggle_on, shownImage(settings, toggles[i]));
            settings.findViewById(toggles[i]).performClick();
            assertFalse(prefs.getBoolean(keys[i], true));
            assertEquals(R.drawable.toggle_off, shownImage(settings, toggles[i]));
        }
    }

    @Test
    public void rowsOpenTheirScreensAndAChosenThemeBecomesTheOneForAll() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Intents started while the screen was being set up are dropped first. Otherwise the first
        // next() could return one of them instead of the intent from the first click.
        shadowOf(settings).clearNextStartedActivities();

        settings.findViewById(R.id.rrSelectButtons).performClick();
        assertEquals(SelectButton.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.rrContact).performClick();
        assertEquals(ContactActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.rrpp).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.rrshare).performClick();
        // The started intent carries the real share intent in EXTRA_INTENT, as a chooser built
        // with Intent.createChooser does. The text check is therefore made on the inner intent.
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Video Ringtone"));
        settings.findViewById(R.id.rrrate).performClick();
        // The rate row opens a store web address built from the running package name, so the
        // expected value follows whatever package the build uses.
        assertEquals("http://play.google.com/store/apps/details?id=" + settings.getPackageName(), next(settings).getDataString());

        settings.findViewById(R.id.bgbtn).performClick();
        Intent themes = next(settings);
        assertEquals(ThemeActivity.class.getName(), themes.getComponent().getClassName());
        // This stands in for the picker's own write of the temporary key. commit() is synchronous,
        // so the value is stored before the result is delivered.
        prefs.edit().putString("tempbgThemePath", "file:///android_asset/theme/bg3.png").commit();
        // The result is delivered to onActivityResult with the request code of the intent that was
        // started, which lets the copy to "bgThemePath" run.
        shadowOf(settings).receiveResult(themes, Activity.RESULT_OK, null);
        assertEquals("file:///android_asset/theme/bg3.png", prefs.getString("bgThemePath", null));
    }

    @Test
    public void privacyPolicyShowsThePage() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // The WebView is taken to be the first child of the content frame. A layout that wraps it
        // in another view would make this cast throw.
        WebView web = (WebView) ((android.view.ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric does not fetch the page. It only records the last URL given to the WebView.
        assertEquals(privacy.getString(R.string.privacy_link), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void themePickerStoresTheTappedTheme() throws Exception {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        final RecyclerView grid = themes.findViewById(R.id.rcvcall);
        // Position 2 must exist as a laid-out child before it can be tapped, so the test waits for
        // at least three rows.
        Device.until(() -> grid.getChildCount() > 2);
        Device.tap(grid, 2);
        // The zero-based position 2 is expected to store the third theme, bg3.png. This is the
        // same path that the settings test above feeds through "tempbgThemePath".
        assertEquals("file:///android_asset/theme/bg3.png", prefs.getString("tempbgThemePath", null));
        // RESULT_OK together with finishing is what SettingsActivity's result path relies on to
        // copy the temporary theme.
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertTrue(themes.isFinishing());
    }

    @Test
    public void buttonPickerStoresTheSetOfTheTappedThumbnail() throws Exception {
        SelectButton buttons = Robolectric.buildActivity(SelectButton.class).setup().get();
        final RecyclerView grid = buttons.findViewById(R.id.rcvcall);
        Device.until(() -> grid.getChildCount() > 1);
        Device.tap(grid, 1);
        // A single tap at position 1 is expected to write three keys together: the thumbnail
        // b.png, and the answer and decline images of set c1.
        assertEquals("file:///android_asset/btnthumb/b.png", prefs.getString("scall", null));
        assertEquals("file:///android_asset/callbutton/c1/0.png", prefs.getString("cgreen", null));
        assertEquals("file:///android_asset/callbutton/c1/1.png", prefs.getString("cred", null));
        assertTrue(buttons.isFinishing());
    }
}
