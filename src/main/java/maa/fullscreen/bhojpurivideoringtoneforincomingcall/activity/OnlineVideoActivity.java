/*
 * Fetches a remote list of videos and shows it in a two-column grid, with native ads mixed in when
 * they load. getVideos checks connectivity and gets a Firebase instance-ID token, then starts
 * OkHttpAync. Its doInBackground posts the token through getVideoList, and onPostExecute parses
 * the JSON into the static videos list. The grid's adapter is attached from the NativeAdsManager
 * listener: when ads load (before or after the list) it wraps VideoAdapter in FBNativeAdAdapter,
 * and on an ad error, or when no ads are asked for, it uses VideoAdapter alone. Every failure path
 * hides the progress bar and shows a Snackbar on ltrend, so forUI must set ltrend before getVideos
 * runs.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.RVGridSpacing;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.Videos;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter.VideoAdapter;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.fbnativeadadapter.FBNativeAdAdapter;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineVideoActivity extends Activity {
    public static final String MyPREFERENCES = "MyPrefs";
    public static String id = "Maa_Bhojpuri_Fullscreen_Video_Ringtone";


    public static Uri videoUri;
    int height, width;
    TextView header;
    RecyclerView rcv;
    VideoAdapter adapter;
    ArrayList<String> bgPath = new ArrayList<String>();
    Context context;
    ImageView ivback, ivmore;
    ProgressBar pbar;
    public static int pos;
    /**
     * Set to true once a response has been parsed, even if it held no posts.
     */
    public static boolean isLoaded;
    public static RelativeLayout ltrend;
    /**
     * Static, so it is shared by every instance of this activity; each successful parse clears it
     * and refills it.
     */
    public static ArrayList<Videos> videos = new ArrayList<>();
    String pass = "YOUR_SERVER_PASSWORD";
    String homeUrl = "http://ringtone-host.example/videos/";
    String assetFolder = "thumb";
    String[] bglist;
    SharedPreferences sharedPreferences;
    private AdView adView;
    private ProgressDialog dialog;
    private InterstitialAd interstitialAd;
    private NativeAdsManager mNativeAdsManager;
    String placement_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotheme);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        placement_id = getString(R.string.facebook_native);
        // Asks the manager for up to 5 ads. The manager is always created, but ads are requested
        // only when Constant.isFromPlayStore is true.
        mNativeAdsManager = new NativeAdsManager(this, placement_id, 5);
        if (Constant.isFromPlayStore) {
            mNativeAdsManager.loadAds();
        }

        rcv = (RecyclerView) findViewById(R.id.rcvvid);
        ivback = (ImageView) findViewById(R.id.back);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // Must run before init, because getVideos may show a Snackbar on ltrend, which forUI
        // assigns.
        forUI();


        init();


    }

    private void forUI() {
        ltrend = (RelativeLayout) findViewById(R.id.mainll);
        ivback.getLayoutParams().width = width * 140 / 1080;
        ivback.getLayoutParams().height = width * 137 / 1080;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivback.getLayoutParams();
        layoutParams2.setMargins(width * 10 / 1080, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        // A height-based margin scaled against 1920: on a 1280-px tall screen it is 20*1280/1920 =
        // 13 px.
        layoutParams3.setMargins(0, height * 20 / 1920, 0, 0);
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

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Builds the interstitial in every case but only requests an ad when Constant.isFromPlayStore
     * is true.
     */
    private void initFulScreenAd() {

        interstitialAd = new InterstitialAd(this,getResources().getString(R.string.facebook_fullscreen));
        if (Constant.isFromPlayStore) {
            interstitialAd.loadAd();
        }

    }

    /**
     * Kept as a field because onAdsLoaded passes the same layout manager to enableSpanRow and sets
     * it on the grid again.
     */
    GridLayoutManager lm;

    private void init() {
        bglist = null;
        bgPath = null;
        adapter = null;
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        lm = new GridLayoutManager(this, 2);
        rcv.setLayoutManager(lm);

        // Cell gap of 40 px at 1080 width; a 720-px screen gives 26 px.
        int spacing = 40 * width / 1080;
        rcv.addItemDecoration(new RVGridSpacing(2, spacing, true));
        getVideos();

    }


    /**
     * Runs getVideoList on a background thread and handles its result on the main thread, where
     * touching the views is allowed.
     */
    private class OkHttpAync extends AsyncTask<Object, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {
            // params[0] is the Firebase token; the string concatenation turns the Object into a
            // String, so a null token would be sent as "null".
            return getVideoList("" + params[0]);

        }

        //json parsing
        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            if (data != null) {
                try {
                    // Expects an object whose "data" object holds a "posts" array, each post
                    // having "file_name" and "filesize". If "data" is missing or not an object,
                    // getJSONObject throws JSONException, which the catch below reports as Network
                    // Error.
                    JSONObject obj = new JSONObject(data);
                    JSONObject dataarray = obj.getJSONObject("data");
                    if (dataarray != null) {
                        // Cleared only after "data" parsed, so a malformed response before this
                        // point leaves the previous list intact.
                        videos.clear();
                        JSONArray videosarray = dataarray.getJSONArray("posts");
                        for (int i = 0; i < videosarray.length(); i++) {
                            JSONObject vDetails = videosarray.getJSONObject(i);
                            String name = vDetails.getString("file_name");
                            String size = vDetails.getString("filesize");
                            // Takes the text between the last slash and the last dot, so
                            // "clips/song.mp4" gives "song". The name must have a dot after its
                            // last slash for the substring bounds to be valid.
                            String fileName = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));
                            videos.add(new Videos(fileName, name, size));
                        }

                        // videos is a non-null static list, so this branch always runs after a
                        // parse, even with zero posts.
                        if (videos != null) {
                            isLoaded = true;
                            adapter = null;
                            adapter = new VideoAdapter(OnlineVideoActivity.this, videos);
                            // The grid gets no adapter until one of these callbacks runs, and the
                            // progress bar stays visible until then.
                            NativeAdsManager.Listener listener = new NativeAdsManager.Listener() {
                                @Override
                                public void onAdsLoaded() {
                                    if (this == null) {
                                        return;
                                    }
                                    // Wraps the video adapter so the ad adapter can place native
                                    // ads from the same manager among the videos. enableSpanRow
                                    // receives lm, the grid's layout manager.
                                    FBNativeAdAdapter fbNativeAdAdapter =FBNativeAdAdapter.Builder.with(placement_id,adapter)
                                            .adItemInterval(4).adFrequancy(4).setNativeAdsManager(mNativeAdsManager)
                                            .enableSpanRow(lm)
                                            .build();

                                    rcv.setLayoutManager(lm);
                                    rcv.setAdapter(fbNativeAdAdapter);
                                    rcv.getAdapter().notifyDataSetChanged();
                                    pbar.setVisibility(View.GONE);
                                }
                                @Override
                                public void onAdError(AdError adError) {
                                    // On an ad failure the plain list is shown so the videos still
                                    // appear without ads.
                                    pbar.setVisibility(View.GONE);
                                    try {
                                        adapter = new VideoAdapter(OnlineVideoActivity.this, videos);
                                        rcv.setAdapter(adapter);
                                    } catch (Exception e) {

                                    }

                                }
                            };
                            mNativeAdsManager.setListener(listener);
                            // Without an ad request, or with ads loaded before the list, no
                            // callback comes: the listener is run here.
                            if (!Constant.isFromPlayStore) {
                                listener.onAdError(null);
                            } else if (mNativeAdsManager.isLoaded()) {
                                listener.onAdsLoaded();
                            }
                        } else {
                            pbar.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached only when getJSONObject returns null for "data".
                        Snackbar snackbar = Snackbar
                                .make(ltrend, "Network Error", Snackbar.LENGTH_SHORT);
                        pbar.setVisibility(View.GONE);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    Snackbar snackbar = Snackbar
                            .make(ltrend, "Network Error", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    pbar.setVisibility(View.GONE);
                }
            } else {
                // A null result means getVideoList got a non-2xx status or an IOException.
                pbar.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(ltrend, "Network Error", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }

    public void getVideos() {
        // getting firebase token to send with the api request
        if (isNetworkAvailable()) {
            pbar.setVisibility(View.VISIBLE);
            // Firebase must be initialized before FirebaseInstanceId.getInstance() is called.
            FirebaseApp.initializeApp(context);
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    // A new task is created each time because an AsyncTask instance can only be
                    // executed once.
                    new OnlineVideoActivity.OkHttpAync().execute(instanceIdResult.getToken());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    pbar.setVisibility(View.GONE);
                    // LENGTH_INDEFINITE keeps this message on screen until it is dismissed or
                    // replaced.
                    Snackbar snackbar = Snackbar.make(ltrend, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                }
            });
        } else {
            Snackbar snackbar = Snackbar.make(ltrend, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }

    }

    SharedPreferences.Editor editor;

    public void gVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(Intent.createChooser(intent, "Select Video"), 22);
    }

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
     * Called here only from OkHttpAync.doInBackground, so the blocking execute() runs off the main
     * thread. It returns the raw JSON body on a 2xx status and null on a non-2xx status or an I/O
     * failure.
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

                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * True only when there is an active network that reports itself as connected. It is checked
     * once, before the token request, and not again before the POST.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
