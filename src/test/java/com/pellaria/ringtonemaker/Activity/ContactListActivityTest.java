/*
 * Robolectric tests of the contact picker, which receives a sound path in the Constants.FILE_NAME
 * extra. The list shows starred contacts first, then the rest in name order, although they were
 * added as Bob, Carl, Zoe, Ann. Typing in the search narrows the list, and a tap on a row's
 * setting control writes the path as that contact's custom ringtone and closes the screen. Without
 * permissions the list stays empty until the request result is delivered.
 */
package com.pellaria.ringtonemaker.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Contact ringtone: contacts starred first, search by name, a tap gives the file to that contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Drains the main looper first, as list loading and filtering are posted, then reads the
     * attached child views rather than adapter positions, so only rows laid out on screen count;
     * names are trimmed before comparison.
     */
    private static List<String> names(RecyclerView list) {
        shadowOf(getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtUsername)).getText().toString().trim());
        }
        return names;
    }

    /**
     * Reads the contact's CUSTOM_RINGTONE column back from the contacts provider; null means none
     * was set. The contact must exist, as the result of moveToFirst is not checked.
     */
    private String ringtoneOf(long contact) {
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact),
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
        c.moveToFirst();
        String uri = c.getString(0);
        c.close();
        return uri;
    }

    @Test
    public void listsStarredFirstSearchesAndSetsTheTappedContact() {
        TestPhone.offline();
        TestPhone.installProviders();
        TestPhone.grantStorage();
        long bob = TestPhone.addContact("Bob", false);
        TestPhone.addContact("Carl", false);
        TestPhone.addContact("Zoe", true);
        long ann = TestPhone.addContact("Ann", false);
        // The field is static and outlives a single screen, so it is set to false before this
        // screen opens.
        SetttingRingtoneActivity.isSettingContact = false;
        String file = "/sdcard/RingtoneMaker/audio/cut.m4a";
        Intent intent = new Intent(app, ContactListActivity.class).putExtra(Constants.FILE_NAME, file);
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvContacts);
        assertEquals("[Zoe, Ann, Bob, Carl]", names(list).toString());

        screen.findViewById(R.id.imgSearch).performClick();
        ((TextView) screen.findViewById(R.id.editSearch)).setText("b");
        assertEquals("[Bob]", names(list).toString());
        // The search for "b" leaves only Bob, so row 0 is his; Ann staying null below shows the
        // write reaches only the tapped contact.
        list.getChildAt(0).findViewById(R.id.txtSetting).performClick();
        assertEquals(file, ringtoneOf(bob));
        assertNull(ringtoneOf(ann));
        assertTrue(screen.isFinishing());
        assertNull("back to the screen it came from", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutContactsPermissionTheListIsReadOnceGranted() {
        TestPhone.offline();
        TestPhone.installProviders();
        TestPhone.addContact("Ann", false);
        Intent intent = new Intent(app, ContactListActivity.class).putExtra(Constants.FILE_NAME, "/sdcard/cut.m4a");
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvContacts);
        assertEquals("[]", names(list).toString());

        // The screen asked for permissions on its own when it opened; that request's code and
        // permissions are reused so the result matches it, and two grants are passed to answer
        // both permissions it names.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        TestPhone.grantStorage();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("[Ann]", names(list).toString());
    }
}
