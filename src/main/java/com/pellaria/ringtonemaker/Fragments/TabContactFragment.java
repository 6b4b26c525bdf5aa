/*
 * Lists audio entries loaded through Utils.getringTone, lets the user search, sort, preview and
 * delete them, and applies one as the default ringtone, notification or alarm, or hands it to a
 * contact picker. onCreateView fills the static ringTones list, sorts it by the saved "sorting"
 * choice and wires the search controls owned by CategoryRingtoneActivity. A tapped row opens a
 * preview dialog whose MediaPlayer, Handler and seekbar are held in fields shared by playSong,
 * stopPlaying and initializeSeekBar. stopPlaying must run before any new player is created, and
 * again whenever a dialog closes or the fragment stops. The options dialog in editSong routes to
 * the setting, cutting, info and delete actions.
 */
package com.pellaria.ringtonemaker.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pellaria.ringtonemaker.Activity.CategoryRingtoneActivity;
import com.pellaria.ringtonemaker.Activity.ContactListActivity;
import com.pellaria.ringtonemaker.Activity.CutRingtoneActivity;
import com.pellaria.ringtonemaker.Activity.SetttingRingtoneActivity;
import com.pellaria.ringtonemaker.Adapter.RingtoneListListAdapter;
import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.CoustomUI.FastScroller;
import com.pellaria.ringtonemaker.Model.RingTone;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.RingtoneListClickListner;
import com.pellaria.ringtonemaker.network.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Receives per-row callbacks from RingtoneListListAdapter: onClickItem for the settings icon and
 * getSetting for the case where the list was opened from SetttingRingtoneActivity.
 */
public class TabContactFragment extends Fragment implements ImageSettingClickListner, FromSettingClickListner {

    RecyclerView rvRingTone;
    RingtoneListListAdapter ringtoneListListAdapter;
    /**
     * Public and static, so other classes can reach this list without holding the fragment; every
     * reload clears and refills this one object rather than replacing it.
     */
    public static ArrayList<RingTone> ringTones;
    Context mContext;
    /**
     * Saved sort choice from 0 to 3: 0 and 1 sort by name, 2 and 3 sort by size; any other value
     * keeps the load order.
     */
    int sorting;
    Preferenc preferenc;
    /**
     * Working copies of the flags that startEditor writes to preferences before it opens the
     * cutter.
     */
    Boolean isMusic,isRingtone,isNotification,isAlaram,isTrimedMusic,isTrimmed;

