package maa.fullscreen.bhojpurivideoringtoneforincomingcall.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.Serializable;

/**
 * One call-screen setup: the number it is for, its theme, button images, video and style ("0" fit,
 * "1" full screen). It travels between screens as the "contact" extra, so it keeps no Context.
 */
public class MyContact implements Serializable {

    public String name;
    public String number;
    public long contactid;
    public String style;
    private final String theme;
    private final String buttonred;
    private final String buttongreen;
    private final String videourl;
    private final String scall;

    /**
     * With a Context, name and contactid are looked up in the contacts provider by phone number;
     * with null they stay unset.
     */
    public MyContact(String number, String theme, String buttonred, String buttongreen, String videourl, String scall, Context context, String style) {
        this.number = number;
        this.theme = theme;
        this.buttonred = buttonred;
        this.buttongreen = buttongreen;
        this.videourl = videourl;
        this.scall = scall;
        this.style = style;
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactid = cursor.getLong(0);
                    name = cursor.getString(1);
                }
                cursor.close();
            }
        }
    }

    public String getTheme() {
        return theme;
    }

    public String getVideourl() {
        return videourl;
    }
}
