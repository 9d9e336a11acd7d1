/*
 * Edits the passenger name and phone for an online car order. A passenger passed as the
 * serializable "passenger" extra prefills both fields. The contacts link checks the write-contacts
 * permission, then opens a WheelPickerViewModel whose selection overwrites both fields. The
 * confirm button hands the trimmed values to OnlineChangePassengerViewModel. On start, the screen
 * also checks the read-contacts permission once.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.OnlineChangePassengerViewModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;
import com.obvoto.careasy.baselib.siwuperson.travel.dialog.TravelPermissionDialogs;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.WheelPickerViewModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

/**
 * 在线约车乘车人修改界面
 */

public class OnlineChangePassengerActivity extends BaseActivity implements View.OnClickListener {

    private ContainsEmojiEditText nameEdit;
    private EditText phoneEdit;
    private String dataUri = "content://com.android.contacts/data";
    /**
     * Created in initViewModels. Its listener writes into the two edit fields, and
     * onActivityResult forwards every activity result to it.
     */
    private WheelPickerViewModel contactPicker;
    private OnlineChangePassengerViewModel viewModel;

    private static String rawContactsUri = "content://com.android.contacts/raw_contacts";
    private static String phonesUri = "content://com.android.contacts/data/phones";
    private static String emailsUri = "content://com.android.contacts/data/emails";

    private OnlineOrderUser passenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_personal_travel_change_passenger);
        initActionBar();
        // readPassenger must run before initViews, which copies the passenger into the fields.
        // initViewModels comes after both fields exist, because its listener writes into them.
        readPassenger();
        initViews();
        initViewModels();
        checkContactsPermission();
    }

    // 未授权时申请通讯录权限，已授权时查询一次通讯录
    private void checkContactsPermission() {
        // READ_CONTACTS is the permission checked and requested here; WRITE_CONTACTS is checked
        // and requested before picking a contact.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // This request uses code 2, but onRequestPermissionsResult has a branch only for code
            // 100, so the answer to this request triggers nothing there.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2);
        } else {
            // When the permission is already granted, a query for id and display name is opened
            // and closed at once without reading any rows. The null check covers a provider that
            // returns no cursor.
            Cursor cursor = getContentResolver().query(Uri.parse(rawContactsUri), new String[]{"_id", "display_name"}, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionTitle.setText(getString(R.string.person_travel_order_change_passenger));
            final Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readPassenger() {
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            passenger = (OnlineOrderUser) arguments.getSerializable("passenger");
        }
    }

    private void initViews() {
        nameEdit = (ContainsEmojiEditText) findViewById(R.id.passenger_name);
        TextView constantsTv = (TextView) findViewById(R.id.constants_tv);
        constantsTv.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.passenger_phone);
        TextView sure = (TextView) findViewById(R.id.sure_btn);
        sure.setOnClickListener(this);
        // A missing bundle or extra leaves passenger null, and both fields start empty.
        if (passenger != null) {
            nameEdit.setText(passenger.getUserRealName());
            phoneEdit.setText(passenger.getUserPhone());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sure_btn) {
            submit();
        } else if (id == R.id.constants_tv) {
            pickContact();
        }
    }

    private void pickContact() {
        // Without this permission the picker opens only after the user grants it, through code 100
        // in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_CONTACTS}, 100);
        } else {
            Log.i("ChangePassengerActivity", "constants: 1");
            contactPicker.loadOptions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial and shows the contacts-denied dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("ChangePassengerActivity", "constants: 2");
                    contactPicker.loadOptions();
                } else {
                    TravelPermissionDialogs.showContactsDenied(this);
                }
                break;
        }
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The trimmed values are passed on even when they are empty; this screen does no check of
        // its own.
        viewModel.submitPassenger(name, phone);
    }

    private void initViewModels() {
        viewModel = new OnlineChangePassengerViewModel(this);
        contactPicker = new WheelPickerViewModel(this, new WheelPickerViewModel.WheelOptionListener() {
            @Override
            public void onOptionSelected(String name, String phone) {
                nameEdit.setText(name);
                phoneEdit.setText(phone);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contactPicker.onActivityResult(requestCode, resultCode, data);
    }
}
