/*
 * Lets the user pick a background theme, either from the images in the "theme" asset folder or
 * from a system document picker. The pick is written to the "MyPrefs" preferences under
 * "tempbgThemePath" with a synchronous commit. The activity then returns RESULT_OK to its caller
 * and finishes. The assets appear in a two-column grid sized against a 1080 px reference width. A
 * banner ad is added only when the splash screen flagged a store install.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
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
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter.ThemeAdapter;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

public class ThemeActivity extends Activity {


    public static final String MyPREFERENCES = "MyPrefs";
    ImageView back;
    GridView bgGrid;
    ThemeAdapter adapter;
    String[] bglist;
    ArrayList<String> bgPath;
    SharedPreferences sharedPreferences;
    RelativeLayout toolbar;
    SharedPreferences.Editor editor;
    ImageView gallery;
    String assetFolder = "theme";
    int width, height;
    private AdView adView;
    private RecyclerView rcv;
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
    protected void onDestroy() {
        // adView exists only when initFBBanner ran, so the null check covers non-store installs.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Needs the layout to be set first, because it adds the banner to banner_container inside it.
     */
    private void initFBBanner() {
        adView = new AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        // Screen size is read before populateGrid and setLayout, which both scale from it.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        back = (ImageView) findViewById(R.id.back);
        if (Constant.isFromPlayStore) {
            initFBBanner();
        }

        bglist = null;
        bgPath = null;
        adapter = null;

        // The editor is created before the grid gets its tap listener, which writes through it.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        populateGrid();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setLayout();
    }

    /**
     * Builds "theme/<name>" paths in the order that AssetManager.list returns them. The tap
     * listener and the adapter share this same bgPath list, so a tap position maps directly to the
     * stored path.
     */
    public void populateGrid() {
        rcv = (RecyclerView) findViewById(R.id.rcvcall);
        bgPath = new ArrayList<String>();
        rcv.setLayoutManager(new GridLayoutManager(this, 2));
        int spanCount = 2;
        // Gap between cells scales with width: 40 px at 1080, and 720*40/1080 = 26 px at 720.
        int spacing = (width * 40) / 1080;
        boolean includeEdge = true;
        rcv.addItemDecoration(new RVGridSpacing(spanCount, spacing, includeEdge));
        try {
            // If listing fails, bglist stays null. The loop below then throws inside its try, and
            // the grid ends up empty.
            bglist = getApplicationContext().getResources().getAssets()
                    .list(assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        rcv.addOnItemTouchListener(new RecyclerTouchListener(ThemeActivity.this,
                rcv, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                editor.putString("tempbgThemePath",
                        "file:///android_asset/" + bgPath.get(position));
                // commit() writes synchronously, so the caller sees the new value as soon as this
                // activity finishes.
                editor.commit();
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        try {
            for (String imgName : bglist) {
                String path = assetFolder + "/" + imgName;
                bgPath.add(path);
            }
        } catch (Exception e) {

        }

        try {
            if (bgPath != null) {
                adapter = null;
                adapter = new ThemeAdapter(ThemeActivity.this, bgPath);
                rcv.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request code 20 here must equal the code that onActivityResult checks for.
     */
    public void openGallery() {

        Intent intent;
        int PICK_IMAGE_REQUEST = 20;

        intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.OPEN_DOCUMENT");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int PICK_IMAGE_REQUEST = 20;
        // Only a successful result for code 20 is handled. A cancelled picker leaves the
        // preferences and the activity as they were.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {

            Log.e("uriiiii", "" + data.getData());
            // Saves the picked content URI as a string and sets "boolTheme" to true, which a tap
            // on a bundled asset does not do.
            editor.putString("tempbgThemePath",
                    String.valueOf(data.getData()));
            editor.putBoolean("boolTheme", true);
            editor.commit();
            setResult(RESULT_OK);
            finish();

        }

    }

    /**
     * Resizes the existing layout params in place during onCreate, before the first layout pass.
     * The back button's left margin is 10 px at 1080 and 6 px at 720. The toolbar's top margin is
     * 20 px at a height of 1920 and 13 px at 1280.
     */
    void setLayout() {
        // Sizes are relative to a 1080 px width. At 1080 the button is 140x137, and at 720 it is
        // 93x91. The toolbar's top margin below scales the height against 1920.
        back.getLayoutParams().width = (width * 140) / 1080;
        back.getLayoutParams().height = (width * 137) / 1080;
        ((RelativeLayout.LayoutParams) back.getLayoutParams()).setMargins((width * 10) / 1080, 0, 0, 0);


        ((RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams()).setMargins(0, (height * 20) / 1920, 0, 0);
    }
}
