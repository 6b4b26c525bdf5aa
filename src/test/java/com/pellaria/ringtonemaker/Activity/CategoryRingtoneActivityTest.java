/*
 * Robolectric tests of the category screen. With storage granted it builds five tabs, each listing
 * only its own kind of sound from the fake media tables and the app's cut folder. Without the
 * grant only a permission panel shows until the request result arrives. A card that is not mounted
 * writable brings an alert whose button ends the screen. The selected tab is kept under
 * "currentTab" through Preferenc and comes back on the next open.
 */
package com.pellaria.ringtonemaker.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.TestPhone;
import com.pellaria.ringtonemaker.Utils.Preferenc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryRingtoneActivityTest {

    @Before
    public void setUp() throws Exception {
        // The card is mounted for every test; the failure test then overrides the storage state
        // per case to reach the alert.
        TestPhone.mountCard();
        // Offline: ShowADS draws its turn from ad settings only a connected splash fetched.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestPhone.installProviders();
        // One row of each kind, in both tables, so each tab must pick its own kind.
        TestPhone.addAudio(true, "Bell", "/system/media/audio/ringtones/Bell.ogg", 3000, true, false, false, false);
        TestPhone.addAudio(true, "Wake", "/system/media/audio/alarms/Wake.ogg", 4000, false, true, false, false);
        TestPhone.addAudio(true, "Ping", "/system/media/audio/notifications/Ping.ogg", 1000, false, false, true, false);
        // Song is the only music row and Chime the only ringtone in the table chosen by a false
        // first argument; the Ringtones tab must list Bell and Chime together, so it reads both
        // tables.
        TestPhone.addAudio(false, "Song", "/sdcard/Music/Song.mp3", 180000, false, false, false, true);
        TestPhone.addAudio(false, "Chime", "/sdcard/Ringtones/Chime.mp3", 2000, true, false, false, false);
        // The My Ringtone tab lists files from this folder; mine.m4a holds a single byte, and its
        // 5000 ms duration comes from the retriever shadow keyed on its path.
        File cuts = new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/audio");
        cuts.mkdirs();
        File cut = new File(cuts, "mine.m4a");
        Files.write(cut.toPath(), new byte[]{1});
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(cut.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
    }

    /**
     * setup() runs the activity through create, start, resume and visible; draining the main
     * looper afterwards lets any posted list loading finish before the caller reads views.
     */
    private static CategoryRingtoneActivity open() {
        CategoryRingtoneActivity a = Robolectric.buildActivity(CategoryRingtoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The titles the list shows, read from its laid-out rows. */
    static List<String> rows(CategoryRingtoneActivity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // RecyclerView only makes view holders during layout, so the list is measured and laid out
        // at 480 by 4000 pixels, tall enough for every row of these small lists. Without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        // Each adapter position needs a bound holder after that layout; a row that did not fit in
        // 4000 pixels would give a null holder and throw here.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtTitle))
                    .getText().toString());
        }
        return titles;
    }

    /**
     * The toolbar title follows the selected tab, so it shows which page the screen believes is
     * current.
     */
    private static String title(CategoryRingtoneActivity a) {
        return ((TextView) a.findViewById(R.id.txtToolBar)).getText().toString();
    }

    @Test
    public void fiveTabsListTheirSourcesAndTheStoredTabComesBack() {
        TestPhone.grantStorage();
        // Tab 2 is stored before the screen opens, so the pager must start on it and the toolbar
        // must read its title.
        new Preferenc(RuntimeEnvironment.getApplication()).putInt("currentTab", 2);
        CategoryRingtoneActivity a = open();

        TabLayout tabs = a.findViewById(R.id.tabs);
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(5, tabs.getTabCount());
        assertEquals(View.GONE, a.findViewById(R.id.permission_message_layout).getVisibility());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Alaram Sound", title(a));
        assertEquals(Arrays.asList("Song"), rows(a, R.id.recycler_view));
        assertEquals(Arrays.asList("Bell", "Chime"), rows(a, R.id.rvRingTone));
        assertEquals(Arrays.asList("Wake"), rows(a, R.id.rvAlaramList));
        assertEquals(Arrays.asList("Ping"), rows(a, R.id.rvNotification));
        assertEquals(Arrays.asList("mine.m4a"), rows(a, R.id.rvTrimedMusic));

        String[] titles = {"Music", "RingTone", "Alaram Sound", "Notification Sound", "My Ringtone"};
        // The tab strip is the TabLayout's first child and its children are the tab views. They
        // are clicked in the order 3, 0, 1, 4, so every click changes the tab, and the last
        // choice, 4, differs from the stored start, 2.
        for (int i : new int[]{3, 0, 1, 4}) {
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], title(a));
            // Each click is written to currentTab at once, before any reopening.
            assertEquals(i, new Preferenc(a).getInt("currentTab", -1));
        }
        // The next visit opens on the tab chosen last.
        assertEquals(4, ((ViewPager) open().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void withoutStoragePermissionOnlyThePanelShowsUntilGranted() {
        // No grantStorage call here, so the permission panel shows and no tabs are built.
        CategoryRingtoneActivity a = open();
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, a.findViewById(R.id.permission_message_layout).getVisibility());
        assertEquals(0, tabs.getTabCount());

        a.findViewById(R.id.button_allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The Allow button requests only READ_EXTERNAL_STORAGE, with request code 45.
        assertEquals(45, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        TestPhone.grantStorage();
        // The result is delivered by hand after granting through TestPhone; the tabs must appear
        // and the panel hide without reopening the screen.
        a.onRequestPermissionsResult(45, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, tabs.getTabCount());
        assertEquals(View.GONE, a.findViewById(R.id.permission_message_layout).getVisibility());
        assertEquals(Arrays.asList("Bell", "Chime"), rows(a, R.id.rvRingTone));
    }

    @Test
    public void aCardThatIsNotWritableGivesTheFailureAlert() {
        TestPhone.grantStorage();
        // Each case pairs a storage state with the name of the string resource its message must
        // match; that name serves as the assertion message.
        String[][] cases = {{Environment.MEDIA_MOUNTED_READ_ONLY, "sdcard_readonly"},
                {Environment.MEDIA_SHARED, "sdcard_shared"}, {Environment.MEDIA_REMOVED, "no_sdcard"}};
        int[] messages = {R.string.sdcard_readonly, R.string.sdcard_shared, R.string.no_sdcard};
        for (int i = 0; i < cases.length; i++) {
            ShadowEnvironment.setExternalStorageState(cases[i][0]);
            CategoryRingtoneActivity a = open();
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(cases[i][1], a.getString(messages[i]), shadowOf(alert).getMessage().toString());
            // No tabs view exists, so the tabbed layout is never built when the card is not
            // writable.
            assertEquals(null, a.findViewById(R.id.tabs));
            // Dialog button clicks are handled through a posted message, so the looper is drained
            // before checking that the screen is finishing.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        }
    }
}
