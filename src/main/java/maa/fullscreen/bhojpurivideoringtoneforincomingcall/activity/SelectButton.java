/*
 * Lets the user pick a call-button style from thumbnail images listed in the Constant.cthumbFolder
 * assets folder. onCreate sets fullscreen mode, adds a banner when Constant.isFromPlayStore is
 * true, and records the screen size. init then scales the toolbar views, fills a two-column grid
 * through populateThumb and attaches a tap listener. A tap stores the chosen thumbnail path and
 * its matching 0.png and 1.png images from Constant.callFolder/c<position> in shared preferences,
 * both as the active set and as the pending "temp" choice, then closes the screen.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.RVGridSpacing;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.RecyclerTouchListener;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter.CallAdapter;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

public class SelectButton extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    RecyclerView rcv;
    CallAdapter adapter;
    int width, height;
    ArrayList<String> tPath = new ArrayList<String>();
    SharedPreferences sharedPreferences;
    ImageView ivback;
    Context context;

    private AdView adView;
    @Override
    protected void onDestroy() {
        // adView is only non-null when initFBBanner ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void initFBBanner() {
        adView = new AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_button);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        rcv = (RecyclerView) findViewById(R.id.rcvcall);
        ivback = (ImageView) findViewById(R.id.back);

        if (Constant.isFromPlayStore) {
            initFBBanner();
        }

        // Read before init, because init derives every pixel size from them.
        width = getResources().getDisplayMetrics().widthPixels;
        height=getResources().getDisplayMetrics().heightPixels;
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        init();

    }

    private void init() {
        // Sizes come from a 1080-wide design with truncating division; a 720-px screen gives a 93
        // by 91 px button.
        ivback.getLayoutParams().width = width * 140 / 1080;
        ivback.getLayoutParams().height = width * 137 / 1080;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivback.getLayoutParams();
        layoutParams2.setMargins(width * 10 / 1080, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        layoutParams3.setMargins(0, height * 20 / 1920, 0, 0);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        rcv.setLayoutManager(new GridLayoutManager(context,2));
        int spacing = 40 * width / 1080;
        rcv.addItemDecoration(new RVGridSpacing(2, spacing, true));
        // Filled before the listener is attached; the listener reads tPath only when a tap
        // happens.
        populateThumb();
        rcv.addOnItemTouchListener(new RecyclerTouchListener(context, rcv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // tPath entries are relative to the assets root, so this prefix turns them into
                // asset URIs.
                String path = "file:///android_asset/"+tPath.get(position);

                // The grid position selects subfolder c<position>, so the thumbnail at index n
                // must correspond to folder c<n>. For example, position 2 gives .../c2/0.png for
                // green and .../c2/1.png for red.
                String g = "file:///android_asset/"+Constant.callFolder+"/c"+position+"/0.png";
                String r = "file:///android_asset/"+Constant.callFolder+"/c"+position+"/1.png";
                editor.putString(Constant.scall, path);
                editor.putString(Constant.cgreen, g);
                editor.putString(Constant.cred, r);
                // The same set is also the pending choice that DEV_ST_PreviewSet reads when a
                // video is set.
                editor.putString("temp" + Constant.scall, path);
                editor.putString("temp" + Constant.cgreen, g);
                editor.putString("temp" + Constant.cred, r);
                // commit() writes synchronously, so all six keys are stored together before
                // finish() closes the screen.
                editor.commit();
                finish();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }
    SharedPreferences.Editor editor;
    public void populateThumb() {
        // Cleared first so that calling this again does not append duplicate entries.
        tPath.clear();
        // Starts as an empty array, so if listing throws IOException the loop adds nothing and the
        // grid is empty.
        String[] thumblist = {};
        try {
            thumblist = getApplicationContext().getResources().getAssets().list(Constant.cthumbFolder);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            for (String bgs : thumblist) {
                tPath.add(Constant.cthumbFolder+"/" + bgs);
            }
        } catch (Exception e) {

        }


        try {
            // tPath is initialized at declaration and only cleared, so this check always passes.
            if (tPath != null) {

                adapter = null;
                adapter = new CallAdapter(context, tPath);
                rcv.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Lets the back arrow act like the system back key; no selection is saved on this path.
     */
    public void back(View v) {


        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}
