package com.pellaria.ringtonemaker.Constant;

import com.pellaria.ringtonemaker.Model.Alaramlist;
import com.pellaria.ringtonemaker.Model.MusicList;
import com.pellaria.ringtonemaker.Model.Notification;
import com.pellaria.ringtonemaker.Model.RingTone;
import com.pellaria.ringtonemaker.Model.TrimmedMuisc;

import java.util.ArrayList;

/**
 * Process-wide state the screens hand to each other: the intent extra key, the type tags the
 * models carry in mFileType, and the list and row last picked on each tab.
 */
public class Constants {
    public static final String FILE_NAME = "FILE_NAME";

    public static final String IS_RINGTONE = "Ringtone";
    public static final String IS_ALARM = "Alarm";
    public static final String IS_NOTIFICATION = "Notification";
    public static final String IS_MUSIC = "Music";

    public static ArrayList<MusicList> musicLists = new ArrayList<>();
    public static int musicListsItemPosition, musicListsDialogPosition;

    public static ArrayList<RingTone> ringtoneLists = new ArrayList<>();
    public static int ringtoneListsItemPosition, ringtoneListsDialogPosition;

    public static ArrayList<Alaramlist> alaramList = new ArrayList<>();
    public static int alaramListItemPosition, alaramDialogPosition;

    public static ArrayList<Notification> notificationLists = new ArrayList<>();
    public static int notificationListsItemPosition, notificationListsDialogPosition;

    public static ArrayList<TrimmedMuisc> trimMusicLists = new ArrayList<>();
    public static int trimMusicListsItemPosition, trimMusicListsDialogPosition;

    public static ArrayList<TrimmedMuisc> spiltedRingtoneLists = new ArrayList<>();
    public static int spiltedRingtoneItemPosition, spiltedRingtoneDialogPosition;

    /** Read by AfterSaveActionDialog: the saved file's uri, its name and its length in seconds. */
    public static String SongURI;
    public static String dialogSongName;
    public static String dialogSongDuration;
}
