/*
 * Shows a title-less, fade-animated dialog where the user enters a contact name and phone number
 * for an external driver and sends them to the server. The hosting activity must implement
 * OnDriverAddedListener; onAttach stores it and onDetach clears it. A tap on the confirm button
 * runs addDriver, which validates both fields, adds the organisation and user ids from the
 * "user_info_car" preferences and posts the request. On a "success" result the listener is told
 * and the dialog closes; otherwise the server's message is shown.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.HashMap;
import java.util.Map;

public class AddExternalDriverDialog extends DialogFragment implements View.OnClickListener {

    private ContainsEmojiEditText contactEdit;

    private ContainsEmojiEditText phoneEdit;

    private Button cancelButton;

    private Button sureButton;

    /**
     * Hosting activity, set in onAttach and cleared in onDetach; the request callback checks it
     * for null because the reply may arrive after detach.
     */
    private OnDriverAddedListener listener;

    public static AddExternalDriverDialog newInstance() {
        return new AddExternalDriverDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that lacks OnDriverAddedListener fails at once with a
        // RuntimeException, not later when a driver is added.
        if(activity instanceof OnDriverAddedListener) {
            this.listener = (OnDriverAddedListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window size is set here, once the dialog exists, so the 80% width overrides the
        // layout's own width; on a 1080 px wide screen the dialog is 864 px wide and as tall as
        // its content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = (int) (metrics.widthPixels * 0.80f);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog receives its content view,
        // which is why these window calls sit here and not in onViewCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.AnimationFade);
        return inflater.inflate(R.layout.refueling_add_external_driver_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_sure) {
            addDriver();
        } else if (view.getId() == R.id.add_cancel) {
            dismiss();
        }
    }

    private void initViews(View parent) {
        this.contactEdit = (ContainsEmojiEditText) parent.findViewById(R.id.contact_edt);
        this.phoneEdit = (ContainsEmojiEditText) parent.findViewById(R.id.phone_edt);

        this.cancelButton = (Button) parent.findViewById(R.id.add_cancel);
        this.sureButton = (Button) parent.findViewById(R.id.add_sure);

        this.cancelButton.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Checks run in the order name present, phone present, phone format; the first failure shows
     * its toast and returns without any request.
     */
    private void addDriver() {
        String contact = this.contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            CommonUtils.showToast(getActivity(), R.string.refueling_contact_name_hint);
            return;
        }

        String phone = this.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(getActivity(), R.string.refueling_contact_phone_hint);
            return;
        }
        if (!JsonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(getActivity(), R.string.supplement_user_phone_error);
            return;
        }

        // Missing preference entries become empty strings, which are sent as they are.
        SharedPreferences sp = CommonUtils.getPreferences(getContext(), "user_info_car");
        String organId = sp.getString("organid", "");
        String userId = sp.getString("userid", "");

        Map<String, Object> params = new HashMap<>();
        params.put("organId", organId);
        params.put("userId", userId);
        params.put("driverRealName", contact);
        params.put("driverUserPhone", phone);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(getContext(), null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {

            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // A reply without a "result" entry throws a NullPointerException here, which
                    // the catch below turns into the data-exception toast.
                    String state = result.get("result").toString();
                    if (TextUtils.equals(state, "success")) {
                        // The listener is called before dismiss, and only while it is still set.
                        if (listener != null) {
                            listener.onDriverAdded();
                        }
                        dismiss();
                    } else {
                        String message = result.get("message").toString();
                        // isAdded guards the message because the dialog may have been dismissed or
                        // detached before the reply came back.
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
        task.execute(RefuelingUrls.oilOrderAddIsOutDriverUrl, params);
    }

    public interface OnDriverAddedListener {
        void onDriverAdded();
    }

}
