/*
 * Shows a dialog where the user enters a unit name, an optional contact and an optional phone,
 * then submits them to the add-customer endpoint. onCreateView removes the title and background
 * and inflates the layout, onViewCreated wires the two buttons to onClick, and onStart sets the
 * window width each time the dialog starts. On confirm, submit checks the input and posts the
 * three fields through RequestTask. A successful reply with a parsable model is broadcast as an
 * ApplyCarSelectCustomOrganFinishEvent on the default EventBus, then the host activity finishes
 * and the dialog closes. Failures show a toast or the server's message, but only while the
 * fragment is still attached.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarSelectCustomOrganFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CustomOrganBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddCustomUnitDialog extends DialogFragment implements View.OnClickListener {

    private ContainsEmojiEditText unitEdt, contactEdt, phoneEdt;
    private Button cancelButton, sureButton;

    /**
     * Takes no arguments, so nothing goes into a Bundle; every value the dialog submits comes from
     * what the user types.
     */
    public static AddCustomUnitDialog newInstance() {
        return new AddCustomUnitDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // This runs once the dialog window exists, so this size replaces the one from
            // inflation. On a display 1080 pixels wide the width becomes (int)(1080 * 0.8f) = 864
            // pixels, and the height wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added to the window, so this has to
        // come before the layout is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.AnimationFade);
        return inflater.inflate(R.layout.car_easy_add_custom_unit_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than these two buttons matches neither branch and does
        // nothing.
        if (v.getId() == R.id.add_sure) {
            submit();
        } else if (v.getId() == R.id.add_cancel) {
            dismiss();
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(View view) {
        unitEdt = (ContainsEmojiEditText) view.findViewById(R.id.unit_edt);
        contactEdt = (ContainsEmojiEditText) view.findViewById(R.id.contact_edt);
        phoneEdt = (ContainsEmojiEditText) view.findViewById(R.id.phone_edt);
        cancelButton = (Button) view.findViewById(R.id.add_cancel);
        sureButton = (Button) view.findViewById(R.id.add_sure);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * 提交信息
     */
    private void submit() {
        // The text is trimmed first, so a name made only of spaces counts as empty and stops the
        // submit with a toast.
        String unitName = unitEdt.getText().toString().trim();
        if (TextUtils.isEmpty(unitName)) {
            CommonUtils.showToast(getActivity(), R.string.add_unit_name_without_hint);
            return;
        }
        String phoneString = phoneEdt.getText().toString().trim();
        // The phone is optional: empty text passes, but non-empty text must pass
        // JsonUtils.isValidPhone, or the submit stops here.
        if (!TextUtils.isEmpty(phoneString)&&!JsonUtils.isValidPhone(phoneString)){
            CommonUtils.showToast(getActivity(), R.string.supplement_user_phone_error);
            return;
        }
        // The contact name is not checked at all; an empty string is sent as it is.
        String contactName = contactEdt.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("customerName", unitName);
        params.put("realName", contactName);
        params.put("phone", phoneString);
        RequestTask addTask = new RequestTask(getContext(), null);
        addTask.setRequestType(0);
        addTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                // A missing "result", "model" or "message" key makes toString throw, and the catch
                // turns that into the data-exception toast when the fragment is still attached.
                try {
                    String result_str = map.get("result").toString();
                    // Only the exact string "success" counts as success; any other value goes to
                    // the else branch and shows the server's message.
                    if ("success".equals(result_str)) {
                        CustomOrganBean model = JsonUtils.fromJson(map.get("model").toString(), CustomOrganBean.class);
                        if (null != model) {
                            ApplyCarSelectCustomOrganFinishEvent event = new ApplyCarSelectCustomOrganFinishEvent();
                            event.setCustomerId(model.getCustomerId());
                            event.setCustomerName(model.getCustomerName());
                            event.setCustomerOrganId(model.getCustomerOrganId());
                            // Subscribers receive the new customer's id, name and organ id. After
                            // that the host activity is finished and the dialog is dismissed, and
                            // the return skips the rest of the callback.
                            EventBus.getDefault().post(event);
                            getActivity().finish();
                            dismiss();
                            return;
                        } else if (isAdded()) {
                            CommonUtils.showToast(getContext(), R.string.data_exception);
                        }
                    } else {
                        String message = map.get("message").toString();
                        if (isAdded()) {
                            CommonUtils.showMessage(getContext(), message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        CommonUtils.showToast(getContext(), R.string.data_exception);
                    }
                }
            }
        });
        // Sends the three fields to the add-customer URL; the callback set above handles the
        // reply.
        addTask.execute(CarEasyApiConstants.addCustomerUrl, params);
    }
}
