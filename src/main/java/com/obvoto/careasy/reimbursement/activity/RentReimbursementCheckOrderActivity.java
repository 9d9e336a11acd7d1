/*
 * Runs the approve-or-return step for one rental reimbursement request and shows the reviewer's
 * hand signature. On creation it reads the stored user, reads the target URL, apply id and review
 * type from the launching Intent, and asks the server for the user's current signature. Signature
 * changes then arrive over EventBus and switch the screen between the "add signature" panel and
 * the preview. Submitting posts the decision, comment and, when the switch allows it, the
 * signature URL to the Intent's URL. On success it broadcasts completion events and closes.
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

/**
 * 租车报销审核
 */
public class RentReimbursementCheckOrderActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnSwitchListener {
    private EditText commentEdit;
    private LinearLayout handSignatureLayout;
    private SwitchButton transferSwitch;
    private ImageView picImage;
    private TextView editorText;
    private LinearLayout picLayout;
    private LinearLayout showSignatureLayout;

    /**
     * Only 1 and 2 change behaviour; any other value, including the default 0, sends no passOrNot
     * and leaves the hint unchanged.
     */
    private int checkType; // 1 sendback, 2 pass

    /**
     * Endpoint that submitCheck posts to, taken as-is from the Intent's "url" extra.
     */
    private String requestUrl;
    private String applyId;
    private SharedPreferences userPrefs;
    private String authId;
    private String userName;
    /**
     * Current signature image URL, set either by the server lookup or by a GetSignUrlFinishEvent;
     * the later of the two wins.
     */
    private String signUrl;

