package com.pellaria.ringtonemaker.Model;

/**
 * One saved cut from the app's own folder.
 * All values are kept as the strings the media store gives; mDuration is in milliseconds
 * and mFileType is one of the Constants type tags (".m4a" for saved cuts).
 */
public class TrimmedMuisc {
    public String _ID, mSongsName, mArtistName, mDuration, mAlbum, mPath, mAlbumId, mFileType;

    public TrimmedMuisc(String id, String songsName, String artistName, String duration, String album,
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

    public void setmSongsName(String mSongsName) {
        this.mSongsName = mSongsName;
    }

    public void setmArtistName(String mArtistName) {
        this.mArtistName = mArtistName;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public void setmAlbum(String mAlbum) {
        this.mAlbum = mAlbum;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getmFileType() {
        return mFileType;
    }

    public void setmFileType(String mFileType) {
        this.mFileType = mFileType;
    }
}
