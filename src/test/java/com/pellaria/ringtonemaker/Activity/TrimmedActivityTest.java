/*
 * Robolectric tests for the screen that lists saved cuts, driven only by clicks on its views and
 * dialogs. Each test writes files with cut, which also registers a duration with the shadow
 * metadata retriever. It then builds the screen with open, which first sets the phone's network,
 * card and permissions. rows reads the laid-out list back as "title duration" strings, so one
 * assertion covers content and order. Where a click posts work, the main looper is idled before
 * the checks.
 */
package com.pellaria.ringtonemaker.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** My ringtone: the saved cuts of RingtoneMaker/audio with their lengths; delete removes the file. */
@RunWith(RobolectricTestRunner.class)
public class TrimmedActivityTest {
    /**
     * Used to build the DataSource keys, from Uri.parse of the file path, under which the shadow
     * retriever and player hold their data.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A file in the cuts folder; a null length gives a file that is not a sound. */
    private File cut(String name, String durationMs, int bytes) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/audio");
        // The result of mkdirs is ignored, because on a second call in the same test the folder
        // already exists.
        dir.mkdirs();
        File f = new File(dir, name);
        // The file is all zero bytes, so its size is exactly the byte count; the size-sort test
        // relies on 3000 versus 1000.
        Files.write(f.toPath(), new byte[bytes]);
        if (durationMs != null) {
            // Only files given a duration get metadata; a file written with null has none, and the
            // second test expects such a file to be missing from the list.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(f.getPath())),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        return f;
    }

    /**
     * Phone state is set before setup() runs create and resume, so the screen sees it from its
     * first lifecycle call; calling open again, as the sort test does, sets the same state again.
     */
    private static TrimmedActivity open(Intent intent) {
        TestPhone.offline();
        TestPhone.mountCard();
        TestPhone.grantStorage();
        return Robolectric.buildActivity(TrimmedActivity.class, intent).setup().get();
    }

    /**
     * Reads only attached children, so only rows that are laid out; the few rows these tests
     * create all fit. For example, a file "a tone.m4a" with 30500 ms reads "a tone.m4a 0:30".
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txtTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtDuration)).getText());
        }
        return rows;
    }

    @Test
    public void listsSavedCutsAndDeleteRemovesTheFile() throws Exception {
        // 61000 ms must show as 1:01 and 30500 ms as 0:30, so the seconds are cut off, not
        // rounded. The b file is written first yet is listed second, so the order comes from the
        // screen's default name sort, not from creation order.
        File b = cut("b tone.m4a", "61000", 100);
        cut("a tone.m4a", "30500", 100);
        TrimmedActivity screen = open(null);
        RecyclerView list = screen.findViewById(R.id.rvTrimedMusic);
        assertEquals("[a tone.m4a 0:30, b tone.m4a 1:01]", rows(list).toString());

        // Child 1 is b tone after the name sort; its settings icon opens the options dialog, whose
        // delete row opens a confirming AlertDialog.
        list.getChildAt(1).findViewById(R.id.imgSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearDeleteRingtone).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work, so the file deletion and the list refresh are done before the
        // assertions.
        shadowOf(getMainLooper()).idle();
        assertFalse(b.exists());
        assertEquals("[a tone.m4a 0:30]", rows(list).toString());
    }

    @Test
    public void aFileThatIsNotASoundIsLeftOutAndSizeSortsSmallFirst() throws Exception {
        // Names sort a before b but sizes are 3000 against 1000, so the two orders differ and the
        // test can tell them apart.
        cut("a big.m4a", "1000", 3000);
        cut("b small.m4a", "1000", 1000);
        cut("notes.txt", null, 2000);
        TrimmedActivity screen = open(null);
        // notes.txt is 2000 bytes and has no duration, and it must not appear among the rows.
        assertEquals("[a big.m4a 0:01, b small.m4a 0:01]", rows(screen.findViewById(R.id.rvTrimedMusic)).toString());

        screen.findViewById(R.id.imgSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        // Before any choice the dialog marks the order the list is in: name, A to Z.
        assertEquals(R.drawable.ic_check_sort_true,
                shadowOf(((ImageView) sort.findViewById(R.id.checkSortByNameAsse)).getDrawable()).getCreatedFromResId());
        // Choosing size, smallest first, starts a new TrimmedActivity, so the sorted list is read
        // from that new screen, not from the old one.
        sort.findViewById(R.id.linearSortBySizeAsse).performClick();
        TrimmedActivity sorted = open(shadowOf(screen).getNextStartedActivity());
        assertEquals("[b small.m4a 0:01, a big.m4a 0:01]", rows(sorted.findViewById(R.id.rvTrimedMusic)).toString());
    }

    @Test
    public void previewsReleaseTheirPlayersAndDetailsNeedNoContactsPermission() throws Exception {
        File tone = cut("a tone.m4a", "30500", 100);
        TrimmedActivity screen = open(null);
        // READ_CONTACTS is denied after open granted it, so the info dialog opened at the end must
        // work without it.
        shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        RecyclerView list = screen.findViewById(R.id.rvTrimedMusic);
        // No media info is registered for the file yet, so the player cannot play it and the
        // screen shows the cut_cannot_play toast.
        list.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.cut_cannot_play), ShadowToast.getTextOfLatestToast());

        // MediaInfo(30500, 0) gives the file a 30500 ms duration and no preparation delay, so the
        // following previews can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(tone.getPath())), new ShadowMediaPlayer.MediaInfo(30500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every player created from here on, so the checks below cover
        // players from all earlier previews too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // From a row tap and from the options' Play: pause, resume, pause and close; the next
        // preview's first tap pauses it.
        for (int from = 0; from < 4; from++) {
            if (from < 2) {
                list.getChildAt(0).performClick();
            } else {
                list.getChildAt(0).findViewById(R.id.imgSetting).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.linearPlayRingtone).performClick();
            }
            Dialog preview = ShadowDialog.getLatestDialog();
            for (int tap = 0; tap < (from % 2 == 0 ? 3 : 1); tap++) {
                preview.findViewById(R.id.imgPlayPuse).performClick();
            }
            // Counts across all collected players, so a player left running by any earlier pass
            // also fails here, not only the current one.
            assertEquals(0, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count());
            preview.findViewById(R.id.txtCancle).performClick();
            shadowOf(getMainLooper()).idle();
        }
        // After four previews closed with Cancel, every created player must be in END, the state a
        // released player is in.
        assertEquals(players.size(), players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.END).count());

        list.getChildAt(0).findViewById(R.id.imgSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearInfoRingtone).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // The path shown must equal the file's path exactly as cut wrote it.
        assertEquals(tone.getPath(), ((TextView) info.findViewById(R.id.txtFilePath)).getText().toString());
    }
}
