package maa.fullscreen.bhojpurivideoringtoneforincomingcall.util;

/**
 * Asset folders of the call-button sets and the "MyPrefs" keys that hold the chosen set.
 */
public class Constant {

    /**
     * Holds one folder c<n> per set: 0.png is the green accept image, 1.png the red decline one.
     */
    public static String callFolder = "callbutton";
    /**
     * Thumbnail n of this folder (in listing order) stands for set c<n> of callFolder.
     */
    public static String cthumbFolder = "btnthumb";
    public static String cgreen = "cgreen";
    public static String cred = "cred";
    public static String scall = "scall";
    /**
     * Set by SplashActivity on every launch: ads are requested only for a store install.
     */
    public static boolean isFromPlayStore = false;
}
