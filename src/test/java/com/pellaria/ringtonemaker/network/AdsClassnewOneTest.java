/*
 * Tests of how AdsClassnewOne.ShowADS picks between a Facebook and a Google interstitial. setUp
 * builds a bare activity on a connected network, fixes the ad settings in static fields, and puts
 * anonymous ad subclasses into AdsClassnewOne's static fields. The fb and google helpers build
 * these: each reports loaded as told and appends F or G to shown instead of displaying. Each test
 * calls ShowADS and compares the letters in call order.
 */
package com.pellaria.ringtonemaker.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsClassnewOneTest {
    /**
     * Shared by both ad factories, so one string records the order of shows across both networks.
     */
    private final StringBuilder shown = new StringBuilder();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Connected, so ShowADS goes on to choose and show an ad at all.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // These statics are set again in every setUp, so values one test changes do not carry into
        // the next.
        AdData.adspriority = 1;
        Constant.twoTimeGoogle = 0;
        // Replacing the static fields makes ShowADS use these loaded instances instead of ads it
        // would load itself.
        AdsClassnewOne.fbFullscreen = fb(true);
        AdsClassnewOne.mInterstitialAd = google(true);
    }

    /** A Facebook interstitial that reports loaded when told, and logs F when shown. */
    private com.facebook.ads.InterstitialAd fb(final boolean loaded) {
        return new com.facebook.ads.InterstitialAd(activity, Constant.Facebook_Interstitial_Ad_ID) {
            @Override
            public boolean isAdLoaded() {
                return loaded;
            }

            @Override
            public void show() {
                shown.append('F');
            }
        };
    }

    /** A Google interstitial that reports loaded when told, and logs G when shown. */
    private InterstitialAd google(final boolean loaded) {
        return new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public void show() {
                shown.append('G');
            }
        };
    }

    @Test
    public void extraParameterZeroAlternatesOneFacebookThenTwoGoogle() {
        AdData.extraparameter = 0;
        // The stored ad type starts as Facebook, which is why the expected sequence begins with F.
        new PrefrenceADS(activity).save_STRING(Constant.type_ads, Constant.ADS_FB);
        for (int i = 0; i < 6; i++) {
            AdsClassnewOne.ShowADS(activity);
        }
        // Six calls give "FGG" twice: with extraparameter 0 the choice repeats every three calls,
        // one Facebook show then two Google.
        assertEquals("FGGFGG", shown.toString());
    }

    @Test
    public void extraParameterOneOrTwoPrefersGoogleOrFacebookAndFallsBack() {
        AdData.extraparameter = 1;
        // With both ads loaded, 1 shows Google (G) and 2 shows Facebook (F).
        AdsClassnewOne.ShowADS(activity);
        AdData.extraparameter = 2;
        AdsClassnewOne.ShowADS(activity);
        // Google not loaded under 1 falls back to Facebook (F); below, Facebook not loaded under 2
        // falls back to Google (G), giving "GFFG" in total.
        AdsClassnewOne.mInterstitialAd = google(false);
        AdData.extraparameter = 1;
        AdsClassnewOne.ShowADS(activity);
        AdsClassnewOne.mInterstitialAd = google(true);
        AdsClassnewOne.fbFullscreen = fb(false);
        AdData.extraparameter = 2;
        AdsClassnewOne.ShowADS(activity);
        assertEquals("GFFG", shown.toString());
    }
}
