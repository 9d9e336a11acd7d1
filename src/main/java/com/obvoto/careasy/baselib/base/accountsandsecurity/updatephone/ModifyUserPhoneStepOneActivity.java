/*
 * First step of changing the phone number. It shows the number saved in the "user_info_car"
 * preferences and opens ModifyUserPhoneStepTwoActivity when the button is tapped. ButterKnife.bind
 * must run before onSaved, which writes to tvPhone. This screen stays on the back stack, and
 * ModifyUserPhoneStepThreeActivity finishes it after a successful change.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.updatephone;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.personalcar.R;

public class ModifyUserPhoneStepOneActivity extends BaseActivity{
    @BindView(R.id.dialog_show)
    TextView tvPhone;
    @BindView(R.id.zhengri_overkmfee)
    BigButton btModifyPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_modify_phone_stepone);
        ButterKnife.bind(this);
        initActionBar();
        onSaved();
    }

    private void onSaved(){
        SharedPreferences sharedPreferences = getSharedPreferences("user_info_car", Context.MODE_PRIVATE);
        // A missing entry comes back as an empty string, so the field shows blank.
        String phone = sharedPreferences.getString("phone", "");
        tvPhone.setText(phone);
    }

    /*
* 初始化
* */
    private void initActionBar() {
        // The action bar is not null-checked. A theme without one makes the next line throw.
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText(getResources().getString(R.string.bind_phone));
        Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only finishes this step and returns to the account menu below it.
                ModifyUserPhoneStepOneActivity.this.finish();
            }
        });

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void toStepTwo(){
        startActivity(new Intent(ModifyUserPhoneStepOneActivity.this,ModifyUserPhoneStepTwoActivity.class));
    }

    /**
     * The binding class calls this when the bound button is tapped. Each tap starts another
     * step-two screen.
     */
    @OnClick(R.id.zhengri_overkmfee)
    public void onClick() {
        toStepTwo();
    }
}
