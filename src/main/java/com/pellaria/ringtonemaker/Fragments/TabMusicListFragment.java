/*
 * Lists the device's audio files in a RecyclerView, filters them through the host activity's
 * static search box, and offers actions for each row: preview playback, trimming, setting the file
 * as the default ringtone, notification or alarm sound, assigning it to a contact, showing its
 * details and deleting it. The static musicList is filled by two Utils.getSongList calls and
 * sorted once by a saved order code. Every action looks up its entry in musicList by adapter
 * position. Preview playback holds one MediaPlayer in mPlayer, and a Handler runnable refreshes
 * the seek bar and time text each second until stopPlaying releases the player and removes the
 * runnable. Row taps arrive from the adapter through listeners that loadData registers, while
 * getSetting runs whichever action the static flags in SetttingRingtoneActivity request.
 */
package com.pellaria.ringtonemaker.Fragments;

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
import com.pellaria.ringtonemaker.Adapter.MusicListAdapter;
import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.CoustomUI.FastScroller;
import com.pellaria.ringtonemaker.Model.MusicList;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.MusicListClickListner;
import com.pellaria.ringtonemaker.network.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The two implemented interfaces supply onClickItem and getSetting, which the adapter can call
 * once loadData has registered this fragment on it.
 */
public class TabMusicListFragment extends Fragment implements ImageSettingClickListner, FromSettingClickListner {

    Preferenc preferenc;
    /**
     * Saved order code: 0 is name ascending, 1 is name descending, 2 is size ascending and 3 is
     * size descending; any other value leaves the list in load order.
     */
    int sorting;

    /**
     * Static, so one list is shared by every instance of this fragment and by any class that reads
     * it. onCreateView replaces it, and each action indexes it by position, so a position stays
     * meaningful only while the list is unchanged.
     */
    public static ArrayList<MusicList> musicList;

    RecyclerView rvMusicList;

    /**
     * The single preview player. Before a preview creates a new one, stopPlaying runs, so at most
     * one player is held; stopPlaying sets this field back to null.
     */
    public MediaPlayer mPlayer;

    TextView txtDuration;

    MusicListAdapter musicListAdapter;

    public Context mContext;

    private FastScroller mFastScroller;

    SeekBar seekBarPlaySong;
    /**
     * Created in onCreateView on the main thread. mRunnable keeps the per-second refresh task so
     * that stopPlaying can remove exactly that task.
     */
    public Handler mHandler;
    public Runnable mRunnable;

    /**
     * Written only by startEditor, which also copies each value to preferences under the same
     * name.
     */
    Boolean isMusic;
    Boolean isRingtone;
    Boolean isAlaram;
    Boolean isNotification;
    Boolean isTrimedMusic;
    Boolean isTrimmed;

    private Typeface typeface;

    /**
     * The playback dialog. onCreateView creates it, the row-tap listener reuses it, and each
     * playSong call replaces it with a new Dialog; onStop and onDestroyView dismiss whichever one
     * is current.
     */
    Dialog openDialog;

