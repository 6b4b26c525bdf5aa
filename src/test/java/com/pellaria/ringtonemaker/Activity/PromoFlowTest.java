/*
 * End-to-end tests of the launch path. Each test serves a promo data tree through PromoServer,
 * points Constant.promoUrl at it, and starts SplashScreenActivity from the package's launch
 * intent. The test then polls until the splash has started its next activity and checks the flags
 * in AdData and the lists in SplashScreenActivity. Home or Exit_Activity is built from the
 * resulting intents to check the popup, the exit list and back handling. Static state in AdData,
 * SplashScreenActivity and Constant lives across tests, so setUp resets it, and tearDown stops
 * whichever server launch() created.
 */
package com.pellaria.ringtonemaker.Activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellaria.ringtonemaker.ExitAdsModule.Exit_Activity;
import com.pellaria.ringtonemaker.ExitAdsModule.Exitmodel;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.TestPhone;
import com.pellaria.ringtonemaker.network.AdData;
import com.pellaria.ringtonemaker.network.Constant;
import com.pellaria.ringtonemaker.stubs.PromoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch against the stand-in promo server, the home popup and leaving home. */
@RunWith(RobolectricTestRunner.class)
public class PromoFlowTest {
    /**
     * Path of the ad settings reply, relative to the data tree's root.
     */
    private static final String ADS_FILE = "MoreApp/ManageAds/Services/ManageAds/com.pellaria.ringtonemaker.json";
    /**
     * Path of the promoted apps reply, relative to the same root. Tests overwrite or delete this
     * file to change that reply.
     */
    private static final String APPS_FILE = "App/Trending_Apps/json/com.pellaria.ringtonemaker.json";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null when a test fails before launch(), which is why tearDown checks it.
     */
    private PromoServer server;

