/*
 * Loads and shows full-screen interstitial ads from Facebook Audience Network and Google Mobile
 * Ads, and fills a given container with a Facebook native ad. loadfb and loadgoogle must run
 * before ShowADS can show anything, because they fill the static fbFullscreen and mInterstitialAd
 * fields that ShowADS reads. Each loader reloads itself from its listener after an ad is closed or
 * fails, so a fresh ad is waiting for the next show. ShowADS combines AdData.adspriority and
 * AdData.extraparameter with a random roll, and keeps its alternation state in a saved preference
 * and in Constant.twoTimeGoogle.
 */
package com.pellaria.ringtonemaker.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.pellaria.ringtonemaker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdsClassnewOne {

    private static final String TAG ="AdsClassnewOne" ;
    public static Context activity;
    public static boolean isgoogleloaded=false;
    /**
     * Null until loadgoogle runs with a network, then replaced by a new object on each reload.
     */
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Null until loadfb runs with a network, then replaced by a new object on each reload.
     */
    public static InterstitialAd fbFullscreen;

    /**
     * Returns a value from 0 to max-1. It throws for max <= 0.
     */
    public static int getRandomNumber(int max) {
        return new Random().nextInt(max);
    }

    public static void loadfb(final Context activity){
        // Without a network nothing is created, so the field keeps its old value, which is null on
        // the first call.
        if (isNetworkAvailable(activity)) {
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add(Constant.testID);
            // Registers Constant.testID with the Facebook SDK as a test device.
            AdSettings.addTestDevices(testDeviceIds);
            // Each call builds a new interstitial that replaces the shared one; the listener below
            // belongs to this object only.
            fbFullscreen = new InterstitialAd(activity, Constant.Facebook_Interstitial_Ad_ID);
            fbFullscreen.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e(TAG, "onInterstitialDisplayed: " );
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e(TAG, "onInterstitialDismissed: " );
                    // Reloads after dismissal so that the next ShowADS finds a freshly loaded ad
                    // in fbFullscreen.
                    loadfb(activity);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "onError facebook fullscreen: "+adError.getErrorMessage() );
                    // Retries at once after an error; when isNetworkAvailable reports no network,
                    // loadfb creates nothing, and that ends the retry chain.
                    loadfb(activity);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "Facebook onAdLoaded: " );
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(TAG, "onAdClicked: " );
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e(TAG, "onLoggingImpression: " );
                }
            });
            fbFullscreen.loadAd();
        }
    }
    /**
     * Shows at most one interstitial per call. Nothing happens if there is no network, if
     * adspriority is not above 0, or if the roll is not 0. Otherwise extraparameter picks the
     * mode, and an ad is shown only when the SDK reports it loaded, so an ad that is still loading
     * means no ad on this call.
     */
    public static void ShowADS(Activity activity){
        // adspriority stays 0 when the ad settings never arrived (server down): then no ad.
        if (isNetworkAvailable(activity) && AdData.adspriority > 0) {
            // Worked example: adspriority 3 rolls 0, 1 or 2, and only 0 goes on, so about one call
            // in three can show an ad; adspriority 1 rolls 0 every time.
            int random = getRandomNumber(AdData.adspriority);
            Log.e(TAG, "ShowADS: " + random);
            if (random == 0) {
                // 0: alternate networks (one Facebook ad, then two Google ads); 1: Google first; 2: Facebook first
                if (AdData.extraparameter == 0) {
                    // The saved type says whose turn it is. A saved value that matches neither
                    // ADS_FB nor ADS_GOOGLE shows nothing in this mode. An ad that is null or not
                    // yet loaded leaves the turn unchanged, so the same network is tried again on
                    // the next call.
                    if (new PrefrenceADS(activity).get_STRING(Constant.type_ads, "").equals(Constant.ADS_FB)) {
                        if (fbFullscreen != null) {
                            if (fbFullscreen.isAdLoaded()) {
                                // The turn passes to Google before show(), so the next call tries
                                // Google.
                                new PrefrenceADS(activity).save_STRING(Constant.type_ads, Constant.ADS_GOOGLE);
                                fbFullscreen.show();
                            }
                        }
                    } else if (new PrefrenceADS(activity).get_STRING(Constant.type_ads, "").equals(Constant.ADS_GOOGLE)) {
                        if (mInterstitialAd != null) {
                            if (mInterstitialAd.isLoaded()) {
                                // Counts Google shows within the current turn: the first show sets
                                // it to 1 and keeps Google, and the second reaches 2, hands the
                                // turn to Facebook and resets it to 0. It is static, so it starts
                                // again at 0 in a new process while the saved type persists.
                                Constant.twoTimeGoogle++;
                                Log.e(TAG, " Constant.twoTimeGoogle: " + Constant.twoTimeGoogle);
                                if (Constant.twoTimeGoogle==2){
                                    new PrefrenceADS(activity).save_STRING(Constant.type_ads, Constant.ADS_FB);
                                    Constant.twoTimeGoogle=0;
                                }
                                mInterstitialAd.show();
                            }
                        }
                    }
                } else if (AdData.extraparameter == 1) {
                    // Falls back to Facebook only when the Google ad is null or not loaded; this
                    // mode leaves the saved type and twoTimeGoogle untouched.
                    if (mInterstitialAd != null) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            if (fbFullscreen != null) {
                                if (fbFullscreen.isAdLoaded()) {
                                    fbFullscreen.show();
                                }
                            }
                        }
                    } else {
                        if (fbFullscreen != null) {
                            if (fbFullscreen.isAdLoaded()) {
                                fbFullscreen.show();
                            }
                        }
                    }
                } else if (AdData.extraparameter == 2) {
                    Log.e(TAG, "AdsClassnewOne: 2");
                    // Mirror of mode 1 with the order reversed; it also changes no alternation
                    // state.
                    if (fbFullscreen != null) {
                        if (fbFullscreen.isAdLoaded()) {
                            fbFullscreen.show();
                        } else {
                            if (mInterstitialAd != null) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                            }
                        }
                    } else {
                        if (mInterstitialAd != null) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Creates a new Google interstitial in the shared field and starts loading it. The listener
     * reloads after a close and after a failed load, so one call at startup keeps an ad cycling
     * for as long as a network is available.
     */
    public static void loadgoogle(final Context activity){
        if (isNetworkAvailable(activity)){
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(Constant.Google_Interstitial_Ad_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e(TAG, "google onAdLoaded: " );
                }
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A fresh interstitial replaces mInterstitialAd after close, so the next
                    // ShowADS has a loaded ad to show.
                    loadgoogle(activity);
                    Log.e(TAG, "onAdClosed: ");
                }
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Log.e(TAG, "onAdImpression: ");
                }
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.e(TAG, "onAdClicked: ");
                }
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e(TAG, "onAdFailedToLoad: ");
                    // Retries at once; the chain stops only when isNetworkAvailable reports no
                    // network.
                    loadgoogle(activity);
                }
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Log.e(TAG, "onAdLeftApplication: ");
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.e(TAG, "onAdOpened: ");
                }
            });
        }
    }


    /**
     * Holds only the latest native ad. A second load replaces it, so each load's listener reads
     * its own ad, not this field.
     */
    public static NativeAd fbNativeAds;

    /**
     * Requests a native ad and, when it loads, inflates the ad layout into nativeAdContainer and
     * fills it from that ad. Unlike the interstitial loaders, it makes no network check. The
     * container is never cleared, so every successful load adds one more ad view.
     */
    public static void loadFacebookNativeAdWithMedia(final Activity activity, final LinearLayout nativeAdContainer, final int h) {
        final NativeAd nativeAd = new NativeAd(activity, Constant.facebook_native_ads_id);
        fbNativeAds = nativeAd;
        AdSettings.addTestDevice(Constant.testID);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "onError facebook native adsmedia: " + ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged, and the container is left as it was.
                Log.e(TAG, "onError facebook native ads: " + ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "fb fullscreen onAdLoaded: ");

                LayoutInflater inflater = LayoutInflater.from(activity);
                // Passing false for attachToRoot returns the inflated layout itself, which the
                // next line adds to the container explicitly.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_main_logo, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                // An h of 0 keeps the media height from the layout; any other value sets the
                // height in pixels and makes the media view fill the width.
                if (h != 0) {
                    ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
                    layoutParams.height = h;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    nativeAdMedia.setLayoutParams(layoutParams);
                }
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE hides the button but keeps its space in the layout, and its text is
                // set either way.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                // Exceptions here are logged and swallowed. The text above is already filled, so
                // the ad still appears, but if the failure comes before
                // registerViewForInteraction, the view is not registered for clicks.
                try {
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    List<View> clickableViews = new ArrayList<>();
                    // The whole inflated ad view is registered as the clickable area.
                    clickableViews.add(adView);
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                } catch (Exception e) {
                    Log.e(TAG, "onAdLoaded: " + e);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");
            }
        });
        nativeAd.loadAd();
    }
    /**
     * True only when an active network exists and reports itself connected; a network that is
     * still connecting counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
