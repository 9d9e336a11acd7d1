/*
 * A review screen where the user returns or approves an application with a comment, uploaded
 * photos and a handwritten signature, then posts the result to the endpoint passed in the intent.
 * onCreate binds views, reads the stored auth id and user name, reads the intent, fetches the
 * saved signature from the server and registers for EventBus. The signature URL in signUrl is
 * shared by the loader, the event handler, the viewer, the editor launcher and submit, and the two
 * signature panels are toggled to match it. A successful submit posts completion events and closes
 * the screen, and the switch decides whether the photo area and signature are included.
 */
package com.obvoto.careasy.check.activity;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.base.chatui.bean.NoticeEvent;
import com.obvoto.careasy.baselib.base.mysetting.activity.MySignatureActivity;
import com.obvoto.careasy.baselib.base.mysetting.bean.GetSignUrlFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 审核
 */
public class NewCheckActivity extends BaseActivity implements SwitchButton.OnSwitchListener {
    /**
     * Photo area container, shown or hidden together with picEnabled by the switch callbacks at
     * the end of the class.
     */
    @BindView(R.id.ll_project_no)
    LinearLayout llPic;
    @BindView(R.id.car_remark_edt)
    EditText editComment;
    @BindView(R.id.tv_diaobo_count)
    NoScrollGridView noScrollGridView;
    @BindView(R.id.driverTextView)
    LinearLayout llMyHandSignature;
    @BindView(R.id.acitionbar_right_title)
    ImageView ivPic;
    @BindView(R.id.zhuanchesiji)
    LinearLayout llShowSignature;
    @BindView(R.id.et_insured_phone)
    SwitchButton swTransfer;

    /**
     * Photo grid helper created in initUserInfo; submitCheck reads its upload state and its
     * uploaded paths from it.
     */
    private ImageGridManager imageSelector;
    private String userName;
    private String authId;
    /**
     * Endpoint that submitCheck posts to, taken from the "url" intent extra.
     */
    private String url;
    private String applyId;
    /**
     * 1 sends checkStatus "NO" with the send-back hint, 2 sends "YES" with the pass hint; any
     * other value sends no checkStatus.
     */
    private int checkType;
    /**
     * Also gates whether signUrl is attached on submit; set by onSaved and onSwitchOff.
     */
    private boolean picEnabled = true; // 是否需要传图片

    /**
     * Written by loadSignature and by GetSignUrlFinishEvent; an empty value means no signature is
     * shown or submitted.
     */
    private String signUrl; //签名URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_activity_new_check);
        ButterKnife.bind(this);
        initActionBar();
        initUserInfo();
        readIntent();
        loadSignature();
        initSwitch();
        // Registration is paired with unregister in onDestroy so the bus drops its reference to
        // this activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GetSignUrlFinishEvent event) {