    @Before
    public void setUp() {
        TestPhone.mountCard();
        online(true);
        // Zeroing these matters twice over: the asserted values must come from this launch, and
        // launch() treats adspriority 0 as "ad settings not loaded yet".
        AdData.adspriority = AdData.showpopup = AdData.forcetotap = AdData.extraparameter = 0;
        SplashScreenActivity.exitmodelArrayList = new ArrayList<>();
        SplashScreenActivity.popupdata = null;
        // Cleared so that no value from an earlier test is carried into this launch.
        Constant.prefs = null;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void online(boolean on) {
        // When on is true, a connected Wi-Fi network is reported; when false, there is no active
        // network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The shipped data set, or a copy with other ad settings (when given) and without the apps list. */
    private Path data(String adSettings) throws Exception {
        // Resolves the /promo resource directory on the test classpath as a filesystem path. This
        // works only while the resources are a plain directory.
        Path shipped = Paths.get(PromoServer.class.getResource("/promo").toURI());
        if (adSettings == null) {
            return shipped;
        }
        // Each call gets its own new folder, so edits never touch the shipped tree or another
        // test's copy.
        Path root = tmp.newFolder().toPath();
        // Files.walk yields each directory before its contents, so every directory is copied (as
        // an empty one) before files land inside it. The root itself relativizes to an empty path,
        // so its copy targets the new, still-empty folder, which REPLACE_EXISTING permits.
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, root.resolve(shipped.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Only the ad settings reply is replaced; every other file keeps its shipped content.
        Files.write(root.resolve(ADS_FILE), adSettings.getBytes());
        return root;
    }

    /**
     * Serves data, points Constant.promoUrl at path on it and launches the app; returns what the
     * splash starts (online at "/", once the ad settings are in).
     */
    private Intent launch(Path data, String path) throws Exception {
        // Port 0 lets the server take any free port, which is read back through getPort() for the
        // URL.
        server = new PromoServer(0, data);
        Constant.promoUrl = "http://127.0.0.1:" + server.getPort() + path;
        // Confirms that the manifest's launcher entry is the splash screen, so the test starts the
        // app the way the launcher would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        // The replies arrive off the main thread, so the loop alternates 500 ms of virtual looper
        // time with 20 ms of real sleep, giving up after 15 s of wall-clock time.
        long deadline = System.currentTimeMillis() + 15000;
        // Waiting continues while nothing has been started. It also continues while the device is
        // online, the path is "/", and adspriority is still 0. With "/none/" or offline, the first
        // started activity ends the wait.
        while ((shadowOf(app).peekNextStartedActivity() == null
                || (Constant.checkConnection(app) && path.equals("/") && AdData.adspriority == 0))
                && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // Gives null if the deadline passed with nothing started.
        return shadowOf(app).getNextStartedActivity();
    }

    private MainActivity home(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Produces the titles in list order, in List.toString form, for example "[Music Player, Photo
     * Frames]".
     */
    private static String titles(List<? extends Exitmodel> apps) {
        List<String> titles = new ArrayList<>();
        for (Exitmodel app : apps) {
            titles.add(app.getTitle());
        }
        return titles.toString();
    }

    @Test
    public void launchFillsPromoDataFromServerThenOpensHome() throws Exception {
        Intent next = launch(data(null), "/");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // These four values come from the shipped ad settings reply. Below, the popup list holds
        // the exit list minus its first entry.
        assertEquals(3, AdData.adspriority);
        assertEquals(1, AdData.showpopup);
        assertEquals(1, AdData.forcetotap);
        assertEquals(0, AdData.extraparameter);
        assertEquals("[Voice Recorder, Music Player, Photo Frames]", titles(SplashScreenActivity.exitmodelArrayList));
        assertEquals("[Music Player, Photo Frames]", titles(SplashScreenActivity.popupdata));
    }

    @Test
    public void launchStillOpensHomeWhenServerAnswers404() throws Exception {
        // No "/none/" tree exists on the server, so both requests fail. The test expects home to
        // open anyway with the defaults untouched.
        Intent next = launch(data(null), "/none/");
        home(next);
        assertEquals(0, AdData.adspriority);
        assertEquals(0, SplashScreenActivity.exitmodelArrayList.size());
    }

    @Test
    public void launchStillOpensHomeWhenThePromotedAppsReplyLacksAField() throws Exception {
        // Here adspriority is a JSON string, not a number.
        Path data = data("[{\"adspriority\": \"3\", \"showpopup\": 1, \"forcetotap\": 0, \"extraparameter\": 0}]");
        // The apps reply has a single entry that carries only a title. The test passes if home
        // still opens.
        Files.write(data.resolve(APPS_FILE), "{\"apps\": [{\"title\": \"No sort\"}]}".getBytes());
        home(launch(data, "/"));
    }

    @Test
    public void forcedPopupShowsOnHomeWithoutNoThanks() throws Exception {
        home(launch(data(null), "/"));
        // With showpopup 1 and forcetotap 1 from the shipped data, home shows the popup as it is
        // created, and the no-thanks button is hidden.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.findViewById(R.id.btnNoThanks).getVisibility());
        CharSequence title = ((TextView) popup.findViewById(R.id.txtTitle)).getText();
        // The popup shows one of the popup apps, so its title must appear in the joined popup
        // titles.
        assertTrue(titles(SplashScreenActivity.popupdata).contains(title));
    }

    @Test
    public void noPopupOnHomeWhenServerTurnsPopupsOff() throws Exception {
        home(launch(data("[{\"adspriority\": \"3\", \"showpopup\": 0, \"forcetotap\": 1, \"extraparameter\": 0}]"), "/"));
        assertEquals(0, AdData.showpopup);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Back on home starts Exit_Activity, which lists the promoted apps. Three fresh exit screens
     * built from the same intent are left by btnBackHome, by back, and by btnExitApp; each must be
     * finishing.
     */
    @Test
    public void backOpensExitScreenListingPromotedAppsWhichLeavesOrReturnsHome() throws Exception {
        MainActivity home = home(launch(data(null), "/"));
        home.onBackPressed();
        Intent exitIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Exit_Activity.class.getName(), exitIntent.getComponent().getClassName());

        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class, exitIntent).setup().get();
        RecyclerView list = exit.findViewById(R.id.recyclerExit);
        List<String> shown = new ArrayList<>();
        // Reads the rows the RecyclerView has laid out; all three promoted apps are expected to
        // fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        assertEquals("[Voice Recorder, Music Player, Photo Frames]", shown.toString());
        exit.findViewById(R.id.btnBackHome).performClick();
        assertTrue(exit.isFinishing());
        // Leaving by btnBackHome finishes the exit screen without starting any other activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        exit = Robolectric.buildActivity(Exit_Activity.class, exitIntent).setup().get();
        exit.onBackPressed();
        assertTrue(exit.isFinishing());

        exit = Robolectric.buildActivity(Exit_Activity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btnExitApp).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void backShowsExitDialogWhenNoPromotedAppsLoaded() throws Exception {
        Path data = data("[{\"adspriority\": \"3\", \"showpopup\": 1, \"forcetotap\": 0, \"extraparameter\": 0}]");
        // With no apps file, the exit list stays as the empty list set in setUp. That makes back
        // show the exit dialog instead of starting Exit_Activity.
        Files.delete(data.resolve(APPS_FILE));
        MainActivity home = home(launch(data, "/"));
        home.onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rel_exitapp));
    }

    @Test
    public void backOnFirstStartOfflineShowsExitDialog() throws Exception {
        // While offline, launch() stops waiting at the first started activity, and the shipped
        // replies are not expected to load.
        online(false);
        MainActivity home = home(launch(data(null), "/"));
        // Lets home's delayed work run before back is pressed, so the newest dialog is the exit
        // dialog that back produces.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.rel_exitapp));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
