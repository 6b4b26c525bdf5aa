/*
 * It points Constant.promoUrl at a local PromoServer and builds whichever activity the package
 * manager reports as the launcher. It then polls until that activity starts another, stops the
 * server, and builds the next screen. The output lists the visible text of that screen.
 */
package com.pellaria.ringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellaria.ringtonemaker.network.Constant;
import com.pellaria.ringtonemaker.stubs.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * The host's part (Robolectric stands in for the phone): starts the promo-server stand-in, gives
 * the phone a mounted card and a network, starts the launcher activity the manifest names and
 * prints the screen that follows. Run alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The URL below is built from getPort(), so the server's port is whatever it reports after
        // being created with 0.
        PromoServer server = new PromoServer(0, Paths.get("stubs/src/main/resources/promo"));
        // Set before any activity is built, so the app's promo requests go to the local server.
        Constant.promoUrl = "http://127.0.0.1:" + server.getPort() + "/";
        Application app = RuntimeEnvironment.getApplication();
        TestPhone.mountCard();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, unlike TestPhone.offline, so code that checks for a
        // connection goes on to its network work.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The launcher intent comes from the merged manifest, so the test follows whatever
        // activity is declared there without naming it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started: " + splash.getClass().getSimpleName());
        Intent next = null;
        // A wall-clock limit of 20 seconds; it is not the looper's clock.
        long deadline = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < deadline) {
            // Each pass moves the looper clock 500 ms, which fires delayed messages such as a
            // splash timer, while the sleep gives background threads real time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        // If nothing started within 20 seconds, next is still null and building the next activity
        // throws.
        server.stop();
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("On screen: " + home.getClass().getSimpleName());
        printTexts(home.getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the view tree; isShown skips views that are hidden themselves or sit
     * under a hidden parent, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
