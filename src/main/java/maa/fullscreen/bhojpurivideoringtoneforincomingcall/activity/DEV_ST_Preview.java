/*
 * Previews the incoming-call screen for one MyContact passed as the "contact" serializable extra:
 * name, number, contact photo, accept and decline button images, an optional looping video and a
 * background theme. onCreate binds the views, forUI sizes them against a 1080 by 1920 design, and
 * init loads the button images and the video, wires the buttons and then calls setTheme. Sound is
 * controlled through the STREAM_MUSIC volume, which the ivSound toggle switches between zero and
 * maximum; the "vibrate" preference sets the starting state. onPause and onResume pause the video
 * and start it again when the screen leaves and returns to the foreground, and give the user's own
 * music volume back while the screen is away.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.util.Log;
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

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Roundcorner;

public class DEV_ST_Preview extends Activity {


    private AudioManager audioManager;
    Typeface tf;
    ImageView accept;
    ImageView decline;
    TextView tvnumber;
    TextView tvname;
    RelativeLayout videoLay;
    Roundcorner photoIV;
    MyContact contact;
    LinearLayout ldata, lbtn;
    Context context;
    SharedPreferences sharedPreferences;
    ScalableVideoView videoView;
    ScalableVideoView colorVideo ;
    private ImageView photoBG;
    private ImageView ivSound;
    /**
     * Mirrors the mute state shown on ivSound; it starts from the "vibrate" preference and flips
     * on each tap without being written back, so a change lasts only for this screen.
     */
    private boolean tempvibr;
    private int current_position;
    /**
     * The user's music volume, which the preview changes while it shows and gives back on pause.
     */
    private int userMusicVolume;

    ImageView themeBG;
    String cgd, crd;
    int height, width;
    /**
     * Set in onPause so onResume restarts the video only after a real pause, not on the first
     * display.
     */
    private boolean isPause=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = DEV_ST_Preview.this;

        videoView = (ScalableVideoView) findViewById(R.id.video);
        colorVideo = (ScalableVideoView) findViewById(R.id.colorVideo);

        videoLay = (RelativeLayout) findViewById(R.id.videoLay);
        photoIV = (Roundcorner) findViewById(R.id.photoIV);
        accept = (ImageView) findViewById(R.id.accept);
        decline = (ImageView) findViewById(R.id.decline);
        themeBG = (ImageView) findViewById(R.id.themeBG);
        tvname = (TextView) findViewById(R.id.nameTV);
        tvnumber = (TextView) findViewById(R.id.numberTV);
        ldata = (LinearLayout) findViewById(R.id.lineardata);
        lbtn = (LinearLayout) findViewById(R.id.linearbtn);
        photoBG = (ImageView) findViewById(R.id.contactBg);
        ivSound = (ImageView) findViewById(R.id.ivSound);

        this.width = getResources().getDisplayMetrics().widthPixels;
        this.height = getResources().getDisplayMetrics().heightPixels;

        // The extra must be present; when its name is null, the name, number and photo keep their
        // layout defaults.
        contact = (MyContact) getIntent().getSerializableExtra("contact");

        if (contact.name != null) {
            tvname.setText(contact.name);
            tvnumber.setText(contact.number);
            // Loads the photo from the Contacts provider URI for contactid with its photo directory
            // appended; if loading fails, Glide shows profile_icon.
            Glide.with(this)
                    .load(Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactid), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY))
                    .error(R.drawable.profile_icon)
                    .into(photoIV);
        }
        setTypeface();
        forUI();
        init();
    }

    @Override
    protected void onResume() {
        if (isPause) {
            isPause = false;

            if (videoView != null) {
                // Reads the current position, seeks back to it and resumes playback from there.
                current_position = videoView.getCurrentPosition();
                videoView.seekTo(current_position);
                videoView.start();
            }
            userMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempvibr ? 0 : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Saves the position and pauses, so the video does not keep playing while the screen is
        // hidden.
        if (videoView != null) {
            current_position = videoView.getCurrentPosition();
            videoView.pause();
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userMusicVolume, 0);
        isPause = true;

        super.onPause();
    }

    private void setTypeface() {

    }


    private void forUI() {

        // At height 1280 the top margin is 1280*120/1920 = 80 pixels.
        RelativeLayout.LayoutParams ldatalp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ldatalp.setMargins(0, (height * 120) / 1920, 0, 0);
        ldata.setLayoutParams(ldatalp);

        RelativeLayout.LayoutParams lbtnlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lbtnlp.setMargins(0, 0, 0, (height * 200) / 1920);
        lbtnlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lbtn.setLayoutParams(lbtnlp);

        // These sizes come from width only, so the images stay square; at width 720 the photo is
        // 720*330/1080 = 220 pixels.
        photoIV.getLayoutParams().width = (width * 330) / 1080;
        photoIV.getLayoutParams().height = (width * 330) / 1080;
        ivSound.getLayoutParams().width = (width * 136) / 1080;
        ivSound.getLayoutParams().height = (width * 136) / 1080;
        photoBG.getLayoutParams().width = (width * 442) / 1080;
        photoBG.getLayoutParams().height = (width * 442) / 1080;

        LinearLayout.LayoutParams rrcontactlp = (LinearLayout.LayoutParams) findViewById(R.id.rrcontact).getLayoutParams();
        rrcontactlp.setMargins(0, 0, 0, (height * 10) / 1920);
        ((RelativeLayout.LayoutParams) ivSound.getLayoutParams()).setMargins(0, (height * 40) / 1920, (width * 50) / 1080, 0);
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) findViewById(R.id.llnameplate).getLayoutParams();
        // Changes the existing params in place, so the new height shows at the next layout pass.
        parms.height = (180 * width) / 1080;


        // One params object is shared by both buttons, so they always have the same size and
        // margins: 133 pixels square at width 720.
        LinearLayout.LayoutParams parms_btn = new LinearLayout.LayoutParams((width * 200) / 1080, (width * 200) / 1080);
        parms_btn.setMargins(0, (height * 10) / 1920, 0, (height * 10) / 1920);
        accept.setLayoutParams(parms_btn);
        decline.setLayoutParams(parms_btn);


    }


    public void init() {

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        this.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
        crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";

        // Falls back to the default asset images when no button images were saved.
        String cgreen = sharedPreferences.getString(Constant.cgreen, cgd);
        String cred = sharedPreferences.getString(Constant.cred, crd);

        Glide.with(context).load(cgreen).into(accept);
        Glide.with(context).load(cred).into(decline);


        String path = contact.getVideourl();
        // A contact without a video hides the whole video area, leaving only the theme image
        // behind the call UI.
        if (path == null) {


            videoLay.setVisibility(View.GONE);
        } else {
            videoLay.setVisibility(View.VISIBLE);
            colorVideo.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            Log.e("uriii", path);
            try {

                if (path.contains("android_asset")) {

                    videoView.setAssetData(path.replace("file:///android_asset/", ""));

                } else {

                    Uri uri = Uri.parse(path);
                    videoView.setDataSource(this, uri);
                }


                // Style "0" fits the whole video inside the view and any other value crops it to
                // fill; a null style throws into the catch below, so prepare is skipped.
                if (contact.style.equalsIgnoreCase("0")) {
                    videoView.setScalableType(ScalableType.FIT_CENTER);
                    videoView.invalidate();

                } else {
                    videoView.setScalableType(ScalableType.CENTER_CROP);
                    videoView.invalidate();
                }


                // When the video is ready, the volume is set from the vibrate preference (zero if
                // set, maximum if not) before playback starts.
                videoView.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        if (sharedPreferences.getBoolean("vibrate", false)) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        } else {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                        }


                        videoView.start();
                    }
                });
                // Starting again on completion makes the video loop until the screen is left.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A video that can't be read is hidden like a missing one, leaving the theme.
                videoLay.setVisibility(View.GONE);
            }
        }
        Animation bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        // One Animation instance drives both buttons, so they bounce in step.
        accept.startAnimation(bounce);
        decline.startAnimation(bounce);
        // Accept, like decline below, only leaves the preview.
        accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        tempvibr = sharedPreferences.getBoolean("vibrate", false);
        if (tempvibr) {
            ivSound.setImageResource(R.drawable.volume_mute);
        } else {
            ivSound.setImageResource(R.drawable.volume);
        }


        ivSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // If the sound is muted, the tap restores maximum volume; otherwise it sets the
                // volume to zero. Flag 0 shows no system volume UI.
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
                onBackPressed();
            }
        });
        // Keeps the user's music volume, then sets it from the vibrate setting as the mute icon
        // shows it, with or without a video; the prepared listener applies the preference again.
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        userMusicVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                tempvibr ? 0 : audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        setTheme();
    }

    /**
     * Uses the contact's theme path when it has one; a null theme resets the global bgThemePath to
     * the bundled bg1.png, sets boolTheme and shows that image.
     */
    public void setTheme() {
        String path = contact.getTheme();
        if (path != null) {
            Log.e("path", path);
            Glide.with(this)
                    .load(path)
                    .into(themeBG);
        } else {
            // Two separate edit and commit pairs, each written synchronously.
            sharedPreferences.edit().putString("bgThemePath", "file:///android_asset/theme/bg1.png").commit();
            sharedPreferences.edit().putBoolean("boolTheme", true).commit();
            Glide.with(this)
                    .load("file:///android_asset/theme/bg1.png")
                    .into(themeBG);
        }
    }

}
