/*
 * Static helpers that make the Robolectric runtime look like a phone and let tests wait on and
 * inspect its views. Every test class calls phone first in setUp. It marks a store install,
 * registers the Contacts provider and a photo stream for CONTACT_ID, and gives media a 1000 ms
 * duration. It also drops the Glide and DatabaseHelper singletons kept from an earlier test and
 * ensures the stub host process is listening. The other helpers drive or read views by running the
 * main looper.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.database.DatabaseHelper;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

/**
 * What a phone gives the app, set up through Robolectric: installed from the store, a contacts
 * provider with a contact's photo, media that MediaPlayer can prepare, the two hosts the code calls
 * (stubs/hosts/StubHosts.java, started once) and fresh process state for each test.
 */
public final class Device {

    /**
     * Name the provider returns for a matching lookup; tests compare it with the text the screens
     * show.
     */
    public static final String NAME = "Asha Verma";
    /**
     * Number the provider reports for CONTACT_ID. Stripped to its twelve digits, its last ten
     * decide which looked-up numbers match.
     */
    public static final String MOBILE = "+91 98765-43210";
    public static final long CONTACT_ID = 7;

    private Device() {
    }

    public static void phone() throws Exception {
        // The installer name and Constant.isFromPlayStore both mark a store install, so the app's
        // installer check and the flag agree.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        Constant.isFromPlayStore = true;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The bytes are read once, relative to the working directory. Each open gets a fresh
        // stream over them, so every load sees the whole image.
        final byte[] photo = Files.readAllBytes(Paths.get("src/main/assets/theme/bg1.png"));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, CONTACT_ID),
                        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY), () -> new ByteArrayInputStream(photo));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Dropping Glide's singleton makes the next load build one for this test's application,
        // not reuse the previous test's.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Setting the static instance field to null drops the helper kept from an earlier test.
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        startHosts();
    }

    /**
     * Runs the main looper until the condition holds, while background work (AsyncTask, OkHttp,
     * Glide) finishes on its own threads.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock because background threads run in real time. Each pass idles
        // the main looper, checks the condition, then sleeps 20 ms; an exception from the
        // condition ends the wait at once.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Whether the video view's player is running: its position moves as time passes (a looping
     * video starts over).
     */
    public static boolean playing(ScalableVideoView video) {
        // Positions are sampled 200 ms of looper time apart, for example 100 then 300. Any
        // difference counts as playing, including a wrap of the 1000 ms video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int position = video.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return video.getCurrentPosition() != position;
    }

    /**
     * Whether the video fills the view (crop) rather than showing whole (fit), once the player
     * reports the video's size as a device's player does.
     */
    public static boolean cropped(ScalableVideoView video) {
        // After a 96×160 size report, crop enlarges one axis above 1 and keeps the other at 1 or
        // more, while fit would shrink one below 1. The 0.001 margins absorb rounding, and a view
        // of the same 3:5 shape gets 1 and 1 and reports false.
        video.onVideoSizeChanged(null, 96, 160);
        Matrix matrix = new Matrix();
        video.getTransform(matrix);
        float[] m = new float[9];
        matrix.getValues(m);
        return Math.min(m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y]) >= 0.999f && Math.max(m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y]) > 1.001f;
    }

    /**
     * Taps the row at index of a RecyclerView laid out on screen, as a finger would.
     */
    public static void tap(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The row's coordinates are relative to the list, so the events land in its space. UP
        // follows DOWN 50 ms later at the same point, so the list sees a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Whether a text view showing text is in the view tree under root.
     */
    public static boolean shows(View root, String text) {
        // A match needs the exact text and isShown, which also requires every ancestor to be
        // visible; failing that, the search goes depth-first through the children.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * synchronized so two callers cannot both start a server. If something accepts a connection on
     * local port 443 within 500 ms, the method returns and reuses hosts started earlier in this
     * JVM.
     */
    private static synchronized void startHosts() throws Exception {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return;
        } catch (Exception notRunning) {
            // started below
        }
        // Needs the stub.hosts.dir and stub.hosts.keystore system properties. The source file runs
        // from two directories above the hosts directory, with the keystore path as its argument.
        File dir = new File(System.getProperty("stub.hosts.dir"));
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/hosts/StubHosts.java",
                System.getProperty("stub.hosts.keystore")).directory(dir.getParentFile().getParentFile()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Blocks for the server's first output line. Error output is merged in, so a start-up
        // failure shows in the exception message.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (!"stub hosts ready".equals(line)) {
            throw new IllegalStateException("stub hosts did not start: " + line);
        }
    }

    /**
     * The contacts provider of the phone: a contact with a mobile number, matched by its last ten
     * digits as a phone matches numbers.
     */
    public static class Contacts extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor;
            String path = uri.getPath();
            if (path.startsWith("/phone_lookup/")) {
                String[] columns = projection != null ? projection : new String[]{"_id", "display_name", "photo_uri"};
                cursor = new MatrixCursor(columns);
                // Numbers match by ending: a looked-up number ending in MOBILE's last ten digits
                // matches whatever its prefix. One differing in any of those digits gets an empty
                // cursor.
                if (digits(uri.getLastPathSegment()).endsWith(digits(MOBILE).substring(2))) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = columns[i].equals("_id") ? CONTACT_ID : columns[i].equals("display_name") ? NAME : null;
                    }
                    cursor.addRow(row);
                }
            } else if (path.startsWith("/data/phones")) {
                // contact 8 has a short mobile number, contact 9 none
                cursor = new MatrixCursor(new String[]{"data1"});
                if (String.valueOf(CONTACT_ID).equals(selectionArgs[0])) {
                    cursor.addRow(new Object[]{MOBILE});
                } else if ("8".equals(selectionArgs[0])) {
                    cursor.addRow(new Object[]{"555-0100"});
                }
            } else {
                // A URI ending in an id, such as a picked contact's, returns that last segment as
                // its _id.
                cursor = new MatrixCursor(new String[]{"_id"});
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
            }
            return cursor;
        }

        private static String digits(String number) {
            return number.replaceAll("[^0-9]", "");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
