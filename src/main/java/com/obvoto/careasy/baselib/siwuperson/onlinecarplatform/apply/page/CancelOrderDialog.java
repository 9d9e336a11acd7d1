/*
 * Asks the user to confirm cancelling one order and, on confirm, runs an OrderCancelPresenter for
 * the stored order id with this object as its callback. On success the dialog is dismissed, the
 * message is shown as a toast and then forwarded to the callback given to open. On failure only
 * the toast appears and the dialog stays up. open must run before show, because open is what
 * builds the dialog.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.OrderCancelModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.OrderCancelPresenter;

public class CancelOrderDialog implements View.OnClickListener, OrderCancelModel.OrderCancelCallback {

    private Dialog dialog;
    private Context context;
    private String orderId;
    private OrderCancelModel.OrderCancelCallback callback;

    public CancelOrderDialog(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    /**
     * The callback is kept for onCancelSucceeded; calling show before this would hit a null
     * dialog.
     */
    public void open(OrderCancelModel.OrderCancelCallback callback) {
        this.callback = callback;
        View view = View.inflate(context, R.layout.car_easy_online_cancel_dialog, null);
        bindViews(view);

        dialog = CommonUtils.createDialog(context, view, 1.0F, 0.0F);
    }

    public void show() {
        dialog.show();
    }

    private void bindViews(View root) {
        TextView cancel = (TextView) root.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        TextView ok = (TextView) root.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        // The view with this id only displays a fixed confirmation question here.
        TextView hint = (TextView) root.findViewById(R.id.input_reason_et);
        hint.setText(context.getString(R.string.person_travel_order_cancel_travel_sure));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismissDialog();
        } else if (id == R.id.ok) {
            submitCancel();
        }
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    private void submitCancel() {
        // Results come back to onCancelSucceeded and onCancelFailed below, not straight to the
        // caller.
        OrderCancelPresenter cancelModel = new OrderCancelPresenter(context, orderId, this);
        cancelModel.cancel();
    }

    @Override
    public void onCancelSucceeded(String s) {
        dialog.dismiss();
        CommonUtils.showToast(context, s);
        // Forwarded only after the dialog is dismissed and the toast is shown.
        callback.onCancelSucceeded(s);
    }

    @Override
    public void onCancelFailed(String s) {
        CommonUtils.showToast(context, s);
    }
}
