/*
 * Robolectric tests for MainActivity. One test clicks each home button and reads the intent popped
 * from the application's started-activity queue. The other calls start() several times within a
 * single test. Each start() builds a fresh home, advances the main looper across the 3-second
 * delay, and returns any dialog that is showing. Whether the rate prompt appears depends on what
 * earlier starts and the isRated value in default shared preferences left behind, so the start
 * calls in that test must stay in their order.
 */
package com.pellaria.ringtonemaker.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.TestPhone;
import com.pellaria.ringtonemaker.network.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Home: the four buttons, and the rate-us prompt from the second start on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both helpers use this application: tap() reads started intents from its shadow, and
     * isRated() reads its default preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestPhone.offline();
    }

    /**
     * Returns null when the click started nothing, because getNextStartedActivity pops the queue
     * and yields null when it is empty. The caller's getComponent() then throws instead of
     * reporting an assertion failure.
     */
    private Intent tap(MainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // The flag is set to true first so that the assertion below shows the cut-ringtone click
        // cleared it, rather than showing a value it already had.
        SetttingRingtoneActivity.isFromSetting = true;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(CategoryRingtoneActivity.class.getName(), tap(home, R.id.imgCutRingTone).getComponent().getClassName());
        assertFalse("Cut ringtone leaves the settings mode", SetttingRingtoneActivity.isFromSetting);
        assertEquals(TrimmedActivity.class.getName(), tap(home, R.id.imgMyRingTone).getComponent().getClassName());
        assertEquals(SetttingRingtoneActivity.class.getName(), tap(home, R.id.ToneSetting).getComponent().getClassName());
        // The more-apps button starts no activity class. It starts a VIEW intent, so only the
        // action and the URI host are checked.
        Intent store = tap(home, R.id.imgMoreApp);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    /** Starts home, lets the 3 s runnable fire, returns the dialog it showed (or null). */
    private Dialog start() {
        // Clearing the dialog record means a dialog left over from an earlier start in the same
        // test is not mistaken for this start's prompt.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling 2900 ms and then another 200 ms brackets the 3 s delay: no dialog may exist at
        // 2.9 s, and one may appear by 3.1 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull("not before 3 s", ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was created but is not showing counts as no prompt.
        return d != null && d.isShowing() ? d : null;
    }

    private int isRated() {
        // Gives 0 when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(Constant.isRated, 0);
    }

    @Test
    public void rateUsComesFromTheSecondStartUntilRated() {
        assertNull("first start only arms the prompt", start());

        // The second start must show the prompt. Otherwise second is null and the click throws.
        Dialog second = start();
        second.findViewById(R.id.rel_notnow).performClick();
        assertFalse(second.isShowing());
        assertEquals("not now records nothing", 0, isRated());

        // The market URI is registered with the shadow package manager so that the rate click
        // finds an activity able to handle it. The later check compares the started intent's data
        // against this same URI.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        Dialog third = start();
        third.findViewById(R.id.rel_rateit).performClick();
        assertFalse(third.isShowing());
        // Tapping rate-it stores 1 under isRated, and the next line confirms it also started the
        // market intent.
        assertEquals(1, isRated());
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());

        // Once isRated is 1, a fourth start shows no prompt.
        assertNull("no prompt once rated", start());
    }
}
