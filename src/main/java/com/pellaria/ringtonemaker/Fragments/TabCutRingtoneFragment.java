/*
 * Lists the audio files saved in the RingtoneMaker/audio folder of external storage and lets the
 * user search and sort them. Each file offers actions: a preview in a dialog, opening the cutter,
 * setting it as the default ringtone, notification or alarm, assigning it to a contact, showing
 * its details and deleting it. getFileData fills two static lists: tempArray holds every file, and
 * trimmedMuisclist is the list that search, sort and delete change before notifying the adapter.
 * The search box rebuilds trimmedMuisclist from tempArray. Preview dialogs share one MediaPlayer,
 * a Handler and a once-a-second Runnable that moves the seek bar, so stopPlaying must run before a
 * new player is created and whenever a dialog closes or the view goes away.
 */
package com.pellaria.ringtonemaker.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pellaria.ringtonemaker.Adapter.TrimmedMusicAdapter;
import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.CoustomUI.FastScroller;
import com.pellaria.ringtonemaker.Model.TrimmedMuisc;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.TrimmedMusicListClickListner;
import com.pellaria.ringtonemaker.network.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Receives row taps from the adapter through ImageSettingClickListner (onClickItem) and
 * FromSettingClickListner (getSetting); getFileData registers both listeners on the adapter.
 */
public class TabCutRingtoneFragment extends Fragment implements ImageSettingClickListner, FromSettingClickListner {

    /**
     * Static list that search, sorting and deletion change in place before calling
     * notifyDataSetChanged; Constants.trimMusicLists is pointed at this same instance when a row
     * is tapped.
     */
    public static ArrayList<TrimmedMuisc> trimmedMuisclist;
    /**
     * Every file found by getFileData, never filtered; the search copies matches from here into
     * trimmedMuisclist, and both cancel buttons copy all of it back.
     */
    public static ArrayList<TrimmedMuisc> tempArray;
    RecyclerView rvTrimedMusic;
    public Context mContext;
    TrimmedMusicAdapter trimmedMusicAdapter;
    private static final String TAG = "TabCutRingtone";
    int ArrayDuration;
    Preferenc preferenc;
    /**
     * Mode flags that startEditor sets and writes to Preferenc under keys of the same names before
     * opening CutRingtoneActivity.
     */
    Boolean isTrimmed;
    Boolean isMusic;
    Boolean isRingtone;
    Boolean isAlaram;
    Boolean isNotification;
    Boolean isTrimedMusic;
    /**
     * Preview dialog shared by row taps, onStop and onDestroyView; it is first created in
     * onCreateView and replaced by playSong, so it is never null once the view exists.
     */
    Dialog openDialog;
    /**
     * Seek bar and time label of the preview dialog that is open now; they are rebound each time a
     * preview opens and are read by getAudioStats and the progress Runnable.
     */
    SeekBar seekBarPlaySong;
    TextView txtDuration;
    /** Added to the shared search box with each view, and removed with it. */
    TextWatcher searchWatcher;
    /**
     * Play/pause toggle for the preview button; it starts true because a preview begins playing as
     * soon as it opens.
     */
    Boolean isPlaying = true;

    /**
     * Playback position in milliseconds, saved on pause and used to seek when playback resumes;
     * each new preview sets it back to 0.
     */
    int length = 0;
    /**
     * The one shared player; it is null whenever nothing is playing, and stopPlaying and the
     * progress Runnable rely on that.
     */
    public MediaPlayer mPlayer;
    /**
     * Main-thread Handler, and the self-reposting progress Runnable it runs; stopPlaying removes
     * that Runnable.
     */
    public Handler mHandler;
    public Runnable mRunnable;
    /**
     * Stored sort choice: 0 and 1 sort by name with the name flag true or false, 2 and 3 sort by
     * size with the size flag true or false.
     */
    int sorting;
    private Typeface typeface;
    private FastScroller mFastScroller;


