/*
 * Edits counts of missed breakfasts, lunches and dinners, each kept between 0 and 99, and returns
 * them to the calling activity. newInstance passes a DriverMissMeal as JSON in the arguments,
 * onCreate parses it, and initViews fills the three edit fields from it. The int counts are kept
 * in step by one text watcher per field for typed input and by the plus and minus buttons. Each
 * button detaches its watcher while it writes the text. Confirm writes the counts back into the
 * bean and returns it as JSON under the same "missed_meals" key before finishing the activity.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverMissMeal;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

public class MissedMealsFeeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView breakfastAddButton;
    private EditText breakfastNumEdit;
    private ImageView breakfastSubtractButton;
    private ImageView lunchAddButton;
    private EditText lunchNumEdit;
    private ImageView lunchSubtractButton;
    private ImageView dinnerAddButton;
    private EditText dinnerNumEdit;
    private ImageView dinnerSubtractButton;

    private int breakfastCount = 0;//早餐次数
    private int lunchCount = 0;//中餐次数
    private int dinnerCount = 0;//晚餐次数

    private BigButton confirmButton;
    /**
     * Must come from the newInstance arguments before the view is created, because initViews reads
     * it and confirm writes to it.
     */
    private DriverMissMeal missedMeals;

    /**
     * Re-parses the field on every edit, so typed values are clamped and empty text reads as 0.
     */
    private TextWatcher breakfastWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            breakfastCount = parseCount(breakfastNumEdit);
        }
    };
    private TextWatcher lunchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            lunchCount = parseCount(lunchNumEdit);
        }
    };
    private TextWatcher dinnerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            dinnerCount = parseCount(dinnerNumEdit);
        }
    };

    /**
     * The argument key matches the extra key used for the result on confirm.
     */
    public static MissedMealsFeeFragment newInstance(String missedMealsStr) {
        MissedMealsFeeFragment fragment = new MissedMealsFeeFragment();
        Bundle args = new Bundle();
        args.putString("missed_meals", missedMealsStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String missedMealsStr = getArguments().getString("missed_meals");
            missedMeals = JsonUtils.fromJson(missedMealsStr, DriverMissMeal.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_missed_meals_fee_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The watchers are attached before the initial setText calls, so the starting values also pass
     * through parseCount; for example, a stored 150 shows as 99.
     */
    private void initViews(View v) {
        breakfastAddButton = (ImageView) v.findViewById(R.id.breakfast_add_image);
        breakfastNumEdit = (EditText) v.findViewById(R.id.breakfast_num_tv);
        breakfastSubtractButton = (ImageView) v.findViewById(R.id.breakfast_subtract_image);
        lunchAddButton = (ImageView) v.findViewById(R.id.lunch_add_image);
        lunchNumEdit = (EditText) v.findViewById(R.id.lunch_num_tv);
        lunchSubtractButton = (ImageView) v.findViewById(R.id.lunch_subtract_image);
        dinnerAddButton = (ImageView) v.findViewById(R.id.dinner_add_image);
        dinnerNumEdit = (EditText) v.findViewById(R.id.dinner_num_tv);
        dinnerSubtractButton = (ImageView) v.findViewById(R.id.dinner_subtract_image);

        confirmButton = (BigButton) v.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        breakfastAddButton.setOnClickListener(this);
        breakfastSubtractButton.setOnClickListener(this);
        lunchAddButton.setOnClickListener(this);
        lunchSubtractButton.setOnClickListener(this);
        dinnerAddButton.setOnClickListener(this);
        dinnerSubtractButton.setOnClickListener(this);

        breakfastNumEdit.addTextChangedListener(breakfastWatcher);
        lunchNumEdit.addTextChangedListener(lunchWatcher);
        dinnerNumEdit.addTextChangedListener(dinnerWatcher);

        breakfastNumEdit.setText(missedMeals.getMissBreakfastNum() + "");
        lunchNumEdit.setText(missedMeals.getMissLunchNum() + "");
        dinnerNumEdit.setText(missedMeals.getMissDinnerNum() + "");
    }

    /**
     * Writing "0" or "99" back into the field fires the watcher once more. That second pass parses
     * a value within range, so it writes nothing and the loop stops.
     */
    private int parseCount(EditText edit) {
        String numStr = edit.getText().toString().trim();
        if (TextUtils.isEmpty(numStr)) {
            edit.setText("0");
            return 0;
        } else {
            int num = Integer.parseInt(numStr);
            // 只在超过上限时改写文本，避免文本监听反复触发
            if (num > 99) {
                edit.setText("99");
                return 99;
            } else {
                return num;
            }
        }
    }

    /**
     * Each plus or minus button removes its watcher so that its own setText does not re-parse. The
     * count is clamped directly: at 99, plus gives 100, which is reset to 99 with the text
     * unchanged, and at 0, minus gives -1, which is reset to 0.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.breakfast_add_image) {
            breakfastNumEdit.removeTextChangedListener(breakfastWatcher);
            breakfastCount++;
            if (breakfastCount <= 99) {
                breakfastNumEdit.setText(breakfastCount + "");
            } else {
                breakfastCount = 99;
            }
            breakfastNumEdit.addTextChangedListener(breakfastWatcher);
        } else if (viewId == R.id.breakfast_subtract_image) {
            breakfastNumEdit.removeTextChangedListener(breakfastWatcher);
            breakfastCount--;
            if (breakfastCount < 0) {
                breakfastCount = 0;
            } else {
                breakfastNumEdit.setText(breakfastCount + "");
            }
            breakfastNumEdit.addTextChangedListener(breakfastWatcher);
        } else if (viewId == R.id.lunch_add_image) {
            lunchNumEdit.removeTextChangedListener(lunchWatcher);
            lunchCount++;
            if (lunchCount <= 99) {
                lunchNumEdit.setText(lunchCount + "");
            } else {
                lunchCount = 99;
            }
            lunchNumEdit.addTextChangedListener(lunchWatcher);
        } else if (viewId == R.id.lunch_subtract_image) {
            lunchNumEdit.removeTextChangedListener(lunchWatcher);
            lunchCount--;
            if (lunchCount < 0) {
                lunchCount = 0;
            } else {
                lunchNumEdit.setText(lunchCount + "");
            }
            lunchNumEdit.addTextChangedListener(lunchWatcher);
        } else if (viewId == R.id.dinner_add_image) {
            dinnerNumEdit.removeTextChangedListener(dinnerWatcher);
            dinnerCount++;
            if (dinnerCount <= 99) {
                dinnerNumEdit.setText(dinnerCount + "");
            } else {
                dinnerCount = 99;
            }
            dinnerNumEdit.addTextChangedListener(dinnerWatcher);
        } else if (viewId == R.id.dinner_subtract_image) {
            dinnerNumEdit.removeTextChangedListener(dinnerWatcher);
            dinnerCount--;
            if (dinnerCount < 0) {
                dinnerCount = 0;
            } else {
                dinnerNumEdit.setText(dinnerCount + "");
            }
            dinnerNumEdit.addTextChangedListener(dinnerWatcher);
        } else if (viewId == R.id.confirm_btn) {
            // Confirm uses the cached counts rather than the field text, then serializes the
            // updated bean with Gson for the caller.
            missedMeals.setMissBreakfastNum(breakfastCount);
            missedMeals.setMissLunchNum(lunchCount);
            missedMeals.setMissDinnerNum(dinnerCount);
            final Intent i = new Intent();
            final Gson gson = new Gson();
            i.putExtra("missed_meals", gson.toJson(missedMeals));
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
    }
}
