/*
 * Robolectric tests of the two video grids and the route from a chosen video to DEV_ST_PreviewSet.
 * The offline grid is checked against the bundled videos and a document-picker result. The online
 * grid is checked against a host list of six videos, with and without an ad row, and against a
 * refused request and a missing network. The tests share static state: OnlineVideoActivity.id,
 * Constant.isFromPlayStore and DEV_ST_PreviewSet.from. Tests set these statics, and one static is
 * reset in tearDown. Waits go through Device.until because the lists and thumbnails arrive later.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.DEV_ST_PreviewSet;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.OfflineVideoActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.OnlineVideoActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    /**
     * Preview extras are built from this prefix. For the name teal, the path is prefix +
     * "teal.mp4" and the thumb is prefix + "thumbs/teal.webp".
     */
    private static final String HOST_VIDEOS = "http://ringtone-host.example/videos/Maa_Bhojpuri_Fullscreen_Video_Ringtone/";

    @Before
    public void setUp() throws Exception {
        Device.phone();
    }

    @After
    public void tearDown() {
        // A static field outlives a test. Without this reset, tests that run after the
        // refused-request test would send the empty id.
        OnlineVideoActivity.id = "Maa_Bhojpuri_Fullscreen_Video_Ringtone";
    }

    private static String prefs(String key) {
        // Reads the same "MyPrefs" file the activities write, and returns null when the key was
        // never stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void offlineGridListsTheBundledVideosAndATapOpensItsPreview() throws Exception {
        OfflineVideoActivity screen = Robolectric.buildActivity(OfflineVideoActivity.class).setup().get();
        final RecyclerView grid = screen.findViewById(R.id.rcvvid);
        // Three is the number of bundled videos the offline grid is expected to list.
        Device.until(() -> grid.getChildCount() == 3);
        // a store install adds the banner below the grid; the rows still show under the title bar
        for (int i = 0; i < 3; i++) {
            assertTrue(grid.getChildAt(i).getGlobalVisibleRect(new Rect()));
        }

        // Position 1 is the second bundled video, river.mp4. A value of 0 in from marks an offline
        // source.
        Device.tap(grid, 1);
        assertEquals("file:///android_asset/videos/river.mp4", prefs("tempvideouri"));
        assertEquals(0, DEV_ST_PreviewSet.from);
        assertEquals(DEV_ST_PreviewSet.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoPickedInTheDocumentPickerOpensItsPreview() {
        // from is set to 1 beforehand, so the later check for 0 proves the picker path sets it
        // rather than leaving an earlier value.
        DEV_ST_PreviewSet.from = 1;
        OfflineVideoActivity screen = Robolectric.buildActivity(OfflineVideoActivity.class).setup().get();
        // The handler is called directly with a null View, so it must not use its argument.
        screen.option(null);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/12")));
        assertEquals("content://media/external/video/media/12", prefs("tempvideouri"));
        assertEquals(0, DEV_ST_PreviewSet.from);
        assertEquals(DEV_ST_PreviewSet.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineGridOfAnInstallFromElsewhereShowsTheVideosWithoutAds() throws Exception {
        // With this flag off, no ad row is inserted, so the item count equals the number of
        // videos.
        Constant.isFromPlayStore = false;
        OnlineVideoActivity screen = Robolectric.buildActivity(OnlineVideoActivity.class).setup().get();
        final RecyclerView grid = screen.findViewById(R.id.rcvvid);
        Device.until(() -> grid.getAdapter() != null);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.pbar).getVisibility());
    }

    /**
     * The 2000dp-tall screen lets all seven rows be laid out as children at once. RecyclerView
     * only creates children for rows that fit, and the check for a child count of 7 depends on
     * this.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void onlineGridShowsTheHostsVideosWithAnAdRowAndATapOpensThePreview() throws Exception {
        // the ads load at once, before the list arrives
        OnlineVideoActivity screen = Robolectric.buildActivity(OnlineVideoActivity.class).setup().get();
        final RecyclerView grid = screen.findViewById(R.id.rcvvid);
        Device.until(() -> grid.getAdapter() != null && grid.getChildCount() == 7);
        assertEquals(View.GONE, screen.findViewById(R.id.pbar).getVisibility());
        // six videos, with an ad row spanning the grid after the first four
        assertEquals(7, grid.getAdapter().getItemCount());
        // The first four videos take positions 0 to 3, the ad takes position 4, and the videos
        // resume at 5. Six videos plus the ad give the seven items counted above.
        assertTrue(Device.shows(grid.getChildAt(4), "Sponsored"));
        // The ad row is wider than half the grid while a video cell is narrower. This shows that
        // the ad spans several columns of a grid with at least two columns.
        assertTrue(grid.getChildAt(4).getWidth() > grid.getWidth() / 2);
        assertTrue(grid.getChildAt(3).getWidth() < grid.getWidth() / 2);
        // The first row's thumbnail spinner must disappear, which shows its thumbnail finished
        // loading before the click.
        Device.until(() -> grid.getChildAt(0).findViewById(R.id.progThumb).getVisibility() == View.GONE);

        // Position 5 is the fifth video, teal. The click goes to the relvid view inside the row,
        // not to the row itself.
        grid.getChildAt(5).findViewById(R.id.relvid).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(DEV_ST_PreviewSet.class.getName(), preview.getComponent().getClassName());
        assertEquals("teal", preview.getStringExtra("title"));
        assertEquals(HOST_VIDEOS + "teal.mp4", preview.getStringExtra("path"));
        assertEquals(HOST_VIDEOS + "thumbs/teal.webp", preview.getStringExtra("thumb"));
        // A value of 1 marks an online source, against 0 for the offline paths above.
        assertEquals(1, DEV_ST_PreviewSet.from);
    }

    @Test
    public void onlineGridReportsARefusedRequestAndAMissingNetwork() throws Exception {
        // With an empty id the host is expected to refuse the request, which the screen reports as
        // "Network Error" and then hides the spinner.
        OnlineVideoActivity.id = "";
        final Activity refused = Robolectric.buildActivity(OnlineVideoActivity.class).setup().get();
        Device.until(() -> Device.shows(refused.getWindow().getDecorView(), "Network Error"));
        assertEquals(View.GONE, refused.findViewById(R.id.pbar).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen is expected to report the missing connection instead
        // of showing the list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(OnlineVideoActivity.class).setup().get();
        Device.until(() -> Device.shows(offline.getWindow().getDecorView(), "No Internet Connection"));
    }
}