    public TabCutRingtoneFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_cut_ringtone, container, false);

        // Application context rather than the activity; startEditor and the toasts use it later.
        mContext = getActivity().getApplicationContext();
        preferenc = new Preferenc(getActivity());
        // Defaults to 0, a name sort with isnameAssending true, when no sort choice has been
        // stored.
        sorting = preferenc.getInt("sorting",0);
        openDialog = new Dialog(getActivity());

        // The banner is made visible and loaded only when Constant.checkConnection reports a
        // connection; otherwise the AdView keeps the visibility set in the layout.
        if (Constant.checkConnection(getActivity())) {
            AdView mAdView = (AdView) view.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // New lists on each view creation, so a rebuild started by setUserVisibleHint rescans the
        // folder instead of adding to the old entries.
        trimmedMuisclist = new ArrayList<>();
        tempArray = new ArrayList<>();
        rvTrimedMusic = (RecyclerView) view.findViewById(R.id.rvTrimedMusic);
        mHandler = new Handler();
        // The toolbar title, search box and cancel icons are static views of
        // CategoryRingtoneActivity, so that activity must have set them up before this view is
        // created. Only the shown tab names the toolbar; the pager also builds this page off screen.
        if (getUserVisibleHint()) CategoryRingtoneActivity.txtToolBar.setText("My Ringtone");

        trimmedMusicAdapter = new TrimmedMusicAdapter(getActivity());
        LinearLayoutManager managerMusicList = new LinearLayoutManager(getActivity());
        rvTrimedMusic.setLayoutManager(managerMusicList);
        rvTrimedMusic.setAdapter(trimmedMusicAdapter);

        // Loading has to come before sorting, because the sorts work only on what getFileData has
        // put into trimmedMuisclist.
        getFileData();

        // Each direction flag is written before sorting because the comparators read it from
        // Preferenc on every comparison; any other stored value leaves the files in folder listing
        // order.
        if (sorting == 0) {
            preferenc.putBoolean("isnameAssending", true);
            SortByName();
        } else if (sorting == 1) {
            preferenc.putBoolean("isnameAssending", false);
            SortByName();
        } else if (sorting == 2) {
            preferenc.putBoolean("isSizeAssending", true);
            SortBySize();
        } else if (sorting == 3) {
            preferenc.putBoolean("isSizeAssending", false);
            SortBySize();
        }


        CategoryRingtoneActivity.editSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the shown list from the full list on every edit, using a
                // case-insensitive substring match on the song name; typing "TONE" keeps
                // "my_tone.m4a", and an empty query matches every file.
                trimmedMuisclist.clear();
                for (int i = 0; i < tempArray.size(); i++) {
                    if (tempArray.get(i).getmSongsName().toLowerCase().contains(CategoryRingtoneActivity.editSearch.getText().toString().toLowerCase())) {
                        trimmedMuisclist.add(tempArray.get(i));
                    }
                }

                trimmedMusicAdapter.notifyDataSetChanged();
            }
        });

        // Setting the text to "" also runs afterTextChanged; the explicit refill that follows
        // still leaves trimmedMuisclist equal to all of tempArray.
        CategoryRingtoneActivity.imgCancleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryRingtoneActivity.editSearch.setText("");
                trimmedMuisclist.clear();
                trimmedMuisclist.addAll(tempArray);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trimmedMusicAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Does the same reset as the clear button, then also hides the search bar layout and shows
        // the normal toolbar layout again.
        CategoryRingtoneActivity.imgCancleSearchtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryRingtoneActivity.editSearch.setText("");
                CategoryRingtoneActivity.relativeLayoutTool.setVisibility(View.GONE);
                CategoryRingtoneActivity.relativeLayout.setVisibility(View.VISIBLE);
                trimmedMuisclist.clear();
                trimmedMuisclist.addAll(tempArray);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trimmedMusicAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        return view;
    }


    /**
     * Builds the path to RingtoneMaker/audio/ in external storage and creates the folder if it is
     * missing. Each entry becomes a TrimmedMuisc added to both lists, and then the adapter's click
     * callbacks are wired.
     */
    public void getFileData() {
        String path = "";
        File f = Environment.getExternalStorageDirectory();
        path = f.getPath();
        // Adds the separator only when it is missing, so the folder name is never joined straight
        // onto the root path.
        if (!(path.endsWith("/"))) {
            path += "/";
        }
        path += "RingtoneMaker/audio/";

        Log.e("Files", "Path: " + path);
        File directory = new File(path);
        // mkdirs means a first run finds an empty folder rather than no folder; listFiles can
        // still return null, and the next check treats that like an empty folder.
        directory.mkdirs();
        File[] files = directory.listFiles();
        if (files != null && files.length != 0) {
            for (int i = 0; i < files.length; i++) {
                int duration = 0;

                String filePath = path + files[i].getName();
                Uri uri = Uri.parse(filePath);
                // Each file's duration in milliseconds is read from its metadata; extractMetadata
                // gives null when no duration is found, and parseInt then throws, so a file that is
                // not readable audio is left out of the list.
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                try {
                    metaRetriever.setDataSource(getActivity(), uri);
                    duration = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (RuntimeException e) {
                    continue;
                } finally {
                    try {
                        metaRetriever.release();
                    } catch (IOException ignored) {
                        // release() declares IOException from API 29 on
                    }
                }

                // The listing index fills two of the constructor's fields. The setters below then
                // assign name, path, duration, album, artist and type explicitly, and the type is
                // always ".m4a" whatever the file's real extension.
                TrimmedMuisc trimmedMuisc = new TrimmedMuisc(String.valueOf(i), files[i].getName(), "RingtoneMaker", String.valueOf(duration), "RingtoneMaker", filePath, String.valueOf(i),".m4a");
                trimmedMuisc.setmAlbum("RingtoneMaker");
                trimmedMuisc.setmArtistName("RingtoneMaker");
                trimmedMuisc.setmPath(filePath);
                trimmedMuisc.setmDuration(String.valueOf(duration));
                trimmedMuisc.setmFileType(".m4a");
                trimmedMuisc.setmSongsName(files[i].getName());
                trimmedMuisclist.add(trimmedMuisc);
                tempArray.add(trimmedMuisc);
            }
        }


        // The adapter listeners are set after the files load and are replaced each time this
        // method runs.
        trimmedMusicAdapter.notifyDataSetChanged();
        trimmedMusicAdapter.setImageSettingClickListner(this);
        trimmedMusicAdapter.setFromSettingClickListner(this);
        // A row tap opens the same preview as playSong, but it reuses the dialog made in
        // onCreateView instead of creating a new one.
        trimmedMusicAdapter.setTrimmedMusicListClickListner(new TrimmedMusicListClickListner<ArrayList<TrimmedMuisc>, Integer>() {
            @Override
            public void onclickMusicList(ArrayList<TrimmedMuisc> musicList, Integer position) {

                // The fresh ArrayList is overwritten straight away, so Constants.trimMusicLists
                // ends up referring to this very list and sees later sorting, filtering and
                // deletion; the tapped index is stored beside it.
                Constants.trimMusicLists = new ArrayList<>();
                Constants.trimMusicLists = trimmedMuisclist;
                Constants.trimMusicListsItemPosition = position;

                openDialog.setContentView(R.layout.dialog_play_audio);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final TextView txtTitle = (TextView) openDialog.findViewById(R.id.txtTitle);
                txtDuration = (TextView) openDialog.findViewById(R.id.txtDuration);
                final TextView txtCancle = (TextView) openDialog.findViewById(R.id.txtCancle);
                final TextView txtEdit = (TextView) openDialog.findViewById(R.id.txtEDit);
                final ImageView imgPlayPuse = (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
                seekBarPlaySong = (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);

                // Every preview starts playing from position 0.
                length = 0;
                isPlaying = true;
                txtTitle.setText(trimmedMuisclist.get(position).mSongsName);
                // Shows the stored duration in seconds at first; getAudioStats overwrites this
                // label as soon as playback has started.
                txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), Integer.parseInt(trimmedMuisclist.get(position).mDuration) / 1000));

                // Releases any earlier player and removes its progress Runnable before the new
                // player is created, so only one player runs at a time.
                stopPlaying();
                mPlayer = MediaPlayer.create(getActivity(), Uri.parse(trimmedMuisclist.get(position).getmPath()));
                if (mPlayer == null) {
                    Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPlayer.start();
                ArrayDuration = Integer.parseInt(trimmedMuisclist.get(position).mDuration);


                getAudioStats();
                initializeSeekBar();

                // Seek bar units are whole seconds, so dragging to 7 seeks to 7000 ms. Only drags
                // by the user seek: progress set by the Runnable arrives with fromUser false and
                // is ignored.
                seekBarPlaySong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (mPlayer != null && fromUser) {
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
                    public void onClick(View view) {
                        stopPlaying();
                        openDialog.dismiss();
                    }
                });

                // Edit stops playback and opens the action menu for the same row before closing
                // the preview.
                txtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopPlaying();
                        getEditData(position);
                        openDialog.dismiss();
                    }
                });
                // Pause saves the position in milliseconds. Resume creates a new player for the
                // same path, seeks to the saved position and starts it, so a pause at 12400 ms
                // resumes at 12400 ms.
                imgPlayPuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isPlaying) {
                            isPlaying = false;
                            imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                            mPlayer.pause();
                            length = mPlayer.getCurrentPosition();
                        } else {
                            isPlaying = true;
                            imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                            mPlayer.release();
                            mPlayer = MediaPlayer.create(getActivity(), Uri.parse(trimmedMuisclist.get(position).getmPath()));
                            mPlayer.seekTo(length);
                            mPlayer.start();
                        }
                    }
                });

                // The dismiss listener stops playback however the dialog closes, including Cancel,
                // Edit, the back key or a touch outside it.
                openDialog.show();

                openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        stopPlaying();
                    }
                });
            }
        });
    }


    /**
     * Does nothing when there is no player, so the repeated calls from Cancel, the dismiss
     * listener, onStop and onDestroyView have no further effect. Setting mPlayer to null also
     * makes a pending Runnable skip its update.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    public void getAudioStats() {

        // Shows remaining and total time in whole seconds using integer division; a 30500 ms file
        // at 12000 ms shows "18 sec  /  30 sec". mPlayer must be non-null here.
        int total = Math.abs(mPlayer.getDuration() / 1000);
        int current = (Math.abs(mPlayer.getDuration()) - mPlayer.getCurrentPosition()) / 1000;

        txtDuration.setText(current + " sec" + "  /  " + total + " sec");
    }

    public void initializeSeekBar() {

        // The maximum is the duration in whole seconds, matching the seconds the Runnable sets as
        // progress; a 30500 ms file gives a maximum of 30.
        seekBarPlaySong.setMax(mPlayer.getDuration() / 1000);

        // Updates the progress and label once a second and always posts itself again, even after
        // mPlayer becomes null, so only removeCallbacks in stopPlaying ends the loop.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    int mCurrentPosition = mPlayer.getCurrentPosition() / 1000; // In seconds
                    seekBarPlaySong.setProgress(mCurrentPosition);
                    getAudioStats();
                }
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Sorts trimmedMuisclist in place by file size in whole kilobytes (length / 1000). Files of
     * 2400 and 2900 bytes both count as 2, so they compare equal and keep their order, because
     * Collections.sort is stable.
     */
    private void SortBySize() {

        Collections.sort(TabCutRingtoneFragment.trimmedMuisclist, new SortSize());
        trimmedMusicAdapter.notifyDataSetChanged();
    }

    /**
     * Direction depends on the isSizeAssending flag, which is read on every comparison: false
     * compares the second file's size with the first, true compares the first with the second.
     */
    class SortSize implements Comparator<TrimmedMuisc> {
        @Override
        public int compare(TrimmedMuisc file, TrimmedMuisc file2) {
            if (!preferenc.getBoolean("isSizeAssending", false)) {
                Integer size1 = (int) (new File(file2.getmPath()).length() / 1000);
                Integer size2 = (int) (new File(file.getmPath()).length() / 1000);
                return size1.compareTo(size2);
            } else {
                Integer size1 = (int) (new File(file.getmPath()).length() / 1000);
                Integer size2 = (int) (new File(file2.getmPath()).length() / 1000);
                return size1.compareTo(size2);
            }    
        }
    }
    /**
     * Sorts trimmedMuisclist in place by song name, ignoring case, then refreshes the adapter.
     */
    private void SortByName() {

        Collections.sort(TabCutRingtoneFragment.trimmedMuisclist, new SortName());
        trimmedMusicAdapter.notifyDataSetChanged();
    }

    /**
     * With isnameAssending true, names come in A to Z order; false swaps the operands to give Z to
     * A. new File(...).getName() keeps only the part of the stored name after its last slash.
     */
    class SortName implements Comparator<TrimmedMuisc> {
        @Override
        public int compare(TrimmedMuisc file, TrimmedMuisc file2) {
            if (preferenc.getBoolean("isnameAssending", false)) {
                String s1 = new File(file.getmSongsName()).getName();
                String s2 = new File(file2.getmSongsName()).getName();
                return s1.compareToIgnoreCase(s2);
            } else {
                String s1 = new File(file2.getmSongsName()).getName();
                String s2 = new File(file.getmSongsName()).getName();
                return s1.compareToIgnoreCase(s2);
            }
        }
    }

    /**
     * Called by the adapter through ImageSettingClickListner; it points Constants.trimMusicLists
     * at the shown list and then opens the action menu for that row.
     */
    @Override
    public void onClickItem(int position) {
        Constants.trimMusicLists = new ArrayList<>();
        Constants.trimMusicLists = trimmedMuisclist;
        getEditData(position);
    }


    /**
     * Builds the action menu for one row; each option acts on trimmedMuisclist at the given index
     * and then closes the menu.
     */
    public void getEditData(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_option_for_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final LinearLayout linearCutRingtone = (LinearLayout) dialog.findViewById(R.id.linearCutRingtone);
        final LinearLayout linearPlayRingtone = (LinearLayout) dialog.findViewById(R.id.linearPlayRingtone);
        final LinearLayout linearSetRingtone = (LinearLayout) dialog.findViewById(R.id.linearSetRingtone);
        final LinearLayout linearNotificationRingtone = (LinearLayout) dialog.findViewById(R.id.linearNotificationRingtone);
        final LinearLayout linearAlaramRingtone = (LinearLayout) dialog.findViewById(R.id.linearAlaramRingtone);
        final LinearLayout linearContactRingtone = (LinearLayout) dialog.findViewById(R.id.linearContactRingtone);
        final LinearLayout linearInfoRingtone = (LinearLayout) dialog.findViewById(R.id.linearInfoRingtone);
        final LinearLayout linearDeleteRingtone = (LinearLayout) dialog.findViewById(R.id.linearDeleteRingtone);


        linearCutRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEditor(position);
                dialog.dismiss();
            }
        });


        linearPlayRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong(position);
                dialog.dismiss();
            }
        });


        linearSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The rate prompt is offered after each set action, whether or not the permission
                // check let that action change anything.
                setAsDefaultRingtone(position);
                dialog.dismiss();
                showRateDialog();
            }
        });


        linearNotificationRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsDefaultNotification(position);
                dialog.dismiss();
                showRateDialog();
            }
        });


        linearAlaramRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsDefaultAlaram(position);
                dialog.dismiss();
                showRateDialog();
            }
        });

        linearContactRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The contact picker opens only when Utils.checkAndRequestContactsPermissions
                // returns true; the menu closes either way.
                if (Utils.checkAndRequestContactsPermissions(getActivity())) {
                    chooseContactForRingtone(position);
                }
                dialog.dismiss();
            }
        });

        linearInfoRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getInformation(position);
                dialog.dismiss();
            }
        });

        linearDeleteRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(position);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Marks the edit source as trimmed music by clearing the other mode flags and saving all six
     * in Preferenc. It stores the row index in Constants.trimMusicListsDialogPosition before
     * opening CutRingtoneActivity.
     */
    public void startEditor(int position) {

        isMusic = false;
        isRingtone = false;
        isAlaram = false;
        isNotification = false;
        isTrimedMusic = true;
        isTrimmed = false;

        preferenc.putBoolean("isMusic", isMusic);
        preferenc.putBoolean("isRingtone", isRingtone);
        preferenc.putBoolean("isAlaram", isAlaram);
        preferenc.putBoolean("isNotification", isNotification);
        preferenc.putBoolean("isTrimedMusic", isTrimedMusic);
        preferenc.putBoolean("isTrimmed", isTrimmed);

        Intent intent = new Intent(mContext, CutRingtoneActivity.class);
        Constants.trimMusicListsDialogPosition = position;
        startActivity(intent);

    }


    /**
     * Creates a new preview dialog that replaces openDialog, then follows the same steps as a row
     * tap: reset the position, stop any player, start a new one and begin the seek-bar updates.
     */
    public void playSong(final int position) {
        openDialog = new Dialog(getActivity());
        openDialog.setContentView(R.layout.dialog_play_audio);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView txtTitle = (TextView) openDialog.findViewById(R.id.txtTitle);
        txtDuration = (TextView) openDialog.findViewById(R.id.txtDuration);
        final TextView txtCancle = (TextView) openDialog.findViewById(R.id.txtCancle);
        final TextView txtEdit = (TextView) openDialog.findViewById(R.id.txtEDit);
        final ImageView imgPlayPuse = (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
        seekBarPlaySong = (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);

        length = 0;
        isPlaying = true;
        txtTitle.setText(trimmedMuisclist.get(position).mSongsName);
        txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), Integer.parseInt(trimmedMuisclist.get(position).mDuration) / 1000));


        // Must run before the player is created, so the previous player is released and its
        // Runnable removed.
        stopPlaying();
        mPlayer = MediaPlayer.create(getActivity(), Uri.parse(trimmedMuisclist.get(position).getmPath()));
        if (mPlayer == null) {
            Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        mPlayer.start();

        getAudioStats();
        initializeSeekBar();

        // Same second-based seeking as the row-tap preview: progress i seeks to i * 1000 ms, and
        // only drags by the user seek.
        seekBarPlaySong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (mPlayer != null && fromUser) {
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
            public void onClick(View view) {
                stopPlaying();
                openDialog.dismiss();
            }
        });

        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlaying();
                getEditData(position);
                openDialog.dismiss();
            }
        });
        // Resume builds a new player and seeks to the milliseconds saved at pause, exactly as in
        // the row-tap preview.
        imgPlayPuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPlaying) {
                    isPlaying = false;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                    mPlayer.pause();
                    length = mPlayer.getCurrentPosition();
                } else {
                    isPlaying = true;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                    mPlayer.release();
                    mPlayer = MediaPlayer.create(getActivity(), Uri.parse(trimmedMuisclist.get(position).getmPath()));
                    mPlayer.seekTo(length);
                    mPlayer.start();
                }
            }
        });

        openDialog.show();

        openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stopPlaying();
            }
        });
    }

    /**
     * Returns without changing anything when Utils.checkSystemWritePermission reports false;
     * otherwise it stores this file's path as the system default ringtone and shows a toast.
     */
    public void setAsDefaultRingtone(int position) {

        if (!Utils.checkSystemWritePermission(getActivity())) {
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(
                getActivity(), RingtoneManager.TYPE_RINGTONE,
                Uri.parse(trimmedMuisclist.get(position).getmPath()));

        Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same permission check as setAsDefaultRingtone, applied to the default notification sound.
     */
    public void setAsDefaultNotification(int position) {
        if (!Utils.checkSystemWritePermission(getActivity())) {
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, Uri.parse(trimmedMuisclist.get(position).getmPath()));
        Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same permission check as setAsDefaultRingtone, applied to the default alarm sound.
     */
    public void setAsDefaultAlaram(int position) {
        if (!Utils.checkSystemWritePermission(getActivity())) {
            return;
        }

        RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, Uri.parse(trimmedMuisclist.get(position).getmPath()));
        Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();

    }


    /**
     * Passes the file path to ContactListActivity under Constants.FILE_NAME; it always returns
     * true.
     */
    public boolean chooseContactForRingtone(int position) {
        Intent intent = new Intent(getActivity(), ContactListActivity.class);
        intent.putExtra(Constants.FILE_NAME, trimmedMuisclist.get(position).getmPath());
        startActivity(intent);
        return true;
    }


    /**
     * Fills the details dialog from one row, showing a blank or "Unknown" in place of null fields.
     */
    public void getInformation(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_information_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        final TextView txtArtist = (TextView) dialog.findViewById(R.id.txtArtist);
        final TextView txtAlbum = (TextView) dialog.findViewById(R.id.txtAlbum);
        final TextView txtDuration = (TextView) dialog.findViewById(R.id.txtDuration);
        final TextView txtFileType = (TextView) dialog.findViewById(R.id.txtFileType);
        final TextView txtFileSize = (TextView) dialog.findViewById(R.id.txtFileSize);
        final TextView txtFilePath = (TextView) dialog.findViewById(R.id.txtFilePath);

        if (trimmedMuisclist.get(position).mSongsName != null) {
            txtTitle.setText(trimmedMuisclist.get(position).mSongsName);
        } else {
            txtTitle.setText(" ");
        }

        if (trimmedMuisclist.get(position).mArtistName != null) {
            txtArtist.setText(trimmedMuisclist.get(position).mArtistName);
        } else {
            txtArtist.setText("Unknown");
        }

        if (trimmedMuisclist.get(position).mAlbum != null) {
            txtAlbum.setText(trimmedMuisclist.get(position).mAlbum);
        } else {
            txtAlbum.setText(" ");
        }

        // Duration is stored as text in milliseconds; "45000" is passed to
        // Utils.makeShortTimeString as 45.
        if (trimmedMuisclist.get(position).getmDuration() != null) {
            txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), Integer.parseInt(trimmedMuisclist.get(position).mDuration) / 1000));
        } else {
            txtDuration.setText("0");
        }

        // The type shown is the path from its last dot onward, so "tone.m4a" gives ".m4a"; the
        // path must contain a dot, or substring throws.
        if (trimmedMuisclist.get(position).getmFileType() != null) {
            String fileType = trimmedMuisclist.get(position).mPath;
            fileType = fileType.substring(fileType.lastIndexOf("."));
            txtFileType.setText(fileType);
        }

        txtFilePath.setText(trimmedMuisclist.get(position).mPath);

        dialog.show();
    }


    /**
     * The message depends on whether the artist equals R.string.artist_name. The title goes
     * through a chain of file-type checks against the Constants values and falls back to the
     * generic delete_audio text when none match.
     */
    private void confirmDelete(final int pos) {
        CharSequence AlertMessage;
        CharSequence AlertTitle;

        AlertMessage = trimmedMuisclist.get(pos).mArtistName.equals(this.getResources().getText(R.string.artist_name)) ?
                this.getResources().getText(R.string.confirm_delete_ringdroid) :
                this.getResources().getText(R.string.confirm_delete_non_ringdroid);

        AlertTitle = trimmedMuisclist.get(pos).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE) ?
                this.getResources().getText(R.string.delete_ringtone) :
                (trimmedMuisclist.get(pos).mFileType.equalsIgnoreCase(Constants.IS_ALARM) ?
                        this.getResources().getText(R.string.delete_alarm) :
                        (trimmedMuisclist.get(pos).mFileType.equalsIgnoreCase(Constants.IS_NOTIFICATION)
                                ? this.getResources().getText(R.string.delete_notification) :
                                (trimmedMuisclist.get(pos).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)
                                        ? this.getResources().getText(R.string.delete_music) :
                                        this.getResources().getText(R.string.delete_audio))));

        new AlertDialog.Builder(getActivity())
                .setTitle(AlertTitle)
                .setMessage(AlertMessage)
                .setPositiveButton(
                        R.string.delete_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                File f = new File(trimmedMuisclist.get(pos).mPath);
                                f.delete();
                                // keep the unfiltered list in step so the entry does not return after a search is cleared
                                tempArray.remove(trimmedMuisclist.get(pos));
                                // The index removal must come after the lookup above, because
                                // removing first would shift the next entry into pos.
                                trimmedMuisclist.remove(pos);
                                trimmedMusicAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(
                        R.string.delete_cancel_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }
                )
                .setCancelable(true)
                .show();
    }


    //update fragment for screen slider
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Detaching and reattaching tears down and recreates the view when the tab becomes
        // visible, so onCreateView runs again and rescans the folder.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(this);
            fragmentTransaction.attach(this);
            fragmentTransaction.commit();
        }
    }


    /**
     * Acts on the first true flag of SetttingRingtoneActivity. For ringtone, notification or alarm
     * it applies the file, clears all four flags, finishes the current activity and starts
     * SetttingRingtoneActivity with FLAG_ACTIVITY_CLEAR_TOP; for contact it only opens the contact
     * picker.
     */
    @Override
    public void getSetting(int position) {
        if (SetttingRingtoneActivity.isSettingRingtone) {

            setAsDefaultRingtone(position);
            SetttingRingtoneActivity.isSettingRingtone = false;
            SetttingRingtoneActivity.isSettingNotification = false;
            SetttingRingtoneActivity.isSettingAlaram = false;
            SetttingRingtoneActivity.isSettingContact = false;

            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (SetttingRingtoneActivity.isSettingNotification) {
            setAsDefaultNotification(position);
            SetttingRingtoneActivity.isSettingRingtone = false;
            SetttingRingtoneActivity.isSettingNotification = false;
            SetttingRingtoneActivity.isSettingAlaram = false;
            SetttingRingtoneActivity.isSettingContact = false;

            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (SetttingRingtoneActivity.isSettingAlaram) {
            setAsDefaultAlaram(position);
            SetttingRingtoneActivity.isSettingRingtone = false;
            SetttingRingtoneActivity.isSettingNotification = false;
            SetttingRingtoneActivity.isSettingAlaram = false;
            SetttingRingtoneActivity.isSettingContact = false;

            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (SetttingRingtoneActivity.isSettingContact) {

            chooseContactForRingtone(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Closes the preview and releases the player once the fragment stops; openDialog was created
     * in onCreateView, so it is never null here.
     */
    @Override
    public void onStop() {
        super.onStop();

        openDialog.dismiss();
        stopPlaying();
    }


    /**
     * Repeats the cleanup from onStop; stopPlaying does nothing if the player is already released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CategoryRingtoneActivity.editSearch.removeTextChangedListener(searchWatcher);

        openDialog.dismiss();
        stopPlaying();
    }

    /**
     * A stored "rate" of 0, which is also the default, shows the prompt. Only the positive button
     * stores 1, so after declining the prompt appears again following the next set action.
     */
    public void showRateDialog() {
        if (preferenc.getInt("rate", 0) == 0) {
            displayRatingDialogue();

        }
    }

    public void displayRatingDialogue() {

        // Inflated with a null parent because the AlertDialog supplies its own container for the
        // custom view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        TextView txtRateTitle = (TextView) dialogView.findViewById(R.id.txtRateTitle);

        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rta_dialog_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        preferenc.putInt("rate", 1);
                        dialogInterface.dismiss();
                        rateApp();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.rta_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        preferenc.putInt("rate", 0);
                        dialogInterface.dismiss();
                    }
                });


        AlertDialog mAlertDialog = builder.create();
        setMyFont((ViewGroup) dialogView.findViewById(R.id.layout_root));
        txtRateTitle.setTypeface(setBoldFont());
        // The buttons are styled after show() because AlertDialog.getButton returns null until the
        // dialog has been shown.
        mAlertDialog.show();
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(setBoldFont());
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.topbar));
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(setBoldFont());
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.topbar));
    }

    public Typeface setBoldFont() {

        return typeface;

    }

    /**
     * Opens the store page for this package through a market: URI; the flags start it as a
     * separate task and keep it out of the activity history.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        startActivity(myAppLinkToMarket);
    }

    /**
     * Walks the view tree depth-first, recursing into each nested ViewGroup and applying the
     * typeface field to every text-showing child it reaches.
     */
    public void setMyFont(ViewGroup viewTree) {

        View child = null;

        for (int i = 0; i < viewTree.getChildCount(); ++i) {

            child = viewTree.getChildAt(i);

            if (child instanceof ViewGroup) {

                setMyFont((ViewGroup) child);

            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof Button) {

                ((Button) child).setTypeface(typeface);
            } else if (child instanceof EditText) {

                ((EditText) child).setTypeface(typeface);
            }
        }
    }
}
