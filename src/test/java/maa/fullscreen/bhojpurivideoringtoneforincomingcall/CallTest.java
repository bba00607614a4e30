/*
 * Robolectric tests of the incoming-call path. Phone-state broadcasts drive MyReceiver, which
 * starts or stops CallerService and blinks the torch. CallerService is also built directly, to
 * check its overlay window, its sound handling, its accept and decline buttons and how it gives
 * back the audio settings. Each test starts from the "MyPrefs" flags and static fields set in
 * setUp. The Choreographer is paused, so only idleFor moves time. The last test checks that Call's
 * answer and dismiss reach TelecomManager and TelephonyManager.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.SettingsActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.database.DatabaseQueryClass;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.FlashHelper;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Device.phone();
        // frames wait for the clock rather than move it, so the torch's 300 ms steps are counted exactly
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // commit writes synchronously, so the receiver sees these values on the first broadcast.
        // inCall and flash both on is the baseline that single tests change.
        prefs.edit().putBoolean("inCall", true).putBoolean("flash", true).commit();
        // These are static and outlive a single test in the same JVM, so each test resets them.
        SettingsActivity.call = false;
        FlashHelper.isFlashOn = false;
    }

    private void phoneState(String state, String number) {
        // The intent carries the state and the incoming_number extra. idle() runs the receiver on
        // the main looper before the caller asserts anything.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedService() {
        // Each call takes one started service off the queue, so a later call sees only services
        // started since. It gives null when there are none.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void ringingStartsTheOverlayAndBlinksTheTorchUntilTheCallIsTaken() {
        // The number is passed through with its country code and separators unchanged.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91 98765-43210");
        assertEquals(CallerService.class.getName(), startedService());
        assertEquals("+91 98765-43210", MyReceiver.incomingNumber);
        assertTrue(FlashHelper.isFlashOn);
        // The torch flips every 300 ms: on at the ring, off after 300 ms, on again after 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(FlashHelper.isFlashOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(FlashHelper.isFlashOn);

        // the same call rings again: nothing starts twice
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91 98765-43210");
        // Null here means the repeated RINGING started no second service.
        assertNull(startedService());

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // Going off-hook stops CallerService.
        assertEquals(CallerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // 900 ms covers three blink steps; the torch stays off, so blinking ended with the
        // off-hook state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(FlashHelper.isFlashOn);
    }

    @Test
    public void aCallWaitingDuringAnotherCallIsLeftAloneUntilThePhoneIsIdle() {
        // An outgoing call and then OFFHOOK put the phone in a call, so the RINGING that follows
        // is a waiting call and starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91 98765-43210");
        assertNull(startedService());

        // After IDLE the next ring counts as a new call. With flash now off, the service starts
        // but the torch stays dark.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        prefs.edit().putBoolean("flash", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91 98765-43210");
        assertEquals(CallerService.class.getName(), startedService());
        assertFalse(FlashHelper.isFlashOn);
    }

    @Test
    public void withTheCallerScreenOffNothingHappens() {
        // With inCall off, neither the service nor the torch starts.
        prefs.edit().putBoolean("inCall", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91 98765-43210");
        assertNull(startedService());
        assertFalse(FlashHelper.isFlashOn);
    }

    private View overlay(String number) {
        // Set before create, which is when the overlay built for this number is checked.
        MyReceiver.incomingNumber = number;
        ServiceController<CallerService> service = Robolectric.buildService(CallerService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The newest window is taken, so each call gets the window its own service just added.
        View overlay = views.get(views.size() - 1);
        // The controller rides on the view's tag so a test can later get or destroy the service
        // that owns this overlay.
        overlay.setTag(service);
        return overlay;
    }

    @Test
    public void overlayShowsTheCallersOwnRowElseTheChoiceForAll() {
        // The row is stored under the bare 10-digit number with style "1", while the global style
        // in prefs is "0".
        new DatabaseQueryClass(app).insertContact("9876543210", "file:///android_asset/theme/bg3.png", "file:///android_asset/videos/night.mp4",
                "file:///android_asset/callbutton/c1/1.png", "file:///android_asset/callbutton/c1/0.png", "file:///android_asset/btnthumb/b.png", "1");
        prefs.edit().putString("videouri", "file:///android_asset/videos/river.mp4").putString("style", "0").commit();

        View known = overlay("+91 98765-43210");
        assertEquals(Device.NAME, ((TextView) known.findViewById(R.id.nameTV)).getText().toString());
        // The number is shown as it came in, not in the stored 10-digit form.
        assertEquals("+91 98765-43210", ((TextView) known.findViewById(R.id.numberTV)).getText().toString());
        assertTrue(Device.playing(known.findViewById(R.id.video)));
        // A ring from "+91 98765-43210" finds the row for "9876543210", and that row's style "1"
        // makes the video cropped.
        assertTrue(Device.cropped(known.findViewById(R.id.video)));

        View unknown = overlay("+1 202 555 0147");
        assertEquals("Unknown", ((TextView) unknown.findViewById(R.id.nameTV)).getText().toString());
        assertTrue(Device.playing(unknown.findViewById(R.id.video)));
        // A number with no row plays the global video, and the prefs' style "0" leaves it
        // uncropped.
        assertFalse(Device.cropped(unknown.findViewById(R.id.video)));
    }

    @Test
    public void overlayMutesOnTapAndDeclineClosesIt() {
        prefs.edit().putString("videouri", "file:///android_asset/videos/river.mp4").commit();
        View overlay = overlay("+91 98765-43210");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The first tap drops the music stream to 0. The second raises it to its maximum, not to
        // the level it had before.
        overlay.findViewById(R.id.ivSound).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        overlay.findViewById(R.id.ivSound).performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        overlay.findViewById(R.id.decline).performClick();
        // Idling 300 ms lets the decline steps queued on the main looper hide incomingLay and stop
        // the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, overlay.findViewById(R.id.incomingLay).getVisibility());
        CallerService service = ((ServiceController<CallerService>) overlay.getTag()).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theEndOfTheCallGivesBackTheUsersRingerModeAndVolumes() {
        prefs.edit().putString("videouri", "file:///android_asset/videos/river.mp4").commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The user's own settings before the call: vibrate mode, ring volume 3, music volume 5.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View overlay = overlay("+91 98765-43210");
        // While the overlay plays, the ringer is silent and the music stream is at its maximum.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(Device.playing(overlay.findViewById(R.id.video)));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ((ServiceController<CallerService>) overlay.getTag()).destroy();
        // Destroying the service puts back each saved value: ringer mode, ring volume and music
        // volume.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void acceptPressesTheHeadsetButtonOfTheTelecomSession() throws Exception {
        final List<KeyEvent> pressed = new ArrayList<>();
        MediaController telecom = new MediaSession(app, "call").getController();
        // The package name makes this controller look like the call's session, the one accept is
        // checked against.
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        // the telecom session's end of the binder: records the key events it is sent
        Field binder = MediaController.class.getDeclaredField("mSessionBinder");
        binder.setAccessible(true);
        Class<?> type = binder.getType();
        // Each binder call is scanned for KeyEvent arguments. Methods that return boolean answer
        // true, so a key send reports success; all others return null.
        binder.set(telecom, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof KeyEvent) {
                    pressed.add((KeyEvent) arg);
                }
            }
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
        // Registered with the shadow MediaSessionManager so the active sessions include it.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(telecom);
        View overlay = overlay("+91 98765-43210");
        overlay.findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Accept must send a HEADSETHOOK press as a down event followed by an up event, and the
        // test waits until both are recorded.
        Device.until(() -> pressed.size() == 2);
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, pressed.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, pressed.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, pressed.get(1).getAction());
        assertEquals(View.GONE, overlay.findViewById(R.id.incomingLay).getVisibility());
    }

    @Test
    public void callHelperAnswersAndEndsThroughTheTelecomAndTelephonyServices() {
        final List<String> done = new ArrayList<>();
        // Anonymous subclasses replace the system services, so each call is recorded and never
        // reaches a real call.
        shadowOf(app).setSystemService(Context.TELECOM_SERVICE, new TelecomManager(app) {
            @Override
            public void acceptRingingCall() {
                done.add("answered");
            }
        });
        shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, new TelephonyManager(app) {
            @Override
            public boolean endCall() {
                done.add("ended");
                return true;
            }
        });
        Call.getInstance().answer();
        Call.getInstance().dismiss();
        // The order is checked too: answer reaches acceptRingingCall before dismiss reaches
        // endCall.
        assertEquals(2, done.size());
        assertEquals("answered", done.get(0));
        assertEquals("ended", done.get(1));
    }
}
