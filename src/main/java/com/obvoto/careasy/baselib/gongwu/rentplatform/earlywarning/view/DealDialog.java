/*
 * Shows the appeal layout reworded as a handling-opinion form and, for the GOV type, posts the
 * opinion with the record id and a person name to a warning endpoint. onCreateView looks up the
 * views by hand, and both buttons go to handleButtonClick, which either dismisses or calls
 * submitDeal. The person name comes from the arguments for JIANDU and from saved user info for
 * every other type. onResult shows the server message and, on success, notifies the host through
 * DealListener and closes the dialog; attaching throws unless the host implements DealListener.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;

public class DealDialog extends DialogFragment implements RequestTask.RequestCallback {

    /**
     * Cleared in onDetach, so onResult checks it for null before notifying.
     */
    private DealListener listener;
    TextView infoTv;
    ContainsEmojiEditText appealEdt;
    Button cancelBtn;
    Button confirmBtn;

    private String idCard;
    private String areaId;
    private String organNo;
    private String realName;
    private String id;
    private String rentType = "RENT";
    private String carNo;

    /**
     * Stores only id and type; every other key that onCreate reads is absent here, so getString
     * returns null for those fields.
     */
    public static DealDialog newInstance(String rentid, String rentType) {
        DealDialog fragment = new DealDialog();
        Bundle args = new Bundle();
        args.putString("id", rentid);
        args.putString("is_rent", rentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host lacks DealListener, so a later success has a receiver.
        if (context instanceof DealDialog.DealListener) {
            listener = (DealDialog.DealListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Sizes the window to 80% of the screen width, e.g. 720 px gives 576 px, and lets the
            // height wrap the content.
            int width = (int) (metrics.widthPixels * 0.8f);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rentType = getArguments().getString("is_rent");
            if ("JIANDU".equals(rentType)) {
                idCard = getArguments().getString("id_card");
                areaId = getArguments().getString("area_id");
                realName = getArguments().getString("real_name");
                organNo = getArguments().getString("organ_no");
            } else {
                // Outside JIANDU, the person posted with the opinion is the applicant name saved
                // in the user_info_car preferences, or an empty string when none is saved.
                realName = CommonUtils.getSharedPreferences(getContext(), "user_info_car").getString("applyUserRealName", "");
            }
            id = getArguments().getString("id");
            carNo = getArguments().getString("car_no");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.AnimationFade);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.car_easy_appeal_dialog, container, false);
        infoTv = (TextView) view.findViewById(R.id.appeal_info_tv);
        appealEdt = (ContainsEmojiEditText) view.findViewById(R.id.appeal_edt);
        cancelBtn = (Button) view.findViewById(R.id.cancle_btn);
        confirmBtn = (Button) view.findViewById(R.id.confirm_btn);

        // The layout is shared with AppealDialog, so its caption and hint are switched to the deal
        // wording here.
        infoTv.setText(R.string.warning_deal_suggestion);
        appealEdt.setHint(R.string.warning_deal_input_hint);
        // Both buttons share one handler that tells them apart by view id.
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonClick(view);
            }
        });
        view.findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonClick(view);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public void handleButtonClick(View view) {
        int id = view.getId();

        if (id == R.id.cancle_btn) {
            dismiss();
        } else if (id == R.id.confirm_btn) {
            submitDeal();
        }
    }

    private void submitDeal() {
        // Only GOV sends anything; for RENT, JIANDU or any other type, confirm does nothing and
        // the dialog stays open.
        switch (rentType) {
            case "RENT":
                break;
            case "GOV":
                submitOpinion();
                break;
            case "JIANDU":
                break;
            default:
                break;
        }
    }


    private void submitOpinion() {
        String appealContent = appealEdt.getText().toString();
        // Empty text shows the input hint and no request is made.
        if (!TextUtils.isEmpty(appealContent)) {
            RequestTask task = new RequestTask(getContext(), null);
            Map<String, String> params = new HashMap<>();
            params.put("id", id);
            params.put("person", realName);
            params.put("opinion", appealContent);
            task.setMode(0);
            task.setCallback(this);
            // The server reply comes back through this fragment's onResult.
            task.execute(CarEasyApiConstants.pointParkWarningAppealUrl, params);
        } else {
            showToast(getString(R.string.warning_deal_input_hint));
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> paramsMap) {
        try {
            // A missing key or a non-String result falls into the catch, which shows the generic
            // system error.
            String resultString = (String) result.get("result");
            // Only "success" sends true to the host and closes the dialog; any other result shows
            // the server message and keeps the form open for editing.
            if (resultString.equals("success")) {
                showToast(result.get("message").toString());
                if (listener != null) {
                    listener.onResult(true);
                }
                dismiss();
            } else {
                showToast(result.get("message").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    public void showToast(String message) {
        ToastHelper.getInstance().show(getActivity(), message);
    }


    /**
     * This class calls onResult only with true, and only after a successful submission.
     */
    public interface DealListener<T> {
        void onResult(T result);
    }
}
