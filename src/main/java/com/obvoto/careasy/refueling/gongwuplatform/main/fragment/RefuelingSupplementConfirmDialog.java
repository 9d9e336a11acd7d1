/*
 * Shows a read-only summary of a supplementary refueling record received as a JSON string and
 * submits it on confirm. newInstance stores the JSON in the arguments; onCreate parses it into
 * SupplementData and reads the applicant's organization and user fields from the "user_info_car"
 * preferences; onViewCreated scrolls to the top and fills the views. Confirm builds one flat
 * string map from both sources plus a deploy sign and posts it through RequestTask, and a
 * "success" result finishes the host activity. Cancel only dismisses the dialog.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.ApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid.PicGridAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.SupplementData;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.BaseDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class RefuelingSupplementConfirmDialog extends BaseDialogFragment implements View.OnClickListener
{
  private NestedScrollView infoLayout;
  private TextView driverTv;
  private TextView carNoTv;
  private TextView oilCompanyTv;
  private TextView oilStationTv;
  private TextView stationAddressTv;
  private TextView numTv;
  private TextView reasonTv;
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
  private Button cancelBtn;
  private Button confirmBtn;

  /**
   * Kept from onAttach and used by the request callback for toasts and for finishing, where it is
   * cast to Activity.
   */
  private Context context;
  private SupplementData supplementData;
  private String organId;
  private String organName;
  private String areaId;
  private String belongSource;
  private String userId;
  private String applyUserName;
  private String applyUserPhone;

  public static RefuelingSupplementConfirmDialog newInstance(String supplementData)
  {
    RefuelingSupplementConfirmDialog dialog = new RefuelingSupplementConfirmDialog();
    Bundle args = new Bundle();
    args.putString("data", supplementData);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
    {
      String supplementData = getArguments().getString("data");
      // Without arguments supplementData stays null and bindData leaves every view as inflated.
      this.supplementData = JsonUtils.getGson().fromJson(supplementData, SupplementData.class);
    }

    // Missing preference keys default to empty strings, so the request sends "" for them.
    SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getContext(), "user_info_car");
    organId = sharedPreferences.getString("organid", "");
    belongSource = sharedPreferences.getString("belongSource", "");
    areaId = sharedPreferences.getString("areaId", "");
    organName = sharedPreferences.getString("orgnaname","");
    userId =  sharedPreferences.getString("userid","");
    applyUserName = sharedPreferences.getString("applyUserRealName", "");
    applyUserPhone = sharedPreferences.getString("applyUserPhone", "");
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View layout = inflater.inflate(R.layout.refueling_supplement_confirm_dialog, container, false);
    initViews(layout);
    return layout;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Makes the dialog open at the top of the scrollable summary.
    infoLayout.smoothScrollTo(0, 0);
    bindData();
  }

  private void initViews(View view)
  {
    driverTv = view.findViewById(R.id.driver_tv);
    carNoTv = view.findViewById(R.id.carno_tv);
    oilCompanyTv = view.findViewById(R.id.oil_company_tv);
    oilStationTv = view.findViewById(R.id.oil_station_tv);
    numTv = view.findViewById(R.id.num_tv);
    reasonTv = view.findViewById(R.id.refueling_reason_tv);
    origFeeTv = view.findViewById(R.id.orig_fee_tv);
    realFeeTv = view.findViewById(R.id.real_fee_tv);
    discountTv = view.findViewById(R.id.discount_tv);
    payWayTv = view.findViewById(R.id.pay_way_tv);
    payWayGroup = view.findViewById(R.id.pay_way_gp);
    oilCardTv = view.findViewById(R.id.oil_card_tv);
    oilCardUnitTv = view.findViewById(R.id.oil_card_unit_tv);
    oilCardGroup = view.findViewById(R.id.oil_card_gp);
    amountOilsTv = view.findViewById(R.id.amount_oils_tv);
    oilsTv = view.findViewById(R.id.oils_tv);
    milesTv = view.findViewById(R.id.miles_tv);
    noteTv = view.findViewById(R.id.note_tv);
    picTv = view.findViewById(R.id.pic_tv);
    picGridView = view.findViewById(R.id.pic_grid_view);
    picGroup = view.findViewById(R.id.pic_group);
    infoLayout = view.findViewById(R.id.info_layout);
    cancelBtn = view.findViewById(R.id.cancle_btn);
    confirmBtn = view.findViewById(R.id.confirm_btn);
    lastMilesTv = view.findViewById(R.id.last_miles_tv);
    stationAddressTv = view.findViewById(R.id.station_address_tv);

    cancelBtn.setOnClickListener(this);
    confirmBtn.setOnClickListener(this);
  }

  private void bindData()
  {
    if (supplementData != null)
    {
      driverTv.setText(supplementData.getDriverName());
      carNoTv.setText(supplementData.getCarNo());
      oilCompanyTv.setText(supplementData.getOilCompanyDesc());
      oilStationTv.setText(supplementData.getOilOrganName());
      stationAddressTv.setText(supplementData.getStationAddress());
      numTv.setText(supplementData.getOilTime());
      // Presence is tested on the raw reason, while the shown text comes from its display form; no
      // reason shows "--".
      if (supplementData.getApplyReason() != null)
      {
        reasonTv.setText(supplementData.getApplyReasonStr());
      }
      else
      {
        reasonTv.setText("--");
      }
      // Empty or null fees still go through the unit format, with "--" as the amount.
      if (TextUtils.isEmpty(supplementData.getOriginOilFee()))
      {
        origFeeTv.setText(getString(R.string.refueling_fee_unit, "--"));
      }
      else
      {
        origFeeTv.setText(getString(R.string.refueling_fee_unit, supplementData.getOriginOilFee()));
      }

      if (TextUtils.isEmpty(supplementData.getOilFee()))
      {
        realFeeTv.setText(getString(R.string.refueling_fee_unit, "--"));
      }
      else
      {
        realFeeTv.setText(getString(R.string.refueling_fee_unit, supplementData.getOilFee()));
      }
      // The discount is shown only when the flag is set; the flag alone decides, not whether a
      // discount value exists.
      if (supplementData.isHasDiscount())
      {
        discountTv.setText(getString(R.string.refueling_discount_unit, supplementData.getDiscount()));
      }
      else
      {
        discountTv.setText(getString(R.string.refueling_discount_unit, "--"));
      }

      payWayTv.setText(supplementData.getPayTypeStr());
      // Only a trade type of exactly "OILCARD" shows the card number and card unit; submit uses
      // the same test to add the card fields.
      if ("OILCARD".equals(supplementData.getTradeType()))
      {
        oilCardGroup.setVisibility(View.VISIBLE);
        oilCardTv.setText(supplementData.getCardNo());
        oilCardUnitTv.setText(supplementData.getCardUnit());
      }
      else
      {
        oilCardGroup.setVisibility(View.GONE);
      }
      if (TextUtils.isEmpty(supplementData.getOilNum()))
      {
        amountOilsTv.setText(getString(R.string.oil_l_oils_show, "--"));
      }
      else
      {
        amountOilsTv.setText(getString(R.string.oil_l_oils_show, supplementData.getOilNum()));
      }
      oilsTv.setText(supplementData.getOilTypeStr());
      // Miles are always formatted, even when empty, while the previous reading is set only when
      // non-empty; otherwise lastMilesTv keeps its layout text.
      milesTv.setText(getString(R.string.kilometer_show, supplementData.getMiles()));
      if (!TextUtils.isEmpty(supplementData.getPreWatch()))
      {
        lastMilesTv.setText(getString(R.string.kilometer_show, supplementData.getPreWatch()));
      }
      noteTv.setText(StringDefaults.orDash(supplementData.getNote()));

      //图片
      if (supplementData.getUploadImageList() != null && !supplementData.getUploadImageList().isEmpty())
      {

        // The image group is shown only for a non-empty list and hidden for an empty or null one.
        picGroup.setVisibility(View.VISIBLE);
        PicGridAdapter adapter = new PicGridAdapter(getActivity(), supplementData.getUploadImageList());
        picGridView.setAdapter(adapter);
      }
      else
      {
        picGroup.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.cancle_btn)
    {
      dismiss();
    }
    else if (id == R.id.confirm_btn)
    {
      submit();
    }
  }

  private void submit()
  {
    // Keys are the names the server reads; the applicant and organization values come from
    // preferences and the rest from supplementData.
    Map<String, String> map = new HashMap<>();
    map.put("areaId", areaId);
    map.put("fromOrganId", organId);
    map.put("fromOrganName",organName);
    map.put("addUserId",userId);
    map.put("addRealName",applyUserName);
    map.put("addUserPhone",applyUserPhone);
    map.put("isNeedInterceptUrl", "YES");

    // With a fixed deploy sign the primary or secondary constant is chosen; otherwise CommonUtils
    // fills its default under the same "deploySign" key.
    if(CommonUtils.hasFixedDeploySign()){
      if(CommonUtils.isPrimaryDeploy()){
        map.put("deploySign", ApiConstants.PRIMARY_DEPLOY_SIGN);
      }else {
        map.put("deploySign",ApiConstants.SECONDARY_DEPLOY_SIGN);
      }
    }else{
      CommonUtils.putDefaultDeploySign(map, "deploySign");
    }


    // 驾驶员信息
    map.put("driverRealName", supplementData.getDriverName());
    map.put("dirverUserPhone", supplementData.getDriverPhone());
    map.put("driverUserId", supplementData.getDriverId());
    map.put("isExternalDriver", supplementData.getIsExternalDriver());

    // 车辆信息
    map.put("carNo", supplementData.getCarNo());
    map.put("carId", supplementData.getCarId());
    map.put("carDeptId", supplementData.getCarDeptId());
    map.put("carDeptName", supplementData.getCarDeptName());
    map.put("carImg", supplementData.getCarImg());
    map.put("brand", supplementData.getBrand());
    map.put("model", supplementData.getModel());
    map.put("color", supplementData.getColor());
    map.put("carframeNo", supplementData.getCarframeNo());
    map.put("madaNo", supplementData.getMadaNo());
    map.put("buyTime", supplementData.getBuyTime());
    map.put("gasUnit", supplementData.getGasUnit());
    map.put("carTypeName", supplementData.getCarTypeName());

    // 加油信息
    map.put("companyKey", supplementData.getOilCompany());
    map.put("companyName", supplementData.getOilCompanyDesc());
    String oilOrganName = supplementData.getOilOrganName();
    // Optional fields like this are added only when non-null, while fields such as oilStationName
    // and oilAmount are always put, even if null.
    if (supplementData.getOilOrganId() != null){
      map.put("oilStationId", supplementData.getOilOrganId());
    }
    map.put("oilStationName", oilOrganName);
    map.put("oilStationAddress", supplementData.getStationAddress());
    map.put("oilTime", supplementData.getOilTime());
    if (supplementData.getApplyReason() != null){
      map.put("oilCause", supplementData.getApplyReason());
    }
    if (supplementData.getOriginOilFee() != null){
      map.put("amountReceivable", supplementData.getOriginOilFee());
    }
    map.put("oilAmount", supplementData.getOilFee());
    // discountRate follows the same flag as the display, so a value is not sent when the flag is
    // off.
    if (supplementData.isHasDiscount())
    {
      map.put("discountRate", supplementData.getDiscount());
    }

    map.put("payType", supplementData.getTradeType());
    // Card owner, number and id are sent only for "OILCARD" payments, matching what bindData
    // shows.
    if("OILCARD".equals(supplementData.getTradeType())){
      map.put("possessOrganId", supplementData.getCardUnitId());
      map.put("possessOrganName", supplementData.getCardUnit());
      map.put("oilCardNo", supplementData.getCardNo());
      map.put("oilCardId", supplementData.getOilCardId());
    }
    if (supplementData.getOilNum() != null){
      map.put("oilVolume", supplementData.getOilNum());
    }
    map.put("oilType", supplementData.getOilType());
    map.put("mile", supplementData.getMiles());
    // Tested with isEmpty, not a null check, so an empty previous reading is left out entirely.
    if (!TextUtils.isEmpty(supplementData.getPreWatch())){
      map.put("preWatCh", supplementData.getPreWatch());
    }
    if (supplementData.getNote() != null){
      map.put("comment", supplementData.getNote());
    }

    // Joins the image entries with commas and no trailing comma; for two entries a.jpg and b.jpg
    // the result is "a.jpg,b.jpg", and a null or empty list gives "".
    StringBuilder picPair = new StringBuilder();
    if (supplementData.getUploadImageList() != null && !supplementData.getUploadImageList().isEmpty()) {
      for (int i = 0; i < supplementData.getUploadImageList().size(); i++) {
        picPair.append(supplementData.getUploadImageList().get(i));
        if (i < supplementData.getUploadImageList().size() - 1) {
          picPair.append(",");
        }
      }
    }
    String imgurlstr = picPair.toString();
    // toString never returns null, so imgUrlStr is always sent, as "" when there are no images.
    if(imgurlstr != null){
      map.put("imgUrlStr",imgurlstr);
    }

    RequestTask task = new RequestTask(getActivity(), null);
    task.setMode(0);
    task.setCallback(new RequestTask.RequestCallback()
    {
      @Override
      public void onResult(Map<String, Object> value, Map<String, String> mapHead)
      {
        String message;
        String result = "";
        try
        {
          // If "result" or "message" is missing, the NullPointerException is caught and a generic
          // data error toast is shown. Because result is read first, a response with result
          // "success" but no message still finishes the activity.
          result = value.get("result").toString();
          message = value.get("message").toString();
          CommonUtils.showToast(context,message);
        }
        catch (Exception e)
        {
          CommonUtils.showToast(context,context.getString(R.string.data_exception));
        }

        // Only an exact "success" closes the activity; any other result leaves the dialog open for
        // another try. The activity kept from onAttach is used, as the dialog may have been closed
        // while the request was on its way.
        if ("success".equals(result))
        {
          ((Activity) context).finish();
        }
      }
    });
    // The request runs asynchronously, and all outcome handling happens in the callback above.
    task.execute(RefuelingUrls.oilOrderDoApplyHistoryUrl, map);
  }


}
