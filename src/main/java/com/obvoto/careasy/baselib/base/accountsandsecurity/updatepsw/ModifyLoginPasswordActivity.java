/*
 * Changes the login password: the user enters the old and new password, the new one is checked
 * locally, confirmed in a dialog and sent to the update-password endpoint. initViews attaches two
 * text watchers that share the validity flags and text fields, so the submit button is enabled
 * only while both inputs are non-empty. validateAndSubmit compares the old password with the one
 * cached from the "user_info_car" preferences and checks the new one's format.
 * submitPasswordChange sets pendingRequest so onResult can tell which request answered. On
 * success, onResult clears the stored password and login flag and opens the login screen.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.updatepsw;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改登录密码
 */
public class ModifyLoginPasswordActivity extends BaseActivity implements RequestTask.RequestCallback {
    private TextView actionBarTitle;
    private RelativeLayout modifyPasswordLayout;
    private CheckBox passwordVisibleCheckBox;
    private TextView formatHint;
    private BigButton submitButton;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    /**
     * Each watcher writes one flag and reads both, so after any edit the submit button reflects
     * the state of both fields.
     */
    private boolean oldPasswordValid = false;
    private boolean newPasswordValid = false;

    private String oldPasswordText;
    private String newPasswordText;
    /**
     * Cached from preferences at startup; when it is "", validateAndSubmit skips the old-password
     * comparison.
     */
    private String storedPassword;