    /**
     * Follows the transfer switch and decides whether submitCheck attaches signUrl.
     */
    private boolean signatureRequired = true;
    private BigButton submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_check_order);
        // The order matters: views must exist before readIntentExtras sets the comment hint, and
        // authId must be loaded before loadSignature and submitSignature send it.
        initActionBar();
        initViews();
        loadUserInfo();
        readIntentExtras();
        loadSignature();
        initSwitchListener();


        // Registered here and unregistered in onDestroy, so signature events are only received
        // while this screen is alive.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        commentEdit = findViewById(R.id.edit_comment);
        handSignatureLayout = findViewById(R.id.ll_my_hand_signature);
        transferSwitch = findViewById(R.id.sw_transfer);
        picImage = findViewById(R.id.iv_pic);
        editorText = findViewById(R.id.tv_editor);
        picLayout = findViewById(R.id.ll_pic);
        showSignatureLayout = findViewById(R.id.ll_show_signature);
        submitButton = findViewById(R.id.submit);

        picImage.setOnClickListener(this);
        editorText.setOnClickListener(this);
        handSignatureLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GetSignUrlFinishEvent event) {
        // Delivered on the main thread, so views can be touched directly.
        if (null == event) {
            return;
        }
        // An empty path shows the add-signature panel again and hides the preview, the same
        // branches loadSignature uses.
        signUrl = event.getPath();
        if (!JsonUtils.isEmpty(signUrl)) {
            handSignatureLayout.setVisibility(View.GONE);
            showSignatureLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(signUrl).into(picImage);
        } else {
            handSignatureLayout.setVisibility(View.VISIBLE);
            showSignatureLayout.setVisibility(View.GONE);
        }
        // Only a freshly signed image is saved back to the server; an event that merely reports an
        // existing path just refreshes the screen.
        if(event.isSign()){
            submitSignature(event.getPath());
        }

    }

    private void submitSignature(final String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("signUrl", path);
        params.put("authId", authId);
        params.put("userName", userName);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMethod(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                // Whatever message the server returns is shown unchanged, whether the save
                // succeeded or not.
                String json = (String) result.get("message");
                showToast(json);
            }
        });
        requestTask.execute(CarEasyApiConstants.updateHandSignUrl, params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSwitchListener() {
        transferSwitch.setOnSwitchListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            requestUrl = intent.getStringExtra("url");
            applyId = intent.getStringExtra("applyId");
            // Missing extras leave requestUrl and applyId null and checkType 0.
            checkType = intent.getIntExtra("type", 0);

            if (checkType == 1) {
                commentEdit.setHint(R.string.reimbursement_sendback);
            } else if (checkType == 2) {
                commentEdit.setHint(R.string.reimbursement_pass);
            }
        }
    }

    private void loadSignature() {
        Map<String, Object> params = new HashMap<>();
        params.put("authId", authId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMethod(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                // Any result other than "success" leaves both panels in their layout defaults.
                String resultJson = (String) result.get("result");
                if ("success".equals(resultJson)) {
                    Map<String, Object> resultMap = JsonUtils.parseJsonToMap((String) result.get("model"));
                    // A missing signPicUrl key changes nothing, while a present but empty value
                    // shows the add-signature panel.
                    if (resultMap.get("signPicUrl") != null) {
                        signUrl = StringDefaults.orEmpty((String) resultMap.get("signPicUrl"));
                        if (!JsonUtils.isEmpty(signUrl)) {
                            handSignatureLayout.setVisibility(View.GONE);
                            showSignatureLayout.setVisibility(View.VISIBLE);
                            Glide.with(RentReimbursementCheckOrderActivity.this).load(signUrl).into(picImage);
                        } else {
                            handSignatureLayout.setVisibility(View.VISIBLE);
                            showSignatureLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.handSignByAuthIdUrl, params);
    }

    private void loadUserInfo() {
        // Missing keys fall back to empty strings, so the requests below send "" rather than null.
        userPrefs = CommonUtils.getSharedPreferences(this, "user_info_car");
        authId = userPrefs.getString("auth_id", "");
        userName = userPrefs.getString("username", "");
    }

    private void initActionBar() {
        final ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setCustomView(R.layout.action_bar_back_login);
            ((TextView) ab.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.shenhesug));
            ((Button) ab.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Only the custom view is shown, replacing the default title and home layout.
            ab.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Opens the single signature image in the full-screen gallery, passing where the tapped view
     * sits so the gallery can animate from it.
     */
    private void openImagePreview(View tvImageView) {
        List<ImageDetailBean> imageList = new ArrayList<>();
        imageList.add(new ImageDetailBean(signUrl));

        // Reloads the preview thumbnail with a loading placeholder before the gallery opens.
        com.obvoto.careasy.baselib.library.utils.ImageLoader.loadImage(
                this,
                picImage,
                imageList.get(0).getImgUrl(),
                R.drawable.car_easy_add_loading_icon);
        // The list always holds one entry, so the array has length 1 and the selected position is
        // 0.
        int totalSize = imageList.size();
        String[] pictureArray = new String[totalSize];
        for (int i = 0; i < totalSize; i++) {
            pictureArray[i] = imageList.get(i).getImgUrl();
        }

        // 获取点击的图片在当前窗口的位置
        int[] points = new int[2];
        if (Build.VERSION.SDK_INT >= 19) {
            // 获取应用区域
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            int statusBarHeight = outRect.top;
            tvImageView.getLocationOnScreen(points);
            // Shifts y down by the top of the visible frame. For example, a frame top of 60 and a
            // screen y of 400 give 460.
            points[1] = statusBarHeight + points[1];
        } else {
            tvImageView.getLocationOnScreen(points);
        }
        tvImageView.invalidate();
        int pointW = tvImageView.getWidth();
        int pointH = tvImageView.getHeight();
        Intent intent = new Intent(this, GalleryActivity.class);

        Bundle bundle = new Bundle();
        bundle.putStringArray("PHOTO_SOURCE_ID", pictureArray);
        intent.putExtras(bundle);
        intent.putExtra("PHOTO_SELECT_POSITION", 0);
        intent.putExtra("PHOTO_SELECT_X_TAG", points[0]);
        intent.putExtra("PHOTO_SELECT_Y_TAG", points[1]);
        intent.putExtra("PHOTO_SELECT_W_TAG", pointW);
        intent.putExtra("PHOTO_SELECT_H_TAG", pointH);
        startActivity(intent);
        // Turns off the default transition so the gallery's own zoom from the passed rectangle is
        // the only animation.
        overridePendingTransition(0, 0);
    }


    private void submitCheck() {
        String comment = commentEdit.getText().toString().trim();
        // Returning a request needs a reason: trimming turns input that is only spaces into empty
        // text, which shows the prompt and sends nothing.
        if (checkType == 1 && JsonUtils.isEmpty(comment)) {
            showToast(R.string.reimbursement_sendback);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("applyId", applyId);
        if (checkType == 1) {
            params.put("passOrNot", "NO");
        } else if (checkType == 2) {
            params.put("passOrNot", "YES");
            // An approval with an empty comment is sent with the "agree" string as its
            // description.
            if (JsonUtils.isEmpty(comment)) {
                comment = getString(R.string.agree);
            }
        }
        params.put("checkDesc", comment);

        // Turning the switch off, or having no signature, submits the decision without a signUrl
        // key.
        if (signatureRequired && !JsonUtils.isEmpty(signUrl)) {
            if (CommonUtils.isEnabled()) {
                params.put("signUrl", signUrl);
            } else {
                params.put("signUrl", signUrl);
            }
        }
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMethod(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    // A missing "result" key throws here and is caught below, showing the
                    // data-exception toast instead of crashing.
                    if ("success".equals(result.get("result").toString())) {
                        if (checkType == 1) {
                            showToast(getString(R.string.reimbursement_check_return_message));
                        } else if (checkType == 2) {
                            showToast(getString(R.string.reimbursement_check_approve_message));
                        }
                        // Listeners are told a check finished and notices changed before this
                        // screen closes. It closes only on success, so a failed request leaves the
                        // form open for another try.
                        EventBus.getDefault().post(new NewCheckFinishEvent());
                        NoticeEvent noticeEvent = new NoticeEvent();
                        EventBus.getDefault().post(noticeEvent);
                        finish();
                    } else {
                        // A failure with no message shows nothing.
                        if (!JsonUtils.isEmpty((String) result.get("message"))) {
                            showToast((String) result.get("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }

            }
        });
        requestTask.execute(requestUrl, params);
    }

    @Override
    public void onSaved() {
        // The switch turning on shows the picture section again and re-enables sending the
        // signature.
        signatureRequired = true;
        picLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSwitchOff() {
        // Only hides the picture section; the stored signUrl is kept, so turning the switch back
        // on restores it.
        signatureRequired = false;
        picLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // The editor link and the empty signature panel lead to the same signing screen, which
        // receives the current signUrl. Its result comes back as a GetSignUrlFinishEvent.
        int i = v.getId();
        if (i == R.id.iv_pic) {
            openImagePreview(v);

        } else if (i == R.id.tv_editor || i == R.id.ll_my_hand_signature) {
            // "initNet" false is passed so the signing screen starts from the URL given here.
            Intent intent = new Intent(this, MySignatureActivity.class);
            intent.putExtra("initNet", false);
            intent.putExtra("signUrl", signUrl);
            startActivity(intent);

        } else if (i == R.id.submit) {
            // Repeated taps each start a new submission; nothing here disables the button while a
            // request is in flight.
            submitCheck();
        }
    }
}
