/*
 * Shows the user's emergency contacts and, when opened without a "from" extra, lets them send a
 * help request with their current location or dial a help number. onCreate reads the extras,
 * builds the action bar and views, then onSaved requests the contact list; its response arrives in
 * onResult, which fills the list and decides whether the add-contacts row shows. In help mode the
 * location is read on a background task. Tapping the help button with contacts present sets
 * pendingSubmit, so submitHelp runs once onLocationLoaded has stored lonLat and address. Adding
 * contacts goes through OnlineContactsRelationModel and AddContactsDialogController, whose dialog
 * calls onSaved again when the contacts change.
 */
package com.obvoto.careasy.personaltravel.alarm.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.baselib.siwuperson.applycar.ApplyCarChecker;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineContactsBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineContactsSelectedBean;
import com.obvoto.careasy.baselib.siwuperson.travel.dialog.TravelPermissionDialogs;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.alarm.adapter.ContactsAdapter;
import com.obvoto.careasy.personaltravel.alarm.dialog.AddContactsDialog;
import com.obvoto.careasy.personaltravel.alarm.model.AddContactsDialogController;
import com.obvoto.careasy.personaltravel.alarm.model.OnlineContactsRelationModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path so it can be opened by path. The activity is its own
 * click listener for its views and dialogs, and it is the callback for the contact-list request.
 */