    /**
     * Tag of the request in flight, read by onResult to choose a branch; -1 until a request is
     * sent, and it matches no branch.
     */
    private int pendingRequest = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_modify_login_password);
        loadStoredPassword();
        initActionBar();
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-up of a gesture is checked, so a drag that ends outside the field counts
        // as a tap there.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                // 点击输入框外部时隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Besides hiding the keyboard, a tap outside the focused field hides the action
                // bar title and shows the password layout.
                onSaved();
            }
        }
        // The event is always passed on, so views outside the field still receive their clicks.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle; no focus, or focus on something else, returns false. Example: a field at (40,
     * 200) sized 300x60 spans x 40–340 and y 200–260, so a touch at (100, 300) is outside. The
     * comparisons are strict, so a touch exactly on an edge also counts as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        boolean isOutside = true;
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                isOutside = false;
            }
        } else {
            isOutside = false;
        }
        return isOutside;
    }

    //隐藏标题，显示修改密码布局
    private void onSaved() {
        actionBarTitle.setVisibility(View.INVISIBLE);
        modifyPasswordLayout.setVisibility(View.VISIBLE);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The custom title layout provides both the title text, kept in actionBarTitle for
            // onSaved, and the back button.
            actionBar.setCustomView(R.layout.car_easy_action_bar_title_password);
            actionBarTitle = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.modify_login_password));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(
                    R.id.btn_title_back);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    private void loadStoredPassword() {
        SharedPreferences sp = CommonUtils.getSharedPreferences(this, "user_info_car");
        // Key "password" in the shared preferences file; onResult resets it to "" after a
        // successful change.
        storedPassword = sp.getString("password", "");
    }

    private void initViews() {
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.rl_modify_paassword);
        passwordVisibleCheckBox = (CheckBox) findViewById(R.id.cb_pwd_visiblity);
        passwordVisibleCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener());

        formatHint = (TextView) findViewById(R.id.formatText);
        submitButton = (BigButton) findViewById(R.id.button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        oldPasswordEdit = (EditText) findViewById(R.id.oldPassword);

        String message = getString(R.string.input_old_password);
        SpannableString hint = new SpannableString(message);
        // The hint is drawn at 14 dp (the second argument makes the size density-independent),
        // separate from the size of typed text; wrapping it in SpannedString keeps the span when
        // it is set as the hint.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        hint.setSpan(ass, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oldPasswordEdit.setHint(new SpannedString(hint));
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null){
                    oldPasswordText = s.toString();
                    // isEmpty already treats "" as empty, so the flag simply means the field has
                    // text.
                    oldPasswordValid = !(TextUtils.isEmpty(oldPasswordText) || "".equals(oldPasswordText));
                }else {
                    oldPasswordText = null;
                    oldPasswordValid = false;
                }

                // Uses the other watcher's last flag, so the button is enabled only when both
                // fields have text.
                if(!oldPasswordValid || !newPasswordValid){
                    submitButton.setThisClickable(false);
                }else {
                    submitButton.setThisClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        newPasswordEdit = (EditText) findViewById(R.id.newPassword);

        String newMessage = getString(R.string.input_new_pwd);
        SpannableString newHint = new SpannableString(newMessage);
        AbsoluteSizeSpan newAss = new AbsoluteSizeSpan(14, true);
        newHint.setSpan(newAss, 0, newHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newPasswordEdit.setHint(new SpannedString(newHint));
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null){
                    newPasswordText = s.toString();
                    newPasswordValid = !(TextUtils.isEmpty(newPasswordText) || "".equals(newPasswordText));
                }else {
                    newPasswordText = null;
                    newPasswordValid = false;
                }

                if(!oldPasswordValid || !newPasswordValid){
                    submitButton.setThisClickable(false);
                }else {
                    if(oldPasswordText == null || newPasswordText == null){
                        submitButton.setThisClickable(false);
                    }else {
                        submitButton.setThisClickable(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null){
                    // While typing, the format hint can appear only at exactly 15 characters, the
                    // upper limit of isValidPassword. For example, "123456789012345" is all digits
                    // and shows it; any other length hides it until focus leaves.
                    if(s.toString().length() == 15){
                        if(isValidPassword(s.toString())){
                            formatHint.setVisibility(View.GONE);
                        }else {
                            formatHint.setVisibility(View.VISIBLE);
                        }
                    }else {
                        formatHint.setVisibility(View.GONE);
                    }
                }
            }
        });
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the hint. Losing it checks a non-empty trimmed value in
                // full, while an empty field leaves the hint as it was.
                if (hasFocus) {//获得焦点
                    formatHint.setVisibility(View.GONE);
                } else {
                    String text = newPasswordEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        if (isValidPassword(text)) {
                            formatHint.setVisibility(View.GONE);
                        } else {
                            formatHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private class PasswordVisibilityListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked shows the text using the visible-password variation; unchecked goes back to
            // masked class-text input. Both fields always switch together.
            oldPasswordEdit.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPasswordEdit.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // After the input type changes, the cursor is moved to the end of each field so the
            // user keeps typing where the text ends.
            oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
            newPasswordEdit.setSelection(newPasswordEdit.getText().length());
        }
    }


    private boolean isValidPassword(String pwd) {
        // Accepts 6 to 15 ASCII letters and digits with at least one of each kind, since the
        // lookaheads reject all-digit and all-letter strings. E.g. "abc123" passes; "123456" and
        // "abcdef" fail; "ab12" is too short; "abc_123" fails on the underscore.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    //修改密码
    private void submitPasswordChange(String newPassword,String oldPassword) {

        // Tag 5 sends the response to the password-change branch of onResult.
        pendingRequest = 5;

        Map<String, String> params = new HashMap<String, String>();
        params.put("newPassword", newPassword);
        // The old password goes under "password" and the new one under "newPassword"; the method
        // takes the new one first and the old one second.
        params.put("password", oldPassword);

        RequestTask task = new RequestTask(this, null);

        task.setLoadingMode(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.updatePasswordUrl, params);

    }

    private void showConfirmDialog(){
        final View dialogView = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(this, dialogView, 1f , 0.5f);

        Button cancle = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button sure = (Button) dialogView.findViewById(R.id.bt_sure);

        TextView updateHint = (TextView) dialogView.findViewById(R.id.tv_content);
        updateHint.setText(R.string.confirm_modify_pwd);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read and trimmed again here, the same way validateAndSubmit read them
                // before opening the dialog.
                submitPasswordChange(newPasswordEdit.getText().toString().trim(),oldPasswordEdit.getText().toString().trim());
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks run in this order: both fields filled; old password equals the stored one, or nothing
     * is stored; new password format; new differs from old. Only when all pass does the confirm
     * dialog open, otherwise one toast names the first failure. Text is trimmed first, so " abc123
     * " matches a stored "abc123".
     */
    private void validateAndSubmit() {
        if(CommonUtils.isEmpty(newPasswordEdit) || CommonUtils.isEmpty(oldPasswordEdit)){
            showToast(CommonUtils.getResString(ModifyLoginPasswordActivity.this, R.string.pwdTip));
        }else {
            String oldPassword = oldPasswordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(storedPassword) || TextUtils.equals(storedPassword, oldPassword)) {
                String newPassword = newPasswordEdit.getText().toString().trim();

                //验证新密码格式
                if (isValidPassword(newPassword)) {
                    if(oldPassword.equals(newPasswordEdit.getText().toString().trim())){
                        showToast(CommonUtils.getResString(ModifyLoginPasswordActivity.this, R.string.new_old_not_same));
                    }else {
                        showConfirmDialog();
                    }
                } else {
                    showToast(CommonUtils.getResString(ModifyLoginPasswordActivity.this, R.string.chishipasserror));
                }

            } else {
                showToast(getString(R.string.old_pwd_uncorrect));
            }
        }
    }

    @Override
    public void onResult(Map<String, Object> resps, Map<String, String> headers) {

        // Any exception, for example toString on a missing "message" entry, is caught and only
        // printed.
        try {
            if (pendingRequest == 4) {

                String message = resps.get("message").toString();
                if ("success".equals(resps.get("result"))) {

                    submitPasswordChange(newPasswordEdit.getText().toString().trim(),oldPasswordEdit.getText().toString().trim());

                } else {
                    showToast(message);
                }
            } else if (pendingRequest == 5) {

                String message = resps.get("message").toString();
                Log.i("mymesage", "iii===" + message);
                // Success is signalled by a "result" of "success"; the server's message is shown
                // as a toast in both cases.
                if ("success".equals(resps.get("result"))) {
                    showToast(message);

                    Map<String,String> shareMap = new HashMap<>();
                    // Clearing the stored password and setting "islogin" to "false" forces a new
                    // login; the bundle tells the login screen it was opened from this change.
                    shareMap.put("password","");
                    shareMap.put("islogin","false");
                    CommonUtils.saveSharedPreferences(ModifyLoginPasswordActivity.this,shareMap,"user_info_car");
                    Bundle bundle = new Bundle();
                    bundle.putString("from_M_PWD","from_M_PWD");
                    launchActivityWithLoginCheck(LoginMainActivity.class,bundle,"true");
                    // Finishing removes this screen, so going back from the login screen does not
                    // return here.
                    finish();

                } else {
                    showToast(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
