/*
 * Reacts to phone state and outgoing call broadcasts, but only while the inCall preference is set.
 * A ringing call not already marked running sets the shared call flags, may start blinking the
 * flash, records the caller number and starts CallerService. Going idle or off-hook clears the
 * ringing flag, releases the flash and stops the service. Call progress lives both in static
 * SettingsActivity fields and in the callrunning preference, so it carries over between receiver
 * instances.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.SettingsActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.FlashHelper;

public class MyReceiver extends BroadcastReceiver {
    Handler handler;
    Runnable runnable;
    /**
     * Static so other classes can read the last ringing caller's number; empty until a ringing
     * broadcast supplies one.
     */
    public static String incomingNumber="";
    SharedPreferences preferences;

    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception while handling is only printed, so nothing propagates out of onReceive.
        try{
            doNext(context, intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void doNext(final Context context, final Intent intent) {
        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final boolean flash = preferences.getBoolean("flash", false);
        if (preferences.getBoolean("inCall", false)) {
            // Cleared on every broadcast, so a blink loop still running stops on its next tick
            // unless this is a fresh ringing call that sets it again.
            SettingsActivity.call = false;
            handler= new Handler();
            // toggles the flash every 300 ms while the phone is ringing
            runnable = new Runnable() {
                @Override
                public void run() {

                    // Reposts only while the flag holds; once another broadcast clears it, the
                    // next tick drops all pending callbacks instead of rescheduling.
                    if (SettingsActivity.call) {
                        try {
                            if (FlashHelper.isFlashOn)
                                FlashHelper.turnOffFlash();
                            else
                                FlashHelper.turnOnFlash();

                        }catch(Exception e){}
                        handler.postDelayed(this, 300);

                    } else {
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(null);

                    }
                }
            };


            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // An outgoing call's broadcast carries no state; it is handled just below.
            if (state == null && !Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
                return;
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                // An outgoing call counts as running, so ringing during it is ignored until an
                // idle state clears the preference.
                SettingsActivity.callrunning=true;
                preferences.edit().putBoolean("callrunning",true).commit();
                return;
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // This guard keeps repeated ringing broadcasts for one call from restarting
                    // the flash or the service.
                    if (!preferences.getBoolean("callrunning",false)) {
                        SettingsActivity.call = true;
                        SettingsActivity.callrunning = true;
                        preferences.edit().putBoolean("callrunning", true).commit();
                        Log.e("rec",""+"1" + SettingsActivity.callrunning);
                        if (flash)
                            startAction();

                        try {
                            incomingNumber = bundle.getString("incoming_number");
                            Log.e("incomingNumber",incomingNumber);
                        }catch (Exception e){}

                        context.startService(new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }

                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    // Off-hook keeps callrunning true so ringing is ignored during an answered
                    // call; only idle frees it for the next call.
                    if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        preferences.edit().putBoolean("callrunning", false).commit();
                        Log.e("rec",""+"2" + SettingsActivity.callrunning);
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        preferences.edit().putBoolean("callrunning", true).commit();
                    }
                    SettingsActivity.call = false;
                    Log.e("rec",""+"3" + SettingsActivity.callrunning);
                    FlashHelper.destroy(context);
                    context.stopService(new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    Log.e("Arjun","Arjun not");

                }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                preferences.edit().putBoolean("callrunning", false).commit();
                Log.e("rec",""+"2" + SettingsActivity.callrunning);
            }
        }
    }
    /**
     * Needs doNext to have created handler and runnable first; no delay makes the first toggle
     * happen at once.
     */
    public void startAction() {
        handler.postDelayed(runnable, 0);
    }


}
