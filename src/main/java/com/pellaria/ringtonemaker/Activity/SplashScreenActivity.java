/*
 * Shows a fullscreen splash screen and decides when to open MainActivity. With a connection,
 * onCreate sends POST requests. The getpriority handler copies ad settings into static AdData
 * fields and preferences, then starts ad preloading through AdsClassnewOne. The getdata handler
 * fills the static promoted-app lists and, on success or failure, opens MainActivity after
 * SPLASH_TIME_OUT. Offline, onCreate schedules that same delayed jump itself. A separate
 * interstitial path (loadPrioRityBaseAds, loadFBFullScreenAds, showFacebbokFullscreenAds) ends in
 * trancferFragment once the ad is dismissed or fails.
 */
package com.pellaria.ringtonemaker.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellaria.ringtonemaker.ExitAdsModule.Exitmodel;
import com.pellaria.ringtonemaker.ExitAdsModule.Popupmodel;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.ConnectivityReceiver;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.network.AdData;
import com.pellaria.ringtonemaker.network.AdsClassnewOne;
import com.pellaria.ringtonemaker.network.Constant;
import com.pellaria.ringtonemaker.network.PrefrenceADS;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    private final String TAG = "SplashScreen";
    private InterstitialAd facebookFullscreenAds;
    /**
     * Delay in milliseconds (3000 = 3 s) before MainActivity opens on each path that uses a
     * Handler.
     */
    private static int SPLASH_TIME_OUT = 3000;
    public static Random randomGenerator;
    private Preferenc preferenc;
    /**
     * Both lists are static, so they outlive this activity after it finishes. getdata replaces
     * both with new instances whenever a response arrives, and popupdata stays null until then.
     */
    public static ArrayList<Exitmodel> exitmodelArrayList = new ArrayList<>();
    public static ArrayList<Popupmodel> popupdata;
    /**
     * Built in onCreate from Constant.promoUrl and the package name, so a package a.b gives
     * ".../App/Trending_Apps/json/a.b.json". getexitdata reads it.
     */
    String URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // Audience Network is initialized before any interstitial can be created in
        // loadFBFullScreenAds.
        AudienceNetworkAds.initialize(this);
        preferenc = new Preferenc(this);

        randomGenerator = new Random();
        URL = Constant.promoUrl + "App/Trending_Apps/json/" + getPackageName() + ".json";
        // The default ad type is ADS_FB. getpriority overwrites it with ADS_GOOGLE when
        // extraparameter is 0.
        new PrefrenceADS(getApplicationContext()).
                save_STRING(Constant.type_ads, Constant.ADS_FB);

        if (Constant.checkConnection(SplashScreenActivity.this)) {
            getaddata();
        }

        // Online, no timer is set here: navigation waits for the getdata handler, which opens
        // MainActivity on both success and failure. Offline, no request is made and the timer
        // below is the only way forward.
        if (Constant.checkConnection(getApplicationContext())) {
            getaddata();
            getexitdata();
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    // Start your app main activity
                    Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(i);
                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }

    }


    public void loadPrioRityBaseAds() {
        // Online, this loads a Facebook interstitial whose callbacks finish the splash. Offline,
        // it goes straight to MainActivity.
        if (ConnectivityReceiver.isConnected()) {
            // The value is only logged, and nextInt(1) can only return 0.
            Log.e(TAG, "CheckPriority : " + getRandomNumber(1));
            loadFBFullScreenAds();
        } else {
          trancferFragment();
        }

    }

    /**
     * Returns a value from 0 to maxVal-1. maxVal must be positive or nextInt throws
     * IllegalArgumentException.
     */
    private int getRandomNumber(int maxVal) {
        Random r = new Random();
        int n = r.nextInt(maxVal);
        return n;
    }

    public void loadFBFullScreenAds() {
        // Each call builds a new ad object and replaces the field. The placement id comes from a
        // string resource.
        facebookFullscreenAds = new InterstitialAd(this, getResources().getString(R.string.Facebook_Interstitial_Ad_ID));
        AdSettings.addTestDevice(getResources().getString(R.string.fbaddtestdevice));
        facebookFullscreenAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("SplashScreenFaceBook", "Interstitial Facebook ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("SplashScreenFaceBook", "Interstitial ad dismissed.");
                // Both dismissal and a load error lead to trancferFragment, so the user reaches
                // MainActivity whether or not the ad shows.
                trancferFragment();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                Log.e("SplashScreenFaceBook", "Interstitial ad failed to load: " + adError.getErrorMessage());
                trancferFragment();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("FaceBook", "facebook Interstitial loaded ");
                // Showing is triggered from the load callback rather than right after loadAd,
                // because loading is asynchronous.
                showFacebbokFullscreenAds();
            }


            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("SplashScreenFaceBook", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("SplashScreenFaceBook", "Interstitial ad impression logged!");
            }
        });
        facebookFullscreenAds.loadAd();
    }

    public void showFacebbokFullscreenAds() {
        // If the ad is not loaded yet, this starts a fresh load, whose onAdLoaded calls back into
        // this method.
        if (facebookFullscreenAds.isAdLoaded()) {
            facebookFullscreenAds.show();
        } else {
            loadFBFullScreenAds();
        }
    }

    public void trancferFragment() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash, so Back from MainActivity does not return to it.
        finish();

    }

    public void getaddata() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        // POST with no body parameters: appid travels in the query string, with a 30000 ms
        // timeout, and the reply is handled by getpriority.
        client.post(Constant.promoUrl + "MoreApp/ManageAds/Services/ManageAds.php?appid=" + getPackageName(), null, new getpriority());
    }

    public void getexitdata() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.post(URL, null, new getdata());
    }

    /**
     * Handles the promoted-apps response and, on either outcome, performs the delayed jump to
     * MainActivity.
     */
    public class getdata extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            // Both lists are replaced before parsing. If parsing throws midway, exitmodelArrayList
            // keeps only the entries added before the error and popupdata may be left empty.
            SplashScreenActivity.exitmodelArrayList = new ArrayList<>();
            popupdata = new ArrayList<>();
            try {
                // Decodes the body with the platform default charset. The body must be an object
                // holding an "apps" array, and any missing key throws JSONException into the
                // catch.
                String json = new String(bytes);
                JSONObject jobj = new JSONObject(json);
                JSONArray jsonArray = jobj.getJSONArray("apps");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    Exitmodel exitmodel = new Exitmodel();
                    exitmodel.setTitle(jsonObject.getString("title"));
                    exitmodel.setFree_tag(jsonObject.getString("free_tag"));
                    exitmodel.setThumbnail(jsonObject.getString("thumbnail"));
                    exitmodel.setPackage_name(jsonObject.getString("package_name"));
                    exitmodel.setSort(jsonObject.getInt("sort"));
                    exitmodel.setMessage(jsonObject.getString("message"));
                    exitmodel.setIs_popup_app(jsonObject.getInt("is_popup_app"));
                    exitmodelArrayList.add(exitmodel);
                    // Sorting after each add keeps the list ordered by ascending sort; for
                    // example, sort values 3, 1, 2 end as 1, 2, 3.
                    Collections.sort(exitmodelArrayList, new Comparator<Exitmodel>() {
                        public int compare(Exitmodel a, Exitmodel b) {
                            return a.sort - b.sort;
                        }
                    });
                }
                // Popup entries are copied from the already sorted list, so popupdata keeps that
                // order. Only entries with is_popup_app == 1 are taken, and that flag itself is
                // not copied.
                for (int s = 0; s < exitmodelArrayList.size(); s++) {
                    if (exitmodelArrayList.get(s).getIs_popup_app() == 1) {
                        Popupmodel popupmodel = new Popupmodel();
                        popupmodel.setTitle(exitmodelArrayList.get(s).getTitle());
                        popupmodel.setFree_tag(exitmodelArrayList.get(s).getFree_tag());
                        popupmodel.setThumbnail(exitmodelArrayList.get(s).getThumbnail());
                        popupmodel.setPackage_name(exitmodelArrayList.get(s).getPackage_name());
                        popupmodel.setSort(exitmodelArrayList.get(s).getSort());
                        popupmodel.setMessage(exitmodelArrayList.get(s).getMessage());
                        popupdata.add(popupmodel);
                    }
                }


                // This timer is set after parsing succeeds. If parsing throws, the catch block
                // takes the failure path, which opens MainActivity after the same delay.
                new android.os.Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                        // Zero animations turn off the transition between the two activities.
                        overridePendingTransition(0, 0);
                    }
                }, SPLASH_TIME_OUT);

            } catch (Exception e) {
                e.printStackTrace();
                // Routes parse errors into the failure path, which sets the same delayed
                // navigation.
                onFailure(i, headers, bytes, e);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Status code and error are ignored, so the splash always moves on after the delay.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, SPLASH_TIME_OUT);
        }

    }

    /**
     * Handles the ad-configuration response. It never navigates; it only sets AdData, preferences
     * and ad preloading.
     */
    public class getpriority extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                String json = new String(bytes);
                // Expects a top-level array. Each object overwrites the static AdData fields, so
                // with several entries the last one wins, and the ad loading below runs once per
                // entry.
                JSONArray jsonArray = new JSONArray(json);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String val = jsonObject.getString("adspriority");
                    Log.e(TAG, "onSuccess: " + val);
                    // A non-numeric adspriority throws NumberFormatException, which the catch
                    // below absorbs. Fields set before the failing one keep their new values.
                    AdData.adspriority = Integer.parseInt(val);
                    AdData.showpopup = jsonObject.getInt("showpopup");
                    Log.e(TAG, "onSuccess: " + AdData.showpopup);
                    AdData.forcetotap = jsonObject.getInt("forcetotap");
                    AdData.extraparameter = jsonObject.getInt("extraparameter");
                    Log.e(TAG, "onSuccessextra: " + AdData.extraparameter);
                    // Stores AdData.showrate, which this handler does not set, so it writes
                    // whatever value that field already holds.
                    preferenc.putInt(Constant.NativePriority, (AdData.showrate));
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this).edit();
                    editor.putInt(Constant.Priority, (AdData.adspriority));
                    // commit writes synchronously, so the priority is saved before Constant.prefs
                    // is pointed at the same default preferences.
                    editor.commit();
                    Constant.prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
                    // A value of 0 loads both networks and switches the type to ADS_GOOGLE; 1
                    // loads only Google and 2 only Facebook. Any other value loads nothing.
                    if (AdData.extraparameter == 0) {
                        new PrefrenceADS(SplashScreenActivity.this).
                                save_STRING(Constant.type_ads, Constant.ADS_GOOGLE);
                        AdsClassnewOne.loadfb(SplashScreenActivity.this);
                        AdsClassnewOne.loadgoogle(SplashScreenActivity.this);
                    } else if (AdData.extraparameter == 1) {
                        AdsClassnewOne.loadgoogle(SplashScreenActivity.this);
                    } else if (AdData.extraparameter == 2) {
                        AdsClassnewOne.loadfb(SplashScreenActivity.this);
                    }
                }
            } catch (Exception e) {
                // On a parse error no ads are loaded here, unlike in onFailure.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Without a response, the branch uses whatever extraparameter value AdData already
            // holds.
            if (AdData.extraparameter == 0) {
                new PrefrenceADS(SplashScreenActivity.this).
                        save_STRING(Constant.type_ads, Constant.ADS_GOOGLE);
                AdsClassnewOne.loadfb(SplashScreenActivity.this);
                AdsClassnewOne.loadgoogle(SplashScreenActivity.this);
            } else if (AdData.extraparameter == 1) {
                AdsClassnewOne.loadgoogle(SplashScreenActivity.this);
            } else if (AdData.extraparameter == 2) {
                AdsClassnewOne.loadfb(SplashScreenActivity.this);
            }
        }
    }
}
