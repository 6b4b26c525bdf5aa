/*
 * Lists audio entries from two Utils.getNotificationList queries (flag true, then false) in a
 * RecyclerView, sorts them by a saved preference, and refilters them from the search box owned by
 * CategoryRingtoneActivity. Tapping an entry opens a play dialog whose MediaPlayer drives a seek
 * bar through a Handler runnable that re-posts itself every second. An options dialog cuts, plays,
 * sets the entry as default ringtone, notification or alarm, assigns it to a contact, shows
 * details or deletes it. Every action finds its entry by index in the static notifications list,
 * and some indices are copied into Constants for other screens. stopPlaying is the single teardown
 * for the player and its runnable.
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
import android.support.annotation.Nullable;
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
import com.pellaria.ringtonemaker.Adapter.NotificationListAdapter;
import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.CoustomUI.FastScroller;
import com.pellaria.ringtonemaker.Model.Notification;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.NotificationListClickListner;
import com.pellaria.ringtonemaker.network.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as the adapter's ImageSettingClickListner (onClickItem) and FromSettingClickListner
 * (getSetting); loadData registers it for both.
 */
public class TabMessageFragment extends Fragment implements ImageSettingClickListner, FromSettingClickListner {

    /**
     * Static, and replaced with a new list in each onCreateView. Loading, searching, sorting and
     * deleting all change this list in place and then notify the adapter, so positions from the
     * adapter index into its current order.
     */
    public static ArrayList<Notification> notifications;
    /**
     * The seek-bar refresh task that initializeSeekBar creates; stopPlaying removes it from
     * mHandler.
     */
    public Runnable mRunnable;
    public Handler mHandler;
    /**
     * Null whenever nothing is playing; stopPlaying releases it and sets it back to null.
     */
    public MediaPlayer mPlayer;
    RecyclerView rvNotification;
    TextView txtDuration;
    SeekBar seekBarPlaySong;
    /**
     * Saved sort choice read from the "sorting" preference: 0 and 1 sort by name, 2 and 3 by size.
     */
    int sorting;
    Context mContext;
    NotificationListAdapter notificationListAdapter;
    /**
     * Play dialog that onStop and onDestroyView dismiss; playSong swaps in a new Dialog, while the
     * list-click path reuses the current one.
     */
    Dialog openDialog;
    Preferenc preferenc;
    /** Added to the shared search box with each view, and removed with it. */
    TextWatcher searchWatcher;
    /**
     * Pause state of the open play dialog; each dialog opening resets it to true.
     */
    Boolean isPlaying = true;
    /**
     * Playback position in milliseconds saved on pause, used to seek the recreated player on
     * resume.
     */
    int length = 0;
    private Typeface typeface;
    private FastScroller mFastScroller;
    /**
     * Flags that startEditor sets and writes to preferences under the same key names.
     */
    Boolean isMusic ;
    Boolean isRingtone;
    Boolean isAlaram;
    Boolean isNotification;
    Boolean isTrimedMusic;
    Boolean isTrimmed;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TabMessageFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_message, container, false);
        // Application context used for toasts and the editor intent, so those calls do not hold a
        // reference to the activity.
        mContext = getActivity().getApplicationContext();
        preferenc = new Preferenc(getActivity());
        sorting = preferenc.getInt("sorting", 0);
        // Starts with an empty list on every view creation; loadData fills it before the saved
        // sort runs.
        notifications = new ArrayList<>();
        mHandler = new Handler();
        openDialog = new Dialog(getActivity());


        // The banner is made visible and loaded only when Constant.checkConnection returns true;
        // otherwise the view keeps the layout's own visibility.
        if (Constant.checkConnection(getActivity())) {
            AdView mAdView = (AdView) view.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        rvNotification = (RecyclerView) view.findViewById(R.id.rvNotification);
        notificationListAdapter = new NotificationListAdapter(getActivity());
        rvNotification.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvNotification.setAdapter(notificationListAdapter);
        loadData();
        Utils.initImageLoader(mContext);

        // The comparators read their direction flag each time they compare, so the flag must be
        // written before the sort. Example: sorting 3 stores isSizeAssending false and sorts
        // largest first. Any value other than 0 to 3 leaves the loader's order.
        if (sorting == 0) {
            preferenc.putBoolean("isnameAssending", true);
            SortByName();
        } else if (sorting == 1) {

            preferenc.putBoolean("isnameAssending",false);
            SortByName();

        } else if (sorting == 2) {
            preferenc.putBoolean("isSizeAssending",true);
            SortBySize();

        } else if (sorting == 3) {

            preferenc.putBoolean("isSizeAssending",false);
            SortBySize();

        }

        // Hides the soft keyboard on any touch of the list; returning false leaves the event
        // unconsumed, so scrolling and item clicks still work.
        rvNotification.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });


        // editSearch is a static field on the activity and outlives this view, so the watcher is
        // kept in searchWatcher for onDestroyView to remove.
        CategoryRingtoneActivity.editSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the list from the current search text with both loader flags, true set
                // first. The saved sort is not reapplied, so matches appear in loader order.
                notifications.clear();
                notifications.addAll(Utils.getNotificationList(getActivity().getApplicationContext(), true, CategoryRingtoneActivity.editSearch.getText().toString()));
                notifications.addAll(Utils.getNotificationList(getActivity().getApplicationContext(), false, CategoryRingtoneActivity.editSearch.getText().toString()));
                notificationListAdapter.notifyDataSetChanged();

            }
        });
        CategoryRingtoneActivity.imgCancleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the watcher above, which reloads with the empty query;
                // the list is then cleared and reloaded again here.
                CategoryRingtoneActivity.editSearch.setText("");
                notifications.clear();
                notifications.addAll(Utils.getNotificationList(getActivity().getApplicationContext(), true, ""));
                notifications.addAll(Utils.getNotificationList(getActivity().getApplicationContext(), false, ""));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationListAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        CategoryRingtoneActivity.imgCancleSearchtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryRingtoneActivity.editSearch.setText("");
                // Unlike the other cancel control, this one also swaps the search toolbar back to
                // the normal title bar.
                CategoryRingtoneActivity.relativeLayoutTool.setVisibility(View.GONE);
                CategoryRingtoneActivity.relativeLayout.setVisibility(View.VISIBLE);
                notifications.clear();
                notifications.addAll(Utils.getNotificationList(getActivity().getApplicationContext(), true, ""));
                notifications.addAll(Utils.getNotificationList(getActivity().getApplicationContext(), false, ""));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        return view;
    }


    /**
     * Initial load passes null as the query, unlike the empty string the cancel controls pass. It
     * also registers this fragment and the play-on-click listener on the adapter.
     */
    private void loadData() {
        notifications.addAll(Utils.getNotificationList(getActivity().getApplicationContext(), true, null));
        notifications.addAll(Utils.getNotificationList(getActivity().getApplicationContext(), false, null));
        notificationListAdapter.notifyDataSetChanged();

        notificationListAdapter.setImageSettingClickListner(this);
        notificationListAdapter.setFromSettingClickListner(this);

        notificationListAdapter.setNotificationListClickListner(new NotificationListClickListner<ArrayList<Notification>, Integer>() {
            @Override
            public void onclickNotificationList(final ArrayList<Notification> notifications, final Integer position) {
                // Publishes the adapter's list and the tapped index in Constants for code outside
                // this fragment; the second assignment replaces the new list with the adapter's
                // own reference.
                Constants.notificationLists = new ArrayList<>();
                Constants.notificationLists = notifications;
                Constants.notificationListsItemPosition = position;

                // Reuses openDialog; setContentView replaces any earlier content, so views and
                // listeners are fetched again on each tap.
                openDialog.setContentView(R.layout.dialog_play_audio);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final TextView txtTitle = (TextView) openDialog.findViewById(R.id.txtTitle);
                txtDuration = (TextView) openDialog.findViewById(R.id.txtDuration);
                TextView txtCancle = (TextView) openDialog.findViewById(R.id.txtCancle);
                TextView txtEdit = (TextView) openDialog.findViewById(R.id.txtEDit);
                final ImageView imgPlayPuse = (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
                seekBarPlaySong = (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);
                length = 0;
                isPlaying = true;
                txtTitle.setText(notifications.get(position).mSongsName);
                // mDuration is a millisecond string and null counts as 0. Example: "45000" parses
                // to 45000 and integer division gives 45 seconds for makeShortTimeString. A
                // non-numeric string makes parseInt throw NumberFormatException.
                txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), (notifications.get(position).mDuration == null ? 0 : Integer.parseInt(notifications.get(position).mDuration)) / 1000));
                // Releases any earlier player and removes its runnable before a new one is
                // created, so two players never run at once from this fragment.
                stopPlaying();
                mPlayer = MediaPlayer.create(getActivity(), Uri.parse(notifications.get(position).getmPath()));
                // MediaPlayer.create returns null when the source cannot be prepared; the toast is
                // shown and the dialog is never shown.
                if (mPlayer == null) {
                    Toast.makeText(mContext, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPlayer.start();
                getAudioStats();
                initializeSeekBar();
                // The bar counts whole seconds because initializeSeekBar sets max to duration /
                // 1000, so progress is scaled back to milliseconds. Example: dragging to 12 seeks
                // to 12000. The fromUser check keeps the runnable's setProgress calls from
                // seeking.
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
                    public void onClick(View v) {
                        stopPlaying();
                        openDialog.dismiss();


                    }
                });
                // Stops playback, opens the options dialog for the same position, then closes the
                // player dialog.
                txtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        stopPlaying();

                        getEditDialog(position);
                        openDialog.dismiss();

                    }
                });
                // Pause stores the position; resume releases the player, creates a new one from
                // the same path and seeks to the stored position. The runnable reads the mPlayer
                // field, so it follows the new instance.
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
                            mPlayer = MediaPlayer.create(getActivity(), Uri.parse(notifications.get(position).getmPath()));
                            mPlayer.seekTo(length);
                            mPlayer.start();

                        }
                    }
                });
                openDialog.show();
                // Set after show, but it still runs on every later dismissal, so back-press or an
                // outside tap also stops and releases the player.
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
     * Safe to call repeatedly: once mPlayer is null the body does nothing. The runnable is removed
     * only in the branch where a player existed.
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
     * Shows remaining and total time in whole seconds. Example: duration 95000 ms at position
     * 30000 ms gives 65 and 95, shown as the two formatted values joined by "   /  ". Needs a
     * non-null mPlayer and a bound txtDuration.
     */
    public void getAudioStats() {
        int duration = mPlayer.getDuration();
        int remaining = mPlayer.getDuration() - mPlayer.getCurrentPosition();
        txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), remaining / 1000) + "   /  " + Utils.makeShortTimeString(getActivity().getApplicationContext(), duration / 1000));

    }

    /**
     * Each call creates a new runnable and overwrites mRunnable; callers run stopPlaying first,
     * which removes the previous one.
     */
    public void initializeSeekBar() {
        seekBarPlaySong.setMax(mPlayer.getDuration() / 1000);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    int mCurrentPosition = mPlayer.getCurrentPosition() / 1000;
                    seekBarPlaySong.setProgress(mCurrentPosition);
                    getAudioStats();

                }
                // Re-posts whether or not a player exists; only the removeCallbacks in stopPlaying
                // ends the loop.
                mHandler.postDelayed(mRunnable, 1000);

            }

        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Sorts the shared list in place, so adapter positions change and must not be reused from
     * before the sort.
     */
    private void SortBySize() {
        Collections.sort(notifications, new SortSize());
        notificationListAdapter.notifyDataSetChanged();
    }

    private void SortByName() {
        Collections.sort(notifications, new SortName());
        notificationListAdapter.notifyDataSetChanged();
    }


    /**
     * Publishes the current list to Constants, then opens the options dialog for that index.
     */
    @Override
    public void onClickItem(int position) {
        Constants.notificationLists = new ArrayList<>();
        Constants.notificationLists = notifications;
        getEditDialog(position);
    }

    /**
     * Builds a new options dialog on each call. Each option runs its action with this index into
     * notifications and then dismisses the dialog.
     */
    public void getEditDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_option_for_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout linearCutRingtone;
        LinearLayout linearPlayRingtone;
        LinearLayout linearSetRingtone;
        LinearLayout linearNotificationRingtone;
        LinearLayout linearAlaramRingtone;
        LinearLayout linearContactRingtone;
        LinearLayout linearInfoRingtone;
        LinearLayout linearDeleteRingtone;

        linearCutRingtone = (LinearLayout) dialog.findViewById(R.id.linearCutRingtone);
        linearPlayRingtone = (LinearLayout) dialog.findViewById(R.id.linearPlayRingtone);
        linearSetRingtone = (LinearLayout) dialog.findViewById(R.id.linearSetRingtone);
        linearNotificationRingtone = (LinearLayout) dialog.findViewById(R.id.linearNotificationRingtone);
        linearAlaramRingtone = (LinearLayout) dialog.findViewById(R.id.linearAlaramRingtone);
        linearContactRingtone = (LinearLayout) dialog.findViewById(R.id.linearContactRingtone);
        linearInfoRingtone = (LinearLayout) dialog.findViewById(R.id.linearInfoRingtone);
        linearDeleteRingtone = (LinearLayout) dialog.findViewById(R.id.linearDeleteRingtone);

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
        // The three set-as-default options show the rating prompt afterwards; it appears only
        // until the user accepts it once.
        linearSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultRingtone(position);
                dialog.dismiss();
                showRateDialog();
            }
        });
        linearNotificationRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultNotification(position);
                dialog.dismiss();
                showRateDialog();
            }
        });
        linearAlaramRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultAlaram(position);
                dialog.dismiss();
                showRateDialog();
            }
        });
        // Opens the contact picker only when Utils.checkAndRequestContactsPermissions returns
        // true; the dialog closes in both cases.
        linearContactRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkAndRequestContactsPermissions(getActivity())) {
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
     * Marks the entry as a notification for the editor, with isNotification true and the other
     * five flags false, by writing these preference keys. The position is stored in Constants
     * before CutRingtoneActivity starts.
     */
    public void startEditor(int notificationListsDialogPosition) {

        isMusic = false;
        isRingtone = false;
        isAlaram = false;
        isNotification = true;
        isTrimedMusic = false;
        isTrimmed = false;

        preferenc.putBoolean( "isMusic" ,isMusic);
        preferenc.putBoolean("isRingtone" ,isRingtone);
        preferenc.putBoolean("isAlaram" ,isAlaram);
        preferenc.putBoolean("isNotification", isNotification);
        preferenc.putBoolean("isTrimedMusic" ,isTrimedMusic);
        preferenc.putBoolean("isTrimmed" ,isTrimmed);



        Intent intent = new Intent(mContext, CutRingtoneActivity.class);
        Constants.notificationListsDialogPosition = notificationListsDialogPosition;
        startActivity(intent);
    }

    /**
     * Same player dialog as the list-click path, but built on a new Dialog assigned to openDialog,
     * so onStop and onDestroyView dismiss this one. It reads the fragment's own list, not the
     * Constants copy.
     */
    public void playSong(final int position) {
        openDialog = new Dialog(getActivity());
        openDialog.setContentView(R.layout.dialog_play_audio);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView txtTitle = (TextView) openDialog.findViewById(R.id.txtTitle);
        txtDuration = (TextView) openDialog.findViewById(R.id.txtDuration);
        TextView txtCancle = (TextView) openDialog.findViewById(R.id.txtCancle);
        TextView txtEdit = (TextView) openDialog.findViewById(R.id.txtEDit);
        final ImageView imgPlayPuse = (ImageView) openDialog.findViewById(R.id.imgPlayPuse);
        seekBarPlaySong = (SeekBar) openDialog.findViewById(R.id.seekBarPlaySong);
        length = 0;
        isPlaying = true;
        txtTitle.setText(notifications.get(position).mSongsName);
        txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(), (notifications.get(position).mDuration == null ? 0 : Integer.parseInt(notifications.get(position).mDuration)) / 1000));
        stopPlaying();
        mPlayer = MediaPlayer.create(getActivity(), Uri.parse(notifications.get(position).getmPath()));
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
            public void onClick(View v) {
                stopPlaying();
                openDialog.dismiss();


            }
        });
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopPlaying();
                getEditDialog(position);
                openDialog.dismiss();

            }
        });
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
                    mPlayer = MediaPlayer.create(getActivity(), Uri.parse(notifications.get(position).getmPath()));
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
     * Does nothing unless Utils.checkSystemWritePermission returns true. Entries typed IS_MUSIC
     * are addressed on the external audio volume; IS_RINGTONE and every other type use the
     * internal volume. The toast is shown after the call returns.
     */
    public void setAsDefaultRingtone(int position) {
        if (!Utils.checkSystemWritePermission(getActivity())) {

        } else {
            if (notifications.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {

                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getInternalUri(position));
                Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();

            } else if (notifications.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getExtUri(position));
                Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();

            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getInternalUri(position));
                Toast.makeText(mContext, "set ringtone successfully !!", Toast.LENGTH_SHORT).show();

            }
        }


    }

    /**
     * Same volume choice as setAsDefaultRingtone, applied to the default notification sound.
     */
    public void setAsDefaultNotification(int position) {

        if (!Utils.checkSystemWritePermission(getActivity())) {

        } else {
            if (notifications.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getInternalUri(position));
                Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();
            } else if (notifications.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getExtUri(position));
                Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getInternalUri(position));
                Toast.makeText(mContext, "set notification successfully !!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Same volume choice as setAsDefaultRingtone, applied to the default alarm sound.
     */
    public void setAsDefaultAlaram(int position) {
        if (!Utils.checkSystemWritePermission(getActivity())) {

        } else {
            if (notifications.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, getInternalUri(position));
                Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();

            } else if (notifications.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, getExtUri(position));
                Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();

            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, getInternalUri(position));
                Toast.makeText(mContext, "set alaram successfully !!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Passes the entry's content URI as a string under Constants.FILE_NAME, using the same
     * music-external, others-internal rule. Always returns true.
     */
    public boolean chooseContactForRingtone(int position) {
        Intent intent = new Intent(getActivity(), ContactListActivity.class);
        if (notifications.get(position).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getInternalUri(position)));

        } else if (notifications.get(position).mFileType.equalsIgnoreCase(Constants.IS_MUSIC)) {
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getExtUri(position)));

        } else {
            intent.putExtra(Constants.FILE_NAME, String.valueOf(getInternalUri(position)));

        }
        startActivity(intent);
        return true;
    }

    /**
     * Appends the numeric _ID to the internal audio URI. Example: _ID "42" gives that URI with
     * "/42" at the end. A null or non-numeric _ID makes Long.parseLong throw
     * NumberFormatException.
     */
    public Uri getInternalUri(int position) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, Long.parseLong(notifications.get(position)._ID));

    }

    /**
     * Same as getInternalUri but on the external audio volume.
     */
    public Uri getExtUri(int position) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(notifications.get(position)._ID));

    }

    /**
     * Fills the details dialog. A null title or album shows a blank, a null artist shows
     * "Unknown", and a null duration shows "0".
     */
    public void getInformation(int position) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_information_music);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle =(TextView)dialog.findViewById(R.id.txtTitle);
        TextView txtArtist =(TextView)dialog.findViewById(R.id.txtArtist);
        TextView txtAlbum =(TextView)dialog.findViewById(R.id.txtAlbum);
        TextView txtDuration =(TextView)dialog.findViewById(R.id.txtDuration);
        TextView txtFileType =(TextView)dialog.findViewById(R.id.txtFileType);
        TextView txtFileSize =(TextView)dialog.findViewById(R.id.txtFileSize);
        TextView txtFilePath =(TextView)dialog.findViewById(R.id.txtFilePath);

        if (notifications.get(position).mSongsName!=null){
            txtTitle.setText(notifications.get(position).mSongsName);
        }else
        {
            txtTitle.setText(" ");
        }
        if (notifications.get(position).mArtistName!=null){
            txtArtist.setText(notifications.get(position).mArtistName);
        }else {
            txtArtist.setText("Unknown");
        }
        if (notifications.get(position).mAlbum!=null){
            txtAlbum.setText(notifications.get(position).mAlbum);
        }else
        {
            txtAlbum.setText(" ");
        }
        if (notifications.get(position).getmDuration()!=null){
            // Duration is converted from milliseconds to whole seconds before formatting, as in
            // the player dialogs.
            txtDuration.setText(Utils.makeShortTimeString(getActivity().getApplicationContext(),Integer.parseInt(notifications.get(position).mDuration)/1000));
        }else{
            txtDuration.setText("0");
        }
        // The file type shown is the path's extension including the dot. Example:
        // "/sdcard/Notifications/ding.ogg" shows ".ogg".
        if (notifications.get(position).getmFileType()!=null){
            String path  = notifications.get(position).mPath;
             txtFileType.setText(path.substring(path.lastIndexOf(".")));
        }
        txtFilePath.setText(notifications.get(position).mPath);
        dialog.show();
    }


    /**
     * Picks the message by comparing the entry's artist with the R.string.artist_name text. The
     * title follows mFileType, checking ringtone, alarm, notification and music in that order and
     * falling back to generic audio.
     */
    private void confirmDelete(final int pos) {
        CharSequence message;
        if (getResources().getText(R.string.artist_name).equals(notifications.get(pos).mArtistName)) {
            message = getResources().getText(R.string.confirm_delete_ringdroid);
        } else {
            message = getResources().getText(R.string.confirm_delete_non_ringdroid);
        }
        CharSequence title;
        {
            if (notifications.get(pos).mFileType.equalsIgnoreCase(Constants.IS_RINGTONE)) {
                title = getResources().getText(R.string.delete_ringtone);
            } else if (notifications.get(pos).mFileType.equalsIgnoreCase(Constants.IS_ALARM))
                title = getResources().getText(R.string.delete_alarm);
            else if (notifications.get(pos).mFileType.equalsIgnoreCase(Constants.IS_NOTIFICATION))
                title = getResources().getText(R.string.delete_notification);
            else if (notifications.get(pos).mFileType.equalsIgnoreCase(Constants.IS_MUSIC))
                title = getResources().getText(R.string.delete_music);
            else
                title = getResources().getText(R.string.delete_audio);
        }


        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.delete_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes the file and its MediaStore row, then removes the entry
                                // from the in-memory list and redraws it.
                                Utils.deleteAudio(getActivity(), notifications.get(pos).mPath);
                                // pos is an int, so List.remove(int) removes by index; it must be
                                // the same index used for the path just deleted.
                                notifications.remove(pos);
                                notificationListAdapter.notifyDataSetChanged();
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

    /**
     * Uses the static mode flags on SetttingRingtoneActivity; the first true flag in the order
     * ringtone, notification, alarm, contact wins. The three set-as-default branches clear all
     * four flags, finish the host activity and restart SetttingRingtoneActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. The contact branch leaves the flags set and the host running.
     */
    @Override
    public void getSetting(int position) {
        if (SetttingRingtoneActivity.isSettingRingtone == true) {
            setAsDefaultRingtone(position);
            SetttingRingtoneActivity.isSettingRingtone = false;
            SetttingRingtoneActivity.isSettingNotification = false;
            SetttingRingtoneActivity.isSettingAlaram = false;
            SetttingRingtoneActivity.isSettingContact = false;
            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (SetttingRingtoneActivity.isSettingNotification == true) {
            setAsDefaultNotification(position);
            SetttingRingtoneActivity.isSettingRingtone = false;
            SetttingRingtoneActivity.isSettingNotification = false;
            SetttingRingtoneActivity.isSettingAlaram = false;
            SetttingRingtoneActivity.isSettingContact = false;
            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (SetttingRingtoneActivity.isSettingAlaram == true) {
            setAsDefaultAlaram(position);
            SetttingRingtoneActivity.isSettingRingtone = false;
            SetttingRingtoneActivity.isSettingNotification = false;
            SetttingRingtoneActivity.isSettingAlaram = false;
            SetttingRingtoneActivity.isSettingContact = false;
            Intent intent = new Intent(getActivity(), SetttingRingtoneActivity.class);
            getActivity().finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (SetttingRingtoneActivity.isSettingContact == true) {
            chooseContactForRingtone(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the player dialog and releases the player so audio stops once the fragment is no
     * longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        openDialog.dismiss();
        stopPlaying();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the watcher keeps the long-lived search box from calling this fragment's
        // adapter and activity after its view is gone.
        CategoryRingtoneActivity.editSearch.removeTextChangedListener(searchWatcher);
        openDialog.dismiss();
        stopPlaying();
    }

    /**
     * Sizes are compared in whole units of 1000 bytes, truncated, so files of 1,500 and 1,999
     * bytes both count as 1 and compare equal. When "isSizeAssending" is false, o2 is compared with
     * o1, which puts larger files first; otherwise smaller files come first.
     */
    class SortSize implements Comparator<Notification> {
        @Override
        public int compare(Notification o1, Notification o2) {

            // A missing key reads as false, so the default is largest first.
            if (!preferenc.getBoolean("isSizeAssending", false)) {
                // File.length returns 0 for a missing file, so such entries count as 0 units and
                // sort with the smallest.
                Integer size1 = (int) (new File(o2.getmPath()).length() / 1000);
                Integer size2 = (int) (new File(o1.getmPath()).length() / 1000);
                return size1.compareTo(size2);
            } else {

                Integer size1 = (int) (new File(o1.getmPath()).length() / 1000);
                Integer size2 = (int) (new File(o2.getmPath()).length() / 1000);
                return size1.compareTo(size2);

            }
        }
    }

    /**
     * Compares the last path segment of mSongsName, ignoring case; a name with no separator is
     * compared whole. When "isnameAssending" is false or missing, the operands are swapped to give
     * Z to A. Example: ascending puts "alert" before "Beep".
     */
    class SortName implements Comparator<Notification> {

        @Override
        public int compare(Notification o1, Notification o2) {
            if (preferenc.getBoolean("isnameAssending", false)) {
                String f1 = new File(o1.getmSongsName()).getName();
                String f2 = new File(o2.getmSongsName()).getName();


                return f1.compareToIgnoreCase(f2);
            } else {
                String f1 = new File(o2.getmSongsName()).getName();
                String f2 = new File(o1.getmSongsName()).getName();


                return f1.compareToIgnoreCase(f2);

            }
        }

    }


    /**
     * Shows the prompt only while the "rate" preference is 0. Accepting stores 1, so it stops
     * appearing; declining stores 0, so it returns after the next set action.
     */
    public void showRateDialog() {
        if (preferenc.getInt("rate", 0) == 0) {

            displayRatingDialogue();

        }
    }

    /**
     * Builds a non-cancelable rating dialog from rate_dialog and applies the typeface to its
     * views. Button styling comes after show because AlertDialog.getButton returns null until the
     * dialog is shown.
     */
    public void displayRatingDialogue() {
        View rateDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rateDialogView);

        TextView txtRateTitle = (TextView) rateDialogView.findViewById(R.id.txtRateTitle);
        builder
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rta_dialog_title), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferenc.putInt("rate", 1);
                        dialog.dismiss();
                        rateApp();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.rta_dialog_cancel), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferenc.putInt("rate", 0);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        ViewGroup viewGroup = (ViewGroup) rateDialogView.findViewById(R.id.layout_root);
        setMyFont(viewGroup);
        txtRateTitle.setTypeface(setBoldFont());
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
     * Opens this package's page through the market: scheme. NO_HISTORY keeps the store screen out
     * of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(goToMarket);

    }

    /**
     * Walks the view tree depth-first, recursing into every ViewGroup and applying the typeface to
     * each text view found.
     */
    public void setMyFont(ViewGroup viewGroup) {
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
