/*
 * Home screen of the app. On creation, if online, it may show a promotional dialog for a random
 * entry from SplashScreenActivity.popupdata when AdData.showpopup is 1. It also schedules a check
 * that uses the "locked" preference to skip the first launch and afterwards show a rate-us dialog
 * until isRated is nonzero. Four image buttons open the ringtone category, trimmed ringtones and
 * settings screens, or a store developer page. Back press shows Exit_Activity when online with
 * popups enabled and a non-empty exit list, and otherwise shows an exit dialog that can send the
 * user home and end the process.
 */
package com.pellaria.ringtonemaker.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellaria.ringtonemaker.ExitAdsModule.ExitAdapter;
import com.pellaria.ringtonemaker.ExitAdsModule.Exit_Activity;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.ConnectivityReceiver;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.network.AdData;
import com.pellaria.ringtonemaker.network.AdsClassnewOne;
import com.pellaria.ringtonemaker.network.Constant;
import com.pellaria.ringtonemaker.network.Preferencrate;

public class MainActivity extends BaseActivity {
    private final String TAG = "MainActivity";
    private ImageView imgMyRingTone, imgCutRingTone, imgMoreApp, ToneSetting, imgCancle;
    Preferenc preferenc;
    public Preferencrate preferenrate;
    TextView btnRate, btnExit;
    /**
     * Boxed and null until the delayed runnable has run; onBackPressed checks for null before
     * unboxing.
     */
    Boolean Locked;
    /**
     * Holds the delayed rate-us runnable so onDestroy can remove it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        preferenc = new Preferenc(MainActivity.this);
        if (ConnectivityReceiver.isConnected()) {
            // Any exception while picking or showing the popup is caught, so the rest of onCreate
            // still runs.
            try {
                if (SplashScreenActivity.popupdata.size() != 0) {
                    // nextInt(size) picks an index from 0 to size-1; with 5 entries, that is 0 to
                    // 4.
                    int index = SplashScreenActivity.randomGenerator.nextInt(SplashScreenActivity.popupdata.size());
                    Log.e(TAG, "onSuccessindex: " + index);
                    if (AdData.showpopup == 1) {
                        adsDialog(index);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        handler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(MainActivity.this);
                // The stored value is false on the very first launch, so that launch only sets it
                // to true, and the rate-us dialog can appear from the second launch on.
                Locked = prefs.getBoolean("locked", false);
                if (!Locked) {
                    prefs.edit().putBoolean("locked", true).commit();

                } else {

                    preferenrate = new Preferencrate(MainActivity.this);
                    // A missing key reads as 0, so the dialog keeps showing until something stores
                    // a nonzero isRated.
                    int isRated = preferenrate.getInt(Constant.isRated, 0);
                    Log.e("CallRecordactivity", "isRated: " + isRated);
                    if (isRated == 0) {
                        Constant.showRateUsDailog(MainActivity.this);
                    }
                }


            }
        };

        // Delayed 3000 ms; onDestroy removes it, so it does not fire if the activity closes within
        // that time.
        handler.postDelayed(mRunnable, 3000);
        AdsClassnewOne.ShowADS(this);
        findViews();
    }

    /**
     * position must be a valid index into SplashScreenActivity.popupdata. The dialog cannot be
     * cancelled by back or by an outside touch. It closes only through a tap on the main view,
     * which passes the entry's package name to ExitAdapter.rateApp, or through No Thanks.
     */
    public void adsDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.ads_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imgLogo = (ImageView) dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
        TextView btnInstall = (TextView) dialog.findViewById(R.id.btnInstall);
        TextView btnNoThanks = (TextView) dialog.findViewById(R.id.btnNoThanks);
        LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.mainView);

        // With forcetotap set to 1, No Thanks is hidden, so tapping the promotion is the only way
        // to close the dialog.
        if (AdData.forcetotap == 1) {
            btnNoThanks.setVisibility(View.GONE);
        } else {
            btnNoThanks.setVisibility(View.VISIBLE);
        }

        // The image address is promoUrl, then the fixed thumbnail folder, then the entry's
        // thumbnail name.
        Glide.with(MainActivity.this).load(Constant.promoUrl + "App/Trending_Apps/thumbnail/" + SplashScreenActivity.popupdata.get(position).getThumbnail())
                .into(imgLogo);
        txtTitle.setText(SplashScreenActivity.popupdata.get(position).getTitle());
        txtDescription.setText(SplashScreenActivity.popupdata.get(position).getMessage());


        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExitAdapter(MainActivity.this, null).rateApp(SplashScreenActivity.popupdata.get(position).getPackage_name());
                dialog.dismiss();
            }
        });

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void findViews() {
        imgCutRingTone = (ImageView) findViewById(R.id.imgCutRingTone);
        imgMyRingTone = (ImageView) findViewById(R.id.imgMyRingTone);
        imgMoreApp = (ImageView) findViewById(R.id.imgMoreApp);
        ToneSetting = (ImageView) findViewById(R.id.ToneSetting);

        imgCutRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores tab 0 and clears SetttingRingtoneActivity.isFromSetting before opening
                // the category screen.
                preferenc.putInt("currentTab", 0);
                SetttingRingtoneActivity.isFromSetting = false;
                startActivity(new Intent(MainActivity.this, CategoryRingtoneActivity.class));
            }
        });

        imgMyRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TrimmedActivity.class));
            }
        });

        imgMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreApp();
            }
        });
        ToneSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SetttingRingtoneActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the rate-us runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The null check keeps unboxing from throwing when back is pressed before the runnable has
        // run.
        if (Locked != null && !Locked) {
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("locked", true).commit();
        }

        // Exit_Activity is used only when all three checks pass; every other case falls back to
        // the local exit dialog.
        if (Constant.checkConnection(MainActivity.this)) {
            if (AdData.showpopup == 1) {
                if (SplashScreenActivity.exitmodelArrayList.size() != 0) {
                    Intent intent = new Intent(getApplicationContext(), Exit_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    exitAppDialog();
                }
            } else {
                exitAppDialog();
            }
        } else {
            exitAppDialog();
        }
    }

    /**
     * Not cancellable, so it closes only through the close icon, exit or rate. An ad is loaded
     * into the layout only when a connection is available.
     */
    private void exitAppDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exitnewapp_dialog);
        dialog.setCancelable(false);

        RelativeLayout exitButton = dialog.findViewById(R.id.rel_exitapp);
        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RelativeLayout rateButton = dialog.findViewById(R.id.rel_rate_exitdia);
        LinearLayout adsLay = dialog.findViewById(R.id.adslayout);
        if (Constant.checkConnection(MainActivity.this)) {
            AdsClassnewOne.loadFacebookNativeAdWithMedia(this, adsLay, 250);
        }


        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                // Brings the home screen to the front in a new task before System.exit ends the
                // whole process.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                toGooglePlay(MainActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Opens the store page for this app's package only if some activity resolves the intent.
     * Without a store app nothing happens, and no ActivityNotFoundException is raised.
     */
    public static void toGooglePlay(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Try Google play
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            activity.startActivity(intent);
        }

    }

    /**
     * Same check as toGooglePlay, with the URI passed in the Intent constructor.
     */
    public static void rateApp(Activity activity) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,

                Uri.parse("market://details?id=" + activity.getPackageName()));
        if (activity.getPackageManager().queryIntentActivities(rateIntent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            activity.startActivity(rateIntent);
        }
    }

    public void moreApp() {
        android.net.Uri uri = android.net.Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
        }
    }

}
