/*
 * Shows the ID-card and driver's-licence certification rows, reading the ID-card status and
 * identity details from the launching intent and refreshing that row when an AuthSuccessEvent
 * arrives over EventBus. The status string decides where a tap on the ID-card row goes: "YES"
 * opens a detail screen with the four identity extras passed on, "NO" opens the certification
 * screen. A sticky event can be delivered while registering, so every view must be found before
 * registration. On destroy the activity unregisters and drops the sticky event.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.AuthSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 身份证、驾驶证认证Activity
 *
 */
public class BasicInfoCertificationAuthActivity extends BaseActivity implements View.OnClickListener {

	private TextView idCardAuthText;  //身第证认证文本
	private TextView driverAuthText;
	/**
	 * Filled from intent extras; onReceiveEvent can also set the switch to "YES", which changes
	 * where the ID-card row navigates.
	 */
	private String identityCardAuthSwitch,identificationCardNo,identificationGender,identificationRealName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_basic_info_activity_certi_auth);
		onSaved();
		initViews();
		// Must run after initViews because it writes to idCardAuthText.
		initIntentData();
		// Registration comes after all setup because a sticky AuthSuccessEvent is delivered at
		// once on register and updates idCardAuthText.
		bindListeners();
		//注册eventbus
		EventBus.getDefault().register(this);
	}
	/**
	 * Installs the custom title layout only when an action bar exists; without one, no title or
	 * back button is set.
	 */
	private void onSaved() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			//设置actionbar的自定义view
			actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
			TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
			titleTextView.setText(getResources().getString(R.string.certificateAuthentication));
			//返回箭头的按钮
			Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
			//右侧提交的文本
			TextView saveText = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
			saveText.setVisibility(View.GONE);
			saveText.setText(getResources().getString(R.string.save));
			saveText.setTextColor(getResources().getColor(R.color.c7));
			saveText.setOnClickListener(this);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back goes to BasicInfoActivity instead of plainly finishing.
					Intent intent = new Intent(BasicInfoCertificationAuthActivity.this, BasicInfoActivity.class);
					startActivity(intent);
					finish();
				}
			});
			// setDisplayOptions with this single flag clears every other display option, so only
			// the custom view is shown.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initIntentData() {

		Intent intent = getIntent();
		// Extras are read only when a bundle is present; otherwise all four fields stay null and
		// the row keeps its layout text.
		if(intent != null && intent.getExtras() != null){
			identityCardAuthSwitch = intent.getStringExtra("identityCardAuthSwitch");
			identificationCardNo = intent.getStringExtra("identificationCardNo");
			identificationGender = intent.getStringExtra("identificationGender");
			identificationRealName = intent.getStringExtra("identificationRealName");
		}
		// Only the exact string "YES" marks the row as certified; null, "NO" or any other value
		// leaves the text untouched.
		if(!TextUtils.isEmpty(identityCardAuthSwitch)&&identityCardAuthSwitch.equals("YES")) {
			idCardAuthText.setText(getResources().getString(R.string.hadRenzheng));
		}
	}

	/**
	 * Sticky delivery means an event posted before this activity registered still reaches it on
	 * register.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onReceiveEvent(final AuthSuccessEvent event){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null event or a false flag shows the uncertified text but does not reset
				// identityCardAuthSwitch.
				if(event != null && event.getAuthsuccess()){
					// After this, a tap opens the detail screen, although the three identity
					// fields still hold whatever the intent gave, possibly null.
					identityCardAuthSwitch = "YES";
					idCardAuthText.setText(getResources().getString(R.string.hadRenzheng));
				}else {
					idCardAuthText.setText(getResources().getString(R.string.uncertified));
				}
			}
		});

	}

	private void initViews() {
		idCardAuthText = (TextView) findViewById(R.id.tv_idcard_certificate_auth);
		driverAuthText = (TextView) findViewById(R.id.tv_driver_certificate_auth);
	}

	private void bindListeners() {
		idCardAuthText.setOnClickListener(this);
		driverAuthText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_idcard_certificate_auth) { //已身份认证
			// Example: switch "YES" goes to the detail screen with four extras; "NO" goes to
			// certification; null or any other value starts nothing.
			if(!TextUtils.isEmpty(identityCardAuthSwitch)&&identityCardAuthSwitch.equals("YES")) {
				Intent intent = new Intent(BasicInfoCertificationAuthActivity.this, BasicInfoCertificationAuthIdCardDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("identityCardAuthSwitch",identityCardAuthSwitch);
				bundle.putString("identificationCardNo",identificationCardNo);
				bundle.putString("identificationGender",identificationGender);
				bundle.putString("identificationRealName",identificationRealName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			//进入实名认证界面
			if(!TextUtils.isEmpty(identityCardAuthSwitch)&&identityCardAuthSwitch.equals("NO")) {
				startActivity(new Intent(BasicInfoCertificationAuthActivity.this, BasicInfoCertificationAuthIdCardActivity.class));
			}
		} else if (viewId == R.id.tv_driver_certificate_auth) {// 驾驶证验
			startActivity(new Intent(BasicInfoCertificationAuthActivity.this, BasicInfoCertificationAuthDriverActivity.class));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Removing the sticky event keeps a later registration from receiving this stale result.
		EventBus.getDefault().removeStickyEvent(AuthSuccessEvent.class);
	}
}
