/*
 * Shows a help-call screen that displays the device's resolved address and, after a confirmation
 * dialog, opens the phone dialer with a number taken from a string resource. onCreate sets up the
 * action bar and views, opens location settings if location is off, then starts a background task
 * that waits for both a coordinate string and an address. initViews must run before loadLocation
 * so that the task's result callback has a view to write into. Tapping the help image opens a
 * dialog whose confirm button dismisses it and dials; its other button only dismisses it.
 */
package com.obvoto.careasy.personaltravel.personapply.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.baselib.siwuperson.applycar.ApplyCarChecker;

/**
 * =========================================== 类的介绍：在线拨警的页面
 * 
 */
public class OnlineAlarmActivity extends BaseActivity {

	/**
	 * Created lazily in loadLocation and then read from the background thread until it reports
	 * both values.
	 */
	private BDLoacationsingle locationService;

	/**
	 * Filled in showLocation by splitting the coordinate string on '|'.
	 */
	private String[] coordinates = new String[2];

	private String address;

	private TextView locationMsgView;

	/**
	 * Starts the screen without extras, because the activity reads none.
	 */
	public static void startAlarm(Context context) {
		Intent intent = new Intent(context, OnlineAlarmActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_alarm_activity);
		initActionBar();
		initViews();
		// This only opens the settings screen; loadLocation runs right after either way, so the
		// lookup starts even while location is still off.
		if (!ApplyCarChecker.isLocationEnabled(this)) {
			ApplyCarChecker.openLocationSettings(this);
		}
		loadLocation();
	}

	private void loadLocation() {
		// Reused on any later call, so the activity keeps one location source.
		if (locationService == null)
			locationService = new BDLoacationsingle(this);
		new AsyncTask<String, String, String[]>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String[] doInBackground(String... params) {
				// Both slots start null; the loop reads both getters again on every pass and
				// returns only once neither is null.
				String[] locations = new String[2];
				// 一直等待，直到坐标和地址都已获取到
				while (locations[0] == null || locations[1] == null) {
					locations[0] = locationService.getCoordinates();
					locations[1] = locationService.getAddress();
				}
				return locations;
			}

			@Override
			protected void onPostExecute(String[] result) {
				// onPostExecute runs on the main thread, which is why showLocation can touch the
				// TextView directly.
				showLocation(result);
			}

			protected void showLocation(String[] result) {
				// split takes a regex, so the pipe is escaped; "x|y" gives {"x","y"}, and a string
				// with no '|' gives a one-element array.
				coordinates = result[0].split("\\|");
				address = result[1];
				// An empty address leaves the layout's text in place.
				if (!JsonUtils.isEmpty(address))
					locationMsgView.setText(address);
			}
		}.execute();
	}

	private void initViews() {
		locationMsgView = findViewById(R.id.tv_location_msg);
		findViewById(R.id.iv_call_for_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaved();

			}
		});
	}



	public void onSaved() {
		// The dialog layout is reused: tv_show gets the confirmation question, and bt_switch gets
		// the R.string.chongzhi label and acts only as the dismiss button.
		View view_cancle = View.inflate(this, R.layout.car_easy_logout, null);
		final Dialog dialog = CommonUtils.showDialog(this, view_cancle);
		Button btConfirm = (Button) dialog.findViewById(R.id.bt_confirm);
		Button btSwich = (Button) dialog.findViewById(R.id.bt_switch);
		btSwich.setText(getResources().getString(R.string.chongzhi));
		TextView tvShow = (TextView) dialog.findViewById(R.id.tv_show);
		tvShow.setText(getResources().getString(R.string.is_sure_call_for_help));
		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialPolice();
			}
		});
		btSwich.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call; the user
	 * still has to press call.
	 */
	private void dialPolice() {
		Intent callPolice = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + getResources().getString(R.string.call_phone)));
		callPolice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callPolice);
	}

	private void initActionBar() {
		ActionBar mActionBar = getActionBar();

		if (mActionBar != null) {
			mActionBar.setCustomView(R.layout.action_bar_back_login);
			TextView textView = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
			textView.setText(getString(R.string.call_police));
			Button backBtn= (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}
}
