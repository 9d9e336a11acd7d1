/*
 * Runs the screen where a vehicle is returned: it loads one order car record, fills a form with
 * the car, driver, times, mileage, fees and start and end odometer readings with photos, then
 * submits the edited values. onCreate wires the views, reads carNo and orderCarId from the
 * launching Intent, titles the action bar, requests the order details and then attaches the
 * listeners. Edits to either odometer field are debounced for 800 ms on a shared Handler and then
 * rerun a check that recomputes the mileage and enables or disables the transfer switch. While
 * that switch is on, the computed mileage is copied into the actual mileage field and the field is
 * locked. Submitting passes through a confirmation dialog, then validateMileage, then
 * submitMileage, which on success sets the result, sends a broadcast, notifies the static listener
 * and finishes.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.OrderActionListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 归还车辆里程
 * */
public class JiaocheLiChengActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by start() rather than passed in the Intent, so each launch replaces the previous
	 * listener. Its finishPage() is called only after a successful submission.
	 */
	private static OrderActionListener callback;
	/**
	 * Holds end minus start as formatted by ScoreUtils.formatDecimal, for example 1250.5 − 1200
	 * gives 50.5. It stays null until a valid pair of readings is seen, and it keeps its last
	 * value when a later pair is rejected.
	 */
	private String mileage;//根据首末马表算出的里程
	/**
	 * Used by TransferSwitchListener to restore the actual mileage field when the switch is turned
	 * off.
	 */
	private String originalTotalMile;//订单原有的里程
	/**
	 * Kept in step by the actual mileage watcher, which stores "0" for an empty field or a lone
	 * "." or "-".
	 */
	private String currentTotalMile;//当前填写的里程
	private BigButton submitButton;
	private LinearLayout startWatchLayout;
	private EditText actualMileEdit;
	private EditText roadFeeEdit;
	private EditText stopFeeEdit;
	private EditText otherFeeEdit;
	private EditText otherFeeNoteEdit;
	private EditText remarkEdit;
	private EditText addOilFeeEdit;
	private TextView carNoView;
	private TextView driverView;
	private TextView startDateView;
	private TextView endDateView;
	private TextView useCarTimeView;
	private TextView mileageView;
	private LinearLayout endWatchLayout;
	private LinearLayout contentLayout;
	private ImageView startPicImage;
	private ImageView endPicImage;
	private ImageView checkImage;

	/**
	 * Mirrors the transfer switch. The odometer runnables read it to decide whether a recomputed
	 * mileage also overwrites the actual mileage field.
	 */
	private boolean transferChecked = false;
	private SqqSwitchButton transferSwitch;
	/**
	 * The end reading as loaded from the server. endWatchRunnable puts it back into the field when
	 * an edit makes end smaller than start.
	 */
	private String endWatch;
	/**
	 * Filled once per bind from the server's JSON image list. addAll appends, so a second bind
	 * would add to the entries already here.
	 */
	private List<ImageDetailBean> startWatchImages = new ArrayList<ImageDetailBean>();
	private List<ImageDetailBean> endWatchImages = new ArrayList<ImageDetailBean>();

	/**
	 * Shared by both odometer watchers to schedule their delayed checks on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * The start reading as loaded from the server, restored by startWatchRunnable when an edit is
	 * rejected.
	 */
	private String startWatch;

	private String carNo;
	private String orderCarId;
	private static final	Double maxMileCap = 1000000D;
	/**
	 * Ceiling for the actual mileage field: any larger value is cleared with a toast.
	 */
	private static final	Double maxTotalMile = 100000D;
	private EditText startWatchEdit;
	private EditText endWatchEdit;
	private Intent intent;
	private Bundle extras;

	/**
	 * Overwritten from the server flag in loadOrderData. Only the exact string "NO" makes
	 * validateMileage refuse a zero mileage, so a missing (null) flag lets zero through.
	 */
	private String restituteZeroAllowed = "NO";//允许里程为0还车

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntent must run before initActionBar and loadOrderData, because they read carNo and
		// orderCarId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_gongwu_jiaoche_licheng);
		initViews();
		readIntent();
		initActionBar();
		loadOrderData();
		bindListeners();

	}
	/**
	 * Puts carNo and orderCarId into the extras, stores the listener statically and starts this
	 * screen for result with request code 2, the same code submitMileage passes to setResult.
	 */
	public static void start(Activity context, String carNo, String orderCarId, OrderActionListener callback) {
		Intent intent = new Intent(context, JiaocheLiChengActivity.class);
		Bundle args = new Bundle();
		args.putString("carNo", carNo);
		args.putString("orderCarId", orderCarId);
		intent.putExtras(args);
		JiaocheLiChengActivity.callback = callback;
		context.startActivityForResult(intent, 2);
	}

	/**
	 * The odometer watchers only cancel and repost a runnable. The actual mileage watcher
	 * validates on every change.
	 */
	private void bindListeners() {
		transferSwitch.setOnCheckedChangeListener(new TransferSwitchListener());
		actualMileEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing 100001 exceeds maxTotalMile, so a toast is shown and the field
				// is cleared. Clearing fires this watcher again with empty text, which sets
				// currentTotalMile to "0".
				if (!TextUtils.isEmpty(s.toString())) {
					currentTotalMile = s.toString();
					// A lone "." or "-" is treated as 0 so the parse below gets a number.
					if (TextUtils.equals(currentTotalMile, ".") || TextUtils.equals("-", currentTotalMile)) {
						currentTotalMile = "0";
					}

					if (Double.parseDouble(currentTotalMile) > maxTotalMile) {
						showToast(R.string.maxtotalmile);
						actualMileEdit.setText("");
					}
				}else{
					currentTotalMile = "0";
				}
			}
		});
		startWatchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cancelling the pending run before reposting means a burst of keystrokes leads to
				// one check, 800 ms after the last one. If the runnable itself rewrites this
				// field, that schedules a further check.
				if (startWatchRunnable != null) {
					handler.removeCallbacks(startWatchRunnable);
				}
				handler.postDelayed(startWatchRunnable, 800);
			}
		});
		endWatchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same debounce as the start field, but it drives endWatchRunnable.
				if (endWatchRunnable != null) {
					handler.removeCallbacks(endWatchRunnable);
				}
				handler.postDelayed(endWatchRunnable, 800);
			}
		});
	}



	/**
	 * Sends the request only when a network is available. Otherwise the content layout stays
	 * hidden, because only bindOrderInfo reveals it.
	 */
	private void loadOrderData() {
		if (NetworkUtil.isNetworkAvailable((Context) this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderCarId", orderCarId);
			RequestTask task = new RequestTask(this, null);
			task.setRequestType(0);
			task.setCallback(new RequestTask.RequestCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onResult(Map<String, Object> resultMap, Map<String, String> exraInfo) {
					try {
						// On "success" the model JSON is parsed twice: once for the zero-mileage
						// flag at the top level, and once for the nested orderCar object that is
						// bound into the form.
						if ("success".equals(resultMap.get("result"))) {
							Map<String, Object> jsonMap = JsonUtils.jsonToMap(resultMap.get("model").toString());
							String orderCarString = jsonMap.get("orderCar").toString();
							// The flag is read from the model level, not from inside orderCar.
							restituteZeroAllowed = (String) jsonMap.get("isRestituteTotalMileCanEqualZero");
							Map<String, Object> orderCarMap = JsonUtils.jsonToMap(orderCarString);
							bindOrderInfo(orderCarMap);
						} else {
							CommonUtils.showMessage(JiaocheLiChengActivity.this, resultMap.get("message").toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(getString(R.string.system_error));
					}
				}
			});
			task.execute(CarEasyApiConstants.orderCarDetailsUrl, params);
		}

	}

	//绑定数据
	@SuppressWarnings("unchecked")
	private void bindOrderInfo(Map<String, Object> orderCarMap) {
		//carNo
		String carNo = orderCarMap.get("carNo").toString();
		// Every text field follows the same rule: it shows the server value unless that value is
		// empty or the literal string "null", which appears when a JSON null is turned into text.
		if(!TextUtils.isEmpty(carNo)&&!TextUtils.equals("null",carNo)){
			carNoView.setText(carNo);
		}else{
			carNoView.setText("");
		}
		//driver
		String driverUserRealName = orderCarMap.get("driverUserRealName").toString();
		if(!TextUtils.isEmpty(driverUserRealName)&&!TextUtils.equals("null",driverUserRealName)){
			driverView.setText(driverUserRealName);
		}else{
			driverView.setText("");
		}
		//startTime
		String startTime = orderCarMap.get("startTime").toString();
		if(!TextUtils.isEmpty(startTime)&&!TextUtils.equals("null",startTime)){
			startDateView.setText(startTime);
		}else{
			startDateView.setText("");
		}
		//endTime
		String endTime = orderCarMap.get("endTime").toString();
		if(!TextUtils.isEmpty(endTime)&&!TextUtils.equals("null",endTime)){
			endDateView.setText(endTime);
		}else{
			endDateView.setText("");
		}

		//用车时长
		String timeUsed = DateUtils2.getDuration(this,startTime,endTime);
		// DateUtils2.getDuration works from the raw start and end strings. An empty result is
		// shown as zero minutes.
		if(!TextUtils.isEmpty(timeUsed)){
			useCarTimeView.setText(timeUsed);
		}else{
			useCarTimeView.setText("0" +getString(R.string.minute));
		}

		// totalMile is the one field checked for a missing key. Both the current and the original
		// values are seeded from it, so turning the switch off restores what the server sent.
		if(orderCarMap.get("totalMile") != null){
			currentTotalMile = orderCarMap.get("totalMile").toString();
			originalTotalMile = orderCarMap.get("totalMile").toString();
			if(!TextUtils.isEmpty(currentTotalMile)&&!TextUtils.equals("null",currentTotalMile)){
				actualMileEdit.setText(currentTotalMile);
			}else{
				actualMileEdit.setText("");
			}
		}else{
			actualMileEdit.setText("");
		}

		//roadFee
		String roadFee = orderCarMap.get("roadFee").toString();
		if(!TextUtils.isEmpty(roadFee)&&!TextUtils.equals("null",roadFee)){
			roadFeeEdit.setText(roadFee);
		}else{
			roadFeeEdit.setText("");
		}

		//stopFee
		String stopFee = orderCarMap.get("stopFee").toString();
		if(!TextUtils.isEmpty(stopFee)&&!TextUtils.equals("null",stopFee)){
			stopFeeEdit.setText(stopFee);
		}else{
			stopFeeEdit.setText("");
		}
		//addOilFee
		String addOilFee = orderCarMap.get("addOilFee").toString();
		if(!TextUtils.isEmpty(addOilFee)&&!TextUtils.equals("null",addOilFee)){
			addOilFeeEdit.setText(addOilFee);
		}else{
			addOilFeeEdit.setText("");
		}
		//otherFee
		String otherFee = orderCarMap.get("otherFee").toString();
		if(!TextUtils.isEmpty(otherFee)&&!TextUtils.equals("null",otherFee)){
			otherFeeEdit.setText(otherFee);
		}else{
			otherFeeEdit.setText("");
		}

		//otherFeeNote
		String otherFeeNote = orderCarMap.get("otherFeeNote").toString();
		if(!TextUtils.isEmpty(otherFeeNote)&&!TextUtils.equals("null",otherFeeNote)){
			otherFeeNoteEdit.setText(otherFeeNote);
		}else{
			otherFeeNoteEdit.setText("");
		}

		//startWatch
		startWatch = orderCarMap.get("startWatch").toString();
		if(!TextUtils.isEmpty(startWatch)&&!TextUtils.equals("null",startWatch)){
			startWatchEdit.setText(startWatch);
		}else{
			startWatchEdit.setText("");
		}
		String startWatchImgList = (String) orderCarMap.get("startWatchImgList");
		// startWatchImgList is a JSON string decoded into ImageDetailBean entries. The photo view
		// is hidden when the list is null or empty.
		List<ImageDetailBean> imageDetailBeenList = JsonUtils.fromJson(startWatchImgList, new TypeToken<List<ImageDetailBean>>() {
		});

		if (imageDetailBeenList == null || imageDetailBeenList.size() == 0) {
			startPicImage.setVisibility(View.GONE);
		} else {
			startPicImage.setVisibility(View.VISIBLE);
			startWatchImages.addAll(imageDetailBeenList);
			BitmapFileUtils.showImages(this, startWatchImages, startPicImage);
		}

		//endWatch
		endWatch = orderCarMap.get("endWatch").toString();
		if(!TextUtils.isEmpty(endWatch)&&!TextUtils.equals("null",endWatch)){
			endWatchEdit.setText(endWatch);
		}else{
			endWatchEdit.setText("");
		}
		String endWatchImgList = (String) orderCarMap.get("endWatchImgList");
		// Same decoding and visibility rule as the start photos, for the end reading.
		List<ImageDetailBean> endWatchImgList1 = JsonUtils.fromJson(endWatchImgList, new TypeToken<List<ImageDetailBean>>() {
		});
		if (endWatchImgList1 == null || endWatchImgList1.size() == 0) {
			endPicImage.setVisibility(View.GONE);
		} else {
			endPicImage.setVisibility(View.VISIBLE);
			endWatchImages.addAll(endWatchImgList1);
			BitmapFileUtils.showImages(this, endWatchImages, endPicImage);
		}
		//根据首末马表数据算出里程
		if (TextUtils.isEmpty(startWatch) || TextUtils.equals("null", startWatch) || TextUtils.isEmpty(endWatch) || TextUtils.equals("null", endWatch)) {
			transferSwitch.setClickable(false);
			transferSwitch.setEnabled(false);
			mileageView.setText("-");
		}else{
			// Example: start 1200 and end 1250.5 give mileage 50.5 and enable the switch. Equal
			// readings fall to the else branch and show "-", which is stricter than the runnables,
			// where equal readings give 0.
			double start = Double.parseDouble(startWatch);
			double end = Double.parseDouble(endWatch);
			if(end > start){
				transferSwitch.setClickable(true);
				transferSwitch.setEnabled(true);
				mileage = ScoreUtils.formatDecimal(end - start);
				mileageView.setText(mileage);
			}else{
				transferSwitch.setClickable(false);
				transferSwitch.setEnabled(false);
				mileageView.setText("-");
			}
		}
		// Revealed only here, so the form is not shown before the first successful bind.
		contentLayout.setVisibility(View.VISIBLE);

	}

	private void initViews() {
		carNoView = (TextView) findViewById(R.id.carnos);
		driverView = (TextView) findViewById(R.id.drivers);
		startDateView = (TextView) findViewById(R.id.startDate);
		endDateView = (TextView) findViewById(R.id.endDate);
		useCarTimeView = (TextView) findViewById(R.id.useCarTime);
		actualMileEdit = (EditText) findViewById(R.id.et_shiji);
		roadFeeEdit = (EditText) findViewById(R.id.et_guolu);
		stopFeeEdit = (EditText) findViewById(R.id.et_tingche);

		addOilFeeEdit = (EditText) findViewById(R.id.et_addoil);
		otherFeeEdit = (EditText) findViewById(R.id.et_other);
		otherFeeNoteEdit = (EditText) findViewById(R.id.et_other_note);
		remarkEdit = (EditText) findViewById(R.id.et_beizhu);
		submitButton = (BigButton)findViewById(R.id.jiaoche);
		contentLayout = (LinearLayout) findViewById(R.id.ll_all);
		// Kept hidden until bindOrderInfo has filled the fields.
		contentLayout.setVisibility(View.GONE);


		startWatchEdit = (EditText) findViewById(R.id.startmabiaowatch);
		startWatchEdit.setFilters(DecimalInputUtils.decimalInputFilters(startWatchEdit,7,2));
		startWatchLayout = (LinearLayout) findViewById(R.id.showstartmarbiao);
		startPicImage = (ImageView) findViewById(R.id.startpic_image);
		endWatchEdit = (EditText) findViewById(R.id.mabiaowatch);
		endWatchEdit.setFilters(DecimalInputUtils.decimalInputFilters(endWatchEdit,7,2));
		endWatchLayout = (LinearLayout) findViewById(R.id.showmarbiao);
		endPicImage = (ImageView) findViewById(R.id.endpic_image);

		checkImage = (ImageView) findViewById(R.id.iv_check);

		mileageView = (TextView) findViewById(R.id.mabiaolicheng);
		transferSwitch = (SqqSwitchButton) findViewById(R.id.sw_transfer);
		// The switch starts off, matching transferChecked, so the actual mileage field starts
		// editable.
		transferSwitch.setChecked(false);

		submitButton.setOnClickListener(this);
		checkImage.setOnClickListener(this);
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.action_bar_back_title);
			TextView actionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
			// The title joins carNo with a fixed suffix. When the extras lack carNo, string
			// concatenation renders it as "null".
			actionTitle.setText(carNo + getString(R.string.jiaochequerenstr));
			Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
			backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}

	}


	/**
	 * Both values are left null when the Intent or its extras are missing.
	 */
	private void readIntent() {
		intent = getIntent();
		if (intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				orderCarId = extras.getString("orderCarId");
				carNo = extras.getString("carNo");
			}
		}
	}

	/**
	 * Switches the actual mileage field between a locked copy of the odometer-derived mileage and
	 * a free entry restored to the server's totalMile.
	 */
	private class TransferSwitchListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				transferChecked = true;
				actualMileEdit.setEnabled(false);
				// With no computed mileage, the field keeps whatever it held but is still locked.
				if (TextUtils.isEmpty(mileage) || TextUtils.equals("null", mileage)) {
				} else {
					actualMileEdit.setText(mileage);
				}
			} else {
				transferChecked = false;
				actualMileEdit.setEnabled(true);
				// Turning the switch off discards any odometer-derived value in favour of the
				// server's original, or blanks the field when there was none.
				if (TextUtils.isEmpty(originalTotalMile) || TextUtils.equals("null", originalTotalMile)) {
					actualMileEdit.setText("");
				} else {
					actualMileEdit.setText(originalTotalMile);
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Inflates the shared two-button dialog. Only the confirm button moves on, passing the trimmed
	 * actual mileage text to validation.
	 */
	private void showConfirmDialog() {
		View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
		final Dialog dialog = CommonUtils.showDialog(this, view, 1.0f, 0.5f);
		TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);
		Button cancelButton = (Button) view.findViewById(R.id.bt_cancle);
		Button sureButton = (Button) view.findViewById(R.id.bt_sure);

		contentTextView.setText(R.string.jiaochenow);

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String mileage = actualMileEdit.getText().toString().trim();
				validateMileage(mileage);

			}
		});
	}
	/**
	 * Empty input is refused first. Zero is checked only when restituteZeroAllowed is "NO"; any
	 * other flag value submits directly.
	 */
	private void validateMileage(String mileage) {
		if (TextUtils.isEmpty(mileage)) {
			CommonUtils.showMessage(JiaocheLiChengActivity.this, getString(R.string.inputrenwulicheng));
		} else {
			//如果不允许里程为0，则提示不能为0，否则直接提交
			if("NO".equals(restituteZeroAllowed)){
				// Any entry whose numeric value is zero, such as "0" or "0.0", is refused.
				if(isZeroMileage(mileage)){
					CommonUtils.showMessage(JiaocheLiChengActivity.this, getString(R.string.inputrenwulichengzero));
				}else{
					submitMileage(mileage);
				}
			}else{
				submitMileage(mileage);
			}

		}
	}

	/**
	 * Returns true for "0", "0.0" or "00". Text that does not parse, such as ".", returns false
	 * and so is not treated as zero.
	 */
	private boolean isZeroMileage(String value) {
		try {
			return Double.parseDouble(value) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Reads every field at submit time, so edits made after loading are included. Empty road,
	 * parking and other fees are sent as "0", while addOilFee is sent as typed, possibly empty.
	 */
	private void submitMileage(String mileage) {
		String note = remarkEdit.getText().toString().trim();
		String roadFee = roadFeeEdit.getText().toString().trim();
		String stopFee = stopFeeEdit.getText().toString().trim();
		String otherFee = otherFeeEdit.getText().toString().trim();
		String otherFeeNote = otherFeeNoteEdit.getText().toString().trim();
		String startWatch = startWatchEdit.getText().toString().trim();
		String endWatch = endWatchEdit.getText().toString().trim();
		String addOilFee = addOilFeeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(roadFee)) {
			roadFee = "0";
		}
		if (TextUtils.isEmpty(stopFee)) {
			stopFee = "0";
		}
		if (TextUtils.isEmpty(otherFee)) {
			otherFee = "0";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderCarId",orderCarId);
		params.put("totalMile", mileage);
		params.put("roadFee", roadFee);
		params.put("stopFee", stopFee);
		params.put("otherFee", otherFee);
		params.put("addOilFee", addOilFee);
		params.put("otherFeeNote", otherFeeNote);
		params.put("note", note);
		params.put("startWatch", startWatch);
		params.put("endWatch", endWatch);
		// Four fee flags are always sent as "true" and three as "false", whatever the user
		// changed.
		params.put("roadFeeIsModify", "true");
		params.put("stopFeeIsModify", "true");
		params.put("otherFeeIsModify", "true");
		params.put("addOilFeeIsModify", "true");
		params.put("runFeeIsModify", "false");
		params.put("washCarFeeIsModify", "false");
		params.put("nightFeeIsModify", "false");

		RequestTask task = new RequestTask(this, null);
		task.setRequestType(0);
		Log.e("gac", "Request Message");
		task.setCallback(new RequestTask.RequestCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Map<String, Object> resultMap, Map<String, String> exraInfo) {
				try {
					// On success the result is set before finish() so the caller's
					// onActivityResult receives status RETURN with code 2. Then the broadcast and
					// the static listener are notified.
					if (resultMap.get("result").equals("success")) {
						showToast(resultMap.get("message").toString());
						Intent intent = new Intent();
						intent.putExtra("status", "RETURN");
						setResult(2, intent);

						Intent extraIntent = new Intent("com.zkml.careasyapp.jiaochefinish");
						sendBroadcast(extraIntent);

						if (callback != null) {
							callback.finishPage();
						}
						finish();
					} else {
						// A failed submission keeps the screen open with the server message, so
						// the user can correct the form and confirm again.
						showToast(resultMap.get("message").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.system_error));
				}
			}
		});
		task.execute(CarEasyApiConstants.doUpdateReviewUrl, params);
	}

	/**
	 * Informational dialog opened from the check icon. Its single button only dismisses it.
	 */
	private void showMileAlert() {
		View view = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
		final Dialog dialog = CommonUtils.showTipDialog(this, view, 1.0f, 0f);
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		titleTextView.setText(R.string.yewulicheng);
		titleTextView.getPaint().setFakeBoldText(true);
		TextView iv_clickOk = (TextView) view.findViewById(R.id.iv_clickOk);
		TextView tipContent=(TextView) view.findViewById(R.id.showcontent);
		tipContent.setText(getString(R.string.yewulichengalert));

		iv_clickOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	@Override
	public void onClick(View v) {
		// Routes the submit button to the confirmation dialog and the check icon to the mileage
		// explanation.
		int id = v.getId();
		if (id == R.id.jiaoche) {
			showConfirmDialog();
		} else if (id == R.id.iv_check) {
			showMileAlert();
		}
	}

	/**
	 * Runs 800 ms after the last start-reading edit. Example: start 1200 and end 1150 disable and
	 * uncheck the switch, put the server start reading back and show a toast. Start 1200 and end
	 * 1250 enable the switch and set mileage to 50, which is also copied into the actual mileage
	 * field while the switch is on.
	 */
	private Runnable startWatchRunnable = new Runnable() {
		@Override
		public void run() {
			String startString = startWatchEdit.getText().toString().trim();
			String endString = endWatchEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(startString) && !TextUtils.isEmpty(endString)) {
				double start = Double.parseDouble(startString);
				double end = Double.parseDouble(endString);
				if (start > end) { // 如果开始马表大于结束的话
					transferSwitch.setClickable(false);
					transferSwitch.setEnabled(false);
					transferSwitch.setChecked(false);
					if(!TextUtils.isEmpty(startWatch)&&!TextUtils.equals("null",startWatch)){
						startWatchEdit.setText(startWatch);
					}else{
						startWatchEdit.setText("");
					}
					showToast(getString(R.string.marcompare));
				} else {
					transferSwitch.setClickable(true);
					transferSwitch.setEnabled(true);
					mileage = ScoreUtils.formatDecimal(end - start);
					if (transferChecked) {
						mileageView.setText(mileage);
						actualMileEdit.setText(mileage);
					} else {
						mileageView.setText(mileage);
					}
				}
			} else if (TextUtils.isEmpty(startString) && !TextUtils.isEmpty(endString)) {
				transferSwitch.setClickable(false);
				transferSwitch.setEnabled(false);
				transferSwitch.setChecked(false);
				if (transferChecked) {
					mileageView.setText(endString);
					actualMileEdit.setText(endString);
				} else {
					mileageView.setText(endString);
				}
			} else {
				transferSwitch.setClickable(false);
				transferSwitch.setEnabled(false);
				transferSwitch.setChecked(false);
			}
		}
	};
	/**
	 * Mirror of startWatchRunnable. When end is below start, it restores the server end reading
	 * instead of the start one.
	 */
	private Runnable endWatchRunnable = new Runnable() {
		@Override
		public void run() {
			String startString = startWatchEdit.getText().toString().trim();
			String endString = endWatchEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(startString) && !TextUtils.isEmpty(endString)) {
				double start = Double.parseDouble(startString);
				double end = Double.parseDouble(endString);
				if (start > end) {
					transferSwitch.setClickable(false);
					transferSwitch.setEnabled(false);
					transferSwitch.setChecked(false);
					if(!TextUtils.isEmpty(endWatch)&&!TextUtils.equals("null",endWatch)){
						endWatchEdit.setText(endWatch);
					}else{
						endWatchEdit.setText("");
					}
					showToast(getString(R.string.marcompare));
				} else {
					transferSwitch.setClickable(true);
					transferSwitch.setEnabled(true);
					mileage = ScoreUtils.formatDecimal(end - start);
					if (transferChecked) {
						mileageView.setText(mileage);
						actualMileEdit.setText(mileage);
					} else {
						mileageView.setText(mileage);
					}
				}
			} else if (TextUtils.isEmpty(startString) && !TextUtils.isEmpty(endString)) { // 开始里程为空，结束里程不为空
				transferSwitch.setClickable(false);
				transferSwitch.setEnabled(false);
				transferSwitch.setChecked(false);
				if(transferChecked){
				 mileageView.setText(endString);
				   actualMileEdit.setText(endString);
				}else{
					mileageView.setText(endString);
				}

			}else {
				transferSwitch.setClickable(false);
				transferSwitch.setEnabled(false);
				transferSwitch.setChecked(false);
			}

		}
	};




}
