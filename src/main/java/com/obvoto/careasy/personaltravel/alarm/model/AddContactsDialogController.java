/*
 * Holds the arguments for an add-contact dialog and creates the dialog lazily on the first show,
 * reusing the same instance afterwards. Activity results reach the dialog only once it exists;
 * before the first show they are dropped, and getDialog returns null.
 */
package com.obvoto.careasy.personaltravel.alarm.model;

import android.content.Context;
import android.content.Intent;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineContactsSelectedBean;
import com.obvoto.careasy.personaltravel.alarm.dialog.AddContactsDialog;

import java.util.List;

public class AddContactsDialogController {
    private AddContactsDialog dialog;
    private Context context;
    private List<OnlineContactsSelectedBean> contacts;
    private String relation;
    private String phone;
    private String contactsId;

    public AddContactsDialogController(Context context, List<OnlineContactsSelectedBean> contacts, String relation, String phone, String id) {
        this.context = context;
        this.contacts = contacts;
        this.relation = relation;
        this.phone = phone;
        this.contactsId = id;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != dialog) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void show() {
        // The stored arguments are used only when the dialog is first built; later shows reopen it
        // with its current state.
        if (null == dialog) {
            dialog = new AddContactsDialog(context, contacts, relation, phone, contactsId);
        }
        dialog.show();
    }

    public AddContactsDialog getDialog() {
        return dialog;
    }
}
