/*
 * Shows a dialog that explains a usage-rate rule, with the title and body chosen by a boolean, and
 * closes it when its button is pressed. `newInstance` stores the boolean under "witch_rate", and
 * `onCreate` reads it into `showRate`. `onCreateView` styles the window and finds the views,
 * `onViewCreated` fills the texts, and `onStart` sizes the window once it exists.
 */
package com.obvoto.careasy.vehiclestatistics.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.vehiclestatistics.R;

public class UsageRateRuleDialog extends DialogFragment implements View.OnClickListener{


    private BigButton confirmButton;
    private TextView ruleTv;
    private TextView ruleContentTv;
    
    /**
     * Stays false when no arguments bundle is present; that selects the second text pair.
     */
    private boolean showRate;

    public static UsageRateRuleDialog newInstance(boolean witchRate) {
        UsageRateRuleDialog fragment = new UsageRateRuleDialog();
        Bundle args = new Bundle();
        args.putBoolean("witch_rate", witchRate);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Width is 85% of the screen: a 1080 px wide display gives 918 px. Height follows the
            // content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of true applies only when the bundle lacks the key.
            showRate = getArguments().getBoolean("witch_rate", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature is removed before any content is set, as the window requires. The
        // transparent background leaves only the inflated layout's own drawing visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.AnimationFade);
        View view = inflater.inflate(R.layout.statistics_month_usage_rule_dialog, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // True shows the monthly usage-rate title with its rule text; false shows the other title
        // and content.
        if (showRate){
            ruleTv.setText(R.string.statistics_month_usage_rate);
            ruleContentTv.setText(R.string.statistics_rate_rule);
        } else {
            ruleTv.setText(R.string.statistics_usage_rate_other);
            ruleContentTv.setText(R.string.statistics_usage_rate_content);
        }
    }

    private void initViews(View view){
        confirmButton = view.findViewById(R.id.button);
        confirmButton.setOnClickListener(this);
        ruleTv = view.findViewById(R.id.rule_tv);
        ruleContentTv = view.findViewById(R.id.rule_content_tv);
        
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button){
            dismiss();
        }
    }
}