@Route(path = "/personaltravel/alarm/activity/OnlineTravelForHelpActivity")
public class OnlineTravelForHelpActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private ListView contactsList;
    private RelativeLayout addContactsLayout;
    private ImageView askForAlarmButton, askForHelpButton;
    private TextView describeView, warnView;
    /**
     * Created in startHelpFlow only after the relations load. onActivityResult and the permission
     * result with code 100 forward to it only when it is non-null.
     */
    private AddContactsDialogController helpRequestManager;
    /**
     * addContactsDialog is set by showAddContactsDialog and dismissed from the tv_add_contacts and
     * iv_cancle branches of onClick.
     */
    private Dialog addContactsDialog, callHelpDialog;
    private String logTag = OnlineTravelForHelpActivity.class.getSimpleName();
    /**
     * Stays null until the first successful list response. The help button treats null or empty as
     * having no contacts and opens the add-contacts dialog instead.
     */
    private List<OnlineContactsBean> contacts;
    /**
     * An empty or missing from selects help mode, with the call_police title, the alarm buttons
     * and the location row. Any other value selects contact-management mode.
     */
    private String orderId, from;
    private BDLoacationsingle locationHelper;
    /**
     * Filled by splitting the coordinate string on "|". For example "116.4|39.9" gives index 0 =
     * "116.4", sent as lng, and index 1 = "39.9", sent as lat.
     */
    private String[] lonLat = new String[2];
    private String address;
    private LinearLayout noContactsLayout, locationLayout;
    private RelativeLayout hasContactsLayout;
    /**
     * Set only by proceedWithLocation. A location that loads at startup, before any tap, therefore
     * does not submit a help request.
     */
    private boolean pendingSubmit = false;
    private String orderAlarmId;
    private TextView locationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_online_for_help_activity);
        // Must run before setupActionBar and findViews, because both branch on from.
        readIntentExtras();
        setupActionBar();
        findViews();
        // Needs the views from findViews, since it toggles hasContactsLayout and noContactsLayout.
        onSaved();
        bindClickListeners();
        // Location is only fetched in help mode. Opening the settings screen does not wait for the
        // user; requestLocation starts right away either way.
        if (JsonUtils.isEmpty(from)) {
            if (!ApplyCarChecker.isLocationEnabled(this)) {
                ApplyCarChecker.openLocationSettings(this);
            }
            requestLocation();
        }
    }

    private void readIntentExtras() {
        from = getIntent().getStringExtra("from");
        orderId = getIntent().getStringExtra("orderId");
        orderAlarmId = getIntent().getStringExtra("orderAlarmId");
    }

    private void requestLocation() {
        // One helper is reused across calls. Each call still starts a fresh background task.
        if (locationHelper == null) {
            locationHelper = new BDLoacationsingle(this);
        }

        // The wait for a location runs off the main thread. onPostExecute then runs back on the
        // main thread, so it can update locationView and send the request.
        new AsyncTask<String, String, String[]>() {

            @Override
            protected String[] doInBackground(String... params) {
                String[] tempStr = new String[2];
                // Poll until both the coordinates and the address are available
                while (tempStr[0] == null || tempStr[1] == null) {
                    tempStr[0] = locationHelper.getLngLat();
                    tempStr[1] = locationHelper.getAddrStr();

                }
                LogUtils.debug(logTag, "lanlogs" + tempStr[0] + tempStr[1]);
                return tempStr;
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(String[] temp) {
                onLocationLoaded(temp);
            }

            protected void onLocationLoaded(String[] temp) {
                // split takes a regex, so the pipe is escaped to match it literally.
                lonLat = temp[0].split("\\|");
                address = temp[1];
                // An empty address leaves whatever locationView already shows.
                if (!JsonUtils.isEmpty(address)){
                    locationView.setText(address);
                }
                
                // The flag is cleared before submitting, so a later location task does not send a
                // second request.
                if (pendingSubmit) {
                    pendingSubmit = false;
                    submitHelp();
                }

                LogUtils.debug(logTag, "lanlogs" + temp[0] + "mAddress" + address);

            }
        }.execute();

    }

    /**
     * Runs at startup, when the no-network layout is tapped, and when AddContactsDialog reports
     * changed contacts. Without network it only shows noContactsLayout, which acts as a retry
     * button.
     */
    public void onSaved() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            hasContactsLayout.setVisibility(View.VISIBLE);
            noContactsLayout.setVisibility(View.GONE);
            SharedPreferences saf = CommonUtils.getSharedPrefs(this, "user_info_car");
            // Sends an empty authId when no auth_id is stored.
            String authId = saf.getString("auth_id", "");
            Map<String, String> map = new HashMap<>();
            map.put("authId", authId);
            RequestTask httpAsyncTask = new RequestTask(this, null);
            httpAsyncTask.setDialogMode(0);
            // The response is handled by this activity's onResult, which parses the contact list.
            httpAsyncTask.setCallback(this);
            httpAsyncTask.execute(CarEasyApiConstants.onlineCarCommonContactsListUrl, map);
        } else {
            hasContactsLayout.setVisibility(View.GONE);
            noContactsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        addContactsLayout.setOnClickListener(this);
        askForHelpButton.setOnClickListener(this);
        askForAlarmButton.setOnClickListener(this);
        noContactsLayout.setOnClickListener(this);

    }

    private void findViews() {
        contactsList = (ListView) findViewById(R.id.lv_contacts);
        addContactsLayout = (RelativeLayout) findViewById(R.id.rl_add_contacts);
        askForAlarmButton = (ImageView) findViewById(R.id.iv_ask_for_alarm);
        askForHelpButton = (ImageView) findViewById(R.id.iv_ask_for_help);
        describeView = (TextView) findViewById(R.id.tv_describe);
        noContactsLayout = (LinearLayout) findViewById(R.id.linearLayout);
        hasContactsLayout = (RelativeLayout) findViewById(R.id.rl_have_contacts);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationView = (TextView) findViewById(R.id.tv_location);
        warnView = (TextView) findViewById(R.id.tv_describe_warn);

        // Hidden until the list response lets updateContactsVisibility choose its state.
        addContactsLayout.setVisibility(View.GONE);

        // describeView is hidden in both modes. Only the alarm buttons, location row and warning
        // depend on from.
        if (JsonUtils.isEmpty(from)) {
            describeView.setVisibility(View.GONE);
            askForAlarmButton.setVisibility(View.VISIBLE);
            askForHelpButton.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            warnView.setVisibility(View.VISIBLE);
        } else {
            describeView.setVisibility(View.GONE);
            askForAlarmButton.setVisibility(View.GONE);
            askForHelpButton.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            warnView.setVisibility(View.GONE);
        }

    }

    private void setAddContactsMargin(int marginTop) {
        // The cast requires addContactsLayout's parent to be a LinearLayout; any other parent's
        // params throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addContactsLayout.getLayoutParams();
        params.setMargins(0, marginTop, 0, 0);
        addContactsLayout.setLayoutParams(params);
    }

    private void setupActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionbarTextViewTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // The title follows the same from-based mode split as findViews.
            if (JsonUtils.isEmpty(from)) {
                actionbarTextViewTitle.setText(getString(R.string.call_police));
            } else {
                actionbarTextViewTitle.setText(getString(R.string.emergency_contact));
            }
            Button actionbarBtnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            actionbarBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * orderId 订单id orderAlarmId 风险单id
     */
    public static void launch(Context context, String from, String orderId, String orderAlarmId) {
        Intent intent = new Intent(context, OnlineTravelForHelpActivity.class);
        // Starts only in two cases: no from with an order id gives help mode and carries both ids,
        // and from without an order id gives contact mode. Any other combination, such as both set
        // or both empty, starts nothing.
        if (JsonUtils.isEmpty(from) && !JsonUtils.isEmpty(orderId)) {
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderAlarmId", orderAlarmId);
            context.startActivity(intent);
        } else if (!JsonUtils.isEmpty(from) && JsonUtils.isEmpty(orderId)) {
            intent.putExtra("from", from);
            context.startActivity(intent);
        }

    }


    @Override
    public void onClick(View v) {
        // Ids from the dialog layouts arrive here too, because those dialogs register this
        // activity as their listener.
        int id = v.getId();
        if (id == R.id.rl_add_contacts) {
            startHelpFlow("", "", "");
        } else if (id == R.id.iv_ask_for_help) {
            if (contacts != null && contacts.size() > 0) {

                // Runtime permission applies from Android M on. Request code 1 is matched in
                // onRequestPermissionsResult, which calls proceedWithLocation on grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    } else {
                        proceedWithLocation();
                    }
                } else {
                    proceedWithLocation();
                }

            } else {
                showAddContactsDialog();
            }
        } else if (id == R.id.iv_ask_for_alarm) {
            showCallConfirmDialog();
        } else if (id == R.id.tv_add_contacts) {
            // Starts the add flow first and then closes the prompt dialog that offered it.
            startHelpFlow("", "", "");
            if (addContactsDialog != null)
                addContactsDialog.dismiss();
        } else if (id == R.id.iv_cancle) {
            if (addContactsDialog != null)
                addContactsDialog.dismiss();
        } else if (id == R.id.ll_call_help) {
            if (callHelpDialog != null) {
                callHelpDialog.dismiss();
                dialHelpNumber();
            }
        } else if (id == R.id.iv_cancle_call) {
            if (callHelpDialog != null)
                callHelpDialog.dismiss();
        } else if (id == R.id.linearLayout) {
            // A tap on the no-network layout retries the contact-list request.
            onSaved();
        }
    }

    private void proceedWithLocation() {

        // Both branches start a location request. The settings screen only gives the user a chance
        // to enable location.
        if (ApplyCarChecker.isLocationEnabled(this)) {
            requestLocation();
        } else {
            ApplyCarChecker.openLocationSettings(this);
            requestLocation();
        }

        // Setting the flag after starting the task is safe: onPostExecute is posted to the main
        // thread, so it cannot run before this method returns.
        pendingSubmit = true;
    }

    private void submitHelp() {
        // Requires both coordinates and a non-empty address. Otherwise nothing is sent and a
        // geocode-failure toast shows.
        if (!JsonUtils.isEmpty(lonLat[0]) && lonLat.length > 1 && !JsonUtils.isEmpty(lonLat[1]) && !JsonUtils.isEmpty(address)) {
            SharedPreferences saf = CommonUtils.getSharedPrefs(OnlineTravelForHelpActivity.this, "user_info_car");
            String authId = saf.getString("auth_id", "");
            Map<String, String> map = new HashMap<>();
            map.put("authId", authId);
            map.put("orderId", orderId);
            map.put("lng", lonLat[0]);//当前lng
            map.put("lat", lonLat[1]);//当前lat
            map.put("address", address);//当前address
            LogUtils.debug(logTag, map.toString());
            RequestTask httpAsyncTask = new RequestTask(OnlineTravelForHelpActivity.this, null);
            httpAsyncTask.setDialogMode(0);
            // Uses its own inline callback instead of the activity's onResult, which only
            // understands the contact-list response.
            httpAsyncTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultObj, Map<String, String> errorMap) {
                    try {
                        if (resultObj != null) {
                            String result = (String) resultObj.get("result");
                            String message = (String) resultObj.get("message");
                            String model = (String) resultObj.get("model");
                            LogUtils.debug(logTag, resultObj.toString());
                            // On failure it shows the server message unless that is empty or the
                            // literal "null"; in both cases it returns without leaving the screen.
                            if (JsonUtils.isEmpty(result) || !"success".equals(result)) {
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                    CommonUtils.showToast(OnlineTravelForHelpActivity.this, message);
                                    return;
                                } else {
                                    return;
                                }
                            }
                            // The model is a JSON object; its alarmId is handed to the result
                            // screen, and this screen then finishes.
                            Map<String, Object> map = JsonUtils.toMap(model);
                            String alarmId = (String) map.get("alarmId");
                            CommonUtils.showToast(OnlineTravelForHelpActivity.this, message);
                            //跳转到结果页面
                            OnlineTravelScussActivity.launch(OnlineTravelForHelpActivity.this, orderId, alarmId);
                            finish();
                        }

                    } catch (Exception e) {
                        // Any cast or parse failure ends in the system_error toast.
                        e.printStackTrace();
                        CommonUtils.showToast(OnlineTravelForHelpActivity.this, getString(R.string.system_error));
                    }
                }
            });
            httpAsyncTask.execute(CarEasyApiConstants.onlineCarCreateOrderAlarmUrl, map);
        } else {
            showToast(getString(R.string.car_easy_refueling_address_geo_code_fail));
        }
    }


    private void dialHelpNumber() {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.call_phone)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void showCallConfirmDialog() {
        // Reuses the logout layout. bt_switch is relabelled as the cancel button and bt_confirm
        // dials the help number.
        View callLinger = View.inflate(this, R.layout.car_easy_logout, null);
        final Dialog dialog = CommonUtils.createDialog(this, callLinger);
        Button sureBtn = (Button) dialog.findViewById(R.id.bt_confirm);
        Button cancleBtn = (Button) dialog.findViewById(R.id.bt_switch);
        cancleBtn.setText(getResources().getString(R.string.chongzhi));
        TextView tvShow = (TextView) dialog.findViewById(R.id.tv_show);
        tvShow.setText(getResources().getString(R.string.is_sure_call_for_help));
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialHelpNumber();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showAddContactsDialog() {
        View dialog = View.inflate(this, R.layout.car_easy_add_contacts_dialog, null);
        // Its add and cancel views send taps to onClick under the ids tv_add_contacts and
        // iv_cancle.
        addContactsDialog = CommonUtils.showCenterDialog(this, dialog, 1, 0.5f);
        addContactsDialog.setCancelable(true);
        addContactsDialog.setCanceledOnTouchOutside(true);

        BigButton addContacts = (BigButton) dialog.findViewById(R.id.tv_add_contacts);
        ImageView cancle = (ImageView) dialog.findViewById(R.id.iv_cancle);

        addContacts.setOnClickListener(this);
        cancle.setOnClickListener(this);

    }

    public void startHelpFlow(final String userId, final String userName, final String userMobile) {
        // Every call in this class passes empty strings for the user fields. The controller is
        // built only after the relations arrive asynchronously.
        OnlineContactsRelationModel relationMgr = new OnlineContactsRelationModel(this);
        relationMgr.setListener(new OnlineContactsRelationModel.OnRelationsLoadedListener() {
            @Override
            public void onRelationsLoaded(List<OnlineContactsSelectedBean> items) {
                helpRequestManager = new AddContactsDialogController(OnlineTravelForHelpActivity.this,
                        items, userId, userName, userMobile);
                helpRequestManager.show();
                // Runs after the controller is assigned, because it dereferences
                // helpRequestManager.
                registerRefreshListener();
            }
        });


    }

    private void registerRefreshListener() {
        // Each contact change in the dialog reloads the list through onSaved.
        helpRequestManager.getDialog().setDataChangedListener(
                new AddContactsDialog.OnContactsChangedListener() {
                    @Override
                    public void onContactsChanged() {
                        onSaved();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only once a controller exists, that is after startHelpFlow has
        // completed its load.
        if (helpRequestManager != null) {
            helpRequestManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 comes from the help-button tap. On grant the location request and pending
            // submit start as if the permission had already been held.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedWithLocation();
                } else {
                    TravelPermissionDialogs.showLocationDenied(this);
                }

                break;
            }
            // Code 100, on grant, re-initialises the open add-contacts dialog. If no controller or
            // dialog exists, nothing happens.
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予，重新初始化弹窗
                    if (helpRequestManager != null) {
                        AddContactsDialog dialog = helpRequestManager.getDialog();
                        if (dialog != null) {
                            dialog.initDialog();
                        }
                    }
                } else {
                    TravelPermissionDialogs.showContactsDenied(this);
                }
            }
        }
    }

    @Override
    public void onResult(Map<String, Object> resultObj, Map<String, String> errorMap) {
        try {
            if (resultObj != null) {
                String result = (String) resultObj.get("result");
                String message = (String) resultObj.get("message");
                if (JsonUtils.isEmpty(result) || !"success".equals(result)) {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showToast(this, message);
                        return;
                    } else {
                        showToast(getString(R.string.system_error));
                        return;
                    }
                }
                // Parses the model string into contacts, replacing the previous list, then
                // rebuilds the adapter.
                contacts = JsonUtils.fromJson(((String) resultObj.get("model")),
                        new TypeToken<List<OnlineContactsBean>>() {
                        });

                ContactsAdapter adapter = new ContactsAdapter(this, contacts);
                contactsList.setAdapter(adapter);
                updateContactsVisibility(contacts);
            } else {
                showToast(getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void updateContactsVisibility(List<OnlineContactsBean> contacts) {
        // Three or more contacts hide the add row. One or two show the list with the add row at
        // zero top margin. None hides the list and gives the add row a 5 dp top margin.
        if (contacts.size() >= 3) {
            contactsList.setVisibility(View.VISIBLE);
            addContactsLayout.setVisibility(View.GONE);
        } else if (contacts.size() < 3 && contacts.size() > 0) {
            contactsList.setVisibility(View.VISIBLE);
            addContactsLayout.setVisibility(View.VISIBLE);
            setAddContactsMargin(0);
        } else if (contacts.size() == 0) {
            contactsList.setVisibility(View.GONE);
            addContactsLayout.setVisibility(View.VISIBLE);
            setAddContactsMargin(DensityUtils.dpToPx(this, 5.0F));
        }

    }


}
