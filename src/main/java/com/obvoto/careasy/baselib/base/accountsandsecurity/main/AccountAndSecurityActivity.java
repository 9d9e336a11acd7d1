/*
 * Shows the account-and-security menu: the saved phone number, plus rows that open the
 * phone-change and password-change screens. onCreate binds the views with ButterKnife before
 * onSaved writes to tvPhone, so that order must stay. The number is read only once, in onCreate,
 * from the "user_info_car" preferences under "phone". ModifyUserPhoneStepThreeActivity finishes
 * this screen after a successful change, so the screen is created fresh the next time it opens.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.main;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.accountsandsecurity.updatephone.ModifyUserPhoneStepOneActivity;
import com.obvoto.careasy.baselib.base.accountsandsecurity.updatepsw.ModifyLoginPasswordActivity;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

public class AccountAndSecurityActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.station_name_tv)
    RelativeLayout rlPassword;
    @BindView(R.id.dialog_show)
    TextView tvPhone;
    @BindView(R.id.down_half_line_image)
    RelativeLayout rlPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_account_and_security);
        ButterKnife.bind(this);
        initActionBar();
        onSaved();
    }

    private void onSaved() {
        // A missing "phone" entry comes back as an empty string, and the text is passed through
        // StringDefaults.orEmpty before it is shown.
        SharedPreferences sharedPreferences = getSharedPreferences("user_info_car", Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("phone", "");
        tvPhone.setText(StringDefaults.orEmpty(phone));
    }


    /**
     * The binding class attaches this handler to both rows and passes in the tapped view, so the
     * view's ID picks the next screen. Any other ID does nothing.
     */
    @OnClick({R.id.rl_phone, R.id.rl_password})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_phone) {
            toModifyPhone();
        } else if (viewId == R.id.rl_password) {
            toModifyPassword();
        }
    }

    /*
        * 初始化
        * */
    private void initActionBar() {
        // The action bar is not null-checked here. On a theme without one, the next line throws a
        // NullPointerException.
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText(getResources().getString(R.string.account_and_security));
        Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only finishes this screen.
                AccountAndSecurityActivity.this.finish();
            }
        });

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }


    //跳转到修改密码页面
    private void toModifyPassword() {
        startActivity(new Intent(AccountAndSecurityActivity.this, ModifyLoginPasswordActivity.class));
    }


    private void toModifyPhone() {
        startActivity(new Intent(AccountAndSecurityActivity.this, ModifyUserPhoneStepOneActivity.class));
    }


}
