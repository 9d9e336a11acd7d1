/*
 * Lets a driver confirm a rental task by choosing start and end times and entering start and end
 * odometer readings, then sends these to the server. onCreate reads the orderCarId extra, binds
 * the views and requests the task detail. The detail response fills the two time labels and the
 * two reading inputs, and sets minDate for both pickers. The two pickers share the picked date
 * fields and write startTime and endTime, and each one refuses a choice that would put the start
 * after the end. Submitting checks the displayed values, then posts the id, the times and the
 * readings with two decimals, and closes the screen on success.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimePickerDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the two time rows and the submit button, and as the callback
 * for the detail request. The submit request uses its own anonymous callback.
 */
public class RentConfirmTaskActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {
	private TextView titleView;
	private String orderCarId;
	private TextView startTimeView;
	private TextView endTimeView;
	private ContainsEmojiEditText startWatchInput;
	private ContainsEmojiEditText endWatchInput;
	private BigButton submitButton;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	/**
	 * These picked or loaded times are what submitTask sends, while validateAndSubmit checks the
	 * label text instead.
	 */
	private String startTime;
	private String endTime;
	private Date currentDate;
	/**
	 * Range value the dialog reported on the last pick, passed back into initDate the next time a
	 * picker opens.
	 */
	private int pickerRange;
	/**
	 * Last date and time chosen in either picker, so the start and end pickers reopen at each
	 * other's last pick. They stay all zero until the first pick, which makes a picker open at the
	 * calendar field's time instead.
	 */
	private int pickedYear = 0;
	private int pickedMonth = 0;
	private int pickedDay = 0;
	private int pickedHour = 0;
	private int pickedMinute = 0;
	/**
	 * Captured when the activity is created and never advanced, so a first-time picker opens at
	 * that moment rather than at the moment of the click.
	 */
	private Calendar calendar = Calendar.getInstance();
	private String startDisplay;
	private String endDisplay;
	private String startWatchValue;
	private String endWatchValue;
	private String startTimeValue;
	private String endTimeValue;
	/**
	 * Lower bound handed to both picker dialogs; it stays null until a successful detail response
	 * sets it.
	 */
	private Date minDate;

	/**
	 * Starts the screen for one order car; the id travels as the orderCarId extra that onSaved
	 * reads back.
	 */
	public static void launch(Context context, String orderCarId) {
		Intent intent = new Intent(context, RentConfirmTaskActivity.class);
		intent.putExtra("orderCarId", orderCarId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_rent_confirm_task_activity);
		setupActionBar();
		// onSaved and bindViews must run before loadTaskDetail, which sends the id onSaved reads
		// and whose response writes into the bound views.
		onSaved();
		bindViews();
		bindClickListeners();
		loadTaskDetail();
	}

	private void onSaved() {
		orderCarId = getIntent().getStringExtra("orderCarId");
	}

	private void loadTaskDetail() {
		Map<String, String> params = new HashMap<>();
		params.put("orderCarId", orderCarId);
		RequestTask task = new RequestTask(this, null);
		task.setLoadingMode(0);
		task.execute(CarEasyApiConstants.RENT_CONFIRM_TASK_DETAIL_URL, params);
		task.setCallback(this);
	}

	private void bindClickListeners() {
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.action_bar_back_title);
			titleView = actionBar.getCustomView().findViewById(R.id.actionbar_title);
			titleView.setText(getResources().getString(R.string.confirm_task));
			Button back = actionBar.getCustomView().findViewById(R.id.btn_title_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	private void bindViews() {
		startTimeView = findViewById(R.id.tv_start_time);
		endTimeView = findViewById(R.id.tv_end_time);
		startWatchInput = findViewById(R.id.tv_start_code_table);
		endWatchInput = findViewById(R.id.tv_end_code_table);
		submitButton = findViewById(R.id.submit);
		startTimeLayout = findViewById(R.id.rl_start_time);
		endTimeLayout = findViewById(R.id.rl_end_time);
		startWatchInput.setFilters(DecimalInputUtils.decimalInputFilters(startWatchInput, 7, 2));
		endWatchInput.setFilters(DecimalInputUtils.decimalInputFilters(endWatchInput, 7, 2));
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.rl_start_time) {
			showStartTimePicker();
		} else if (vId == R.id.rl_end_time) {
			showEndTimePicker();
		} else if (vId == R.id.submit) {
			validateAndSubmit();
		}
	}

