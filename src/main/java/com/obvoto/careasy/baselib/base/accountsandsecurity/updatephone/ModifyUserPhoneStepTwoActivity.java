/*
 * Runs the second step of changing the account phone number: it shows the stored number, takes a
 * new one, and after a confirmation dialog hands it to the third step. onCreate binds the views
 * first, then sets up the action bar. It then copies the number stored in the "user_info_car"
 * preferences into originalPhone and the label, and wires the input listeners. Each edit updates
 * inputPhone and turns the next button on or off. A click checks inputPhone for mobile-number
 * format and against originalPhone, then opens a dialog whose confirm button starts the third step
 * with the number in the "newPhone" extra.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.updatephone;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;

public class ModifyUserPhoneStepTwoActivity extends BaseActivity {

    @BindView(R.id.dialog_show)
    TextView tvPhone;
    @BindView(R.id.tv_dispatch_startTime)
    EditText phone;
    @BindView(R.id.Imagesrcfee)
    BigButton nextStep;


    /**
     * Set by loadPhone from preferences, or "" when nothing is stored, so in that case any valid
     * input counts as different.
     */
    private String originalPhone = null;
    /**
     * Latest text of the input field, written on every edit; the click handler and goToStepThree
     * both read it, so they always use what was typed last.
     */
    private String inputPhone = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_modify_phone_steptwo);
        // Binding has to come before loadPhone and onSaved, because both use the bound fields.
        ButterKnife.bind(this);
        initActionBar();
        loadPhone();
        onSaved();
    }

    private void onSaved() {

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field makes inputPhone empty and disables the button; any single
                // character enables it, since the format is only checked on click.
                inputPhone = editable.toString();
                if (TextUtils.isEmpty(inputPhone)) {
                    nextStep.setThisClickable(false);
                } else {
                    nextStep.setThisClickable(true);
                }

            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing; the format check runs before the sameness check, so a
                // malformed entry always gets the format message rather than the equal-number one.
                if (!TextUtils.isEmpty(inputPhone)) {
                    if (!JsonUtils.isMobileNumber(inputPhone)) {
                        showToast(getString(R.string.personphonestrerror));
                    } else if (TextUtils.equals(originalPhone, inputPhone)) {
                        showToast(getResources().getString(R.string.phone_equal_msg));
                    } else {
                        final View dialogView = View.inflate(ModifyUserPhoneStepTwoActivity.this, R.layout.car_easy_modify_phone_dialog, null);
                        final Dialog dialog = CommonUtils.showCustomDialog(ModifyUserPhoneStepTwoActivity.this, dialogView, 1f, 0.5f);

                        // This local hides the field of the same name and points at the dialog's
                        // number view, so the screen's current-number label is not changed.
                        TextView tvPhone = (TextView) dialogView.findViewById(R.id.tv_phone);
                        tvPhone.setText(inputPhone);

                        Button okSubmit = (Button) dialogView.findViewById(R.id.dialogsubmit);
                        Button cancle = (Button) dialogView.findViewById(R.id.dialogcancel);

                        okSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is closed before step three starts; this activity is
                                // not finished, so going back returns here with the typed number
                                // still in place.
                                dialog.dismiss();
                                goToStepThree();
                            }
                        });


                        cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                    }
                }
            }
        });

        // Runs after the listeners are attached, so the button starts disabled until the first
        // edit puts text in the field.
        nextStep.setThisClickable(false);
    }

    private void loadPhone() {
        // Same private preferences file that the password screen reads; a missing "phone" key
        // gives "".
        SharedPreferences sp = getSharedPreferences("user_info_car", MODE_PRIVATE);
        originalPhone = sp.getString("phone", "");
        tvPhone.setText(originalPhone);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView textView = (TextView) actionBar.getCustomView()
                .findViewById(R.id.actionbar_title);
        textView.setText(getResources().getString(R.string.modify_phone));
        Button btnBack = (Button) actionBar.getCustomView().findViewById(
                R.id.btn_title_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the custom view is displayed, replacing the default title and home elements with
        // the inflated layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

    }


    private void goToStepThree() {
        Intent intent = new Intent(ModifyUserPhoneStepTwoActivity.this, ModifyUserPhoneStepThreeActivity.class);
        // Passes inputPhone as last recorded by the text watcher, which the click handler has
        // already checked for format and difference.
        intent.putExtra("newPhone", inputPhone);
        startActivity(intent);
    }
}
