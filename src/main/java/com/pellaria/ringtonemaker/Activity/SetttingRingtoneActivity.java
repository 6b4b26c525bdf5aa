/*
 * Shows the titles of the device's current default ringtone, notification and alarm sounds, lets
 * the user preview each one with a play/pause toggle, and opens CategoryRingtoneActivity after
 * setting public static flags for which kind of sound was picked. onCreate loads the layout and
 * ads, then findViews binds the views, makes this activity their click listener and reads the
 * three defaults from RingtoneManager. onClick dispatches on the view id, and each preview button
 * first stops the other two sounds, so at most one default plays at a time. playDialog,
 * stopPlaying, getAudioStats and initializeSeekBar make up a separate MediaPlayer preview dialog.
 * They share mPlayer, mHandler and mRunnable, and a runnable refreshes the seek bar and remaining
 * time once per second. onPause, onStop and onDestroy stop any default sound still playing and
 * reset its icon.
 */
package com.pellaria.ringtonemaker.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.network.AdsClassnewOne;
import com.pellaria.ringtonemaker.network.Constant;

public class SetttingRingtoneActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgBack;
    TextView txt;
    LinearLayout linearSetRingTone;
    TextView txtRingtone;
    ImageView imgPlayRingtoneSetting;
    LinearLayout linearSetNotification;
    TextView txtNotification;
    ImageView imgPlayNotificationSetting;
    LinearLayout linearSetAlaram;
    TextView txtAlaram;
    ImageView imgPlayAlaramSetting;
    LinearLayout linearSetContact;
    TextView txtContact;
    /**
     * Static, so other screens can read it without an instance; findViews sets it true and nothing
     * here sets it back.
     */
    public static Boolean isFromSetting = false;
    Preferenc preferenc;

    /**
     * System default sound URIs and their Ringtone wrappers, filled once in findViews and then
     * used by the preview buttons and the lifecycle methods.
     */
    Uri defaultRingtoneUri, defaultNotificationUri, defaultAlaramUri;
    Ringtone defaultRingtone, defaultNotification, defaultAlaram;
    /**
     * Each row click sets exactly one of these four flags true and the other three false, just
     * before CategoryRingtoneActivity starts.
     */
    public static Boolean isSettingRingtone = false, isSettingNotification = false, isSettingAlaram = false, isSettingContact = false;

    //for audio play
    Dialog openDialog;
    /**
     * Points at the duration view of the dialog built most recently by playDialog; getAudioStats
     * writes into it.
     */
    TextView txtDuration;
    /**
     * Null when no preview is loaded, because stopPlaying releases the player and nulls it, and
     * the runnable checks for null before reading it.
     */
    public MediaPlayer mPlayer;
    //Handler to update UI timer, progress bar etc,.
    public Handler mHandler;

    /**
     * Reposts itself every second; only the removeCallbacks in stopPlaying ends the cycle.
     */
    public Runnable mRunnable;

    // whether to player is playing or not
    Boolean isPlaying = true;
    // resume playing position
    int length = 0;

    /**
     * Its range is whole seconds, set from the player's duration in initializeSeekBar.
     */
    SeekBar seekBarPlaySong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout is inflated full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settting_ringtone);
        LinearLayout linearlayout = findViewById(R.id.adslayout);
        // The native ad loads only when Constant reports a connection, but ShowADS below runs
        // either way.
        if (Constant.checkConnection(this)) {
            AdsClassnewOne.loadFacebookNativeAdWithMedia(this, linearlayout, 250);
        }
        AdsClassnewOne.ShowADS(this);

        // Runs after setContentView because findViewById needs the inflated layout.
        findViews();
    }

    private void findViews() {

        // The dialog in this field is the one that onStop and onDestroy dismiss; playDialog builds
        // and shows its own local dialog.
        openDialog = new Dialog(this);
        preferenc = new Preferenc(SetttingRingtoneActivity.this);
        // Resets the stored "currentTab" preference to 0 each time this screen is built.
        preferenc.putInt("currentTab", 0);
        isFromSetting = true;

        imgBack = (ImageView) findViewById(R.id.imgBack);
        txt = (TextView) findViewById(R.id.txt);

        linearSetRingTone = (LinearLayout) findViewById(R.id.linearSetRingTone);
        txtRingtone = (TextView) findViewById(R.id.txtRingtone);
        imgPlayRingtoneSetting = (ImageView) findViewById(R.id.imgPlayRingtoneSetting);
        linearSetNotification = (LinearLayout) findViewById(R.id.linearSetNotification);
        txtNotification = (TextView) findViewById(R.id.txtNotification);
        imgPlayNotificationSetting = (ImageView) findViewById(R.id.imgPlayNotificationSetting);
        linearSetAlaram = (LinearLayout) findViewById(R.id.linearSetAlaram);
        txtAlaram = (TextView) findViewById(R.id.txtAlaram);
        imgPlayAlaramSetting = (ImageView) findViewById(R.id.imgPlayAlaramSetting);
        linearSetContact = (LinearLayout) findViewById(R.id.linearSetContact);
        txtContact = (TextView) findViewById(R.id.txtContact);
        imgBack.setOnClickListener(this);
        imgPlayRingtoneSetting.setOnClickListener(this);
        imgPlayNotificationSetting.setOnClickListener(this);
        imgPlayAlaramSetting.setOnClickListener(this);
        linearSetRingTone.setOnClickListener(this);
        linearSetNotification.setOnClickListener(this);
        linearSetAlaram.setOnClickListener(this);
        linearSetContact.setOnClickListener(this);

        // getActualDefaultRingtoneUri reads the user's current system setting for each type,
        // getRingtone wraps that URI, and getTitle gives the name shown in the row.
        defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        defaultRingtone = RingtoneManager.getRingtone(SetttingRingtoneActivity.this, defaultRingtoneUri);
        txtRingtone.setText(defaultRingtone.getTitle(SetttingRingtoneActivity.this));

        defaultNotificationUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
        defaultNotification = RingtoneManager.getRingtone(SetttingRingtoneActivity.this, defaultNotificationUri);
        txtNotification.setText(defaultNotification.getTitle(SetttingRingtoneActivity.this));

        defaultAlaramUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM);
        defaultAlaram = RingtoneManager.getRingtone(SetttingRingtoneActivity.this, defaultAlaramUri);
        txtAlaram.setText(defaultAlaram.getTitle(SetttingRingtoneActivity.this));

        // The contact row shows no current-sound text, unlike the other three rows.
        txtContact.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgBack:
                onBackPressed();
                break;
            // The flags are set before startActivity so the next screen already sees the right one
            // when it is created.
            case R.id.linearSetRingTone:

                isSettingRingtone = true;
                isSettingNotification = false;
                isSettingAlaram = false;
                isSettingContact = false;

                startActivity(new Intent(SetttingRingtoneActivity.this, CategoryRingtoneActivity.class));
                break;
            case R.id.linearSetNotification:

                isSettingRingtone = false;
                isSettingNotification = true;
                isSettingAlaram = false;
                isSettingContact = false;

                startActivity(new Intent(SetttingRingtoneActivity.this, CategoryRingtoneActivity.class));
                break;
            case R.id.linearSetAlaram:

                isSettingRingtone = false;
                isSettingNotification = false;
                isSettingAlaram = true;
                isSettingContact = false;

                startActivity(new Intent(SetttingRingtoneActivity.this, CategoryRingtoneActivity.class));
                break;
            case R.id.linearSetContact:

                isSettingRingtone = false;
                isSettingNotification = false;
                isSettingAlaram = false;
                isSettingContact = true;

                startActivity(new Intent(SetttingRingtoneActivity.this, CategoryRingtoneActivity.class));
                break;
            // The other two sounds stop and their icons reset before this one toggles. For
            // example, if the notification is playing and the user taps here, the notification
            // stops, and the ringtone is not playing, so it starts and its icon shows pause.
            case R.id.imgPlayRingtoneSetting:

                if (defaultNotification.isPlaying()) {
                    defaultNotification.stop();
                }
                if (defaultAlaram.isPlaying()) {
                    defaultAlaram.stop();
                }
                imgPlayNotificationSetting.setImageResource(R.drawable.ic_play_audio_setting);
                imgPlayAlaramSetting.setImageResource(R.drawable.ic_play_audio_setting);

                if (defaultRingtone.isPlaying()) {
                    imgPlayRingtoneSetting.setImageResource(R.drawable.ic_play_audio_setting);
                    defaultRingtone.stop();
                } else {
                    imgPlayRingtoneSetting.setImageResource(R.drawable.ic_pause_audio_setting);
                    defaultRingtone.play();
                }

                break;
            // Same order as the ringtone case: stop alarm and ringtone, reset their icons, then
            // toggle the notification.
            case R.id.imgPlayNotificationSetting:

                if (defaultAlaram.isPlaying()) {
                    defaultAlaram.stop();
                }
                if (defaultRingtone.isPlaying()) {
                    defaultRingtone.stop();
                }
                imgPlayAlaramSetting.setImageResource(R.drawable.ic_play_audio_setting);
                imgPlayRingtoneSetting.setImageResource(R.drawable.ic_play_audio_setting);

                if (defaultNotification.isPlaying()) {
                    imgPlayNotificationSetting.setImageResource(R.drawable.ic_play_audio_setting);
                    defaultNotification.stop();
                } else {
                    imgPlayNotificationSetting.setImageResource(R.drawable.ic_pause_audio_setting);
                    defaultNotification.play();
                }

                break;
            // Same order again: stop ringtone and notification, reset their icons, then toggle the
            // alarm.
            case R.id.imgPlayAlaramSetting:

                if (defaultRingtone.isPlaying()) {
                    defaultRingtone.stop();
                }
                if (defaultNotification.isPlaying()) {
                    defaultNotification.stop();
                }
                imgPlayRingtoneSetting.setImageResource(R.drawable.ic_play_audio_setting);
                imgPlayNotificationSetting.setImageResource(R.drawable.ic_play_audio_setting);

                if (defaultAlaram.isPlaying()) {
                    imgPlayAlaramSetting.setImageResource(R.drawable.ic_play_audio_setting);
                    defaultAlaram.stop();
                } else {
                    imgPlayAlaramSetting.setImageResource(R.drawable.ic_pause_audio_setting);
                    defaultAlaram.play();
                }
                break;
        }
    }

    /**
     * Builds a playback dialog for path, titles it with name, releases any earlier player, starts
     * a new one, shows its timings and starts the once-per-second seek bar updates.
     */
    public void playDialog(Uri path, String name) {
        final Dialog openDialog = new Dialog(SetttingRingtoneActivity.this);
        openDialog.setContentView(R.layout.dialog_play_audio);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = (TextView) openDialog.findViewById(R.id.txtTitle);
        txtDuration = (TextView) openDialog.findViewById(R.id.txtDuration);
        TextView txtCancle = (TextView) openDialog.findViewById(R.id.txtCancle);
        final ImageView imgPlayPuse = (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
        seekBarPlaySong = (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);

        // Resets the resume state, so each new dialog starts playing from position 0.
        length = 0;
        isPlaying = true;

        txtTitle.setText(name);

        // Releasing the earlier player here also removes its pending runnable, before mPlayer is
        // replaced.
        stopPlaying();

        mPlayer = MediaPlayer.create(SetttingRingtoneActivity.this, path);
        mPlayer.start();
        Toast.makeText(SetttingRingtoneActivity.this, "Media Player is playing.", Toast.LENGTH_SHORT).show();

        // Show remaining and total duration
        getAudioStats();

        initializeSeekBar();

        // The seek bar counts seconds, so a drag to progress 7 seeks to 7000 ms. The fromUser
        // check keeps the runnable's own setProgress calls from causing a seek.
        seekBarPlaySong.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (mPlayer != null && fromUser) {
                            // progress is in seconds
                            mPlayer.seekTo(progress * 1000);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );

        // Cancel stops playback and then dismisses. The dismiss listener calls stopPlaying again,
        // which then does nothing because mPlayer is already null.
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlaying();
                openDialog.dismiss();
            }
        });

        imgPlayPuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause stores the current position in length. Resume releases the player, creates
                // a new one from the same path, seeks to length and starts, so a pause at 12345 ms
                // resumes at 12345 ms.
                if (isPlaying) {
                    isPlaying = false;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                    //pause play
                    mPlayer.pause();
                    length = mPlayer.getCurrentPosition();
                } else {
                    isPlaying = true;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                    //resume play
                    mPlayer.release();
                    mPlayer = MediaPlayer.create(SetttingRingtoneActivity.this, path);
                    mPlayer.seekTo(length);
                    mPlayer.start();
                }
            }
        });

        openDialog.show();

        // Covers every way the dialog closes, such as back or a tap outside, so playback stops
        // with it.
        openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stopPlaying();
            }
        });
    }

    /**
     * Only acts when a player exists, so calls after the first do nothing until playDialog creates
     * a new player. Removing mRunnable stops the seek bar updates.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            Toast.makeText(SetttingRingtoneActivity.this, "Stop playing.", Toast.LENGTH_SHORT).show();
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    /**
     * Integer division truncates to whole seconds. With a duration of 30500 ms and a position of
     * 10200 ms, the total is 30 and the remaining time is 20300 / 1000 = 20, so the text reads "20
     * sec  /  30 sec".
     */
    public void getAudioStats() {
        int duration = mPlayer.getDuration() / 1000; // In seconds
        int due = (mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 1000;
        txtDuration.setText(due + " sec  /  " + duration + " sec");
    }

    /**
     * Must run after mPlayer is created, since it reads the duration to size the seek bar.
     */
    public void initializeSeekBar() {
        seekBarPlaySong.setMax(mPlayer.getDuration() / 1000);

        // One Handler is created and then reused. Each call makes a new runnable in mRunnable, and
        // stopPlaying removes the earlier one before playDialog gets here.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // When the player is null the tick only skips the update, then still reposts
                // below.
                if (mPlayer != null) {
                    int mCurrentPosition = mPlayer.getCurrentPosition() / 1000; // In seconds
                    seekBarPlaySong.setProgress(mCurrentPosition);

                    getAudioStats();
                }
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        // The first tick comes one second after playback starts; until then the seek bar shows its
        // initial value.
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Stops any default sound still playing when the screen loses focus and resets its icon, so
     * the buttons show play when the user returns.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (defaultRingtone.isPlaying()) {
            imgPlayRingtoneSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultRingtone.stop();
        }
        if (defaultNotification.isPlaying()) {
            imgPlayNotificationSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultNotification.stop();
        }
        if (defaultAlaram.isPlaying()) {
            imgPlayAlaramSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultAlaram.stop();
        }
    }

    /**
     * Same cleanup as onPause, plus a dismiss of the dialog held in the openDialog field.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (defaultRingtone.isPlaying()) {
            imgPlayRingtoneSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultRingtone.stop();
        }
        if (defaultNotification.isPlaying()) {
            imgPlayNotificationSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultNotification.stop();
        }
        if (defaultAlaram.isPlaying()) {
            imgPlayAlaramSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultAlaram.stop();
        }
        openDialog.dismiss();
    }

    /**
     * Repeats the onStop cleanup as the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (defaultRingtone.isPlaying()) {
            imgPlayRingtoneSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultRingtone.stop();
        }
        if (defaultNotification.isPlaying()) {
            imgPlayNotificationSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultNotification.stop();
        }
        if (defaultAlaram.isPlaying()) {
            imgPlayAlaramSetting.setImageResource(R.drawable.ic_play_audio_setting);
            defaultAlaram.stop();
        }
        openDialog.dismiss();
    }

    /**
     * Only delegates to the default back handling; the back image in onClick routes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
