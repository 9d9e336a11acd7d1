/*
 * Confirmation dialog for cancelling an order, wrapping a plain Dialog built by CommonUtils. show
 * stores the caller's listener and builds the dialog without showing it, so display must follow to
 * put it on screen. Pressing ok starts an AddressViewModel for the order, with this object as its
 * cancel listener. On success the dialog closes, the message is shown and forwarded to the caller.
 * On failure only the message is shown and the dialog stays open.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.model.OrderCancelModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.AddressViewModel;

public class TravelCancelDialog implements View.OnClickListener, OrderCancelModel.OrderCancelListener {
    private Context context;
    private Dialog dialog;
    private String orderId;
    private OrderCancelModel.OrderCancelListener callback;
    public TravelCancelDialog(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    public void show(OrderCancelModel.OrderCancelListener callback) {
        this.callback = callback;
        View itemView = View.inflate(context, R.layout.car_easy_personal_travel_cancel_dialog, null);
        bindButtons(itemView);
        // The dialog only exists after this line, so display, the cancel button and the result
        // callbacks all need show to have run first.
        dialog = CommonUtils.createDialog(context, itemView, 1.0f, 0.0f);
    }

    public void display() {
        dialog.show();
    }

    private void bindButtons(View view) {
        TextView textView;
        textView = (TextView) view.findViewById(R.id.cancel);
        textView.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.ok);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismissDialog();
        } else if(id == R.id.ok) {
            submitCancel();
        }
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    private void submitCancel() {
        AddressViewModel addressViewModel = new AddressViewModel(context, orderId, this);
        // The result comes back through onCancelSuccess or onCancelFailed on this object, not
        // directly to the caller's callback.
        addressViewModel.loadAddress();
    }

    @Override
    public void onCancelSuccess(String message) {
        dialog.dismiss();
        CommonUtils.showMessage(context, message);
        // callback is set in show; it receives the message only after the dialog has closed and
        // the message has been shown.
        callback.onCancelSuccess(message);
    }

    @Override
    public void onCancelFailed(String msg) {
       // The dialog is left open here, so the user can try again or press cancel.
       CommonUtils.showMessage(context, msg);
    }
}
