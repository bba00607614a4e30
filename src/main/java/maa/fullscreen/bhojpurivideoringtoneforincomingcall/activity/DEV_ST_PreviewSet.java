/*
 * Plays a chosen video in a loop over a selectable background theme, then applies it as the call
 * screen for every caller or for one picked contact. The static from flag picks the source: 0
 * reads a stored temporary URI, any other value takes title, path and thumb extras and prefers a
 * local copy under external storage when one exists. option() may show an interstitial first, then
 * either writes shared preferences for all contacts or, once the contact picker returns and the
 * number is normalized, inserts or updates a DatabaseQueryClass row keyed by that number. When
 * download is still 0 the file is first fetched by VideoDownloader through startDownload. Every
 * apply path ends in gotoMain, which opens DEV_ST_Preview with a MyContact and finishes this
 * activity.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.ExampleCardPopup;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.Helper;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.database.DatabaseQueryClass;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.AnimationView;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Also acts as the listener for AnimationView, swapping realContentView and mAnimationView
 * visibility around its open and close animations.
 */
public class DEV_ST_PreviewSet extends Activity implements AnimationView.OnViewAnimationDrawableListener {


    /**
     * Static, so it outlives this instance; init sets it to true when launched with extras and
     * nothing in this class resets it. On apply it chooses between storing only videouri with
     * alvideo true, or storing the uri under both videouri and coloruri with isColor true.
     */
    public static boolean isDef;
    /**
     * Read once in init: 0 selects the "tempvideouri" preference, any other value reads the title,
     * path and thumb intent extras.
     */
    public static int from;
    /**
     * Set in onPause so onResume restarts playback only after a real pause, not on the first
     * resume after onCreate.
     */
    boolean isPause = false;
    /**
     * Created in the field initializer with this activity as its context; rows are looked up and
     * written by the normalized 10-digit number held in num.
     */
    private DatabaseQueryClass databaseQueryClass = new DatabaseQueryClass(this);
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ScalableVideoView videoView;
    String uri;
    Context context;
    ImageView ivback, themeBG, ivSetRingtone, ivFullScreen, ivSetings, ivSelectTheme, ivthumb;
    String title;
    Typeface tf;
    boolean isFullScreen = false;
    /**
     * The picked contact's mobile number; onActivityResult strips separators and keeps its last 10
     * characters before insert() uses it as the database key.
     */
    String num;
    /**
     * cgd and crd hold the default asset paths for the green and red call buttons and serve as
     * fallbacks when the "temp" button keys are absent.
     */
    String contactnum, crd, cgd, thumb;
    String[] contactnums;
    private Uri uriContact;
    private String contactID;
    /**
     * Display size in pixels; forUI scales every control against a 1080-pixel-wide design using
     * these values.
     */
    int height, width;
    private int current_position;
    /**
     * The user's music volume, which the preview changes while it shows and gives back on pause.
     */
    private int userMusicVolume;
    RelativeLayout videoLay;
    /**
     * Tells the post-download code which apply branch to run once the file exists: true writes the
     * all-contacts preferences, false writes a database row for num.
     */
    private boolean isForAll = false;
    Cursor c = null;
    boolean firsttime = true;
    int k;
    private AudioManager audioManager;

