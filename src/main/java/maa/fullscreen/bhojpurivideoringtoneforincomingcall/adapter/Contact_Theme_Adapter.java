/*
 * Shows a list of contacts, one row each, for a list widget: the row holds the stored phone
 * number, the display name found in the phone's contacts and the contact's photo, or a bundled
 * default icon when there is none. getView drives both lookups for every row it binds, through
 * getContactName and retrieveContactPhoto, and each of them queries the contacts provider's
 * phone-lookup URI. It then sizes the row and its two circular images as fractions of the screen,
 * scaled from a 1080x1920 reference layout. The queries and the bitmap decoding run on the thread
 * that binds the row.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;

public class Contact_Theme_Adapter extends BaseAdapter {
    LayoutInflater inflater = null;
    ArrayList<MyContact> myContacts;
    private Context mContext;
    private String title[];
    private String theme_num[];

    public Contact_Theme_Adapter(Context mContext, ArrayList<MyContact> myContacts) {
        this.mContext = mContext;
        this.myContacts = myContacts;


        // The inflater is fetched once here and reused for every row that getView has to create.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return myContacts.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the MyContact, so a caller that
        // needs the contact must index myContacts with it.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row view is reused as it is, and a fresh one is inflated only when none is
        // passed in.
        if (convertView == null)
            vi = inflater.inflate(R.layout.contact_theme_adapter, null);
        LinearLayout main_layout = vi.findViewById(R.id.main_lay);
        TextView number = vi.findViewById(R.id.number);
        TextView name = vi.findViewById(R.id.name);
        CircularImageView image_contact = vi.findViewById(R.id.contact_image);
        CircularImageView theme = vi.findViewById(R.id.theme);

        number.setText(myContacts.get(position).number);
        // The name is looked up again on every bind, and "Unknown" shows when nothing in the
        // contacts matches.
        name.setText(getContactName(myContacts.get(position).number, mContext));

        Bitmap icon= retrieveContactPhoto(mContext,myContacts.get(position).number);
        image_contact.setImageBitmap(icon);


        // Multiply before dividing so integer division loses at most one pixel; on a 720x1280
        // screen the row is 720*1030/1080 = 686 wide and 1280*170/1920 = 113 high, with top margin
        // 1280*10/1920 = 6 and right margin 1280*4/1920 = 2, the right margin being scaled from
        // the height.
        RelativeLayout.LayoutParams rel_main = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 1030 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 170 / 1920);
        rel_main.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rel_main.setMargins(0, mContext.getResources().getDisplayMetrics().heightPixels * 10 / 1920, mContext.getResources().getDisplayMetrics().heightPixels * 4 / 1920, 0);
        main_layout.setLayoutParams(rel_main);

        // On a 720x1280 screen this gives 720*120/1080 = 80 by 1280*120/1920 = 80, so the image is
        // square only on screens with a 9:16 ratio.
        RelativeLayout.LayoutParams rel_image = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 120 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        rel_image.addRule(RelativeLayout.CENTER_IN_PARENT);
        image_contact.setLayoutParams(rel_image);

        // Same size and centring as the contact image, so the theme image sits exactly over it in
        // the same parent.
        RelativeLayout.LayoutParams rel_theme = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 120 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        rel_theme.addRule(RelativeLayout.CENTER_IN_PARENT);
        theme.setLayoutParams(rel_theme);

        return vi;
    }


    /**
     * Uri.encode keeps characters such as '+' or '#' in the number from breaking the URI path, and
     * PhoneLookup matches the number against stored numbers in any format; only the first row's
     * name is used, and "Unknown" is returned when the cursor is null or empty.
     */
    public String getContactName(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName = "Unknown";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }

        return contactName;
    }

    public static Bitmap retrieveContactPhoto(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};

        Cursor cursor =
                contentResolver.query(
                        uri,
                        projection,
                        null,
                        null,
                        null);

        if (cursor != null) {
            // The loop overwrites contactId on each row, so when several contacts share the
            // number, the last row's ID is the one used.
            while (cursor.moveToNext()) {
                contactId =
                        cursor.getString(
                                cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }

        // The default icon is decoded first and is replaced only when a photo stream is found for
        // the contact.
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.profile_icon);

        if (contactId != null) {
            try {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));

                if (inputStream != null) {
                    photo = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return photo;
    }

    /**
     * Delegates to ThumbnailUtils, where type is a thumbnail-kind constant such as MINI_KIND; it
     * returns null when no frame can be taken from the file.
     */
    public Bitmap createThumbnailFromPath(String filePath, int type) {

        return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }
}
