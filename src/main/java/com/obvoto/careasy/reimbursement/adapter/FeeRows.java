/*
 * Builds the shared two-column row for RentReimbursementFeeAdapter and ShowFeeAdapter. Child 0
 * holds the name and child 1 the right-aligned amount, and each column takes half of the width.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A fee row: the fee's name on the left, its amount (and receipts) on the right. */
final class FeeRows {
    /**
     * No instances are made; the only way in is the static newRow.
     */
    private FeeRows() {
    }

    static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        // The sides get 10dp of padding and the top and bottom half of that. Example: at density 3
        // this is 30 and 15 pixels.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView name = new TextView(context);
        name.setTextColor(Color.DKGRAY);
        // Zero width with equal weights splits the row evenly between the name and the amount.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView amount = new TextView(context);
        amount.setTextColor(Color.DKGRAY);
        amount.setGravity(Gravity.END);
        row.addView(amount, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}
