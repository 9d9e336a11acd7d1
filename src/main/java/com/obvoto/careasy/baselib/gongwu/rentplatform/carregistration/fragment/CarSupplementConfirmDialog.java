/*
 * Shows a confirmation dialog for a supplementary car order. The order arrives as a JSON string
 * argument and is parsed into CarSupplementDataBean in onCreate. Once the layout is inflated,
 * populateViews copies the bean's fields, lists and attachments into the bound views. Pressing
 * confirm runs submit, which flattens the bean into string parameters, re-serializing its nested
 * lists as JSON, and posts them through RequestTask to submitUrl. The reply reaches onResult,
 * which toasts the server message and, on success, notifies the host context through
 * OnResultListener and closes the dialog.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.AddressListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.ConfirmTripListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.ImageItemAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarSupplementDataBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

public class CarSupplementConfirmDialog extends DialogFragment implements RequestTask.RequestCallback {
    /**
     * The view fields below are filled by the binding in onCreateView and set back to null by
     * unbind in onDestroyView, so they may only be touched between onViewCreated and
     * onDestroyView.
     */
    @BindView(R.id.bus_line_tv)
    TextView mCustomFromTv;
    @BindView(R.id.bus_ticket_tv)
    TextView mCustomerUnitTv;
    @BindView(R.id.bg_image)
    TextView mPersonTv;
    @BindView(R.id.empty_tv)
    TextView mNumTv;
    @BindView(R.id.bus_station_loc_tv)
    RecyclerView mAddressRecycler;
    @BindView(R.id.net_exp_btn)
    TextView mTripTv;
    @BindView(R.id.alert_card)
    TextView mCarTypeTv;
    @BindView(R.id.poi_status)
    TextView mCarRangeTv;
    @BindView(R.id.marquee_view)
    TextView mCarReasonTv;
    @BindView(R.id.change_rl)
    Group mCarReasonGp;
    @BindView(R.id.added_bus_float_moving_add_btn)
    TextView mCarRemark;
    @BindView(R.id.single_day_text_view)
    TextView mCarRemarkTv;
    @BindView(R.id.ll_warn)
    RecyclerView mPicGridView;
    @BindView(R.id.iv_cancle_call)
    RecyclerView mRouteRecycler;
    @BindView(R.id.divide3)
    Button mCancleBtn;
    @BindView(R.id.btn_addtocompany)
    Button mConfirmBtn;
    @BindView(R.id.tab_bus_gp)
    NestedScrollView mScrollView;
    @BindView(R.id.buy_ticket_layout)
    TextView mScopeRangeTv;
    @BindView(R.id.five)
    Group mLlEnsurescope;

    /**
     * Stores the order JSON under the "data" key, which onCreate reads back. Passing it as an
     * argument lets the platform rebuild the fragment through the empty constructor with the same
     * data.
     */
    public static CarSupplementConfirmDialog newInstance(String data) {

        CarSupplementConfirmDialog fragment = new CarSupplementConfirmDialog();
        Bundle args = new Bundle();
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Host context, set in onAttach and used to build the adapters and to convert dp to pixels.
     */
    private Context context;
    private ConfirmTripListAdapter tripAdapter;
    private CarSupplementDataBean supplementData;
    private AddressListAdapter addressAdapter;
    private ImageItemAdapter imageAdapter;
    /**
     * Host callback, set in onAttach and cleared in onDetach.
     */
    private OnResultListener listener;
    /**
     * Raw JSON from the "data" argument, kept alongside its parsed form, supplementData.
     */
    private String dataJson;
    private Unbinder unbinder;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement OnResultListener fails at attach time with a
        // RuntimeException, not later when a result is delivered.
        if (context instanceof OnResultListener) {
            this.listener = (OnResultListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when the fragment is not shown as a dialog, and the resize is
        // then skipped.
        Dialog d = getDialog();
        if (d != null){
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sizes the window to 80% of the screen width and 75% of its height, truncated to
            // whole pixels; for example, a 1080 x 1920 display gives 864 x 1440.
            int width = (int) (dm.widthPixels * 0.8f);
            int height = (int) (dm.heightPixels * 0.75f);
            d.getWindow().setLayout(width, height);
        }
    }

    public CarSupplementConfirmDialog() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments supplementData stays null; a missing "data" string also makes Gson
        // return null. In both cases populateViews leaves the layout untouched.
        if (getArguments() != null) {
            dataJson = getArguments().getString("data");
            supplementData = JsonUtils.getGson().fromJson(dataJson, CarSupplementDataBean.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, and that happens
        // after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.AnimationFade);

        View view = inflater.inflate(R.layout.car_easy_car_supplement_confirm_dialog, container, false);
        // Binding fills the view fields and click handling; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateViews();
        // Runs after populateViews, so the scroll position starts at the top once the content is
        // in place.
        mScrollView.smoothScrollTo(0,0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void populateViews() {
        // With no parsed data every view keeps its layout defaults.
        if(supplementData != null) {
            mCustomFromTv.setText(supplementData.getCustomFrom());
            mCustomerUnitTv.setText(supplementData.getFromOrganName());
            mPersonTv.setText(supplementData.getUseCarPersonStr());
            mNumTv.setText(supplementData.getNum());
            // Only the exact string "YES" picks R.string.wangfang; any other value, including
            // null, shows R.string.dancheng.
            mTripTv.setText("YES".equals(supplementData.getComeBack()) ? R.string.wangfang : R.string.dancheng);
            mCarTypeTv.setText(supplementData.getTypeName());
            mCarRangeTv.setText(supplementData.getScopeName());
            // The scope row appears only when the order needs an ensure scope, and isEnsureScope
            // then picks between the scope_protection_nei and scope_protection_wai texts. submit
            // applies the same test when it adds ensureScope.
            if(supplementData.isApplyServiceOrRentNeedEnsureScope()){
                mLlEnsurescope.setVisibility(View.VISIBLE);
                if(supplementData.isEnsureScope()){
                    mScopeRangeTv.setText(getString(R.string.scope_protection_nei));
                }else {
                    mScopeRangeTv.setText(getString(R.string.scope_protection_wai));
                }
            }else {
                mLlEnsurescope.setVisibility(View.GONE);
            }
            // A null or empty reason hides the whole reason group rather than showing a blank
            // field.
            if(TextUtils.isEmpty(supplementData.getReason())) {
                mCarReasonGp.setVisibility(View.GONE);
            }else {
                mCarReasonGp.setVisibility(View.VISIBLE);
                mCarReasonTv.setText(supplementData.getReason());
            }
            addressAdapter = new AddressListAdapter(supplementData.getAddressListJson());
            mAddressRecycler.setAdapter(addressAdapter);
            // The note text and the attachment grid are shown independently, and the remark label
            // stays visible if either one exists. For example, no note with two attachments hides
            // mCarRemarkTv but shows the label and the grid, while no note and no attachments
            // hides all three. getAttachmentJson() must be non-null here because isEmpty() is
            // called on it.
            if (TextUtils.isEmpty(supplementData.getNote()) && supplementData.getAttachmentJson().isEmpty()) {
                mCarRemarkTv.setVisibility(View.GONE);
                mPicGridView.setVisibility(View.GONE);
                mCarRemark.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(supplementData.getNote()) && !supplementData.getAttachmentJson().isEmpty()) {
                mCarRemarkTv.setVisibility(View.GONE);
                mPicGridView.setVisibility(View.VISIBLE);
                mCarRemark.setVisibility(View.VISIBLE);
                imageAdapter = new ImageItemAdapter(context, supplementData.getAttachmentJson());
                mPicGridView.setAdapter(imageAdapter);
            } else if (!TextUtils.isEmpty(supplementData.getNote()) && supplementData.getAttachmentJson().isEmpty()) {
                mCarRemarkTv.setVisibility(View.VISIBLE);
                mPicGridView.setVisibility(View.GONE);
                mCarRemark.setVisibility(View.VISIBLE);
                mCarRemarkTv.setText(supplementData.getNote());
            } else {
                mCarRemarkTv.setVisibility(View.VISIBLE);
                mPicGridView.setVisibility(View.VISIBLE);
                mCarRemark.setVisibility(View.VISIBLE);
                mCarRemarkTv.setText(supplementData.getNote());
                imageAdapter = new ImageItemAdapter(context, supplementData.getAttachmentJson());
                mPicGridView.setAdapter(imageAdapter);
            }
            tripAdapter = new ConfirmTripListAdapter(supplementData.getOrderCarJson(), context);
            // Adds 1dp of space below each trip row, converted to pixels with the attached
            // context.
            mRouteRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = DensityUtils.dp2px(context, 1.0F);
                }
            });
            mRouteRecycler.setAdapter(tripAdapter);
        }
    }

    /**
     * Expects supplementData to have been parsed. Every value is sent as a string, and the four
     * lists are serialized back into JSON strings with JsonUtils' Gson.
     */
    private void submit(){
        RequestTask requestTask = new RequestTask(getContext(), null);
        Map<String, String> params = new HashMap<>();
        params.put("fromOrganName", supplementData.getFromOrganName());
        params.put("fromOrganId", supplementData.getFromOrganId());
        params.put("scope", supplementData.getScope());
        params.put("num", supplementData.getNum());
        params.put("note", supplementData.getNote());
        params.put("reason", supplementData.getReason());
        params.put("type", supplementData.getType());
        params.put("comeBack", supplementData.getComeBack());
        String orderCarJson = JsonUtils.getGson().toJson(supplementData.getOrderCarJson());
        String attachmentJson = JsonUtils.getGson().toJson(supplementData.getAttachmentJson());
        String orderUserListJson = JsonUtils.getGson().toJson(supplementData.getOrderUserListJson());
        String addressListJson = JsonUtils.getGson().toJson(supplementData.getAddressListJson());
        params.put("orderCarJson", orderCarJson);
        params.put("attachmentJson", attachmentJson);
        params.put("orderUserListJson", orderUserListJson);
        params.put("addressListJson", addressListJson);
        // ensureScope is sent as INSIDE or OUTSIDE only when the order needs it; otherwise the key
        // is absent.
        if(supplementData.isApplyServiceOrRentNeedEnsureScope()){
            if(supplementData.isEnsureScope()){
                params.put("ensureScope", "INSIDE");
            }else {
                params.put("ensureScope", "OUTSIDE");
            }
        }
        requestTask.setRequestType(0);
        // The reply is delivered to this dialog's onResult.
        requestTask.setCallback(this);
        requestTask.execute(submitUrl(), params);
    }

    /**
     * Protected, so a subclass can post the same parameters to another endpoint.
     */
    protected String submitUrl() {
        return CarEasyApiConstants.doAddFillOrderUrl;
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        // Any exception while reading the reply, for example from a missing "result" or "message"
        // entry, is caught and shown as the generic system_error toast.
        try {
            String result = (String) map.get("result");
            // Both outcomes toast the server's message; only "success" also notifies the host with
            // true and dismisses the dialog.
            if (!result.equals("success")) {
                showToast(map.get("message").toString());
            } else {
                showToast(map.get("message").toString());
                // listener is null after onDetach, so a reply that arrives after detaching only
                // shows the toast.
                if (listener != null) {
                    listener.onResult(true);
                }
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    public void showToast(String message) {
        ToastHelper.getInstance().show(getActivity(), message);
    }

    @OnClick({2131755909, 2131755910})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id: cancel just closes the dialog, and confirm sends
        // the order.
        int i = view.getId();
        if (i == R.id.cancle_btn) {
            dismiss();
        } else if (i == R.id.confirm_btn) {
            submit();
        }
    }

    /**
     * Callback the host context must implement; this dialog passes it only true, and only after a
     * successful submit.
     */
    public interface OnResultListener<T> {
        void onResult(T result);
    }
}
