/*
 * Shows a read-only summary of a car registration order in a dialog and, on confirm, posts it to
 * the server. The order arrives as a JSON string under the "data" argument and is parsed once in
 * onCreate. bindData copies it into the views after onCreateView has bound them through
 * ButterKnife. Confirm disables itself and calls submitRegistration, which flattens the same bean
 * into string parameters and runs a RequestTask whose callback either finishes the host activity
 * on "success" or re-enables confirm. Cancel only dismisses, and onStart sizes the window to a
 * share of the screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRegistrationDataBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

public class CarRegistrationConfirmDialog extends DialogFragment {

    /**
     * Every view field below is assigned when ButterKnife.bind runs in onCreateView and set back
     * to null by unbind in onDestroyView, so code that can run outside that window, such as the
     * request callback, must check them for null.
     */
    @BindView(R.id.bus_line_tv)
    TextView mCustomFromTv;
    @BindView(R.id.bus_ticket_tv)
    TextView mCustomerUnitTv;
    @BindView(R.id.bg_image)
    TextView mPersonTv;
    @BindView(R.id.ed_card_no)
    TextView mPhoneTv;
    @BindView(R.id.refresh_layout)
    TextView mDeptTv;
    @BindView(R.id.empty_tv)
    TextView mNumTv;
    @BindView(R.id.tv_empty1)
    TextView mStartDateTv;
    @BindView(R.id.et_up_plcae)
    TextView mStopDateTv;
    @BindView(R.id.to_do_btn)
    TextView mUpLocationTv;
    @BindView(R.id.net_exp_layout)
    TextView mDownLocationTv;
    @BindView(R.id.net_exp_btn)
    TextView mTripTv;
    @BindView(R.id.alert_card)
    TextView mCarTypeTv;
    /**
     * Shows the bean's note value, not its cause; mCarReasonGp hides it when the note is empty.
     */
    @BindView(R.id.marquee_view)
    TextView mCarReasonTv;
    @BindView(R.id.change_rl)
    Group mCarReasonGp;
    /**
     * Shows the bean's cause value; mCarCauseGp hides it when the cause is empty.
     */
    @BindView(R.id.close_image)
    TextView mCarCauseTv;
    @BindView(com.hyphenate.easeui.R.id.search_tv)
    Group mCarCauseGp;
    @BindView(R.id.no_bus_float_moving_add_btn)
    TextView mServiceStationTv;
    @BindView(R.id.tv_search)
    TextView mCarsTv;
    @BindView(R.id.button)
    TextView mDriverTv;
    @BindView(R.id.ll_not_search)
    TextView mFeeTv;
    @BindView(R.id.ll_bus_line)
    TextView mRemarkTv;
    @BindView(R.id.tv_route)
    Group mCarRemarkGp;
    @BindView(R.id.divide3)
    Button mCancleBtn;
    @BindView(R.id.btn_addtocompany)
    Button mConfirmBtn;
    @BindView(R.id.tab_bus_gp)
    NestedScrollView mScrollView;


    /**
     * Saved in onAttach and passed to RequestTask when confirm is tapped.
     */
    private Context context;
    /**
     * Parsed once in onCreate and read by both bindData and submitRegistration. bindData skips
     * everything when it is null, but submitRegistration dereferences it directly, so it must be
     * set before confirm is tapped.
     */
    private CarRegistrationDataBean registrationData;
    private Unbinder unbinder;

    /**
     * param1 must be a CarRegistrationDataBean serialized as JSON; it is stored under the "data"
     * key, which onCreate reads back, and as a fragment argument it is restored with the fragment
     * after recreation.
     */
    public static CarRegistrationConfirmDialog newInstance(String param1) {
        CarRegistrationConfirmDialog fragment = new CarRegistrationConfirmDialog();
        Bundle args = new Bundle();
        args.putString("data", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is sized here because the dialog exists by onStart; getDialog is null when
        // the fragment is shown without one.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For a 1080 x 1920 display, width = 1080 * 0.8 = 864 and height = 1920 * 0.75 = 1440;
            // the int casts truncate any fraction.
            int width = (int) (dm.widthPixels * 0.8f);
            int height = (int) (dm.heightPixels * 0.75f);
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String jsonsource = getArguments().getString("data");
            // If "data" is absent the string is null and Gson returns null, leaving
            // registrationData null and the views blank.
            registrationData = JsonUtils.getGson().fromJson(jsonsource, CarRegistrationDataBean.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog receives its content view, which
        // DialogFragment sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background set the
        // dialog's look.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.AnimationFade);
        View v = inflater.inflate(R.layout.car_easy_car_registration_confirm_dialog, container, false);
        // Binding fills every @BindView field and wires both buttons; the returned Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
        // Fills the text first, then scrolls the summary back to its top.
        mScrollView.smoothScrollTo(0,0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws once bindings are cleared, so the field is nulled after the first call and
        // checked here.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The person row depends on the unit mode: a new-version unit shows only the use-car person
     * string, an old-version unit with a FindUnitUserBean shows its name, department and phone,
     * and an old-version unit without one falls back to the person string, leaving department and
     * phone empty.
     */
    private void bindData(){
        if (registrationData != null){
            mCustomFromTv.setText(registrationData.getCustomFrom());
            // The selected unit, service point, car, driver and billing beans are dereferenced
            // here and below without checks, so each must be present in the JSON.
            mCustomerUnitTv.setText(registrationData.getSelectedUserUnit().getFromOrganName());
            if (!registrationData.isOldVersionUnit()) {
                mPersonTv.setText(registrationData.getUseCarPersonStr());
            } else {
                if (registrationData.getFindUnitUserBean() != null) {
                    mPersonTv.setText(registrationData.getFindUnitUserBean().getRealname());
                    mDeptTv.setText(registrationData.getFindUnitUserBean().getDeptname());
                    mPhoneTv.setText(registrationData.getFindUnitUserBean().getPhone());
                } else {
                    mPersonTv.setText(registrationData.getUseCarPersonStr());
                }
            }
            mNumTv.setText(registrationData.getNum());
            // Dates use the show-time values, while submitRegistration sends the separate
            // startTime and endTime values.
            mStartDateTv.setText(registrationData.getStartShowTime());
            mStopDateTv.setText(registrationData.getEndShowTime());
            mUpLocationTv.setText(registrationData.getUpAddress());
            mDownLocationTv.setText(registrationData.getDownAddress());
            // Only an exact "YES" picks R.string.wangfang; any other value, null included, shows
            // R.string.dancheng. setText(int) resolves the string resource.
            mTripTv.setText("YES".equals(registrationData.getComeBack()) ? R.string.wangfang : R.string.dancheng);
            mCarTypeTv.setText(registrationData.getTypeName());

            // Cause, note and remark are optional: TextUtils.isEmpty treats null and "" alike, and
            // hiding the Group removes the label together with the value.
            if (TextUtils.isEmpty(registrationData.getCause())){
                mCarCauseGp.setVisibility(View.GONE);
            } else {
                mCarCauseGp.setVisibility(View.VISIBLE);
                mCarCauseTv.setText(registrationData.getCause());
            }
            if (TextUtils.isEmpty(registrationData.getNote())){
                mCarReasonGp.setVisibility(View.GONE);
            } else {
                mCarReasonGp.setVisibility(View.VISIBLE);
                mCarReasonTv.setText(registrationData.getNote());
            }

            mServiceStationTv.setText(registrationData.getSelectedServicePoint().getBranchName());
            mCarsTv.setText(registrationData.getSelectCarBean().getCarNo());
            mDriverTv.setText(registrationData.getSelectDriverBean().getDriverName());
            mFeeTv.setText(registrationData.getSelectedBillingBean().getBillingName());

            if (TextUtils.isEmpty(registrationData.getRemark())){
                mCarRemarkGp.setVisibility(View.GONE);
            } else {
                mCarRemarkGp.setVisibility(View.VISIBLE);
                mRemarkTv.setText(registrationData.getRemark());
            }
        }

    }

    /**
     * Builds one flat string map from the bean and posts it. User fields come in two shapes: the
     * apply* fields plus orderUserListJson, sent for a new-version unit or an old-version unit
     * without a FindUnitUserBean; or user* fields from FindUnitUserBean for an old-version unit
     * that has one, with userId taken from its id card value.
     */
    private void submitRegistration(){
        Map<String, String> confirmParams = new HashMap<String, String>();

        confirmParams.put("fromOrganName", registrationData.getSelectedUserUnit().getFromOrganName());
        confirmParams.put("fromOrganId", registrationData.getSelectedUserUnit().getFromOrganId());

        if (!registrationData.isOldVersionUnit()) {
            // The user list is serialized to a JSON string because every parameter value is a
            // String.
            confirmParams.put("orderUserListJson", JsonUtils.getGson().toJson(registrationData.getOrderUserListJson()));
            confirmParams.put("applyUserId", registrationData.getApplyUserId());
            confirmParams.put("applyUserRealName", registrationData.getApplyUserRealName());
            confirmParams.put("applyUserPhone", registrationData.getApplyUserPhone());
            confirmParams.put("applyDeptId", registrationData.getApplyDeptId());
            confirmParams.put("applyDeptName", registrationData.getApplyDeptName());
            confirmParams.put("applyUserDuty", registrationData.getApplyUserDuty());
        } else {
            if (registrationData.getFindUnitUserBean() != null) {
                confirmParams.put("userId", registrationData.getFindUnitUserBean().getIdcard());
                confirmParams.put("userRealName", registrationData.getFindUnitUserBean().getRealname());
                confirmParams.put("userPhone", registrationData.getFindUnitUserBean().getPhone());
                confirmParams.put("userDeptId", registrationData.getFindUnitUserBean().getDept_id());
                confirmParams.put("userDeptName", registrationData.getFindUnitUserBean().getDeptname());
            } else {
                confirmParams.put("orderUserListJson", JsonUtils.getGson().toJson(registrationData.getOrderUserListJson()));
                confirmParams.put("applyUserId", registrationData.getApplyUserId());
                confirmParams.put("applyUserRealName", registrationData.getApplyUserRealName());
                confirmParams.put("applyUserPhone", registrationData.getApplyUserPhone());
                confirmParams.put("applyDeptId", registrationData.getApplyDeptId());
                confirmParams.put("applyDeptName", registrationData.getApplyDeptName());
                confirmParams.put("applyUserDuty", registrationData.getApplyUserDuty());
            }
        }
        // The remaining fields are sent in every mode; reason carries the bean's cause value.
        confirmParams.put("num", registrationData.getNum());
        confirmParams.put("startTime", registrationData.getStartTime());
        confirmParams.put("endTime", registrationData.getEndTime());
        confirmParams.put("reason", registrationData.getCause());
        confirmParams.put("note", registrationData.getNote());
        confirmParams.put("customerType", registrationData.getCustomerType());
        confirmParams.put("comeBack", registrationData.getComeBack());
        confirmParams.put("type", registrationData.getType());
        confirmParams.put("upAddress", registrationData.getUpAddress());
        confirmParams.put("downAddress", registrationData.getDownAddress());
        confirmParams.put("remark", registrationData.getRemark());
        confirmParams.put("branchIdStr", registrationData.getSelectedServicePoint().getBranchId());
        confirmParams.put("branchNameStr", registrationData.getSelectedServicePoint().getBranchName());
        confirmParams.put("carTypeNameStr", registrationData.getSelectCarBean().getCarTypeName());
        confirmParams.put("carIdStr", registrationData.getSelectCarBean().getCarId());
        confirmParams.put("carNoStr", registrationData.getSelectCarBean().getCarNo());
        confirmParams.put("carTypeIdStr", registrationData.getSelectCarBean().getCarTypeId());
        confirmParams.put("driverIdStr", registrationData.getSelectDriverBean().getDriverId());
        confirmParams.put("driverNameStr", registrationData.getSelectDriverBean().getDriverName());
        confirmParams.put("driverPhoneStr", registrationData.getSelectDriverBean().getDriverPhone());
        confirmParams.put("billingIdStr", registrationData.getSelectedBillingBean().getBillingId());
        confirmParams.put("billingNameStr", registrationData.getSelectedBillingBean().getBillingName());
        confirmParams.put("billPriceTypeStr", registrationData.getSelectedBillingBean().getBillPriceType());
        // Always sent as the fixed value "0".
        confirmParams.put("currentWatchStr", "0");


        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map2) {
                try {
                    // A missing result or message key makes toString throw, which lands in the
                    // catch below.
                    String result = map.get("result").toString();
                    String message = map.get("message").toString();
                    showMessage(message);
                    // Only an exact "success" closes the host activity. Any other result leaves
                    // the dialog open, with the server message shown and confirm enabled again.
                    if ("success".equals(result)){
                        getActivity().finish();
                    } else if (mConfirmBtn != null) {
                        mConfirmBtn.setEnabled(true);
                    }
                } catch (Exception e) {
                    // Any failure while reading the response shows a generic data error and
                    // re-enables confirm, so the user can retry.
                    showMessage(getString(R.string.data_exception));
                    if (mConfirmBtn != null) {
                        mConfirmBtn.setEnabled(true);
                    }
                }
            }
        });
        // The outcome of the request arrives only through the callback set above.
        requestTask.execute(CarEasyApiConstants.doAddCheckInOrderUrl, confirmParams);

    }

    /**
     * Shows the text as a toast against the host activity.
     */
    public void showMessage(String message) {
        ToastHelper.getInstance().show(getActivity(), message);
    }

    /**
     * Dispatches by view id; cancel dismisses without sending anything.
     */
    @OnClick({2131755909, 2131755910})
    public void onViewClicked(View view) {
        int id = view.getId();
        if(id == R.id.cancle_btn){
            dismiss();
        } else if(id == R.id.confirm_btn){
            // Kept off until the answer comes, so a second tap does not post the order again.
            mConfirmBtn.setEnabled(false);
            submitRegistration();
        }
    }
}
