/*
 * Collects an approver's decision on an application and posts it to the server. It reads the
 * decision type, department, submit URL and application id from the launching intent, loads the
 * user's stored hand signature and the department's approvers, and sends everything, with any
 * uploaded images, in submit. onCreate's order matters: views are bound first, authId is read
 * before loadSignature sends it, and deptId is read before loadCheckers uses it. signUrl is
 * shared: loadSignature and EventBus signature events write it, and submit, openGallery and the
 * signature editor read it. The end/continue radio, the approver picker and the signature switch
 * each set fields that submit turns into request parameters.
 */
package com.obvoto.careasy.check.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.base.chatui.bean.NoticeEvent;
import com.obvoto.careasy.baselib.base.mysetting.activity.MySignatureActivity;
import com.obvoto.careasy.baselib.base.mysetting.bean.GetSignUrlFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCheckerBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.StringSelectView;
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

public class NewLawCheckActivity extends BaseActivity implements SwitchButton.OnSwitchListener {

    @BindView(R.id.acitionbar_right_title)
    ImageView ivPic;
    @BindView(R.id.ll_modify_count)
    TextView tvChecker;
    @BindView(R.id.tv_car_type)
    LinearLayout llChecker;
    @BindView(R.id.station_dot_view)
    ImageView ivCheckEnd;
    @BindView(R.id.end_station_view)
    ImageView ivCheckContinue;
    @BindView(R.id.srcimg)
    LinearLayout llCheckProcedure;
    /**
     * Starts true; the switch callbacks at the end of the class toggle it, and submit attaches
     * signUrl only while it is true.
     */
    private boolean signRequired = true;

    @BindView(R.id.ll_project_no)
    LinearLayout llPic;

    /**
     * User id of the approver picked in the picker; loadCheckers resets it to "", and submit sends
     * it only when a passing check continues to another approver.
     */
    private String checkerUserId;
    @BindView(R.id.car_remark_edt)
    EditText editComment;
    @BindView(R.id.tv_diaobo_count)
    NoScrollGridView noScrollGridView;
    @BindView(R.id.driverTextView)
    LinearLayout llMyHandSignature;
    @BindView(R.id.zhuanchesiji)
    LinearLayout llShowSignature;

    private ImageGridManager imageSelector;

    private String deptId;
    private String authId;
    private String userName;

    /**
     * Stays 0 when the intent lacks the extra, in which case readIntent changes no hint and submit
     * sends no checkResult.
     */
    private int type;//1.不通过 2.通过

    /**
     * True means the approval ends with this check, which is the radio state the screen starts in;
     * setCheckEnd is the only writer after construction.
     */
    private boolean checkEnd = true;

    /**
     * checkerList and checkerNames are parallel: name i is the real name of bean i, so a picker
     * position indexes straight back into checkerList; checkerIndex preselects the last pick.
     */
    private List<ApplyCheckerBean> checkerList = new ArrayList<>();
    private ArrayList<String> checkerNames = new ArrayList<>();
    private int checkerIndex = 0;

    @BindView(R.id.et_insured_phone)
    SwitchButton swTransfer;

