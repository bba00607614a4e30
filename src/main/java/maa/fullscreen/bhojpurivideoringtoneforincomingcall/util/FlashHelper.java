/*
 * Static torch control over one shared android.hardware.Camera. turnOnFlash opens the camera on
 * first use, sets torch mode and starts the preview. turnOffFlash sets the mode to off and stops
 * the preview but keeps the camera. destroy also releases it, so the next turnOnFlash opens it
 * again. isFlashOn follows the last on or off call.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.util;

import android.content.Context;
import android.hardware.Camera;

/**
 * The camera torch that MyReceiver blinks while the phone rings.
 */
public class FlashHelper {

    public static boolean isFlashOn;
    private static Camera camera;

    public static void turnOnFlash() {
        if (camera == null) {
            // Camera.open takes the first back-facing camera and throws if it cannot be opened.
            camera = Camera.open();
        }
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.startPreview();
        isFlashOn = true;
    }

    public static void turnOffFlash() {
        if (camera != null) {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.stopPreview();
        }
        // Cleared even when no camera is open, so the flag is false after any turnOffFlash.
        isFlashOn = false;
    }

    /**
     * Turns the torch off and releases the camera for other apps.
     */
    public static void destroy(Context context) {
        turnOffFlash();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private static void setFlashMode(String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}
