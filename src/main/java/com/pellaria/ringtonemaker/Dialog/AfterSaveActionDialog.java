/*
 * Shows the just-saved tone's title and length in a dialog, lets the user preview it on loop, and
 * reports which action icon was tapped. Each action icon goes through closeAndSendResult, which
 * puts that icon's view id into the caller's Message, sends it, stops playback and dismisses. The
 * caller's handler decides what each id means. The player is created in the constructor, replaced
 * on each play tap that starts playback, and released in onStop.
 */
package com.pellaria.ringtonemaker.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.R;

public class AfterSaveActionDialog extends Dialog {

    /**
     * Static, so these two views are shared by every instance and point at the views of the most
     * recently built dialog.
     */
    public static TextView txtDuration, txtTilte;

    private static final String TAG = "AfterSaveActionDialog";

    AfterSaveActionDialog afterSaveActionDialog;

    MediaPlayer mediaPlayer;
    /**
     * Supplied by the caller; its target receives arg1 set to the view id of the tapped icon.
     */
    Message mResponse;

    ImageView imgHome, imgSetRingtone, imgSetContact, imgSetAlaram, imgPlaySong, imgSetNotification;

    public AfterSaveActionDialog(Context context, Message mResponse) {
        super(context);
        setContentView(R.layout.dialog_save_music);

        imgHome = findViewById(R.id.imgHome);
        txtDuration = findViewById(R.id.txtDuration);
        txtTilte = findViewById(R.id.txtTilte);
        imgSetRingtone = findViewById(R.id.imgSetRingtone);
        imgSetContact = findViewById(R.id.imgSetContact);
        imgSetAlaram = findViewById(R.id.imgSetAlaram);
        imgPlaySong = findViewById(R.id.imgPlaySong);
        imgSetNotification = findViewById(R.id.imgSetNotification);

        // Created up front so closeAndSendResult and the first play tap have a player to act on,
        // even before any preview has run.
        mediaPlayer = MediaPlayer.create(context,Uri.parse(Constants.SongURI));
        txtTilte.setText(Constants.dialogSongName);
        // Joined with no space, so a duration of 12 reads 12sec.
        txtDuration.setText(Constants.dialogSongDuration + "sec");

        imgSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndSendResult(R.id.imgSetRingtone);
            }
        });

        imgSetContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndSendResult(R.id.imgSetContact);
            }
        });

        imgSetNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndSendResult(R.id.imgSetNotification);
            }
        });

        imgSetAlaram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndSendResult(R.id.imgSetAlaram);
            }
        });

        imgPlaySong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stopped player cannot start again until it is prepared, so the else branch
                // releases it and creates a new, already prepared one before starting. Every
                // preview therefore starts from the beginning.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    imgPlaySong.setImageResource(R.drawable.ic_music_play);
                }
                else{
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(context,Uri.parse(Constants.SongURI));
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    imgPlaySong.setImageResource(R.drawable.ic_music_pause);
                }
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndSendResult(R.id.imgHome);
            }
        });

        this.mResponse = mResponse;
        Log.e(TAG, "AfterSaveActionDialog: " + mResponse);
    }

    /**
     * Sends the result before stopping and dismissing, so the target gets the id even though
     * dismissal then leads to onStop releasing the player.
     */
    private void closeAndSendResult(int tag){
        mResponse.arg1 = tag;
        mResponse.sendToTarget();
        mediaPlayer.stop();
        this.dismiss();
    }

    /** Every way out of the dialog (an action, back, a tap outside) releases the player. */
    @Override
    protected void onStop() {
        super.onStop();
        mediaPlayer.release();
    }
}
