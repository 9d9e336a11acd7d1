/*
 * Collects a car type and a seat count in two emoji-aware text fields and checks them when the add
 * area is tapped. It shows a toast for the first field left empty. onCreate inflates the layout
 * first, then sets up a custom action bar whose back button goes through onBackPressed. onSaved
 * then looks up the fields and binds the click handler.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

@SuppressWarnings("AliDeprecation")
public class AddCustomCarModelActivity extends BaseActivity {

    private ContainsEmojiEditText carTypeEdit;
    private ContainsEmojiEditText seatNumEdit;
    private RelativeLayout addModelLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_add_custom_model_activity);
        setupActionBar();
		// onSaved calls findViewById, so it has to run after setContentView; before that the
		// lookups would return null and the listener registration would fail.
		onSaved();
	}

	private void onSaved() {
        carTypeEdit = (ContainsEmojiEditText) findViewById(R.id.ed_cat_type);
        seatNumEdit = (ContainsEmojiEditText) findViewById(R.id.tv_car_seatnum);
		addModelLayout = (RelativeLayout)findViewById(R.id.rl_add_car_model);

        addModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               String carTypeStr = "";
                String carSeatNumStr = "";

                // Trimming means input made only of spaces counts as empty and gets the same
                // prompt as a blank field.
                carTypeStr = carTypeEdit.getText().toString().trim();
                carSeatNumStr = seatNumEdit.getText().toString().trim();

                // The car type is checked first, so when both fields are empty only the car type
                // prompt is shown.
                if(JsonUtils.isEmpty(carTypeStr)){

                    showToast(getResources().getString(R.string.input_car_type));
                }else if(JsonUtils.isEmpty(carSeatNumStr)){

                    showToast(getResources().getString(R.string.input_car_type_num));
                }

            }
        });
	}

    private void setupActionBar() {

        final android.app.ActionBar mActionBar = getActionBar();
        // getActionBar can return null when the activity has no action bar; the whole setup is
        // skipped in that case.
        if (mActionBar != null){

            mActionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = ((TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title));
            title.setText(getResources().getString(R.string.custom_car_model));
            mActionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            ((Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AddCustomCarModelActivity.this.onBackPressed();
                }
            });
            // DISPLAY_SHOW_CUSTOM alone replaces the other display flags, so only the custom title
            // view with its back button is drawn.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

}
