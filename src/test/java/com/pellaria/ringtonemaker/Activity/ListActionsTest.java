/*
 * Robolectric tests of the per-row actions on the category screen, which opens on the Ringtones
 * tab through the stored currentTab 1. Setup fills the fake media store with three ringtones whose
 * name order and byte sizes differ, a music track, one alarm and one notification, and writes two
 * cuts into the cut folder. Tests drive each row's options dialog and the screen's search and sort
 * controls, then check list contents, files on disk, system sound settings, started intents,
 * toasts and the state of every media player created. Rows are laid out through
 * CategoryRingtoneActivityTest.rows before view holders are read.
 */
package com.pellaria.ringtonemaker.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.TestPhone;
import com.pellaria.ringtonemaker.Utils.Preferenc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.pellaria.ringtonemaker.Activity.CategoryRingtoneActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The per-row actions, on the Ringtones tab (as every media-store tab) and where My cuts differs. */
@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Files kept from setup so tests can check them on disk: bravo is the middle ringtone by name,
     * bright the first cut, wake and ping the alarm and notification.
     */
    private File bravo, bright, wake, ping;
    private long bravoId, songId;
    /** The media lists of the five tabs: Music, Ringtones, Alarms, Notifications, My cuts. */
    private static final int[] LISTS = {R.id.recycler_view, R.id.rvRingTone, R.id.rvAlaramList, R.id.rvNotification, R.id.rvTrimedMusic};

    @Before
    public void setUp() throws Exception {
        TestPhone.mountCard();
        TestPhone.grantStorage();
        TestPhone.installProviders();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Names and sizes run in different orders, so each sort order is told apart.
        File tones = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        tones.mkdirs();
        String[] names = {"Alpha", "Bravo", "Charlie"};
        // Sizes are 3000, 1000 and 2000 bytes for Alpha, Bravo and Charlie, so size ascending
        // gives Bravo, Charlie, Alpha, unlike either name order.
        int[] sizes = {3000, 1000, 2000};
        for (int i = 0; i < 3; i++) {
            File f = new File(tones, names[i] + ".ogg");
            Files.write(f.toPath(), new byte[sizes[i]]);
            long id = TestPhone.addAudio(true, names[i], f.getPath(), 10000, true, false, false, false);
            // Bravo, index 1, is kept because the preview, set, contact, details and delete checks
            // act on row 1 of the Ringtones list.
            if (i == 1) {
                bravo = f;
                bravoId = id;
            }
        }
        songId = TestPhone.addAudio(false, "Song", "/sdcard/Music/Song.mp3", 180000, false, false, false, true);
        wake = new File(tones, "Wake.ogg");
        ping = new File(tones, "Ping.ogg");
        // Wake and Ping get real files so the delete test can see them removed from disk.
        for (File f : new File[]{wake, ping}) {
            Files.write(f.toPath(), new byte[10]);
        }
        TestPhone.addAudio(true, "Wake", wake.getPath(), 10000, false, true, false, false);
        TestPhone.addAudio(true, "Ping", ping.getPath(), 10000, false, false, true, false);
        File cuts = new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/audio");
        cuts.mkdirs();
        for (String name : new String[]{"bright.m4a", "dark.m4a"}) {
            File f = new File(cuts, name);
            Files.write(f.toPath(), new byte[]{1});
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getPath()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
            // Keeps only the first cut written, bright.m4a; later rounds leave it unchanged.
            bright = bright == null ? f : bright;
        }
        // Every test opens on tab 1, Ringtones, unless it passes a different intent.
        new Preferenc(app).putInt("currentTab", 1);
    }

    private CategoryRingtoneActivity open(Intent intent) {
        CategoryRingtoneActivity a = Robolectric.buildActivity(CategoryRingtoneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Calls rows only for its measure and layout, so the view holder at the position exists
     * afterwards.
     */
    private static View row(CategoryRingtoneActivity a, int listId, int position) {
        rows(a, listId);
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's options menu and taps one option. */
    private static void option(CategoryRingtoneActivity a, int listId, int position, int optionId) {
        row(a, listId, position).findViewById(R.id.imgSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the latest alert; its answer arrives through the main looper. */
    private static AlertDialog press(int which) {
        // The latest dialog must be an AlertDialog, or the cast throws; button clicks are handled
        // through a posted message, hence the idle.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return alert;
    }

    /** Clearing a search lists My cuts in folder order. */
    private static List<String> sorted(List<String> titles) {
        // Sorts in place, so pass only a list the caller owns, such as the fresh one rows returns.
        Collections.sort(titles);
        return titles;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Sets a column to null in every row of both media tables. */
    private void clear(String column) {
        // An update with no selection touches every row; the tests call this before opening the
        // screen, so the lists load the blanked column.
        ContentValues none = new ContentValues();
        none.putNull(column);
        for (Uri table : new Uri[]{MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) {
            app.getContentResolver().update(table, none, null, null);
        }
    }

    private static long count(List<ShadowMediaPlayer> players, ShadowMediaPlayer.State state) {
        return players.stream().filter(p -> p.getState() == state).count();
    }

    @Test
    public void searchNarrowsEveryListAndClearingRestoresThem() {
        CategoryRingtoneActivity a = open(null);
        a.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayoutTool).getVisibility());
        EditText search = a.findViewById(R.id.editSearch);
        List<String> tones = Arrays.asList("Alpha", "Bravo", "Charlie"), cuts = Arrays.asList("bright.m4a", "dark.m4a");

        search.setText("br");
        assertEquals(Arrays.asList("Bravo"), rows(a, R.id.rvRingTone));
        assertEquals(Arrays.asList("bright.m4a"), rows(a, R.id.rvTrimedMusic));
        // imgCancleSearch clears the query while the search bar stays open; imgCancleSearchtext
        // below also closes the bar and shows the normal toolbar.
        a.findViewById(R.id.imgCancleSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tones, rows(a, R.id.rvRingTone));
        assertEquals(cuts, sorted(rows(a, R.id.rvTrimedMusic)));

        // Upper-case "CHAR" still finds Charlie, so matching ignores case.
        search.setText("CHAR");
        assertEquals(Arrays.asList("Charlie"), rows(a, R.id.rvRingTone));
        a.findViewById(R.id.imgCancleSearchtext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.relativeLayoutTool).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayout).getVisibility());
        assertEquals(tones, rows(a, R.id.rvRingTone));
        assertEquals(cuts, sorted(rows(a, R.id.rvTrimedMusic)));
    }

    @Test
    public void eachSortChoiceIsKeptAndTheReopenedScreenIsInThatOrder() {
        // The four arrays are aligned by index: option, expected Ringtones order, and check mark
        // for that choice.
        int[] choices = {R.id.linearSortByNameAsse, R.id.linearSortByNameDess, R.id.linearSortBySizeAsse, R.id.linearSortBysizeDess};
        String[][] orders = {{"Alpha", "Bravo", "Charlie"}, {"Charlie", "Bravo", "Alpha"},
                {"Bravo", "Charlie", "Alpha"}, {"Alpha", "Charlie", "Bravo"}};
        int[] checks = {R.id.checkSortByNameAsse, R.id.checkSortByNameDess, R.id.checkSortBySizeAsse, R.id.checkSortBySizeDess};
        CategoryRingtoneActivity a = open(new Intent(app, CategoryRingtoneActivity.class));
        for (int i = 0; i < choices.length; i++) {
            a.findViewById(R.id.imgSort).performClick();
            Dialog sort = ShadowDialog.getLatestDialog();
            // The dialog marks the kept choice (name ascending, the lists' order, before any is made).
            ImageView mark = sort.findViewById(checks[Math.max(i - 1, 0)]);
            assertEquals(R.drawable.ic_check_sort_true, shadowOf(mark.getDrawable()).getCreatedFromResId());
            // A choice stores its index under "sorting" and restarts the screen: the activity
            // finishes and starts an intent equal to its own, which is then built to check the new
            // order.
            sort.findViewById(choices[i]).performClick();
            assertEquals(i, new Preferenc(a).getInt("sorting", -1));
            assertTrue(a.isFinishing());
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertTrue(a.getIntent().filterEquals(intent));
            a = open(intent);
            assertEquals(Arrays.asList(orders[i]), rows(a, R.id.rvRingTone));
        }
    }

    @Test
    public void previewPlaysPausesAndResumes() {
        // The preview plays through a Uri parsed from the plain path, so the player shadow is
        // keyed the same way; 10000 ms gives a seek bar max of 10, one step per second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(bravo.getPath())),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        CategoryRingtoneActivity a = open(null);
        row(a, R.id.rvRingTone, 1).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        SeekBar seek = preview.findViewById(R.id.seekBarPlaySong);
        assertEquals("Bravo", text(preview, R.id.txtTitle));
        assertEquals(10, seek.getMax());

        // The label counts the remaining seconds down while playing, and holds while paused.
        String[] remaining = {"0:07", "0:07", "0:05"};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                preview.findViewById(R.id.imgPlayPuse).performClick();
            }
            // idleFor advances the looper's clock and runs the posted updates due within that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 3000 : 2000));
            assertEquals(remaining[i] + "   /  0:10", text(preview, R.id.txtDuration));
        }
        preview.findViewById(R.id.txtCancle).performClick();
        assertFalse(preview.isShowing());
    }

    @Test
    public void everyListsPreviewsReleaseTheirPlayersAndRefuseASoundThatCannotPlay() {
        // With DURATION blanked and no player shadow yet knowing any of these paths, the first tap
        // on each list's row 0 must toast cut_cannot_play.
        clear(MediaStore.Audio.Media.DURATION);
        CategoryRingtoneActivity a = open(null);
        for (int list : LISTS) {
            // No sound is playable yet: the tap says so instead of failing.
            row(a, list, 0).performClick();
            assertEquals(app.getString(R.string.cut_cannot_play), ShadowToast.getTextOfLatestToast());
        }
        // Row 0 of each list: Song, Alpha, Wake, Ping and bright.m4a; each now gets a 10 s player
        // entry keyed as the preview parses it.
        for (String path : new String[]{"/sdcard/Music/Song.mp3", new File(bravo.getParent(), "Alpha.ogg").getPath(),
                wake.getPath(), ping.getPath(), bright.getPath()}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // From a row tap and from the options' Play: pause, resume, pause and close; the next
        // preview's first tap pauses it.
        for (int list : LISTS) {
            // Rounds 0 and 1 open from a row tap, 2 and 3 from the Play option; even rounds tap
            // three times (pause, resume, pause) and odd rounds once, so no player is left
            // started.
            for (int from = 0; from < 4; from++) {
                if (from < 2) {
                    row(a, list, 0).performClick();
                } else {
                    option(a, list, 0, R.id.linearPlayRingtone);
                }
                Dialog preview = ShadowDialog.getLatestDialog();
                for (int tap = 0; tap < (from % 2 == 0 ? 3 : 1); tap++) {
                    preview.findViewById(R.id.imgPlayPuse).performClick();
                }
                assertEquals(0, count(players, ShadowMediaPlayer.State.STARTED));
                preview.findViewById(R.id.txtCancle).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // After every preview closes, each player created must have reached END.
        assertEquals(players.size(), count(players, ShadowMediaPlayer.State.END));
    }

    @Test
    public void detailsShowOnEveryListWithoutContactsPermission() {
        // Details must open with READ_CONTACTS denied on every list.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        CategoryRingtoneActivity a = open(null);
        for (int list : LISTS) {
            option(a, list, 0, R.id.linearInfoRingtone);
            Dialog info = ShadowDialog.getLatestDialog();
            assertTrue(info.isShowing());
            assertEquals(rows(a, list).get(0), text(info, R.id.txtTitle));
        }
    }

    @Test
    public void deleteOnMusicAlarmsAndNotificationsRemovesTheSoundForGood() {
        // Sounds without an artist, as the media store may hold them.
        clear(MediaStore.Audio.Media.ARTIST);
        CategoryRingtoneActivity a = open(null);
        for (int list : new int[]{R.id.recycler_view, R.id.rvAlaramList, R.id.rvNotification}) {
            option(a, list, 0, R.id.linearDeleteRingtone);
            // Confirming the alert removes the row from the list at once.
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(Collections.emptyList(), rows(a, list));
        }
        // Wake and Ping are gone from disk; Song's path never existed, so only the lists and the
        // reopened screen show its removal.
        assertFalse(wake.exists() || ping.exists());
        // Reopening reads the store again, so the rows must be gone there too, not only from the
        // adapters.
        a = open(null);
        for (int list : new int[]{R.id.recycler_view, R.id.rvAlaramList, R.id.rvNotification}) {
            assertEquals(Collections.emptyList(), rows(a, list));
        }
    }

    @Test
    public void setActionsWriteTheSettingOnlyWhenAllowed() {
        // A stored rate of 1 keeps the rate alert away; the last test shows it appears otherwise.
        new Preferenc(app).putInt("rate", 1);
        CategoryRingtoneActivity a = open(null);
        // Bravo was added to the internal table, so the setting must hold the internal media URI
        // with its row id.
        Uri bravoUri = Uri.parse("content://media/internal/audio/media/" + bravoId);
        int[] options = {R.id.linearSetRingtone, R.id.linearNotificationRingtone, R.id.linearAlaramRingtone};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] toasts = {"set ringtone successfully !!", "set notification successfully !!", "set alaram successfully !!"};
        for (int i = 0; i < 3; i++) {
            option(a, R.id.rvRingTone, 1, options[i]);
            assertEquals(bravoUri, RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        // Without the write-settings grant nothing changes and the user is sent to grant it.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, null);
        // MODE_ERRORED for WRITE_SETTINGS makes the system report that this app may not write
        // settings.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Row 0, Alpha, is used now; the ringtone setting was cleared just before, so a null value
        // proves nothing was written.
        option(a, R.id.rvRingTone, 0, R.id.linearSetRingtone);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.write_setting_text), shadowOf(ask).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent grant = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // The grant screen is opened for this package only.
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
    }

    @Test
    public void contactDetailsAndDeleteActOnTheRow() {
        CategoryRingtoneActivity a = open(null);
        // For a media-store sound the contact picker gets the content URI, while a cut passes its
        // plain file path.
        option(a, R.id.rvRingTone, 1, R.id.linearContactRingtone);
        Intent contacts = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("content://media/internal/audio/media/" + bravoId, contacts.getStringExtra(Constants.FILE_NAME));

        option(a, R.id.rvRingTone, 1, R.id.linearInfoRingtone);
        Dialog info = ShadowDialog.getLatestDialog();
        // 0:10 is the 10000 ms duration as minutes and seconds; the file type comes from the
        // path's extension, and artist and album from the row addAudio wrote.
        assertEquals(Arrays.asList("Bravo", "Artist Bravo", "Album Bravo", "0:10", ".ogg", bravo.getPath()),
                Arrays.asList(text(info, R.id.txtTitle), text(info, R.id.txtArtist), text(info, R.id.txtAlbum),
                        text(info, R.id.txtDuration), text(info, R.id.txtFileType), text(info, R.id.txtFilePath)));

        option(a, R.id.rvRingTone, 1, R.id.linearDeleteRingtone);
        // press returns the alert it used, whose title is checked after the click.
        assertEquals(app.getString(R.string.delete_ringtone),
                shadowOf(press(AlertDialog.BUTTON_POSITIVE)).getTitle().toString());
        assertEquals(Arrays.asList("Alpha", "Charlie"), rows(a, R.id.rvRingTone));
        assertFalse(bravo.exists());
        // A fresh screen reads the store again and still lacks Bravo.
        assertEquals(Arrays.asList("Alpha", "Charlie"), rows(open(null), R.id.rvRingTone));
    }

    @Test
    public void myCutsUsesTheFilePathAndDeleteRemovesTheFile() {
        new Preferenc(app).putInt("rate", 1);
        CategoryRingtoneActivity a = open(null);
        option(a, R.id.rvTrimedMusic, 0, R.id.linearSetRingtone);
        // For a cut the setting holds the file path parsed as a Uri, not a media-store URI.
        assertEquals(Uri.parse(bright.getPath()), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        option(a, R.id.rvTrimedMusic, 0, R.id.linearContactRingtone);
        assertEquals(bright.getPath(), shadowOf(a).getNextStartedActivity().getStringExtra(Constants.FILE_NAME));

        option(a, R.id.rvTrimedMusic, 0, R.id.linearDeleteRingtone);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(bright.exists());
        assertEquals(Arrays.asList("dark.m4a"), rows(a, R.id.rvTrimedMusic));
        // A search and its clearing bring back only what is still there.
        ((EditText) a.findViewById(R.id.editSearch)).setText("r");
        a.findViewById(R.id.imgCancleSearch).performClick();
        assertEquals(Arrays.asList("dark.m4a"), rows(a, R.id.rvTrimedMusic));
    }

    @Test
    public void rateItAfterASetActionIsRecordedAndNotAskedAgain() {
        CategoryRingtoneActivity a = open(null);
        // No rate is stored here, so the first set action is followed by the rate alert.
        option(a, R.id.recycler_view, 0, R.id.linearSetRingtone);
        assertEquals(Uri.parse("content://media/external/audio/media/" + songId),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, new Preferenc(app).getInt("rate", 0));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());

        // With rate now 1, a second set action shows no alert.
        option(a, R.id.recycler_view, 0, R.id.linearNotificationRingtone);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
