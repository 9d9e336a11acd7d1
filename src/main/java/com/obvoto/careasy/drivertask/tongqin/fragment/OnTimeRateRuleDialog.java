/*
 * Shows a fixed title and rule text with one confirm button; as a framework DialogFragment, it is
 * shown through the framework fragment manager, not the support one.
 */
package com.obvoto.careasy.drivertask.tongqin.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.obvoto.careasy.drivertask.R;

/**
 * Explains how the on-time rate of a finished commute task is counted.
 */
public class OnTimeRateRuleDialog extends DialogFragment {

    public static OnTimeRateRuleDialog newInstance() {
        return new OnTimeRateRuleDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener means confirm only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.drivertask_on_time_rate)
                .setMessage(R.string.drivertask_on_time_rate_rule)
                .setPositiveButton(R.string.confirm, null)
                .create();
    }
}
