/*
 * Shows the ticket refund rules as a one-button dialog. getInstance returns a new fragment with no
 * arguments.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.obvoto.careasy.scheduledbus.R;

/**
 * The refund rules of bus tickets.
 */
public class RefundRuleDialog extends DialogFragment {

    public static RefundRuleDialog getInstance() {
        return new RefundRuleDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Title and message come from string resources. The OK button has a null listener, so
        // pressing it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.scheduledbus_refund_rule_title)
                .setMessage(R.string.scheduledbus_refund_rule)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
