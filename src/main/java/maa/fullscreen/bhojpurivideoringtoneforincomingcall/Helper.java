package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Helper {

    /**
     * The hidden folder "." + app_name at the root of external storage, the one
     * DEV_ST_PreviewSet.init looks in for a local copy of a video.
     */
    public static String getDownPath(Context context) {
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "." + context.getResources().getString(R.string.app_name));
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public static void showLog(String message) {
        Log.d("VideoRingtone", message);
    }
}
