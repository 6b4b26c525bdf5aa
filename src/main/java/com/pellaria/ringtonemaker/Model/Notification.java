package com.pellaria.ringtonemaker.Model;

/**
 * One notification sound of the notification list.
 * All values are kept as the strings the media store gives; mDuration is in milliseconds
 * and mFileType is one of the Constants type tags (".m4a" for saved cuts).
 */
public class Notification {
    public String _ID, mSongsName, mArtistName, mDuration, mAlbum, mPath, mAlbumId, mFileType;

    public Notification(String id, String songsName, String artistName, String duration, String album,
            String path, String albumId, String fileType) {
        _ID = id;
        mSongsName = songsName;
        mArtistName = artistName;
        mDuration = duration;
        mAlbum = album;
        mPath = path;
        mAlbumId = albumId;
        mFileType = fileType;
    }

    public String getmSongsName() {
        return mSongsName;
    }

    public String getmPath() {
        return mPath;
    }

    public String getmDuration() {
        return mDuration;
    }

    public String getmFileType() {
        return mFileType;
    }
}