    /** Added to the shared search box with each view, and removed with it. */
    TextWatcher searchWatcher;
    /**
     * isPlaying is true while the preview plays, and the play/pause button flips it. length holds
     * the position in milliseconds saved on pause, used to resume. Each preview resets both to
     * true and 0.
     */
    Boolean isPlaying = true;
    int length = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tab_music_list, container, false);

        // The application context is used for toasts, the image loader and the editor intent, so
        // they do not hold on to the activity.
        mContext = getActivity().getApplicationContext();

        preferenc = new Preferenc(getActivity());
        // Read once per view. Changing the preference takes effect only when the view is created
        // again.
        sorting = preferenc.getInt("sorting", 0);

        openDialog = new Dialog(getActivity());

        // The banner is shown and an ad requested only when the connection check passes; otherwise
        // the view keeps the visibility set in the layout.
        if (Constant.checkConnection(getActivity())) {
            AdView mAdView = (AdView) view.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // A new list for every view, so entries from an earlier view are dropped before loadData
        // fills it.
        musicList = new ArrayList<>();

        rvMusicList = (RecyclerView) view.findViewById(R.id.recycler_view);

        mHandler = new Handler();

        // The adapter is attached before loadData runs, because loadData notifies it and registers
        // listeners on it.
        musicListAdapter = new MusicListAdapter(getActivity());
        rvMusicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMusicList.setAdapter(musicListAdapter);
        loadData();

        Utils.initImageLoader(mContext);

        // Each branch stores the direction flag that SortName or SortSize reads on every
        // comparison, so the flag must be written before the sort. Example: code 3 stores
        // isSizeAssending as false, and SortBySize then puts the largest file first.
        if(sorting == 0){
            preferenc.putBoolean("isnameAssending",true);
            SortByName();
        }else if (sorting == 1){
            preferenc.putBoolean("isnameAssending",false);
            SortByName();
        }else if (sorting == 2){
            preferenc.putBoolean("isSizeAssending",true);
            SortBySize();
        }else if (sorting == 3){
            preferenc.putBoolean("isSizeAssending",false);
            SortBySize();
        }

        // The watcher is kept in searchWatcher so that onDestroyView can remove it from the static
        // search box. Without that, the box would keep calling into the list and adapter of a
        // destroyed view.
        CategoryRingtoneActivity.editSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit rebuilds the list from scratch with the current text: first the
                // results of the true call, then those of the false call, appended in that order.
                // The result is not sorted again, so the saved order applies only to the first
                // load.
                musicList.clear();
                musicList.addAll(Utils.getSongList(getActivity().getApplicationContext(), true, CategoryRingtoneActivity.editSearch.getText().toString()));
                musicList.addAll(Utils.getSongList(getActivity().getApplicationContext(), false, CategoryRingtoneActivity.editSearch.getText().toString()));
                musicListAdapter.notifyDataSetChanged();

            }
        });

        // Hides the keyboard when the list is touched. Returning false leaves the event
        // unconsumed, so scrolling and row clicks still work.
        rvMusicList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });

        CategoryRingtoneActivity.imgCancleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires afterTextChanged on the watcher, which reloads the list
                // with the empty text before the explicit reload below runs.
                CategoryRingtoneActivity.editSearch.setText("");

                musicList.clear();
                musicList.addAll(Utils.getSongList(getActivity().getApplicationContext(), true, ""));
                musicList.addAll(Utils.getSongList(getActivity().getApplicationContext(), false, ""));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicListAdapter.notifyDataSetChanged();
                    }
                });

            }
        });

        CategoryRingtoneActivity.imgCancleSearchtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryRingtoneActivity.editSearch.setText("");
                // Besides clearing the text, this swaps the search toolbar back for the normal
                // one.
                CategoryRingtoneActivity.relativeLayoutTool.setVisibility(View.GONE);
                CategoryRingtoneActivity.relativeLayout.setVisibility(View.VISIBLE);

                musicList.clear();
                musicList.addAll(Utils.getSongList(getActivity().getApplicationContext(), true, ""));
                musicList.addAll(Utils.getSongList(getActivity().getApplicationContext(), false, ""));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicListAdapter.notifyDataSetChanged();
                    }
                });

            }
        });


        return view;

    }

    /**
     * Compares the last path segment of mSongsName, the text after the final '/', ignoring case.
     * The direction flag is read on every call, so it must be stored before Collections.sort
     * starts. When the flag is false the operands swap, which gives descending order, for example
     * "b" before "A".
     */
    class SortName implements Comparator<MusicList> {

        public int compare(MusicList object1, MusicList object2) {

            if (preferenc.getBoolean("isnameAssending", false)) {
                return new File(object1.getmSongsName()).getName().compareToIgnoreCase(new File(object2.getmSongsName()).getName());
            } else {
                return new File(object2.getmSongsName()).getName().compareToIgnoreCase(new File(object1.getmSongsName()).getName());
            }



        }
    }

    /**
     * Compares file sizes in whole thousands of bytes, truncated by integer division: 1,500 and
     * 1,999 bytes both become 1 and compare equal, so the stable Collections.sort keeps them in
     * their current order. With isSizeAssending false the operands are swapped, so the largest
     * file comes first. A file that does not exist has length 0 and sorts as the smallest.
     */
    class SortSize implements Comparator<MusicList> {

        public int compare(MusicList object1, MusicList object2) {

            if (!preferenc.getBoolean("isSizeAssending", false)) {
                Integer a = Integer.valueOf((int) (new File(object2.getmPath()).length() / 1000));
                Integer b = Integer.valueOf((int) (new File(object1.getmPath()).length() / 1000));
                return (a.compareTo(b));
            } else {
                Integer a = Integer.valueOf((int) (new File(object1.getmPath()).length() / 1000));
                Integer b = Integer.valueOf((int) (new File(object2.getmPath()).length() / 1000));
                return (a.compareTo(b));
            }

        }
    }

    /**
     * Fills the list from the two getSongList calls with a null filter, registers this fragment
     * for the settings callbacks, and installs the row-tap listener that opens the preview dialog.
     */
    private void loadData() {
        musicList.addAll(Utils.getSongList(getActivity().getApplicationContext(), true, null));
        musicList.addAll(Utils.getSongList(getActivity().getApplicationContext(), false, null));
        musicListAdapter.setImageSettingClickListner(this);
        musicListAdapter.setFromSettingClickListner(this);
        musicListAdapter.notifyDataSetChanged();


        musicListAdapter.setMusicListClickListner(new MusicListClickListner<ArrayList<MusicList>, Integer>() {
            @Override
            public void onclickMusicList(final ArrayList<MusicList> musicLists, final Integer position) {

                // The new empty list is replaced at once, so Constants.musicLists ends up
                // referring to the list that the adapter passed in.
                Constants.musicLists = new ArrayList<MusicList>();
                Constants.musicLists = musicLists;
                Constants.musicListsItemPosition = position;
                openDialog.setContentView(R.layout.dialog_play_audio);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView txtTitle =  (TextView) openDialog.findViewById(R.id.txtTitle);
                txtDuration =  (TextView) openDialog.findViewById(R.id.txtDuration);
                TextView txtCancle =  (TextView) openDialog.findViewById(R.id.txtCancle);
                TextView txtEdit =  (TextView) openDialog.findViewById(R.id.txtEDit);
                final ImageView imgPlayPuse =  (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
                seekBarPlaySong =  (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);

                length = 0;
                isPlaying = true;

                // The title, duration and path come from the fragment's musicList at the same
                // position, not from the musicLists argument.
                txtTitle.setText(musicList.get(position).mSongsName);

                // mDuration holds milliseconds as text, and a null value shows as 0. Example:
                // "185000" becomes 185 seconds before formatting.
                txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), (musicList.get(position).mDuration == null ? 0 : Integer.parseInt(musicList.get(position).mDuration)) / 1000));

                // Releases any earlier preview and its refresh task before a new player is
                // created, so two previews never play at once.
                stopPlaying();
                mPlayer = MediaPlayer.create(getActivity(), Uri.parse(musicList.get(position).getmPath()));
                // MediaPlayer.create returns null when the source can't be prepared. In that case
                // the toast is shown, the dialog is never shown and no refresh is started.
                if (mPlayer == null) {
                    Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPlayer.start();

                // Replaces the stored duration with remaining and total time read from the player.
                // initializeSeekBar then starts the per-second refresh.
                getAudioStats();

                initializeSeekBar();



                seekBarPlaySong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if ((mPlayer != null) && fromUser) {
                            // Seek bar units are seconds and the player works in milliseconds. A
                            // drag to 60 seeks to 60,000 ms. Only user drags seek; progress set by
                            // the refresh runnable is ignored.
                            mPlayer.seekTo(progress * 1000);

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
                        EditDialog(position);
                        openDialog.dismiss();
                    }
                });

                imgPlayPuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Pause saves the current position in length. Resume releases the player,
                        // builds a new one from the same path, seeks to the saved position and
                        // then starts it, so playback continues from where it stopped.
                        if (isPlaying)
                        {
                            isPlaying = false;
                            imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                            mPlayer.pause();
                            length = mPlayer.getCurrentPosition();
                        }
                        else
                        {
                            isPlaying = true;
                            imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                            mPlayer.release();
                            mPlayer = MediaPlayer.create(getActivity(), Uri.parse(musicList.get(position).getmPath()));
                            mPlayer.seekTo(length);
                            mPlayer.start();

                        }


                    }

                });

                openDialog.show();
                // Any dismissal, whether from Cancel, Edit, the back key or onStop, stops
                // playback. When a button has already called stopPlaying, the second call finds
                // mPlayer null and does nothing.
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
     * Does nothing when no player is held. Otherwise it stops, releases and clears the player, and
     * removes the refresh runnable so the handler stops posting it.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;

            if (mHandler != null)
                mHandler.removeCallbacks(mRunnable);

        }
    }

    /**
     * Needs a live mPlayer and the txtDuration of the current dialog. Example: a duration of
     * 185,000 ms at position 60,000 ms shows 125 seconds remaining, then the separator, then 185
     * seconds total.
     */
    public void getAudioStats() {
        int totalDuration = mPlayer.getDuration();
        int remaining = mPlayer.getDuration() - mPlayer.getCurrentPosition();
        txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), remaining / 1000) + "   /  " + Utils.makeShortTimeString(getActivity().getApplicationContext(), totalDuration / 1000));

    }

    /**
     * The seek bar maximum is the duration in whole seconds, for example 185 for 185,900 ms. The
     * runnable posts itself again every 1000 ms. It skips the update while mPlayer is null but
     * keeps posting, so only removeCallbacks in stopPlaying ends it. The first update comes one
     * second after start.
     */
    public void initializeSeekBar() {
        seekBarPlaySong.setMax(mPlayer.getDuration() / 1000);

        // Refreshes the seek bar and remaining time once per second
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    int mCurrentPosition = mPlayer.getCurrentPosition() / 1000;
                    seekBarPlaySong.setProgress(mCurrentPosition);
                    getAudioStats();
                }
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Sorts the shared list in place and redraws it. The direction comes from the flag stored
     * before the call.
     */
    private void SortBySize() {
        Collections.sort(musicList, new SortSize());
        musicListAdapter.notifyDataSetChanged();
    }

    private void SortByName() {
        Collections.sort(musicList, new SortName());
        musicListAdapter.notifyDataSetChanged();
    }

    /**
     * Publishes the fragment's own list, the same object as musicList, to Constants, then opens
     * the options dialog for that row.
     */
    @Override
    public void onClickItem(int position) {

        Constants.musicLists = new ArrayList<MusicList>();
        Constants.musicLists = musicList;


        EditDialog(position);


    }

    /**
     * Each option runs its action with the same position and then closes the options dialog. The
     * ringtone, notification and alarm options then go on to showRateDialog.
     */
    public void EditDialog(final int position){

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_option_for_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final LinearLayout linearCut = (LinearLayout) dialog.findViewById(R.id.linearCutRingtone);
        final LinearLayout linearPlay = (LinearLayout) dialog.findViewById(R.id.linearPlayRingtone);
        final LinearLayout linearSet = (LinearLayout) dialog.findViewById(R.id.linearSetRingtone);
        final LinearLayout linearNotification = (LinearLayout) dialog.findViewById(R.id.linearNotificationRingtone);
        final LinearLayout linearAlaram = (LinearLayout) dialog.findViewById(R.id.linearAlaramRingtone);
        final LinearLayout linearContact = (LinearLayout) dialog.findViewById(R.id.linearContactRingtone);
        final LinearLayout linearInfo = (LinearLayout) dialog.findViewById(R.id.linearInfoRingtone);
        final LinearLayout linearDelete = (LinearLayout) dialog.findViewById(R.id.linearDeleteRingtone);



        linearCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditor(position);
                dialog.dismiss();
            }
        });

        linearPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong(position);
                dialog.dismiss();

            }
        });

        linearSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultRingtone(position);
                dialog.dismiss();
                showRateDialog();
            }
        });
        linearNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultNotification(position);
                dialog.dismiss();
                showRateDialog();
            }
        });
        linearAlaram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultAlaram(position);
                dialog.dismiss();
                showRateDialog();
            }
        });
        linearContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The contact picker starts only when the permission check returns true; the
                // options dialog closes either way.
                if (Utils.checkAndRequestContactsPermissions(getActivity()))
                    chooseContactForRingtone(position);
                dialog.dismiss();
            }
        });
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInformation(position);
                dialog.dismiss();
            }
        });
        linearDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(position);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Marks the source as plain music in preferences, with every other flag false, and publishes
     * the position in Constants. Both happen before startActivity, so they are in place before the
     * trim activity starts.
     */
    public void startEditor(int musicListsDialogPosition) {

        isMusic = true;
        isRingtone = false;
        isAlaram = false;
        isNotification = false;
        isTrimedMusic = false;
        isTrimmed = false;

        preferenc.putBoolean("isMusic", isMusic);
        preferenc.putBoolean("isRingtone", isRingtone);
        preferenc.putBoolean("isAlaram", isAlaram);
        preferenc.putBoolean("isNotification", isNotification);
        preferenc.putBoolean("isTrimedMusic", isTrimedMusic);
        preferenc.putBoolean("isTrimmed", isTrimmed);

        Intent intent = new Intent(mContext, CutRingtoneActivity.class);
        Constants.musicListsDialogPosition = musicListsDialogPosition;
        startActivity(intent);
    }

    /**
     * Same preview as the row-tap path, but it builds a new Dialog and stores it in openDialog.
     * Later row taps therefore reuse this dialog. Constants.musicLists and musicListsItemPosition
     * are not updated here.
     */
    public void playSong(final int position){

        openDialog = new Dialog(getActivity());
        openDialog.setContentView(R.layout.dialog_play_audio);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle =  (TextView) openDialog.findViewById(R.id.txtTitle);
        txtDuration =  (TextView) openDialog.findViewById(R.id.txtDuration);
        TextView txtCancle =  (TextView) openDialog.findViewById(R.id.txtCancle);
        TextView txtEdit =  (TextView) openDialog.findViewById(R.id.txtEDit);
        final ImageView imgPlayPuse =  (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
        seekBarPlaySong =  (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);

        length = 0;
        isPlaying = true;

        txtTitle.setText(musicList.get(position).mSongsName);

        txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), (musicList.get(position).mDuration == null ? 0 : Integer.parseInt(musicList.get(position).mDuration)) / 1000));

        stopPlaying();
        mPlayer = MediaPlayer.create(getActivity(), Uri.parse(musicList.get(position).getmPath()));
        if (mPlayer == null) {
            Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        mPlayer.start();

        getAudioStats();

        initializeSeekBar();



        seekBarPlaySong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ((mPlayer != null) && fromUser) {
                    mPlayer.seekTo(progress * 1000);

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
                EditDialog(position);
                openDialog.dismiss();
            }
        });

        imgPlayPuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPlaying)
                {
                    isPlaying = false;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                    mPlayer.pause();
                    length = mPlayer.getCurrentPosition();
                }
                else
                {
                    isPlaying = true;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                    mPlayer.release();
                    mPlayer = MediaPlayer.create(getActivity(), Uri.parse(musicList.get(position).getmPath()));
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

    /**
     * Returns with nothing changed when the system-write permission check fails. IS_MUSIC entries
     * use the external media store URI; IS_RINGTONE and every other type use the internal one. The
     * toast follows the call regardless of its outcome.
     */
    public void setAsDefaultRingtone(int position) {
        if (!Utils.checkSystemWritePermission(getActivity()))
            return;

        if (musicList.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)){
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_RINGTONE,
                    getInternalUri(position));
            Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();
        }
        else if (musicList.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_RINGTONE,
                    getExtUri(position));
            Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();

        } else  {
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_RINGTONE,
                    getInternalUri(position));
            Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same permission check and URI choice as setAsDefaultRingtone, applied to the notification
     * sound.
     */
    public void setAsDefaultNotification(int position) {

        if (!Utils.checkSystemWritePermission(getActivity()))
            return;

        if (musicList.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_NOTIFICATION,
                    getInternalUri(position));
            Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();
        }
        else if (musicList.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_NOTIFICATION,
                    getExtUri(position));
            Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();

        } else {
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_NOTIFICATION,
                    getInternalUri(position));
            Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Same permission check and URI choice as setAsDefaultRingtone, applied to the alarm sound.
     */
    public void setAsDefaultAlaram(int position) {

        if (!Utils.checkSystemWritePermission(getActivity()))
            return;

        if (musicList.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)){
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_ALARM,
                    getInternalUri(position));
            Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();

        }

        else if (musicList.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_ALARM,
                    getExtUri(position));
            Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();

        } else
        {
            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_ALARM,
                    getInternalUri(position));
            Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Hands the content URI to the contact list as a string under Constants.FILE_NAME, using the
     * same internal or external choice as the setters. It always returns true.
     */
    public boolean chooseContactForRingtone(int position) {
        Intent intent = new Intent(getActivity(), ContactListActivity.class);


        if(musicList.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)){
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getInternalUri(position)));
        } else if(musicList.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)){
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getExtUri(position)));
        }else {
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getInternalUri(position)));
        }
        startActivity(intent);
        return true;
    }

    /**
     * Appends the entry's _ID to the internal audio URI: "42" yields INTERNAL_CONTENT_URI followed
     * by /42. Long.parseLong throws NumberFormatException for an _ID that is not numeric.
     */
    public Uri getInternalUri(int position) {
        return (ContentUris.withAppendedId
                (MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                        Long.parseLong(musicList.get(position)._ID)));
    }

    /**
     * Same as getInternalUri but against the external audio URI. IS_MUSIC entries use this one.
     */
    public Uri getExtUri(int position) {
        return (ContentUris.withAppendedId
                (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        Long.parseLong(musicList.get(position)._ID)));
    }

    /**
     * Fills the info dialog with fallbacks: a blank title or album, "Unknown" artist, and "0"
     * duration when the value is null.
     */
    public void getInformation(int position){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_information_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtArtist = (TextView) dialog.findViewById(R.id.txtArtist);
        TextView txtAlbum = (TextView) dialog.findViewById(R.id.txtAlbum);
        TextView txtInfoDuration = (TextView) dialog.findViewById(R.id.txtDuration);
        TextView txtFileType = (TextView) dialog.findViewById(R.id.txtFileType);
        TextView txtFileSize = (TextView) dialog.findViewById(R.id.txtFileSize);
        TextView txtFilePath = (TextView) dialog.findViewById(R.id.txtFilePath);

        if(musicList.get(position).mSongsName != null)
            txtTitle.setText(musicList.get(position).mSongsName);
        else
            txtTitle.setText(" ");

        if(musicList.get(position).mArtistName != null)
            txtArtist.setText(musicList.get(position).mArtistName);
        else
            txtArtist.setText("Unknown");

        if(musicList.get(position).mAlbum != null)
            txtAlbum.setText(musicList.get(position).mAlbum);
        else
            txtAlbum.setText(" ");

        if(musicList.get(position).getmDuration() != null)
            txtInfoDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), (Integer.parseInt(musicList.get(position).mDuration)) / 1000));
        else
            txtInfoDuration.setText("0");

        if(musicList.get(position).getmFileType() != null)
            txtFileType.setText(musicList.get(position).mPath.substring(musicList.get(position).mPath.lastIndexOf(".")));

        txtFilePath.setText(musicList.get(position).mPath);

        dialog.show();
    }

    /**
     * The message depends on whether the artist equals the artist_name string resource. The title
     * is picked in order: ringtone, alarm, notification and music, with the audio title for any
     * other type.
     */
    private void confirmDelete(final int pos ) {
        CharSequence messageText = getResources().getText(R.string.artist_name).equals(musicList.get(pos).mArtistName)
                ? getResources().getText(R.string.confirm_delete_ringdroid)
                : getResources().getText(R.string.confirm_delete_non_ringdroid);

        CharSequence titleText = musicList.get(pos).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)
                ? getResources().getText(R.string.delete_ringtone) :
                musicList.get(pos).mFileType.equalsIgnoreCase(Constants.IS_ALARM)
                        ? getResources().getText(R.string.delete_alarm) :
                        musicList.get(pos).mFileType.equalsIgnoreCase(Constants.IS_NOTIFICATION)
                                ? getResources().getText(R.string.delete_notification)
                                : musicList.get(pos).mFileType.equalsIgnoreCase(Constants.IS_MUSIC) ? getResources()
                                .getText(R.string.delete_music) : getResources().getText(R.string.delete_audio);

        new AlertDialog.Builder(getActivity())
                .setTitle(titleText)
                .setMessage(messageText)
                .setPositiveButton(R.string.delete_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The file and its media store row are deleted, the entry is
                                // removed from the in-memory list, and the adapter is told to redraw.
                                Utils.deleteAudio(getActivity(), musicList.get(pos).mPath);
                                // Removal comes after deleteAudio, which must read mPath at pos
                                // first. Entries after pos shift down by one, so a position
                                // captured earlier for a later row now points one entry further
                                // on.
                                musicList.remove(pos);
                                musicListAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.delete_cancel_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(true)
                .show();
    }

    /**
     * The first set flag wins, in the order ringtone, notification, alarm, contact. The first
     * three branches clear all four flags, finish the host activity and restart
     * SetttingRingtoneActivity with FLAG_ACTIVITY_CLEAR_TOP.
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
            // The contact branch leaves the flags and the host activity as they are.
            chooseContactForRingtone(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Closes the preview and releases the player whenever the fragment stops, so audio does
        // not keep playing in the background.
        super.onStop();
        openDialog.dismiss();
        stopPlaying();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this view's watcher from the static search box before the view goes away.
        // Otherwise later edits would reach this fragment's list and adapter.
        CategoryRingtoneActivity.editSearch.removeTextChangedListener(searchWatcher);
        openDialog.dismiss();
        stopPlaying();
    }

    public void showRateDialog(){
        // A "rate" value of 1, stored by the positive button, stops further prompts. Any other
        // stored value prompts again after the next set action.
        if (preferenc.getInt("rate", 0) == 0) {
            displayRatingDialogue();
        }
    }

    public void displayRatingDialogue() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        TextView txtRateTitle = (TextView) dialogView.findViewById(R.id.txtRateTitle);

        // The dialog can't be cancelled, so a button must be chosen. The positive button stores 1
        // and opens the store page; the negative button stores 0, which keeps future prompts.
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rta_dialog_title),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                preferenc.putInt("rate", 1);
                                dialog.dismiss();
                                rateApp();
                            }
                        }).setNegativeButton(getResources().getString(R.string.rta_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                preferenc.putInt("rate", 0);
                dialog.dismiss();
            }
        });
        AlertDialog rateDialog = builder.create();
        ViewGroup vg = (ViewGroup) dialogView.findViewById(R.id.layout_root);
        // Applies the typeface to every text view under layout_root before the dialog is shown.
        setMyFont(vg);
        txtRateTitle.setTypeface(setBoldFont());

        rateDialog.show();

        // Styled after show(), because an AlertDialog's buttons exist only once the dialog has
        // been shown.
        rateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(setBoldFont());
        rateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.topbar));
        rateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(setBoldFont());
        rateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.topbar));
    }

    /**
     * Returns the typeface field, the same value that setMyFont applies.
     */
    public Typeface setBoldFont() {
        return typeface;
    }


    public void rateApp() {
        // Builds a market: details URI from this app's package name. The flags keep the store page
        // out of the back stack and let it open in its own task.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(goToMarket);

    }

    /**
     * Walks the view tree depth first, recursing into each ViewGroup and setting the typeface on
     * the text views it reaches.
     */
    public void setMyFont(ViewGroup viewTree) {

        View view;
        for (int i = 0; i < viewTree.getChildCount(); ++i) {

            view = viewTree.getChildAt(i);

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
