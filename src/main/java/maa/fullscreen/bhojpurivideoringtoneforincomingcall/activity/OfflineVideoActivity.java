/*
 * Shows a two-column grid of the video files bundled under the app's "videos" assets folder.
 * Tapping a video saves its asset URI in shared preferences under "tempvideouri" and opens
 * DEV_ST_PreviewSet. onCreate sets fullscreen mode and adds a banner when Constant.isFromPlayStore
 * is true. It then scales the toolbar views from the screen width, and init sets up the grid
 * before getVideos lists the assets and attaches the adapter. The class also holds a
 * document-picker launcher, whose picked video opens DEV_ST_PreviewSet as a tap does, and a
 * blocking form POST helper that returns the server's response body or null.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.RVGridSpacing;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.RecyclerTouchListener;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.Videos;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter.OfflineVideoAdapter;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineVideoActivity extends Activity {
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Sent as the "package" form field by getVideoList.
     */
    public static String id = "Maa_Bhojpuri_Fullscreen_Video_Ringtone";


    public static Uri videoUri;
    int height, width;
    TextView header;
    RecyclerView rcv;
    OfflineVideoAdapter adapter;
    ArrayList<String> bgPath = new ArrayList<String>();
    Context context;
    ImageView ivback, ivmore;
    ProgressBar pbar;
    public static int pos;
    public static boolean isLoaded;
    public static RelativeLayout ltrend;
    public static ArrayList<Videos> videos = new ArrayList<>();
    String pass = "YOUR_SERVER_PASSWORD";
    String homeUrl = "http://ringtone-host.example/videos/";
    /**
     * Both the assets subfolder that getVideos lists and the middle segment of every URI it
     * builds.
     */
    String assetFolder = "videos";
    String[] bglist;
    SharedPreferences sharedPreferences;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video);
        // Hides the status bar so the grid uses the whole screen height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        // The banner container stays empty unless this flag is set, and adView then stays null.
        if (Constant.isFromPlayStore) {
            initFBBanner();
        }

        rcv = (RecyclerView) findViewById(R.id.rcvvid);
        ivback = (ImageView) findViewById(R.id.back);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        // The size is read before forUI and init because both derive pixel sizes from it.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // forUI must run after the findViewById calls above, because it resizes ivback and would
        // throw on a null view.
        forUI();
        init();

    }

    private void forUI() {
        ltrend = (RelativeLayout) findViewById(R.id.mainll);
        // Sizes are scaled against a 1080-pixel-wide design with truncating integer division. On a
        // 720-px screen the button becomes 140*720/1080 = 93 px wide and 137*720/1080 = 91 px
        // tall.
        ivback.getLayoutParams().width = width * 140 / 1080;
        ivback.getLayoutParams().height = width * 137 / 1080;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivback.getLayoutParams();
        layoutParams2.setMargins(width * 10 / 1080, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        // The top margin is scaled from height against 1920, so a 1280-px tall screen gives
        // 20*1280/1920 = 13 px.
        layoutParams3.setMargins(0, height * 20 / 1920, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // adView is only created by initFBBanner, so it is null whenever the banner was skipped.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    // initialize banner ads
    private void initFBBanner() {
        adView = new AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    private void init() {
        // These are cleared here because getVideos rebuilds bglist, bgPath and adapter from
        // scratch.
        bglist = null;
        bgPath = null;
        adapter = null;
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        rcv.setLayoutManager(new GridLayoutManager(context, 2));
        // Gap between cells, scaled from 40 px at 1080 width; 720 px gives 40*720/1080 = 26 px.
        int spacing = 40 * width / 1080;
        // The first argument matches the two columns set on the GridLayoutManager above.
        rcv.addItemDecoration(new RVGridSpacing(2, spacing, true));
        getVideos();

    }

    SharedPreferences.Editor editor;

    public void getVideos() {

        try {
            // Returns the bare file names in assets/videos. On IOException bglist keeps the null
            // that init gave it.
            bglist = getApplicationContext().getResources().getAssets().list(assetFolder);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        bgPath = new ArrayList<String>();


        // The tap position indexes bgPath directly, so bgPath and the adapter's list must stay in
        // the same order.
        rcv.addOnItemTouchListener(new RecyclerTouchListener(OfflineVideoActivity.this, rcv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                SharedPreferences sp = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // commit() writes synchronously, so the value is stored before startActivity runs.
                editor.putString("tempvideouri", bgPath.get(position)).commit();

                // The static field is assigned before launch; this screen always passes 0.
                DEV_ST_PreviewSet.from = 0;
                Intent intent = new Intent(context, DEV_ST_PreviewSet.class);
                context.startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        try {
            for (String bgs : bglist) {
                bgPath.add("file:///android_asset/" + assetFolder + "/" + bgs);
            }
        } catch (Exception e) {

        }


        try {
            if (bgPath != null) {

                adapter = null;
                adapter = new OfflineVideoAdapter(OfflineVideoActivity.this, bgPath);
                rcv.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Opens the system document picker limited to video MIME types. Request code 22 tags the
     * result that comes back to this activity.
     */
    public void gVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 22);
    }

    /**
     * The View parameter lets this be bound from a layout's onClick attribute.
     */
    public void option(View v) {

        gVideo();
    }

    /**
     * A video picked in the document picker (request 22) goes to the preview as a tapped one does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == RESULT_OK) {
            editor.putString("tempvideouri", String.valueOf(data.getData())).commit();
            DEV_ST_PreviewSet.from = 0;
            startActivity(new Intent(context, DEV_ST_PreviewSet.class));
        }
    }

    public void back(View v) {

        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Blocking call: OkHttp's execute() runs on the calling thread, and Android rejects network
     * I/O on the main thread, so callers must run this on a worker thread. It posts the package
     * id, token and password as form fields. It returns the body on a 2xx status and null
     * otherwise; a non-2xx status is thrown and caught in the same try.
     */
    String getVideoList(String token) {

        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("package", id)
                .add("token", token)
                .add("password", pass)
                .build();
        Request request = new Request.Builder().url("https://ringtone-host.example/getvideostatus.php").post(formBody).build();

        try {
            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            } else {

                // string() reads the whole body into memory and closes it.
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

}