    /**
     * Null whenever nothing is playing; stopPlaying sets it back to null, and the seekbar listener
     * and the update runnable check for null before touching it.
     */
    public MediaPlayer mPlayer;
    Dialog openDialog;
    /** Added to the shared search box with each view, and removed with it. */
    TextWatcher searchWatcher;
    /**
     * Starts true because the preview dialog begins playback as soon as it opens; the play/pause
     * button flips it.
     */
    Boolean isPlaying=true;
    TextView txtDuration;
    SeekBar seekBarPlaySong;
    //Handler and runnable to update progress in seekbar and duration text
    public Handler mHandler;
    public Runnable mRunnable;
    /**
     * Playback position in milliseconds saved on pause, so resuming can seek the new player back
     * to it; each dialog resets it to 0.
     */
    int length=0;
    /**
     * Shared by setMyFont and setBoldFont; the code shown never assigns it.
     */
    private Typeface typeface;
    private FastScroller mFastScroller;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_tab_contact, container, false);
        // Keeps the application context for toasts and the cutter intent, so they do not hold the
        // activity.
        mContext = getActivity().getApplicationContext();
        preferenc=new Preferenc(getActivity());
        // Read before loadData runs, but applied only after the list is filled, because sorting an
        // empty list would have no effect.
        sorting=preferenc.getInt("sorting",0);
        openDialog = new Dialog(getActivity());
        ringTones = new ArrayList<>();
        mHandler = new Handler();
        rvRingTone=view.findViewById(R.id.rvRingTone);


        // The banner is made visible and loaded only when Constant.checkConnection reports a
        // connection; otherwise it keeps the visibility set in the layout.
        if (Constant.checkConnection(getActivity())) {
            AdView mAdView = view.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        ringtoneListListAdapter = new RingtoneListListAdapter(getActivity());
        rvRingTone.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRingTone.setAdapter(ringtoneListListAdapter);
        // loadData must come after setAdapter, because it calls notifyDataSetChanged and registers
        // the row listeners on this adapter.
        loadData();
        Utils.initImageLoader(mContext);

        // Each branch stores the direction flag before sorting, because SortName and SortSize read
        // that flag from preferences on every comparison; e.g. sorting == 1 stores isnameAssending
        // false, so names run Z to A.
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

        // Hides the soft keyboard as soon as the list is touched, so the search box does not keep
        // it open while the user scrolls.
        rvRingTone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and its rows still receive taps.
                return false;
            }
        });


        // On every edit the list is rebuilt from two getringTone calls, one with true and one with
        // false, both filtered by the current search text; the result is not re-sorted here, so it
        // keeps the order getringTone returns.
        CategoryRingtoneActivity.editSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first keeps results from earlier keystrokes out of the list, since both
                // calls below append.
                ringTones.clear();
                ringTones.addAll(Utils.getringTone(getActivity().getApplicationContext(),true,CategoryRingtoneActivity.editSearch.getText().toString()));
                ringTones.addAll(Utils.getringTone(getActivity().getApplicationContext(),false,CategoryRingtoneActivity.editSearch.getText().toString()));
                ringtoneListListAdapter.notifyDataSetChanged();
            }
        });

        // Reloads the unfiltered list by passing null as the search text to both getringTone
        // calls.
        CategoryRingtoneActivity.imgCancleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringTones.clear();
                ringTones.addAll(Utils.getringTone(getActivity().getApplicationContext(),true,null));
                ringTones.addAll(Utils.getringTone(getActivity().getApplicationContext(),false,null));

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ringtoneListListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Closes search mode by hiding relativeLayoutTool and showing relativeLayout, then reloads
        // the full unfiltered list.
        CategoryRingtoneActivity.imgCancleSearchtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryRingtoneActivity.relativeLayoutTool.setVisibility(View.GONE);
                CategoryRingtoneActivity.relativeLayout.setVisibility(View.VISIBLE);
                ringTones.clear();
                ringTones.addAll(Utils.getringTone(getActivity().getApplicationContext(),true,null));
                ringTones.addAll(Utils.getringTone(getActivity().getApplicationContext(),false,null));
                ringtoneListListAdapter.notifyDataSetChanged();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ringtoneListListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        return view;
    }

    /**
     * Fills ringTones and attaches the adapter callbacks; it appends without clearing, so it
     * relies on onCreateView having just created an empty list.
     */
    private void loadData()
    {
        ringTones.addAll(Utils.getringTone(getActivity().getApplicationContext(),true,null));
        ringTones.addAll(Utils.getringTone(getActivity().getApplicationContext(),false,null));
        ringtoneListListAdapter.notifyDataSetChanged();
        // This fragment receives both icon callbacks, routed to onClickItem and getSetting.
        ringtoneListListAdapter.setImageSettingClickListner(this);
        ringtoneListListAdapter.setFromSettingClickListner(this);

        // Row tap handler: it opens the preview dialog held in openDialog and starts playback at
        // once; playSong builds the same dialog for the options menu.
        ringtoneListListAdapter.setRingtoneListClickListner(new RingtoneListClickListner<ArrayList<RingTone>, Integer>() {
            @Override
            public void onclickRingtoneList(final ArrayList<RingTone> ringTones, final Integer position) {
                // Constants.ringtoneLists ends up referring to the same list the adapter passes
                // in, not a copy, and the tapped index is stored next to it for other screens.
                Constants.ringtoneLists=new ArrayList<>();
                Constants.ringtoneLists=ringTones;
                Constants.ringtoneListsItemPosition=position;
                openDialog.setContentView(R.layout.dialog_play_audio);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView txtTitle=openDialog.findViewById(R.id.txtTitle);
                txtDuration=openDialog.findViewById(R.id.txtDuration);
                TextView txtCancle=openDialog.findViewById(R.id.txtCancle);
                TextView txtEdit=openDialog.findViewById(R.id.txtEDit);
                final ImageView imgPlayPuse=openDialog.findViewById(R.id.imgPlayPuse);
                seekBarPlaySong=openDialog.findViewById(R.id.seekBarPlaySong);
                // Resets the pause position, so a resume in this dialog never seeks to a point
                // saved while an earlier song was playing.
                length=0;
                isPlaying=true;
                txtTitle.setText(ringTones.get(position).mSongsName);
                // mDuration holds milliseconds as text; dividing by 1000 gives seconds, e.g.
                // "185000" shows as the time for 185 seconds. getAudioStats replaces this text
                // once playback starts.
                txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), (ringTones.get(position).mDuration == null ? 0 : Integer.parseInt(ringTones.get(position).mDuration)) / 1000));

                // Releases any player still running from an earlier preview and removes its
                // seekbar updates before a new player takes mPlayer.
                stopPlaying();
                mPlayer = MediaPlayer.create(getActivity(),Uri.parse(ringTones.get(position).getmPath()));
                if (mPlayer == null) {
                    Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPlayer.start();
                getAudioStats();
                // Must come after mPlayer is created, since it reads the duration to set the
                // seekbar range.
                initializeSeekBar();
                // When the user drags the seekbar, move the player to the new position
                seekBarPlaySong.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                // Only seek when the change comes from the user and a player exists
                                if (mPlayer == null || !b) {
                                    return;
                                }else{
                                    // Seekbar progress is in seconds and seekTo takes
                                    // milliseconds, so dragging to 12 seeks to 12000.
                                    mPlayer.seekTo(i * 1000);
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
                        editSong(position);
                        openDialog.dismiss();
                    }
                });

                imgPlayPuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Pausing keeps the current player and saves its position; resuming
                        // creates a fresh player for the same path and seeks it to the saved
                        // position before starting it.
                        if (isPlaying!=null){
                            if (isPlaying){
                                isPlaying=false;
                                imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                                mPlayer.pause();
                                // Saved in milliseconds; e.g. pausing 42.3 seconds in stores
                                // 42300, and resume seeks straight to it.
                                length=mPlayer.getCurrentPosition();

                            }else {
                                isPlaying=true;
                                imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                                // The seekbar runnable and the seek listener read mPlayer, so
                                // after this assignment they follow the new player.
                                mPlayer.release();
                                mPlayer =  MediaPlayer.create(getActivity(), Uri.parse(ringTones.get(position).getmPath()));
                                mPlayer.seekTo(length);
                                mPlayer.start();
                            }
                        }
                    }
                });

                openDialog.show();
                // Any way the dialog closes, whether by button, back press or a dismiss from
                // onStop, stops and releases the player through this listener.
                openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stopPlaying();

                    }
                });
            }
        });
    }

    /**
     * Can be called any number of times: once mPlayer is null, a second call does nothing.
     * Removing mRunnable stops the once-per-second updates that initializeSeekBar started.
     */
    public void stopPlaying() {
        if (mPlayer!=null){
            mPlayer.stop();
            /*
                Release the MediaPlayer and set it to null;
                null is used elsewhere to check whether
                a player is currently in use.
            */
            mPlayer.release();
            mPlayer = null;

            // Stop the handler too, so the seekbar is no longer updated from a released player.
            if (mHandler!=null){
                mHandler.removeCallbacks(mRunnable);
            }
        }

    }

    /**
     * Shows remaining time, then total length, both in whole seconds; e.g. duration 30500 ms at
     * position 10000 ms gives 20 / 30, because each value is integer-divided by 1000.
     */
    public void getAudioStats() {
        int duration = mPlayer.getDuration();
        // Remaining time is total length minus the current position, so this readout counts down
        // as playback moves on.
        int remaining = mPlayer.getDuration() - mPlayer.getCurrentPosition();

        txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(),remaining/1000)+"   /  "+Utils.makeShortTimeString(getActivity().getApplicationContext(),duration/1000));
    }

    /**
     * Needs a non-null mPlayer and the dialog's seekBarPlaySong and txtDuration to be set; each
     * call replaces mRunnable, so stopPlaying has to run before the next call for the old runnable
     * to be removed.
     */
    public void initializeSeekBar() {
        // The range is in whole seconds, matching the progress the runnable sets and the seekTo
        // conversion in the seek listener.
        seekBarPlaySong.setMax(mPlayer.getDuration()/1000);

    /*
        While playing, the seekbar progress and the time text are updated every second.
        The runnable posts itself again to the handler after each update.
     */
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    //Player position is in milliseconds.
                    int currentPosition = mPlayer.getCurrentPosition() / 1000;
                    seekBarPlaySong.setProgress(currentPosition);
                    getAudioStats();
                }
                mHandler.postDelayed(mRunnable,1000);
            }
        };
        // The first tick runs one second after playback starts; the runnable reposts itself from
        // then on until stopPlaying removes it.
        mHandler.postDelayed(mRunnable,1000);

    }


    /**
     * Compares file sizes in whole thousands of bytes, read from disk at each comparison; the
     * isSizeAssending flag picks which file is passed first. Files that differ by less than 1000
     * bytes can compare equal, e.g. 4100 and 4900 bytes both give 4.
     */
    class SortSize implements Comparator<RingTone>
    {

        public int compare(RingTone a, RingTone b)
        {
            if (!preferenc.getBoolean("isSizeAssending",false)) {
                // The byte count is truncated to an int before comparing.
                return Integer.valueOf((int) (new File(b.getmPath()).length()/1000)).compareTo((int) (new File(a.getmPath()).length()/1000));
            }else {
                return Integer.valueOf((int) (new File(a.getmPath()).length()/1000)).compareTo((int) (new File(b.getmPath()).length()/1000));
            }
        }
    }

    /**
     * Orders by song name, ignoring case; wrapping the name in a File and calling getName keeps
     * only the part after the last slash, so "x/Zed" compares as "Zed".
     */
    class SortName implements Comparator<RingTone>
    {

        public int compare(RingTone a, RingTone b)
        {
            if (preferenc.getBoolean("isnameAssending",false)) {
                // With the flag true, a is compared against b, giving A-to-Z order; the other
                // branch swaps them to give Z to A.
                return new File(a.getmSongsName()).getName().compareToIgnoreCase(new File(b.getmSongsName()).getName());
            }else {
                return new File(b.getmSongsName()).getName().compareToIgnoreCase(new File(a.getmSongsName()).getName());
            }
        }
    }

    /**
     * Sorts ringTones in place and refreshes the list; the direction comes from the preference the
     * caller has already written.
     */
    private void SortBySize() {

        Collections.sort(ringTones, new SortSize());
        ringtoneListListAdapter.notifyDataSetChanged();
    }
    /**
     * Same flow as SortBySize, using the name comparator.
     */
    private void SortByName() {

        Collections.sort(ringTones, new SortName());
        ringtoneListListAdapter.notifyDataSetChanged();
    }

    /**
     * Points Constants.ringtoneLists at the current list before showing the options, so other
     * screens reached from the menu see the same entries and indexes.
     */
    @Override
    public void onClickItem(int position) {
        Constants.ringtoneLists=new ArrayList<>();
        Constants.ringtoneLists=ringTones;
        editSong(position);
    }

    /**
     * Builds a new options dialog on each call; every option acts on the given position and then
     * dismisses the dialog.
     */
    public void editSong(final int position) {
        /// initilization
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_option_for_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout layoutCut = dialog.findViewById(R.id.linearCutRingtone);
        LinearLayout layoutPlay= dialog.findViewById(R.id.linearPlayRingtone);
        LinearLayout layoutSet= dialog.findViewById(R.id.linearSetRingtone);
        LinearLayout layoutNotification= dialog.findViewById(R.id.linearNotificationRingtone);
        LinearLayout layoutAlarm= dialog.findViewById(R.id.linearAlaramRingtone);
        LinearLayout layoutContact= dialog.findViewById(R.id.linearContactRingtone);
        LinearLayout layoutInfo= dialog.findViewById(R.id.linearInfoRingtone);
        LinearLayout layoutDelete= dialog.findViewById(R.id.linearDeleteRingtone);




        //onclick methods
        layoutCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  startEditor(position);
                dialog.dismiss();
            }
        });
        layoutPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  playSong(position);
                dialog.dismiss();
            }
        });
        layoutSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 setAsDefaultRingtone(position);
                dialog.dismiss();
                // The default-setting options then offer the rating prompt, which appears only
                // while the "rate" preference is 0.
                showRateDialog();
            }
        });
        layoutNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsDefaultNotification(position);
                dialog.dismiss();
                showRateDialog();
            }
        });
        layoutAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 setAsDefaultAlaram(position);
                dialog.dismiss();
                showRateDialog();
            }
        });
        layoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If Utils.checkAndRequestContactsPermissions returns false, the action is
                // skipped, but the options dialog still closes.
                if (Utils.checkAndRequestContactsPermissions(getActivity())){
                       chooseContactForRingtone(position);
                }
                dialog.dismiss();
            }
        });
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInformation(position);
                dialog.dismiss();
            }
        });
        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(position);
                dialog.dismiss();
            }
        });

        //  Show dailog
        dialog.show();
    }

    //Start the ringtone cutter activity:
    public void startEditor(int ringtoneListsDialogPosition) {
        // Writes a fixed set of flags: only isRingtone is true, and all six are stored in
        // preferences.
        isMusic=false;
        isRingtone=true;
        isAlaram=false;
        isNotification=false;
        isTrimedMusic=false;
        isTrimmed=false;

        preferenc.putBoolean("isMusic",isMusic);
        preferenc.putBoolean("isRingtone",isRingtone);
        preferenc.putBoolean("isAlaram",isAlaram);
        preferenc.putBoolean("isNotification",isNotification);
        preferenc.putBoolean("isTrimedMusic",isTrimedMusic);
        preferenc.putBoolean("isTrimmed",isTrimmed);



        // The chosen index goes into Constants.ringtoneListsDialogPosition before the activity
        // starts, so it is set by the time CutRingtoneActivity opens.
        Intent intent = new Intent(mContext, CutRingtoneActivity.class);
        Constants.ringtoneListsDialogPosition=ringtoneListsDialogPosition;
        startActivity(intent);
    }

    public void playSong(final int position) {
        // Replaces openDialog with a fresh dialog, so onStop and onDestroyView dismiss the dialog
        // opened most recently.
        openDialog = new Dialog(getActivity());
        openDialog.setContentView(R.layout.dialog_play_audio);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle=openDialog.findViewById(R.id.txtTitle);
        txtDuration=openDialog.findViewById(R.id.txtDuration);
        TextView txtCancle=openDialog.findViewById(R.id.txtCancle);
        TextView txtEdit=openDialog.findViewById(R.id.txtEDit);
        final ImageView imgPlayPuse=openDialog.findViewById(R.id.imgPlayPuse);
        seekBarPlaySong=openDialog.findViewById(R.id.seekBarPlaySong);
        length=0;
        isPlaying=true;
        txtTitle.setText(ringTones.get(position).mSongsName);
        txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), (ringTones.get(position).mDuration == null ? 0 : Integer.parseInt(ringTones.get(position).mDuration)) / 1000));

        stopPlaying();
        mPlayer = MediaPlayer.create(getActivity(),Uri.parse(ringTones.get(position).getmPath()));
        if (mPlayer == null) {
            Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        mPlayer.start();
        getAudioStats();
        initializeSeekBar();

        // When the user drags the seekbar, move the player to the new position
        seekBarPlaySong.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Only seek when the change comes from the user and a player exists
                        if (mPlayer == null || !b) {
                            return;
                        }else{
                            mPlayer.seekTo(i * 1000);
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
                editSong(position);
                openDialog.dismiss();
            }
        });

        imgPlayPuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pause and resume handling as the row preview: pause saves the position in
                // length, resume creates a new player and seeks to it.
                if (isPlaying){
                    isPlaying=false;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                    mPlayer.pause();
                    length=mPlayer.getCurrentPosition();

                }else {
                    isPlaying=true;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                    mPlayer.release();
                    mPlayer =  MediaPlayer.create(getActivity(), Uri.parse(ringTones.get(position).getmPath()));
                    mPlayer.seekTo(length);
                    mPlayer.start();
                }
            }
        });

        openDialog.show();
        openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopPlaying();

            }
        });
    }

    //Set this audio file as the default ringtone:
    public void setAsDefaultRingtone(int position) {

        // If Utils.checkSystemWritePermission returns false, nothing is set and no toast is shown.
        // Entries of the ringtone type, and any type other than music, are looked up by ID in the
        // internal audio table; only music uses the external table.
        if(Utils.checkSystemWritePermission(getActivity())){
            int ringtoneType = RingtoneManager.TYPE_RINGTONE;
            Uri uri;
            if (ringTones.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE))
            {
                 uri = getInternalUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set ringtone successfully !!",Toast.LENGTH_SHORT).show();
            }else if (ringTones.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)){
                uri = getExtUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set ringtone successfully !!",Toast.LENGTH_SHORT).show();
            }else {
                uri = getInternalUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set ringtone successfully !!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Set this audio file as the default notification sound:
    public void setAsDefaultNotification(int position) {

        // Same URI choice as setAsDefaultRingtone, applied to the notification sound slot.
        if(Utils.checkSystemWritePermission(getActivity())){
            int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
            Uri uri;
            if (ringTones.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE))
            {
                uri = getInternalUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set notification successfully !!",Toast.LENGTH_SHORT).show();
            }else if (ringTones.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)){
                uri = getExtUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set notification successfully !!",Toast.LENGTH_SHORT).show();
            }else {
                uri = getInternalUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set notification successfully !!",Toast.LENGTH_SHORT).show();
            }
        }

    }

    //Set this audio file as the default alarm:
    public void setAsDefaultAlaram(int position) {
        // Same URI choice as setAsDefaultRingtone, applied to the alarm slot.
        if(Utils.checkSystemWritePermission(getActivity())){
            int ringtoneType = RingtoneManager.TYPE_ALARM;
            Uri uri;
            if (ringTones.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE))
            {
                uri = getInternalUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set alaram successfully !!",Toast.LENGTH_SHORT).show();
            }else if (ringTones.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)){
                uri = getExtUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set alaram successfully !!",Toast.LENGTH_SHORT).show();
            }else {
                uri = getInternalUri(position);
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri);
                Toast.makeText(mContext, "set alaram successfully !!",Toast.LENGTH_SHORT).show();
            }
        }

    }

    //Sets a specific ringtone for a specific contact:
    public boolean chooseContactForRingtone(int position) {

        // Passes the content URI to ContactListActivity as text under Constants.FILE_NAME, built
        // from the same internal or external table choice as the default setters; the return value
        // is always true.
        Intent intent = new Intent(getActivity(), ContactListActivity.class);
        if (ringTones.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE))
        {
            intent.putExtra(Constants.FILE_NAME,String.valueOf(getInternalUri(position)));
        }else if (ringTones.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)){
            intent.putExtra(Constants.FILE_NAME,String.valueOf(getExtUri(position)));
        }else {
            intent.putExtra(Constants.FILE_NAME,String.valueOf(getInternalUri(position)));
        }
        startActivity(intent);
        return true;
    }
    public Uri getInternalUri(int position){
        return ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, Long.parseLong(ringTones.get(position)._ID));
    }

    public Uri getExtUri(int position){
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(ringTones.get(position)._ID));
    }

    /**
     * Fills a new information dialog from the entry at pos, replacing missing text fields with a
     * blank or "Unknown".
     */
    public void getInformation(int pos){
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_information_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle=dialog.findViewById(R.id.txtTitle);
        TextView txtArtist=dialog.findViewById(R.id.txtArtist);
        TextView txtAlbum=dialog.findViewById(R.id.txtAlbum);
        TextView txtDuration=dialog.findViewById(R.id.txtDuration);
        TextView txtFileType=dialog.findViewById(R.id.txtFileType);
        TextView txtFileSize=dialog.findViewById(R.id.txtFileSize);
        TextView txtFilePath=dialog.findViewById(R.id.txtFilePath);


        // A null title or album shows a single space; a null artist shows "Unknown".
        if (ringTones.get(pos).mSongsName!=null){
            txtTitle.setText(ringTones.get(pos).mSongsName);
        }else {
            txtTitle.setText(" ");
        }

        if (ringTones.get(pos).mArtistName!=null){
            txtArtist.setText(ringTones.get(pos).mArtistName);
        }else {
            txtArtist.setText("Unknown");
        }

        if (ringTones.get(pos).mAlbum!=null){
            txtAlbum.setText(ringTones.get(pos).mAlbum);
        }else {
            txtAlbum.setText(" ");
        }

        if (ringTones.get(pos).getmDuration()!=null){
            txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(),Integer.parseInt(ringTones.get(pos).mDuration) / 1000));
        }else {
            txtDuration.setText("0");
        }

        // The type shown is the path from its last dot onward, e.g. "/music/song.mp3" shows
        // ".mp3"; the path is only read when getmFileType is not null.
        if (ringTones.get(pos).getmFileType()!= null){
             String path=ringTones.get(pos).mPath;
             String ext=path.substring(path.lastIndexOf("."));
            txtFileType.setText(ext);
        }

                txtFilePath.setText(ringTones.get(pos).mPath);

        dialog.show();

    }


    //remove the audio file from the list after confirmation
    private void confirmDelete(final int pos){

        // The message text depends on whether the artist name equals the artist_name string
        // resource; the title text depends on the file type, with delete_audio used when no known
        // type matches.
        CharSequence message =
                getResources().getText(R.string.artist_name).equals(ringTones.get(pos).mArtistName)
                        ? getResources().getText(R.string.confirm_delete_ringdroid)
                        : getResources().getText(R.string.confirm_delete_non_ringdroid);

        final CharSequence title =
                ringTones.get(pos).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)
                        ? getResources().getText(R.string.delete_ringtone)
                        : ringTones.get(pos).mFileType.equalsIgnoreCase(Constants.IS_ALARM)
                        ? getResources().getText(R.string.delete_alarm)
                        : ringTones.get(pos).mFileType.equalsIgnoreCase(Constants.IS_NOTIFICATION)
                        ? getResources().getText(R.string.delete_notification)
                        : ringTones.get(pos).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)
                        ? getResources().getText(R.string.delete_music)
                        : getResources().getText(R.string.delete_audio);


        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.delete_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the file and its media store row, then removes the entry
                                // from ringTones and refreshes the list.
                                Utils.deleteAudio(getActivity(), ringTones.get(pos).mPath);
                                ringTones.remove(pos);
                                ringtoneListListAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        R.string.delete_cancel_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(true)
                .show();
    }


    /**
     * Called from the list when SetttingRingtoneActivity started this screen; the static flags are
     * checked in order ringtone, notification, alarm, contact, and the first true one wins.
     */
    @Override
    public void getSetting(int position) {

        // After setting the sound, all four flags are cleared and this activity is finished, and
        // SetttingRingtoneActivity is started with CLEAR_TOP so the stack returns to it.
        if (SetttingRingtoneActivity.isSettingRingtone) {
            setAsDefaultRingtone(position);
            SetttingRingtoneActivity.isSettingRingtone=false;
            SetttingRingtoneActivity.isSettingNotification=false;
            SetttingRingtoneActivity.isSettingAlaram=false;
            SetttingRingtoneActivity.isSettingContact=false;
            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        }else if (SetttingRingtoneActivity.isSettingNotification) {
            setAsDefaultNotification(position);
            SetttingRingtoneActivity.isSettingRingtone=false;
            SetttingRingtoneActivity.isSettingNotification=false;
            SetttingRingtoneActivity.isSettingAlaram=false;
            SetttingRingtoneActivity.isSettingContact=false;
            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if (SetttingRingtoneActivity.isSettingAlaram) {
            setAsDefaultAlaram(position);
            SetttingRingtoneActivity.isSettingRingtone=false;
            SetttingRingtoneActivity.isSettingNotification=false;
            SetttingRingtoneActivity.isSettingAlaram=false;
            SetttingRingtoneActivity.isSettingContact=false;
            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if (SetttingRingtoneActivity.isSettingContact) {
            chooseContactForRingtone(position);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Dismissing first also fires the dialog's dismiss listener, which calls stopPlaying; the
     * explicit call afterwards then finds mPlayer null and does nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        openDialog.dismiss();
        stopPlaying();

    }

    /**
     * Same teardown as onStop, in case the view is destroyed while a preview is still open.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CategoryRingtoneActivity.editSearch.removeTextChangedListener(searchWatcher);
        openDialog.dismiss();
        stopPlaying();

    }

    /* Rate Dialog
     * */
    public void showRateDialog() {
        // A stored "rate" of 1, written when the user agrees to rate, suppresses the prompt for
        // good; 0 or a missing value shows it.
        if (preferenc.getInt("rate", 0) == 0)
            displayRatingDialogue();
    }

    /**
     * Inflates the custom layout, applies the typeface to every text view in it, and styles both
     * buttons.
     */
    public void displayRatingDialogue() {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        TextView txtRateTitle=view.findViewById(R.id.txtRateTitle);

        // Not cancelable, so the prompt can only be closed with one of its two buttons.
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rta_dialog_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stores 1 before opening the store page, so showRateDialog will not show
                        // the prompt again.
                        preferenc.putInt("rate", 1);
                        dialogInterface.dismiss();
                        rateApp();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.rta_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stores 0, so the prompt comes back after the next set action.
                        preferenc.putInt("rate", 0);
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        ViewGroup viewGroup = view.findViewById(R.id.layout_root);
        setMyFont(viewGroup);
        txtRateTitle.setTypeface(setBoldFont());

        // The buttons are styled after show(), because AlertDialog.getButton returns null until
        // the dialog's views are built.
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(setBoldFont());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.topbar));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(setBoldFont());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.topbar));
    }

    /**
     * Returns the same typeface field that setMyFont applies.
     */
    public Typeface setBoldFont() {
        return typeface;
    }

    /**
     * Opens the app's own store page through a market scheme URI built from the package name.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(goToMarket);
    }


    /**
     * Walks the view tree depth first and sets the typeface on every text view it finds.
     */
    public void setMyFont(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            // Nested containers are handled by recursion, so text views at any depth under
            // layout_root are covered.
            if (view instanceof ViewGroup) {
                setMyFont((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
        }
    }
}
