/*
 * Shows the take-rate title and rule text with one confirm button; being a framework
 * DialogFragment, it needs the framework fragment manager rather than the support one.
 */
package com.obvoto.careasy.drivertask.tongqin.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.obvoto.careasy.drivertask.R;

/**
 * Explains how the take rate of a finished commute task is counted.
 */
public class TakeRateRuleDialog extends DialogFragment {

    public static TakeRateRuleDialog newInstance() {
        return new TakeRateRuleDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Confirm has no listener, so tapping it just dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.drivertask_take_rate)
                .setMessage(R.string.drivertask_take_rate_rule)
                .setPositiveButton(R.string.confirm, null)
                .create();
    }
}
