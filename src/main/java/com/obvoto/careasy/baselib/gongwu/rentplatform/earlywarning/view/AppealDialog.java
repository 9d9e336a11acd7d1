/*
 * Shows a title-less, fade-animated dialog where the user types appeal text and posts it to one of
 * three server endpoints, chosen by the rent type in the fragment arguments. A factory method puts
 * the ids into the argument bundle, and onCreate copies them into fields. ButterKnife.bind fills
 * the view fields and sends both button clicks to onViewClicked. Confirm goes through submitAppeal
 * to one submit method, which posts the form with this fragment as the callback. onResult then
 * shows the server message and, on success, tells the host activity through AppealListener and
 * closes the dialog; attaching fails if the host does not implement that interface.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

public class AppealDialog extends DialogFragment implements RequestTask.RequestCallback{

    /**
     * Set in onAttach and cleared in onDetach, so onResult checks it for null before notifying.
     */
    private AppealListener listener;
    @BindView(R.id.rl_zhiwu)
    TextView mAppealInfoTv;
    @BindView(R.id.tv_zhiwu)
    ContainsEmojiEditText mAppealEdt;
    @BindView(R.id.divide3)
    Button mCancleBtn;
    @BindView(R.id.btn_addtocompany)
    Button mConfirmBtn;

    /**
     * Filled by onCreate; idCard, areaId, organNo and realName are read only for the JIANDU type
     * and stay null for the others.
     */
    private String idCard;
    private String areaId;
    private String organNo;
    private String realName;
    private String id;
    /**
     * Whenever arguments exist, onCreate replaces this default with the stored type, or with null
     * if the key was never put.
     */
    private String rentType = "RENT";
    private String carNo;
    private Unbinder unbinder;

    /**
     * Factory carrying every value that submitSupervisionAppeal posts; the keys written here must
     * match the ones onCreate reads.
     */
    public static AppealDialog newInstance(String id_card, String area_id, String real_name, String rentid, String carno, String organ_no, String rentType) {
        AppealDialog fragment = new AppealDialog();
        Bundle args = new Bundle();
        args.putString("id_card", id_card);
        args.putString("area_id", area_id);
        args.putString("real_name", real_name);
        args.putString("id", rentid);
        args.putString("car_no", carno);
        args.putString("organ_no", organ_no);
        args.putString("is_rent", rentType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shorter factory for the RENT and GOV paths, which post only id, plate and content; the
     * identity fields stay null.
     */
    public static AppealDialog newInstance(String rentid, String carno, String rentType) {
        AppealDialog fragment = new AppealDialog();
        Bundle args = new Bundle();
        args.putString("id", rentid);
        args.putString("car_no", carno);
        args.putString("is_rent", rentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host lacks AppealListener, so a later success has a receiver.
        if (context instanceof AppealListener) {
            listener = (AppealListener) context;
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

            // Sizes the window to 80% of the screen width, e.g. 1080 px gives 864 px, and lets the
            // height follow the content.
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
            }
            id = getArguments().getString("id");
            carNo = getArguments().getString("car_no");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title has to be removed before the dialog's content view is set, which
        // DialogFragment does after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.AnimationFade);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.car_easy_appeal_dialog, container, false);
        // The binding is kept so onDestroyView can drop the view references and click listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs once per created view; unbinding the same binding twice throws.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Both bound buttons end up here, and the view id picks between dismiss and submit.
     */
    @OnClick({2131755909, 2131755910})
    public void onViewClicked(View view) {
        int id = view.getId();

        if (id == R.id.cancle_btn) {
            dismiss();
        } else if (id == R.id.confirm_btn) {
            submitAppeal();
        }
    }

    private void submitAppeal() {
        // The type picks the endpoint: RENT and GOV post id, carNo and content to different URLs,
        // while JIANDU also adds the identity fields; any other value does nothing.
        switch (rentType) {
            case "RENT":
                submitRentAppeal();
                break;
            case "GOV":
                submitGovAppeal();
                break;
            case "JIANDU":
                submitSupervisionAppeal();
                break;
            default:
                break;
        }
    }

    /**
     * 提交监督的申诉接口
     */
    private void submitSupervisionAppeal() {
        // Like the other two submit paths, empty content shows a hint instead of being sent.
        String appealContent = mAppealEdt.getText().toString();
        if (TextUtils.isEmpty(appealContent)) {
            showToast(getString(R.string.warning_appeal_input_hint));
            return;
        }
        RequestTask task = new RequestTask(getContext(), null);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("areaId", areaId);
        params.put("organNo", organNo);
        params.put("appealIdCard", idCard);
        params.put("appealRealName", realName);
        params.put("carNo", carNo);
        params.put("content", appealContent);
        // The task reports back through this fragment's onResult.
        task.setMode(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.superviseAppealNoTaskUrl, params);
    }

    private void submitRentAppeal() {
        String appealContent = mAppealEdt.getText().toString();
        if (!TextUtils.isEmpty(appealContent)) {
            RequestTask task = new RequestTask(getContext(), null);
            Map<String, String> params = new HashMap<>();
            params.put("id", id);
            params.put("carNo", carNo);
            params.put("content", appealContent);
            task.setMode(0);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.mobileWarnNoTaskAppealUrl, params);
        } else {
            showToast(getString(R.string.warning_appeal_input_hint));
        }
    }

    /**
     * Same form as submitRentAppeal; only the target URL differs.
     */
    private void submitGovAppeal() {
        String appealContent = mAppealEdt.getText().toString();
        if (!TextUtils.isEmpty(appealContent)) {
            RequestTask task = new RequestTask(getContext(), null);
            Map<String, String> params = new HashMap<>();
            params.put("id", id);
            params.put("carNo", carNo);
            params.put("content", appealContent);
            task.setMode(0);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.warningInfoNoTaskAppealUrl, params);
        } else {
            showToast(getString(R.string.warning_appeal_input_hint));
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> paramsMap) {
        // A missing key or a non-String result lands in the catch, which shows the generic system
        // error instead.
        try {
            String resultString = (String) result.get("result");
            // Only the literal "success" shows the message, sends true to the host and closes the
            // dialog; any other value shows the message and keeps the dialog open for another try.
            if (resultString.equals("success")) {
                showToast(result.get("message").toString());
                if (listener != null) {
                    listener.onAppealResult(true);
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
     * This class passes only true, and only after a successful submission.
     */
    public interface AppealListener<T> {
        void onAppealResult(T result);
    }

}
