/*
 * Holds app-wide values as public static, mutable fields: ad unit IDs, preference keys, service
 * addresses and the state shared with the ad code. It also provides a few helpers: a rate-the-app
 * dialog that opens the store listing and records the choice through Preferencrate, a connectivity
 * check and a text loader for asset files. type_ads and twoTimeGoogle carry the alternation
 * between ad networks that AdsClassnewOne.ShowADS reads and updates across calls.
 */
package com.pellaria.ringtonemaker.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellaria.ringtonemaker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Constant {

    /**
     * Ad unit IDs read by AdsClassnewOne when it creates native and interstitial ads.
     */
    public static String facebook_native_ads_id = "YOUR_FACEBOOK_NATIVE_AD_ID";
    public static String admob_app_id = "YOUR_ADMOB_APP_ID";
    public static String Google_Interstitial_Ad_ID = "YOUR_GOOGLE_INTERSTITIAL_AD_ID";
    public static String Facebook_Interstitial_Ad_ID = "YOUR_FACEBOOK_INTERSTITIAL_AD_ID";

    /**
     * Preference key under which ShowADS saves whose turn it is; ADS_FB and ADS_GOOGLE are the
     * only two values it compares against.
     */
    public static String type_ads = "type_ads";
    public static String ADS_FB = "facebook";
    public static String ADS_GOOGLE = "google";
    /**
     * Counts Google shows in the current turn; ShowADS resets it to 0 when it reaches 2, and it is
     * held only in memory.
     */
    public static int twoTimeGoogle=0;
    public static SharedPreferences prefs;

    /**
     * Registered as a test device by both the interstitial loader and the native loader.
     */
    public static String testID = "YOUR_TEST_DEVICE_ID";

    public static String Priority = "Priority";
    public static String NativePriority = "Native Priority";
    /**
     * Key that is set to 1 when the user taps rate it; not now writes nothing, so the key keeps
     * its earlier value.
     */
    public static String isRated = "isRated";
    public static String promoUrl = "https://promo-host.example/";
    public static String adsIhalfUrl = "http://ads.example/MoreApp/ManageAds/AllIcons/";
    public static String adsManageUrl = "http://ads.example/MoreApp/ManageAds/Services/ManageAds.php?appid=";
    public static ArrayList<String> songname = new ArrayList<>();
    public static String MoreAppUri = "https://play.google.com/store/apps/developer?id=Example+Developer";
    /**
     * Builds and shows a rating dialog whose window background is transparent, so only the
     * layout's own drawing is visible. Rate it saves isRated as 1 even when toGooglePlay finds no
     * store app, then dismisses the dialog.
     */
    public static void showRateUsDailog(final Activity activity){
        final Preferencrate preferenc = new Preferencrate(activity);
        final Dialog dialog=new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rateapp_dialog);
        RelativeLayout rel_notnow=dialog.findViewById(R.id.rel_notnow);
        RelativeLayout rel_rateit=dialog.findViewById(R.id.rel_rateit);
        rel_rateit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGooglePlay(activity);
                preferenc.putInt(isRated,1);
                dialog.dismiss();
            }
        });
        rel_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public static void toGooglePlay(Activity activity) {
        // The market URI targets an installed store app. The handler check runs first, so with no
        // handler the method does nothing instead of letting startActivity throw
        // ActivityNotFoundException.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        if (activity.getPackageManager().queryIntentActivities(goToMarket, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            activity.startActivity(goToMarket);
        }
    }

    public static boolean checkConnection(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // A network that is still connecting also counts as available here.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * Reads a whole asset as UTF-8 text and returns null on any IOException, so callers must check
     * the result for null.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
