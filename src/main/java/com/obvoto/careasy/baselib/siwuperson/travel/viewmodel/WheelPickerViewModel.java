/*
 * Lets the user pick a contact through ContactsModel and reports one name and phone number to the
 * caller. loadOptions starts the pick. onActivityResult must pass the activity result on to the
 * model, which then calls onContactPicked. A contact with one number is reported at once. A
 * contact with several numbers opens a wheel list, and the number the user chooses is reported
 * with the contact's name.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ContactsModel;

import java.util.List;

public class WheelPickerViewModel implements ContactsModel.ContactPickListener {

    private Context context;
    private ContactsModel model;
    private WheelOptionListener listener;
    private SingleItemSelectWheelView<String> wheelView;
    /**
     * Kept in a field because the select listener is created only once, and it must report the
     * name from the latest pick, not the first.
     */
    private String pickedName;

    public WheelPickerViewModel(Context context, WheelOptionListener listener) {
        this.context = context;
        this.listener = listener;
        this.model = new ContactsModel(this.context, this);
    }

    @Override
    public void onContactPicked(final String name, List<String> phones) {
        // An empty phone list goes to the else branch, where get(0) throws
        // IndexOutOfBoundsException.
        if (phones.size() > 1) {
            // The wheel and its listeners are built once and reused. Only the title, items and
            // picked name change on each pick.
            if (wheelView == null) {
                wheelView = new SingleItemSelectWheelView<>(context);
                wheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<String>() {
                    @Override
                    public String formatText(String obj) {
                        return obj;
                    }
                });

                wheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<String>() {
                    @Override
                    public void onClick(String phone) {
                        // All whitespace is removed from the number; for example, "123 456 7890"
                        // becomes "1234567890".
                        listener.onOptionSelected(pickedName, phone.replaceAll("\\s*", ""));
                    }
                });

                // Styling is set only when the wheel is first created.
                wheelView.setBottomStyle(1);
            }

            pickedName = name;
            wheelView.setTitle(name);
            wheelView.setItems(phones);
            wheelView.show();
        } else {
            listener.onOptionSelected(name, phones.get(0).replaceAll("\\s*", ""));
        }
    }

    public void loadOptions() {
        model.pickContact();
    }

    /**
     * Must be called from the hosting activity's own onActivityResult, or the model never delivers
     * the picked contact.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        model.onActivityResult(requestCode, resultCode, data);
    }

    public interface WheelOptionListener {
        void onOptionSelected(String name, String number);
    }
}
