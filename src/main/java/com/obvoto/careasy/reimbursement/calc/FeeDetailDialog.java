package com.obvoto.careasy.reimbursement.calc;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import com.obvoto.careasy.reimbursement.adapter.FeeDetailAdapter;
import com.obvoto.careasy.reimbursement.bean.ReimbursementDialogFeeDetailBean;

import java.util.List;

/** The fee details of one fee item of a reimbursement, by car, in a dialog titled with the item. */
public class FeeDetailDialog {

    public void show(Context context, String name, List<ReimbursementDialogFeeDetailBean> details) {
        ListView listView = new ListView(context);
        listView.setAdapter(new FeeDetailAdapter(context, details, name));
        new AlertDialog.Builder(context).setTitle(name).setView(listView)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
