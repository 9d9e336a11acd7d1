/*
 * Shows a day, hour and minute wheel picker covering the last twelve months up to now, and reports
 * the pick to an OnDateTimeSelectedListener. The constructor builds the day list once and selects
 * today; onCreate creates the three wheels, each with its own WheelTextAdapter over a string list.
 * A finished scroll on the day wheel rebuilds hours and then minutes, and one on the hour wheel
 * rebuilds minutes. This is because today's hours stop at the current hour and, within that hour,
 * minutes stop at the current minute. setDefaultValues or setDefaultTime must run before the first
 * show to lift the hour and minute limits.
 */
package com.obvoto.careasy.refueling.rentplatform.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DateTimePickerDialog extends BaseDialog implements OnClickListener{
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelTextAdapter hourAdapter;
	private WheelTextAdapter minuteAdapter;
	private TextView cancelButton;
	private TextView sureButton;
	private TextView titleView;
	private OnDateTimeSelectedListener listener;
	private View dialogRoot;
	private View childContainer;
	private WheelView yearWheel;
	private String selectedHour;
	private String selectedMinute;
	public int visibleSpacing = 30;
	private ArrayList<String> dayItems = new ArrayList<>();
	private ArrayList<String> hourItems = new ArrayList<>();
	private ArrayList<String> minuteItems = new ArrayList<>();
	/**
	 * Both limits stay 0 until setDefaultValues or setDefaultTime sets 24 and 60. With 0, any day
	 * other than today offers only the 00 hour and the 00 minute.
	 */
	private int maxHour;
	private int maxMinute;
	private ViewGroup pickerContainer;
	/**
	 * hourIndex and minuteIndex equal the hour and minute they show, because both lists start at
	 * 00 with no gaps.
	 */
	private int hourIndex = 0;
	private int minuteIndex = 0;
	private int itemWidth = 20;
	private int itemHeight = 15;
	private int dayIndex = 0;
	private String title = "用车时间";
	private Context dialogContext;
	private WheelTextAdapter dayAdapter;

	/**
	 * initDialog overwrites this calendar's time fields, so later code compares only its year,
	 * month and day; the live hour and minute come from currentCalendar.
	 */
	private Calendar nowCalendar = Calendar.getInstance();
	/**
	 * The first day of the list; dayIndex counts days from this date, so index 0 is this date.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar currentCalendar = Calendar.getInstance();
	public DateTimePickerDialog(Context context, String title) {
		super(context, R.layout.car_easy_rent_dialog_picker_center);
		dialogContext = context;
		this.title = title;
		// MONTH arithmetic keeps the day of month where it can, so 15 March goes to 15 March of
		// the year before, and 29 February becomes 28 February.
		startCalendar.add(Calendar.MONTH,-12);
		initDialog();
		// Today is the last entry, so the day wheel starts there.
		dayIndex = dayItems.size() - 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are built here, on first show, not in the constructor. Settings made in
		// between, such as the dayIndex from setDefaultValues, are therefore in place when the
		// wheels are filled.
		applyWindowSize();
	}

	private void applyWindowSize() {
		// Item size is converted from dp to pixels, e.g. 48dp is 96px at density 2.
		itemWidth = DensityUtils.dp2px(dialogContext,48.0F);
		itemHeight = DensityUtils.dp2px(dialogContext,33.0F);

		pickerContainer = (ViewGroup)findViewById(R.id.ly_dialog_picker);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		yearWheel = new WheelView(dialogContext);
		yearWheel.setLayoutParams(layoutParams);
		pickerContainer.addView(yearWheel);
		hourWheel = new WheelView(dialogContext);
		hourWheel.setLayoutParams(layoutParams);
		pickerContainer.addView(hourWheel);
		minuteWheel = new WheelView(dialogContext);
		minuteWheel.setLayoutParams(layoutParams);
		pickerContainer.addView(minuteWheel);

		dialogRoot = findViewById(R.id.ly_dialog);
		childContainer = findViewById(R.id.ly_dialog_child);
		titleView = (TextView)findViewById(R.id.tv_dialog_title);
		sureButton = (TextView) findViewById(R.id.btn_dialog_sure);
		cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);

		 titleView.setText(title);

		// A tap on the backdrop dismisses the dialog. The inner container is registered too, so
		// that onClick can swallow taps inside the panel.
		dialogRoot.setOnClickListener(this);
		childContainer.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// The cancel view is null-checked because the layout in use may not contain it.
		if(cancelButton != null) cancelButton.setOnClickListener(this);

		// The wheels start at the current hour and minute; updateHourItems and updateMinuteItems
		// clamp them to the last entry when a list is shorter.
		hourIndex = currentCalendar.get(Calendar.HOUR_OF_DAY);
		minuteIndex = currentCalendar.get(Calendar.MINUTE);


		  
		dayAdapter = new WheelTextAdapter(dialogContext, dayItems, dayIndex, itemWidth, itemHeight);
		yearWheel.setVisibleItems(3);
		yearWheel.setViewAdapter(dayAdapter);
		yearWheel.setCurrentItem(dayIndex);
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While the wheel moves, only the text size changes; indexes and dependent lists
				// change when the scroll finishes.
				String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText,dayAdapter);
			}
		});

		yearWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText,dayAdapter);
				// dayIndex has to be updated before the rebuilds, since both compare the day at
				// this index with today.
				dayIndex = wheel.getCurrentItem();
				// Hours are rebuilt first, so hourIndex is clamped before buildMinuteItems
				// compares it with the current hour.
				updateHourItems();
				updateMinuteItems();
			}
		});

		updateHourItems();
		hourWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, hourAdapter);
			}
		});
		hourWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText,hourAdapter);
				// Strips the hour suffix from the item text, leaving zero-padded digits such as
				// 05.
				if(currentText != null) currentText = currentText.replace(dialogContext.getString(R.string.dianstr),"");
				selectedHour = currentText;
				hourIndex = wheel.getCurrentItem();
				// The minute cap depends on whether this hour is the current one on today.
				updateMinuteItems();
			}
		});

		updateMinuteItems();
		minuteWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, minuteAdapter);
			}
		});
		minuteWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, minuteAdapter);
				if(currentText != null) currentText = currentText.replace(dialogContext.getString(R.string.fenstr),"");
				selectedMinute = currentText;
                minuteIndex = wheel.getCurrentItem();
			}
		});
		
	}

	  private void updateMinuteItems() {
          buildMinuteItems(maxMinute);
          // Clamps to the last minute when the list has shrunk, e.g. index 50 with items 00 to 37
          // becomes 37.
          if (minuteIndex >= minuteItems.size()) minuteIndex = minuteItems.size()-1;
          // The index is also the minute value, so index 7 gives "7" here, without the padding a
          // finished scroll leaves.
          selectedMinute = "" + minuteIndex;
          // A fresh adapter is made on every rebuild, which is why the wheel listeners read the
          // minuteAdapter field at call time.
          minuteAdapter = new WheelTextAdapter(dialogContext, minuteItems, minuteIndex, itemWidth, itemHeight);
          minuteWheel.setVisibleItems(3);
          minuteWheel.setViewAdapter(minuteAdapter);
          minuteWheel.setCurrentItem(minuteIndex);
      }

	private void updateHourItems() {
		buildHourItems(maxHour);
		if(hourIndex >= hourItems.size()) hourIndex = hourItems.size() - 1;
		selectedHour = hourIndex + "";
		hourAdapter = new WheelTextAdapter(dialogContext, hourItems, hourIndex, itemWidth, itemHeight);
		hourWheel.setVisibleItems(3);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCurrentItem(hourIndex);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatDate(String format, Date date) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(date);
	}

	public void initDialog() {
		Calendar startDate = nowCalendar;
		// startDate is nowCalendar itself, so these calls change it. Both ends get the same hour,
		// minute, second and millisecond, so the loop below steps whole days; HOUR is the 12-hour
		// field and keeps AM or PM.
		startDate.set(Calendar.HOUR, 1);
		startDate.set(Calendar.MINUTE, 1);
		startDate.set(Calendar.SECOND, 1);
		startDate.set(Calendar.MILLISECOND, 1);

		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(startCalendar.getTimeInMillis());
		endDate.set(Calendar.HOUR, 1);
		endDate.set(Calendar.MINUTE, 1);
		endDate.set(Calendar.SECOND, 1);
		endDate.set(Calendar.MILLISECOND, 1);

		// Adds one entry per day from startCalendar's date through today inclusive, e.g. 366
		// entries when the two dates are 365 days apart.
		while(endDate.before(startDate) || endDate.equals(startDate)) {
			String firstFormat = "MM月dd日 EEE";
			// Dates outside the current year use the pattern with the year; EEE adds the short
			// weekday name.
			if( endDate.get(Calendar.YEAR) != startDate.get(Calendar.YEAR)) {
				firstFormat = "yyyy年MM月dd日 EEE";
			} 
			Date date = endDate.getTime();
			dayItems.add(formatDate(firstFormat,date));
			endDate.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public void buildHourItems(int maxHour) {
		hourItems.clear();
		Calendar cDate = Calendar.getInstance();
		cDate.setTime(startCalendar.getTime());
		cDate.add(Calendar.DAY_OF_MONTH, dayIndex);
		// Only today caps the hours, at the current hour; other days keep the limit passed in.
		if(cDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) 
					&& cDate.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
					&& cDate.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)) {
				maxHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
		}
		// The +1 makes the cap inclusive. At 14:37 today, maxHour 14 becomes 15 and the list runs
		// 00 to 14; a limit of 24 stays 24 and gives 00 to 23.
		if(maxHour < 24) maxHour = maxHour + 1;
		for (int i = 0; i < maxHour; i++) {
			if(i < 10) {
				hourItems.add("0" + i + dialogContext.getString(R.string.dianstr));
			} else {
				hourItems.add(i + dialogContext.getString(R.string.dianstr));
			}
		}
	}

    public void buildMinuteItems(int maxMinute) {
        minuteItems.clear();
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(startCalendar.getTime());
        cDate.add(Calendar.DAY_OF_MONTH, dayIndex);
        if(cDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && cDate.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && cDate.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)
                 && hourIndex == currentCalendar.get(Calendar.HOUR_OF_DAY)) {
            maxMinute = currentCalendar.get(Calendar.MINUTE);
        }

		// The same inclusive cap applies: at 14:37 with hour 14 picked, the list runs 00 to 37 (38
		// items); otherwise 60 gives 00 to 59.
		if(maxMinute < 60) maxMinute = maxMinute + 1;
        for (int i = 0; i < maxMinute; i++) {
            if(i < 10) {
                minuteItems.add("0" + i + dialogContext.getString(R.string.fenstr));
            } else {
                minuteItems.add(i + dialogContext.getString(R.string.fenstr));
            }
        }
    }

	@Override
	public void onClick(View v) {
		// The listener gets a month counted from 1, since Calendar months start at 0.
		if(v == sureButton) {
			if(listener != null) {
				// This moves a copy of startCalendar, so the base date stays the same for every
				// confirm.
				Calendar cDate = (Calendar) startCalendar.clone();
				cDate.add(Calendar.DAY_OF_MONTH, dayIndex);
				listener.onClick(dayIndex, cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH) + 1, cDate.get(Calendar.DAY_OF_MONTH),
						selectedHour ,selectedMinute);
			}
		} else if(v == cancelButton ) {
			dismiss();
		} else if(v == childContainer) {
			// Taps inside the panel return here before the final dismiss, so they leave the dialog
			// open.
			return;
		}else {
			dismiss();
		}
		// Every path except a tap inside the panel reaches this call, so confirming also closes
		// the dialog.
		dismiss();
	}

	public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the value 1 switches to the bottom layout, bottom animation and bottom gravity; any
	 * other value keeps the centred layout.
	 */
	public void useBottomStyle(int includingSec) {
		if(includingSec == 1) {
			setContentLayout(R.layout.car_easy_rent_dialog_picker_bottom);
			setWindowAnimation(R.style.AnimationBottomDialog);
			setWindowGravity(Gravity.BOTTOM);
		}
	}

	@Override
	protected int measureWidth() {
		// Returns the full screen width in pixels; the cast needs the dialog's context to be an
		// Activity and throws ClassCastException otherwise.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private class WheelTextAdapter extends AbstractWheelAdapter{

		ArrayList<String> items;

		protected WheelTextAdapter(Context context, ArrayList<String> list, int currentItem,
                                   int maxsize, int minsize) {
			// The pixel item width and height from applyWindowSize arrive in the maxsize and
			// minsize parameters.
			super(context,R.layout.car_easy_rent_item_birth_year, 0 , currentItem, maxsize, minsize);
			this.items = list;
			setItemTextResource(R.id.tempValue); //设置显示内容控件的id
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index) +"";
		}
	}

	public interface OnDateTimeSelectedListener {
		/**
		 * Hour and minute arrive as strings, zero-padded or not depending on whether that wheel
		 * was scrolled; month runs from 1 to 12.
		 */
		void onClick(int index, int year, int monthOfYear, int dayOfMonth, String sHour, String sMinute);
	}

	public void highlightSelected(String currentText, WheelTextAdapter wheelTextAdapter){
		ArrayList<View> arrayList = wheelTextAdapter.getItemViews();
		// Compares against the text of each item view the adapter has built. Entries within a list
		// are unique, so at most one view gets 16sp and every other view gets 11sp.
		for (int i = 0, size = arrayList.size(); i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			String currentTextB = textView.getText().toString();
			if (currentText.equals(currentTextB)) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			}
		}
	}
	/**
	 * The day is the given date's place in the day list (the callers pass index 0 with today's
	 * date before the first pick). Setting the limits to 24 and 60 lifts the caps on days other
	 * than today.
	 */
	public void setDefaultValues(int index, int year, int month, int day, int hour, int minute) {
		Calendar picked = (Calendar) startCalendar.clone();
		picked.set(year, month - 1, day);
		// Picked keeps startCalendar's time of day, and rounding the millisecond difference to
		// whole days absorbs daylight-saving shifts, e.g. 29.96 days becomes 30.
		this.dayIndex = Math.round((picked.getTimeInMillis() - startCalendar.getTimeInMillis()) / 86400000f);
		this.selectedHour = hour + "";
		this.selectedMinute = minute + "";
		this.maxHour = 24;
		this.maxMinute = 60;
	}

	/**
	 * Leaves dayIndex alone, so after construction the picker stays on today.
	 */
	public void setDefaultTime(int hour, int minute){
		this.selectedHour = hour + "";
		this.selectedMinute = minute + "";
		this.maxHour = 24;
		this.maxMinute = 60;
	}


}
