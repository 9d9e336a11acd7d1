/*
 * Bottom-anchored dialog for entering a contact's phone number and picking one relation from a
 * list, then creating or updating that contact on the server. The constructor stores the passed
 * list, relation, phone and id, finds the views, fills in the phone, marks the default relation,
 * wires the buttons and builds the phone picker. Confirm creates a contact when contactsId is
 * empty and updates one otherwise; both paths check the phone, read the selected relation from the
 * shared list and send a request whose answer arrives in onResult. A successful answer calls the
 * registered listener and dismisses the dialog. Selection flags are changed on the caller's list
 * items in place.
 */
package com.obvoto.careasy.personaltravel.alarm.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineContactsSelectedBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.WheelPickerViewModel;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.alarm.adapter.ContactsRelationAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactsDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback {
    private Context context;
    private TextView auditionButton;
    private TextView cancelButton;
    private TextView confirmButton;
    private EditText phoneEditText;
    private String phone;
    private NoScrollListView relationList;
    private String relation;
    private WheelPickerViewModel contactsPicker;
    /**
     * Empty or null means confirm creates a new contact; any other value is sent as the id of the
     * contact to update.
     */
    public String contactsId;
    /**
     * Relation options shared with the caller; each item's selected flag marks the chosen
     * relation.
     */
    private List<OnlineContactsSelectedBean> list;
    /**
     * Cast from the constructor's context, so the dialog must be created with an Activity or the
     * cast throws.
     */
    private final Activity activity;
    private ContactsRelationAdapter adapter;

    public interface OnContactsChangedListener {
        void onContactsChanged();
    }

    private OnContactsChangedListener dataChangedListener;
    /**
     * Set from the last selected item each time confirm is pressed; if no item is selected it
     * keeps its earlier value, which starts as null.
     */
    private String modulerelation;

    public AddContactsDialog(Context context, List<OnlineContactsSelectedBean> list, String relation, String phone, String id) {
        super(context, R.layout.car_easy_online_travel_dialog_add_contacts);
        this.context = context;
        activity = (Activity) this.context;
        this.list = list;
        this.relation = relation;
        this.phone = phone;
        this.contactsId = id;
        setWindowAnimation(R.style.AnimationBottomDialog);
        setWindowGravity(Gravity.BOTTOM);
        // Views must be found before the next calls, which read the view fields.
        initViews();
        applyWindowSize();
        bindClickListeners();
        initContactsPicker();
    }

    // Fills in the phone number and the relation list
    private void applyWindowSize() {
        if (!JsonUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
        } else {
            phoneEditText.setText("");
        }
        // With an empty list no adapter or row click listener is set, so adapter stays null and
        // onItemClick is never invoked.
        if(list.size() != 0) {
            selectDefaultRelation();
            adapter = new ContactsRelationAdapter(context, list, relation);
            relationList.setAdapter(adapter);
            relationList.setOnItemClickListener(this);
        }
    }

    private void selectDefaultRelation() {
        // An initial relation that matches no item leaves every item unselected; with no initial
        // relation the first item is selected.
        if (!JsonUtils.isEmpty(relation)) {
            selectRelation(relation);
        } else {
            list.get(0).setChildSelected(true);
        }
    }

    private void selectRelation(String relation) {
        for (int i = 0; i < list.size(); i++) {
            // Every match is flagged, so duplicate relation names would leave more than one item
            // selected; the confirm loops then take the last of them.
            if (list.get(i).getModuleRelation().equals(relation)) {
                list.get(i).setChildSelected(true);
            }
        }
    }

    private void initContactsPicker() {
        contactsPicker = new WheelPickerViewModel(context, new WheelPickerViewModel.WheelOptionListener() {
            @Override
            public void onOptionSelected(String id, String text) {
                // The text chosen in the picker replaces whatever is in the phone field.
                phoneEditText.setText(text);
            }
        });
    }

    /**
     * Forwarded from the hosting screen; after the picker handles the result, it is replaced with
     * a fresh instance bound to the same callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        contactsPicker.onActivityResult(requestCode, resultCode, data);
        initContactsPicker();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        auditionButton.setOnClickListener(this);
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        confirmButton = (TextView) findViewById(R.id.tv_sure);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        auditionButton = (TextView) findViewById(R.id.tv_address_book);
        relationList = (NoScrollListView) findViewById(R.id.lv_dicValue);

    }

    @Override
    protected int measureWidth() {
        // Reports the full display width in pixels; the cast requires the context to be an
        // Activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancle) {
            dismiss();

        } else if (i == R.id.tv_sure) {
            onSureClicked();

        } else if (i == R.id.tv_address_book) {
            checkPermissionAndPick();
        }
    }

    private void onSureClicked() {
        if (JsonUtils.isEmpty(contactsId)) {
            addContact();
        } else {
            saveContact(contactsId);
        }
    }

    private void saveContact(String id) {
        String phone = phoneEditText.getText().toString().trim();
        if (!JsonUtils.isValidPhone(phone)) {
            CommonUtils.showToast(context, context.getString(R.string.phone_11));
        } else {
            // When several items are flagged the last one wins; for example, with items 0 and 2
            // selected, item 2's relation is sent.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChildSelected()) {
                    modulerelation = list.get(i).getModuleRelation();
                }
            }
            // Nothing is sent when both the relation and the phone equal the values the dialog
            // opened with; a toast is shown instead.
            if(TextUtils.equals(modulerelation, relation) && phone.equals(this.phone)) {
                CommonUtils.showToast(context, context.getString(R.string.contacts_have));
            } else {
                // authId is read from the user_info_car preferences and defaults to an empty
                // string when absent.
                SharedPreferences sharedPreferences = CommonUtils.getSharedPrefs(context, "user_info_car");
                String authId = sharedPreferences.getString("auth_id", "");
                Map<String, String> params = new HashMap<>();
                params.put("contactsId", id);
                params.put("moduleRelation", modulerelation);
                params.put("phone", phone);
                params.put("authId", authId);
                RequestTask task = new RequestTask(context, null);
                task.setTaskType(0);
                task.setCallback(this);
                task.execute(CarEasyApiConstants.onlineCarUpdateContactsUrl, params);
            }
        }
    }

    private void addContact() {
        String phone = phoneEditText.getText().toString().trim();
        if (!JsonUtils.isValidPhone(phone)) {
            CommonUtils.showToast(context, context.getString(R.string.phone_11));
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChildSelected()) {
                    modulerelation = list.get(i).getModuleRelation();
                }
            }
            // Unlike the update request, only the relation and phone are sent here.
            Map<String, String> params = new HashMap<>();
            params.put("moduleRelation", modulerelation);
            params.put("phone", phone);
            RequestTask task = new RequestTask(context, null);
            task.setTaskType(0);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.onlineCarCreateContactsUrl, params);
        }
    }

    private void checkPermissionAndPick() {
        // The contacts permission is checked against the host activity; request code 100
        // identifies this request in the permission result.
        int selfPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS);
        if (selfPermission != PackageManager.PERMISSION_GRANTED) {
            // In this branch the picker is not opened; only the permission request is made.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CONTACTS}, 100);
        } else {
            contactsPicker.loadOptions();
        }
    }


    @Override
    public void onResult(Map<String, Object> response, Map<String, String> cookies) {
        try {
            if (null != response) {
                String result = (String) response.get("result");
                String msg = (String) response.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    // On success the server message is shown and the listener, if set, is called
                    // before the dialog closes.
                    CommonUtils.showToast(context, msg);
                    if (dataChangedListener != null) {
                        dataChangedListener.onContactsChanged();
                    }
                    dismiss();
                } else {
                    // A message that is empty or the literal text null is replaced by the generic
                    // system error text.
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg))
                        CommonUtils.showToast(context, msg);
                    else
                        CommonUtils.showToast(context, context.getString(R.string.system_error));
                }
            } else {
                CommonUtils.showToast(context, context.getString(R.string.system_error));
            }

        } catch (Exception e) {
            // Casting or parsing failures, such as a non-string result, end in the system error
            // toast rather than a crash.
            e.printStackTrace();
            CommonUtils.showToast(context, context.getString(R.string.system_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every flag first keeps exactly one relation selected, so the confirm loops find
        // only the tapped row.
        for (OnlineContactsSelectedBean vo : list) {
            vo.setChildSelected(false);
        }
        list.get(position).setChildSelected(true);
        // Redraws the rows so the new selection shows.
        adapter.notifyDataSetChanged();
    }

    public void setDataChangedListener(OnContactsChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    /**
     * Opens the picker directly, without the permission check that the address book button
     * performs.
     */
    public void initDialog() {
        contactsPicker.loadOptions();
    }
}
