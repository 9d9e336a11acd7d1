/*
 * Lets a reviewer send back or approve a reimbursement application, optionally attaching a
 * handwritten signature. onCreate reads the stored auth id and user name, then the intent's
 * request url, applyId and type. It then fetches the saved signature from the server and shows
 * either its image or the add-signature row. Signature changes arrive through an EventBus
 * subscription, which refreshes signUrl and may upload it, and the switch callbacks decide whether
 * signUrl is sent. The submit button posts applyId, the result and the comment to the intent's
 * url; on success it broadcasts two events and closes the screen.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.base.chatui.bean.NoticeEvent;
import com.obvoto.careasy.baselib.base.mysetting.activity.MySignatureActivity;
import com.obvoto.careasy.baselib.base.mysetting.bean.GetSignUrlFinishEvent;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.reimbursement.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReimbursementCheckOrderActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnSwitchListener {
    private SwitchButton transferSwitch;
    private EditText commentEdit;
    private ImageView picView;
    private LinearLayout picLayout;
    private LinearLayout signatureLayout;
    private LinearLayout signatureShowLayout;
    private BigButton submitButton;
    private TextView editorText;

    private SharedPreferences prefs;

    /**
     * Endpoint the check result is posted to, taken from the intent extra "url".
     */
    private String url;
    private String applyId;
    /**
     * 1 sends the application back and 2 approves it; any other value, including the default 0
     * when the extra is absent, sets no hint and no checkResult.
     */
    private int type;

    private String authId;
    private String userName;

    /**
     * Current signature image address, filled by the server lookup or by a GetSignUrlFinishEvent;
     * it is sent with the check only while it is non-empty.
     */
    private String signUrl;

    /**
     * Set by the switch callbacks; it starts true, so a loaded signature is sent even if the
     * switch is never touched.
     */
    private boolean signEnabled = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_check_order);
        initActionBar();
        initViews();
        // loadUserInfo must run before loadSignature, which sends authId, and initViews must run
        // before initIntent, which sets the hint on commentEdit.
        loadUserInfo();
        initIntent();
        loadSignature();
        initListeners();
        // Registered last and unregistered in onDestroy, so GetSignUrlFinishEvent reaches this
        // screen only while it exists.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        signatureLayout = (LinearLayout) findViewById(R.id.ll_my_hand_signature);
        transferSwitch = (SwitchButton) findViewById(R.id.sw_transfer);
        picView = (ImageView) findViewById(R.id.iv_pic);
        editorText = (TextView) findViewById(R.id.tv_editor);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        signatureShowLayout = (LinearLayout) findViewById(R.id.ll_show_signature);
        submitButton = (BigButton) findViewById(R.id.submit);

        picView.setOnClickListener(this);
        editorText.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GetSignUrlFinishEvent event) {
        if (event != null) {
            signUrl = event.getPath();
            if (!JsonUtils.isEmpty(signUrl)) {
                signatureLayout.setVisibility(View.GONE);
                signatureShowLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(signUrl.replace("https", "http")).into(picView);
            } else {
                signatureLayout.setVisibility(View.VISIBLE);
                signatureShowLayout.setVisibility(View.GONE);
            }
            // The upload is decided by the event's flag alone, so an empty path is still sent when
            // isSign is true.
            if (event.isSign())
                uploadSign(event.getPath());
        }

    }

    /**
     * Posts the signature address with the stored authId and userName to the hand-sign update
     * endpoint and shows the server's message whatever it says; the screen's state is not changed.
     */
    private void uploadSign(String url) {

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("signUrl",url);
        parameter.put("authId",authId);
        parameter.put("userName",userName);


        RequestTask requestTask = new RequestTask(ReimbursementCheckOrderActivity.this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> successResult, Map<String, String> errorResult) {
                String msg = (String) successResult.get("message");
                showToast(msg);
            }
        });
        requestTask.execute(CarEasyApiConstants.updateHandSignUrl,parameter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListeners() {
        transferSwitch.setOnSwitchListener(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            applyId = intent.getStringExtra("applyId");
            type = intent.getIntExtra("type", 0);
            if (type == 1) {
                commentEdit.setHint(R.string.reimbursement_sendback);
            } else if (type == 2) {
                commentEdit.setHint(R.string.reimbursement_pass);
            }
        }
    }

    /**
     * Asks the server for the user's saved signature by authId; the "model" field is itself a JSON
     * string, which is parsed again into a map.
     */
    private void loadSignature() {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("authId", authId);

        RequestTask requestTask = new RequestTask(ReimbursementCheckOrderActivity.this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> successResult, Map<String, String> errorResult) {
                String resultCode = (String) successResult.get("result");
                if ("success".equals(resultCode)) {
                    Map<String, Object> userMap = JsonUtils.jsonToMap((String) successResult.get("model"));
                    // When signPicUrl is absent the layouts keep their inflated visibility, while
                    // a present but empty value shows the add-signature row.
                    if (userMap.get("signPicUrl") != null) {
                        signUrl = StringDefaults.orEmpty((String) userMap.get("signPicUrl"));
                        if (!JsonUtils.isEmpty(signUrl)) {
                            signatureLayout.setVisibility(View.GONE);
                            signatureShowLayout.setVisibility(View.VISIBLE);
                            Glide.with(ReimbursementCheckOrderActivity.this).load(signUrl.replace("https", "http")).into(picView);
                        } else {
                            signatureLayout.setVisibility(View.VISIBLE);
                            signatureShowLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.handSignByAuthIdUrl, parameter);
    }

    /**
     * Reads from the "user_info_car" preferences; missing keys become empty strings, not null.
     */
    private void loadUserInfo() {
        prefs = CommonUtils.getPreferences(this, "user_info_car");
        authId = prefs.getString("auth_id", "");
        userName = prefs.getString("username", "");
    }


    /**
     * Replaces the action bar with a custom view titled from shenhesug, whose back button acts
     * like the system back key.
     */
    private void initActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.shenhesug));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    /**
     * Opens the signature full-screen in GalleryActivity, passing the tapped view's on-screen
     * position and size.
     */
    private void openGallery(View view) {
        List<ImageDetailBean> dataList = new ArrayList<>();
        dataList.add(new ImageDetailBean(signUrl));

        // The list always holds just the signature, so the array below has length one and the
        // selected position is 0.
        ImageLoader.loadImage(this, picView, dataList.get(0).getImgUrl(), R.drawable.car_easy_add_loading_icon);

        String[] imageIdArray = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            ImageDetailBean imageDetailBean = dataList.get(i);
            imageIdArray[i] = imageDetailBean.getImgUrl();

        }
        int[] startLocation = new int[2];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // On KITKAT and later the visible frame's top is added to y; e.g. a view at y 300 with
            // a frame top of 60 is passed as 360.
            int statusBarHeight = frame.top;
            view.getLocationOnScreen(startLocation);
            startLocation[1] += statusBarHeight;
        } else {
            view.getLocationOnScreen(startLocation);
        }
        view.invalidate();

        int width = view.getWidth();
        int height = view.getHeight();

        Intent intent = new Intent(this, GalleryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("PHOTO_SOURCE_ID", imageIdArray);
        intent.putExtras(bundle);
        intent.putExtra("PHOTO_SELECT_POSITION", 0);
        intent.putExtra("PHOTO_SELECT_X_TAG", startLocation[0]);
        intent.putExtra("PHOTO_SELECT_Y_TAG", startLocation[1]);
        intent.putExtra("PHOTO_SELECT_W_TAG", width);
        intent.putExtra("PHOTO_SELECT_H_TAG", height);
        startActivity(intent);
        // Passing 0, 0 turns off the default window transition.
        overridePendingTransition(0, 0);
    }


    private void submitCheck() {
        String message = commentEdit.getText().toString().trim();
        // Sending back needs a reason: with type 1, an empty or blank comment only shows a toast
        // and nothing is sent.
        if (type == 1 && JsonUtils.isEmpty(message)) {
            showToast(R.string.reimbursement_sendback);
            return;
        }
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("applyId", applyId);
        if (type == 1) {
            parameter.put("checkResult", "NO");
        } else if (type == 2) {
            parameter.put("checkResult", "YES");
            // An approval may be blank; e.g. a comment of "  " trims to empty and is replaced by
            // the agree string.
            if (JsonUtils.isEmpty(message)) {
                message = getString(R.string.agree);
            }
        }
        parameter.put("checkDesc", message);

        // The sign field is added only while the switch is on and an address is known.
        if (signEnabled && !JsonUtils.isEmpty(signUrl)) {
            if (CommonUtils.isOfficialMode()) {
                parameter.put("sign", signUrl);
            } else {
                parameter.put("sign", signUrl);
            }
        }

        RequestTask requestTask = new RequestTask(ReimbursementCheckOrderActivity.this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> successResult, Map<String, String> errorResult) {
                try {
                    // A missing result key makes toString throw, which the catch below turns into
                    // the data-exception toast.
                    String result = successResult.get("result").toString();
                    if ("success".equals(result)) {
                        if (type == 1) {
                            showToast(getString(R.string.reimbursement_check_return_message));
                        } else if (type == 2) {
                            showToast(getString(R.string.reimbursement_check_approve_message));
                        }
                        // Both events are posted before finish, so subscribers learn of the
                        // outcome even though this screen then closes.
                        EventBus.getDefault().post(new NewCheckFinishEvent());
                        NoticeEvent event = new NoticeEvent();
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        String msg = (String) successResult.get("message");
                        // A failure without a message stays silent, and the screen remains open
                        // for another attempt.
                        if (!JsonUtils.isEmpty(msg)) {
                            showToast((String) successResult.get("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(url, parameter);
    }

    /**
     * Switch callback paired with onSwitchOff; it restores sending the signature and shows the
     * signature area.
     */
    @Override
    public void onSaved() {
        signEnabled = true;
        picLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops submitCheck from adding the sign field and hides the signature area, while signUrl
     * itself is kept.
     */
    @Override
    public void onSwitchOff() {
        signEnabled = false;
        picLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_pic) {
            openGallery(v);
        } else if (viewId == R.id.tv_editor || viewId == R.id.ll_my_hand_signature) {
            Intent intentSign = new Intent(this, MySignatureActivity.class);
            intentSign.putExtra("initNet", false);
            intentSign.putExtra("signUrl", signUrl);
            startActivity(intentSign);
        } else if (viewId == R.id.submit) {
            submitCheck();
        }
    }
}
