/*
 * Lists the device's alarm audio entries and runs every action a user can take on one of them.
 * onCreateView fills the shared static list from two Utils.getAlaramList calls, sorts it by the
 * saved code, and ties it to the activity's shared search box. A tap on a row opens the inline
 * player dialog. The options menu from getEdit leads to the cutter, the player, the system default
 * setters, the contact picker, the info dialog or delete. One MediaPlayer at a time lives in
 * mPlayer, and a self-reposting Runnable refreshes the seek bar and time label each second until
 * stopPlaying tears both down.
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
import com.pellaria.ringtonemaker.Adapter.AlaramListAdapter;
import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.Model.Alaramlist;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.AlaramListClickListner;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.network.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The adapter reaches the two implemented interfaces, onClickItem and getSetting, because loadData
 * registers this fragment with it.
 */
public class TabAlaramFragment extends Fragment implements ImageSettingClickListner, FromSettingClickListner {
    Context mContext;
    RecyclerView rvAlaramList;
    /**
     * A new list is made in each onCreateView. Item taps point Constants.alaramList at this same
     * list object, so a removal made here is seen through that field too.
     */
    public static ArrayList<Alaramlist> alaramlists;
    private Typeface typeface;
    AlaramListAdapter alaramListAdapter;
    /**
     * Mirrors of the editor mode flags; only startEditor sets them, just before writing them to
     * preferences.
     */
    Boolean isMusic, isRingtone, isNotification, isAlaram, isTrimedMusic, isTrimmed;
    Preferenc preferenc;
    /**
     * Sort code read from the "sorting" preference, 0 when unset.
     */
    int sorting;
    /**
     * The one player behind both player dialogs. It is null when nothing is playing, and
     * stopPlaying sets it back to null after releasing it.
     */
    public MediaPlayer mPlayer;
    public Handler mHandler;
    /**
     * Tick task built in initializeSeekBar. It reposts itself on mHandler every second until
     * stopPlaying removes it.
     */
    public Runnable mRunnable;
    /**
     * Player dialog. It is made here so that onStop and onDestroyView always have an instance to
     * dismiss; playSong swaps in a fresh one each time it runs.
     */
    Dialog openDialog;
    TextView txtDuration;
    SeekBar seekBarPlaySong;
    /**
     * Playback position in milliseconds saved on pause and used as the seek target on resume. It
     * is reset to 0 whenever a player dialog opens.
     */
    int length = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_alaram, container, false);
        // Application context used for toasts and Utils calls, so they do not hold the activity.
        mContext = getActivity().getApplicationContext();
        preferenc = new Preferenc(getActivity());
        sorting = preferenc.getInt("sorting", 0);
        // Created up front, even if never shown, because the lifecycle methods dismiss it
        // unconditionally.
        openDialog = new Dialog(getActivity());
        alaramlists = new ArrayList<>();
        mHandler = new Handler();
        rvAlaramList = (RecyclerView) view.findViewById(R.id.rvAlaramList);
        // The banner is made visible and loaded only when Constant.checkConnection reports a
        // connection; otherwise it keeps the visibility from the layout.
        if (Constant.checkConnection(getActivity())) {
            AdView mAdView = view.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        alaramListAdapter = new AlaramListAdapter(getActivity());
        rvAlaramList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAlaramList.setAdapter(alaramListAdapter);
        // Must run after setAdapter, because it registers listeners on alaramListAdapter. The sort
        // below runs after it so there is data to order.
        loadData();
        Utils.initImageLoader(mContext);
        // Sort codes from preferences: 0 is name A to Z, 1 is name Z to A, 2 is size smallest
        // first, 3 is size largest first. Any other value keeps load order. Each branch first
        // writes the flag its comparator reads.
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
        // Hides the soft keyboard on any touch in the list. Returning false leaves the event
        // unconsumed, so scrolling and row clicks still work.
        rvAlaramList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager in = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // The watcher is stored in searchWatcher within the same call so that onDestroyView can
        // remove this exact instance from the activity's static search box.
        CategoryRingtoneActivity.editSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the list from scratch with the current query: entries from
                // the true-flag call first, then the false-flag call. The saved sort order is not
                // reapplied here.
                alaramlists.clear();
                alaramlists.addAll(Utils.getAlaramList(getActivity().getApplicationContext(), true, CategoryRingtoneActivity.editSearch.getText().toString()));
                alaramlists.addAll(Utils.getAlaramList(getActivity().getApplicationContext(), false, CategoryRingtoneActivity.editSearch.getText().toString()));
                alaramListAdapter.notifyDataSetChanged();
            }
        });
        // Reloads the unfiltered list, using a null query in both calls, without touching the text
        // in the search box.
        CategoryRingtoneActivity.imgCancleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alaramlists.clear();
                alaramlists.addAll(Utils.getAlaramList(getActivity().getApplicationContext(), true, null));
                alaramlists.addAll(Utils.getAlaramList(getActivity().getApplicationContext(), false, null));
                alaramListAdapter.notifyDataSetChanged();
            }
        });

        // Also swaps the activity's bars: the search bar relativeLayoutTool is hidden and
        // relativeLayout is shown again.
        CategoryRingtoneActivity.imgCancleSearchtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryRingtoneActivity.relativeLayoutTool.setVisibility(View.GONE);
                CategoryRingtoneActivity.relativeLayout.setVisibility(View.VISIBLE);

                alaramlists.clear();
                alaramlists.addAll(Utils.getAlaramList(getActivity().getApplicationContext(), true, null));
                alaramlists.addAll(Utils.getAlaramList(getActivity().getApplicationContext(), false, null));
                alaramListAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Appends without clearing, so it relies on the empty list made just before it in
     * onCreateView.
     */
    private void loadData() {
        alaramlists.addAll(Utils.getAlaramList(getActivity().getApplicationContext(), true, null));
        alaramlists.addAll(Utils.getAlaramList(getActivity().getApplicationContext(), false, null));
        alaramListAdapter.setImageSettingClickListner(this);
        alaramListAdapter.notifyDataSetChanged();
        alaramListAdapter.setImageSettingClickListner(this);
        alaramListAdapter.setFromSettingClickListner(this);
        // A row tap opens the inline player for that entry; the options menu is reached through
        // its edit button.
        alaramListAdapter.setAlaramListClickListner(new AlaramListClickListner<ArrayList<Alaramlist>, Integer>() {
            @Override
            public void onclickAlaramList(ArrayList<Alaramlist> alaramlists, final Integer position) {
                // Constants.alaramList ends up as the list passed in by the adapter itself, not a
                // copy, and the position goes with it for other screens.
                Constants.alaramList = new ArrayList<>();
                Constants.alaramList = alaramlists;
                Constants.alaramListItemPosition = position;
                // setContentView replaces the previous content of the reused dialog, so
                // txtDuration and seekBarPlaySong are rebound to the new views below.
                openDialog.setContentView(R.layout.dialog_play_audio);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView txtTitle = (TextView) openDialog.findViewById(R.id.txtTitle);
                txtDuration = (TextView) openDialog.findViewById(R.id.txtDuration);
                TextView txtCancle = (TextView) openDialog.findViewById(R.id.txtCancle);
                TextView txtEDit = (TextView) openDialog.findViewById(R.id.txtEDit);
                final ImageView imgPlayPuse = (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
                seekBarPlaySong = (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);
                // These resets make each dialog start from the beginning in the playing state,
                // matching the pause icon logic below.
                length = 0;
                isPlaying = true;
                txtTitle.setText(alaramlists.get(position).mSongsName);
                // mDuration holds milliseconds as text, and a null value counts as 0. For example,
                // "185000" becomes 185 seconds before formatting.
                txtDuration.setText(Utils.makeShortTimeString((getActivity().getApplicationContext()), (alaramlists.get(position).mDuration == null ? 0 : Integer.parseInt(alaramlists.get(position).mDuration)) / 1000));
                // Releases any earlier player and cancels its tick task before mPlayer is
                // overwritten.
                stopPlaying();
                // MediaPlayer.create returns null when the source cannot be prepared. In that case
                // a toast is shown and the dialog is never shown.
                mPlayer = MediaPlayer.create(getActivity(), Uri.parse(alaramlists.get(position).getmPath()));
                if (mPlayer == null) {
                    Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPlayer.start();
                // Fills the "remaining / total" label at once, because the tick task first runs a
                // second later.
                getAudioStats();
                initializeSeekBar();
                // Seek bar units are whole seconds, since its max is the duration divided by 1000,
                // so user progress is scaled back to milliseconds: progress 42 seeks to 42000. The
                // fromUser check ignores the tick task's own setProgress calls.
                seekBarPlaySong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (mPlayer != null && fromUser) {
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
                // The dismiss listener also calls stopPlaying; the second call does nothing
                // because mPlayer is already null.
                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopPlaying();
                        openDialog.dismiss();
                    }
                });

                // Stops playback, then opens the options menu for the same entry.
                txtEDit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopPlaying();
                        getEdit(position);
                        openDialog.dismiss();
                    }
                });
                imgPlayPuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pausing keeps the current player and saves its position in length for
                        // the resume branch.
                        if (isPlaying) {
                            isPlaying = false;
                            imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                            mPlayer.pause();
                            length = mPlayer.getCurrentPosition();
                        } else if (!isPlaying) {
                            isPlaying = true;
                            imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                            // Resume builds a fresh player from the path and seeks to the saved
                            // position instead of calling start() on the paused one, which is
                            // released first.
                            mPlayer.release();
                            mPlayer = MediaPlayer.create(getActivity(), Uri.parse(alaramlists.get(position).getmPath()));
                            mPlayer.seekTo(length);
                            mPlayer.start();
                        }
                    }
                });
                openDialog.show();
                // Covers every way the dialog closes, including the back key and touches outside
                // it, so playback never outlives the dialog.
                openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        stopPlaying();
                    }
                });
            }
        });
    }

    /** Added to the shared search box with each view, and removed with it. */
    TextWatcher searchWatcher;
    /**
     * True while the open dialog's player is meant to be running; it picks the branch of the
     * play/pause button.
     */
    Boolean isPlaying = true;

    /**
     * The null check makes repeat calls harmless. Pending tick callbacks are removed only when a
     * player was present.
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

    /**
     * Works in milliseconds, then truncates to seconds. With a duration of 185000 and a position
     * of 60000, due is 125 and duration is 185, and the label shows remaining time, then total.
     * mPlayer must be non-null.
     */
    public void getAudioStats() {
        int duration = mPlayer.getDuration() / 1000;
        int due = (mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 1000;

        txtDuration.setText(Utils.makeShortTimeString((getActivity().getApplicationContext()), due) + "   /  " + Utils.makeShortTimeString((getActivity().getApplicationContext()), duration));
    }

    public void initializeSeekBar() {
        // Max is the duration in whole seconds; for example, 185400 ms gives 185.
        seekBarPlaySong.setMax(mPlayer.getDuration() / 1000);

        // Each call replaces mRunnable. Callers run stopPlaying first, so the earlier task has
        // already been removed from the handler.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    int mCurrentPosition = mPlayer.getCurrentPosition() / 1000;
                    seekBarPlaySong.setProgress(mCurrentPosition);

                    getAudioStats();
                }
                // Reposts even while mPlayer is null; only removeCallbacks in stopPlaying ends the
                // loop.
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Sorts the list in place and redraws it; the direction comes from the preference flag written
     * just before the call.
     */
    private void SortBySize() {
        Collections.sort(alaramlists, new SortSize());
        alaramListAdapter.notifyDataSetChanged();
    }

    private void SortByName() {
        Collections.sort(alaramlists, new SortName());
        alaramListAdapter.notifyDataSetChanged();
    }

    /**
     * Reads "isSizeAssending" and both files' lengths from disk on every comparison, so a sort
     * touches the filesystem once per compared pair.
     */
    class SortSize implements Comparator<Alaramlist> {
        @Override
        public int compare(Alaramlist alaramlist, Alaramlist t1) {
            if (!preferenc.getBoolean("isSizeAssending", false)) {
                // When the "ascending" flag is clear, t1 is compared to the first argument, so the
                // largest file comes first. Sizes are whole kilobytes by integer division, e.g.
                // 1500 bytes gives 1 and 999 bytes gives 0. Files within the same thousand bytes
                // therefore compare equal and keep their order, since Collections.sort is stable.
                return Integer.valueOf((int) (new File(t1.getmPath()).length() / 1000)).compareTo(Integer.valueOf((int) (new File(alaramlist.getmPath()).length() / 1000)));
            } else {
                // With the flag set the first argument is compared to t1, so the smallest file
                // comes first. A missing path gives File.length() of 0, so such entries sort as
                // the smallest.
                return Integer.valueOf((int) (new File(alaramlist.getmPath()).length() / 1000)).compareTo(Integer.valueOf((int) (new File(t1.getmPath()).length() / 1000)));
            }
        }
    }

    /**
     * Compares the text after the last '/' of each mSongsName, ignoring case. For example,
     * "Alarms/beep" and "Buzz" compare as "beep" and "Buzz", so beep comes first when ascending. A
     * true "isnameAssending" gives A to Z; an unset or false flag gives Z to A.
     */
    class SortName implements Comparator<Alaramlist> {
        @Override
        public int compare(Alaramlist alaramlist, Alaramlist t1) {
            if (preferenc.getBoolean("isnameAssending", false)) {
                return new File(alaramlist.getmSongsName()).getName().compareToIgnoreCase(new File(t1.getmSongsName()).getName());
            } else {
                return new File(t1.getmSongsName()).getName().compareToIgnoreCase(new File(alaramlist.getmSongsName()).getName());
            }
        }
    }

    /**
     * Reached from the adapter through ImageSettingClickListner. It publishes this list in
     * Constants and goes straight to the options menu.
     */
    @Override
    public void onClickItem(int position) {
        Constants.alaramList = new ArrayList<>();
        Constants.alaramList = alaramlists;
        getEdit(position);
    }

    /**
     * Builds a fresh menu on each call. Every row runs its action with the captured position and
     * then closes the menu.
     */
    public void getEdit(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_option_for_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout linearCutRingtone = (LinearLayout) dialog.findViewById(R.id.linearCutRingtone);
        LinearLayout linearPlayRingtone = (LinearLayout) dialog.findViewById(R.id.linearPlayRingtone);
        LinearLayout linearSetRingtone = (LinearLayout) dialog.findViewById(R.id.linearSetRingtone);
        LinearLayout linearNotificationRingtone = (LinearLayout) dialog.findViewById(R.id.linearNotificationRingtone);
        LinearLayout linearAlaramRingtone = (LinearLayout) dialog.findViewById(R.id.linearAlaramRingtone);
        LinearLayout linearContactRingtone = (LinearLayout) dialog.findViewById(R.id.linearContactRingtone);
        LinearLayout linearInfoRingtone = (LinearLayout) dialog.findViewById(R.id.linearInfoRingtone);
        LinearLayout linearDeleteRingtone = (LinearLayout) dialog.findViewById(R.id.linearDeleteRingtone);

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
        // Each of the three "set as" rows follows its action with the rate prompt, which shows
        // only while the "rate" preference is 0.
        linearSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The picker opens only when Utils.checkAndRequestContactsPermissions returns true; the
        // menu closes either way.
        linearContactRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Writes the six mode flags to preferences, with only isAlaram true, and stores the position
     * in Constants.alaramDialogPosition. Both are in place before CutRingtoneActivity is started.
     */
    public void startEditor(int position) {

        isMusic = false;
        isRingtone = false;
        isAlaram = true;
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
        Constants.alaramDialogPosition = position;
        startActivity(intent);
    }

    public void playSong(final int position) {
        // A new Dialog replaces openDialog, so the lifecycle methods dismiss this one and no
        // longer refer to the earlier instance.
        openDialog = new Dialog(getActivity());
        openDialog.setContentView(R.layout.dialog_play_audio);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = (TextView) openDialog.findViewById(R.id.txtTitle);
        txtDuration = (TextView) openDialog.findViewById(R.id.txtDuration);
        TextView txtCancle = (TextView) openDialog.findViewById(R.id.txtCancle);
        TextView txtEDit = (TextView) openDialog.findViewById(R.id.txtEDit);
        final ImageView imgPlayPuse = (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
        seekBarPlaySong = (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);
        length = 0;
        isPlaying = true;
        txtTitle.setText(alaramlists.get(position).mSongsName);
        txtDuration.setText(Utils.makeShortTimeString((getActivity().getApplicationContext()), (alaramlists.get(position).mDuration == null ? 0 : Integer.parseInt(alaramlists.get(position).mDuration)) / 1000));
        stopPlaying();
        mPlayer = MediaPlayer.create(getActivity(), Uri.parse(alaramlists.get(position).getmPath()));
        if (mPlayer == null) {
            Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        mPlayer.start();
        // Unlike a row tap, this path confirms the start with a toast.
        Toast.makeText(mContext, "Media Player is playing.", Toast.LENGTH_SHORT).show();
        getAudioStats();
        initializeSeekBar();
        seekBarPlaySong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mPlayer != null && fromUser) {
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
            public void onClick(View view) {
                stopPlaying();
                openDialog.dismiss();
            }
        });

        txtEDit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlaying();
                getEdit(position);
                openDialog.dismiss();
            }
        });
        // Same toggle as the row-tap player: pause saves the position, and resume builds a fresh
        // player and seeks to that position.
        imgPlayPuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    isPlaying = false;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_play);
                    mPlayer.pause();
                    length = mPlayer.getCurrentPosition();
                } else if (!isPlaying) {
                    isPlaying = true;
                    imgPlayPuse.setImageResource(R.drawable.ic_yellow_pause);
                    mPlayer.release();
                    mPlayer = MediaPlayer.create(getActivity(), Uri.parse(alaramlists.get(position).getmPath()));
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
     * Returns silently without write-settings permission. Entries of type IS_MUSIC are addressed
     * in the external media store, and every other type, including IS_RINGTONE, in the internal
     * one.
     */
    public void setAsDefaultRingtone(int position) {
        if (!Utils.checkSystemWritePermission(getActivity())) {
            return;
        }
        if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getInternalUri(position));
            Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();
        } else if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getExtUri(position));
            Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getInternalUri(position));
            Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same permission check and Uri choice as setAsDefaultRingtone, applied to TYPE_NOTIFICATION.
     */
    public void setAsDefaultNotification(int position) {
        if (!Utils.checkSystemWritePermission(getActivity())) {
            return;
        }
        if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getInternalUri(position));
            Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();
        } else if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getExtUri(position));
            Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getInternalUri(position));
            Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same permission check and Uri choice as setAsDefaultRingtone, applied to TYPE_ALARM.
     */
    public void setAsDefaultAlaram(int position) {
        if (!Utils.checkSystemWritePermission(getActivity())) {
            return;
        }
        if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, getInternalUri(position));
            Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();
        } else if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, getExtUri(position));
            Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, getInternalUri(position));
            Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the entry's content Uri as a string under Constants.FILE_NAME, using the same
     * internal or external choice as the setters. It returns true on every path.
     */
    public boolean chooseContactForRingtone(int position) {
        Intent intent = new Intent(getActivity(), ContactListActivity.class);
        if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getInternalUri(position)));
        } else if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getExtUri(position)));
        } else {
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getInternalUri(position)));
        }
        startActivity(intent);
        return true;
    }

    public Uri getInternalUri(int position) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                Long.parseLong(alaramlists.get(position)._ID));
    }

    public Uri getExtUri(int position) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                Long.parseLong(alaramlists.get(position)._ID));
    }

    /**
     * Each null field falls back to a blank, "Unknown" or "0". Duration goes from milliseconds to
     * seconds before formatting.
     */
    public void getInformation(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_information_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtArtist = (TextView) dialog.findViewById(R.id.txtArtist);
        TextView txtAlbum = (TextView) dialog.findViewById(R.id.txtAlbum);
        TextView txtDuration = (TextView) dialog.findViewById(R.id.txtDuration);
        TextView txtFileType = (TextView) dialog.findViewById(R.id.txtFileType);
        TextView txtFileSize = (TextView) dialog.findViewById(R.id.txtFileSize);
        TextView txtFilePath = (TextView) dialog.findViewById(R.id.txtFilePath);

        if (alaramlists.get(position).mSongsName != null) {
            txtTitle.setText(alaramlists.get(position).mSongsName);
        } else {
            txtTitle.setText(" ");
        }
        if (alaramlists.get(position).mArtistName != null) {
            txtArtist.setText(alaramlists.get(position).mArtistName);
        } else {
            txtArtist.setText("Unknown");
        }
        if (alaramlists.get(position).mAlbum != null) {
            txtAlbum.setText(alaramlists.get(position).mAlbum);
        } else {
            txtAlbum.setText(" ");
        }
        if (alaramlists.get(position).getmDuration() != null) {
            txtDuration.setText(Utils.makeShortTimeString((getActivity().getApplicationContext()), Integer.parseInt(alaramlists.get(position).mDuration) / 1000));
        } else {
            txtDuration.setText("0");
        }
        if (alaramlists.get(position).getmFileType() != null) {
            String path = alaramlists.get(position).mPath;
            // The extension includes its dot; for example, "/a/beep.ogg" shows ".ogg". It is set
            // only when mFileType is non-null.
            txtFileType.setText(path.substring(path.lastIndexOf(".")));
        }
        txtFilePath.setText(alaramlists.get(position).mPath);
        dialog.show();
    }

    private void confirmDelete(final int position) {
        CharSequence msg;
        // The message variant depends on whether the entry's artist equals the
        // R.string.artist_name text.
        if (getResources().getText(R.string.artist_name).equals(alaramlists.get(position).mArtistName)) {
            msg = getResources().getText(R.string.confirm_delete_ringdroid);
        } else {
            msg = getResources().getText(R.string.confirm_delete_non_ringdroid);
        }
        CharSequence title;
        // The title follows the file type, with a generic audio title for any unmatched type.
        if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
            title = getResources().getText(R.string.delete_ringtone);
        } else if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_ALARM)) {
            title = getResources().getText(R.string.delete_alarm);
        } else if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_NOTIFICATION)) {
            title = getResources().getText(R.string.delete_notification);
        } else if (alaramlists.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            title = getResources().getText(R.string.delete_music);
        } else {
            title = getResources().getText(R.string.delete_audio);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The file and its media store row go with the entry. The position is the
                        // one captured when the menu opened.
                        Utils.deleteAudio(getActivity(), alaramlists.get(position).mPath);
                        // Removes by index, then redraws the whole list.
                        alaramlists.remove(position);
                        alaramListAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Adds nothing beyond the framework's own pause handling.
     */
    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the player whenever the fragment leaves the screen. The explicit stopPlaying covers
     * the case where the dialog was never shown and so its dismiss listener never ran.
     */
    @Override
    public void onStop() {
        super.onStop();
        openDialog.dismiss();
        stopPlaying();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the watcher keeps the shared search box from refreshing this fragment's list
        // after its view is gone.
        CategoryRingtoneActivity.editSearch.removeTextChangedListener(searchWatcher);
        openDialog.dismiss();
        stopPlaying();
    }

    /**
     * Called through FromSettingClickListner. The static flags of SetttingRingtoneActivity are
     * checked in the order ringtone, notification, alarm, contact, and the first true one wins.
     * The three "set" branches apply the setting, clear the flags, finish the current activity and
     * restart SetttingRingtoneActivity with CLEAR_TOP. The contact branch only opens the picker.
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
            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (SetttingRingtoneActivity.isSettingContact) {
            chooseContactForRingtone(position);
        }
    }

    /**
     * A "rate" value of 0, the default, allows the prompt. Once the positive button stores 1, the
     * prompt is never shown again.
     */
    public void showRateDialog() {
        int flag = preferenc.getInt("rate", 0);
        if (0 == flag) {
            displayRatingDialogue();
        }
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it: "rate" writes 1 and opens the
     * store, while the other button writes 0.
     */
    public void displayRatingDialogue() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        TextView txtRateTitle = (TextView) view.findViewById(R.id.txtRateTitle);

        builder.setCancelable(false).setPositiveButton(getResources().getString(R.string.rta_dialog_title),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        preferenc.putInt("rate", 1);
                        dialog.dismiss();
                        rateApp();
                    }
                }).setNegativeButton(getResources().getString(R.string.rta_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferenc.putInt("rate", 0);
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        ViewGroup viewGroup = view.findViewById(R.id.layout_root);
        setMyFont(viewGroup);
        txtRateTitle.setTypeface(setBoldFont());
        dialog.show();
        // The buttons are fetched after show(), since AlertDialog.getButton returns null until the
        // dialog is shown.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTypeface(setBoldFont());
        negativeButton.setTextColor(getResources().getColor(R.color.topbar));
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTypeface(setBoldFont());
        positiveButton.setTextColor(getResources().getColor(R.color.topbar));

    }

    /**
     * Returns the same typeface field that setMyFont applies.
     */
    public Typeface setBoldFont() {
        return typeface;
    }

    public void rateApp() {
        // The market: scheme with this app's own package name opens its store page.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT together with
        // MULTIPLE_TASK opens it as a separate task.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(myAppLinkToMarket);
    }

    public void setMyFont(ViewGroup viewGroup) {
        // Walks the tree depth first, descending into each ViewGroup. Button and EditText are
        // TextView subclasses, so the TextView branch sets their font.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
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
