/*
 * Full-screen home screen with three buttons. The Activity is its own click listener and picks the
 * screen to open from the clicked view's id. Back is taken over and never finishes this Activity.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;

/**
 * Home screen that SplashActivity opens: online videos, the app's own offline videos and settings.
 * Back asks on ConfirmationActivity whether to leave the app.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FLAG_FULLSCREEN hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.btnOnline).setOnClickListener(this);
        findViewById(R.id.btnOffline).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three buttons fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btnOnline:
                startActivity(new Intent(this, OnlineVideoActivity.class));
                break;
            case R.id.btnOffline:
                startActivity(new Intent(this, OfflineVideoActivity.class));
                break;
            case R.id.btnSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this Activity stays on the stack beneath the
        // confirmation screen.
        startActivity(new Intent(this, ConfirmationActivity.class));
    }
}
