/*
 * Robolectric tests of the preview-and-set screen. An asset video, or one downloaded from the stub
 * host, is stored either for all callers in the "MyPrefs" preferences or for one picked contact in
 * the contact table, and the preview then opens with the result. DEV_ST_PreviewSet reads its
 * source from the static from field. These tests set it to 0 with preference keys for an asset
 * video and to 1 with intent extras for an online one, each time before building the screen. The
 * button set chosen on SelectButton beforehand shows up in what is stored.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.DEV_ST_Preview;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.DEV_ST_PreviewSet;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.SelectButton;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.database.DatabaseHelper;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.database.DatabaseQueryClass;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;

@RunWith(RobolectricTestRunner.class)
public class PreviewSetTest {

    private static final String VIDEO = "file:///android_asset/videos/river.mp4";
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Device.phone();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The preview of one of the app's own videos, as OfflineVideoActivity opens it.
     */
    private DEV_ST_PreviewSet offlinePreview() {
        // commit writes the temporary keys synchronously, so they are in place before the screen
        // reads them on creation.
        prefs.edit().putString("tempvideouri", VIDEO).putString("tempbgThemePath", "file:///android_asset/theme/bg2.png").commit();
        DEV_ST_PreviewSet.from = 0;
        DEV_ST_PreviewSet screen = Robolectric.buildActivity(DEV_ST_PreviewSet.class).setup().get();
        // 1100 ms of looper time lets the work the screen delayed at start run before the test
        // acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return screen;
    }

    /**
     * Folder the third button set is expected to store, 0.png as the green button and 1.png as the
     * red.
     */
    private static final String SET_C2 = "file:///android_asset/callbutton/c2/";

    /**
     * Settings → Call buttons → the third set, as the user chooses it before setting a video.
     */
    private static void chooseThirdButtonSet() throws Exception {
        SelectButton buttons = Robolectric.buildActivity(SelectButton.class).setup().get();
        final RecyclerView grid = buttons.findViewById(R.id.rcvcall);
        // Waiting for more than two cells makes sure index 2 exists before it is tapped.
        Device.until(() -> grid.getChildCount() > 2);
        Device.tap(grid, 2);
    }

    private static PopupWindow openSetPopup(DEV_ST_PreviewSet screen) {
        // The set icon opens a popup, read back as the latest popup window from the application's
        // shadow.
        screen.findViewById(R.id.ivSet).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static MyContact previewed(Activity screen) {
        // Consumes the next started intent, which must be the preview, and returns its contact.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DEV_ST_Preview.class.getName(), next.getComponent().getClassName());
        return (MyContact) next.getSerializableExtra("contact");
    }

    @Test
    public void appsOwnVideoPlaysAndIsSetForAllCallers() throws Exception {
        chooseThirdButtonSet();
        DEV_ST_PreviewSet screen = offlinePreview();
        assertTrue(Device.playing((ScalableVideoView) screen.findViewById(R.id.video)));
        assertEquals(View.GONE, screen.findViewById(R.id.ivthumb).getVisibility());

        // This click makes the stored style "1"; the single-contact test makes no such click first
        // and stores "0".
        screen.findViewById(R.id.ivButtons).performClick(); // full screen
        PopupWindow popup = openSetPopup(screen);
        assertTrue(popup.isShowing());
        int[] at = new int[2];
        popup.getContentView().getLocationOnScreen(at);
        Rect set = new Rect();
        screen.findViewById(R.id.ivSet).getGlobalVisibleRect(set);
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // The popup must fit within the screen width and sit above the set icon, its bottom at
        // most one pixel below the icon's top edge.
        assertTrue(at[0] >= 0 && at[0] + popup.getContentView().getWidth() <= width);
        assertTrue(at[1] >= 0 && at[1] + popup.getContentView().getHeight() <= set.top + 1 && set.top <= height);

        popup.getContentView().findViewById(R.id.ivSetAll).performClick();
        // Setting for all writes the video path, style, background copied from tempbgThemePath,
        // the third set's buttons and a call thumbnail to the preferences. It then opens the
        // preview and finishes.
        assertEquals(VIDEO, prefs.getString("videouri", null));
        assertEquals("1", prefs.getString("style", null));
        assertEquals("file:///android_asset/theme/bg2.png", prefs.getString("bgThemePath", null));
        assertEquals(SET_C2 + "0.png", prefs.getString("cgreen", null));
        assertEquals(SET_C2 + "1.png", prefs.getString("cred", null));
        assertEquals("file:///android_asset/btnthumb/c.png", prefs.getString("scall", null));
        MyContact all = previewed(screen);
        assertEquals(VIDEO, all.getVideourl());
        assertEquals("1", all.style);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlineVideoIsDownloadedWholeBeforeItIsSet() throws Exception {
        String path = "http://ringtone-host.example/videos/Maa_Bhojpuri_Fullscreen_Video_Ringtone/teal.mp4";
        DEV_ST_PreviewSet.from = 1;
        final DEV_ST_PreviewSet screen = Robolectric.buildActivity(DEV_ST_PreviewSet.class,
                new Intent().putExtra("title", "teal").putExtra("path", path)
                        .putExtra("thumb", "http://ringtone-host.example/videos/Maa_Bhojpuri_Fullscreen_Video_Ringtone/thumbs/teal.webp"))
                .setup().get();
        openSetPopup(screen).getContentView().findViewById(R.id.ivSetAll).performClick();
        // peek leaves the intent queued, so previewed can still consume it once the download has
        // finished.
        Device.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        File local = new File(Helper.getDownPath(screen), "teal.mp4");
        // An equal length to the source file in the stub hosts directory shows the whole file
        // arrived. The local name is the title plus ".mp4", and its absolute path is what gets
        // stored.
        assertEquals(new File(System.getProperty("stub.hosts.dir"), "videos/Maa_Bhojpuri_Fullscreen_Video_Ringtone/teal.mp4").length(), local.length());
        assertEquals(local.getAbsolutePath(), prefs.getString("videouri", null));
        assertEquals(local.getAbsolutePath(), previewed(screen).getVideourl());
    }

    /**
     * A failed download must toast "Network Error", open nothing, store no videouri and leave no
     * title.mp4 behind.
     */
    private void assertNotSet(String title, String path) throws Exception {
        DEV_ST_PreviewSet.from = 1;
        final DEV_ST_PreviewSet screen = Robolectric.buildActivity(DEV_ST_PreviewSet.class,
                new Intent().putExtra("title", title).putExtra("path", path)).setup().get();
        // Cleared first, so only a toast caused by this click can end the wait.
        ShadowToast.reset();
        openSetPopup(screen).getContentView().findViewById(R.id.ivSetAll).performClick();
        Device.until(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(prefs.getString("videouri", null));
        assertFalse(new File(Helper.getDownPath(screen), title + ".mp4").exists());
    }

    @Test
    public void aDownloadThatIsRefusedOrCutOffIsNotSetAndSaysSo() throws Exception {
        assertNotSet("gone", "http://ringtone-host.example/videos/Maa_Bhojpuri_Fullscreen_Video_Ringtone/gone.mp4");

        // a server that drops the connection after the first 1000 of 100000 bytes
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket client = server.accept()) {
                // The request is read once before replying. Leaving the try closes the socket, so
                // the client gets 1000 of the 100000 promised bytes and then end of stream.
                client.getInputStream().read(new byte[8192]);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.getOutputStream().write(new byte[1000]);
            } catch (IOException ignored) {
                // the test then times out
            }
        }).start();
        try {
            assertNotSet("cut", "http://localhost:" + server.getLocalPort() + "/cut.mp4");
        } finally {
            // Closing in finally frees the port even when the assertion fails; an accept still
            // waiting then throws and its thread ends.
            server.close();
        }
    }

    private static void pickContact(DEV_ST_PreviewSet screen, long contactId) {
        // Setting for one contact starts ACTION_PICK. The result carries a contacts URI ending in
        // the id, which Device's provider answers.
        openSetPopup(screen).getContentView().findViewById(R.id.ivSetIndividual).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId))));
    }

    @Test
    public void videoIsSetForOnePickedContactByTheLastTenDigitsOfItsMobile() throws Exception {
        chooseThirdButtonSet();
        DEV_ST_PreviewSet screen = offlinePreview();
        // For CONTACT_ID the stored number is the last ten of MOBILE's twelve digits and the name
        // is Device.NAME. Style is "0" because full screen was not chosen.
        pickContact(screen, Device.CONTACT_ID);
        MyContact row = previewed(screen);
        assertEquals("9876543210", row.number);
        assertEquals(Device.NAME, row.name);
        assertEquals(VIDEO, row.getVideourl());
        assertEquals("0", row.style);
        // The button paths are checked straight in the contact table row for that number.
        try (Cursor buttons = DatabaseHelper.getInstance(screen).getReadableDatabase().rawQuery(
                "SELECT buttongreen, buttonred, scall FROM contact WHERE number = ?", new String[]{"9876543210"})) {
            assertTrue(buttons.moveToFirst());
            assertEquals(SET_C2 + "0.png", buttons.getString(0));
            assertEquals(SET_C2 + "1.png", buttons.getString(1));
            assertEquals("file:///android_asset/btnthumb/c.png", buttons.getString(2));
        }

        // a second choice for the same number updates its row
        DEV_ST_PreviewSet again = offlinePreview();
        // Full screen this time, so the updated row's style becomes "1" while the table still
        // holds one contact.
        again.findViewById(R.id.ivButtons).performClick();
        pickContact(again, Device.CONTACT_ID);
        assertEquals("1", previewed(again).style);
        assertEquals(1, new DatabaseQueryClass(again).getAllContacts().size());
    }

    @Test
    public void aShortOrMissingMobileNumberIsRefused() {
        DEV_ST_PreviewSet screen = offlinePreview();
        // Contact 8 has too short a number and contact 9 has none. Each pick must toast "Invalid
        // Number", open nothing and store nothing.
        pickContact(screen, 8);
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pickContact(screen, 9);
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(new DatabaseQueryClass(screen).getAllContacts().isEmpty());
    }
}