	private void showEndTimePicker() {
		// 弹出结束时间选择框
		try {
			// The start time is parsed once, when the dialog opens, so the listener compares the
			// pick against the start as it stood at that moment.
			final Date dto = DateUtils2.parseDate(startTime);
			DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(RentConfirmTaskActivity.this, true, minDate);
			dateTimePicKDialog.fragmentCode = 100;
			dateTimePicKDialog.setPickerTitle(getString(R.string.diaodu_task_end_time));
			// Calendar months count from zero, so 1 is added before the month is handed to the
			// dialog.
			if (pickedYear == 0 && pickedMonth == 0 && pickedDay == 0) {
				dateTimePicKDialog.initDate(365, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));
			} else {
				dateTimePicKDialog.initDate(pickerRange, pickedYear, pickedMonth, pickedDay, pickedHour,
						pickedMinute);
			}
			dateTimePicKDialog.setMode(1);
			dateTimePicKDialog.show();
			dateTimePicKDialog.setOnDateTimeSelectListener(new DateTimePickerDialog.DateTimeSelectListener() {
				@Override
				public void onClick(int range, int year, int month, int day, String hour, String minute) {
					pickerRange = range;
					pickedYear = year;
					pickedMonth = month;
					pickedDay = day;
					pickedHour = Integer.parseInt(hour);
					pickedMinute = Integer.parseInt(minute);
					// Built without zero padding: month 3, day 5, hour 9 and minute 7 give "-3-5
					// 9:7" after the year. The string is then stored through the yyyy-MM-dd HH:mm
					// pattern and also turned into display text.
					String date = pickedYear + "-" + pickedMonth + "-" + pickedDay + " " + pickedHour + ":" + pickedMinute;
					Date currentDate = DateUtils2.parseDate(date);
					// 如果还未设置开始时间或者开始时间为空时
					if (TextUtils.isEmpty(startTime) || TextUtils.equals(startTime, null)) {
						endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(date));
						endDisplay = DateUtils2.toDisplayText(date);
						endTimeView.setText(endDisplay);
					} else if (dto.after(currentDate)) {
						// Reached when the start is later than the pick; the previous end is kept.
						// An end equal to the start passes, because after is false for equal
						// dates.
						ToastHelper.getInstance().show(RentConfirmTaskActivity.this, getString(R.string.end_time_msg));
					} else {
						endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(date));
						endDisplay = DateUtils2.toDisplayText(date);
						endTimeView.setText(endDisplay);
					}
				}
			});
		} catch (Exception e) {
			// Any exception thrown while building or showing the dialog is only printed, and the
			// screen stays as it was.
			e.printStackTrace();
		}

	}

	/**
	 * 显示开始时间选择器
	 */
	private void showStartTimePicker() {
		currentDate = Calendar.getInstance().getTime();
		int year = currentDate.getYear();
		// startTime is passed through the yyyy-MM-dd HH:mm pattern before the dialog opens; this
		// step runs outside the try block.
		startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(startTime));
		final Date currentTime = DateUtils2.parseDate(startTime);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 EEE HH:mm");
		// 开始时间
		try {
			DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(RentConfirmTaskActivity.this, true, minDate);
			dateTimePicKDialog.fragmentCode = 100;
			dateTimePicKDialog.setPickerTitle(getString(R.string.diaodu_task_start_time));
			if (pickedYear == 0 && pickedMonth == 0 && pickedDay == 0) {
				dateTimePicKDialog.initDate(365, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));
			} else {
				dateTimePicKDialog.initDate(pickerRange, pickedYear, pickedMonth, pickedDay, pickedHour,
						pickedMinute);
			}
			dateTimePicKDialog.setMode(1);
			dateTimePicKDialog.show();
			dateTimePicKDialog.setOnDateTimeSelectListener(new DateTimePickerDialog.DateTimeSelectListener() {
				@Override
				public void onClick(int range, int year, int month, int day, String hour, String minute) {
					pickerRange = range;
					pickedYear = year;
					pickedMonth = month;
					pickedDay = day;
					pickedHour = Integer.parseInt(hour);
					pickedMinute = Integer.parseInt(minute);
					String date = pickedYear + "-" + pickedMonth + "-" + pickedDay + " " + pickedHour + ":" + pickedMinute;
					Date dto = DateUtils2.parseDate(date);
					// 如果还未设置结束时间或者结束时间为空时
					if (TextUtils.isEmpty(endTime) || TextUtils.equals(endTime, null)) {
						startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(date));
						startDisplay = DateUtils2.toDisplayText(date);
						startTimeView.setText(startDisplay);
					} else if (dto
							.after(DateUtils2.parseDate(endTime))) {
						// A start later than the stored end is refused with a toast and the old
						// start is kept; equal times are accepted.
						ToastHelper.getInstance().show(RentConfirmTaskActivity.this, getString(R.string.start_time_msg));
					} else {
						startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(date));
						startDisplay = DateUtils2.toDisplayText(date);
						startTimeView.setText(startDisplay);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Lets submitTask send readings with exactly two decimals: input 12.5 is sent as 12.50, and
	 * 100 as 100.00.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	private void validateAndSubmit() {
		startWatchValue = startWatchInput.getText().toString().trim();
		endWatchValue = endWatchInput.getText().toString().trim();
		startTimeValue = startTimeView.getText().toString().trim();
		endTimeValue = endTimeView.getText().toString().trim();
		// The empty checks read the label text, which the detail response or a pick sets, not the
		// startTime and endTime fields.
		if (JsonUtils.isEmpty(startTimeValue)) {
			showToast(getResources().getString(R.string.starttimenotnull));
		} else if (JsonUtils.isEmpty(endTimeValue)) {
			showToast(getResources().getString(R.string.Select_Start_Time_for_Car));
		} else if (!JsonUtils.isEmpty(startWatchValue)
				&& !JsonUtils.isEmpty(endWatchValue)
				&& Double.valueOf(startWatchValue) > Double.valueOf(endWatchValue)) {
			// Readings are compared only when both are filled: start 120 and end 100 give 120 >
			// 100 and this toast. An empty reading skips the comparison.
			showToast(getResources().getString(R.string.marcompare));
		} else {
			submitTask();
		}
	}

	/**
	 * Sends the reading values that validateAndSubmit captured, so it must run only after that
	 * method has filled startWatchValue and endWatchValue.
	 */
	private void submitTask() {
		Map<String, String> params = new HashMap<>();
		params.put("orderCarId", orderCarId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		if (!JsonUtils.isEmpty(startWatchValue)) {
			params.put("startWatchStr", decimalFormat.format(Double.valueOf(startWatchValue)));
		} else {
			// An empty reading is sent as an empty string rather than left out of the request.
			params.put("startWatchStr", "");
		}
		if (!JsonUtils.isEmpty(endWatchValue)) {
			params.put("endWatchStr", decimalFormat.format(Double.valueOf(endWatchValue)));
		} else {
			params.put("endWatchStr", "");
		}
		LogUtils.debug("mzkml", params.toString());
		RequestTask task = new RequestTask(RentConfirmTaskActivity.this, null);
		task.setLoadingMode(0);
		task.execute(CarEasyApiConstants.RENT_CONFIRM_TASK_SUBMIT_URL, params);
		task.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> rs, Map<String, String> params) {
				// A null response is ignored here with no message, unlike in the detail callback.
				if (null != rs) {
					try {
						String result = (String) rs.get("result");
						String message = (String) rs.get("message");
						// On success the optional server message is toasted and the screen closes.
						// Any other result shows the message in a dialog unless it is empty or the
						// literal text null.
						if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
							if (!JsonUtils.isEmpty(message)) {
								showToast(message);
							}
							finish();
						} else {
							if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
								CommonUtils.showMessage(RentConfirmTaskActivity.this, message);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						// A non-string result or message makes the cast throw, which lands here
						// and shows the generic system error.
						CommonUtils.showMessage(RentConfirmTaskActivity.this, getResources().getString(R.string.system_error));
					}
				}
			}
		});
	}

	@Override
	public void onResult(Map<String, Object> result, Map<String, String> params) {
		try {
			if (null != result) {
				String success = (String) result.get("result");
				String message = (String) result.get("message");
				if (!JsonUtils.isEmpty(success) && "success".equals(success)) {
					String model = (String) result.get("model");
					// The model field is itself a JSON string. It is parsed into a map whose
					// startTime, endTime, startWatch and endWatch entries fill the form.
					Map<String, Object> map = JsonUtils.jsonToMap(model);
					startTime = (String) map.get("startTime");
					endTime = (String) map.get("endTime");
					String startWatch = (String) map.get("startWatch");
					String endWatch = (String) map.get("endWatch");
					Calendar calendar = Calendar.getInstance();
					// minDate becomes one year before the moment this response arrives.
					calendar.add(Calendar.YEAR, -1);
					minDate = calendar.getTime();
					startTimeView.setText(StringDefaults.orEmpty(startTime));
					endTimeView.setText(StringDefaults.orEmpty(endTime));
					startWatchInput.setText(StringDefaults.orEmpty(startWatch));
					endWatchInput.setText(StringDefaults.orEmpty(endWatch));
					// Registers the same listeners that bindClickListeners already set.
					startTimeLayout.setOnClickListener(this);
					endTimeLayout.setOnClickListener(this);
				} else {
					if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
						CommonUtils.showMessage(this, message);
					}
				}
			} else {
				// Both a null response and any exception, including one thrown by a cast or by
				// reading the model, show the generic system error.
				CommonUtils.showMessage(this, getResources().getString(R.string.system_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtils.showMessage(this, getResources().getString(R.string.system_error));
		}
	}
}
