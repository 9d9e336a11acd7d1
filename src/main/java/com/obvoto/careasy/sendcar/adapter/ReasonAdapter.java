package com.obvoto.careasy.sendcar.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import java.util.List;

/** Suggestions of the usual send-car reasons for the reason field. */
public class ReasonAdapter extends ArrayAdapter<String> {

    public ReasonAdapter(Context context, List<String> reasons) {
        super(context, android.R.layout.simple_dropdown_item_1line, reasons);
    }
}
