/*
 * Bottom dialog where the user picks how many passengers of each type will travel, with three rows
 * built from the passenger and passenger_age string arrays. All rows edit one shared list of
 * PeopleCountBean counts. The first row starts at 1 and cannot go below 1, the other two start at
 * 0, and any plus tap is refused once the counts add up to 4. Limit warnings appear in a single
 * message view and hide themselves after 1.5 seconds. Confirming dismisses the dialog and passes
 * the list to the listener; cancel only dismisses.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PeopleCountBean;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.obvoto.careasy.baselib.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;


public class PeopleCountDialog extends BaseDialog implements View.OnClickListener {

    private OnPeopleCountListener listener;
    private Context context;
    /**
     * Indexes 0, 1 and 2 back the three rows; the row binders read these indexes, so the list must
     * be filled first.
     */
    private List<PeopleCountBean> peopleCounts = new ArrayList<>();
    private TextView messageView;
    /**
     * One instance is shared by every row's warning, so a single pending hide can be cancelled and
     * posted again from any row.
     */
    private Runnable hideMessageTask = new Runnable() {
        @Override
        public void run() {
            messageView.setVisibility(View.GONE);
        }
    };

	/**
	 * initDialog fills peopleCounts before the row binders call get(0), get(1) and get(2); putting
	 * a binder before it would throw an index error.
	 */
	public PeopleCountDialog(Context context, OnPeopleCountListener listener) {
		super(context, R.layout.car_easy_personal_travel_dialog_people_count);
		this.context = context;
		this.listener = listener;
		initDialog();
		applyWindowSize();
		bindChildRow();
		bindInfantRow();
		setWindowAnimation(R.style.AnimationBottomDialog);
		setWindowGravity(Gravity.BOTTOM);
	}


	@Override
    protected int measureWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

	private void initDialog() {
		TextView textView;
        textView = (TextView) findViewById(R.id.btn_dialog_cancel);
        textView.setOnClickListener(this);

        textView = (TextView) findViewById(R.id.tv_dialog_title);
        textView.setText(context.getString(R.string.person_travel_people_count));

        textView = (TextView) findViewById(R.id.btn_dialog_sure);
        textView.setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.message);

        // Both arrays are read with the same index, so passenger_age needs at least as many
        // entries as passenger, and passenger needs at least three for the rows bound later.
        String[] peopletypes = context.getResources().getStringArray(R.array.passenger);
        String[] peopleages = context.getResources().getStringArray(R.array.passenger_age);
        for (int i = 0; i < peopletypes.length; i++) {
            // Only the first type starts at 1, so a fresh dialog totals 1.
            peopleCounts.add(new PeopleCountBean(peopletypes[i], peopleages[i], i == 0 ? 1 : 0));
        }
    }

    /**
     * 绑定第一行乘客人数控件，人数最少为1
     */
    private void applyWindowSize() {
        final PeopleCountBean person = peopleCounts.get(0);
        TextView peopleTypeView = (TextView) findViewById(R.id.people_type_tv_1);
        TextView peopleAgeView = (TextView) findViewById(R.id.people_age_tv_1);
        final DrawableTextView dtv_count = (DrawableTextView) findViewById(R.id.count_operation_dtv_1);
        peopleTypeView.setText(person.getPeopleType());
        if (TextUtils.isEmpty(person.getPeopleAge())) {
            peopleAgeView.setText("");
        } else {
            peopleAgeView.setText(context.getString(R.string.person_travel_people_age_des, person.getPeopleAge()));
        }
        dtv_count.setText(person.getCount() + "");

        dtv_count.setLeftDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View target) {
                // Keeps at least one passenger of the first type; at 1 the tap shows the minimum
                // warning instead of decrementing.
                if (person.getCount() > 1) {
                    person.setCount(person.getCount() - 1);
                    dtv_count.setText(person.getCount() + "");
                } else {
                    messageView.setText(context.getString(R.string.person_travel_people_count_min));
                    messageView.setVisibility(View.VISIBLE);
                    // Repeated taps drop the pending task and post it again, so the warning stays
                    // for the full time.
                    messageView.removeCallbacks(hideMessageTask);
                    messageView.postDelayed(hideMessageTask, 1500);
                }
            }
        });
        dtv_count.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View target) {
                // Totals all three rows, not just this one, so the cap of 4 is shared; e.g. counts
                // 2, 1, 1 give 4 and this tap is refused.
                int sum = 0;
                for (PeopleCountBean peopleCountBean : peopleCounts) {
                    sum += peopleCountBean.getCount();
                }
                // At the cap, the maximum warning is shown and re-armed for a full 1.5 seconds, as
                // in the minus branch above.
                if (sum == 4) {
                    messageView.setText(context.getString(R.string.person_travel_people_count_max));
                    messageView.setVisibility(View.VISIBLE);
                    messageView.removeCallbacks(hideMessageTask);
                    messageView.postDelayed(hideMessageTask, 1500);
                } else {
                    person.setCount(person.getCount() + 1);
                    dtv_count.setText(person.getCount() + "");
                }
            }
        });
    }

    /**
     * 绑定第二行乘客人数控件
     */
    private void bindChildRow() {
        final PeopleCountBean child = peopleCounts.get(1);
        TextView peopleTypeView = (TextView) findViewById(R.id.people_type_tv_2);
        TextView peopleAgeView = (TextView) findViewById(R.id.people_age_tv_2);
        final DrawableTextView dtv_count = (DrawableTextView) findViewById(R.id.count_operation_dtv_2);

        peopleTypeView.setText(child.getPeopleType());
        if (TextUtils.isEmpty(child.getPeopleAge())) {
            peopleAgeView.setText("");
        } else {
            peopleAgeView.setText(context.getString(R.string.person_travel_people_age_des, child.getPeopleAge()));
        }
        dtv_count.setText(child.getCount() + "");
        dtv_count.setLeftDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View target) {
                // Stops at 0 with no warning, unlike the first row, which warns at its floor of 1.
                if (child.getCount() > 0) {
                    child.setCount(child.getCount() - 1);
                    dtv_count.setText(child.getCount() + "");
                }
            }
        });
        dtv_count.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View target) {
                // Same shared total as the first row, so adding a child is refused when the three
                // rows already sum to 4.
                int sum = 0;
                for (PeopleCountBean peopleCountBean : peopleCounts) {
                    sum += peopleCountBean.getCount();
                }
                if (sum == 4) {
                    messageView.setText(context.getString(R.string.person_travel_people_count_max));
                    messageView.setVisibility(View.VISIBLE);
                    messageView.removeCallbacks(hideMessageTask);
                    messageView.postDelayed(hideMessageTask, 1500);
                } else {
                    child.setCount(child.getCount() + 1);
                    dtv_count.setText(child.getCount() + "");
                }
            }
        });

    }

    /**
     * 绑定第三行乘客人数控件
     */
    private void bindInfantRow() {
        final PeopleCountBean infant = peopleCounts.get(2);
        TextView peopleTypeView = (TextView) findViewById(R.id.people_type_tv_3);
        TextView peopleAgeView = (TextView) findViewById(R.id.people_age_tv_3);
        final DrawableTextView dtv_count = (DrawableTextView) findViewById(R.id.count_operation_dtv_3);

        peopleTypeView.setText(infant.getPeopleType());
        if (TextUtils.isEmpty(infant.getPeopleAge())) {
            peopleAgeView.setText("");
        } else {
            peopleAgeView.setText(context.getString(R.string.person_travel_people_age_des, infant.getPeopleAge()));
        }
        dtv_count.setText(infant.getCount() + "");
        dtv_count.setLeftDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View target) {
                // Same silent floor of 0 as the second row.
                if (infant.getCount() > 0) {
                    infant.setCount(infant.getCount() - 1);
                    dtv_count.setText(infant.getCount() + "");
                }
            }
        });
        dtv_count.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View target) {
                // Same shared total check; e.g. counts 1, 3, 0 give 4, so no infant can be added.
                int sum = 0;
                for (PeopleCountBean peopleCountBean : peopleCounts) {
                    sum += peopleCountBean.getCount();
                }
                if (sum == 4) {
                    messageView.setText(context.getString(R.string.person_travel_people_count_max));
                    messageView.setVisibility(View.VISIBLE);
                    messageView.removeCallbacks(hideMessageTask);
                    messageView.postDelayed(hideMessageTask, 1500);
                } else {
                    infant.setCount(infant.getCount() + 1);
                    dtv_count.setText(infant.getCount() + "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_dialog_cancel) {
            dismiss();

        } else if (i == R.id.btn_dialog_sure) {
            // The dialog closes before the listener runs, and the listener receives the same list
            // the rows edited, not a copy.
            dismiss();
            if (listener != null) {
                listener.onPeopleCountConfirmed(peopleCounts);
            }

        }
    }

    /**
     * Implemented by the caller to receive the final counts once the user confirms.
     */
    public interface OnPeopleCountListener {
		/**
         * 人数选择成功后的回调
		 * 
		 * @param peopleCounts
		 *            人数统计
		 */
		void onPeopleCountConfirmed(List<PeopleCountBean> peopleCounts);
	}

}
