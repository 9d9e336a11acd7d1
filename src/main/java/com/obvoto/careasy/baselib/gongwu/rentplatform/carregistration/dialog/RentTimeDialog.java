/*
 * Lets the user pick a day, hour and minute on three scrolling wheels and reports the choice to a
 * listener. The constructor builds one label per day from twelve months back through today.
 * onCreate creates the wheels and, when no time was set, calls initDialog, which stores the
 * current hour and the minute rounded up to ten. Scroll listeners update selectedDayIndex,
 * selectedHour and selectedMinute and rebuild the dependent wheels. The confirm button adds the
 * day index to the start date and passes the result on before dismissing.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.obvoto.careasy.baselib.view.clock.AbstractWheelAdapter;
import com.obvoto.careasy.baselib.view.clock.OnWheelChangedListener;
import com.obvoto.careasy.baselib.view.clock.OnWheelScrollListener;
import com.obvoto.careasy.baselib.view.clock.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RentTimeDialog extends BaseDialog implements View.OnClickListener {

	private int hoursCount, minutesCount;
	private WheelView dayWheel, hourWheel, minuteWheel;
	private ViewGroup wheelContainer;

	private View dialogRoot;
	private View dialogChild;
	private TextView titleView, sureButton, cancelButton;
	public int itemSpacing = 30;
	/**
	 * A wheel's adapter is replaced, not updated, whenever its labels or selected index change,
	 * because the index is given at construction.
	 */
	private DateWheelAdapter dayAdapter, hourAdapter, minuteAdapter;
	private int startYear, endYear;
	/**
	 * dayLabels is filled once by applyWindowSize. hourLabels and minuteLabels are cleared and
	 * refilled in place on each rebuild, and the adapters hold these same lists.
	 */
	private ArrayList<String> dayLabels = new ArrayList<String>();
	private ArrayList<String> hourLabels = new ArrayList<String>();
	private ArrayList<String> minuteLabels = new ArrayList<String>();
	private int dayOffset = 0;
	private int currentHour = 0, currentMinute = 0;
	private Context dialogContext;
	private int itemWidth = 20;
	private int itemHeight = 15;
	private boolean initialized = false;
	private int selectedDayIndex = 0;
	/**
	 * Hour and minute are kept as digit strings without the unit suffix. Integer.parseInt reads
	 * them on every wheel rebuild, so they must hold plain numbers, set first by setDateTime or
	 * setDateTimeFromParts.
	 */
	private String selectedHour, selectedMinute;
	private OnTimeSelectedListener listener;

	private String title = "用车时间";
	/**
	 * Receives the day index, the year, the month as 1 to 12, the day of month, and the hour and
	 * minute strings as stored.
	 */
	public interface OnTimeSelectedListener {
		public void onClick(int selectDay, int year, int month, int day,
				String hour, String minute);
	}

	private Calendar endDate = Calendar.getInstance();
	private Calendar startDate = Calendar.getInstance();

	public RentTimeDialog(Context context, String title) {
		super(context, R.layout.car_easy_rent_dialog_picker_center);
		dialogContext = context;
		this.title = title;
		// The day range starts twelve months before now.
		startDate.add(Calendar.MONTH, -12);
		applyWindowSize();
		// The last label is today, so the day wheel opens on today.
		selectedDayIndex = dayLabels.size() - 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		itemWidth = DensityUtils.dpToPx(dialogContext, 48.0f);
		itemHeight = DensityUtils.dpToPx(dialogContext, 33.0f);
		wheelContainer = (ViewGroup) findViewById(R.id.ly_dialog_picker);
		dayWheel = new WheelView(dialogContext);
		// One LayoutParams with weight 1 is shared by all three wheels, so they split the row
		// equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.gravity = Gravity.CENTER_VERTICAL;
		dayWheel.setLayoutParams(lp);
		wheelContainer.addView(dayWheel);
		hourWheel = new WheelView(dialogContext);
		hourWheel.setLayoutParams(lp);
		wheelContainer.addView(hourWheel);
		minuteWheel = new WheelView(dialogContext);
		minuteWheel.setLayoutParams(lp);
		wheelContainer.addView(minuteWheel);
		dialogRoot = findViewById(R.id.ly_dialog);
		dialogChild = findViewById(R.id.ly_dialog_child);
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		sureButton = (TextView) findViewById(R.id.btn_dialog_sure);
		cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);
		titleView.setText(title);
		dialogRoot.setOnClickListener(this);
		dialogChild.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// findViewById returns null when the layout in use has no cancel button, so its listener
		// is set only when the button is present.
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
		}
		// setDateTime must have run before this point, since the rebuilds below parse selectedHour
		// and selectedMinute and use hoursCount and minutesCount.
		if (!initialized) {
			initDialog();
		}
		currentHour = endDate.get(Calendar.HOUR_OF_DAY);
		currentMinute = endDate.get(Calendar.MINUTE);
		dayAdapter = new DateWheelAdapter(dialogContext, dayLabels, dayOffset, itemWidth, itemHeight);
		dayWheel.setVisibleItems(3);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(dayOffset);
		// Index 0 limits the hour wheel to hours from the current one onward. When the chosen hour
		// is the current hour, the minute wheel also takes the now-aware path.
		if (selectedDayIndex == 0) {
			updateHourWheelFromNow();
			if ( currentHour == Integer.parseInt(selectedHour)) {
				updateMinuteWheelFromNow();
			} else {
				updateMinuteWheel();
			}
		} else {
			updateHourWheel();
			updateMinuteWheel();
		}
		// The day adapter is built again with selectedDayIndex so its current item matches the
		// wheel position set next.
		dayAdapter = new DateWheelAdapter(dialogContext, dayLabels, selectedDayIndex, itemWidth, itemHeight);
		dayWheel.setVisibleItems(3);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(selectedDayIndex);
		dayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
				highlightItem(currentText, dayAdapter);
			}
		});
		dayWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// On scroll end the day index is saved. The hour and minute wheels are then
				// rebuilt with all 24 hours and six minute steps, keeping the chosen hour and
				// minute.
				String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
				highlightItem(currentText, dayAdapter);
				selectedDayIndex = wheel.getCurrentItem();
				Log.d("lyyo", "selectDate: " + selectedDayIndex);
				dayAdapter = new DateWheelAdapter(dialogContext, dayLabels, selectedDayIndex, itemWidth, itemHeight);
				dayWheel.setVisibleItems(3);
				dayWheel.setViewAdapter(dayAdapter);
				dayWheel.setCurrentItem(selectedDayIndex);
				updateHourWheel();
				updateMinuteWheel();
			}
		});
		hourWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				highlightItem(currentText, hourAdapter);
			}
		});
		hourWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				highlightItem(currentText, hourAdapter);
				if (currentText != null) {
					// Strips the hour unit so only the digits stay, e.g. "09" plus the unit
					// becomes "09", which parses as 9 when the minute wheel is rebuilt.
					currentText = currentText.replace(dialogContext.getString(R.string.dianstr), "");
				}
				selectedHour = currentText;
				updateMinuteWheel();
			}
		});
		minuteWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
				highlightItem(currentText, minuteAdapter);
			}
		});
		minuteWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
				highlightItem(currentText, minuteAdapter);
				if (currentText != null) {
					// The minute unit is removed the same way, leaving e.g. "30".
					currentText = currentText.replace(dialogContext.getString(R.string.fenstr), "");
				}
				selectedMinute = currentText;
			}
		});
	}
	/**
	 * Builds the six steps "00" to "50", each followed by the minute unit, from the multiples of
	 * ten below minutesCount. It selects index selectedMinute/10, so "40" gives 4.
	 */
	private void updateMinuteWheel() {
		minuteLabels.clear();
		for (int i = 0; i < minutesCount; i++) {
			if (i % 10 == 0) {
				if (i < 10) {
					minuteLabels.add("0" + i + dialogContext.getString(R.string.fenstr));
				} else {
					minuteLabels.add(i + dialogContext.getString(R.string.fenstr));
				}
			}
		}
		minuteAdapter = new DateWheelAdapter(dialogContext, minuteLabels, Integer.parseInt(selectedMinute) / 10, itemWidth, itemHeight);
		minuteWheel.setVisibleItems(3);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCurrentItem(Integer.parseInt(selectedMinute) / 10);
	}
	/**
	 * Lists every hour from 0 to hoursCount-1 zero-padded, so the index equals the hour and
	 * selectedHour "9" selects "09".
	 */
	private void updateHourWheel() {
		hourLabels.clear();
		for (int i = 0; i < hoursCount; i++) {
			if (i < 10) {
				hourLabels.add("0" + i + dialogContext.getString(R.string.dianstr));
			} else {
				hourLabels.add(i + dialogContext.getString(R.string.dianstr));
			}
		}
		hourAdapter = new DateWheelAdapter(dialogContext, hourLabels, Integer.parseInt(selectedHour), itemWidth, itemHeight);
		hourWheel.setVisibleItems(3);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCurrentItem(Integer.parseInt(selectedHour));
	}
	/**
	 * Keeps all six minute steps. If the current minute is past the chosen one, the selection goes
	 * to "00", otherwise to the chosen step.
	 */
	private void updateMinuteWheelFromNow() {
		int minutesCount = this.minutesCount;
		fillMinuteLabels(minutesCount);
		if (currentMinute > Integer.parseInt(selectedMinute)) {
			minuteAdapter = new DateWheelAdapter(dialogContext, minuteLabels, 0, itemWidth, itemHeight);
			minuteWheel.setVisibleItems(3);
			minuteWheel.setViewAdapter(minuteAdapter);
			minuteWheel.setCurrentItem(0);
		} else {
			minuteAdapter = new DateWheelAdapter(dialogContext, minuteLabels, Integer.parseInt(selectedMinute) / 10, itemWidth, itemHeight);
			minuteWheel.setVisibleItems(3);
			minuteWheel.setViewAdapter(minuteAdapter);
			minuteWheel.setCurrentItem(Integer.parseInt(selectedMinute) / 10);
		}
	}
	/**
	 * The list starts at currentHour, so the index is the chosen hour minus the current one:
	 * current 14 and chosen 16 give index 2, the "16" label. A chosen hour not after the current
	 * one selects index 0, the current hour.
	 */
	private void updateHourWheelFromNow() {
		int hoursCount = this.hoursCount;
		fillHourLabels(hoursCount);
		if (currentHour >= Integer.parseInt(selectedHour)) {
			hourAdapter = new DateWheelAdapter(dialogContext, hourLabels, 0, itemWidth, itemHeight);
			hourWheel.setVisibleItems(3);
			hourWheel.setViewAdapter(hourAdapter);
			hourWheel.setCurrentItem(0);
		} else {

			hourAdapter = new DateWheelAdapter(dialogContext, hourLabels, Integer.parseInt(selectedHour) - currentHour, itemWidth, itemHeight);
			hourWheel.setVisibleItems(3);
			hourWheel.setViewAdapter(hourAdapter);
			hourWheel.setCurrentItem(Integer.parseInt(selectedHour) - currentHour);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String formatDate(String pattern, Date date) {
		// A new SimpleDateFormat per call uses the default locale, so the weekday name from EEE
		// follows the device language.
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		return df.format(date);
	}

	public void initDialog() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		int hour = getCurrentHour();
		int minute = getCurrentMinute();
		// Passes the day index already held, so the day wheel keeps its position.
		setDateTime(selectedDayIndex, year, month, day, hour, minute);
	}

	public void applyWindowSize() {
		// The same time-of-day values are set on the end and on each step, so the loop compares
		// whole days and includes today. Labels in the end's year leave the year out; earlier ones
		// include it.
		endDate.set(Calendar.HOUR, 1);
		endDate.set(Calendar.MINUTE, 1);
		endDate.set(Calendar.SECOND, 1);
		endDate.set(Calendar.MILLISECOND, 1);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startDate.getTimeInMillis());
		cal.set(Calendar.HOUR, 1);
		cal.set(Calendar.MINUTE, 1);
		cal.set(Calendar.SECOND, 1);
		cal.set(Calendar.MILLISECOND, 1);
		// Steps one day at a time; before() or equals() keeps the end day in the list.
		while (cal.before(endDate) || cal.equals(endDate)) {
			String pattern = null;
			if (cal.get(Calendar.YEAR) == endDate.get(Calendar.YEAR)) {
				pattern = "MM月dd日 EEE";
			} else {
				pattern = "yyyy年MM月dd日 EEE";
			}
			Date date = cal.getTime();
			dayLabels.add(formatDate(pattern, date));
			cal.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Yields the hours from currentHour to count-1, zero-padded below 10, because the nested
	 * checks reduce to i >= currentHour. For example, currentHour 21 gives "21", "22" and "23".
	 */
	public void fillHourLabels(int count) {
		hourLabels.clear();
		for (int i = 0; i < count; i++) {
			if (i < 10) {
				if (currentHour < 10) {
					if (i >= currentHour) {
						hourLabels.add("0" + i + dialogContext.getString(R.string.dianstr));
					}
				}
			} else {
				if (i >= currentHour) {
					hourLabels.add(i + dialogContext.getString(R.string.dianstr));
				}
			}
		}
	}

	/**
	 * Adds only multiples of ten below count; with 60 that is "00", "10" up to "50".
	 */
	public void fillMinuteLabels(int count) {
		minuteLabels.clear();
		for (int i = 0; i < count; i++) {
			if (i % 10 == 0) {
				if (i < 10) {
					minuteLabels.add("0" + i + dialogContext.getString(R.string.fenstr));
				} else {
					minuteLabels.add(i + dialogContext.getString(R.string.fenstr));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == sureButton) {
			if(listener != null){
				// A copy of startDate is moved, so each press adds the offset to the same start.
				int d = selectedDayIndex;
				Calendar cal = (Calendar) startDate.clone();
				cal.add(Calendar.DAY_OF_MONTH, d);
				// The month is shifted to 1 to 12. Hour and minute go out as stored, so the hour
				// can be "9" from setDateTime or "09" after the hour wheel was scrolled.
				listener.onClick(selectedDayIndex, cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
						selectedHour, selectedMinute);
			}
		} else if(v == cancelButton){
			dismiss();
		} else {
			 // Taps on the inner panel return before dismissing, so only taps outside it close the
			 // dialog through this branch.
			 if (v == dialogChild) {
				return;
			}
			dismiss();
		}
		dismiss();
	}

	public void setOnTimeSelectedListener(OnTimeSelectedListener listener){
		this.listener = listener;
	}

	public void setDialogStyle(int style) {
		// Only style 1 changes anything, switching to the bottom layout, animation and gravity;
		// other values keep the centred layout.
		if (style == 1) {
			setContentLayout(R.layout.car_easy_rent_dialog_picker_bottom);
			setWindowAnimation(R.style.AnimationBottomDialog);
			setWindowGravity(Gravity.BOTTOM);
		}
	}
	@Override
	protected int measureWidth() {
		// Returns the full screen width. context must be an Activity, or the cast throws
		// ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private class DateWheelAdapter extends AbstractWheelAdapter {
		ArrayList<String> labels;

		/**
		 * currentItem is the index the adapter treats as selected. The label list is kept by
		 * reference, so refilling it changes what this adapter shows.
		 */
		protected DateWheelAdapter(Context context, ArrayList<String> labels, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.car_easy_rent_item_birth_year, 0, currentItem, maxsize, minsize);
			this.labels = labels;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return labels.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "" + labels.get(index);
		}
	}

	public void highlightItem(String currentText, DateWheelAdapter adapter) {
		// Sets the item whose text equals currentText to 16sp and all others to 11sp. currentText
		// must not be null, and every item view must be a TextView for the cast.
		ArrayList<View> itemsToHighlight = adapter.getItemViews();
		int length = itemsToHighlight.size();
		for (int i = 0; i < length; i++) {
			TextView item = (TextView) itemsToHighlight.get(i);
			String itemText = item.getText().toString();
			if (currentText.equals(itemText)) {
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			} else {
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			}
		}
	}


	/*
	 * 当前时
	 */
	public int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/*
	 * 当前分
	 */
	public int getCurrentMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public void setDateTime(int selectDay, int year, int month, int day,
			int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		// dayOffset is the zero-based day of the year; for months 1 to 5 the previous year's
		// length is added, e.g. day 60 gives 59 plus 365 or 366.
		dayOffset = cal.get(Calendar.DAY_OF_YEAR) - 1;
		if (month < 6) {
			startYear = year - 1;
			endYear = year;
			dayOffset += getDaysInYear(this.startYear);
		} else {
			startYear = year;
			endYear = year + 1;
		}
		// selectDay replaces selectedDayIndex; setDateTimeFromParts leaves it unchanged.
		selectedDayIndex = selectDay;
		selectedHour = "" + hour;
		// The minute is rounded up to a multiple of ten and capped at 50. For example, 37 becomes
		// "40", 30 stays "30", 0 becomes "00", and 55 rounds to "60" and is then capped at "50".
		if (minute % 10 == 0) {
			selectedMinute = "" + minute / 10 + "0";
		} else {
			selectedMinute = (minute / 10 + 1) + "0";
			if (Integer.parseInt(selectedMinute) > 50) {
				selectedMinute = "50";
			}
		}
		// Marks the time as set, so initViews skips initDialog.
		initialized = true;
 
		hoursCount = 24;
		minutesCount = 60;

	}
	public void setDateTimeFromParts(int year, int month, int day,
                                    int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		dayOffset = cal.get(Calendar.DAY_OF_YEAR) - 1;
		if (month < 6) {
			startYear = year - 1;
			endYear = year;
			dayOffset += getDaysInYear(this.startYear);
		} else {
			startYear = year;
			endYear = year + 1;
		}
		selectedHour = "" + hour;
		if (minute % 10 == 0) {
			selectedMinute = "" + minute / 10 + "0";
		} else {
			selectedMinute = (minute / 10 + 1) + "0";
			if (Integer.parseInt(selectedMinute) > 50) {
				selectedMinute = "50";
			}
		}
		initialized = true;

		hoursCount = 24;
		minutesCount = 60;

	}

	public int getDaysInYear(int year) {
		// Returns 366 when the year is divisible by 4 and not by 100, otherwise 365.
		return ((year % 4) == 0 && (year % 100) != 0) ? 366 : 365;
	}

}
