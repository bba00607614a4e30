package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Process-wide singleton holding the application context, so keeping it in a static field does not
 * pin an Activity.
 */
class Call {

    private final Context context;

    @SuppressLint("StaticFieldLeak")
    private static Call instance;

    private Call() {
        context = App.getContext();
    }

    /**
     * Lazy creation is unsynchronised; callers are expected to use it from one thread.
     */
    static Call getInstance() {
        if (instance == null) {
            instance = new Call();
        }

        return instance;
    }

    /**
     * Makes the phone to answer an incoming call
     *
     * @return false when the call could not be answered
     */
    boolean answer() {
        // acceptRingingCall is looked up by reflection, so any missing method, permission or
        // invocation failure is printed, the call keeps ringing and false is returned.
        try {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            Method m = tm.getClass().getMethod("acceptRingingCall");
            m.invoke(tm);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Dismisses an incoming call
     *
     * @return false when the call could not be ended
     */
    boolean dismiss() {
        // endCall is reached by reflection on TelephonyManager; any failure is printed, the call
        // is left untouched and false is returned.
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method m = tel.getClass().getMethod("endCall");
            m.invoke(tel);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
