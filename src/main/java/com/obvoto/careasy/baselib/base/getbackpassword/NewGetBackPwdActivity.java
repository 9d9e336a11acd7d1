/*
 * Runs a three-step password recovery flow in one screen: phone entry, a four-character
 * verification code, then a new password. The int field step (0, 1 or 2) picks which of three
 * LinearLayout panels is visible and what submit does when the bottom button is tapped. Each step
 * checks its input, posts it with RequestTask, and on a "success" result swaps panels and advances
 * step; goBackStep walks the same panels in reverse. After the reset succeeds, the activity logs
 * in with the new password, saves the response fields, sends the user's phone to JPush as tags
 * through mHandler, and opens the home screen. A Timer-driven countdown locks the resend-code
 * button for about a minute after each code request.
 */
package com.obvoto.careasy.baselib.base.getbackpassword;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LoginStringResolver;
import com.obvoto.careasy.baselib.library.utils.NetworkUtils;
import com.obvoto.careasy.baselib.view.PhoneEditText;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every tappable view and the focus listener for the phone and
 * password fields, so onClick and onFocusChange both branch on view id.
 */
public class NewGetBackPwdActivity extends BaseAppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Taken from codeEditText's context in refresh; used only to raise the soft keyboard when one
     * of the four code boxes is tapped.
     */
    private InputMethodManager imm;
    private TextView tvTitle;
    private TextView tvButton;
    private LinearLayout llPhone;
    private PhoneEditText phoneEditText;
    private View diverView;
    private LinearLayout llCode;
    private EditText codeEditText;
    /**
     * The four boxes each show one character of codeEditText's text; the code watcher in refresh
     * keeps them in sync, and taps on them move the cursor in that field.
     */
    private TextView textCodeView1, textCodeView2, textCodeView3, textCodeView4;
    private TextView mGetCodeView;
    private LinearLayout llPwd;
    private ImageView pwdSeeImage;
    private EditText pwdEditText;
    private View diverPwdView;

    /**
     * 设置别名和Tag
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1002 carries a Set<String> in obj. It comes from setAliasAndTags or, after a
            // timeout, from mAliasCallback's delayed retry. The alias argument is null, so only
            // the tag set is passed to JPush.
            switch (msg.what) {
                case 1002:
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            null,
                            (Set<String>) msg.obj,
                            mAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives JPush's result for the tag request: 0 is logged as success, 6002 is retried with
     * the same tags, and any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("----dev----", "Set tag and alias success");
                    break;
                case 6002:
                    Log.i("----dev----", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // Retries only when a network is available; otherwise the tags are dropped
                    // after logging.
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        // 1000 * 60 = 60 000 ms, a one-minute wait, which matches the log text
                        // above; the retry reuses message 1002, so it goes through handleMessage
                        // again.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1002, tags), 1000 * 60);
                    } else {
                        Log.i("----dev----", "No network");
                    }
                    break;
                default:
                    Log.e("----dev----", "Failed with errorCode = " + code);
                    break;
            }

        }
    };

    /**
     * 0 = phone panel, 1 = code panel, 2 = password panel. goBackStep can bring it to -1 just
     * before the activity finishes.
     */
    private int step = 0;
    /**
     * Read again from phoneEditText on each submit and set to null when the number is invalid;
     * loginWithPassword later uses it as the username.
     */
    private String phone = null;
    private String codeStr;
    private boolean pwdSee = false;
    private String pwdStr = null;
    /**
     * The loading dialog and its animation are created in resetPassword and torn down by
     * dismissLoading once the request chain ends.
     */
    private Dialog loadingDialog;
    private AnimationDrawable loadingAnimation;

    private Runnable countDownRunnable;

    /**
     * Seconds left on the resend button; startCountDown resets it to 60 before each run.
     */
    private int countDown = 60;
    /**
     * Both timer fields are null when no countdown is running; stopCountDown cancels and clears
     * them.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so it comes ahead of
        // super.onCreate and setContentView; statusBarColor is assigned here too, before the base
        // class's onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarColor = R.color.transparent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_get_back_pwd);
        // Binds all views and listeners; the phone panel is the starting step because step starts
        // at 0.
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the window's layout to match its parent in both directions, centred, once the
        // window is attached.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private void refresh() {
        tvTitle = (TextView) findViewById(R.id.titleView);
        tvTitle.setText(getString(R.string.inputaccountphone2));
        findViewById(R.id.close).setOnClickListener(this);
        tvButton = (TextView) findViewById(R.id.button);
        tvButton.setText(getString(R.string.nextStep));
        tvButton.setOnClickListener(this);
        // The button starts unclickable; the phone field's watcher enables it once any text is
        // typed.
        tvButton.setClickable(false);
        llPhone = (LinearLayout) findViewById(R.id.input_phone_ll);
        phoneEditText = (PhoneEditText) findViewById(R.id.input_phone_view);
        phoneEditText.setOnFocusChangeListener(this);
        // Each of the three watchers switches the button between two drawables: the _bg drawable
        // always goes with a disabled button, the other with an enabled one.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (TextUtils.isEmpty(s)) {
                    tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                    tvButton.setClickable(false);
                } else {
                    tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6);
                    tvButton.setClickable(true);
                }
            }
        });
        diverView = findViewById(R.id.diverView);

        llCode = (LinearLayout) findViewById(R.id.input_code_ll);
        mGetCodeView = (TextView) findViewById(R.id.get_code);
        mGetCodeView.setOnClickListener(this);
        codeEditText = (EditText) findViewById(R.id.code_input_edit_view);
        // The keyboard service is looked up once here and reused in onClick.
        imm = (InputMethodManager) codeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayout codeshow_ll = (LinearLayout) findViewById(R.id.code_show_ll);
        codeshow_ll.setOnClickListener(this);
        textCodeView1 = (TextView) findViewById(R.id.textCodeView1);
        textCodeView2 = (TextView) findViewById(R.id.textCodeView2);
        textCodeView3 = (TextView) findViewById(R.id.textCodeView3);
        textCodeView4 = (TextView) findViewById(R.id.textCodeView4);

        // The boxes are plain TextViews, so each tap is sent to onClick, which moves focus and the
        // cursor into codeEditText.
        textCodeView1.setOnClickListener(this);
        textCodeView2.setOnClickListener(this);
        textCodeView3.setOnClickListener(this);
        textCodeView4.setOnClickListener(this);

        // Fills the boxes from codeStr: for length n from 0 to 4, the first n boxes get one
        // character and the filled background, and the rest are cleared. The button is enabled
        // only at exactly four characters. Example: typing "37" sets box1 to "3" and box2 to "7",
        // leaves boxes 3 and 4 empty, and keeps the button disabled.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                codeStr = s.toString();
                int codeLength = codeStr.length();
                switch (codeLength) {
                    case 0:
                        textCodeView1.setText("");
                        textCodeView2.setText("");
                        textCodeView3.setText("");
                        textCodeView4.setText("");
                        textCodeView1.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        textCodeView2.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        textCodeView3.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        textCodeView4.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                        tvButton.setClickable(false);
                        break;
                    case 1:
                        textCodeView1.setText(codeStr.substring(0, 1));
                        textCodeView2.setText("");
                        textCodeView3.setText("");
                        textCodeView4.setText("");
                        textCodeView1.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView2.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        textCodeView3.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        textCodeView4.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                        tvButton.setClickable(false);
                        break;
                    case 2:
                        textCodeView1.setText(codeStr.substring(0, 1));
                        textCodeView2.setText(codeStr.substring(1, 2));
                        textCodeView3.setText("");
                        textCodeView4.setText("");
                        textCodeView1.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView2.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView3.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        textCodeView4.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                        tvButton.setClickable(false);
                        break;
                    case 3:
                        textCodeView1.setText(codeStr.substring(0, 1));
                        textCodeView2.setText(codeStr.substring(1, 2));
                        textCodeView3.setText(codeStr.substring(2, 3));
                        textCodeView4.setText("");
                        textCodeView1.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView2.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView3.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView4.setBackgroundResource(R.drawable.car_easy_not_input_code_bg);
                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                        tvButton.setClickable(false);
                        break;
                    case 4:
                        textCodeView1.setText(codeStr.substring(0, 1));
                        textCodeView2.setText(codeStr.substring(1, 2));
                        textCodeView3.setText(codeStr.substring(2, 3));
                        textCodeView4.setText(codeStr.substring(3, 4));
                        textCodeView1.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView2.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView3.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        textCodeView4.setBackgroundResource(R.drawable.car_easy_input_code_bg);
                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6);
                        tvButton.setClickable(true);
                        break;
                    // Lengths above four change nothing, so the boxes and button keep the state
                    // set for four characters.
                    default:
                        break;
                }
                Log.i("devlog", "codeStr : " + codeStr);
            }
        });

        llPwd = (LinearLayout) findViewById(R.id.input_pwd_ll);
        pwdSeeImage = (ImageView) findViewById(R.id.pwd_see);
        pwdSeeImage.setOnClickListener(this);
        diverPwdView = findViewById(R.id.diverPwdView);
        pwdEditText = (EditText) findViewById(R.id.pwdEditView);
        pwdEditText.setOnFocusChangeListener(this);
        // Copies the password text into pwdStr and enables the button whenever that text is
        // non-empty.
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pwdStr = editable.toString();
                if (TextUtils.isEmpty(pwdStr)) {
                    tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                    tvButton.setClickable(false);
                } else {
                    tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6);
                    tvButton.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view, so each branch below handles one button or
        // box.
        int viewId = view.getId();
        if (viewId == R.id.button) {
            submit();
        } else if (viewId == R.id.pwd_see) {
            // Swaps between masked and plain display. The selection start is saved and restored
            // because changing the transformation method moves the cursor.
            if (pwdSee) {
                int index = pwdEditText.getSelectionStart();
                pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEditText.setSelection(index);
                pwdSeeImage.setImageResource(R.drawable.car_easy_list_control_eyeclose_normal);
            } else {
                int index = pwdEditText.getSelectionStart();
                pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdEditText.setSelection(index);
                pwdSeeImage.setImageResource(R.drawable.car_easy_list_control_eye_normal);
            }
            // Flips pwdSee after the swap, so pwdSee true means the password is currently shown in
            // plain text.
            pwdSee = pwdSee ? false : true;
        } else if (viewId == R.id.close) {
            // Closing finishes with the same enter and exit animations used by goBackStep and the
            // login path.
            finish();
            overridePendingTransition(R.anim.dialog_activity_in, R.anim.dialog_activity_out);
        } else if (viewId == R.id.get_code) {
            // submit's step 0 branch reads only the phone field and asks the server to send a
            // code, so step is forced to 0 for this single call and restored right after. The
            // success callback sets step to 1 explicitly, so it does not rely on the restored
            // value.
            int currentStep = step;
            step = 0;
            submit();
            step = currentStep;
        } else if (viewId == R.id.code_show_ll) {

        } else if (viewId == R.id.textCodeView1) {
            // Tapping box N puts the cursor after the Nth character if there is one, else at the
            // end of the text. Example: with code "12", tapping box 4 places the cursor at 2;
            // tapping box 1 places it at 1.
            codeEditText.requestFocus();
            codeStr = codeEditText.getText().toString().trim();
            int codeLength = codeStr.length();
            if (codeLength >= 1) {
                codeEditText.setSelection(1);
            } else {
                codeEditText.setSelection(codeStr.length());
            }
            //显示软键盘
            imm.showSoftInput(codeEditText, 0);
        } else if (viewId == R.id.textCodeView2) {
            codeEditText.requestFocus();
            codeStr = codeEditText.getText().toString().trim();
            int codeLength = codeStr.length();
            if (codeLength >= 2) {
                codeEditText.setSelection(2);
            } else {
                codeEditText.setSelection(codeStr.length());
            }
            //显示软键盘
            imm.showSoftInput(codeEditText, 0);
        } else if (viewId == R.id.textCodeView3) {
            codeEditText.requestFocus();
            codeStr = codeEditText.getText().toString().trim();
            int codeLength = codeStr.length();
            if (codeLength >= 3) {
                codeEditText.setSelection(3);
            } else {
                codeEditText.setSelection(codeStr.length());
            }
            //显示软键盘
            imm.showSoftInput(codeEditText, 0);
        } else if (viewId == R.id.textCodeView4) {
            // Same rule as the other boxes, with a cap of four characters.
            codeEditText.requestFocus();
            codeStr = codeEditText.getText().toString().trim();
            int codeLength = codeStr.length();
            if (codeLength >= 4) {
                codeEditText.setSelection(4);
            } else {
                codeEditText.setSelection(codeStr.length());
            }
            //显示软键盘
            imm.showSoftInput(codeEditText, 0);
        }
    }

    /**
     * Cancels any running countdown first, so two timers never decrement the same counter. Ticks
     * run on the Timer's background thread and post countDownRunnable to the UI thread, because
     * the button's view may only be changed there.
     */
    private void startCountDown() {
        stopCountDown();
        mGetCodeView.setClickable(false);
        countDown = 60;
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                // Each tick shows the current value and then decrements it. Tick 1 at 0 s shows
                // 60. The tick at 59 s shows 1, decrements to 0, and at once restores the label
                // and clickability, so the button is locked for about 59 seconds.
                mGetCodeView.setText(String.format(getString(R.string.send_again), countDown));
                countDown--;
                if (countDown <= 0) {
                    mGetCodeView.setText(R.string.yanzhengmastr);
                    mGetCodeView.setClickable(true);
                    stopCountDown();
                }
            }
        };
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(countDownRunnable);
            }
        };
        // First run after 0 ms, then every 1000 ms, until stopCountDown cancels it.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Safe to call repeatedly because both fields are null-checked and cleared. It does not touch
     * the button's label or clickability; callers reset those.
     */
    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    //提交
    private void submit() {
        // Runs the action for the current step. Each server call is asynchronous, and step only
        // advances inside a success callback.
        switch (step) {
            case 0:
                // The phone is re-read on every submit, so edits made after going back are picked
                // up.
                phone = phoneEditText.getPhoneText().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phoneerror);
                    //手机号码输入有误
                } else {
                    //检查手机号是否有效
                    if (!JsonUtils.isPhoneValid(phone)) {
                        showToast(R.string.phone_11);
                        phone = null;
                        return;
                    }
                    //统计find password inputPhone
                    StatService.onEvent(this, "forgetPwd_inputPhone", LoginStringResolver.getLocalizedString("forgetPwd_inputPhone", this));
                    //请求
                    Map<String, String> par = new HashMap<>();
                    par.put("phone", phone);
                    RequestTask requestTask = new RequestTask(this, null);
                    requestTask.setMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> map1) {
                            try {
                                // A missing "result" or "message" key throws here, inside the try,
                                // and ends in the data_exception toast below.
                                String result = map.get("result").toString();
                                String message;
                                // On success: show only the code panel, set step to 1, clear any
                                // old code, and start the resend countdown.
                                if ("success".equals(result)) {
                                    llPhone.setVisibility(View.GONE);
                                    llPwd.setVisibility(View.GONE);
                                    llCode.setVisibility(View.VISIBLE);
                                    step = 1;
                                    tvTitle.setText(getString(R.string.inputIdentifyingCode3));
                                    tvButton.setText(getString(R.string.nextStep));
                                    // Clearing the field fires the code watcher with length 0,
                                    // which empties the boxes. codeStr is also set to empty, so
                                    // the check below leaves the button disabled until four
                                    // characters are typed.
                                    codeEditText.setText("");
                                    codeStr = "";
                                    startCountDown();
                                    if (TextUtils.isEmpty(codeStr)) {
                                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                                        tvButton.setClickable(false);
                                    } else {
                                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6);
                                        tvButton.setClickable(true);
                                    }
                                } else {
                                    // On failure, the server's message is shown and the resend
                                    // button is unlocked at once.
                                    message = map.get("message").toString();
                                    showToast(message);
                                    stopCountDown();
                                    mGetCodeView.setText(R.string.yanzhengmastr);
                                    mGetCodeView.setClickable(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(R.string.data_exception);
                            }
                        }
                    });
                    String url = CarEasyApiConstants.findPasswordVerifyPhoneUrl;
                    requestTask.execute(url, par);
                }
                break;
            case 1:
                // The phone panel is hidden at this step but its field keeps its text, so the
                // number is checked again and sent with the code.
                phone = phoneEditText.getPhoneText().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phoneerror);
                    //手机号码输入有误
                    return;
                } else {
                    //检查手机号是否有效
                    if (!JsonUtils.isPhoneValid(phone)) {
                        showToast(R.string.phone_11);
                        phone = null;
                        return;
                    }
                }
                codeStr = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(codeStr)) {
                    showToast(R.string.inputIdentifyingCode);
                } else {
                    //判断输入的验证码的长度：少于4位
                    if ((codeStr.length() < 4)) {
                        showToast(R.string.inputIdentifyingCode2);
                        return;
                    }
                    //统计find password inputVerifyCode
                    StatService.onEvent(this, "forgetPwd_inputVerifyCode", LoginStringResolver.getLocalizedString("forgetPwd_inputVerifyCode", this));
                    //请求网络
                    Map<String, String> par = new HashMap<>();
                    // The request sends the code together with the phone it was issued for.
                    par.put("code", codeStr);
                    par.put("phone", phone);
                    RequestTask requestTask = new RequestTask(this, null);
                    requestTask.setMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> map1) {
                            try {
                                String str = map.get("result").toString();
                                if ("success".equals(str)) {
                                    llPhone.setVisibility(View.GONE);
                                    llCode.setVisibility(View.GONE);
                                    llPwd.setVisibility(View.VISIBLE);
                                    tvButton.setText(getString(R.string.login));
                                    // Adds one to step, moving it from 1 to 2 (the password
                                    // panel).
                                    step += 1;
                                    tvTitle.setText(getString(R.string.passwordInput));
                                    // The button's state is taken from whatever password text is
                                    // already there, which matters when the user came back from
                                    // the password panel and returned.
                                    pwdStr = pwdEditText.getText().toString().trim();
                                    if (TextUtils.isEmpty(pwdStr)) {
                                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                                        tvButton.setClickable(false);
                                    } else {
                                        tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6);
                                        tvButton.setClickable(true);
                                    }
                                } else {
                                    String message = map.get("message").toString();
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(R.string.data_exception);
                            }

                        }
                    });
                    String url = CarEasyApiConstants.findPasswordVerifyCodeUrl;
                    requestTask.execute(url, par);
                }
                break;
            case 2:
                //密码输入
                pwdStr = pwdEditText.getText().toString().trim();
                if (TextUtils.isEmpty(pwdStr)) {
                    showToast(getString(R.string.paswordnull));
                } else if (!isValidPassword(pwdStr)) {
                    showToast(getString(R.string.chishipasserror));
                } else {
                    resetPassword(pwdStr);
                }
                break;
        }
    }

    /**
     * Null checks let this run on any path, including before resetPassword has created the dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * 判断密码是否有效：数字和字母都有，6到15位
     */
    private boolean isValidPassword(String str) {
        // The two lookaheads reject strings made only of digits or only of letters. The character
        // class then allows only ASCII letters and digits, 6 to 15 in all. Examples: "abc123"
        // passes; "123456", "abcdefg", "ab12" (too short) and "abc_12" (underscore) fail.
        boolean isValid = false;
        String expression = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
        CharSequence inputStr = str;
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Highlights the divider under whichever field, phone or password, has focus, and greys it
        // again when focus leaves.
        int viewId = v.getId();
        if (viewId == R.id.input_phone_view) {
            if (hasFocus) {
                diverView.setBackgroundColor(getResources().getColor(R.color.c5));
            } else {
                diverView.setBackgroundColor(getResources().getColor(R.color.divide2));
            }
        } else if (viewId == R.id.pwdEditView) {
            if (hasFocus) {
                diverPwdView.setBackgroundColor(getResources().getColor(R.color.c5));
            } else {
                diverPwdView.setBackgroundColor(getResources().getColor(R.color.divide2));
            }
        }
    }

    //重置密码/设置新密码
    private void resetPassword(final String newPass) {
        //统计forgetPwd ResetPwd
        StatService.onEvent(this, "forgetPwd_resetPwd", LoginStringResolver.getLocalizedString("forgetPwd_resetPwd", this));
        //请求
        View loadingMask = View.inflate(this, R.layout.car_easy_common_gif_dialog, null);
        // The loading dialog opens before the request. On success it stays open through the
        // automatic login, whose callback dismisses it; on failure it is dismissed here.
        loadingDialog = CommonUtils.createLoadingDialog(this, loadingMask);
        final ImageView loadingView = (ImageView) loadingMask.findViewById(R.id.iv_gif);
        // Expects the iv_gif view's background to be an AnimationDrawable; the cast runs outside
        // any try block.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        loadingAnimation.start();
        Map<String, String> par = new HashMap<>();
        // The request body holds only the new password.
        par.put("password", newPass);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(3);
        // Copies newPass into a final local for use inside the callback.
        final String finalNewPass = newPass;
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    String result = (String) map.get("result");
                    String message = (String) map.get("message");
                    // On success, logs in with the phone from the earlier steps and the new
                    // password, so the user does not have to type them again.
                    if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                        //自动登录：
                        loginWithPassword(phone, finalNewPass);
                    } else {
                        dismissLoading();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                    showToast(R.string.data_exception);
                }
            }
        });
        String url = CarEasyApiConstants.setUserPasswordUrl;
        requestTask.execute(url, par);
    }

    //使用新密码登录：
    private void loginWithPassword(final String phone, final String finalNewPass) {
        // Removes the stored token before logging in; commit writes synchronously, so the removal
        // is done before the request starts.
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("token");
        editor.commit();
        Map<String, String> parm = new HashMap<>();
        parm.put("username", phone);
        parm.put("password", finalNewPass);
        // Driver builds add appType to the login parameters.
        if (CommonUtils.isDriverApp()) {
            parm.put("appType", "DRIVER_APP");
        }
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(3);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                // A null response only closes the loading dialog, with no message shown.
                if (map != null) {
                    dismissLoading();
                    String result = (String) map.get("result");
                    if ("success".equals(result)) {
                        //登录成功:
                        Map<String, String> mapD = new HashMap<>();
                        // The login response is turned into a string map. Response fields are
                        // added after password and islogin, so a response key with the same name
                        // overrides those two.
                        Map<String, String> mapA = JsonUtils.toStringMap(map);
                        mapD.put("password", finalNewPass);
                        mapD.put("islogin", "true");
                        mapD.putAll(mapA);
                        // The same response fields are merged into the application-wide default
                        // headers, so later requests carry them.
                        CarEasyApplication.getInstance().defaultHeaders.putAll(mapA);
                        CommonUtils.savePreferences(NewGetBackPwdActivity.this, mapD, "user_info_car");
                        // Reloads the organisation data for the new session and notifies its
                        // listeners.
                        OrganSwitchManager.getInstance().load(NewGetBackPwdActivity.this, false).notifyListener();
                        // 设置推送别名
                        String mLoginPhone = mapA.get("phone");
                        setAliasAndTags(mLoginPhone);
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "fromlogin");
                        // Opens the home screen with flag "fromlogin", then finishes this screen
                        // so back does not return to it.
                        CommonUtils.startHomeActivity(NewGetBackPwdActivity.this, bundle, false);
                        overridePendingTransition(R.anim.dialog_activity_in, R.anim.dialog_activity_out);
                        finish();
                    } else {
                        String message = (String) map.get("message");
                        showToast(message);
                    }
                } else {
                    dismissLoading();
                }
            }
        });
        // Unlike the other requests here, login runs on a new cached thread pool via
        // executeOnExecutor.
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), CarEasyApiConstants.loginV2Url, parm);
    }

    /**
     * 设置别名和Tag
     */
    private void setAliasAndTags(String pushId) {
        // Splits a comma-separated value into tags. If any piece fails isValidTagAlias, the whole
        // call returns with no tags sent. The LinkedHashSet drops repeats but keeps order, so
        // "a,b,a" becomes {a, b}. An empty or null value sends nothing.
        if (!TextUtils.isEmpty(pushId)) {
            String[] split = pushId.split(",");
            Set<String> phone = new LinkedHashSet<>();
            for (String str : split) {
                if (NetworkUtils.isValidTagAlias(str)) {
                    phone.add(str);
                }else{
                    return;
                }
            }
            //调用JPush API设置Alias
            mHandler.sendMessage(mHandler.obtainMessage(1002, phone));
        }

    }

    @Override
    public void onBackPressed() {
        // Back steps through the panels instead of closing the screen at once; only from the phone
        // panel does it finish.
        goBackStep();
    }

    private void goBackStep() {
        // Decrements first and then branches on the new value: 0 → -1 finishes, 1 → 0 shows the
        // phone panel, 2 → 1 shows the code panel.
        step -= 1;
        switch (step) {
            case -1:
                finish();
                overridePendingTransition(R.anim.dialog_activity_in, R.anim.dialog_activity_out);
                break;

            case 0:
                tvTitle.setText(getString(R.string.inputaccountphone2));
                tvButton.setText(getString(R.string.nextStep));
                llPwd.setVisibility(View.GONE);
                llCode.setVisibility(View.GONE);
                llPhone.setVisibility(View.VISIBLE);
                // The button state is rebuilt from the kept phone text, because the password or
                // code watchers may have left it different.
                phone = phoneEditText.getPhoneText().trim();
                if (TextUtils.isEmpty(phone)) {
                    tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                    tvButton.setClickable(false);
                } else {
                    tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6);
                    tvButton.setClickable(true);
                }
                // Leaving the code panel stops the countdown timer.
                stopCountDown();
                break;

            case 1:
                tvTitle.setText(getString(R.string.inputIdentifyingCode3));
                tvButton.setText(getString(R.string.nextStep));
                llPhone.setVisibility(View.GONE);
                llPwd.setVisibility(View.GONE);
                llCode.setVisibility(View.VISIBLE);
                // The typed code is kept, so the button is enabled again when the field still
                // holds text.
                codeStr = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(codeStr)) {
                    tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6_bg);
                    tvButton.setClickable(false);
                } else {
                    tvButton.setBackgroundResource(R.drawable.car_easy_button_bottom_radiu_px6);
                    tvButton.setClickable(true);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no tick posts to this activity's views after it is destroyed.
        stopCountDown();
    }
}
