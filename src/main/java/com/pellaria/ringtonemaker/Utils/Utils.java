/*
 * Static helpers for a ringtone maker. Four MediaStore queries build lists of music, ringtones,
 * alarms and notifications, optionally narrowed by a title substring. All four share one
 * projection layout, sort by title key and keep rows by a different flag column. The remaining
 * helpers delete an audio file along with its media rows, search contacts by name, configure the
 * global image loader, format durations, pick a random palette colour, and check or request
 * runtime permissions.
 */
package com.pellaria.ringtonemaker.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.Model.Alaramlist;
import com.pellaria.ringtonemaker.Model.ContactsModel;
import com.pellaria.ringtonemaker.Model.MusicList;
import com.pellaria.ringtonemaker.Model.Notification;
import com.pellaria.ringtonemaker.Model.RingTone;
import com.pellaria.ringtonemaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Column names shared by both projections; their array positions are the indexes read in the
     * list methods: 0 id, 1 title, 2 artist, 3 duration, 4 album, 5 file path, 6–9 the ringtone,
     * alarm, notification and music flags, 10 album id.
     */
    private final static String ID = MediaStore.Audio.Media._ID;
    private final static String TITLE = MediaStore.Audio.Media.TITLE;
    private final static String ARTIST = MediaStore.Audio.Media.ARTIST;
    private final static String DURATION = MediaStore.Audio.Media.DURATION;
    private final static String ALBUM = MediaStore.Audio.Media.ALBUM;
    private final static String DATA = MediaStore.Audio.Media.DATA;
    private final static String IS_RINGTONE = MediaStore.Audio.Media.IS_RINGTONE;
    private final static String IS_ALARM = MediaStore.Audio.Media.IS_ALARM;
    private final static String IS_NOTIFICATION = MediaStore.Audio.Media.IS_NOTIFICATION;
    private final static String IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC;
    private final static String ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;
    // Cursor indexes in the list queries follow this column order
    private static final String[] INTERNAL_COLUMNS = new String[]{
            ID, TITLE, ARTIST, DURATION, ALBUM, DATA, IS_RINGTONE, IS_ALARM, IS_NOTIFICATION, IS_MUSIC, ALBUM_ID,
            "\""+ MediaStore.Audio.Media.INTERNAL_CONTENT_URI +"\""
    };
    /**
     * Same layout as INTERNAL_COLUMNS. Only the final quoted literal differs, and it makes each
     * row carry the external content URI text as a constant column; the list methods read indexes
     * 0 through 10 only.
     */
    private static final String[] EXTERNAL_COLUMNS = new String[]{
            ID, TITLE, ARTIST, DURATION, ALBUM, DATA, IS_RINGTONE, IS_ALARM, IS_NOTIFICATION, IS_MUSIC, ALBUM_ID,
            "\""+ MediaStore.Audio.Media.EXTERNAL_CONTENT_URI +"\""
    };

    /**
     * Returns rows flagged as music. A filter of "rock" becomes the selection "title LIKE ?" with
     * the argument "%rock%", so any title containing it matches; a null or empty filter leaves the
     * selection null and returns every row. Results are ordered by TITLE_KEY.
     */
    public static ArrayList<MusicList> getSongList(Context context, boolean internal, String filter) {
        String where = null;
        String[] filterArgs = null;
        if (filter != null && filter.length() > 0) {
            where = MediaStore.Audio.Media.TITLE + " LIKE ?";
            filterArgs = new String[] { "%" + filter + "%" };
        }
        ArrayList<MusicList> songList = new ArrayList<>();
        Uri uri;
        String columns[];
        if (internal) {
            uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            columns = INTERNAL_COLUMNS;
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            columns = EXTERNAL_COLUMNS;
        }
        // The resolver may return null, for example when the provider is unavailable, so every
        // cursor use below is null-guarded and the method then returns an empty list.
        Cursor cursor = context.getContentResolver().query(uri, columns, where, filterArgs, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    // Index 9 is IS_MUSIC, compared as the string "1". If the column is null,
                    // equals throws a NullPointerException, which the catch turns into a skipped
                    // row.
                    if (cursor.getString(9).equals("1"))
                        songList.add(new MusicList(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(10),Constants.IS_MUSIC));
                } catch (Exception e) {
                    // rows that cannot be read are skipped
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return songList;
    }

    /**
     * Same query and filter handling as getSongList, but keeps rows whose IS_RINGTONE flag is "1"
     * and tags them with Constants.IS_RINGTONE.
     */
    public static ArrayList<RingTone> getringTone(Context context, boolean internal, String filter) {
        String where = null;
        String[] filterArgs = null;
        if (filter != null && filter.length() > 0) {
            where = MediaStore.Audio.Media.TITLE + " LIKE ?";
            filterArgs = new String[] { "%" + filter + "%" };
        }
        ArrayList<RingTone> ringtoneList = new ArrayList<>();
        Uri uri;
        String columns[];
        if (internal) {
            uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            columns = INTERNAL_COLUMNS;
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            columns = EXTERNAL_COLUMNS;
        }
        Cursor cursor = context.getContentResolver().query(uri, columns, where, filterArgs, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    // Index 6 is IS_RINGTONE in the shared column order.
                    if (cursor.getString(6).equals("1"))
                        ringtoneList.add(new RingTone(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(10), Constants.IS_RINGTONE));
                } catch (Exception e) {
                    // rows that cannot be read are skipped
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return ringtoneList;
    }

    /**
     * Same query and filter handling as getSongList, but keeps rows whose IS_ALARM flag is "1" and
     * tags them with Constants.IS_ALARM.
     */
    public static ArrayList<Alaramlist> getAlaramList(Context context, boolean internal, String filter) {
        String where = null;
        String[] filterArgs = null;
        if (filter != null && filter.length() > 0) {
            where = MediaStore.Audio.Media.TITLE + " LIKE ?";
            filterArgs = new String[] { "%" + filter + "%" };
        }
        ArrayList<Alaramlist> alarmList = new ArrayList<>();
        Uri uri;
        String columns[];
        if (internal) {
            uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            columns = INTERNAL_COLUMNS;
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            columns = EXTERNAL_COLUMNS;
        }
        Cursor cursor = context.getContentResolver().query(uri, columns, where, filterArgs, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    // Index 7 is IS_ALARM in the shared column order.
                    if (cursor.getString(7).equals("1"))
                        alarmList.add(new Alaramlist(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(10),Constants.IS_ALARM));
                } catch (Exception e) {
                    // rows that cannot be read are skipped
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return alarmList;
    }

    /**
     * Same query and filter handling as getSongList, but keeps rows whose IS_NOTIFICATION flag is
     * "1" and tags them with Constants.IS_NOTIFICATION.
     */
    public static ArrayList<Notification> getNotificationList(Context context, boolean internal, String filter) {
        String where = null;
        String[] filterArgs = null;
        if (filter != null && filter.length() > 0) {
            where = MediaStore.Audio.Media.TITLE + " LIKE ?";
            filterArgs = new String[] { "%" + filter + "%" };
        }
        ArrayList<Notification> notificationList = new ArrayList<>();
        Uri uri;
        String columns[];
        if (internal) {
            uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            columns = INTERNAL_COLUMNS;
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            columns = EXTERNAL_COLUMNS;
        }
        Cursor cursor = context.getContentResolver().query(uri, columns, where, filterArgs, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    // Index 8 is IS_NOTIFICATION. As in the other list methods, duration (index 3)
                    // is passed as a string and the album id comes from index 10.
                    if (cursor.getString(8).equals("1"))
                        notificationList.add(new Notification(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(10),Constants.IS_NOTIFICATION));
                } catch (Exception e) {
                    // rows that cannot be read are skipped
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return notificationList;
    }

    /**
     * Appends albumId as the last path segment of the external album-art URI, so an id of 42
     * yields a URI ending in "/albumart/42".
     */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives hours 1, then secs
     * becomes 125, mins 2 and secs 5, and the long format receives (1, 2, 5). With 59 seconds,
     * hours is 0 and the short format resource is chosen instead. The three arguments are passed
     * in the same order either way.
     */
    public static final String makeShortTimeString(final Context context, long secs) {
        long hours, mins;
        hours = secs / 3600;
        secs %= 3600;
        mins = secs / 60;
        secs %= 60;
        final String durationformat = context.getResources().getString(hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        return String.format(durationformat, hours, mins, secs);
    }

    /**
     * Sets up the ImageLoader singleton, which has to be initialised before it can display images.
     * The placeholder art is shown while loading, for an empty URI and on failure, and images fade
     * in over 500 ms.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_art)
                .showImageForEmptyUri(R.drawable.default_art)
                .showImageOnFail(R.drawable.default_art)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .handler(new Handler())
                .build();
        // Uses a weak-reference memory cache, and caps the memory cache at 13 percent of the
        // available memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSizePercentage(13).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Below Android M, returns true without checking. From M onward it returns
     * Settings.System.canWrite. When that is false it shows the dialog and returns false at once,
     * so the result never reflects what the user does in the dialog; callers need to check again
     * later.
     */
    public static boolean checkSystemWritePermission(final Activity context) {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            retVal = Settings.System.canWrite(context);
            if (!retVal) {
                new AlertDialog.Builder(context).setTitle(R.string.set_ringtone).setMessage(context.getString(R.string.write_setting_text)).setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the system write-settings screen for this app only, with the
                        // package selected through the "package:" data URI.
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(false).show();
            }
        }
        return retVal;
    }

    public static int getDimensionInPixel(Context context, int dimen) {
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so an input of 16
        // comes back as 16 and the display metrics do not affect the result.
        int dimenInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dimen, context.getResources().getDisplayMetrics());
        return dimenInPixel;
    }

    /**
     * Deletes a sound's file and its rows in both media tables the lists are read from, so a
     * reload does not bring it back.
     */
    public static void deleteAudio(Context context, String path) {
        // The boolean result of File.delete is ignored, so the media rows are removed even when
        // the file could not be deleted.
        new File(path).delete();
        for (Uri uri : new Uri[]{MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) {
            // Matches the stored file path exactly, using a bound argument in both the internal
            // and the external table.
            context.getContentResolver().delete(uri, DATA + " = ?", new String[]{path});
        }
    }

    /**
     * Searches contact display names for key as a substring. An empty key gives the pattern "%%",
     * which matches every name. Starred contacts come first, then the most contacted, then the
     * most recently contacted, and ties are broken alphabetically.
     */
    public static ArrayList<ContactsModel> getContacts(Context context,String key) {
        ArrayList<ContactsModel>arrayList=new ArrayList<>();
        Cursor c = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[] {BaseColumns._ID, ContactsContract.Contacts.CUSTOM_RINGTONE, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.Contacts.LAST_TIME_CONTACTED, ContactsContract.Contacts.STARRED, ContactsContract.Contacts.TIMES_CONTACTED},
                "("+ContactsContract.Contacts.DISPLAY_NAME+" LIKE ?)",
                new String[] { "%" + key + "%" },
                ContactsContract.Contacts.STARRED + " DESC, " +
                        ContactsContract.Contacts.TIMES_CONTACTED + " DESC, " +
                        ContactsContract.Contacts.LAST_TIME_CONTACTED + " DESC, " +
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if(c!=null&&c.moveToFirst())
            do {
                // Only the display name (index 2) and the contact id (index 0) are read; the other
                // projected columns serve only the sort order.
                arrayList.add(new ContactsModel(c.getString(2),c.getString(0)));
            } while (c.moveToNext());
        if (c != null)
            c.close();

        return arrayList;
    }

    /**
     * Picks a random entry from the mdcolor_500 array. Math.random is below 1, so the index stays
     * within [0, length); with 19 entries and a random value of 0.5, the index is 9. Black is
     * returned if the entry is not a colour.
     */
    public static int getMatColor(Context context) {
        TypedArray colors = context.getResources().obtainTypedArray(R.array.mdcolor_500);
        int color = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
        // Recycling must happen after getColor, because the TypedArray cannot be read once it has
        // been recycled.
        colors.recycle();
        return color;
    }
    /**
     * Checks only READ_EXTERNAL_STORAGE. Passing request as false lets a caller test the
     * permission without prompting. The answer arrives later in the activity's permission callback
     * with request code 45, and this method returns false while the request is pending.
     */
    public static boolean checkAndRequestPermissions(Activity context, boolean request) {
        int permissionState = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();


        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if (request) {
                ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 45);
            }
            return false;
        }
        return true;
    }

    /**
     * Requests RECORD_AUDIO whenever it is missing, using request code 46. It returns false until
     * a later call finds the permission granted.
     */
    public static boolean checkAndRequestAudioPermissions(Activity context) {
        int permissionState = ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.RECORD_AUDIO}, 46);
            return false;
        }
        return true;
    }

    /**
     * Requests READ_CONTACTS whenever it is missing, using request code 47. getContacts depends on
     * this permission, so a false result means that query should wait for the permission callback.
     */
    public static boolean checkAndRequestContactsPermissions(Activity context) {
        int permissionState = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.READ_CONTACTS}, 47);
            return false;
        }
        return true;
    }

}
