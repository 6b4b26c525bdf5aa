/*
 * Lists the audio files saved under RingtoneMaker/audio on external storage and lets the user
 * search, sort, play, edit and delete them, or set one as the ringtone, notification or alarm
 * sound. onCreate loads the files with getFileData into two static lists: temSplitArray holds
 * every loaded entry and splitedRingtone holds the entries on screen. It then sorts the shown list
 * by the order stored in preferences. The adapter's callbacks pass back a position into
 * splitedRingtone, and the play dialogs, the options dialog from getEdit and all its actions index
 * that list with it. Playback goes through the single mPlayer field, while mHandler and mRunnable
 * refresh the seek bar once a second until stopPlaying releases the player.
 */
package com.pellaria.ringtonemaker.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pellaria.ringtonemaker.Adapter.TrimmedAdapter;
import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.CoustomUI.FastScroller;
import com.pellaria.ringtonemaker.Model.TrimmedMuisc;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.TrimmedClickListner;
import com.pellaria.ringtonemaker.network.AdsClassnewOne;
import com.pellaria.ringtonemaker.network.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as the adapter's settings-icon listener through onClickItem and as the click listener for
 * every toolbar icon through onClick.
 */
public class TrimmedActivity extends AppCompatActivity implements ImageSettingClickListner, View.OnClickListener{

