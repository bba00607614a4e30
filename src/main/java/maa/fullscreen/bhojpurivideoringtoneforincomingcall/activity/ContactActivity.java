/*
 * Lists ringtone setups: a first row built from the global settings in the MyPrefs preferences,
 * followed by per-contact entries loaded from the database, shown in a RecyclerView through
 * ContactAdapter. remove takes a list position and, after a confirmation dialog, deletes that
 * entry from the database and from the adapter. openGallery lets the user pick an image whose URI
 * is stored in preferences before the activity returns RESULT_OK to its caller. The back button
 * and toolbar are sized from the screen width against a 1080-wide design, the toolbar's top margin
 * from the height against 1920.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter.ContactAdapter;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.database.DatabaseQueryClass;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

public class ContactActivity extends Activity {

    public static final String MyPREFERENCES = "MyPrefs";
    ContactAdapter adapter;
    ImageView back;
    GridView bgGrid;
    String[] bglist;
    int height;
    RelativeLayout toolbar;
    int width;
    String assetFolder = "theme";
    ArrayList<MyContact> contacts;
    ImageView gallery;
    private RecyclerView rcv;
    private DatabaseQueryClass databaseQueryClass = new DatabaseQueryClass(this);
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private boolean isPause = false;

    @Override
    protected void onPause() {
        super.onPause();

        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPause = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_theme);

        this.width = getResources().getDisplayMetrics().widthPixels;
        this.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.toolbar = findViewById(R.id.toolbar);
        this.back = findViewById(R.id.back);
        this.bglist = null;
        this.contacts = null;
        this.adapter = null;

        // Mode 0 is private mode; this is the same preference file the call preview reads.
        this.sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();

        populateGrid();
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setLayout();
    }

    public void populateGrid() {

        // Default accept and decline images in the assets folder, used when no button images have
        // been chosen.
        String cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
        String crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";
        String cgreen = sharedPreferences.getString(Constant.cgreen, cgd);
        String cred = sharedPreferences.getString(Constant.cred, crd);
        if (cgreen == null) {
            cgreen = cgd;
        }
        if (cred == null) {
            cred = crd;
        }
        this.rcv = findViewById(R.id.rcvcall);
        this.contacts = new ArrayList<>();
        // Row 0 always stands for the global setup, built from preference keys with an asset
        // theme, empty-string and style "0" defaults; the arguments are positional and must match
        // MyContact's constructor order.
        this.contacts.add(new MyContact("For all contacts", sharedPreferences.getString("bgThemePath", "file:///android_asset/theme/bg1.png"),cred,cgreen,sharedPreferences.getString("videouri", ""),sharedPreferences.getString(Constant.scall,""),null,sharedPreferences.getString("style", "0")));

        this.rcv.setHasFixedSize(true);
        rcv.setLayoutManager(new LinearLayoutManager(this));

        try {
            // Database rows follow from index 1 onward; if loading fails, only the global row is
            // shown.
            this.contacts.addAll(this.databaseQueryClass.getAllContacts());
        } catch (Exception e) {
        }
        try {
            if (this.contacts != null) {
                this.adapter = null;
                // contacts and the adapter are created anew on each call, so calling populateGrid
                // again rebuilds the list instead of appending to it.
                this.adapter = new ContactAdapter( this.contacts,this);
                this.rcv.setAdapter(this.adapter);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * position must be a valid index into contacts; the database row is matched by that entry's
     * number before the adapter drops the row.
     */
    public void remove(final int position) {
        // From API 21 on, the dialog uses the Material alert theme.
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(this);
        builder.setTitle("Delete entry").setMessage("Are you sure you want to delete this entry?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ContactActivity.this.databaseQueryClass.deleteContactByNumber(ContactActivity.this.contacts.get(position).number);
                ContactActivity.this.adapter.remove(position);
                dialog.dismiss();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.OPEN_DOCUMENT");
        // Request code 20 links the chooser's result to the check in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultdata) {
        super.onActivityResult(requestCode, resultCode, resultdata);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            Log.e("uriiiii", "" + resultdata.getData());
            // Stores the picked URI under tempbgThemePath and sets boolTheme; commit writes
            // synchronously, so the values are saved before finish.
            this.editor.putString("tempbgThemePath", String.valueOf(resultdata.getData()));
            this.editor.putBoolean("boolTheme", true);
            this.editor.commit();
            // -1 is RESULT_OK, which tells the calling screen that a new image was picked.
            setResult(RESULT_OK);
            finish();
        }
    }

    void setLayout() {
        // At width 720 the back button is 720*140/1080 = 93 wide and 720*137/1080 = 91 high; both
        // come from width, so it stays nearly square on any aspect ratio.
        this.back.getLayoutParams().width = (this.width * 140) / 1080;
        this.back.getLayoutParams().height = (this.width * 137) / 1080;
        ((RelativeLayout.LayoutParams) this.back.getLayoutParams()).setMargins((this.width * 10) / 1080, 0, 0, 0);
        ((RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams()).setMargins(0, (this.height * 20) / 1920, 0, 0);
    }
}
