/*
 * Lets the user mark a start and an end on the chosen sound with two seek bars, preview that span,
 * and save it as an AAC file. Moving a bar stops any preview and refreshes the times, while the
 * play button toggles a MediaPlayer that a 50 ms poll stops at the end mark. Saving checks its
 * input on the UI thread, then on a worker thread decodeRange turns the span into 16-bit PCM and
 * encodeToM4a encodes it again. The two share sampleRate and channelCount, so decoding must come
 * first. The result goes back to the UI thread, which fills Constants and opens the after-save
 * dialog, whose choices set a default sound, open contacts or go home.
 */
package com.pellaria.ringtonemaker.Activity;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.Dialog.AfterSaveActionDialog;
import com.pellaria.ringtonemaker.Model.Alaramlist;
import com.pellaria.ringtonemaker.Model.MusicList;
import com.pellaria.ringtonemaker.Model.Notification;
import com.pellaria.ringtonemaker.Model.RingTone;
import com.pellaria.ringtonemaker.Model.TrimmedMuisc;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts a part of the sound picked in a list and saves it as an m4a file in
 * RingtoneMaker/audio/. The list's Cut option stores six mode flags in Preferenc and the row in
 * Constants; exactly one flag is true and names the list the row belongs to.
 */
public class CutRingtoneActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "CutRingtoneActivity";
    /**
     * Each dequeue waits at most this many microseconds (10 ms), then the codec loops try the
     * other side of the codec again.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * MIME type of AAC audio, used both to create the encoder and as its output format.
     */
    private static final String AAC_MIME = "audio/mp4a-latm";

    TextView txtCutTitle, txtStartTime, txtEndTime;
    SeekBar seekBarStart, seekBarEnd;
    Button btnPlaySelection, btnSaveRingtone;
    EditText editRingtoneName;
    MediaPlayer mPlayer;
    /**
     * Created with the activity on the UI thread, so the preview watcher it runs may touch views.
     */
    Handler mHandler = new Handler();
    AfterSaveActionDialog afterSaveActionDialog;

    /** The chosen sound: its title, file path and length in milliseconds. */
    String songName, songPath;
    int durationMs;
    /** The saved cut's path, used by the after-save actions. */
    String savedPath;
    /** Set by the decoder from the track format; a frame is one 16-bit sample per channel. */
    int sampleRate, channelCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cut_ringtone);

        txtCutTitle = findViewById(R.id.txtCutTitle);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        seekBarStart = findViewById(R.id.seekBarStart);
        seekBarEnd = findViewById(R.id.seekBarEnd);
        btnPlaySelection = findViewById(R.id.btnPlaySelection);
        btnSaveRingtone = findViewById(R.id.btnSaveRingtone);
        editRingtoneName = findViewById(R.id.editRingtoneName);

        // Without a sound the screen closes at once, and the return keeps the rest of onCreate
        // from using the null name and path.
        if (!loadChosenSound()) {
            Toast.makeText(this, R.string.cut_no_sound, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        txtCutTitle.setText(songName);
        // The default name drops the extension, so cutting "song.m4a" does not overwrite it.
        String base = songName.contains(".") ? songName.substring(0, songName.lastIndexOf('.')) : songName;
        editRingtoneName.setText(getString(R.string.cut_default_name, base));

        // Both bars count milliseconds over the whole sound; the end starts at the last one.
        seekBarStart.setMax(durationMs);
        seekBarEnd.setMax(durationMs);
        seekBarEnd.setProgress(durationMs);
        // Listeners are attached only after the end bar is set, so filling the bars does not call
        // onProgressChanged.
        seekBarStart.setOnSeekBarChangeListener(this);
        seekBarEnd.setOnSeekBarChangeListener(this);
        showTimes();
        btnPlaySelection.setOnClickListener(this);
        btnSaveRingtone.setOnClickListener(this);
    }

    /** Reads the row the true mode flag names; false when the list no longer holds that row. */
    private boolean loadChosenSound() {
        // Flags are tested in a fixed order and the first true one wins; if none is true, songPath
        // stays null and the method returns false.
        Preferenc preferenc = new Preferenc(this);
        try {
            if (preferenc.getBoolean("isMusic", false)) {
                // A position past the list's end makes get throw IndexOutOfBoundsException, which
                // is caught below as a RuntimeException.
                MusicList row = Constants.musicLists.get(Constants.musicListsDialogPosition);
                setSound(row.mSongsName, row.mPath, row.mDuration);
            } else if (preferenc.getBoolean("isRingtone", false)) {
                RingTone row = Constants.ringtoneLists.get(Constants.ringtoneListsDialogPosition);
                setSound(row.mSongsName, row.mPath, row.mDuration);
            } else if (preferenc.getBoolean("isAlaram", false)) {
                Alaramlist row = Constants.alaramList.get(Constants.alaramDialogPosition);
                setSound(row.mSongsName, row.mPath, row.mDuration);
            } else if (preferenc.getBoolean("isNotification", false)) {
                Notification row = Constants.notificationLists.get(Constants.notificationListsDialogPosition);
                setSound(row.mSongsName, row.mPath, row.mDuration);
            } else if (preferenc.getBoolean("isTrimedMusic", false)) {
                TrimmedMuisc row = Constants.trimMusicLists.get(Constants.trimMusicListsDialogPosition);
                setSound(row.mSongsName, row.mPath, row.mDuration);
            } else if (preferenc.getBoolean("isTrimmed", false)) {
                TrimmedMuisc row = Constants.spiltedRingtoneLists.get(Constants.spiltedRingtoneDialogPosition);
                setSound(row.mSongsName, row.mPath, row.mDuration);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "no sound to cut", e);
            return false;
        }
        // A zero or negative length would give the bars no range, so it counts as no sound.
        return songPath != null && durationMs > 0;
    }

    private void setSound(String name, String path, String duration) {
        songPath = path;
        // A row without a title falls back to the file's own name, e.g. /music/tone.mp3 gives
        // tone.mp3.
        songName = name != null ? name : new File(path).getName();
        try {
            // The stored duration is a string of milliseconds, e.g. "30500" gives 30500.
            durationMs = Integer.parseInt(duration);
        } catch (NumberFormatException e) {
            // A row without a stored length asks the file itself.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.parse(path));
            durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release() declares IOException from API 29 on
            }
        }
    }

    private void showTimes() {
        // Progress is in milliseconds, so dividing by 1000f gives seconds, e.g. 12500 becomes 12.5
        // before the string formats it.
        txtStartTime.setText(getString(R.string.cut_start_time, seekBarStart.getProgress() / 1000f));
        txtEndTime.setText(getString(R.string.cut_end_time, seekBarEnd.getProgress() / 1000f));
    }

    /** Moving a mark stops the preview, which would otherwise play the old selection. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for changes made in code as well as by touch, since fromUser is not checked.
        stopPlaying();
        showTimes();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // mPlayer is non-null only while a preview plays, so the same button starts or stops it.
        if (v.getId() == R.id.btnPlaySelection) {
            if (mPlayer != null) {
                stopPlaying();
            } else {
                playSelection();
            }
        } else if (v.getId() == R.id.btnSaveRingtone) {
            saveRingtone();
        }
    }

    /** Plays from the start mark; the watcher stops the player once it reaches the end mark. */
    private void playSelection() {
        // A new player is made for every preview; create returns null when the uri cannot be
        // played.
        mPlayer = MediaPlayer.create(this, Uri.parse(songPath));
        if (mPlayer == null) {
            Toast.makeText(this, R.string.cut_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        // Seeking before start makes playback begin at the start mark rather than at 0.
        mPlayer.seekTo(seekBarStart.getProgress());
        mPlayer.start();
        btnPlaySelection.setText(R.string.cut_pause);
        // The first check runs on the next pass of the UI thread's queue, and the watcher then
        // posts itself again.
        mHandler.post(playWatcher);
    }

    private final Runnable playWatcher = new Runnable() {
        @Override
        public void run() {
            // Stops once the player has halted on its own, e.g. at the file's end, or has reached
            // the end mark; with the start mark past the end mark it stops on the first check.
            if (mPlayer != null && (!mPlayer.isPlaying() || mPlayer.getCurrentPosition() >= seekBarEnd.getProgress())) {
                stopPlaying();
            } else if (mPlayer != null) {
                // Polls every 50 ms, so playback can run up to about 50 ms past the end mark.
                mHandler.postDelayed(this, 50);
            }
        }
    };

    /** Safe to call when nothing plays. */
    public void stopPlaying() {
        // Removing the callback first keeps a queued watcher from running after the player is
        // released.
        mHandler.removeCallbacks(playWatcher);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        btnPlaySelection.setText(R.string.cut_play);
    }

    /**
     * Checks the name and the marks on the UI thread, then decodes and encodes on a worker thread
     * so a long sound does not block the screen.
     */
    private void saveRingtone() {
        // Characters not allowed in file names become underscores, e.g. "a/b:c" becomes "a_b_c";
        // trimming first means a name of only spaces is refused as empty.
        String name = editRingtoneName.getText().toString().trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        final int startMs = seekBarStart.getProgress();
        final int endMs = seekBarEnd.getProgress();
        // The checks run in order and the first that fails picks the message: empty name, then an
        // end not after the start, then storage not mounted; 0 means all passed.
        int refusal = name.isEmpty() ? R.string.cut_empty_name
                : endMs <= startMs ? R.string.cut_bad_range
                : !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? R.string.cut_no_storage : 0;
        if (refusal != 0) {
            Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
            return;
        }
        stopPlaying();
        // The same folder the My cuts tab and TrimmedActivity list.
        File folder = new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/audio");
        // The result is not checked: if the folder cannot be made, creating the MediaMuxer fails
        // and the save reports failure.
        folder.mkdirs();
        final File outFile = new File(folder, name + ".m4a");
        // The button stays disabled until onSaved, so a second save cannot start while one runs.
        btnSaveRingtone.setEnabled(false);
        btnSaveRingtone.setText(R.string.cut_saving);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    byte[] pcm = decodeRange(songPath, startMs, endMs);
                    // An empty selection after decoding, e.g. a start mark beyond the decoded
                    // audio, counts as failure and nothing is encoded.
                    saved = pcm.length > 0 && encodeToM4a(pcm, outFile.getPath());
                } catch (Exception e) {
                    Log.e(TAG, "saving the cut failed", e);
                    saved = false;
                }
                // The result is copied to a final local so the UI-thread Runnable can read it.
                final boolean success = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSaved(success, outFile, endMs - startMs);
                    }
                });
            }
        }).start();
    }

    private void onSaved(boolean success, File outFile, int lengthMs) {
        btnSaveRingtone.setEnabled(true);
        btnSaveRingtone.setText(R.string.cut_save);
        if (!success) {
            // A failed save may leave a partly written file, which is removed.
            outFile.delete();
            Toast.makeText(this, R.string.cut_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.cut_saved, Toast.LENGTH_SHORT).show();
        // If the activity is closing, only the toast is shown and no dialog is opened on a
        // finishing window.
        if (isFinishing()) {
            return;
        }
        savedPath = outFile.getPath();
        // These Constants fields must be set before the dialog is built.
        Constants.SongURI = savedPath;
        Constants.dialogSongName = outFile.getName();
        // Seconds, rounded down: a 12500 ms cut gives "12".
        Constants.dialogSongDuration = String.valueOf(lengthMs / 1000);
        // The dialog gets a Message aimed at afterSaveHandler, so its reply is handled on the UI
        // thread.
        afterSaveActionDialog = new AfterSaveActionDialog(this, Message.obtain(afterSaveHandler));
        afterSaveActionDialog.show();
    }

    /** Acts on the button the after-save dialog reports in arg1. */
    private final Handler afterSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == R.id.imgSetRingtone) {
                setAsDefault(RingtoneManager.TYPE_RINGTONE);
            } else if (msg.arg1 == R.id.imgSetNotification) {
                setAsDefault(RingtoneManager.TYPE_NOTIFICATION);
            } else if (msg.arg1 == R.id.imgSetAlaram) {
                setAsDefault(RingtoneManager.TYPE_ALARM);
            } else if (msg.arg1 == R.id.imgSetContact) {
                // As in the lists, the contact screen opens once contacts may be read.
                if (Utils.checkAndRequestContactsPermissions(CutRingtoneActivity.this)) {
                    Intent intent = new Intent(CutRingtoneActivity.this, ContactListActivity.class);
                    intent.putExtra(Constants.FILE_NAME, savedPath);
                    startActivity(intent);
                }
            } else if (msg.arg1 == R.id.imgHome) {
                Intent intent = new Intent(CutRingtoneActivity.this, MainActivity.class);
                // CLEAR_TOP closes the screens above an existing MainActivity, and finish also
                // closes this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    };

    /** As in the My ringtone list: the file path itself becomes the default sound. */
    private void setAsDefault(int type) {
        // When Utils reports no write permission, nothing is set.
        if (!Utils.checkSystemWritePermission(this)) {
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, type, Uri.parse(savedPath));
        Toast.makeText(this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decodes the source to 16-bit PCM and keeps the frames between the marks. A mark becomes a
     * byte position in the decoded stream (time x sample rate x frame size); the extractor's sample
     * times are not used.
     */
    private byte[] decodeRange(String path, long startMs, long endMs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            // The loop stops at the first track whose MIME type begins with audio/ and selects
            // only that track, so readSampleData returns only its samples.
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + path);
            }
            // Sets sampleRate and channelCount from the track before any output, so the byte
            // positions below have values to work with.
            readPcmFormat(format);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();

            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long decoded = 0;
            boolean inputDone = false;
            // Feeds and drains in one loop: each pass offers one input sample if a buffer is free,
            // then takes one output buffer, and neither wait blocks longer than TIMEOUT_US.
            while (true) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(buffer(decoder, true, in, null), 0);
                        // readSampleData returns a negative size after the last sample; an empty
                        // buffer flagged end of stream is then queued so the decoder drains.
                        inputDone = size < 0;
                        decoder.queueInputBuffer(in, 0, inputDone ? 0 : size, 0,
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // Other negative results, such as try again later, fall through and the loop
                // repeats.
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    readPcmFormat(decoder.getOutputFormat());
                } else if (out >= 0) {
                    // Computed per buffer because a format change may alter rate or channels.
                    // Example: 44100 Hz stereo gives frameSize 4, and a 1500 ms start gives
                    // 1500*44100/1000 = 66150 frames, so startByte is 264600; dividing before
                    // multiplying by frameSize keeps the position on a frame boundary.
                    int frameSize = 2 * channelCount;
                    long startByte = startMs * sampleRate / 1000 * frameSize;
                    long endByte = endMs * sampleRate / 1000 * frameSize;
                    ByteBuffer buf = buffer(decoder, false, out, info);
                    // decoded counts the PCM bytes before this buffer, so the buffer covers
                    // decoded to decoded + size. Example: decoded 262144, size 4096, startByte
                    // 264600 gives from 264600 and to 266240, so 2456 bytes are skipped and 1640
                    // kept.
                    long from = Math.max(decoded, startByte), to = Math.min(decoded + info.size, endByte);
                    if (to > from) {
                        byte[] chunk = new byte[(int) (to - from)];
                        buf.position(buf.position() + (int) (from - decoded));
                        buf.get(chunk);
                        pcm.write(chunk, 0, chunk.length);
                    }
                    decoded += info.size;
                    decoder.releaseOutputBuffer(out, false);
                    // Stops once the end mark is reached, so the rest of the file is not decoded;
                    // end of stream stops it earlier when the mark lies beyond the audio.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || decoded >= endByte) {
                        return pcm.toByteArray();
                    }
                }
            }
        } finally {
            // decoder is still null if setup failed before it was created; the extractor is
            // released in every case.
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            extractor.release();
        }
    }

    /** A decoder may report its own rate and channels before its first output; else the track's hold. */
    private void readPcmFormat(MediaFormat format) {
        // A missing key keeps the old value, which is 0 until the first format sets it.
        sampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : sampleRate;
        channelCount = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : channelCount;
    }

    /** Encodes the PCM frames to AAC and writes them into an MPEG-4 file. */
    private boolean encodeToM4a(byte[] pcm, String outPath) throws IOException {
        // Uses the rate and channels that decodeRange last set, so the PCM is encoded at the rate
        // it was decoded at.
        MediaFormat format = MediaFormat.createAudioFormat(AAC_MIME, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        MediaCodec encoder = MediaCodec.createEncoderByType(AAC_MIME);
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int frameSize = 2 * channelCount;
        int track = -1;
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int offset = 0;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buf = buffer(encoder, true, in, null);
                        // Only whole frames are copied: with 4097 bytes free and frameSize 4, 4096
                        // go in; the last buffer takes what remains of pcm.
                        int size = Math.min(pcm.length - offset, buf.remaining() / frameSize * frameSize);
                        buf.put(pcm, offset, size);
                        // Time of this chunk's first frame: byte offset 8192 with frameSize 4 is
                        // 2048 frames, and at 44100 Hz that is 2048*1000000/44100 = 46439 us.
                        long timeUs = (offset / frameSize) * 1000000L / sampleRate;
                        offset += size;
                        // End of stream travels on the buffer that carries the last bytes; pcm is
                        // non-empty here, as saveRingtone checks before calling.
                        inputDone = offset >= pcm.length;
                        encoder.queueInputBuffer(in, 0, size, timeUs,
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                }
                int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The muxer can start only after the encoder reports its output format, which goes
                // to addTrack; until then track stays -1.
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    ByteBuffer buf = buffer(encoder, false, out, info);
                    // Codec config buffers are skipped because the muxer gets that data through
                    // the format given to addTrack; nothing is written before the track exists.
                    if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(track, buf, info);
                    }
                    encoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // stop is called only on a started muxer; if no format came, the method returns false
            // and onSaved deletes the file.
            if (track >= 0) {
                muxer.stop();
            }
            return track >= 0;
        } finally {
            encoder.stop();
            encoder.release();
            muxer.release();
        }
    }

    /**
     * A codec buffer through the API the device has (getInputBuffer needs API 21, the manifest
     * allows 19). Input buffers come cleared; output buffers hold just the bytes info describes.
     */
    @SuppressWarnings("deprecation")
    private static ByteBuffer buffer(MediaCodec codec, boolean input, int index, MediaCodec.BufferInfo info) {
        ByteBuffer buf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? (input ? codec.getInputBuffer(index) : codec.getOutputBuffer(index))
                : (input ? codec.getInputBuffers()[index] : codec.getOutputBuffers()[index]);
        if (input) {
            // clear sets the position to 0 and the limit to the capacity, so the whole buffer is
            // free for writing.
            buf.clear();
        } else {
            // The limit is set before the position, so the new position is never beyond the limit,
            // which would throw.
            buf.limit(info.offset + info.size);
            buf.position(info.offset);
        }
        return buf;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the preview and its watcher.
        stopPlaying();
    }

    @Override
    protected void onDestroy() {
        stopPlaying();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (afterSaveActionDialog != null) {
            afterSaveActionDialog.dismiss();
        }
        super.onDestroy();
    }
}