    public Context mContext;
    public Handler mHandler;
    /**
     * The one player shared by both play dialogs. It is null when nothing is loaded, and each
     * dialog calls stopPlaying before assigning a new player so the old one is released.
     */
    public MediaPlayer mPlayer;
    /**
     * Created by initializeSeekBar. It posts itself again on mHandler every 1000 ms until
     * stopPlaying removes it.
     */
    public Runnable mRunnable;
    public ImageView imgBack,imgSearch,imgSort;
    public TextView txtToolBar;
    public Toolbar toolbar;
    public RelativeLayout relativeLayout;
    TextView txtDuration;
    /**
     * True while the play dialog shows the pause icon. The play/pause button reads it to choose
     * between pausing and resuming.
     */
    Boolean isPlaying = true;
    EditText editSearch;
    ImageView imgCancleSearchtext,imgCancleSearch;
    RelativeLayout relativeLayoutTool;
    /**
     * The play dialog. onCreate creates it, playSong replaces it, and onStop and onDestroy call
     * dismiss on it, which depends on onCreate having created it first.
     */
    Dialog openDialog;
    RecyclerView rvTrimedMusic;
    SeekBar seekBarPlaySong;
    /**
     * temSplitArray keeps every loaded file and splitedRingtone the entries shown after search and
     * sort. Both are static and get new lists on every onCreate.
     */
    public static ArrayList<TrimmedMuisc> temSplitArray,splitedRingtone;
    TrimmedAdapter trimmedAdapter;
    Preferenc preferenc;
    /**
     * Stored sort choice: 0 is name ascending, 1 name descending, 2 size ascending and 3 size
     * descending, matching the branches in onCreate and in the sort dialog.
     */
    int sorting;
    /**
     * Written to preferences by startEditor just before CutRingtoneActivity is started.
     */
    Boolean isMusic,isRingtone,isNotification,isAlaram,isTrimedMusic,isTrimmed;
    /**
     * Playback position in milliseconds, saved on pause and used to seek the recreated player on
     * resume. It is reset to 0 each time a play dialog opens.
     */
    int length = 0;
    private static final String TAG = "TabCutRingtone";
    private FastScroller mFastScroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trimmed);
        // The banner is made visible and loaded only when the connection check passes. Otherwise
        // it keeps the visibility the layout gives it.
        if (Constant.checkConnection(TrimmedActivity.this)) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        AdsClassnewOne.ShowADS(TrimmedActivity.this);
        mContext = TrimmedActivity.this.getApplicationContext();
        preferenc = new Preferenc(this);
        // Defaults to 0, name ascending, when no choice has been stored yet.
        sorting = preferenc.getInt("sorting",0);
        openDialog = new Dialog(this);
        // Both lists are made fresh on each creation, so a restart from the sort dialog rebuilds
        // them from disk instead of adding to old entries.
        splitedRingtone = new ArrayList<>();
        temSplitArray = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        relativeLayout = toolbar.findViewById(R.id.relativeLayout);
        imgBack = toolbar.findViewById(R.id.imgBack);
        txtToolBar = toolbar.findViewById(R.id.txtToolBar);
        txtToolBar.setText("My Ringtone");
        imgSearch = toolbar.findViewById(R.id.imgSearch);
        imgSort = toolbar.findViewById(R.id.imgSort);
        relativeLayoutTool = toolbar.findViewById(R.id.relativeLayoutTool);
        editSearch = toolbar.findViewById(R.id.editSearch);
        imgCancleSearchtext = toolbar.findViewById(R.id.imgCancleSearchtext);
        imgCancleSearch = toolbar.findViewById(R.id.imgCancleSearch);
        imgSort.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        imgCancleSearch.setOnClickListener(this);
        imgCancleSearchtext.setOnClickListener(this);

        rvTrimedMusic = findViewById(R.id.rvTrimedMusic);
        mHandler = new Handler();

        trimmedAdapter = new TrimmedAdapter(this);
        rvTrimedMusic.setLayoutManager(new LinearLayoutManager(this));
        rvTrimedMusic.setAdapter(trimmedAdapter);
        // Runs after the adapter is attached, because it calls notifyDataSetChanged and sets
        // listeners on trimmedAdapter. It also runs before the sorting below, which acts on the
        // entries it adds.
        getFileData();


        // Each branch stores the direction flag before sorting because the comparators read it
        // from preferences on every comparison. Only splitedRingtone is sorted, so temSplitArray
        // keeps directory listing order. A stored value outside 0 to 3 leaves the listing order as
        // it is.
        if (sorting==0){
            preferenc.putBoolean("isnameAssending",true);
            SortByName();
        }else if (sorting==1){
            preferenc.putBoolean("isnameAssending",false);
            SortByName();
        }else if (sorting==2){
            preferenc.putBoolean("isSizeAssending",true);
            SortBySize();
        }else if (sorting==3){
            preferenc.putBoolean("isSizeAssending",false);
            SortBySize();
        }

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Rebuilds the shown list from the full list after every edit, keeping names that
                // contain the query regardless of case; for example, the query TONE keeps
                // my_tone.m4a. An empty query keeps every entry, because every string contains the
                // empty string.
                splitedRingtone.clear();
                for (int i = 0; i < temSplitArray.size(); i++) {
                    Boolean status= temSplitArray.get(i).getmSongsName().toLowerCase().contains(editSearch.getText().toString().toLowerCase());
                    if (status){
                        splitedRingtone.add(temSplitArray.get(i));
                    }
                }
                trimmedAdapter.notifyDataSetChanged();

            }
        });

    }

    public void getFileData(){
        // Builds the external storage path followed by RingtoneMaker/audio/, with exactly one
        // slash before the folder name.
        String path = Environment.getExternalStorageDirectory().getPath();
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        path =path+"RingtoneMaker"+"/audio/";
        File directory = new File(path);
        Log.e("Files", "Path: " + path);
        // Creates the folder if it is missing. listFiles returns null when the path is not a
        // directory, and both a null array and an empty array skip the loop.
        directory.mkdirs();
        File[] files = directory.listFiles();
        if (files!=null&&files.length!=0){
            for (int i = 0; i < files.length; i++) {
                // A plain file path with no scheme. The same string is parsed as a Uri for
                // metadata and playback, and it is kept as the entry's path.
                String filePath = path + files[i].getName();
                Uri uri = Uri.parse(filePath);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int millSecond;
                try {
                    retriever.setDataSource(this,uri);
                    // The duration comes back as a millisecond string. A null value makes parseInt
                    // throw NumberFormatException, which the catch below handles.
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    millSecond = Integer.parseInt(durationStr);
                } catch (RuntimeException e) {
                    // A file without a readable duration, such as one that is not a sound, is
                    // left out of the list.
                    continue;
                } finally {
                    // Runs even when the catch continues, so every retriever is released.
                    try {
                        retriever.release();
                    } catch (IOException ignored) {
                        // release() declares IOException from API 29 on
                    }
                }
                String musictitle = files[i].getName();
                String source = "RingtoneMaker";
                // The id is the index in the directory listing, so skipped files leave gaps; if
                // file 1 is skipped, the ids run 0, 2, 3.
                String id = String.valueOf(i);
                String album = "RingtoneMaker";
                String duration = String.valueOf(millSecond);
                // Every entry gets the type .m4a whatever its file name ends with. getInformation
                // shows the extension taken from the path instead.
                String extension = ".m4a";
                TrimmedMuisc audioModel = new TrimmedMuisc(id,musictitle,source,duration,album,filePath,id,extension);
                // These setters write the same values that were just passed to the constructor.
                audioModel.setmAlbum(album);
                audioModel.setmArtistName(source);
                audioModel.setmPath(filePath);
                audioModel.setmDuration(duration);
                audioModel.setmFileType(extension);
                audioModel.setmSongsName(musictitle);
                // Each kept file goes into both lists, so until the first search they hold the
                // same objects in the same order.
                splitedRingtone.add(audioModel);
                temSplitArray.add(audioModel);
            }

        }

        // Makes this activity the settings-icon listener, so the adapter calls onClickItem with a
        // position.
        trimmedAdapter.setImageSettingClickListner(this);
        trimmedAdapter.notifyDataSetChanged();

        // Tapping an item opens the play dialog with the same steps as playSong. The differences
        // are that it reuses the openDialog field and also records the position in Constants.
        trimmedAdapter.setTrimmedClickListner(new TrimmedClickListner<ArrayList<TrimmedMuisc>, Integer>() {
            @Override
            public void onclickTrimedList(final ArrayList<TrimmedMuisc> trimmedMuisicArrayList, final Integer position) {
                Constants.spiltedRingtoneLists = new ArrayList<>();
                // Shares the list object itself, not a copy, so later filtering, sorting or
                // deletion here shows through Constants.spiltedRingtoneLists.
                Constants.spiltedRingtoneLists = splitedRingtone;
                Constants.spiltedRingtoneItemPosition = position;

                openDialog.setContentView(R.layout.dialog_play_audio);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView txtTitle = openDialog.findViewById(R.id.txtTitle);
                txtDuration = openDialog.findViewById(R.id.txtDuration);
                TextView txtCancle = openDialog.findViewById(R.id.txtCancle);
                TextView txtEdit = openDialog.findViewById(R.id.txtEDit);
                final ImageView imgPlayPuse = openDialog.findViewById(R.id.imgPlayPuse);
                seekBarPlaySong = openDialog.findViewById(R.id.seekBarPlaySong);

                // Resets the toggle for the new dialog so that the first press pauses.
                length = 0;
                isPlaying = true;

                txtTitle.setText(splitedRingtone.get(position).mSongsName);
                // mDuration holds milliseconds as text and is divided down to whole seconds; 95000
                // becomes 95.
                txtDuration.setText(Utils.makeShortTimeString(getApplicationContext(), Integer.parseInt(splitedRingtone.get(position).mDuration)/1000));

                // Releases any player left from an earlier dialog before mPlayer is replaced.
                stopPlaying();

                mPlayer = MediaPlayer.create(TrimmedActivity.this,Uri.parse(splitedRingtone.get(position).getmPath()));
                // MediaPlayer.create returns null when the file cannot be prepared. The method
                // then returns before the dialog is shown or any listener is set.
                if (mPlayer == null) {
                    Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPlayer.start();

                Toast.makeText(mContext,"Media Player is playing.",Toast.LENGTH_SHORT).show();
                // Replaces the duration text set above with the remaining-and-total form, then
                // starts the once-a-second refresh.
                getAudioStats();
                initializeSeekBar();


                seekBarPlaySong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Only user drags, where b is true, move playback; the runnable's
                        // setProgress calls arrive with b false. Progress is in seconds, so
                        // dragging to 7 seeks to 7000 ms.
                        if(mPlayer != null && b){
                            mPlayer.seekTo(i * 1000);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel stops and releases the player before the dialog closes.
                        stopPlaying();
                        openDialog.dismiss();

                    }
                });
                txtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopPlaying();
                        // Edit stops playback, then opens the options dialog for the same
                        // position.
                        getEdit(position);
                        openDialog.dismiss();
                    }
                });


                imgPlayPuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Pausing keeps the player and saves its position. Resuming releases it,
                        // builds a new player from the path and seeks to the saved position before
                        // starting.
                        if(isPlaying){
                            isPlaying = false;
                            imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                            mPlayer.pause();
                            length= mPlayer.getCurrentPosition();

                        }else{
                            isPlaying = true;
                            imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                            // The runnable reads the mPlayer field on each tick, so it follows the
                            // new player without being posted again.
                            mPlayer.release();
                            mPlayer = MediaPlayer.create(TrimmedActivity.this,Uri.parse(splitedRingtone.get(position).getmPath()));
                            mPlayer.seekTo(length);
                            mPlayer.start();

                        }

                    }
                });

                openDialog.show();


                // Any dismissal, including one from onStop, stops the player. After Cancel or
                // Edit, mPlayer is already null, so this second call does nothing.
                openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        stopPlaying();
                    }
                });
            }
        });



    }


    /**
     * Besides the player, it removes the seek-bar runnable, but only when a player existed. With
     * mPlayer null, the whole method does nothing, including the toast.
     */
    public void stopPlaying(){
        // this method is to stop the media player
        // release our media player
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            // as we are no longer using our media player
            // we are initializing it to null again.
            mPlayer = null;
            // below line is to display a toast message for stopped audio.
            Toast.makeText(mContext, "Stop playing.", Toast.LENGTH_SHORT).show();
            if(mHandler!=null){
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    public void getAudioStats(){
        // Times are in milliseconds: with 30500 in total and 12000 played, due is 18 and duration
        // is 30, shown as 18 sec  /  30 sec. Integer division drops any fraction of a second.
        int duration  = Math.abs(mPlayer.getDuration()/1000); // In seconds
        int due = (Math.abs(mPlayer.getDuration()) - mPlayer.getCurrentPosition())/1000;
        txtDuration.setText(due+" sec"+"  "+"/"+"  "+duration+" sec");
    }

    public void initializeSeekBar(){
        // The seek bar counts whole seconds, matching the seekTo(i * 1000) in both change
        // listeners.
        seekBarPlaySong.setMax(mPlayer.getDuration()/1000);

        mRunnable = new Runnable() {
            @Override
            public void run() {

                // The runnable posts itself again even when mPlayer is null. Only the
                // removeCallbacks in stopPlaying ends the loop.
                if(mPlayer!=null){
                    int mCurrentPosition = mPlayer.getCurrentPosition()/1000; // In seconds
                    seekBarPlaySong.setProgress(mCurrentPosition);
                    getAudioStats();
                }
                mHandler.postDelayed(mRunnable,1000);
            }
        };
        // The first refresh comes one second after start; getAudioStats has already filled the
        // text for time zero.
        mHandler.postDelayed(mRunnable,1000);
    }
    private void SortBySize() {
        // Sorts splitedRingtone in place. The direction comes from the isSizeAssending preference
        // that SortSize reads.
        Collections.sort(splitedRingtone, new SortSize());
        trimmedAdapter.notifyDataSetChanged();
    }

    private void SortByName() {
        Collections.sort(splitedRingtone, new SortName());
        trimmedAdapter.notifyDataSetChanged();
    }
    class SortSize implements Comparator<TrimmedMuisc> {

        @Override
        public int compare(TrimmedMuisc file, TrimmedMuisc file2) {

            // Read on every comparison, so the flag must be stored before Collections.sort is
            // called.
            Boolean isAscending= preferenc.getBoolean("isSizeAssending",false);
            if (!isAscending){
                // Sizes are compared in whole thousands of bytes, so files of 2500 and 2999 bytes
                // both count as 2 and compare as equal. With the flag false, the larger file comes
                // first.
                return Integer.valueOf((int) (new File(file2.getmPath()).length() / 1000)).compareTo(Integer.valueOf((int) (new File(file.getmPath()).length() / 1000)));
            }else {
                // Ascending branch: the smaller size in thousands of bytes comes first.
                return Integer.valueOf((int) (new File(file.getmPath()).length() / 1000)).compareTo(Integer.valueOf((int) (new File(file2.getmPath()).length() / 1000)));
            }
        }
    }

    class SortName implements Comparator<TrimmedMuisc> {

        @Override
        public int compare(TrimmedMuisc o1, TrimmedMuisc o2) {
            // Read on every comparison, like the size flag; a missing value means descending.
            Boolean isAscending= preferenc.getBoolean("isnameAssending",false);
            if (isAscending){
                // new File(name).getName() keeps only the part after the last separator. The
                // comparison ignores case, so Bell.m4a and bell.m4a compare as equal.
                return new File(o1.getmSongsName()).getName().compareToIgnoreCase(new File(o2.getmSongsName()).getName());
            }else {
                return new File(o2.getmSongsName()).getName().compareToIgnoreCase(new File(o1.getmSongsName()).getName());
            }

        }
    }

    @Override
    public void onClickItem(int position) {
        Constants.spiltedRingtoneLists = new ArrayList<>();
        Constants.spiltedRingtoneLists = splitedRingtone;
        getEdit(position);
    }

    /**
     * Opens a new options dialog for the entry at position. Each option runs its action with that
     * position and then dismisses the dialog.
     */
    public void getEdit(final int position){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_option_for_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout linearCutRingtone = dialog.findViewById(R.id.linearCutRingtone);
        LinearLayout linearPlayRingtone = dialog.findViewById(R.id.linearPlayRingtone);
        LinearLayout linearSetRingtone = dialog.findViewById(R.id.linearSetRingtone);
        LinearLayout linearNotificationRingtone = dialog.findViewById(R.id.linearNotificationRingtone);
        LinearLayout linearAlaramRingtone = dialog.findViewById(R.id.linearAlaramRingtone);
        LinearLayout linearContactRingtone = dialog.findViewById(R.id.linearContactRingtone);
        LinearLayout linearInfoRingtone = dialog.findViewById(R.id.linearInfoRingtone);
        LinearLayout linearDeleteRingtone = dialog.findViewById(R.id.linearDeleteRingtone);

        linearCutRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditor(position);
                dialog.dismiss();
            }
        });
        linearPlayRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong(position);
                dialog.dismiss();
            }
        });
        linearSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultRingtone(position);
                dialog.dismiss();
            }
        });
        linearNotificationRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultNotification(position);
                dialog.dismiss();
            }
        });
        linearAlaramRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultAlaram(position);
                dialog.dismiss();
            }
        });
        linearContactRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact picker opens only when the permission check returns true. The dialog
                // closes either way.
                if (Utils.checkAndRequestContactsPermissions(TrimmedActivity.this)) {
                    chooseContactForRingtone(position);
                }
                dialog.dismiss();
            }
        });
        linearInfoRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getInformation(position);

                dialog.dismiss();
            }
        });
        linearDeleteRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(position);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Stores the six source flags so that only isTrimmed is true, then puts the position in
     * Constants before starting CutRingtoneActivity. Nothing is added to the intent.
     */
    public void startEditor(int position){
        isMusic = false;
        isRingtone = false;
        isAlaram = false;
        isNotification = false;
        isTrimedMusic = false;
        isTrimmed = true;
        preferenc.putBoolean("isMusic",isMusic);
        preferenc.putBoolean("isRingtone",isRingtone);
        preferenc.putBoolean("isAlaram",isAlaram);
        preferenc.putBoolean("isNotification",isNotification);
        preferenc.putBoolean("isTrimedMusic",isTrimedMusic);
        preferenc.putBoolean("isTrimmed",isTrimmed);
        Intent intent = new Intent(mContext, CutRingtoneActivity.class);
        Constants.spiltedRingtoneDialogPosition = position;
        startActivity(intent);

    }
    public void playSong(int position){

        // Unlike the item-tap listener, this builds a new Dialog and stores it in openDialog, so
        // onStop and onDestroy dismiss this one.
        openDialog=new Dialog(this);
        openDialog.setContentView(R.layout.dialog_play_audio);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = openDialog.findViewById(R.id.txtTitle);
        txtDuration = openDialog.findViewById(R.id.txtDuration);
        TextView txtCancle = openDialog.findViewById(R.id.txtCancle);
        TextView txtEdit = openDialog.findViewById(R.id.txtEDit);
        final ImageView imgPlayPuse = openDialog.findViewById(R.id.imgPlayPuse);
        seekBarPlaySong = openDialog.findViewById(R.id.seekBarPlaySong);

        length = 0;
        isPlaying = true;

        txtTitle.setText(splitedRingtone.get(position).mSongsName);
        txtDuration.setText(Utils.makeShortTimeString(getApplicationContext(), Integer.parseInt(splitedRingtone.get(position).mDuration)/1000));

        // As on the item-tap path, the old player is released before a new one is created.
        stopPlaying();

        mPlayer = MediaPlayer.create(TrimmedActivity.this,Uri.parse(splitedRingtone.get(position).getmPath()));
        if (mPlayer == null) {
            Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        mPlayer.start();

        Toast.makeText(mContext,"Media Player is playing.",Toast.LENGTH_SHORT).show();
        getAudioStats();
        initializeSeekBar();


        seekBarPlaySong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(mPlayer != null && b){
                    mPlayer.seekTo(i * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
                openDialog.dismiss();

            }
        });
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
                getEdit(position);
                openDialog.dismiss();
            }
        });


        imgPlayPuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pause and resume scheme as the item-tap dialog. length carries the position
                // in milliseconds across to the recreated player.
                if(isPlaying){
                    isPlaying = false;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                    mPlayer.pause();
                    length= mPlayer.getCurrentPosition();

                }else{
                    isPlaying = true;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                    mPlayer.release();
                    mPlayer = MediaPlayer.create(TrimmedActivity.this,Uri.parse(splitedRingtone.get(position).getmPath()));
                    mPlayer.seekTo(length);
                    mPlayer.start();

                }

            }
        });

        openDialog.show();


        openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                stopPlaying();
            }
        });
    }

    /**
     * Returns with no change and no message when the write-settings check fails. Otherwise the
     * entry's path, parsed as a Uri, becomes the default ringtone.
     */
    public void setAsDefaultRingtone(int position){
        if (!Utils.checkSystemWritePermission(TrimmedActivity.this)) {
            return;
        }

        RingtoneManager.setActualDefaultRingtoneUri(TrimmedActivity.this,RingtoneManager.TYPE_RINGTONE,
                Uri.parse(splitedRingtone.get(position).getmPath()));

        Toast.makeText(TrimmedActivity.this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Same steps as setAsDefaultRingtone, but for TYPE_NOTIFICATION, and it shows the same success
     * message.
     */
    public void setAsDefaultNotification(int position){
        if (!Utils.checkSystemWritePermission(TrimmedActivity.this)) {
            return;
        }

        RingtoneManager.setActualDefaultRingtoneUri(TrimmedActivity.this,RingtoneManager.TYPE_NOTIFICATION,
                Uri.parse(splitedRingtone.get(position).getmPath()));

        Toast.makeText(TrimmedActivity.this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Same steps as setAsDefaultRingtone, but for TYPE_ALARM, and it shows the same success
     * message.
     */
    public void setAsDefaultAlaram(int position){
        if (!Utils.checkSystemWritePermission(TrimmedActivity.this)) {
            return;
        }

        RingtoneManager.setActualDefaultRingtoneUri(TrimmedActivity.this,RingtoneManager.TYPE_ALARM,
                Uri.parse(splitedRingtone.get(position).getmPath()));

        Toast.makeText(TrimmedActivity.this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends the file path as the FILE_NAME extra to ContactListActivity. It always returns true,
     * and the one caller ignores the result.
     */
    public boolean chooseContactForRingtone(int position) {
        Intent intent = new Intent(TrimmedActivity.this, ContactListActivity.class);
        intent.putExtra(Constants.FILE_NAME, splitedRingtone.get(position).getmPath());
        TrimmedActivity.this.startActivity(intent);
        return true;
    }


    public void getInformation(int position){
        final Dialog dialog = new Dialog(TrimmedActivity.this);
        dialog.setContentView(R.layout.dialog_information_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtArtist = dialog.findViewById(R.id.txtArtist);
        TextView txtAlbum = dialog.findViewById(R.id.txtAlbum);
        TextView txtDuration = dialog.findViewById(R.id.txtDuration);
        TextView txtFileType = dialog.findViewById(R.id.txtFileType);
        TextView txtFileSize = dialog.findViewById(R.id.txtFileSize);
        TextView txtFilePath = dialog.findViewById(R.id.txtFilePath);

        // A missing title or album shows a blank space, and a missing artist shows Unknown.
        if (splitedRingtone.get(position).mSongsName!=null){
            txtTitle.setText(splitedRingtone.get(position).mSongsName);
        }else {
            txtTitle.setText(" ");
        }

        if (splitedRingtone.get(position).mArtistName!=null){
            txtArtist.setText(splitedRingtone.get(position).mArtistName);
        }else {
            txtArtist.setText("Unknown");
        }

        if (splitedRingtone.get(position).mAlbum!=null){
            txtAlbum.setText(splitedRingtone.get(position).mAlbum);
        }else {
            txtAlbum.setText(" ");
        }

        // Same conversion from milliseconds to seconds as in the play dialog; a null duration
        // shows 0.
        if (splitedRingtone.get(position).getmDuration()!=null){
            txtDuration.setText(Utils.makeShortTimeString(getApplicationContext(), Integer.parseInt(splitedRingtone.get(position).mDuration)/1000));
        }else {
            txtDuration.setText("0");
        }

        if (splitedRingtone.get(position).getmFileType()!=null){
            // The type comes from the path, from its last dot onward: a.b.m4a gives .m4a.
            String ext = splitedRingtone.get(position).mPath.substring(splitedRingtone.get(position).mPath.lastIndexOf("."));
            txtFileType.setText(ext);
        }

        txtFilePath.setText(splitedRingtone.get(position).mPath);
        dialog.show();

    }

    private void confirmDelete(final int pos) {
        CharSequence title;
        CharSequence message;


        // The message depends on whether the artist equals the R.string.artist_name text. The
        // title depends on which Constants type the file type matches, falling back to the generic
        // audio title.
        if (splitedRingtone.get(pos).mArtistName.equals(getResources().getText(R.string.artist_name))) {
            message = getResources().getText(R.string.confirm_delete_ringdroid);
        } else {
            message = getResources().getText(R.string.confirm_delete_non_ringdroid);
        }

        if (splitedRingtone.get(pos).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
            title = getResources().getText(R.string.delete_ringtone);
        } else if (splitedRingtone.get(pos).mFileType.equalsIgnoreCase(Constants.IS_ALARM)) {
            title = getResources().getText(R.string.delete_alarm);
        } else if (splitedRingtone.get(pos).mFileType.equalsIgnoreCase(Constants.IS_NOTIFICATION)) {
            title = getResources().getText(R.string.delete_notification);
        }else if (splitedRingtone.get(pos).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            title = getResources().getText(R.string.delete_music);
        } else {
            title = getResources().getText(R.string.delete_audio);
        }

        new AlertDialog.Builder(TrimmedActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.delete_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                new File(splitedRingtone.get(pos).mPath).delete();

                                // keep the unfiltered list in sync so the deleted file does not come back after a search
                                temSplitArray.remove(splitedRingtone.get(pos));
                                // Must come after the removal from temSplitArray, which looks the
                                // entry up by pos. Removing by index first would make pos point at
                                // the next entry.
                                splitedRingtone.remove(pos);
                                trimmedAdapter.notifyDataSetChanged();

                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        R.string.delete_cancel_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(true)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgSearch:
                // Swaps the title bar for the search bar; the text watcher does the filtering.
                relativeLayout.setVisibility(View.GONE);
                relativeLayoutTool.setVisibility(View.VISIBLE);
                break;
            case R.id.imgCancleSearchtext:
                // Clearing the text already fires afterTextChanged, which refills the shown list
                // from temSplitArray. The clear and addAll below do the same again, leaving the
                // list in temSplitArray's order.
                editSearch.setText("");
                relativeLayoutTool.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                splitedRingtone.clear();
                splitedRingtone.addAll(temSplitArray);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trimmedAdapter.notifyDataSetChanged();
                    }
                });

                break;
            // Clears the query but, unlike imgCancleSearchtext, keeps the search bar open.
            case R.id.imgCancleSearch:
                editSearch.setText("");
                splitedRingtone.clear();
                splitedRingtone.addAll(temSplitArray);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trimmedAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.imgSort:
                Dialog sortDialog = new Dialog(this);
                sortDialog.setContentView(R.layout.dialog_sort_music);
                sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout linearSortByNameAsse = sortDialog.findViewById(R.id.linearSortByNameAsse);
                RelativeLayout linearSortByNameDess = sortDialog.findViewById(R.id.linearSortByNameDess);
                RelativeLayout linearSortBySizeAsse = sortDialog.findViewById(R.id.linearSortBySizeAsse);
                RelativeLayout linearSortBysizeDess = sortDialog.findViewById(R.id.linearSortBysizeDess);

                final ImageView checkSortByNameAsse = sortDialog.findViewById(R.id.checkSortByNameAsse);
                final ImageView checkSortByNameDess = sortDialog.findViewById(R.id.checkSortByNameDess);
                final ImageView checkSortBySizeAsse = sortDialog.findViewById(R.id.checkSortBySizeAsse);
                final ImageView checkSortBySizeDess = sortDialog.findViewById(R.id.checkSortBySizeDess);

                // When nothing is stored, this dialog marks name ascending, the order onCreate used.
                sorting = preferenc.getInt("sorting",0);
                // Any stored value other than 0, 1 or 2 marks size descending.
                if (sorting==0){
                    checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_true);
                    checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                }else if (sorting==1){
                    checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_true);
                    checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                }
                else if (sorting==2){
                    checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_true);
                    checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                }
                else {
                    checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_true);
                }


                sortDialog.show();
                linearSortByNameAsse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_true);
                        checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                        // Each option stores its number, then restarts the activity from its own
                        // intent with animations off. onCreate then reloads the files and sorts
                        // them by the new choice.
                        preferenc.putInt("sorting", 0);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                        sortDialog.dismiss();

                    }
                });
                linearSortByNameDess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_true);
                        checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                        preferenc.putInt("sorting", 1);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                        sortDialog.dismiss();

                    }
                });
                linearSortBySizeAsse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_true);
                        checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                        preferenc.putInt("sorting", 2);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                        sortDialog.dismiss();
                    }
                });
                linearSortBysizeDess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_true);
                        preferenc.putInt("sorting", 3);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                        sortDialog.dismiss();

                    }
                });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Closing the play dialog runs its dismiss listener, which stops the player. The direct
        // stopPlaying after it then finds mPlayer null and does nothing.
        super.onStop();
        openDialog.dismiss();
        stopPlaying();
    }

    @Override
    public void onDestroy() {
        // Same cleanup as onStop. Both calls have no effect when nothing is open or playing.
        super.onDestroy();
        openDialog.dismiss();
        stopPlaying();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
