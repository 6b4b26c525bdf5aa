/*
 * Hosts five pager tabs of ringtone-related fragments under a custom toolbar with search, sort and
 * back controls. onCreate first checks external storage; if it is not mounted writable, a
 * non-cancelable alert ends the activity and no layout is ever inflated. Otherwise the views are
 * bound and the pager is built at once when the permission check passes, or later from
 * onRequestPermissionsResult under request code 45, with a permission panel shown meanwhile. The
 * chosen tab and the sort choice are stored in Preferenc under "currentTab" and "sorting". The tab
 * is restored after every pager build, and picking a sort order restarts the activity.
 */
package com.pellaria.ringtonemaker.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellaria.ringtonemaker.Fragments.TabAlaramFragment;
import com.pellaria.ringtonemaker.Fragments.TabContactFragment;
import com.pellaria.ringtonemaker.Fragments.TabCutRingtoneFragment;
import com.pellaria.ringtonemaker.Fragments.TabMessageFragment;
import com.pellaria.ringtonemaker.Fragments.TabMusicListFragment;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Preferenc;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.network.AdsClassnewOne;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryRingtoneActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;

    private TabLayout tabLayout;
    /**
     * Unselected icons indexed by tab position, so entry i belongs to the fragment added i-th in
     * setupViewPager. onTabSelected indexes this array for every position below getTabCount, so it
     * must have at least as many entries as there are pages.
     */
    private int[] tabIcons = {
            R.drawable.ic_music_unselected,
            R.drawable.ic_call_unselected,
            R.drawable.ic_alarm_unselected,
            R.drawable.ic_message_unselected,
            R.drawable.ic_cut_unselected
    };

    /**
     * Selected counterparts of tabIcons at the same indexes, e.g. position 2 swaps
     * ic_alarm_unselected for ic_alarm_selected.
     */
    private int[] tabIconsSelected = {
            R.drawable.ic_music_selected,
            R.drawable.ic_call_selected,
            R.drawable.ic_alarm_selected,
            R.drawable.ic_message_selected,
            R.drawable.ic_cut_selected
    };

    /**
     * Toolbar views are assigned in findViews and kept in static fields, so each new instance
     * overwrites them. A sort choice creates a new instance, so after one these fields point at
     * the new activity's views.
     */
    public static RelativeLayout relativeLayoutTool, relativeLayout;
    public static EditText editSearch;
    public static ImageView imgCancleSearchtext, imgCancleSearch, imgBack, imgSearch, imgSort;
    public static Toolbar toolbar;
    public static TextView txtToolBar;

    private static final int REQUEST_CODE_EDIT = 1;
    /**
     * Sort code read from preferences each time the sort dialog opens. The rows write 0
     * (linearSortByNameAsse), 1 (linearSortByNameDess), 2 (linearSortBySizeAsse) and 3
     * (linearSortBysizeDess).
     */
    int sorting;
    Preferenc preferenc;
    /**
     * Last selected tab position (0..4), read once in onCreate and consumed by the delayed
     * runnable in setupTabIcons. Any other value matches no branch there, so the pager stays on
     * page 0.
     */
    int currentTab;

    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    // LinearLayout for showing permission item.
    private LinearLayout mPermissionLayout;
    // Button to allow access to all permission
    private Button mAllowButton;


    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before the storage check, so it is called even on the paths that only show the
        // failure alert.
        AdsClassnewOne.ShowADS(CategoryRingtoneActivity.this);
        mContext = this.getApplicationContext();

        preferenc=new Preferenc(this);
        // On first launch nothing is stored, so the default 0 restores the first tab.
        currentTab=preferenc.getInt("currentTab",0);


        // Each of the three failure states shows an alert whose only button finishes the activity.
        // setContentView is skipped on those paths, so the view fields stay null and no listeners
        // are attached.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            showFinalAlert(getResources().getText(R.string.sdcard_readonly));
        } else if (state.equals(Environment.MEDIA_SHARED)) {
            // SD card connected to the PC as a USB host... not much to do here.
            showFinalAlert(getResources().getText(R.string.sdcard_shared));
        } else if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // Card removed. Nothing to do here.
            showFinalAlert(getResources().getText(R.string.no_sdcard));
        } else {
            // The layout must be inflated before findViews, because findViewById returns null
            // until it is. findViews must also run before the listener setup below, which
            // dereferences the fields it fills.
            setContentView(R.layout.activity_category_ringtone);
            findViews();
            // The permission panel's button asks again for permissions. If the grant comes back
            // under request code 45, onRequestPermissionsResult hides the panel and builds the
            // pager.
            mAllowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.checkAndRequestPermissions(CategoryRingtoneActivity.this, true);
                }
            });

            // This replaces the listener findViews put on imgBack, since a view keeps only one
            // click listener. The activity's onClick is therefore never called for imgBack.
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });

            // Without permission, the pager is left with no adapter and the tab strip has no tabs,
            // so only the permission panel is useful until access is granted.
            if (Utils.checkAndRequestPermissions(this, false)) {
                setupViewPager(viewPager);
                tabLayout.setupWithViewPager(viewPager);
                setupTabIcons();
            } else {
                mPermissionLayout.setVisibility(View.VISIBLE);
            }

            // The same loop recolours every tab: the selected one gets its selected icon and all
            // others revert. It also stores the position and sets the toolbar title. For example,
            // selecting position 2 stores 2, shows "Alaram Sound" and puts unselected icons on
            // positions 0, 1, 3 and 4.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {


                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        if (i == tab.getPosition()) {
                            tabLayout.getTabAt(i).setIcon(tabIconsSelected[i]);
                            if(i==0){
                                txtToolBar.setText("Music");
                                preferenc.putInt("currentTab",0);
                            }else  if(i==1){
                                txtToolBar.setText("RingTone");
                                preferenc.putInt("currentTab",1);
                            } else if(i==2){
                                txtToolBar.setText("Alaram Sound");
                                preferenc.putInt("currentTab",2);
                            }else if (i==3){
                                txtToolBar.setText("Notification Sound");
                                preferenc.putInt("currentTab",3);
                            }else {
                                txtToolBar.setText("Music");
                                preferenc.putInt("currentTab",4);
                            }
                        } else {
                            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
                        }
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * The search, sort and title views are looked up inside the toolbar, so they must be children
     * of R.id.toolbar in the layout. The activity becomes the click handler for sort, back and
     * search, though onCreate then replaces the back handler.
     */
    private void findViews() {
        mPermissionLayout = findViewById(R.id.permission_message_layout);
        mAllowButton = findViewById(R.id.button_allow);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        toolbar = findViewById(R.id.toolbar);

        relativeLayoutTool = toolbar.findViewById(R.id.relativeLayoutTool);
        editSearch = toolbar.findViewById(R.id.editSearch);
        imgCancleSearchtext = toolbar.findViewById(R.id.imgCancleSearchtext);
        imgCancleSearch = toolbar.findViewById(R.id.imgCancleSearch);
        relativeLayout = toolbar.findViewById(R.id.relativeLayout);
        imgBack = toolbar.findViewById(R.id.imgBack);
        txtToolBar = toolbar.findViewById(R.id.txtToolBar);
        imgSearch = toolbar.findViewById(R.id.imgSearch);
        imgSort = toolbar.findViewById(R.id.imgSort);

        imgSort.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);

    }


    /**
     * The order of addFragment calls fixes positions 0..4, which the icon arrays, the title
     * branches and the stored currentTab all depend on. An offscreen limit of 4 keeps all five
     * pages alive beside the visible one, so switching tabs does not recreate fragments.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPager.setOffscreenPageLimit(4);
        // Titles are empty, so the tabs that setupWithViewPager builds from getPageTitle carry no
        // text, only the icons set in setupTabIcons.
        adapter.addFragment(new TabMusicListFragment(), "");
        adapter.addFragment(new TabContactFragment(), "");
        adapter.addFragment(new TabAlaramFragment(), "");
        adapter.addFragment(new TabMessageFragment(), "");
        adapter.addFragment(new TabCutRingtoneFragment(), "");
        viewPager.setAdapter(adapter);

    }


    /**
     * Must run after tabLayout.setupWithViewPager, because getTabAt returns null before the tabs
     * exist. Tab 0 starts with its selected icon because it is the one selected initially.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIconsSelected[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);


        // Posting the restore, even with zero delay, defers it until the current main-thread work
        // such as onCreate has finished. Selecting a tab then goes through onTabSelected, which
        // fixes the icons and title and writes currentTab back. For currentTab 0 the tab is
        // already selected, so select() counts as a reselection and onTabSelected does not run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restore the last selected tab
                if(currentTab==0){
                    tabLayout.getTabAt(0).select();
                    viewPager.setCurrentItem(0);
                }else if(currentTab==1){
                    tabLayout.getTabAt(1).select();
                    viewPager.setCurrentItem(1);
                }else if(currentTab==2){
                    tabLayout.getTabAt(2).select();
                    viewPager.setCurrentItem(2);
                }else if(currentTab==3){
                    tabLayout.getTabAt(3).select();
                    viewPager.setCurrentItem(3);
                }else if (currentTab==4){
                    tabLayout.getTabAt(4).select();
                    viewPager.setCurrentItem(4);
                }


            }
        }, 0); //delay is in millisecond
    }

    @Override
    public void onClick(View v) {

        // Only search and sort are handled here; imgBack's clicks go to the listener set in
        // onCreate.
        switch (v.getId()) {

            case R.id.imgSearch:
                // Swaps the normal toolbar row for the search row containing editSearch.
                relativeLayout.setVisibility(View.GONE);
                relativeLayoutTool.setVisibility(View.VISIBLE);
                break;

            case R.id.imgSort:
                // A fresh dialog is built on every tap, with its check marks set from the stored
                // preference before it is shown.
                final Dialog openDialog = new Dialog(CategoryRingtoneActivity.this);
                openDialog.setContentView(R.layout.dialog_sort_music);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout linearSortByNameAsse = openDialog.findViewById(R.id.linearSortByNameAsse);
                RelativeLayout linearSortByNameDess = openDialog.findViewById(R.id.linearSortByNameDess);
                RelativeLayout linearSortBySizeAsse = openDialog.findViewById(R.id.linearSortBySizeAsse);
                RelativeLayout linearSortBysizeDess = openDialog.findViewById(R.id.linearSortBysizeDess);

                final ImageView checkSortByNameAsse = openDialog.findViewById(R.id.checkSortByNameAsse);
                final ImageView checkSortByNameDess = openDialog.findViewById(R.id.checkSortByNameDess);
                final ImageView checkSortBySizeAsse = openDialog.findViewById(R.id.checkSortBySizeAsse);
                final ImageView checkSortBySizeDess = openDialog.findViewById(R.id.checkSortBySizeDess);


                // When nothing is stored, 0 is the default, as in the tabs, so the name-ascending
                // row is checked. Values 0..2 pick a single row; any other value, 3 included,
                // checks size-descending.
                sorting = preferenc.getInt("sorting",0);
                if(sorting==0){
                    checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_true);
                    checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                }else if(sorting==1){
                    checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_true);
                    checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                }else if(sorting==2){
                    checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_true);
                    checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                }else {
                    checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                    checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_true);
                }
                // Showing before attaching the row listeners is harmless, since no click can be
                // delivered until this method returns on the main thread.
                openDialog.show();

                // Each row marks itself, stores its sort code, then restarts this activity with
                // the same intent. overridePendingTransition(0, 0) around finish and startActivity
                // suppresses the close and open animations. The new instance rebuilds every
                // fragment and restores the stored tab. Dismissing afterwards still works, because
                // finish only schedules destruction.
                linearSortByNameAsse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                         checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_true);
                         checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                         checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                         checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                         preferenc.putInt("sorting",0);
                         finish();
                         overridePendingTransition( 0, 0);
                         startActivity(getIntent());
                         overridePendingTransition( 0, 0);
                         openDialog.dismiss();
                    }
                });

                // Same restart sequence as the row above, storing sort code 1.
                linearSortByNameDess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_true);
                        checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                        preferenc.putInt("sorting",1);
                        finish();
                        overridePendingTransition( 0, 0);
                        startActivity(getIntent());
                        overridePendingTransition( 0, 0);
                        openDialog.dismiss();
                    }
                });


                // Same restart sequence, storing sort code 2.
                linearSortBySizeAsse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_true);
                        checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_false);
                        preferenc.putInt("sorting",2);
                        finish();
                        overridePendingTransition( 0, 0);
                        startActivity(getIntent());
                        overridePendingTransition( 0, 0);
                        openDialog.dismiss();
                    }
                });


                // Same restart sequence, storing sort code 3.
                linearSortBysizeDess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkSortByNameAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortByNameDess.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeAsse.setImageResource(R.drawable.ic_check_sort_false);
                        checkSortBySizeDess.setImageResource(R.drawable.ic_check_sort_true);
                        preferenc.putInt("sorting",3);
                        finish();
                        overridePendingTransition( 0, 0);
                        startActivity(getIntent());
                        overridePendingTransition( 0, 0);
                        openDialog.dismiss();
                    }
                });

                break;

        }

    }


    /**
     * Handles request codes 45 (storage), 46 (microphone) and 47 (contacts); any other code is
     * ignored. Each case seeds a map with its permission as granted, then overwrites entries from
     * the returned arrays. A permission missing from the result keeps the seeded GRANTED value.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            // Storage permission
            case 45: {
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // An empty result array means the request was interrupted, so nothing is changed
                // and the panel stays visible.
                if (grantResults.length > 0) {

                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for storage permission
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            ) {
                        // Mirrors the granted path in onCreate: the panel is hidden, then the
                        // pager is built, tabs are created and icons set in that order, and the
                        // last tab is restored.
                        mPermissionLayout.setVisibility(View.GONE);
                        setupViewPager(viewPager);
                        tabLayout.setupWithViewPager(viewPager);
                        setupTabIcons();
                    }

                }
                break;
            }

            // Microphone permission
            case 46: {
                Map<String , Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for microphone permission
                    if(perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        // Permission for microphone granted
                    }

                }
                break;
            }
            // Contacts permission
            case 47:{
                Map<String , Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for contacts permission
                    if(perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        // Permission for contact granted
                    }

                }
                break;
            }

        }

    }

    /**
     * Holds two parallel lists in which index i gives both the fragment and the title of page i.
     * Both must be filled through addFragment before setAdapter, because the pager reads getCount
     * when the adapter is attached.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance. FragmentPagerAdapter calls this only when the
            // FragmentManager has no fragment for that position, so fragments restored by the
            // manager take precedence over these.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title stored for this position, which setupViewPager always passes as an
            // empty string.
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The alert is non-cancelable, so back and outside taps cannot close it. OK is the only way
     * out, and it finishes the activity, since the layout was never inflated on these paths.
     */
    private void showFinalAlert(CharSequence message) {
        new AlertDialog.Builder(this).setTitle(getResources().getText(R.string.alert_title_failure)).setMessage(message).setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
                return;
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onBackPressed() {
        // Reached from imgBack as well as the system back key; it keeps the default behaviour of
        // finishing this activity.
        super.onBackPressed();
    }
}