    private String applyId;
    private String submitUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_activity_new_law_check);
        // Binding must come before every later step, since each of them touches bound views.
        ButterKnife.bind(this);
        setupActionBar();
        // Must run before loadSignature, which sends the authId read here.
        initSelectorAndUser();
        // Must run before loadCheckers, which skips its request when deptId is still empty.
        readIntent();
        loadSignature();
        bindSwitch();
        loadCheckers();
        // Paired with the unregister in onDestroy so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so it may touch views; the event's path replaces signUrl, an empty
     * path swaps back to the sign-here layout, and isSign additionally uploads the path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GetSignUrlFinishEvent event) {
        //处理事件
        if (event != null) {
            signUrl = event.getPath();
            if (!JsonUtils.isEmpty(signUrl)) {
                llMyHandSignature.setVisibility(View.GONE);
                llShowSignature.setVisibility(View.VISIBLE);

                // String.replace swaps every "https" substring, not only the scheme, before Glide
                // loads the image.
                Glide.with(NewLawCheckActivity.this)
                        .load(signUrl.replace("https", "http"))
                        .into(ivPic);
            } else {
                llMyHandSignature.setVisibility(View.VISIBLE);
                llShowSignature.setVisibility(View.GONE);
            }
            if (event.isSign()) {
                submitSignature(event.getPath());
            }
        }
    }

    /**
     * Stores the new signature path on the server for the current authId and userName.
     */
    private void submitSignature(String signUrl) {
        Map<String, String> postMap = new HashMap<>();
        postMap.put("signUrl", signUrl);
        postMap.put("authId", authId);
        postMap.put("userName", userName);
        RequestTask getTask = new RequestTask(this, null);
        getTask.setRequestType(0);
        getTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> extras) {
                // The server message is toasted for success and failure alike; no state changes
                // here.
                String message = (String) result.get("message");
                showToast(message);
            }
        });
        getTask.execute(CarEasyApiConstants.updateHandSignUrl, postMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindSwitch() {
        swTransfer.setOnSwitchListener(this);
    }

    /**
     * With no intent the fields stay null, so loadCheckers later sends nothing and submit posts a
     * null applyId.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        deptId = intent.getStringExtra("deptId");
        submitUrl = intent.getStringExtra("url");
        applyId = intent.getStringExtra("applyId");
        type = intent.getIntExtra("type", 0);
        // A rejection (type 1) hides the end/continue block, so only a comment is collected; a
        // pass (type 2) shows it.
        if (type == 1) {
            editComment.setHint(R.string.sendback4);
            llCheckProcedure.setVisibility(View.GONE);
        } else if (type == 2) {
            editComment.setHint(R.string.pass_reason);
            llCheckProcedure.setVisibility(View.VISIBLE);
        }
    }

    private String signUrl;
    /**
     * Fetches the stored hand signature by authId and toggles the same two layouts as the event
     * handler.
     */
    private void loadSignature() {
        final Map<String, String> postParams = new HashMap<>();
        postParams.put("authId", authId);
        RequestTask getTask = new RequestTask(this, null);
        getTask.setRequestType(0);
        getTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> extras) {
                String code = (String) result.get("result");
                if ("success".equals(code)) {
                    String model = (String) result.get("model");
                    Map<String, Object> modelData = JsonUtils.toMap(model);
                    // A missing signPicUrl leaves signUrl and both layouts untouched.
                    if (modelData.get("signPicUrl") != null) {
                        signUrl = StringDefaults.orEmpty((String)modelData.get("signPicUrl"));
                        if (!JsonUtils.isEmpty(signUrl)) {
                            llMyHandSignature.setVisibility(View.GONE);
                            llShowSignature.setVisibility(View.VISIBLE);

                            Glide.with(NewLawCheckActivity.this)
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
        getTask.execute(CarEasyApiConstants.handSignByAuthIdUrl, postParams);
    }

    /**
     * Clearing both lists and the selection first keeps a repeated load from appending duplicate
     * names.
     */
    private void loadCheckers() {
        //加载审批人
        checkerList.clear();
        checkerNames.clear();
        tvChecker.setText("");
        checkerUserId = "";
        checkerIndex = 0;
        Map<String, String> maps = new HashMap<>();
        maps.put("deptId", deptId);
        RequestTask getUseCarCheckTask = new RequestTask(this, null);
        getUseCarCheckTask.setRequestType(2);
        getUseCarCheckTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> extras) {
                try {
                    String code = (String) result.get("result");
                    if ("success".equals(code)) {
                        String model = (String) result.get("model");
                        Map<String, Object> modelData = JsonUtils.toMap(model);
                        // Any parse or cast failure lands in the catch below, leaving the lists
                        // empty so the picker shows the no-data toast.
                        List<ApplyCheckerBean> checkerBeanList = JsonUtils.fromJson((String) modelData.get("checkUserList"),
                                new TypeToken<List<ApplyCheckerBean>>(){});
                        checkerList.addAll(checkerBeanList);
                        if (checkerList != null && checkerList.size() != 0) {
                            int size = checkerList.size();
                            // Names are appended in list order, keeping the two lists aligned by
                            // index.
                            for (int i = 0; i < size; i++) {
                                checkerNames.add(checkerList.get(i).getRealName());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The callback is set up either way, but the request only goes out when deptId is
        // non-empty.
        if (!JsonUtils.isEmpty(deptId)) {
            getUseCarCheckTask.execute(CarEasyApiConstants.obtCheckUserListUrl, maps);
        }
    }

    private void initSelectorAndUser() {
        // The grid of attachable images; submit reads its upload state and uploaded paths.
        imageSelector = ImageGridManager.newInstance(this, noScrollGridView, 5, R.drawable.car_easy_govern_apply_pigpicture_log_popup);
        // Missing preferences yield empty strings rather than null for authId and userName.
        SharedPreferences shared = CommonUtils.getSharedPreferences(this, "user_info_car");
        authId = shared.getString("auth_id", "");
        userName = shared.getString("username", "");
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar the custom title and back button are simply not shown.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.action_bar_back_login);
        final TextView title = actionBar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.car_easy_verify_comment));
        Button back = actionBar.getCustomView().findViewById(R.id.btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @OnClick({2131755278, 2131759279, 2131755392, 2131759277, 2131755965, 2131759282, 2131759284})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_pic) {
            openGallery(view);
        } else if (viewId == R.id.tv_editor || viewId == R.id.ll_my_hand_signature) {
            Intent intent = new Intent(this, MySignatureActivity.class);
            intent.putExtra("initNet", false);
            intent.putExtra("signUrl", signUrl);
            startActivity(intent);
        } else if (viewId == R.id.submit) {
            submit();
        } else if (viewId == R.id.tv_checker) {
            // The picker opens only after loadCheckers has filled the list; otherwise a no-data
            // toast is shown.
            if (checkerList != null && checkerList.size() != 0) {
                StringSelectView.create(NewLawCheckActivity.this)
                        .setSelectedIndex(checkerIndex)
                        .setTitle(getString(R.string.approving_person))
                        .addItems(checkerNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String name) {
                                tvChecker.setText(name);
                                checkerUserId = checkerList.get(position).getUserId();
                                checkerIndex = position;
                            }
                        })
                        .setStyle(1)
                        .show();
            } else {
                showToast(getString(R.string.no_data));
            }
        } else if (viewId == R.id.ll_check_end) {
            setCheckEnd(true);
        } else if (viewId == R.id.ll_check_continue) {
            setCheckEnd(false);
        }
    }

    /**
     * The parameter shadows the field, hence this.checkEnd; ending hides the approver row so no
     * approver is asked for.
     */
    private void setCheckEnd(boolean checkEnd) {
        if (checkEnd) {
            ivCheckEnd.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ivCheckContinue.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            llChecker.setVisibility(View.GONE);
            this.checkEnd = true;
        } else {
            ivCheckContinue.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ivCheckEnd.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            llChecker.setVisibility(View.VISIBLE);
            this.checkEnd = false;
        }
    }

    /**
     * Shows the current signature as a one-image gallery, passing the clicked view's screen
     * position and size to GalleryActivity; overridePendingTransition(0, 0) turns off the default
     * animation.
     */
    private void openGallery(View clickView) {
        List<ImageDetailBean> stringList = new ArrayList<>();
        stringList.add(new ImageDetailBean(signUrl));
        com.obvoto.careasy.baselib.library.utils.ImageLoader.loadImage(NewLawCheckActivity.this,
                ivPic, stringList.get(0).getImgUrl(), R.drawable.car_easy_add_loading_icon);
        String array[] = new String[stringList.size()];
        for (int i = 0; i < stringList.size(); i++) {
            array[i] = stringList.get(i).getImgUrl();
        }


        int[] location = new int[2];

        // On API 19 and above the top of the visible display frame is added to y; a view at y 300
        // with a frame top of 60 is sent as 360.
        if (Build.VERSION.SDK_INT >= 19) {
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int statusBarHeight = rectangle.top;
            clickView.getLocationOnScreen(location);
            location[1] = statusBarHeight + location[1];
        } else {
            clickView.getLocationOnScreen(location);
        }
        clickView.invalidate();
        int width = clickView.getWidth();
        int height = clickView.getHeight();
        Intent intent = new Intent(NewLawCheckActivity.this, GalleryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("PHOTO_SOURCE_ID", array);
        intent.putExtras(bundle);
        intent.putExtra("PHOTO_SELECT_POSITION", 0);//第几张图片
        intent.putExtra("PHOTO_SELECT_X_TAG", location[0]);// 被点击的view的位置x
        intent.putExtra("PHOTO_SELECT_Y_TAG", location[1]);// 被点击的view的位置y
        intent.putExtra("PHOTO_SELECT_W_TAG", width);// 被点击的view宽度
        intent.putExtra("PHOTO_SELECT_H_TAG", height);// 被点击的view高度
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void submit() {
        // Validation order: an approver is required only when continuing, then submission waits
        // for uploads to finish; the picker sets tvChecker's text and checkerUserId together.
        if (!checkEnd && JsonUtils.isEmpty(tvChecker.getText().toString().trim())) {
            showToast(getString(R.string.use_car_checker_can_not_be_null));
            return;
        }
        if (imageSelector.isUploading()) {
            CommonUtils.showToast(this, R.string.upload_not_finished);
            return;
        }
        ArrayList<SingleImage> images = imageSelector.getImages();
        Map<String, String> postParams = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        for (SingleImage image: images) {
            // Each image's uploaded server path goes into a JSON array.
            jsonArray.put(image.getUploadedPath());
        }


        // Type 1 sends checkResult NO alone; type 2 sends YES plus isOver, and continuing also
        // sends checkUserId.
        if (type == 1) {
            postParams.put("checkResult", "NO");
        } else if (type == 2) {
            postParams.put("checkResult", "YES");
            if (checkEnd) {
                postParams.put("isOver", "YES");
            } else {
                postParams.put("isOver", "NO");
                postParams.put("checkUserId", checkerUserId);
            }
        }
        postParams.put("applyId", applyId);
        postParams.put("checkDesc", editComment.getText().toString().trim());
        // Every backslash is stripped from the serialized array, so an escaped path such as
        // a\/b.jpg is sent as a/b.jpg.
        postParams.put("imgArray", jsonArray.toString().replace("\\", ""));
        // The signature goes only when the switch is on and a URL exists; CommonUtils.useSignParam
        // picks the key, sign or signUrl.
        if (signRequired && !JsonUtils.isEmpty(signUrl)) {
            if (CommonUtils.useSignParam()) {
                postParams.put("sign", signUrl);
            } else {
                postParams.put("signUrl", signUrl);
            }
        }
        RequestTask getTask = new RequestTask(this, null);
        getTask.setRequestType(0);
        getTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> extras) {
                try {
                    // A missing result value throws here and ends in the data-exception toast.
                    String code = result.get("result").toString();
                    if (!JsonUtils.isEmpty((String) result.get("message"))) {
                        showToast((String) result.get("message"));
                    }
                    // Success notifies other screens through NewCheckFinishEvent and a
                    // NoticeEvent, then closes this one.
                    if ("success".equals(code)) {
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
        });
        getTask.execute(submitUrl, postParams);
    }

    @Override
    public void onSaved() {
        signRequired = true;
        llPic.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSwitchOff() {
        signRequired = false;
        llPic.setVisibility(View.GONE);
    }
}
