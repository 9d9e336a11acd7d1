/*
 * Collects a feedback message, optional images and an optional phone number, and posts them to the
 * add-feedback endpoint. A text watcher keeps the isShort flag and the submit button's clickable
 * state in step with whether the message has any text, caps the message at 200 characters and
 * updates the remaining-count label. On submit, submitFeedback checks the message and phone,
 * requires image uploads to be finished, joins the uploaded paths and hands everything to
 * submitRequest along with the ids read from the user_info_car preferences. The reply arrives in
 * onResult, which shows a self-dismissing dialog and, on success, closes the screen.
 */
package com.obvoto.careasy.baselib.base.feedback;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.helpcenter.activity.HelpCenterMainActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ActivityLifecycleTracker;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFeedBackActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {
    private ContainsEmojiEditText feedbackEdit;
    private TextView maxLengthText;
    private NoScrollGridView picGridView;
    private EditText phoneEdit;
    private RelativeLayout questionCheckLayout;
    private BigButton submitButton;
    private ImageGridManager imageSelector;
    private ArrayList<SingleImage> mList = new ArrayList<SingleImage>();
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onSaved and sent unchanged as fromAuthId and organAuthId. Both are empty
     * strings when the preferences hold no value.
     */
    private String authId,organId;
    /**
     * Reused for every submission, so it is cleared before the uploaded paths are collected;
     * otherwise paths from an earlier attempt would be sent again.
     */
    private List<String> list_temp = new ArrayList<String>();
    /**
     * True while the message field holds at least one character. Only the text watcher and
     * initViews change it, and a submit tap is ignored while it is false.
     */
    private boolean isShort = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_rent_feedback);
        initViews();
        initActionBar();
        onSaved();
    }

    private void onSaved(){
        sharedPreferences = CommonUtils.getSharedPrefs(this, "user_info_car");
        authId = sharedPreferences.getString("auth_id", "");
        organId = sharedPreferences.getString("organid", "");
    }

    private void initViews(){
        feedbackEdit = (ContainsEmojiEditText) findViewById(R.id.et_feedback);
        maxLengthText = (TextView) findViewById(R.id.tv_max_length);
        picGridView = (NoScrollGridView) findViewById(R.id.pic_grid_view);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        questionCheckLayout = (RelativeLayout) findViewById(R.id.rl_question_check);
        submitButton = (BigButton) findViewById(R.id.submit);
        feedbackEdit.addTextChangedListener(contentWatcher);
        submitButton.setOnClickListener(this);
        questionCheckLayout.setOnClickListener(this);
        isShort = false;
        initImageSelector();
    }

    private void initActionBar(){
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        TextView tv = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
        textView.setText(getResources().getString(R.string.feedback));
        tv.setVisibility(View.VISIBLE);
        tv.setText(getResources().getString(R.string.feedback_history));
        tv.setTextColor(getResources().getColor(R.color.c7));
        tv.setTextSize(14);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开我的反馈列表
                NewFeedBackHistoryActivity.start(NewFeedBackActivity.this);
            }
        });
        Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * The grid manager holds the picked images and their upload state. submitFeedback later asks
     * it whether an upload is still running and reads each image's uploaded path.
     */
    private void initImageSelector(){
        imageSelector = ImageGridManager.newInstance(this
                , picGridView, 5
                , R.drawable.car_easy_photo_add_normal);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            // 有内容时才能提交
            if (isShort) {
                submitFeedback();
            }
        } else if (id == R.id.rl_question_check) {
            HelpCenterMainActivity.launch(this);
        }

    }
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs after every edit, and a non-empty field enables submit. Past 200 characters the
        // text is cut to the first 200. The setText call re-enters this watcher with exactly 200
        // characters, which takes the lower branch, and then the caret is restored. For example,
        // pasting up to 230 characters with the caret at 230 keeps 200 characters, moves the caret
        // to 200 and shows the max-length toast. At 150 characters the label reads 200 - 150 = 50.
        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            if (length > 0) {
                isShort = true;
                submitButton.setThisClickable(true);
            } else {
                isShort = false;
                submitButton.setThisClickable(false);
            }
            if (length > 200) {
                int selEndIndex = Selection.getSelectionEnd(s);
                // 新字符串
                String str = s.toString();
                // 截取新字符串
                String newStr = str.substring(0, 200);
                feedbackEdit.setText(newStr);
                Editable newEditable = feedbackEdit.getText();
                // 新字符串的长度
                int newLen = newEditable.length();
                // The toast appears only when the caret sat beyond the cut. An edit earlier in the
                // text that overflows keeps the caret where it was and shows no toast.
                if (selEndIndex > newLen) {
                    selEndIndex = newEditable.length();
                    showToast(R.string.feedback_maxlength);
                }
                // 设置新光标所在的位置
                Selection.setSelection(newEditable, selEndIndex);
                maxLengthText.setText("0");
            } else {
                maxLengthText.setText((200 - length) + "");
            }
        }
    };
    /**
     * The checks run in order, and the first failure shows a toast and stops: an empty message, a
     * trimmed message shorter than four characters, then a non-empty phone that fails
     * JsonUtils.isPhoneNumber. An empty phone passes. For example, "  ab " trims to "ab", which
     * has length 2 and is rejected.
     */
    private void submitFeedback(){
        if (CommonUtils.isEditTextEmpty(feedbackEdit)) {
            showToast(getString(R.string.feedbackTip));
            return;
        } else {
            // The trim serves only the length check; the request sends the message as typed.
            String mFeedback = feedbackEdit.getText().toString().trim();
            if (!JsonUtils.isEmpty(mFeedback) && mFeedback.length() < 4) {
                showToast(getString(R.string.feedback_minlength));
                return;
            } else {
                if (!JsonUtils.isEmpty(phoneEdit.getText().toString().trim()) && !JsonUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    showToast(getString(R.string.phone_11));
                    return;
                }
            }
        }

        // The request sends each image's uploaded path, so submission waits until the grid manager
        // reports no upload in progress.
        if(imageSelector.isUploading()) {
            CommonUtils.showMessage(this, this.getString(R.string.upload_not_finished));
            return;
        }
        mList = imageSelector.getImages();

        //数据提交

        ArrayList<SingleImage> mList_temp = imageSelector.getImages();
        list_temp.clear();
        for (SingleImage singleImage : mList_temp) {
            list_temp.add(singleImage.getUploadedPath());
        }
        // CommonUtils.joinStrings turns the collected paths into the single attachUrl value.
        String mPath = CommonUtils.joinStrings(list_temp);
        submitRequest(feedbackEdit.getText().toString(), mPath, phoneEdit.getText().toString());
    }
    /**
     * The callback is this activity, so the server's reply arrives in onResult. parentId is always
     * sent as "0" from this screen.
     */
    private void submitRequest(String content, String pic_path, String phoneNum) {
        Map<String, String> params = new HashMap<>();
        params.put("fromAuthId", authId);
        params.put("organAuthId", organId);
        params.put("content", content);
        params.put("attachUrl", pic_path);
        params.put("contact", phoneNum);
        params.put("parentId", "0");
        RequestTask rt = new RequestTask(this, null);
        Log.e("gac", "Request Message");
        rt.setMode(0);
        rt.setCallback(this);
        rt.execute(CarEasyApiConstants.addFeedBackUrl, params);
    }

    /**
     * A null result is ignored and shows no dialog. A reply that arrives after the activity has
     * started finishing is dropped, so no dialog opens on a closing window. On success both inputs
     * are cleared before the dialog appears, and the server's message is shown either way.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> tokenMap) {
        if (result != null) {
            if (isFinishing()) {
                return;
            }
            String showStatus = (String) result.get("result");
            String message = (String) result.get("message");
            if ("success".equals(showStatus)) {
                feedbackEdit.setText("");
                phoneEdit.setText("");
                showResultDialog(true, message);
            } else {
                showResultDialog(false, message);
            }
        }
    }

    /**
     * The Handler is created on the main thread, so the runnable runs there 1500 ms later. It
     * dismisses the dialog and, only on success, asks ActivityLifecycleTracker to finish
     * NewFeedBackActivity.
     */
    private void showResultDialog(final boolean isSuccess, final String message) {
        View popView = View.inflate(this, R.layout.car_easy_common_success_fail_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, popView);
        final ImageView iv_success = (ImageView) popView.findViewById(R.id.iv_success);
        final ImageView iv_fail = (ImageView) popView.findViewById(R.id.iv_fail);
        final TextView tv_message = (TextView) popView.findViewById(R.id.tv_content);
        if (isSuccess) {
            iv_success.setVisibility(View.VISIBLE);
            iv_fail.setVisibility(View.GONE);
        } else {
            iv_fail.setVisibility(View.VISIBLE);
            iv_success.setVisibility(View.GONE);
        }
        tv_message.setText(message);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (isSuccess) {
                    ActivityLifecycleTracker.getInstance().finishActivity(NewFeedBackActivity.class);
                }
            }
        };
        handler.postDelayed(runnable, 1500);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
