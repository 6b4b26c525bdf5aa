/*
 * Receives a ringtone URI string in the launching intent's extras and lists the device contacts in
 * a RecyclerView. Tapping a contact writes that URI into the contact's custom ringtone column. The
 * rows come from the static ContactList, which is refilled from Utils.getContacts with the current
 * search text. It is refilled on first load, after permission is granted, on every edit of the
 * search field and when search is cleared; each refill ends with notifyDataSetChanged. onCreate
 * must create ContactList before any of these paths run, since each one writes into it.
 */
package com.pellaria.ringtonemaker.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellaria.ringtonemaker.Adapter.ContactsAdapter;
import com.pellaria.ringtonemaker.Constant.Constants;
import com.pellaria.ringtonemaker.Model.ContactsModel;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.ContactListClickListner;
import com.pellaria.ringtonemaker.network.AdsClassnewOne;

import java.util.ArrayList;

public class ContactListActivity extends AppCompatActivity implements ContactListClickListner, View.OnClickListener {

    /**
     * Static, so it is shared by every instance and replaced by each onCreate. onContactClick
     * indexes it with the adapter's row position, so it must hold the same entries, in the same
     * order, as the rows on screen.
     */
    public static ArrayList<ContactsModel> ContactList;

    String[] PERMISSIONS = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    int PERMISSION_ALL = 1;
    public Toolbar toolbar;
    public RelativeLayout relativeLayout;
    public TextView txtToolBar;
    public ImageView imgBack, imgSearch, imgSort;
    RelativeLayout relativeLayoutTool;
    EditText editSearch;
    private RecyclerView rvContacts;
    private ContactsAdapter mContactsAdapter;
    /**
     * Written as a string into the contact's CUSTOM_RINGTONE column when a contact is tapped.
     */
    private Uri mRingtoneUri;
    ImageView imgCancleSearchtext;
    ImageView imgCancleSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_contact_list);
        Intent intent = getIntent();

        AdsClassnewOne.ShowADS(this);
        // Requires the intent to carry extras with the FILE_NAME key; getExtras() returns null for
        // an intent without extras, and this line would then throw.
        String path = intent.getExtras().getString(Constants.FILE_NAME);
        mRingtoneUri = Uri.parse(path);

        setContentView(R.layout.activity_contact_list);

        // Permission is requested here; without it the contacts are only read once the user has
        // allowed it, in onRequestPermissionsResult.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Must exist before loadData and before the search watcher can fire, because both add to
        // it.
        ContactList = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        relativeLayout = (RelativeLayout) toolbar.findViewById(R.id.relativeLayout);
        imgBack = (ImageView) toolbar.findViewById(R.id.imgBack);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtToolBar = (TextView) toolbar.findViewById(R.id.txtToolBar);
        txtToolBar.setText("My Ringtone");

        imgSearch = (ImageView) toolbar.findViewById(R.id.imgSearch);
        imgSort = (ImageView) toolbar.findViewById(R.id.imgSort);

        relativeLayoutTool = (RelativeLayout) toolbar.findViewById(R.id.relativeLayoutTool);
        editSearch = (EditText) toolbar.findViewById(R.id.editSearch);
        imgCancleSearchtext = (ImageView) toolbar.findViewById(R.id.imgCancleSearchtext);
        imgCancleSearch = (ImageView) toolbar.findViewById(R.id.imgCancleSearch);

        imgSort.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        imgCancleSearch.setOnClickListener(this);
        imgCancleSearchtext.setOnClickListener(this);

        rvContacts = (RecyclerView) findViewById(R.id.rvContacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mContactsAdapter = new ContactsAdapter(this);
        rvContacts.setAdapter(mContactsAdapter);
        // Registers this activity so that row taps arrive in onContactClick as positions.
        mContactsAdapter.setContactListClickListner(this);
        // Only READ_CONTACTS is needed to query, so the list loads here even when just
        // WRITE_CONTACTS is still being requested.
        if (hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            loadData();
        }

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-queries with the whole current text on every edit, clearing first so rows are
                // not doubled. This also fires when onClick sets the text to "".
                ContactList.clear();
                ContactList.addAll(Utils.getContacts(ContactListActivity.this, editSearch.getText().toString()));
                mContactsAdapter.notifyDataSetChanged();
            }
        });

        rvContacts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hide soft keyboard.
                InputMethodManager mInputManager =
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
                // and rows still receive taps after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only READ_CONTACTS, so the list loads even if the user denied WRITE_CONTACTS.
        if (requestCode == PERMISSION_ALL && hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            // Clearing first, as the search does, since onCreate has loaded them when only
            // WRITE_CONTACTS was missing.
            ContactList.clear();
            loadData();
        }
    }

    /**
     * Appends without clearing, so callers must empty ContactList first when it may already hold
     * rows.
     */
    private void loadData() {
        ContactList.addAll(Utils.getContacts(this, editSearch.getText().toString()));
        mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false at the first permission not granted, and true otherwise. A null context, a
     * null array or an empty argument list therefore all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onContactClick(int position) {
        // position must be within ContactList's range, or get throws.
        ContactsModel contacts = ContactList.get(position);
        // Builds the single-contact URI from the stored id string; for example, id "42" gives the
        // Contacts content URI with "/42" appended.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contacts.mContactId);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mRingtoneUri.toString());
        // The row is selected by the URI alone, so the selection arguments are null; the write
        // needs WRITE_CONTACTS.
        getContentResolver().update(uri, values, null, null);
        // When SetttingRingtoneActivity's static flag is set, the flag is reset so later visits
        // end normally, and that activity is started with CLEAR_TOP. CLEAR_TOP removes the
        // activities above an existing instance in the task. Otherwise this screen just closes.
        if (SetttingRingtoneActivity.isSettingContact == true) {
            Intent intent = new Intent(ContactListActivity.this, SetttingRingtoneActivity.class);
            SetttingRingtoneActivity.isSettingContact = false;
            finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgSearch:
                // Hides the title bar and shows the search bar in its place.
                relativeLayout.setVisibility(View.GONE);
                relativeLayoutTool.setVisibility(View.VISIBLE);
                break;

            case R.id.imgCancleSearchtext:
                // Clears the query, swaps the search bar back for the title bar, and reloads every
                // contact with an empty filter.
                editSearch.setText("");
                relativeLayoutTool.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);

                ContactList.clear();
                ContactList.addAll(Utils.getContacts(ContactListActivity.this, ""));
                // onClick already runs on the UI thread, so runOnUiThread runs this Runnable at
                // once.
                ContactListActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mContactsAdapter.notifyDataSetChanged();
                    }
                });
                break;

            case R.id.imgCancleSearch:
                // Same reload as above, but the search bar stays open.
                editSearch.setText("");
                ContactList.clear();
                ContactList.addAll(Utils.getContacts(ContactListActivity.this, ""));
                ContactListActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mContactsAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }
}
