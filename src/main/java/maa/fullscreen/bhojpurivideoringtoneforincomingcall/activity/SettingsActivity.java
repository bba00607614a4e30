/*
 * Shows the settings screen for the incoming-call video feature and keeps its switches in the
 * SharedPreferences file "MyPrefs". onCreate asks for the overlay and notification-listener
 * grants, sets up ads, picks each toggle image from its stored value, wires click handlers, loads
 * the background theme and scales the views to the screen. Taps routed to onClick first show a
 * loaded interstitial and run the tapped action only after the ad is closed, then load a fresh ad;
 * with no ad ready the action runs at once. Theme choices come back through onActivityResult,
 * which copies the picked path into the committed key and redraws the background.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.mikhaellopez.circularimageview.CircularImageView;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

/**
 * Acts as the click listener for every view registered with setOnClickListener(this), so those
 * taps all meet in onClick.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Name of the private preferences file read and written here; any code that reads these
     * switches needs this same name.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Video URI read from "videouri" in onCreate; it is null when nothing has been saved under
     * that key.
     */
    String uri;
    ImageView callerIdIV, vibrateIV, ivFlash;
    private ImageView ivback;
    /**
     * One editor is created in onCreate and reused by every toggle; each change is written with
     * commit(), which saves synchronously before returning.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    CircularImageView bgIV;
    public static boolean call, callrunning;
    /**
     * Cached copies of the "inCall" and "vibrate" switches; onClick re-reads them from preferences
     * before flipping, so the stored values stay the source of truth.
     */
    boolean in = false, vibr = false;
    RelativeLayout rrSelectButtons, top;
    private RelativeLayout rrSelecttheme, rrContact, rrrate, rrshare, rrpp;
    /**
     * Screen size in pixels, captured at the start of onCreate and used by setLayout for all
     * scaling.
     */
    int width, height;
    /**
     * Cached "flash" switch, refreshed from preferences before each flip just like in and vibr.
     */
    private boolean flash;
    /**
     * Set true in onPause and false in onResume, so it tells whether the activity is currently
     * paused.
     */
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
        setContentView(R.layout.activity_settings);

        // Hides the status bar by making the window fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        // Overlay permission is only granted at runtime from API 23 on, so the check is skipped on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the app may not draw over other apps, a toast is shown and the system overlay
            // page for this package opens on top; onCreate keeps running and does not wait for the
            // answer, so the prompt repeats on every onCreate until granted.
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(getApplicationContext(), "Please Enable apllication Permission", Toast.LENGTH_SHORT).show();
                Intent permissionIntent = new Intent(
                        android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                permissionIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(permissionIntent);
            }
        }


        // The banner is only created for store builds, which is why onDestroy checks adView for
        // null.
        if (Constant.isFromPlayStore)
            initFBBanner();
        // Called on every build, so interstitialAd is never null in onBackPressed or onClick even
        // when no ad is requested.
        loadInterstitial();

        // Opens the notification-listener settings whenever this package is not in the enabled
        // listener list; like the overlay check it does not wait for the result.
        if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext())
                .contains(getApplicationContext().getPackageName())) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));

        }

        top = (RelativeLayout) findViewById(R.id.toolbar);
        ivback = (ImageView) findViewById(R.id.back);
        callerIdIV = (ImageView) findViewById(R.id.callerIdIV);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // The back arrow has its own listener, so it reaches onBackPressed and its interstitial
        // handling directly rather than through onClick.
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        in = sharedpreferences.getBoolean("inCall", false);
        // Only the on state sets an image here, so the off state relies on the image the layout
        // gives callerIdIV.
        if (in) {
            callerIdIV.setImageResource(R.drawable.toggle_on);
        }
        callerIdIV.setOnClickListener(this);

        vibrateIV = (ImageView) findViewById(R.id.vibrateIV);
        vibr = sharedpreferences.getBoolean("vibrate", false);
        // Vibrate and flash set both images explicitly from the stored value, which defaults to
        // false.
        if (vibr)
            vibrateIV.setImageResource(R.drawable.toggle_on);
        else
            vibrateIV.setImageResource(R.drawable.toggle_off);
        flash = sharedpreferences.getBoolean("flash", false);
        ivFlash = (ImageView) findViewById(R.id.ivFlash);
        if (flash)
            ivFlash.setImageResource(R.drawable.toggle_on);
        else
            ivFlash.setImageResource(R.drawable.toggle_off);
        ivFlash.setOnClickListener(this);
        vibrateIV.setOnClickListener(this);
        bgIV = (CircularImageView) findViewById(R.id.bgIV);
        rrSelectButtons = (RelativeLayout) findViewById(R.id.rrSelectButtons);
        rrSelecttheme = (RelativeLayout) findViewById(R.id.bgbtn);
        rrContact = (RelativeLayout) findViewById(R.id.rrContact);
        rrContact.setOnClickListener(this);
        rrshare = (RelativeLayout) findViewById(R.id.rrshare);
        // rrshare, rrrate and rrpp use anonymous listeners rather than this, so their taps open
        // the target at once without going through the interstitial in onClick.
        rrshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The message joins the app name with the store listing address built from this
                // package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                // A chooser makes the user pick the sharing app each time instead of using a saved
                // default.
                startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });
        rrrate = (RelativeLayout) findViewById(R.id.rrrate);
        rrrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing for this package in whatever app handles the view
                // intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        rrpp = (RelativeLayout) findViewById(R.id.rrpp);
        rrpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
            }
        });

        // These three views route through onClick; bgIV and rrSelecttheme both open the theme
        // picker with request code 11.
        bgIV.setOnClickListener(this);
        rrSelectButtons.setOnClickListener(this);
        rrSelecttheme.setOnClickListener(this);
        // Must follow the findViewById for bgIV and the preference setup, since setTheme reads
        // sharedpreferences and loads into bgIV.
        setTheme();
        uri = sharedpreferences.getString("videouri", null);
        playVideo(uri);
        // Runs last because it resizes views found above and uses width and height from the start
        // of onCreate.
        setLayout();
    }


    public void playVideo(String videopath) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker leaves every stored value
        // untouched.
        if (resultCode == RESULT_OK) {
            // Request 22 is the video chooser started from onClick; its document URI is committed
            // before playVideo is called with it.
            if (requestCode == 22) {
                Uri uri = data.getData();
                editor.putString("tempvideouri", uri.toString());
                Log.e("videouri", uri.toString());
                editor.commit();
                playVideo(uri.toString());
            } else if (requestCode == 11) {
                // If no temp path exists, putString with null removes "bgThemePath", so setTheme
                // then falls back to its default asset.
                sharedpreferences.edit().putString("bgThemePath", sharedpreferences.getString("tempbgThemePath", null)).commit();
                setTheme();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // adView exists only when the banner was created in onCreate; it is destroyed before
        // super.onDestroy so the banner is released with the screen.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Builds a 50dp-high banner from the resource ID, adds it to banner_container and starts
     * loading; onDestroy later destroys it.
     */
    private void initFBBanner() {
        adView = new AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Replaces interstitialAd with a new object each time, dropping any listener set on the old
     * one; the ad is only requested for store builds, otherwise isLoaded stays false and every tap
     * runs without an ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (Constant.isFromPlayStore)
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    InterstitialAd interstitialAd;
    /**
     * Loads the saved background into bgIV with Glide, using the bundled bg1.png asset when
     * "bgThemePath" is missing.
     */
    public void setTheme() {
        // boolTheme picks how the path is loaded: true passes the string to Glide with centerCrop,
        // false parses it as a Uri and loads it without cropping.
        boolean type = sharedpreferences.getBoolean("boolTheme", false);
        String videopath = sharedpreferences.getString("bgThemePath", "file:///android_asset/theme/bg1.png");
        // The else branch loads the same bundled asset that serves as the default above.
        if (videopath != null) {
            if (type)
                Glide.with(this)
                        .load(videopath)
                        .centerCrop()
                        .crossFade()
                        .into(bgIV);
            else
                Glide.with(this)
                        .load(Uri.parse(videopath))
                        .crossFade()
                        .into(bgIV);
        } else
            Glide.with(this)
                    .load("file:///android_asset/theme/bg1.png")
                    .crossFade()
                    .into(bgIV);
    }

    private AdView adView;

    @Override
    public void onBackPressed() {
        // With an ad ready, the activity closes only after the user dismisses it; otherwise it
        // closes at once.
        if (interstitialAd.isLoaded()) {
            // setAdListener replaces any listener onClick set, so finishing is the only action
            // left pending on this ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    SettingsActivity.this.finish();
                }
            });
            interstitialAd.show();
        } else
            finish();

    }

    @Override
    public void onClick(final View v) {
        // Both branches of this method carry the same switch, once inside onAdClosed and once run
        // directly, so a change to any case needs the same change in the other branch.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    switch (v.getId()) {
                        // Opens a system document picker limited to video types with request code
                        // 22; read permission is requested so the returned URI can be opened.
                        case R.id.btnChooseGallery:
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(Intent.createChooser(intent, "Select Video"), 22);
                            break;
                        case R.id.ivFlash:
                            // Each toggle re-reads its stored value, writes the opposite, swaps
                            // the image to match and commits; for example a stored false becomes
                            // true and shows toggle_on.
                            flash = sharedpreferences.getBoolean("flash", false);
                            if (flash) {

                                editor.putBoolean("flash", false);
                                ivFlash.setImageResource(R.drawable.toggle_off);
                            } else {
                                editor.putBoolean("flash", true);
                                ivFlash.setImageResource(R.drawable.toggle_on);
                            }
                            editor.commit();
                            break;
                        case R.id.vibrateIV:
                            vibr = sharedpreferences.getBoolean("vibrate", false);
                            if (vibr) {
                                editor.putBoolean("vibrate", false);
                                vibrateIV.setImageResource(R.drawable.toggle_off);
                            } else {
                                editor.putBoolean("vibrate", true);
                                vibrateIV.setImageResource(R.drawable.toggle_on);
                            }
                            editor.commit();
                            break;
                        case R.id.btnPreview:
                            // Request 21 has no branch in onActivityResult, so whatever the
                            // preview returns is ignored.
                            startActivityForResult(new Intent(SettingsActivity.this, DEV_ST_Preview.class), 21);
                            break;
                        case R.id.bgbtn:
                            // Request 11 ties back to onActivityResult, which promotes the chosen
                            // theme path and redraws the background.
                            startActivityForResult(new Intent(SettingsActivity.this, ThemeActivity.class), 11);
                            break;
                        case R.id.back:
                            onBackPressed();
                            break;
                        case R.id.bgIV:
                            startActivityForResult(new Intent(SettingsActivity.this, ThemeActivity.class), 11);
                            break;
                        case R.id.callerIdIV:
                            in = sharedpreferences.getBoolean("inCall", false);
                            // Turning caller ID on calls deviceCheck first, which may show a
                            // brand-specific dialog; turning it off skips that.
                            if (in) {
                                editor.putBoolean("inCall", false);
                                callerIdIV.setImageResource(R.drawable.toggle_off);
                            } else {
                                deviceCheck();
                                editor.putBoolean("inCall", true);
                                callerIdIV.setImageResource(R.drawable.toggle_on);

                            }
                            editor.commit();
                            break;
                        case R.id.rrSelectButtons:
                            startActivity(new Intent(SettingsActivity.this, SelectButton.class));
                            break;
                        case R.id.rrContact:
                            startActivity(new Intent(getApplicationContext(), ContactActivity.class));
                            break;
                        case R.id.rrpp:
                            startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
                            break;
                        case R.id.rrshare:
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(sendIntent, "Share using"));
                            break;
                        case R.id.rrrate:
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            break;
                    }
                    // Runs after every closed ad whatever id was tapped, so a fresh interstitial
                    // is requested for the next tap.
                    loadInterstitial();
                }
            });
            // show() displays the ad now while the action waits in onAdClosed.
            interstitialAd.show();
        } else {
            // No ad ready: the same actions run at once and no new ad is requested here.
            switch (v.getId()) {
                case R.id.btnChooseGallery:
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), 22);
                    break;
                case R.id.ivFlash:
                    flash = sharedpreferences.getBoolean("flash", false);
                    if (flash) {

                        editor.putBoolean("flash", false);
                        ivFlash.setImageResource(R.drawable.toggle_off);
                    } else {
                        editor.putBoolean("flash", true);
                        ivFlash.setImageResource(R.drawable.toggle_on);
                    }
                    editor.commit();
                    break;
                case R.id.vibrateIV:
                    vibr = sharedpreferences.getBoolean("vibrate", false);
                    if (vibr) {
                        editor.putBoolean("vibrate", false);
                        vibrateIV.setImageResource(R.drawable.toggle_off);
                    } else {
                        editor.putBoolean("vibrate", true);
                        vibrateIV.setImageResource(R.drawable.toggle_on);
                    }
                    editor.commit();
                    break;
                case R.id.btnPreview:
                    startActivityForResult(new Intent(SettingsActivity.this, DEV_ST_Preview.class), 21);
                    break;
                case R.id.bgbtn:
                    startActivityForResult(new Intent(SettingsActivity.this, ThemeActivity.class), 11);
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.bgIV:
                    startActivityForResult(new Intent(SettingsActivity.this, ThemeActivity.class), 11);
                    break;
                case R.id.callerIdIV:
                    in = sharedpreferences.getBoolean("inCall", false);
                    if (in) {
                        editor.putBoolean("inCall", false);
                        callerIdIV.setImageResource(R.drawable.toggle_off);
                    } else {
                        deviceCheck();
                        editor.putBoolean("inCall", true);
                        callerIdIV.setImageResource(R.drawable.toggle_on);

                    }
                    editor.commit();
                    break;
                case R.id.rrSelectButtons:
                    startActivity(new Intent(SettingsActivity.this, SelectButton.class));
                    break;
                case R.id.rrContact:
                    startActivity(new Intent(getApplicationContext(), ContactActivity.class));
                    break;

                case R.id.rrpp:
                    startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
                    break;
                case R.id.rrshare:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "Share using"));
                    break;
                case R.id.rrrate:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    break;
            }
        }
    }

    // Sizes and margins are scaled from a 1080x1920 reference layout
    void setLayout() {
        // The back button's width and height both scale with width, keeping its shape; multiplying
        // before dividing keeps precision and integer division truncates, so width 720 gives
        // 720*140/1080 = 93 pixels.
        ivback.getLayoutParams().width = width * 140 / 1080;
        // At width 720 this is 720*137/1080 = 91; the top margins below scale with height instead,
        // so height 1280 gives 1280*20/1920 = 13.
        ivback.getLayoutParams().height = width * 137 / 1080;
        ((RelativeLayout.LayoutParams) ivback.getLayoutParams()).setMargins(width * 10 / 1080, 0, 0, 0);

        ((LinearLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams()).setMargins(0, height * 20 / 1920, 0, 0);

        ((LinearLayout.LayoutParams) findViewById(R.id.llList).getLayoutParams()).setMargins(width * 40 / 1080, height * 10 / 1920, 0, 0);

        ((RelativeLayout.LayoutParams) findViewById(R.id.ivringIcon).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivringIcon).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivringIcon).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);

        ((RelativeLayout.LayoutParams) findViewById(R.id.ivvib).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivvib).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivvib).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);

        ((RelativeLayout.LayoutParams) findViewById(R.id.ivflash).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivflash).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivflash).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);

        ((RelativeLayout.LayoutParams) findViewById(R.id.ivtheme).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivtheme).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivtheme).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);

        ((RelativeLayout.LayoutParams) findViewById(R.id.ivbtn).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivbtn).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivbtn).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);

        ((RelativeLayout.LayoutParams) findViewById(R.id.ivcontact).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivcontact).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivcontact).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);

        ((RelativeLayout.LayoutParams) findViewById(R.id.ivshare).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivshare).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivshare).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);


        ((RelativeLayout.LayoutParams) findViewById(R.id.ivrate).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivrate).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivrate).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);


        ((RelativeLayout.LayoutParams) findViewById(R.id.ivpp).getLayoutParams()).width = width * 69 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivpp).getLayoutParams()).height = width * 78 / 1080;
        ((RelativeLayout.LayoutParams) findViewById(R.id.ivpp).getLayoutParams()).setMargins(0, 0, width * 40 / 1080, height * 70 / 1920);

        // Toggle switches are 100x52 at the reference width; at width 720 that is 66x34 after
        // truncation.
        callerIdIV.getLayoutParams().width = width * 100 / 1080;
        callerIdIV.getLayoutParams().height = width * 52 / 1080;
        ((RelativeLayout.LayoutParams) callerIdIV.getLayoutParams()).setMargins(0, 0, width * 40 / 1080, 0);

        // Same 100x52 scaling as the caller-ID toggle, so the three switches stay equal in size.
        vibrateIV.getLayoutParams().width = width * 100 / 1080;
        vibrateIV.getLayoutParams().height = width * 52 / 1080;
        ((RelativeLayout.LayoutParams) vibrateIV.getLayoutParams()).setMargins(0, 0, width * 40 / 1080, 0);

        ivFlash.getLayoutParams().width = width * 100 / 1080;
        ivFlash.getLayoutParams().height = width * 52 / 1080;
        ((RelativeLayout.LayoutParams) ivFlash.getLayoutParams()).setMargins(0, 0, width * 40 / 1080, 0);


        // The theme thumbnail stays square because both sides use width: 720 gives 74x74.
        bgIV.getLayoutParams().width = width * 112 / 1080;
        bgIV.getLayoutParams().height = width * 112 / 1080;
        ((RelativeLayout.LayoutParams) bgIV.getLayoutParams()).setMargins(0, 0, width * 30 / 1080, 0);

    }

    /**
     * Target component of the Allow button in deviceCheck; set by the matching branch before the
     * dialog is shown and read only when Allow is pressed.
     */
    String PACKAGE_NAME;
    String PACKAGE_ACITIVITY;
    /**
     * Dialog title; it is null on the first deviceCheck call until a branch assigns it.
     */
    String TITLE;

    /**
     * Shows an autostart dialog only for one matching manufacturer or three matching brand names;
     * on other devices it returns without any UI.
     */
    public void deviceCheck() {
        String manufacturer = Build.MANUFACTURER;
        // The builder is made before the device is known, so its title and target are set in the
        // branches below.
        final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle(TITLE);
        builder.setMessage("This devices require additional auto start permission to work properly.");
        // The handler reads PACKAGE_NAME and PACKAGE_ACITIVITY when pressed, so it opens the
        // component chosen by the branch that showed the dialog.
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starting an explicit component that is not installed throws, and the catch then
                // ends the click with no toast.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_ACITIVITY));
                    startActivity(intent);
                    Toast.makeText(SettingsActivity.this, "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        // The first case compares Build.MANUFACTURER and the rest compare Build.BRAND, all
        // ignoring case.
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            TITLE = "Xiaomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            // show() builds and displays the dialog in one call; it has only an Allow button, so
            // other exits rely on the dialog's default cancel behaviour.
            builder.setTitle(TITLE).show();
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            TITLE = "Letv device detected";
            PACKAGE_NAME = "com.letv.android.letvsafe";
            PACKAGE_ACITIVITY = "com.letv.android.letvsafe.AutobootManageActivity";
            builder.setTitle(TITLE).show();
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            TITLE = "vivo device detected";
            PACKAGE_NAME = "com.vivo.permissionmanager";
            PACKAGE_ACITIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            builder.setTitle(TITLE).show();
        }
        // This check is a separate if rather than part of the chain above, so it is evaluated even
        // when an earlier branch matched.
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            TITLE = "oppo device detected";
            PACKAGE_NAME = "com.coloros.safecenter";
            PACKAGE_ACITIVITY = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            builder.setTitle(TITLE).show();
        }

    }
}