        if (event != null) {
            // signUrl is replaced even when the path is empty, which then removes the signature
            // from later submits.
            signUrl = event.getPath();

            if(!JsonUtils.isEmpty(signUrl)) {
                llMyHandSignature.setVisibility(View.GONE);
                llShowSignature.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(signUrl.replace("https", "http"))
                        .into(ivPic);
            } else {
                llMyHandSignature.setVisibility(View.VISIBLE);
                llShowSignature.setVisibility(View.GONE);
            }

            //保存设置
            if (event.isSign()) {
                saveSignature(event.getPath());
            }
        }

    }


    /**
     * Stores the signature URL on the server for this auth id and user name, and shows whatever
     * message the server returns.
     */
    private void saveSignature(String signUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("signUrl", signUrl);
        params.put("authId", authId);
        params.put("userName", userName);
        RequestTask task = new RequestTask(NewCheckActivity.this, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> response) {
                String message = (String) result.get("message");
                showToast(message);
            }
        });
        task.execute(CarEasyApiConstants.SAVE_SIGNATURE_URL, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSwitch() {
        swTransfer.setOnSwitchListener(this);
    }

    /*
     *读取Intent传递的数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            applyId = intent.getStringExtra("applyId");
            checkType = intent.getIntExtra("type", 0);
            // Type 1 is a send-back, so the comment hint asks for a reason for returning.
            if (checkType == 1) { // 退回
                editComment.setHint(R.string.sendback4);
            } else if (checkType == 2) {
                editComment.setHint(R.string.pass_reason);
            }
        }
    }

    /**
     * 加载签名图片
     */
    private void loadSignature() {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        RequestTask task = new RequestTask(NewCheckActivity.this, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> response) {
                String resultValue = (String) result.get("result");
                if ("success".equals(resultValue)) {
                    String model = (String) result.get("model");
                    Map<String, Object> mapData = JsonUtils.toMap(model);
                    if (mapData.get("signPicUrl") != null) {
                        // orEmpty keeps signUrl non-null so the emptiness checks elsewhere behave
                        // the same as for an empty string.
                        signUrl = StringDefaults.orEmpty((String) mapData.get("signPicUrl"));
                        if (!JsonUtils.isEmpty(signUrl)) {
                            llMyHandSignature.setVisibility(View.GONE);
                            llShowSignature.setVisibility(View.VISIBLE);
                            Glide.with(NewCheckActivity.this)
                                    .load(signUrl.replace("https", "http"))
                                    .into(ivPic);
                        } else {
                            llMyHandSignature.setVisibility(View.VISIBLE);
                            llShowSignature.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.GET_SIGNATURE_URL, params);
    }


    /**
     * Apart from reading the user, this also creates the photo grid, so it must run after
     * ButterKnife.bind; missing preferences yield empty strings.
     */
    private void initUserInfo() {
        imageSelector = ImageGridManager.newInstance(this, noScrollGridView, 5, R.drawable.car_easy_govern_apply_pigpicture_log_popup);
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        authId = sharedPreferences.getString("auth_id", "");
        userName = sharedPreferences.getString("username", "");
    }

    /**
     * 初始化actionBar
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.car_easy_verify_comment));
            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewCheckActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    @OnClick({2131755278, 2131759279, 2131755392, 2131759277})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_pic) {
            openGallery(view);
        } else if (id == R.id.tv_editor || id == R.id.ll_my_hand_signature) {
            //查看/编辑签名
            Intent intent = new Intent(this, MySignatureActivity.class);
            // initNet false, together with the current signUrl, is handed to the signature screen;
            // its result comes back through GetSignUrlFinishEvent.
            intent.putExtra("initNet", false);
            intent.putExtra("signUrl", signUrl);
            startActivity(intent);

        } else if (id == R.id.submit) {
            submitCheck();
        }
    }

    /**
     * Shows the signature full screen: a one-item URL array starting at position 0, plus the
     * tapped view's screen bounds as the viewer's start rectangle.
     */
    private void openGallery(View view) {
        List<ImageDetailBean> bigImageBeanList = new ArrayList<>();
        bigImageBeanList.add(new ImageDetailBean(signUrl));
        ImageLoader.loadImage(this, ivPic, bigImageBeanList.get(0).getImgUrl(), R.drawable.car_easy_add_loading_icon);
        String[] photoUrls = new String[bigImageBeanList.size()];
        for (int i = 0; i < bigImageBeanList.size(); i++) {
            photoUrls[i] = bigImageBeanList.get(i).getImgUrl();
        }
        int[] local = new int[2];
        // On KitKat and later the status bar height is added to the y position, for example a view
        // at y 300 with a 48 px status bar gives 348.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            view.getLocationOnScreen(local);
            local[1] = statusBarHeight + local[1];
        } else {
            view.getLocationOnScreen(local);
        }
        view.invalidate();
        int width = view.getWidth();
        int height = view.getHeight();
        Intent intent = new Intent(this, GalleryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("PHOTO_SOURCE_ID", photoUrls);
        intent.putExtras(bundle);
        intent.putExtra("PHOTO_SELECT_POSITION", 0);
        intent.putExtra("PHOTO_SELECT_X_TAG", local[0]);
        intent.putExtra("PHOTO_SELECT_Y_TAG", local[1]);
        intent.putExtra("PHOTO_SELECT_W_TAG", width);
        intent.putExtra("PHOTO_SELECT_H_TAG", height);
        startActivity(intent);
        // Passing 0 for both animations turns off the default transition so the viewer can run its
        // own from the passed rectangle.
        this.overridePendingTransition(0, 0);
    }

    private void submitCheck() {
        // Submit is refused while any photo is still uploading, so only finished paths are sent.
        if (imageSelector.isUploading()) {
            CommonUtils.showMessage(NewCheckActivity.this, R.string.upload_not_finished);
        } else {
            ArrayList<SingleImage> uploadedImages = imageSelector.getUploadedImages();
            Map<String, String> params = new HashMap<>();
            JSONArray photosArray = new JSONArray();
            for (SingleImage image : uploadedImages) {
                photosArray.put(image.getUploadedPath());
            }
            params.put("applyId", applyId);
            if (checkType == 1) {
                params.put("checkStatus", "NO");
            } else if (checkType == 2) {
                params.put("checkStatus", "YES");
            }
            params.put("checkDesc", editComment.getText().toString().trim());
            // org.json escapes "/" as "\/", so removing backslashes turns ["a\/b.jpg"] into
            // ["a/b.jpg"].
            params.put("imgArray", photosArray.toString().replace("\\", ""));

            // The signature goes along only while the photo switch is on and a signature exists;
            // useSignKey picks the parameter name "sign" or "signUrl".
            if(picEnabled && !JsonUtils.isEmpty(signUrl)) {
                // 添加签名
                if (CommonUtils.useSignKey()) {
                    params.put("sign", signUrl);
                } else {
                    params.put("signUrl", signUrl);
                }
            }

            RequestTask task = new RequestTask(this, null);
            task.setMode(0);
            task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> response) {
                            try {
                                // A missing "result" key throws here and lands in the catch, which
                                // shows the data-exception toast.
                                String resultValue = result.get("result").toString();
                                String message = (String) result.get("message");
                                // The server message is shown on failure as well as on success;
                                // only "success" posts both events and closes the screen.
                                if (!JsonUtils.isEmpty(message)) {
                                    showToast((String) result.get("message"));
                                }
                                if ("success".equals(resultValue)) {
                                    EventBus.getDefault().post(new NewCheckFinishEvent());
                                    NoticeEvent noticeEvent = new NoticeEvent();
                                    EventBus.getDefault().post(noticeEvent);
                                    finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(R.string.data_exception);
                            }
                        }
                    }
            );
            task.execute(url, params);
        }
    }

    @Override
    public void onSaved() {

        picEnabled = true;
        llPic.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSwitchOff() {
        // Switch turned off: the photo area is hidden and the signature is left out of the submit.
        picEnabled = false;
        llPic.setVisibility(View.GONE);
    }
}
