/*
 * Records whether the app came from an accepted installer, settles the ad-consent question, and
 * then opens MainActivity after a fixed delay and closes itself. Consent is kept as one boolean,
 * "isDone", in the private preferences file "consentpreff". Once it is set, later launches skip
 * the consent check. Every branch of onCreate ends in goToMain, which schedules the delayed
 * hand-over in allDone. onDestroy cancels that hand-over if the splash goes away first.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

public class SplashActivity extends AppCompatActivity {

    Handler handler;
    private ConsentSDK consentSDK;

    /**
     * Returns true only when the installer package name is non-empty and is one of the two listed
     * names. A null or empty installer, or any exception from the package manager, gives false.
     */
    public static boolean isStoreVersion(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Stored in a static field before anything else runs, so screens opened later can read it;
        // ThemeActivity, for example, shows its banner only when it is true.
        Constant.isFromPlayStore = isStoreVersion(this);
        // Must run before checkConsent below, because the callback uses the consentSDK field built
        // here.
        initConsentSDK(this);
        if (!isConsentDone()) {
            // The dialog is shown only when consent was never recorded, a network is connected and
            // the user is located in the EEA. Every other case goes straight to the main screen
            // without marking consent done, so the check repeats on the next launch.
            if (isNetworkAvailable()&& ConsentSDK.isUserLocationWithinEea(this)) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                        // Marks consent done whatever result the callback reports, so the dialog
                        // is not shown again.
                        setPref();
                        ConsentSDK.Builder.dialog.dismiss();
                        goToMain();
                    }
                });
            } else {
                goToMain();
            }
        }else {
            goToMain();

        }

    }

    private void allDone()
    {
        // Kept in a field so onDestroy can drop the pending runnable.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent iMain = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(iMain);
                finish();
            }
        },3000);
    }

    /**
     * Back or a rotation during the delay ends this splash: its pending hand-over is dropped, so
     * Main opens only from a splash that is still showing.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                .build();
    }
    private void goToMain() {
        allDone();
    }
    /**
     * Uses apply(), which writes in the background; isConsentDone reads the same file and key.
     */
    void setPref() {
        final SharedPreferences.Editor editor = this.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * The default of false means a first launch, or cleared data, counts as no consent yet.
     */
    boolean isConsentDone() {
        SharedPreferences prefs = this.getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        return prefs.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and this gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