    /**
     * Remote source of the video, taken from the "path" extra and handed to VideoDownloader as its
     * URL.
     */
    String path;
    /**
     * 1 means uri already points at something playable and apply can proceed directly; the default
     * 0 means applying must first go through startDownload.
     */
    int download;
    private ProgressDialog dialog;
    Snackbar snack;
    /**
     * Shared by option and onBackPressed; each shows it only when loaded and continues its work in
     * onAdClosed, otherwise it continues at once. Each call replaces the previous ad listener.
     */
    InterstitialAd interstitialAd;
    private View realContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.video_set);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        // Requested at the start of onCreate so the ad has the whole preview time to load before
        // the user taps set or back.
        loadInterstitial();

        videoView = findViewById(R.id.video);
        videoLay = findViewById(R.id.videoLay);
        ivthumb = findViewById(R.id.ivthumb);
        themeBG = findViewById(R.id.themeBG);
        ivback = findViewById(R.id.ivback);
        ivSetings = findViewById(R.id.ivSettings);
        ivSetRingtone = findViewById(R.id.ivSet);
        // Opens the apply popup anchored next to this button.
        ivSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option(v);

            }
        });

        ivFullScreen = findViewById(R.id.ivButtons);
        ivSelectTheme = findViewById(R.id.ivSelctTheme);
        // Starts on the regular-screen icon to match isFullScreen being false.
        ivFullScreen.setImageResource(R.drawable.regular_screen);

        // Must be read before forUI, which sizes views from these two values.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);

            }

        });

        ivSetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DEV_ST_PreviewSet.this, SettingsActivity.class));
            }

        });

        ivSelectTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent thi = new Intent(DEV_ST_PreviewSet.this, ThemeActivity.class);

                // Request code 11 is handled in onActivityResult, which reloads the background
                // through setTheme when the theme screen returns RESULT_OK.
                startActivityForResult(thi, 11);
            }
        });

        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between FIT_CENTER, which shows the whole video, and CENTER_CROP, which
                // fills the view and crops the edges. The resulting isFullScreen is later saved as
                // style "1" or "0" and passed to MyContact and the database.
                if (isFullScreen) {
                    ivFullScreen.setImageResource(R.drawable.regular_screen);
                    videoView.setScalableType(ScalableType.FIT_CENTER);
                    videoView.invalidate();

                } else {
                    ivFullScreen.setImageResource(R.drawable.full_screen);
                    videoView.setScalableType(ScalableType.CENTER_CROP);
                    videoView.invalidate();

                }
                isFullScreen = !isFullScreen;
            }
        });
        // forUI needs the views found above; init must come after them because it starts the video
        // and loads the theme into these views.
        forUI();

        init();


    }

    /**
     * The ad unit id is always set, but loadAd runs only when Constant.isFromPlayStore is true;
     * otherwise isLoaded stays false and every ad branch falls through to its direct path.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        if (Constant.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    @Override
    protected void onResume() {

        // Only after a pause: seeks the player to its current position and starts it again, since
        // onPause left it paused.
        if (isPause) {
            isPause = false;
            if (videoView != null) {
                videoView.seekTo(current_position = videoView.getCurrentPosition());
                videoView.start();
            }
            userMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sharedPreferences.getBoolean("vibrate", false) ? 0 : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Saves the position and pauses, gives the user's music volume back, then flags isPause so
        // onResume knows to restart playback.
        if (videoView != null) {
            current_position = videoView.getCurrentPosition();
            videoView.pause();
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userMusicVolume, 0);
        isPause = true;
        super.onPause();
    }

    /**
     * Both realContentView and mAnimationView are assigned only in setAnimView, so these four
     * callbacks assume it has already run. While an animation runs only the animation view is
     * visible; when it ends the real content is shown again.
     */
    @Override
    public void onAnimationDrawableOpenStart() {
        realContentView.setVisibility(View.GONE);
        mAnimationView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationDrawableOpenEnd() {
        realContentView.setVisibility(View.VISIBLE);
        mAnimationView.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationDrawableCloseStart() {
        realContentView.setVisibility(View.GONE);
        mAnimationView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationDrawableCloseEnd() {
        realContentView.setVisibility(View.VISIBLE);
        mAnimationView.setVisibility(View.GONE);


    }

    /**
     * Inflates pop_window and stacks it in a full-size FrameLayout with an AnimationView on top
     * that draws that same content and reports its animation events back to this activity.
     * initialDraw runs last, after both views are in the frame and the listener is set.
     */
    private void setAnimView() {
        realContentView = getLayoutInflater().inflate(R.layout.pop_window, null);

        //将显示的内容区域放到FrameLayout根布局中
        FrameLayout decorView = new FrameLayout(this);
        decorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        realContentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        decorView.addView(realContentView);

        mAnimationView = new AnimationView(this);
        // Forces software rendering for the animation view's layer.
        ViewCompat.setLayerType(mAnimationView, ViewCompat.LAYER_TYPE_SOFTWARE, null);

        mAnimationView.setLayoutParams(realContentView.getLayoutParams());

        mAnimationView.setDrawView(realContentView);

        mAnimationView.setOnViewAnimationDrawableListener(this);

        decorView.addView(mAnimationView);

        FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(realContentView.getMeasuredWidth(),
                realContentView.getMeasuredHeight());
        mAnimationView.setLayoutParams(LayoutParams);

        mAnimationView.initialDraw();


    }

    private AnimationView mAnimationView;

    /**
     * Sizes are scaled from a 1080-pixel-wide design, multiplying before dividing so integer
     * division truncates only once. On a 720-pixel-wide screen the back icon becomes 720*140/1080
     * = 93 wide and 720*137/1080 = 91 high.
     */
    private void forUI() {

        ivback.getLayoutParams().width = width * 140 / 1080;
        ivback.getLayoutParams().height = width * 137 / 1080;
        ((RelativeLayout.LayoutParams) ivback.getLayoutParams()).setMargins(width * 10 / 1080, 0, 0, 0);

        ivSetings.getLayoutParams().width = width * 140 / 1080;
        ivSetings.getLayoutParams().height = width * 137 / 1080;
        ((RelativeLayout.LayoutParams) ivSetings.getLayoutParams()).setMargins(0, 0, width * 10 / 1080, 0);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) findViewById(R.id.rrHeader).getLayoutParams();

        // Vertical spacing scales with screen height instead; at a height of 1920 the header top
        // margin is 1920*20/1080 = 35.
        rl.setMargins(0, height * 20 / 1080, 0, 0);

        ivSetRingtone.getLayoutParams().width = width * 243 / 1080;
        // The set button is a square of 243/1080 of the width, exactly 243 pixels on a 1080-wide
        // screen, with right and bottom margins of 40 and 50 in the same units.
        ivSetRingtone.getLayoutParams().height = width * 243 / 1080;
        ((RelativeLayout.LayoutParams) ivSetRingtone.getLayoutParams()).setMargins(0, 0, width * 40 / 1080, width * 50 / 1080);

        ivFullScreen.getLayoutParams().width = width * 140 / 1080;
        ivFullScreen.getLayoutParams().height = width * 137 / 1080;
        ((RelativeLayout.LayoutParams) ivFullScreen.getLayoutParams()).setMargins(0, 0, width * 10 / 1080, 0);

        ivSelectTheme.getLayoutParams().width = width * 140 / 1080;
        ivSelectTheme.getLayoutParams().height = width * 137 / 1080;
        ((RelativeLayout.LayoutParams) ivSelectTheme.getLayoutParams()).setMargins(0, 0, width * 10 / 1080, 0);

    }

    /**
     * Chooses the video source, schedules its preparation, makes it loop, sets the music volume
     * and loads the background theme. It relies on forUI having run and on the views already found
     * in onCreate.
     */
    public void init() {

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // A stored temporary URI is treated as already playable, so download is set to 1 and
        // applying never downloads.
        if (from == 0) {
            uri = null;
            uri = sharedPreferences.getString("tempvideouri", null);
            download = 1;
        } else {
            uri = null;
            // Extras supply the video; the thumbnail stays visible until the player reports it is
            // prepared.
            title = getIntent().getStringExtra("title");
            path = getIntent().getStringExtra("path");
            thumb = getIntent().getStringExtra("thumb");
            isDef = true;
            ivthumb.setVisibility(View.VISIBLE);

            // Both listener callbacks return true, which tells Glide the event is handled;
            // onResourceReady sets the drawable itself, and on failure the thumbnail view keeps
            // whatever it had.
            Glide.with(context)
                    .load(thumb)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            ivthumb.setImageDrawable(resource);
                            ivthumb.invalidate();
                            return true;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                            return true;
                        }
                    })
                    .into(ivthumb);

            // Plays straight from the remote path unless a local copy is found below.
            uri = path;
            // Local copies live in a hidden folder, "." followed by the app name, at the root of
            // external storage; mkdirs does nothing when it already exists. A title "song" maps to
            // <external>/.<app_name>/song.mp4.
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "." + getResources().getString(R.string.app_name));
            f.mkdirs();

            String fileUri = f.getAbsolutePath() + File.separator + title + ".mp4";
            File file = new File(fileUri);
            // A local copy marks the video as downloaded and plays from disk; without one,
            // download stays 0, so applying goes through startDownload.
            if (file.exists()) {
                download = 1;
                uri = file.getAbsolutePath();
            }

        }

        Log.e("uriii", uri);
        try {
            if (uri.contains("android_asset")) {
                videoView.setAssetData(uri.replace("file:///android_asset/", ""));

            } else
                videoView.setDataSource(this, Uri.parse(uri));

            // Preparation runs one second later on the main thread's Handler; the inner catch only
            // sees exceptions thrown synchronously by prepare.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoView.prepare(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                // With the "vibrate" preference on, the music stream is muted;
                                // otherwise it is set to its maximum. The thumbnail is then hidden
                                // and playback starts.
                                if (sharedPreferences.getBoolean("vibrate", false))
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                else
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

                                ivthumb.setVisibility(View.GONE);

                                videoView.start();

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarting on completion makes the preview loop until the activity leaves.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        // Default button images from the c0 set inside Constant.callFolder.
        cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
        crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";

        sharedPreferences.getString("temp" + Constant.cgreen, cgd);
        sharedPreferences.getString("temp" + Constant.cred, crd);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Keeps the user's music volume, then sets the stream straight away as the prepared
        // callback above does: muted when "vibrate" is set, else at maximum.
        userMusicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, sharedPreferences.getBoolean("vibrate", false) ? 0 : am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        // Loads the pending background theme, or stores and loads the default one.
        setTheme();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public PopupWindow pwindow;

    /**
     * Moves the llAnim view beside the set button and anchors an ExampleCardPopup to it, offering
     * either one contact or all contacts.
     */
    public void option(View v) {

        final ExampleCardPopup popup = new ExampleCardPopup(this);

        // Places llAnim at the set button's right edge and top, so the popup opens next to the
        // button.
        findViewById(R.id.llAnim).setX(ivSetRingtone.getX() + ivSetRingtone.getWidth());
        findViewById(R.id.llAnim).setY(ivSetRingtone.getY());
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showOnAnchor(findViewById(R.id.llAnim), 1, 4, true);

        ImageView ivSetIndividual = popup.getContentView().findViewById(R.id.ivSetIndividual);
        ImageView ivSetAll = popup.getContentView().findViewById(R.id.ivSetAll);

        // Opens the system contact picker with request code 789, which onActivityResult handles.
        // When an ad is loaded the picker opens only after the ad is closed.
        ivSetIndividual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

                            startActivityForResult(intent, 789);
                        }
                    });

                    interstitialAd.show();
                } else {

                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

                    startActivityForResult(intent, 789);
                }

            }
        });

        // Applies the previewed video and the pending theme and button choices to every caller,
        // after the ad closes when one is loaded.
        ivSetAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                popup.dismiss();

                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            // Copies each pending "temp" choice into the key that holds the active
                            // setting, using the default buttons and the btnthumb a.png call image
                            // when nothing is pending.
                            editor.putString("bgThemePath", sharedPreferences.getString("tempbgThemePath", null)).commit();
                            editor.putString(Constant.cgreen, sharedPreferences.getString("temp" + Constant.cgreen, cgd)).commit();
                            editor.putString(Constant.cred, sharedPreferences.getString("temp" + Constant.cred, crd)).commit();
                            editor.putString(Constant.scall, sharedPreferences.getString("temp" + Constant.scall, "file:///android_asset/btnthumb/a.png")).commit();

                            // An undownloaded video is fetched first; isForAll must be set before
                            // startDownload so that the download's completion applies to all
                            // contacts rather than writing a database row.
                            if (download == 0) {
                                isForAll = true;
                                startDownload();
                            } else {
                                // isDef true stores the uri only as videouri with alvideo on;
                                // otherwise it is also stored as coloruri and isColor is switched
                                // on instead.
                                if (isDef) {
                                    editor.putString("videouri", uri);
                                    Log.e("videouri", uri);
                                    editor.putBoolean("alvideo", true);
                                    editor.putBoolean("isColor", false);
                                    editor.commit();
                                } else {
                                    editor.putString("videouri", uri);
                                    editor.putString("coloruri", uri);
                                    Log.e("coloruri", uri);
                                    editor.putBoolean("isColor", true);
                                    editor.putBoolean("alvideo", false);
                                    editor.commit();
                                }
                                setResult(RESULT_OK);
                                Toast.makeText(DEV_ST_PreviewSet.this, "Video is set Sucessfully", Toast.LENGTH_SHORT).show();


                                // These locals shadow the fields with the same default asset paths
                                // and serve as fallbacks for the active button keys.
                                String cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
                                String crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";

                                String greendrawable = sharedPreferences.getString(Constant.cgreen, cgd);
                                String reddrawable = sharedPreferences.getString(Constant.cred, crd);

                                editor.putString("style", isFullScreen == true ? "1" : "0");
                                editor.commit();

                                // The contact handed to DEV_ST_Preview carries the label "For all
                                // contacts", the active theme (bg1 by default), the button images,
                                // the video uri and style "1" for full screen or "0".
                                MyContact contact = new MyContact("For all contacts", sharedPreferences.getString("bgThemePath", "file:///android_asset/theme/bg1.png"), reddrawable != null ? reddrawable : crd, greendrawable != null ? greendrawable : cgd,
                                        uri, sharedPreferences.getString(Constant.scall, ""), null, isFullScreen ? "1" : "0");

                                gotoMain(contact);

                            }
                        }
                    });
                    interstitialAd.show();
                } else {

                    // The same steps as in onAdClosed above, run at once because no ad is loaded.
                    editor.putString("bgThemePath", sharedPreferences.getString("tempbgThemePath", null)).commit();
                    editor.putString(Constant.cgreen, sharedPreferences.getString("temp" + Constant.cgreen, cgd)).commit();
                    editor.putString(Constant.cred, sharedPreferences.getString("temp" + Constant.cred, crd)).commit();
                    editor.putString(Constant.scall, sharedPreferences.getString("temp" + Constant.scall, "file:///android_asset/btnthumb/a.png")).commit();

                    if (download == 0) {
                        isForAll = true;
                        startDownload();
                    } else {
                        if (isDef) {
                            editor.putString("videouri", uri);
                            Log.e("videouri", uri);
                            editor.putBoolean("alvideo", true);
                            editor.putBoolean("isColor", false);
                            editor.commit();
                        } else {
                            editor.putString("videouri", uri);
                            editor.putString("coloruri", uri);
                            Log.e("coloruri", uri);
                            editor.putBoolean("isColor", true);
                            editor.putBoolean("alvideo", false);
                            editor.commit();
                        }
                        setResult(RESULT_OK);
                        Toast.makeText(DEV_ST_PreviewSet.this, "Video is set Sucessfully", Toast.LENGTH_SHORT).show();


                        String cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
                        String crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";

                        String greendrawable = sharedPreferences.getString(Constant.cgreen, cgd);
                        String reddrawable = sharedPreferences.getString(Constant.cred, crd);

                        editor.putString("style", isFullScreen == true ? "1" : "0");
                        editor.commit();

                        MyContact contact = new MyContact("For all contacts", sharedPreferences.getString("bgThemePath", "file:///android_asset/theme/bg1.png"), reddrawable != null ? reddrawable : crd, greendrawable != null ? greendrawable : cgd,
                                uri, sharedPreferences.getString(Constant.scall, ""), null, isFullScreen ? "1" : "0");

                        gotoMain(contact);

                    }

                }
            }
        });
    }

    /**
     * Routes the back button through onBackPressed so both exits share the ad logic.
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When an ad is loaded the activity finishes only after the ad closes; otherwise it
        // finishes at once.
        if (interstitialAd.isLoaded()) {

            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {

                    finish();
                }
            });

            interstitialAd.show();
        } else {

            finish();
        }
    }

    /**
     * Applies the choice to the single contact in num. An undownloaded video goes through
     * startDownload with isForAll false, so the database branch runs once the file exists.
     * Otherwise it inserts a row when none exists for num and updates it if one does.
     */
    void insert() {
        if (download == 0) {
            isForAll = false;
            startDownload();
        } else {
            try {

                if (databaseQueryClass.getContactByNumber(num) == null) {
                    databaseQueryClass.insertContact(num, sharedPreferences.getString("tempbgThemePath", null), uri, sharedPreferences.getString("temp" + Constant.cred, crd), sharedPreferences.getString("temp" + Constant.cgreen, cgd),
                            sharedPreferences.getString("temp" + Constant.scall, "file:///android_asset/btnthumb/a.png"), isFullScreen ? "1" : "0");
                } else {
                    databaseQueryClass.updateContact(num, sharedPreferences.getString("tempbgThemePath", null), uri, sharedPreferences.getString("temp" + Constant.cred, crd), sharedPreferences.getString("temp" + Constant.cgreen, cgd), sharedPreferences.getString("temp" + Constant.scall, "file:///android_asset/btnthumb/a.png"), isFullScreen ? "1" : "0");
                }

            } catch (Exception e) {
                // A failed insert or update only shows a toast; the code still reads the row back
                // and leaves the screen.
                Toast.makeText(getApplicationContext(), "Invalid Number", Toast.LENGTH_SHORT).show();
            }

            // Reads the row back so DEV_ST_Preview gets the values as stored in the database.
            MyContact s = databaseQueryClass.getContactByNumber(num);
            gotoMain(s);
        }
    }

    /**
     * Resolves the picked contact URI in two queries: first the contact's _ID, then the first
     * phone number of mobile type for that ID. A contact with only non-mobile numbers leaves num
     * null.
     */
    private void retrieveContactNumber() {
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {

            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        // The contact ID is bound through the placeholder, while TYPE_MOBILE is an integer
        // constant joined straight into the selection.
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE +
                        " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                new String[]{contactID},
                null);

        String mobnumber = null;
        if (cursorPhone.moveToFirst()) {
            mobnumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursorPhone.close();
        num = mobnumber;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 789 is the contact picker; its data URI identifies the chosen contact.
        if (requestCode == 789 && resultCode == RESULT_OK) {

            uriContact = data.getData();
            retrieveContactNumber();
            // contact without a mobile number
            if (num == null) {
                Toast.makeText(this, "Invalid Number", Toast.LENGTH_SHORT).show();
                return;
            }
            // Strips spaces, hyphens and parentheses, then keeps the last 10 characters. "+1 (555)
            // 123-4567" becomes "+15551234567", 12 characters, and then "5551234567", so a country
            // code and plus sign are dropped; anything under 10 characters is rejected.
            num = num.replace(" ", "");
            num = num.replace("-", "");
            num = num.replace("(", "");
            num = num.replace(")", "");

            if (num.length() == 10) {
                insert();
            } else if (num.length() > 10) {
                num = num.substring(num.length() - 10);
                insert();
            } else {
                Toast.makeText(this, "Invalid Number", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // 11 is the theme picker; setTheme reloads the pending background it saved.
            setTheme();
        }
    }

    /**
     * Downloads the URL in params[0] to the file path in params[1] on a background thread and
     * reports (bytes so far, total) pairs as progress. The Boolean result is true only when the
     * whole body arrived (all of Content-Length, when the server sends one); onPostExecute applies
     * the file only then, and otherwise deletes what was written.
     */
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {
        private File mediaFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A modal, non-cancelable dialog keeps the user on this screen until the download
            // finishes.
            dialog = new ProgressDialog(DEV_ST_PreviewSet.this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient();

            String urlPro = strings[0];

            Request request = new Request.Builder().url(urlPro).get().build();

            Call call = client.newCall(request);

            try {
                Response response = call.execute();

                // Only HTTP 200 or 201 proceed; any other status returns false before a file is
                // created.
                if (response.code() == 200 || response.code() == 201) {

                    InputStream inputStream = null;
                    OutputStream output = null;

                    try {

                        inputStream = response.body().byteStream();

                        byte[] fileReader = new byte[4096];

                        // OkHttp reports -1 when the server sends no length; the body then ends
                        // at the end of the stream.
                        long fileSize = response.body().contentLength();
                        long fileSizeDownloaded = 0;

                        // FileOutputStream creates the file or overwrites an existing one at the
                        // given path.
                        mediaFile = new File(strings[1]);
                        output = new FileOutputStream(mediaFile);
                        publishProgress(0L, fileSize);
                        while (true) {

                            int read = inputStream.read(fileReader);

                            // End of stream: output is flushed and closed, then the total is
                            // compared with the expected size, so 5,000,000 bytes against a
                            // Content-Length of 5,000,000 returns true.
                            if (read == -1) {
                                output.flush();
                                output.close();
                                return fileSize == -1 || fileSizeDownloaded == fileSize;
                            }

                            output.write(fileReader, 0, read);

                            fileSizeDownloaded += read;

                            publishProgress(fileSizeDownloaded, fileSize);

                            // Cancellation is checked after each 4 KB chunk has been written.
                            if (isCancelled()) {
                                return false;
                            }

                        }
                    } catch (IOException e) {

                        return false;
                    } finally {
                        // The response input stream and the file are closed on every exit from the
                        // copy, normal or by exception.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    }
                } else {

                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }


        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (dialog != null)
                dialog.dismiss();

            // A failed or cut-off download is not applied: its partial file is deleted so a later
            // try downloads it again, and the user is told.
            if (!aBoolean) {
                if (mediaFile != null) {
                    mediaFile.delete();
                }
                Toast.makeText(DEV_ST_PreviewSet.this, "Network Error", Toast.LENGTH_SHORT).show();
            } else if (mediaFile != null && mediaFile.exists()) {
                uri = mediaFile.getAbsolutePath();

                // gotoMain calls finish, which does not stop this method, so the style preference
                // written after it is still committed.
                if (isForAll) {
                    editor.putString("bgThemePath", sharedPreferences.getString("tempbgThemePath", null)).commit();

                    if (isDef) {
                        editor.putString("videouri", uri);
                        Log.e("videouri", uri);
                        editor.putBoolean("alvideo", true);
                        editor.putBoolean("isColor", false);
                        editor.commit();
                    } else {
                        editor.putString("videouri", uri);
                        editor.putString("coloruri", uri);
                        Log.e("coloruri", uri);
                        editor.putBoolean("isColor", true);
                        editor.putBoolean("alvideo", false);
                        editor.commit();
                    }
                    setResult(RESULT_OK);
                    Toast.makeText(DEV_ST_PreviewSet.this, "Video is set Sucessfully", Toast.LENGTH_SHORT).show();


                    String cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
                    String crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";

                    String greendrawable = sharedPreferences.getString(Constant.cgreen, cgd);
                    String reddrawable = sharedPreferences.getString(Constant.cred, crd);

                    MyContact contact = new MyContact("For all contacts", sharedPreferences.getString("bgThemePath", "file:///android_asset/theme/bg1.png"), reddrawable != null ? reddrawable : crd, greendrawable != null ? greendrawable : cgd,
                            uri, sharedPreferences.getString(Constant.scall, ""), null, isFullScreen ? "1" : "0");

                    gotoMain(contact);

                    editor.putString("style", isFullScreen == true ? "1" : "0");
                    editor.commit();
                } else {
                    // Mirrors insert(): upsert the row for num, then reopen the preview with the
                    // stored contact.
                    try {

                        if (databaseQueryClass.getContactByNumber(num) == null) {
                            databaseQueryClass.insertContact(num, sharedPreferences.getString("tempbgThemePath", null), uri, sharedPreferences.getString("temp" + Constant.cred, crd), sharedPreferences.getString("temp" + Constant.cgreen, cgd),
                                    sharedPreferences.getString("temp" + Constant.scall, "file:///android_asset/btnthumb/a.png"), isFullScreen ? "1" : "0");
                        } else {
                            databaseQueryClass.updateContact(num, sharedPreferences.getString("tempbgThemePath", null), uri, sharedPreferences.getString("temp" + Constant.cred, crd), sharedPreferences.getString("temp" + Constant.cgreen, cgd), sharedPreferences.getString("temp" + Constant.scall, "file:///android_asset/btnthumb/a.png"), isFullScreen ? "1" : "0");
                        }

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Invalid Number", Toast.LENGTH_SHORT).show();
                    }

                    setResult(RESULT_OK);
                    Toast.makeText(DEV_ST_PreviewSet.this, "Video is set Sucessfully", Toast.LENGTH_SHORT).show();
                    MyContact s = databaseQueryClass.getContactByNumber(num);
                    gotoMain(s);
                }
            }
        }
    }

    /**
     * Looks for the video at Helper.getDownPath(context)/<title>.mp4. A missing file is downloaded
     * when a network is up; without one, an indefinite snackbar offers Retry, which calls this
     * method again. A file that already exists is applied at once with no network use.
     */
    private void startDownload() {


        String fileUrl = Helper.getDownPath(context) + File.separator + title + ".mp4";

        File file = new File(fileUrl);
        if (!file.exists()) {
            if (isNetworkAvailable()) {
                new VideoDownloader().execute(path, fileUrl);
            } else {
                // Kept in a field so the Retry listener can dismiss it before starting another
                // attempt, which may show a new one.
                snack = Snackbar.make(videoLay, "No Internet Connection", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snack.dismiss();
                        startDownload();
                    }
                });
                snack.setActionTextColor(Color.RED);
                snack.show();

            }
        } else {

            // Same apply steps as VideoDownloader.onPostExecute, using the existing local file.
            uri = file.getAbsolutePath();
            if (isForAll) {
                editor.putString("bgThemePath", sharedPreferences.getString("tempbgThemePath", null)).commit();
                if (isDef) {
                    editor.putString("videouri", uri);
                    Log.e("videouri", uri);
                    editor.putBoolean("alvideo", true);
                    editor.putBoolean("isColor", false);
                    editor.commit();
                } else {
                    editor.putString("videouri", uri);
                    editor.putString("coloruri", uri);
                    Log.e("coloruri", uri);
                    editor.putBoolean("isColor", true);
                    editor.putBoolean("alvideo", false);
                    editor.commit();
                }
                setResult(RESULT_OK);
                Toast.makeText(DEV_ST_PreviewSet.this, "Video is set Sucessfully", Toast.LENGTH_SHORT).show();


                String cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
                String crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";

                String greendrawable = sharedPreferences.getString(Constant.cgreen, cgd);
                String reddrawable = sharedPreferences.getString(Constant.cred, crd);

                MyContact contact = new MyContact("For all contacts", sharedPreferences.getString("bgThemePath", "file:///android_asset/theme/bg1.png"), reddrawable != null ? reddrawable : crd, greendrawable != null ? greendrawable : cgd,
                        uri, sharedPreferences.getString(Constant.scall, ""), null, isFullScreen ? "1" : "0");

                gotoMain(contact);

                editor.putString("style", isFullScreen == true ? "1" : "0");
                editor.commit();
            } else {
                try {

                    if (databaseQueryClass.getContactByNumber(num) == null) {
                        databaseQueryClass.insertContact(num, sharedPreferences.getString("tempbgThemePath", null), uri, sharedPreferences.getString("temp" + Constant.cred, crd), sharedPreferences.getString("temp" + Constant.cgreen, cgd),
                                sharedPreferences.getString("temp" + Constant.scall, "file:///android_asset/btnthumb/a.png"), isFullScreen ? "1" : "0");
                    } else {
                        databaseQueryClass.updateContact(num, sharedPreferences.getString("tempbgThemePath", null), uri, sharedPreferences.getString("temp" + Constant.cred, crd), sharedPreferences.getString("temp" + Constant.cgreen, cgd), sharedPreferences.getString("temp" + Constant.scall, "file:///android_asset/btnthumb/a.png"), isFullScreen ? "1" : "0");
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Invalid Number", Toast.LENGTH_SHORT).show();
                }

                setResult(RESULT_OK);
                Toast.makeText(DEV_ST_PreviewSet.this, "Video is set Sucessfully", Toast.LENGTH_SHORT).show();
                MyContact s = databaseQueryClass.getContactByNumber(num);
                gotoMain(s);

            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no reachability test
     * is made.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Passing MyContact through putExtra requires it to be Serializable or Parcelable. finish()
     * keeps back navigation from returning to this screen.
     */
    public void gotoMain(MyContact s) {
        Intent i = new Intent(getApplicationContext(), DEV_ST_Preview.class);
        i.putExtra("contact", s);
        startActivity(i);
        finish();
    }

    //set selcted theme
    public void setTheme() {

        // Shows the pending background when one was chosen. With none, it stores bg1.png as the
        // active bgThemePath, sets boolTheme, and shows bg1.png.
        String path = sharedPreferences.getString("tempbgThemePath", null);
        if (path != null) {
            Log.e("path", path);
            Glide.with(this).load(path).into(themeBG);
        } else {
            sharedPreferences.edit().putString("bgThemePath", "file:///android_asset/theme/bg1.png").commit();
            sharedPreferences.edit().putBoolean("boolTheme", true).commit();
            Glide.with(this).load("file:///android_asset/theme/bg1.png").into(themeBG);
        }
    }

    private void setTypeface() {

    }
}
