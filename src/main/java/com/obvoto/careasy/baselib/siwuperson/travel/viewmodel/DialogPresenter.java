/*
 * Shows a PayFeeDialog built from a message and forwards activity results to it. The dialog is
 * created and initialised on the first show and reused afterwards, so results that arrive before
 * that first show are dropped.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.obvoto.careasy.baselib.siwuperson.travel.dialog.PayFeeDialog;

/**
 * 对话框Presenter
 */

public class DialogPresenter {
    private Context context;
    private String message;
    private PayFeeDialog dialog;
    
    public DialogPresenter(Context context, String message) {
        this.context = context;
        this.message = message;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != dialog) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    public void show() {
        if (dialog == null) {
            dialog = new PayFeeDialog(context, message);
            // initDialog runs only together with creation, so later calls show the same set-up
            // instance again.
            dialog.initDialog();
        }
        dialog.show();
    }
}
