/*
 * Robolectric tests of the cut editor, reached as a user would from the My ringtone list. Two 4 s
 * saved cuts are faked in the cut folder with retriever, player and extractor shadows. Saving a
 * range must write exactly those PCM bytes to a file named after the entered name in the same
 * folder and open the after-save dialog. The tests also check that the dialog's set-ringtone
 * action writes the system setting, that every player ends however the dialog closes, and that a
 * blank name or a reversed range writes no file.
 */
package com.pellaria.ringtonemaker.Activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellaria.ringtonemaker.Dialog.AfterSaveActionDialog;
import com.pellaria.ringtonemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CutRingtoneActivityTest {

    /** 4 s of 16-bit mono PCM at 8000 Hz: one second is 16000 bytes. */
    private static final int RATE = 8000, BYTES_PER_SECOND = RATE * 2;
    private final byte[] pcm = new byte[4 * BYTES_PER_SECOND];
    private Application app;
    private File folder;
    private String rowTitle;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An offline phone: the lists then show no ads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // All three permissions are granted up front, so no screen on the way to the editor stops
        // for a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        for (int i = 0; i < pcm.length; i++) {
            // The bytes change along the array, so a slice taken from a wrong offset would not
            // compare equal to the expected range.
            pcm[i] = (byte) (i * 7 + i / 251);
        }
        // Two saved cuts in the folder My ringtone lists, each a 4 s track as a phone reports it.
        folder = new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/audio");
        folder.mkdirs();
        for (String name : new String[]{"alpha.m4a", "beta.m4a"}) {
            String path = new File(folder, name).getPath();
            Files.write(new File(path).toPath(), new byte[]{1});
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
            // Each file is known to three shadows: the retriever gives the list its 4000 ms
            // duration, the player lets it play, and the extractor hands the editor one mono 8000
            // Hz track whose sample data is the pcm array.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                    MediaFormat.createAudioFormat("audio/mp4a-latm", RATE, 1), pcm);
        }
    }

    /** My ringtone -> the second row's options -> Cut, as the user taps it. */
    private CutRingtoneActivity openEditorOnSecondRow() {
        // Opens My ringtone, reads row 1's title, then taps that row's options and the Cut option.
        // Robolectric does not launch the started intent, so it is checked to target the editor
        // and then used to build it.
        TrimmedActivity trimmed = Robolectric.buildActivity(TrimmedActivity.class).setup().get();
        RecyclerView list = trimmed.findViewById(R.id.rvTrimedMusic);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        rowTitle = ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
        row.findViewById(R.id.imgSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearCutRingtone).performClick();
        Intent intent = shadowOf(trimmed).getNextStartedActivity();
        assertEquals(CutRingtoneActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CutRingtoneActivity.class, intent).setup().get();
    }

    /**
     * Seek bar progress is in milliseconds: 1000 and 3000 select the second and third seconds of
     * the track.
     */
    private void mark(CutRingtoneActivity editor, String name, int startMs, int endMs) {
        ((EditText) editor.findViewById(R.id.editRingtoneName)).setText(name);
        ((SeekBar) editor.findViewById(R.id.seekBarStart)).setProgress(startMs);
        ((SeekBar) editor.findViewById(R.id.seekBarEnd)).setProgress(endMs);
        editor.findViewById(R.id.btnSaveRingtone).performClick();
    }

    /** Saves 1 s to 3 s as "my cut" and returns the after-save dialog. */
    private Dialog saveCut(CutRingtoneActivity editor) throws Exception {
        // The saved file is played from the after-save dialog, so the player shadow gets a 2000 ms
        // entry for its path before the file exists.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(folder, "my cut.m4a").getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The last dialog before saving is kept, because the options dialog still counts as
        // latest; the loop waits for a different one.
        Dialog before = ShadowDialog.getLatestDialog();
        mark(editor, "my cut", 1000, 3000);
        // The cut runs on a worker thread and reports back on the main looper.
        Dialog dialog = before;
        // Polls for up to 10 s, draining the main looper and sleeping 20 ms each round, until a
        // new dialog that is an AfterSaveActionDialog appears; if none does, the assertion below
        // fails.
        for (long end = System.currentTimeMillis() + 10000; (dialog == before || !(dialog instanceof AfterSaveActionDialog))
                && System.currentTimeMillis() < end; dialog = ShadowDialog.getLatestDialog()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("after-save dialog opens", dialog instanceof AfterSaveActionDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void cutFromListSavesSelectedFramesAndSetsRingtone() throws Exception {
        CutRingtoneActivity editor = openEditorOnSecondRow();
        // The editor shows the title of the row it was opened from.
        assertEquals(rowTitle, ((TextView) editor.findViewById(R.id.txtCutTitle)).getText().toString());

        File saved = new File(folder, "my cut.m4a");
        Dialog dialog = saveCut(editor);
        // 1 s to 3 s is bytes 16000 to 48000 of the 64000-byte source, and the saved file must
        // equal exactly that slice.
        assertArrayEquals(Arrays.copyOfRange(pcm, BYTES_PER_SECOND, 3 * BYTES_PER_SECOND),
                Files.readAllBytes(saved.toPath()));

        dialog.findViewById(R.id.imgSetRingtone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Set ringtone stores the saved file's path itself as the system RINGTONE value, and the
        // default ringtone URI has that path.
        assertEquals(saved.getPath(), Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(saved.getPath(), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).getPath());
    }

    @Test
    public void theAfterSaveDialogReleasesItsPlayersHoweverItCloses() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created after this line is recorded, including any the editor makes, so the
        // final check covers them all.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        CutRingtoneActivity editor = openEditorOnSecondRow();
        // Two saves in the same editor: the first dialog closes through set ringtone, the second
        // through back.
        for (int close = 0; close < 2; close++) {
            Dialog dialog = saveCut(editor);
            // Play, stop and play again, then leave by an action or by back.
            for (int tap = 0; tap < 3; tap++) {
                // Three taps on the play control: play, stop and play again, so a player is
                // running when the dialog closes.
                dialog.findViewById(R.id.imgPlaySong).performClick();
            }
            if (close == 0) {
                dialog.findViewById(R.id.imgSetRingtone).performClick();
            } else {
                dialog.onBackPressed();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Every recorded player must be in END, that is released, whichever way its dialog closed.
        assertEquals(players.size(), players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.END).count());
    }

    @Test
    public void emptyNameOrEndBeforeStartWritesNothing() throws Exception {
        CutRingtoneActivity editor = openEditorOnSecondRow();
        // A name made only of spaces is refused as empty, and a start after the end as a bad
        // range; each shows its own toast.
        mark(editor, "  ", 1000, 3000);
        assertEquals(app.getString(R.string.cut_empty_name), ShadowToast.getTextOfLatestToast());
        mark(editor, "backwards", 3000, 1000);
        assertEquals(app.getString(R.string.cut_bad_range), ShadowToast.getTextOfLatestToast());
        // The wait and drain give a cut started by mistake on the worker thread time to write
        // before the folder is listed; only the two files from setup may remain.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        String[] files = folder.list();
        Arrays.sort(files);
        assertEquals("[alpha.m4a, beta.m4a]", Arrays.toString(files));
    }
}
