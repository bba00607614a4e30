/*
 * Robolectric tests for the contacts list and the per-contact preview, run against a database
 * seeded in setUp and the fake phone that Device.phone builds. Each test creates an activity and
 * waits with Device.until for loading to finish. It then clicks views and checks the rows, the
 * next started intent, the stored contacts and the music stream volume. Device.phone runs before
 * the inserts because it resets process state, the DatabaseHelper singleton among it.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.ContactActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.DEV_ST_Preview;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.database.DatabaseQueryClass;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Seeds contacts before each test and reads them back afterwards to confirm what the screens
     * stored or deleted.
     */
    private DatabaseQueryClass database;

    @Before
    public void setUp() throws Exception {
        Device.phone();
        database = new DatabaseQueryClass(RuntimeEnvironment.getApplication());
        // First contact: every path set and style "1". Its number ends in the last ten digits of
        // Device.MOBILE, so the fake provider's lookup finds it and its row shows Device.NAME.
        database.insertContact("9876543210", "file:///android_asset/theme/bg3.png", "file:///android_asset/videos/night.mp4",
                "file:///android_asset/callbutton/c1/1.png", "file:///android_asset/callbutton/c1/0.png", "file:///android_asset/btnthumb/b.png", "1");
        // Second contact: only a video and style "0". The provider's lookup returns an empty
        // cursor for its number.
        database.insertContact("2025550147", null, "file:///android_asset/videos/river.mp4", null, null, null, "0");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheChoiceForAllThenEachContactsRowAndDeletesAfterAsking() throws Exception {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.rcvcall);
        // Three children are the header row for all contacts plus the two seeded contacts. The
        // rows appear only after until has idled the looper, which it repeats for up to 15 s.
        Device.until(() -> list.getChildCount() == 3);
        assertEquals("My Video Ringtone", text(list.getChildAt(0), R.id.name));
        assertEquals("For all contacts", text(list.getChildAt(0), R.id.number));
        // The header row keeps its delete control invisible, so the for-all entry offers no
        // delete.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.delete).getVisibility());
        assertEquals(Device.NAME, text(list.getChildAt(1), R.id.name));
        assertEquals("9876543210", text(list.getChildAt(1), R.id.number));

        // Clicking a contact's row starts the preview with that contact as the Serializable extra
        // "contact".
        list.getChildAt(1).findViewById(R.id.rrclick).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(DEV_ST_Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals("9876543210", ((MyContact) preview.getSerializableExtra("contact")).number);

        // Delete asks first, and the negative button must leave all three items in place.
        list.getChildAt(2).findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the dialog click posted to the main looper before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        // Confirming removes both the row and the record: two items remain (header and first
        // contact), and the database holds one contact.
        list.getChildAt(2).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(database.getContactByNumber("2025550147"));
        assertEquals(1, database.getAllContacts().size());
    }

    /**
     * Confirms a row's delete dialog and then idles the looper, so the removal has run before the
     * caller reads the list.
     */
    private static void delete(View row) {
        row.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowTheContactsPhotoAndActOnTheirOwnContactAfterADelete() throws Exception {
        // A third contact, also unknown to the provider, makes four rows, so a deletion in the
        // middle leaves a row after the removed one.
        database.insertContact("2025550199", null, "file:///android_asset/videos/night.mp4", null, null, null, "1");
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.rcvcall);
        Device.until(() -> list.getChildCount() == 4);
        final ImageView contactPhoto = list.getChildAt(1).findViewById(R.id.contact_image);
        // The photo comes from the stream Device.phone registered for CONTACT_ID; the wait ends
        // once Glide has set it.
        Device.until(() -> contactPhoto.getDrawable() instanceof GlideDrawable);

        // After index 1 is deleted, the second seeded contact sits at index 1. Its click must
        // carry that contact and not the deleted one, so a row acts on its current item rather
        // than its old position.
        delete(list.getChildAt(1));
        list.getChildAt(1).findViewById(R.id.rrclick).performClick();
        assertEquals("2025550147", ((MyContact) shadowOf(screen).getNextStartedActivity().getSerializableExtra("contact")).number);
        // Index 2 now holds the third contact. Removing it leaves the header and the second seeded
        // contact as the only stored record.
        delete(list.getChildAt(2));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, database.getAllContacts().size());
        assertEquals("2025550147", database.getAllContacts().get(0).number);
    }

    @Test
    public void previewGivesTheUsersVolumeBackAndMutesAsItsIconShowsWhenTheVideoCantPlay() {
        // Music volume starts at 4. While the preview is in the foreground the stream is expected
        // at its maximum; pausing, and later the full teardown, must put 4 back.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        ActivityController<DEV_ST_Preview> preview = Robolectric.buildActivity(DEV_ST_Preview.class,
                new Intent().putExtra("contact", database.getContactByNumber("9876543210"))).setup();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        preview.pause();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        preview.resume();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        preview.pause().stop().destroy();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // With vibrate on, a contact whose video cannot be played is expected to hide the video
        // layout, show the mute icon and leave the music stream at 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("vibrate", true).commit();
        MyContact missing = new MyContact("2025550147", null, null, null, "file:///android_asset/videos/missing.mp4", null, null, "1");
        Activity screen = Robolectric.buildActivity(DEV_ST_Preview.class, new Intent().putExtra("contact", missing)).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.videoLay).getVisibility());
        assertEquals(R.drawable.volume_mute, shadowOf(((ImageView) screen.findViewById(R.id.ivSound)).getDrawable()).getCreatedFromResId());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void previewShowsTheContactsCallScreenWithItsVideoCroppedAndMutesOnTap() throws Exception {
        // Preview of the fully set first contact: its name comes from the provider lookup and its
        // photo from the registered stream.
        MyContact contact = database.getContactByNumber("9876543210");
        Activity screen = Robolectric.buildActivity(DEV_ST_Preview.class,
                new Intent(RuntimeEnvironment.getApplication(), DEV_ST_Preview.class).putExtra("contact", contact)).setup().get();
        assertEquals(Device.NAME, ((TextView) screen.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("9876543210", ((TextView) screen.findViewById(R.id.numberTV)).getText().toString());
        final ImageView photo = screen.findViewById(R.id.photoIV);
        Device.until(() -> photo.getDrawable() instanceof GlideDrawable);

        ScalableVideoView video = screen.findViewById(R.id.video);
        // playing compares positions 200 ms apart, and cropped reports a 96×160 video and then
        // reads the view's scale.
        assertTrue(Device.playing(video));
        assertTrue(Device.cropped(video));

        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // Tapping the sound icon sets the music stream to 0 and swaps the icon to volume_mute.
        screen.findViewById(R.id.ivSound).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volume_mute, shadowOf(((ImageView) screen.findViewById(R.id.ivSound)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.decline).performClick();
        assertTrue(screen.isFinishing());
    }
}
