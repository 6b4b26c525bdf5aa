/*
 * Robolectric tests for SetttingRingtoneActivity. setUp registers three internal sounds as the
 * ringtone, notification and alarm defaults, plus one external song, each with MediaPlayer info so
 * previews can play. Index i of TYPES, SLOTS and TITLES ties a RingtoneManager type to its slot
 * button and its title view. The slot tests follow started intents by hand: a slot click starts
 * CategoryRingtoneActivity, firstRow returns the row listing Song Z, and tapAndLeave clicks a set
 * button, checks that its screen finishes, and returns the intent it started. That intent feeds a
 * new settings screen, or ContactListActivity for the contact slot.
 */
package com.pellaria.ringtonemaker.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.TestPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Tone settings: current defaults by name, one preview at a time, each slot set through the tabs. */
@RunWith(RobolectricTestRunner.class)
public class SetttingRingtoneActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private static final int[] TYPES = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
    private static final int[] SLOTS = {R.id.linearSetRingTone, R.id.linearSetNotification, R.id.linearSetAlaram};
    private static final int[] TITLES = {R.id.txtRingtone, R.id.txtNotification, R.id.txtAlaram};
    /**
     * URI of the external song. Every set action in these tests is expected to store it.
     */
    private Uri song;

    private Uri sound(boolean internal, String title) {
        // Internal sounds are stored under the internal audio URI and the song under the external
        // one, each lasting 5000 ms.
        long id = TestPhone.addAudio(internal, title, "/media/" + title + ".ogg", 5000, internal, false, false, !internal);
        Uri uri = ContentUris.withAppendedId(internal ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        // Registers a 5000 ms duration for this URI's data source, so the shadow player knows the
        // source when a preview prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return uri;
    }

    @Before
    public void setUp() {
        TestPhone.offline();
        TestPhone.mountCard();
        TestPhone.grantStorage();
        TestPhone.installProviders();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        String[] names = {"Ring A", "Note B", "Alarm C"};
        for (int i = 0; i < 3; i++) {
            RingtoneManager.setActualDefaultRingtoneUri(app, TYPES[i], sound(true, names[i]));
        }
        for (int stream : new int[]{AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM}) {
            audio.setStreamVolume(stream, 5, 0);
        }
        song = sound(false, "Song Z");
        // The static contact-mode flag is cleared so that no earlier flow leaves the screen in
        // contact mode.
        SetttingRingtoneActivity.isSettingContact = false;
    }

    private static String titles(Activity screen) {
        // Joins the three slot titles, each followed by a bar, for example "Ring A|Note B|Alarm
        // C|".
        String s = "";
        for (int id : TITLES) {
            s += ((TextView) screen.findViewById(id)).getText() + "|";
        }
        return s;
    }

    /** Follows the intent screen started into the tabs and returns the first row of the Music tab. */
    private static View firstRow(Activity from) {
        Intent tabs = shadowOf(from).getNextStartedActivity();
        assertEquals(CategoryRingtoneActivity.class.getName(), tabs.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CategoryRingtoneActivity.class, tabs).setup().get();
        // Runs pending main-thread work so the list has loaded and bound its rows before the first
        // row is read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.viewpager).findViewById(R.id.recycler_view);
        assertEquals("Song Z", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        return list.getChildAt(0);
    }

    private static Intent tapAndLeave(View done) {
        // The set button must be visible here. In contact mode it is GONE, as the contact test
        // checks.
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        // The button's context is the activity that hosts it, so its finishing state and started
        // intent can be read.
        Activity tabs = (Activity) done.getContext();
        assertTrue(tabs.isFinishing());
        return shadowOf(tabs).getNextStartedActivity();
    }

    @Test
    public void showsDefaultsAndPreviewsOneAtATime() {
        SetttingRingtoneActivity screen = Robolectric.buildActivity(SetttingRingtoneActivity.class).setup().get();
        assertEquals("Ring A|Note B|Alarm C|", titles(screen));

        // Each preview tap must stop the one that was playing, and a second tap on the alarm
        // preview stops it without starting another.
        screen.findViewById(R.id.imgPlayRingtoneSetting).performClick();
        assertTrue(screen.defaultRingtone.isPlaying());
        screen.findViewById(R.id.imgPlayNotificationSetting).performClick();
        assertFalse(screen.defaultRingtone.isPlaying());
        assertTrue(screen.defaultNotification.isPlaying());
        screen.findViewById(R.id.imgPlayAlaramSetting).performClick();
        assertFalse(screen.defaultNotification.isPlaying());
        assertTrue(screen.defaultAlaram.isPlaying());
        screen.findViewById(R.id.imgPlayAlaramSetting).performClick();
        assertFalse("a second tap stops it", screen.defaultAlaram.isPlaying());
    }

    @Test
    public void eachSlotTakesTheSoundChosenInTheTabs() {
        Activity screen = Robolectric.buildActivity(SetttingRingtoneActivity.class).setup().get();
        // The titles are cumulative: after the slot at index i is set, every slot up to i shows
        // Song Z, and the rest keep their defaults.
        String[] expected = {"Song Z|Note B|Alarm C|", "Song Z|Song Z|Alarm C|", "Song Z|Song Z|Song Z|"};
        for (int i = 0; i < 3; i++) {
            screen.findViewById(SLOTS[i]).performClick();
            Intent back = tapAndLeave(firstRow(screen).findViewById(R.id.txtSetting));
            assertEquals(song, RingtoneManager.getActualDefaultRingtoneUri(app, TYPES[i]));
            assertEquals(SetttingRingtoneActivity.class.getName(), back.getComponent().getClassName());
            // The return intent carries CLEAR_TOP, and rebuilding from it must show the default
            // just stored.
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            screen = Robolectric.buildActivity(SetttingRingtoneActivity.class, back).setup().get();
            assertEquals(expected[i], titles(screen));
        }
    }

    @Test
    public void contactSlotGivesTheSoundToTheTappedContact() {
        long amy = TestPhone.addContact("Amy", false);
        Activity screen = Robolectric.buildActivity(SetttingRingtoneActivity.class).setup().get();
        screen.findViewById(R.id.linearSetContact).performClick();
        View row = firstRow(screen);
        // In contact mode the row hides its set button, and txtContactDone leads to the contact
        // picker instead.
        assertEquals(View.GONE, row.findViewById(R.id.txtSetting).getVisibility());
        row.findViewById(R.id.txtContactDone).performClick();

        Intent pick = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class, pick).setup().get();
        RecyclerView list = contacts.findViewById(R.id.rvContacts);
        // Setting on Amy's row must close the contact list and return toward the settings screen.
        Intent back = tapAndLeave(list.getChildAt(0).findViewById(R.id.txtSetting));
        // Reads Amy's CUSTOM_RINGTONE column, which must hold the song URI as a string.
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, amy),
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
        c.moveToFirst();
        assertEquals(song.toString(), c.getString(0));
        c.close();
        assertEquals(SetttingRingtoneActivity.class.getName(), back.getComponent().getClassName());
        // The contact-mode flag must be cleared again once the contact has its sound.
        assertFalse(SetttingRingtoneActivity.isSettingContact);
    }
}
