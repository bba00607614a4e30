/*
 * Shows a full-screen overlay over the ringing call screen, with a looping video and accept and
 * decline buttons. onCreate copies the number MyReceiver stored and calls incomingDisplay, which
 * builds the window, scales it with forUI, fills it in init and only then attaches it. init looks
 * the caller up in the local database by the last ten digits to pick a theme and video, else
 * global preferences. It saves the ringer mode and volumes, silences the ringer and plays the
 * video through the music stream. The buttons restore the ringer mode, try to answer or end the
 * call, hide the overlay and, except on the accept path for M and later, stop the service.
 * onDestroy then removes the window and gives back the saved audio state.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import maa.android.internal.telephony.ITelephony;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.database.DatabaseQueryClass;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Roundcorner;

public class CallerService extends Service {
    Context context;
    View viewIn;
    TelephonyManager telephony;
    WindowManager windowManager;
    WindowManager.LayoutParams paramsIn;
    /**
     * Overwritten in onCreate with MyReceiver's static number; init strips formatting from a copy
     * only, and the raw value is what the overlay shows.
     */
    String incomingNumber = " ";
    /**
     * video is the player in use; colorVideo is hidden whenever a video source exists.
     */
    ScalableVideoView colorVideo, video;
    TextView nameTV, numberTV;
    /**
     * Their images come from preference paths, or from the c0 defaults that init builds.
     */
    ImageView accept, decline;
    private ImageView ivSound;
    Roundcorner photoIV;
    RelativeLayout videoLay, incomingLay;
    ImageView themeBG;
    private ImageView photoBG;
    /**
     * Repositioned by forUI: ldata gets a top margin, lbtn is pinned to the bottom with a bottom
     * margin.
     */
    LinearLayout ldata, lbtn;
    SharedPreferences sharedpreferences;
    AudioManager audioManager;
    /**
     * Default asset paths for the decline (crd) and accept (cgd) images, set in init before the
     * preferences are read.
     */
    String crd, cgd;
    /**
     * True while the sound toggle shows muted; seeded from the "vibrate" preference and flipped on
     * each tap of ivSound.
     */
    private boolean tempvibr;
    /**
     * The user's ringer mode, ring volume and music volume from before the overlay silenced the
     * ringer and played the video, given back when the service ends.
     */
    private int tempmode, ringVolume, musicVolume;

    /**
     * Built at field initialisation with this service as its context; init queries it first.
     */
    private DatabaseQueryClass databaseQueryClass = new DatabaseQueryClass(this);
    /**
     * Compared with Build.MANUFACTURER ignoring case in acceptCall_4_1.
     */
    private static final String MANUFACTURER_HTC = "HTC";
    /**
     * Set by acceptCall and declineCall from the reflected getITelephony result.
     */
    ITelephony telephonyService;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service lives from creation until stopSelf or until the
        // system stops it.
        return null;
    }


    /**
     * START_NOT_STICKY: a service the system kills is not recreated later, when no call may be
     * ringing; MyReceiver starts it again for the next call.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because incomingDisplay, init and the click handlers all use this field.
        context = this;
        sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Read from MyReceiver's static field, not from an intent, because the overlay is built
        // here in onCreate, which runs before onStartCommand receives any intent.
        incomingNumber = MyReceiver.incomingNumber;
        incomingDisplay();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the window added in incomingDisplay; viewIn stays null only if inflation never
        // ran.
        if (viewIn != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(viewIn);
        }
        // Leaving the service gives back the user's ringer mode and ring and music volumes, as
        // they were before the call.
        AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        myAudioManager.setRingerMode(tempmode);
        myAudioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
        myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
    }

    /**
     * Cleared by the accept and decline handlers.
     */
    boolean show = false;


    public void incomingDisplay() {

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int LAYOUT_FLAG;
        // From Android O, apps add overlay windows as TYPE_APPLICATION_OVERLAY; earlier releases
        // get the system type TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // A full-screen window that shows over the lock screen, turns the screen on and keeps it
        // on while attached. Without FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCHABLE it takes touches
        // across the whole screen. TRANSLUCENT lets transparent parts of the layout show what is
        // below.
        paramsIn = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // Width
                WindowManager.LayoutParams.MATCH_PARENT, // Height
                LAYOUT_FLAG, // Window Type
                // Set some flags
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT); // Window Transparent
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflated with no parent, so the window's size comes only from paramsIn when addView
        // attaches it.
        viewIn = inflater.inflate(R.layout.incoming_layout, null);

        incomingLay = (RelativeLayout) viewIn.findViewById(R.id.incomingLay);
        nameTV = (TextView) viewIn.findViewById(R.id.nameTV);
        numberTV = (TextView) viewIn.findViewById(R.id.numberTV);
        themeBG = (ImageView) viewIn.findViewById(R.id.themeBG);
        videoLay = (RelativeLayout) viewIn.findViewById(R.id.videoLay);
        video = (ScalableVideoView) viewIn.findViewById(R.id.video);
        colorVideo = (ScalableVideoView) viewIn.findViewById(R.id.colorVideo);
        decline = (ImageView) viewIn.findViewById(R.id.decline);
        accept = (ImageView) viewIn.findViewById(R.id.accept);
        photoIV = (Roundcorner) viewIn.findViewById(R.id.photoIV);
        photoBG = (ImageView) viewIn.findViewById(R.id.contactBg);
        ivSound = (ImageView) viewIn.findViewById(R.id.ivSound);
        ldata = (LinearLayout) viewIn.findViewById(R.id.lineardata);
        lbtn = (LinearLayout) viewIn.findViewById(R.id.linearbtn);

        // All setup runs before addView, so the window appears already sized and filled; forUI
        // needs the views found above.
        setTypeface();
        forUI();
        init();
        windowManager.addView(viewIn, paramsIn);
    }

    private void setTypeface() {
    }

    /**
     * Scales a 1080x1920 reference design to the real screen: vertical gaps use height/1920, and
     * sizes and horizontal gaps use width/1080. Integer division truncates, so on a 720x1280
     * screen the top margin is 1280*120/1920 = 80 px and a 10/1920 gap is 6 px, not 6.67.
     */
    private void forUI() {

        ///============ init screen sizes
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int pad = (height * 120) / 1920;
        relParams.setMargins(0, pad, 0, 0);//(int left, int top, int right, int bottom)
        ldata.setLayoutParams(relParams);

        RelativeLayout.LayoutParams relParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int pad1 = (height * 200) / 1920;
        relParams1.setMargins(0, 0, 0, pad1);//(int left, int top, int right, int bottom)
        relParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lbtn.setLayoutParams(relParams1);

        // Width drives both sides so the photo stays square; on a 720-pixel-wide screen it is
        // 720*330/1080 = 220 px.
        photoIV.getLayoutParams().width = (width * 330) / 1080;
        photoIV.getLayoutParams().height = (width * 330) / 1080;

        ivSound.getLayoutParams().width = (width * 136) / 1080;
        ivSound.getLayoutParams().height = (width * 136) / 1080;

        photoBG .getLayoutParams().width = (width * 442) / 1080;
        photoBG .getLayoutParams().height = (width * 442) / 1080;

        // These params are changed in place without setLayoutParams; that takes effect because the
        // view is first laid out only after addView.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)viewIn.findViewById(R.id.rrcontact).getLayoutParams();
        pad = (height * 10) / 1920;
        lp1.setMargins(0, 0, 0, pad);//(int left, int top, int right, int bottom)

        RelativeLayout.LayoutParams relParams2 = (RelativeLayout.LayoutParams) ivSound.getLayoutParams();
        pad = (height * 40) / 1920;
        int pad1_ = (width * 50) / 1080;
        relParams2.setMargins(0, pad, pad1_, 0);//(int left, int top, int right, int bottom)

        LinearLayout.LayoutParams nPlate = (LinearLayout.LayoutParams) viewIn.findViewById(R.id.llnameplate).getLayoutParams();
        nPlate.height = (width * 180) / 1080;

        // One params object is shared by both buttons, so any later change to it resizes both.
        LinearLayout.LayoutParams lpButtons = new LinearLayout.LayoutParams((width * 200) / 1080, (width * 200) / 1080);
        pad = (height * 10) / 1920;
        lpButtons.setMargins(0, pad, 0, pad);//(int left, int top, int right, int bottom)
        accept.setLayoutParams(lpButtons);
        decline.setLayoutParams(lpButtons);


    }

    /**
     * Picks theme and video from the caller's database entry, if any, or else from global
     * preferences. It fills in name, number and photo, saves and silences the audio state, wires
     * the buttons and starts playback.
     */
    public void init() {
        String nonFCon = incomingNumber;

        // strip formatting and keep the last 10 digits for the database lookup
        try {
            nonFCon = nonFCon.replace(" ", "");
        } catch (Exception e) {

        }
        try {
            nonFCon = nonFCon.replace("-", "");
        } catch (Exception e) {

        }
        try {
            nonFCon = nonFCon.replace("(", "");
        } catch (Exception e) {

        }
        try {
            nonFCon = nonFCon.replace(")", "");
        } catch (Exception e) {

        }
        // Only numbers longer than ten characters are cut: "+1 (555) 123-4567" becomes
        // "+15551234567" (12 characters), then "5551234567". Shorter numbers are kept whole.
        try {
            if (nonFCon.length() != 10) {
                if (nonFCon.length() > 10) {
                    nonFCon = nonFCon.substring(nonFCon.length() - 10);
                }
            }
        } catch (Exception e) {

        }


        // A match supplies theme, video and style per contact; null means the global preferences
        // are used for all three.
        MyContact contact = databaseQueryClass.getContactByNumber(nonFCon);

        String bgPath;

        if (contact == null) {
            bgPath = sharedpreferences.getString("bgThemePath", "file:///android_asset/theme/bg1.png");
        } else {
            bgPath = contact.getTheme();

        }

        // A null path, as from a contact with no theme, falls back to bg1. That default is also
        // written as the global theme with boolTheme set true, through two separate commits.
        if (bgPath != null) {
            Glide.with(this).load(bgPath).crossFade().into(themeBG);
        } else {
            sharedpreferences.edit().putString("bgThemePath", "file:///android_asset/theme/bg1.png").commit();
            sharedpreferences.edit().putBoolean("boolTheme", true).commit();

            Glide.with(this).load("file:///android_asset/theme/bg1.png").into(themeBG);
        }

        try {
            // getContactName returns "" when nothing matches, shown as Unknown. Any exception,
            // such as a refused contacts query, leaves nameTV with its layout text.
            String name1 = getContactName(incomingNumber, context);
            if (name1.equals(""))
                name1 = "Unknown";
            nameTV.setText(name1);
        } catch (Exception e) {

        }
        // Shows the number as received, not the stripped copy used for the lookup.
        numberTV.setText(incomingNumber);

        // Falls back to profile_icon when the contact has no loadable photo.
        Bitmap bitmap = getContactsPhoto(incomingNumber);
        photoIV.setImageBitmap(bitmap);

         cgd = "file:///android_asset/"+Constant.callFolder+"/c0/0.png";
         crd = "file:///android_asset/"+Constant.callFolder+"/c0/1.png";

        // Preferences under Constant.cgreen and Constant.cred override the c0 defaults for the
        // button images.
        String cgreen = sharedpreferences.getString(Constant.cgreen, cgd);
        String cred = sharedpreferences.getString(Constant.cred, crd);

        Glide.with(context).load(Uri.parse(cgreen)).into(accept);
        Glide.with(context).load(Uri.parse(cred)).into(decline);
        // The ringer mode and volumes are saved before silencing so the accept and decline buttons
        // and onDestroy can restore them; the video replaces the ringtone.
        tempmode = audioManager.getRingerMode();
        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Silent mode stops the system ringtone; the video's sound goes through STREAM_MUSIC,
        // which onPrepared sets separately.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        // The icon follows the same "vibrate" preference that onPrepared uses: true shows muted
        // and gives zero music volume.
        tempvibr = sharedpreferences.getBoolean("vibrate", false);
        if (tempvibr)
            ivSound.setImageResource(R.drawable.volume_mute);
        else
            ivSound.setImageResource(R.drawable.volume);
        ivSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Changes only the music volume, between maximum and zero; playback keeps running
                // either way.
                if (tempvibr) {
                    tempvibr = !tempvibr;
                    ivSound.setImageResource(R.drawable.volume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                } else {
                    tempvibr = !tempvibr;
                    ivSound.setImageResource(R.drawable.volume_mute);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

                }
            }
        });
        decline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ringer mode is restored at once, before the delay; the ring and music
                // volumes come back only in onDestroy.
                audioManager.setRingerMode(tempmode);
                // The Handler is created on the main thread inside the click, so the runnable runs
                // there about 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Failures are printed; the overlay is hidden and the service stopped
                            // either way, so onDestroy removes the window.
                            declineCall(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show = false;
                        incomingLay.setVisibility(View.GONE);
                        stopSelf();
                    }
                }, 300);
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                audioManager.setRingerMode(tempmode);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // On M and later, Accept_receiver sends the key on a worker thread. This
                        // branch hides the content but does not call stopSelf, so the window stays
                        // attached and the volumes unrestored until the service is destroyed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Accept_receiver runnable = new Accept_receiver(context);
                            Thread thread = new Thread(runnable);
                            thread.start();
                            incomingLay.setVisibility(View.GONE);
                            show = false;
                        } else {
                            // Below M: the static overload sends a headset-hook release, then the
                            // instance overload tries the reflected answerRingingCall and falls
                            // back to acceptCall_4_1.
                            acceptCall(context);
                            acceptCall();
                            show = false;
                            incomingLay.setVisibility(View.GONE);
                            stopSelf();
                        }
                    }
                }, 300);
            }
        });


        String videouri = null;
        if (contact == null) {
            videouri = sharedpreferences.getString("videouri", null);
        } else {
            videouri = contact.getVideourl();
        }
        // No video hides the whole video area; the theme background still shows.
        if (videouri == null) {
            videoLay.setVisibility(View.GONE);
        } else {
            videoLay.setVisibility(View.VISIBLE);
            colorVideo.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            Log.e("uriii", videouri);

            try {
                if (videouri.contains("android_asset")) {
                    video.setAssetData(videouri.replace("file:///android_asset/", ""));
                } else {
                    video.setDataSource(this, Uri.parse(videouri));
                }

                // Style "0" (the default) fits the whole video inside the screen; any other value
                // fills the screen and crops the overflow.
                if (contact == null) {
                    String style = sharedpreferences.getString("style", "0");
                    if (style.equalsIgnoreCase("0")) {
                        video.setScalableType(ScalableType.FIT_CENTER);
                        video.invalidate();
                    } else {
                        video.setScalableType(ScalableType.CENTER_CROP);
                        video.invalidate();
                    }
                } else {
                    if (contact.style.equalsIgnoreCase("0")) {
                        video.setScalableType(ScalableType.FIT_CENTER);
                        video.invalidate();
                    } else {
                        video.setScalableType(ScalableType.CENTER_CROP);
                        video.invalidate();
                    }
                }
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener, which would restart the broken video.
                video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d("video", "setOnErrorListener ");
                        video.setVisibility(View.GONE);
                        return true;
                    }
                });

                // Volume is set just before playback starts; the user's own music volume was saved
                // earlier in init for onDestroy to restore.
                video.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        boolean vibrate = sharedpreferences.getBoolean("vibrate", false);
                        if (vibrate) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        } else {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                        }
                        video.start();
                    }
                });
                // Restarts on completion, so the video loops until the service is destroyed.
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        video.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Both buttons share one animation instance, so they bounce in step.
        Animation ani = AnimationUtils.loadAnimation(context, R.anim.bounce);
        accept.startAnimation(ani);
        decline.startAnimation(ani);
    }

    /**
     * Reaches TelephonyManager's non-public getITelephony by reflection, using setAccessible. Any
     * failure, from a missing method to a refused answer, falls through to acceptCall_4_1.
     */
    public void acceptCall() {

        try {
            telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Method m = Class.forName(telephony.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephonyService = (ITelephony) m.invoke(telephony);
            Log.e("acceptCall", "1");
            telephonyService.answerRingingCall();
        } catch (Exception e) {
            Log.e("acceptCall", "2");
            acceptCall_4_1();
        }


    }

    /**
     * Returns the first display name PhoneLookup finds for the number, or "" when there is no
     * cursor or no match. The cursor is closed on both the normal and the exception path.
     */
    public String getContactName(final String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName = "";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception e) {
                cursor.close();
            }
        }

        return contactName;
    }


    /**
     * Starts from the profile_icon bitmap. Each matching row with a photo URI replaces it, so the
     * last loadable photo wins, and a failed load keeps the previous bitmap.
     */
    public Bitmap getContactsPhoto(String contactNumber) {

        Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.profile_icon);
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNumber));
        Cursor c = getContentResolver().query(phoneUri, null, null, null, null);
        String imageUri;
        while (c != null && c.moveToNext()) {
            imageUri = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            if (imageUri != null) {

                try {
                    photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(imageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

        }
        if (c != null) {
            c.close();
        }
        return photo;

    }


    /**
     * Exec only starts a shell "input" command; its exit status is not checked. Only an
     * IOException from starting the process leads to the broadcast fallback.
     */
    public void answerCall() {
        try {
            String command = "input keyevent " +
                    Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
            // Simulates a short hardware headset button press and release.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            answerRingingCallWithIntent();
        }
    }

    /**
     * Simulates a headset plug, a hook press and release, then an unplug, as four ordered
     * broadcasts. Only receivers holding CALL_PRIVILEGED get them, and
     * FLAG_RECEIVER_REGISTERED_ONLY limits the plug events to receivers registered at runtime.
     * Exceptions are printed and ignored.
     */
    public void answerRingingCallWithIntent() {
        try {
            Intent localIntent1 = new Intent(Intent.ACTION_HEADSET_PLUG);
            localIntent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            localIntent1.putExtra("state", 1);
            localIntent1.putExtra("microphone", 1);
            localIntent1.putExtra("name", "Headset");
            context.sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");
            Intent localIntent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent localKeyEvent1 = new KeyEvent(
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            localIntent2.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent1);
            context.sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");
            Intent localIntent3 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_HEADSETHOOK);
            localIntent3.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent2);
            context.sendOrderedBroadcast(localIntent3, "android.permission.CALL_PRIVILEGED");
            Intent localIntent4 = new Intent(Intent.ACTION_HEADSET_PLUG);
            localIntent4.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            localIntent4.putExtra("state", 0);
            localIntent4.putExtra("microphone", 1);
            localIntent4.putExtra("name", "Headset");
            context.sendOrderedBroadcast(localIntent4, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback answer path: injects a headset-hook key through the shell "input" command. If that
     * command cannot be started, it sends media-button down and up broadcasts instead.
     */
    public void acceptCall_4_1() {
        boolean htc = MANUFACTURER_HTC.equalsIgnoreCase(Build.MANUFACTURER)
                && !audioManager.isWiredHeadsetOn();

        if (htc) {
            // HTC devices without a wired headset are told a headset is plugged in before the key
            // event and unplugged after it
            broadcastHeadsetConnected(true);
        }

        try {
            Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
        } catch (IOException e) {
            Intent downAction = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            Intent upAction = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            sendOrderedBroadcast(downAction, "android.permission.CALL_PRIVILEGED");
            sendOrderedBroadcast(upAction, "android.permission.CALL_PRIVILEGED");
        } finally {
            // Runs in finally so the headset is unplugged again even if the key injection or the
            // broadcasts fail.
            if (htc) {
                broadcastHeadsetConnected(false);
            }
        }
    }

    /**
     * State 1 reports plugged and 0 unplugged. No permission is asked of receivers, and any
     * exception is ignored.
     */
    private void broadcastHeadsetConnected(boolean connected) {
        Intent i = new Intent(Intent.ACTION_HEADSET_PLUG);
        i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        i.putExtra("state", connected ? 1 : 0);
        i.putExtra("name", "mysms");
        try {
            sendOrderedBroadcast(i, null);
        } catch (Exception e) {
        }
    }

    /**
     * Static, and sends only the release event, with no matching press.
     */
    public static void acceptCall(Context context) {
        // Sends a headset-hook button release
        Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
    }

    /**
     * Ends the call through the reflected getITelephony. The catch calls endCall again, and any
     * exception from there reaches the caller, whose handler in the decline click prints it.
     */
    private void declineCall(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            Class c = Class.forName(telephony.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephonyService = (ITelephony) m.invoke(telephony);

            telephonyService.endCall();

        } catch (Exception e) {
            e.printStackTrace();
            telephonyService.endCall();
        }

    }


    /**
     * Answers through the telecom server's media session by sending a headset-hook press and
     * release. getActiveSessions needs NLService enabled as a notification listener, and a refusal
     * throws a SecurityException, which is printed. The first telecom controller found gets both
     * events and the loop stops; with none found, nothing is sent.
     */
    class Accept_receiver implements Runnable {

        final Context contextAc;

        Accept_receiver(Context contextAc) {
            this.contextAc = contextAc;
        }

        public void run() {

            try {
                // The only caller in this file starts this on M or later, so the check always
                // passes there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    MediaSessionManager mediasessionmanager = (MediaSessionManager) contextAc.getSystemService(Context.MEDIA_SESSION_SERVICE);
                    List<MediaController> list = mediasessionmanager.getActiveSessions(new ComponentName(contextAc, NLService.class));
                    for (MediaController controller : list) {
                        if ("com.android.server.telecom".equals(controller.getPackageName())) {
                            KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                            controller.dispatchMediaButtonEvent(keyEvent1);
                            KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                            controller.dispatchMediaButtonEvent(keyEvent2);
                            break;
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

}
