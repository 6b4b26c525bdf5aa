/*
 * Static helpers that set a phone's state before a test builds an activity: card, network,
 * permissions, and two content providers backed by SQLite. SqlProvider maps each URI to a table
 * named by its first path segment, creating the table on first use. When the URI ends in a number,
 * the row id is added to the selection. Subclasses supply only the column list. addAudio and
 * addContact insert through the content resolver, so installProviders must run before them.
 */
package com.pellaria.ringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test fixture: the parts of a phone the app reads. A mounted card, granted permissions, and the
 * media store ("media") and contacts ("com.android.contacts") as content providers over SQLite.
 */
public final class TestPhone {

    /**
     * Only static members; the class is never instantiated.
     */
    private TestPhone() {
    }

    public static void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** No active network (Robolectric's default is a connected one). */
    public static void offline() {
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void grantStorage() {
        // Grants all six permissions at once; a test that needs one missing denies it afterwards,
        // as the TrimmedActivity test does with READ_CONTACTS.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** Registers the media store and the contacts provider, both empty. */
    public static void installProviders() {
        // Each provider instance opens its own in-memory database in onCreate, so both stores
        // start empty.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds an audio row to the internal or external media table; returns its id. */
    public static long addAudio(boolean internal, String title, String path, long durationMs,
                                boolean ringtone, boolean alarm, boolean notification, boolean music) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        // The key is just the lowercased title, e.g. "Ring One" gives "ring one".
        v.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        v.put(MediaStore.Audio.Media.ARTIST, "Artist " + title);
        v.put(MediaStore.Audio.Media.ALBUM, "Album " + title);
        v.put(MediaStore.Audio.Media.DURATION, durationMs);
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone ? 1 : 0);
        v.put(MediaStore.Audio.Media.IS_ALARM, alarm ? 1 : 0);
        v.put(MediaStore.Audio.Media.IS_NOTIFICATION, notification ? 1 : 0);
        v.put(MediaStore.Audio.Media.IS_MUSIC, music ? 1 : 0);
        v.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        // The first path segment of this URI, "internal" or "external", picks the table in
        // SqlProvider.table.
        Uri uri = internal ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The returned URI ends in the rowid from SQLiteDatabase.insert, parsed back to a long; a
        // failed insert returns -1 there.
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(uri, v).getLastPathSegment());
    }

    /** Adds a contact; returns its id. */
    public static long addContact(String name, boolean starred) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        v.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, v).getLastPathSegment());
    }

    /** One SQLite table per first path segment ("internal", "external", "contacts"). */
    abstract static class SqlProvider extends ContentProvider {
        /**
         * One in-memory database per provider instance; its rows live only as long as that
         * instance.
         */
        SQLiteDatabase db;

        abstract String columns();

        @Override
        public boolean onCreate() {
            // Passing null to create opens an in-memory database, so nothing is written to disk.
            db = SQLiteDatabase.create(null);
            return true;
        }

        String table(Uri uri) {
            // For example, a URI under the media authority whose path starts with "external" maps
            // to the table "external".
            String t = uri.getPathSegments().get(0);
            // IF NOT EXISTS makes every later call a no-op, so any new first segment gets a table
            // with this provider's columns the first time it is used.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (_id INTEGER PRIMARY KEY, " + columns() + ")");
            return t;
        }

        String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            // A last segment that is not all digits is a collection URI; the caller's selection is
            // returned unchanged, even if null.
            if (!last.matches("\\d+")) return selection;
            String byId = "_id = " + last;
            // The parentheses keep an OR in the caller's selection inside the id filter: "a OR b"
            // with id 5 becomes "(a OR b) AND _id = 5".
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new rowid to the request URI, e.g. a collection URI plus 3 becomes that
            // URI with "/3"; a failed insert appends -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported for any URI.
            return null;
        }
    }

    public static class MediaStoreProvider extends SqlProvider {
        @Override
        String columns() {
            return "title TEXT, title_key TEXT, artist TEXT, album TEXT, duration INTEGER, _data TEXT,"
                    + " is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER, is_music INTEGER, album_id INTEGER";
        }
    }

    public static class ContactsProvider extends SqlProvider {
        /** As on a phone, reading contacts needs READ_CONTACTS. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only query checks the permission; insert, update and delete work without it.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading contacts requires READ_CONTACTS");
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }

        @Override
        String columns() {
            // The counters default to 0 because addContact sets only display_name and starred, so
            // rows it adds read 0 for them.
            return "display_name TEXT, custom_ringtone TEXT, starred INTEGER DEFAULT 0,"
                    + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0";
        }
    }
}
