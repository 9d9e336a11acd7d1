/*
 * Edits a passenger's name and phone, prefilled from the Parcelable "passenger" extra. Pressing
 * sure_btn hands the trimmed values to ChangePassengerViewModel.submitPassenger. Filling from the
 * address book goes through WheelPickerViewModel: pickContact gets the contacts permission and
 * then calls loadOptions. Activity results are forwarded to that helper, and its onOptionSelected
 * callback overwrites both fields. Creating the screen also checks READ_CONTACTS and, if granted,
 * runs one contacts query.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.dialog.TravelPermissionDialogs;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PassengerBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.ChangePassengerViewModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.WheelPickerViewModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

/**
 * 乘车人修改界面
 */

public class ChangePassengerActivity extends BaseActivity implements View.OnClickListener {

    private String dataUri = "content://com.android.contacts/data";
    /**
     * Queried once in checkContactsPermission when READ_CONTACTS is already granted.
     */
    private static String contactsUri = "content://com.android.contacts/raw_contacts";
    private static String phonesUri = "content://com.android.contacts/data/phones";
    private static String emailsUri = "content://com.android.contacts/data/emails";

    private ContainsEmojiEditText nameEditText;
    private EditText phoneEditText;

    private ChangePassengerViewModel viewModel;
    private WheelPickerViewModel contactsHelper;

    /**
     * Stays null when the Intent carries no extras or no "passenger" key; the fields then start
     * empty.
     */
    private PassengerBean passenger;

    /**
     * Does nothing unless context is a BaseActivity. The result returns to that activity under the
     * caller's requestCode.
     */
    public static void start(Context context, int requestCode, PassengerBean passengerBean) {
        if (context instanceof BaseActivity) {
            Intent intent = new Intent(context, ChangePassengerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("passenger", passengerBean);
            intent.putExtras(bundle);
            ((BaseActivity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_personal_travel_change_passenger);
        setupActionBar();
        // The extra must be read before initViews, which prefills from passenger. initHelpers must
        // run before any click or activity result, since both use contactsHelper.
        readPassengerExtra();
        initViews();
        initHelpers();

        //6.0获取电话號吗权限
        checkContactsPermission();
    }

    private void checkContactsPermission() {
        // READ_CONTACTS is checked and requested here, since the query below reads contacts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // This request uses code 2. onRequestPermissionsResult acts only on 100, so this
            // answer falls into its default branch.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2);
        } else {//已授权，查询一次联系人
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            };
            // The cursor is closed without being read, and the null check guards a provider that
            // returns no cursor.
            Cursor phone = getContentResolver().query(Uri.parse(contactsUri), projection, null, null, null);
            if (phone != null) {
                phone.close();
            }
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.person_travel_order_change_passenger));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 读取原始乘车人信息
     */
    private void readPassengerExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            passenger = bundle.getParcelable("passenger");
        }
    }

    private void initViews() {
        nameEditText = (ContainsEmojiEditText) findViewById(R.id.passenger_name);
        TextView constantTextView = (TextView) findViewById(R.id.constants_tv);
        constantTextView.setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.passenger_phone);
        TextView sureButton = (TextView) findViewById(R.id.sure_btn);
        sureButton.setOnClickListener(this);
        if (passenger != null) {
            nameEditText.setText(passenger.getName());
            phoneEditText.setText(passenger.getPhone());
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sure_btn) {//提交
            submit();
        } else if (id == R.id.constants_tv) {//读取通讯录
            pickContact();
        }
    }

    private void pickContact() {//从系统通讯录获取联系人
        // This path checks WRITE_CONTACTS under request code 100. When it is not yet granted,
        // loading continues in onRequestPermissionsResult after the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 100);
        } else {
            Log.i("ChangePassengerActivity", "constants: 1");
            contactsHelper.loadOptions();
        }
    }

    /**
     * 权限申请回调结果
     *
     * @param requestCode  申请码
     * @param grantResults 成功or失败
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and shows the contacts-denied dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("ChangePassengerActivity", "constants: 2");
                    contactsHelper.loadOptions();
                } else {
                    TravelPermissionDialogs.showContactsDenied(this);
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        String name = nameEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        // Both values are trimmed first, so a name of only spaces arrives as "".
        viewModel.submitPassenger(name, phone);
    }


    private void initHelpers() {
        viewModel = new ChangePassengerViewModel(this);
        // The listener replaces both fields with the chosen contact, discarding anything typed.
        contactsHelper = new WheelPickerViewModel(this, new WheelPickerViewModel.WheelOptionListener() {
            @Override
            public void onOptionSelected(String name, String phone) {
                nameEditText.setText(name);
                phoneEditText.setText(phone);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so the helper must pick out its own
        // requests.
        contactsHelper.onActivityResult(requestCode, resultCode, data);
    }
}
