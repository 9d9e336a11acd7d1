/*
 * Shows a read-only summary of a supplementary refueling record passed in as JSON and, on confirm,
 * posts it to the server. newInstance stores the JSON in the arguments and onCreate parses it into
 * supplementData. onCreateContentView binds the views, and onViewCreated fills them through
 * showData. Confirm rebuilds the request fields from that same object in submitSupplement. The
 * HTTP callback then toasts the server message and closes the host activity on success, while
 * cancel only dismisses the dialog.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.cache.GsonHolder;
import com.obvoto.careasy.baselib.library.utils.StringUtil;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid.PicGridAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.SupplementData;

import java.util.HashMap;
import java.util.Map;

public class RefuelingSupplementConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach; the request callback uses it for toasts and string lookups as well as for
     * finishing the host.
     */
    private Context context;

    private TextView driverTv;
    private TextView carNoTv;
    private TextView oilCompanyTv;
    private TextView oilStationTv;
    private TextView stationAddressTv;
    private TextView numTv;
    private TextView refuelingReasonTv;
    private TextView origFeeTv;
    private TextView realFeeTv;
    private TextView discountTv;
    private TextView payWayTv;
    private Group payWayGroup;
    private TextView oilCardTv;
    private TextView oilCardUnitTv;
    private Group oilCardGroup;
    private TextView amountOilsTv;
    private TextView oilsTv;
    private TextView milesTv;
    private TextView lastMilesTv;
    private TextView noteTv;
    private TextView picTv;
    private NoScrollGridView picGridView;
    private Group picGroup;

    private NestedScrollView infoLayout;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Parsed once in onCreate from the "data" argument; it stays null when no arguments were set,
     * and showData then leaves every field unfilled.
     */
    private SupplementData supplementData;

    /**
     * Takes the record already serialized to JSON; the string goes under the "data" key that
     * onCreate reads back.
     */
    public static RefuelingSupplementConfirmDialog newInstance(String extraData) {
        RefuelingSupplementConfirmDialog supplementConfirmDialog = new RefuelingSupplementConfirmDialog();
        Bundle args = new Bundle();
        args.putString("data", extraData);
        supplementConfirmDialog.setArguments(args);
        return supplementConfirmDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            String extraData = getArguments().getString("data");
            // Gson maps the JSON onto SupplementData; a null string makes fromJson return null.
            supplementData = GsonHolder.getGson().fromJson(extraData, SupplementData.class);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.refueling_supplement_confirm_dialog, container, false);
        // Fields must be bound here, before onViewCreated calls showData, which writes into them.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scrolls the info layout back to the top before the fields are filled.
        infoLayout.smoothScrollTo(0, 0);
        showData();
    }

    /**
     * Looks up every field view once and routes both buttons to onClick.
     */
    private void bindViews(View rootView) {
        driverTv = rootView.findViewById(R.id.driver_tv);
        carNoTv = rootView.findViewById(R.id.carno_tv);
        oilCompanyTv = rootView.findViewById(R.id.oil_company_tv);
        oilStationTv = rootView.findViewById(R.id.oil_station_tv);
        numTv = rootView.findViewById(R.id.num_tv);
        refuelingReasonTv = rootView.findViewById(R.id.refueling_reason_tv);
        origFeeTv = rootView.findViewById(R.id.orig_fee_tv);
        realFeeTv = rootView.findViewById(R.id.real_fee_tv);
        discountTv = rootView.findViewById(R.id.discount_tv);
        payWayTv = rootView.findViewById(R.id.pay_way_tv);
        payWayGroup = rootView.findViewById(R.id.pay_way_gp);
        oilCardTv = rootView.findViewById(R.id.oil_card_tv);
        oilCardUnitTv = rootView.findViewById(R.id.oil_card_unit_tv);
        oilCardGroup = rootView.findViewById(R.id.oil_card_gp);
        amountOilsTv = rootView.findViewById(R.id.amount_oils_tv);
        oilsTv = rootView.findViewById(R.id.oils_tv);
        milesTv = rootView.findViewById(R.id.miles_tv);
        noteTv = rootView.findViewById(R.id.note_tv);
        picTv = rootView.findViewById(R.id.pic_tv);
        picGridView = rootView.findViewById(R.id.pic_grid_view);
        picGroup = rootView.findViewById(R.id.pic_group);
        infoLayout = rootView.findViewById(R.id.info_layout);
        cancelButton = rootView.findViewById(R.id.cancle_btn);
        confirmButton = rootView.findViewById(R.id.confirm_btn);
        lastMilesTv = rootView.findViewById(R.id.last_miles_tv);
        stationAddressTv = rootView.findViewById(R.id.station_address_tv);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void showData() {
        if (null != supplementData) {
            driverTv.setText(supplementData.getDriverName());
            carNoTv.setText(supplementData.getCarNo());
            oilCompanyTv.setText(supplementData.getOilCompanyDesc());
            oilStationTv.setText(supplementData.getOilOrganName());
            stationAddressTv.setText(supplementData.getStationAddress());
            numTv.setText(supplementData.getOilTime());

            // The check is on the raw reason, but the text shown is its display string; with no
            // reason the field reads "--".
            if (null != supplementData.getApplyReason()) {
                refuelingReasonTv.setText(supplementData.getApplyReasonStr());
            } else {
                refuelingReasonTv.setText("--");
            }

            // An empty or null fee is replaced by "--" inside the same fee format, so "200" is
            // passed in as is while "" becomes "--"; the real fee below follows the same rule.
            if (TextUtils.isEmpty(supplementData.getOriginOilFee())) {
                origFeeTv.setText(getString(R.string.refueling_fee_unit, "--"));
            } else {
                origFeeTv.setText(getString(R.string.refueling_fee_unit, supplementData.getOriginOilFee()));
            }
            if (TextUtils.isEmpty(supplementData.getOilFee())) {
                realFeeTv.setText(getString(R.string.refueling_fee_unit, "--"));
            } else {
                realFeeTv.setText(getString(R.string.refueling_fee_unit, supplementData.getOilFee()));
            }

            // The discount is shown only when the record flags one; otherwise the format gets
            // "--".
            if (supplementData.isHasDiscount()) {
                discountTv.setText(getString(R.string.refueling_discount_unit, supplementData.getDiscount()));
            } else {
                discountTv.setText(getString(R.string.refueling_discount_unit, "--"));
            }

            payWayTv.setText(supplementData.getPayTypeStr());

            // Card number and card unit are visible only for the "OIL_CARD" trade type; every
            // other type hides the whole group.
            if ("OIL_CARD".equals(supplementData.getTradeType())) {
                oilCardGroup.setVisibility(View.VISIBLE);
                oilCardTv.setText(supplementData.getCardNo());
                oilCardUnitTv.setText(supplementData.getCardUnit());
            } else {
                oilCardGroup.setVisibility(View.GONE);
            }

            // Same "--" fallback for an empty or null litre amount.
            if (TextUtils.isEmpty(supplementData.getOilNum())) {
                amountOilsTv.setText(getString(R.string.oil_l_oils_show, "--"));
            } else {
                amountOilsTv.setText(getString(R.string.oil_l_oils_show, supplementData.getOilNum()));
            }

            oilsTv.setText(supplementData.getOilTypeStr());

            // The current mileage is always formatted. The previous reading is set only when
            // non-empty, which otherwise leaves the view's layout text in place.
            milesTv.setText(getString(R.string.kilometer_show, supplementData.getMiles()));
            if (!TextUtils.isEmpty(supplementData.getPreWatch())) {
                lastMilesTv.setText(getString(R.string.kilometer_show, supplementData.getPreWatch()));
            }

            noteTv.setText(StringUtil.orDash(supplementData.getNote()));

            //添加gridview图片
            if (null != supplementData.getUploadImageList() && !supplementData.getUploadImageList().isEmpty()) {
                // Pictures appear only for a non-empty list; null and empty both hide the group.
                picGroup.setVisibility(View.VISIBLE);
                PicGridAdapter picAdapter = new PicGridAdapter(getActivity(), supplementData.getUploadImageList());
                picGridView.setAdapter(picAdapter);
            } else {
                picGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle_btn) {
            // Cancel closes the dialog without sending anything.
            dismiss();
        } else if (id == R.id.confirm_btn) {
            submitSupplement();
        }
    }

    /**
     * 提交补录信息
     */
    private void submitSupplement() {
        //添加补录加油
        Map params = new HashMap<>();
        // Every field is read from the same supplementData shown on screen, so the request matches
        // what the user confirmed; these base fields are put even when null.
        params.put("driverName", supplementData.getDriverName());
        params.put("driverPhone", supplementData.getDriverPhone());
        params.put("driverId", supplementData.getDriverId());
        params.put("carNo", supplementData.getCarNo());
        params.put("oilCompany", supplementData.getOilCompany());
        String oil_company = supplementData.getOilOrganName();
        // Optional keys are added only when present, so a missing station id, reason, origin fee,
        // litre amount or note sends no key at all.
        if (null != supplementData.getOilOrganId()) {
            params.put("oilOrganId", supplementData.getOilOrganId());
        }
        params.put("oilOrganName", oil_company);
        params.put("oilOrganAddress", supplementData.getStationAddress());
        params.put("oilTime", supplementData.getOilTime());
        if (null != supplementData.getApplyReason()) {
            params.put("oilReason", supplementData.getApplyReason());
        }
        if (null != supplementData.getOriginOilFee()) {
            params.put("originOilFee", supplementData.getOriginOilFee());
        }
        params.put("oilFee", supplementData.getOilFee());
        // Discount follows the same isHasDiscount flag that decided the display.
        if (supplementData.isHasDiscount()) {
            params.put("discount", supplementData.getDiscount());
        }
        params.put("tradeType", supplementData.getTradeType());
        // Card number and card id are sent only with "OIL_CARD", matching the visibility rule in
        // showData.
        if ("OIL_CARD".equals(supplementData.getTradeType())) {
            params.put("cardNo", supplementData.getCardNo());
            params.put("oilCardId", supplementData.getOilCardId());
        }
        if (null != supplementData.getOilNum()) {
            params.put("oilNum", supplementData.getOilNum());
        }
        params.put("oilType", supplementData.getOilType());
        // The mileage shown as miles is sent as "currentWatch"; the previous reading goes only
        // when non-empty.
        params.put("currentWatch", supplementData.getMiles());
        if (!TextUtils.isEmpty(supplementData.getPreWatch())) {
            params.put("preWatCh", supplementData.getPreWatch());
        }
        if (null != supplementData.getNote()) {
            params.put("note", supplementData.getNote());
        }
        //上传图片
        String json = null;
        // The image list is sent as one JSON array string under "finishImgs"; with no images the
        // key is left out.
        if (null != supplementData.getUploadImageList() && !supplementData.getUploadImageList().isEmpty()) {
            Gson mGson = new Gson();
            json = mGson.toJson(supplementData.getUploadImageList());
        }
        if (json != null) {
            params.put("finishImgs", json);
        }

        // A new task is built for each submit, so each tap on confirm sends its own request.
        HttpRequestTask requestTask = new HttpRequestTask(getActivity(), null);
        requestTask.setMode(0);
        requestTask.setOnResponseListener(new HttpRequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headStrMap) {
                String resultFlag = "";
                try {
                    // resultFlag is set before the message is read. A "success" reply without a
                    // message therefore still shows the generic data-error toast and then closes
                    // the activity, while a missing "result" keeps the flag empty.
                    resultFlag = result.get("result").toString();
                    String resultMsg = result.get("message").toString();
                    ToastHelper.getInstance().showToast(context, resultMsg);
                } catch (Exception e) {
                    ToastHelper.getInstance().showToast(context, context.getString(R.string.data_exception));
                }
                // Only a "success" result closes the host activity, which also ends this dialog;
                // any other result leaves it open after the toast. The activity kept from onAttach
                // is used, as the dialog may have been closed while the request was on its way.
                if ("success".equals(resultFlag)) {
                    ((Activity) context).finish();
                }
            }
        });
        // Sends the map to the supplement endpoint; the outcome arrives only through the callback
        // above.
        requestTask.execute(RefuelingUrls.mobileDoAddOilSupplementUrl, params);
    }

}
