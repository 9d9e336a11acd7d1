/*
 * Shows a read-only detail screen for one travel order, built from an order JSON string passed in
 * the launching intent. launch stores the order string, the attachment string and a showBottom
 * flag as extras. onCreate binds the views, applies the flag to the bottom section and parses the
 * order into orderInfo. It then calls onSaved to set up the action bar and bindOrderDetail to fill
 * the views. bindOrderDetail writes the number, applicant, times, users, reason and via places,
 * and puts the first car's details into the bottom fields.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ImagePicHelper;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.personalcar.R;

import java.util.List;
import java.util.Map;

/**
 * Fields are written once, during onCreate. orderInfo and showBottom are not read again after
 * that.
 */
public class GreenTravelApplyInfoOrderDetailActivity extends BaseActivity {

    @BindView(R.id.subtract_image)
    AlwaysMarqueeTextView tvNo;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.bt_sure_retreat)
    TextView tvStartTime;
    @BindView(R.id.dayfee)
    TextView tvEndTime;
    @BindView(R.id.splayout)
    TextView tvUser;
    @BindView(R.id.endData)
    TextView tvReason;
    @BindView(R.id.days)
    TextView tv_destination;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    /**
     * Parsed order map. It is null when orderStr is missing or empty, and then bindOrderDetail
     * shows pictures but writes no field views.
     */
    private Map<String,Object> orderInfo;

    @BindView(R.id.userpersonnum_dialog)
    TextView tvCarno;
    @BindView(R.id.alldayfee)
    TextView tvUseTime;
    @BindView(R.id.canmile)
    TextView tvReturnTime;
    @BindView(R.id.outmilefee)
    TextView tvUsePlace;
    @BindView(R.id.outcost)
    TextView tvReturnPlace;
    @BindView(R.id.ll_qianpi)
    LinearLayout llBottom;
    /**
     * Copied from the extras and used only in onCreate to choose between VISIBLE and GONE for
     * llBottom.
     */
    private boolean showBottom;

    /**
     * onCreate replaces this default with the mApplyImgList extra, which is null when that key is
     * absent.
     */
    private String applyImgList = "";
    private ImagePicHelper attachmentHelper = new ImagePicHelper();

    /**
     * The map's order and applyImgList values must be Strings or null because of the casts.
     * showBottom travels as a boolean extra that reads back as false when absent.
     */
    public static void launch(final Context context, Map<String, Object> object, boolean showBottom) {
        Intent intent = new Intent(context, GreenTravelApplyInfoOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderStr", (String) object.get("order"));
        bundle.putBoolean("showBottom", showBottom);
        bundle.putString("mApplyImgList", (String) object.get("applyImgList"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_green_travel_applyinfo_detail);
        ButterKnife.bind(this);
        Intent mIntent = getIntent();
        Bundle mbundle = mIntent.getExtras();
        if(mbundle != null){
            String str = mbundle.getString("orderStr");
            // llBottom is assigned by ButterKnife.bind above, so this must stay after the bind
            // call. With no extras at all, the bottom section keeps its layout visibility.
            showBottom = mbundle.getBoolean("showBottom",false);
            if (showBottom) {
                llBottom.setVisibility(View.VISIBLE);
            } else {
                llBottom.setVisibility(View.GONE);
            }
            // An empty or absent orderStr leaves orderInfo null.
            if(!TextUtils.isEmpty(str)) {
                orderInfo = JsonUtils.toMap(str);
            }
            applyImgList = mbundle.getString("mApplyImgList");
        }
        attachmentHelper.bindViews(this);
        // The action bar is set up before the fields are filled, though neither step reads
        // anything the other writes.
        onSaved();
        bindOrderDetail();
    }

    /**
     * Despite its name, this only configures the custom action bar: a title from the usecarmessage
     * resource and a back button that finishes the activity. Nothing happens when getActionBar
     * returns null.
     */
    private void onSaved() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            // 标题栏标题
            TextView tvTitle = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            tvTitle.setText(getResources().getString(R.string.usecarmessage));
            // 标题栏返回按钮
            Button btnBack = actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GreenTravelApplyInfoOrderDetailActivity.this.finish();
                }
            });
            // 设置ActionBar的属性
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Pictures are shown whether or not orderInfo is null; every other view is written only when
     * it is present.
     */
    private void bindOrderDetail() {
        attachmentHelper.showPictures(applyImgList, this);
        if (orderInfo != null) {
            // The number comes from orderSn here, with an empty string when it is absent.
            String nullStr = orderInfo.get("orderSn") != null ? orderInfo.get("orderSn").toString() : "";
            tvNo.setText(nullStr);
            // The label is the name followed by the phone wrapped in the bracket resources. A
            // phone alone gives a label that starts with the bracket.
            String userPhone = "";
            if (orderInfo.get("applyUserRealName") != null) {
                userPhone = StringDefaults.orEmpty(orderInfo.get("applyUserRealName").toString());
            }
            if (orderInfo.get("applyUserPhone") != null) {
                userPhone = userPhone + getString(R.string.leftbracket)
                        + StringDefaults.orEmpty(orderInfo.get("applyUserPhone").toString()) + getString(R.string.rightbracket);
            }
            tvApplyer.setText(userPhone);
            // A missing key, an empty value or the literal text null shows the nullstr resource;
            // anything else goes through DateUtils2.formatTime. The end time below uses the same
            // rule.
            if (orderInfo.get("startTime") != null){
                nullStr = orderInfo.get("startTime").toString();
                if (!TextUtils.isEmpty(nullStr) && !"null".equals(nullStr)) {
                    tvStartTime.setText(DateUtils2.formatTime(nullStr));
                }else {
                    tvStartTime.setText(getResources().getString(R.string.nullstr));
                }
            } else{
                tvStartTime.setText(getResources().getString(R.string.nullstr));
            }
            if (orderInfo.get("endTime") != null){
                nullStr = orderInfo.get("endTime").toString();
                if (!TextUtils.isEmpty(nullStr) && !"null".equals(nullStr)) {
                    tvEndTime.setText(DateUtils2.formatTime(nullStr));
                }else {
                    tvEndTime.setText(getResources().getString(R.string.nullstr));
                }
            } else{
                tvEndTime.setText(getResources().getString(R.string.nullstr));
            }
            nullStr = "";
            // Users come from orderUserList, which must hold a JSON string because of the cast. A
            // null or empty parsed list leaves the user line empty.
            List<ApplyUserBean> listUser = JsonUtils.fromJson((String) orderInfo.get("orderUserList"), new TypeToken<List<ApplyUserBean>>(){});
            if (listUser != null && listUser.size() != 0){
                for (int i = 0; i < listUser.size(); i++) {
                    // Users with a blank name are skipped, and the separator is placed only
                    // between shown names.
                    if (!JsonUtils.isEmpty(listUser.get(i).getUserRealName())){
                        if (nullStr.isEmpty()){
                            nullStr += listUser.get(i).getUserRealName();
                        } else {
                            nullStr += (getString(R.string.denghao) + listUser.get(i).getUserRealName());
                        }
                    }
                }
            }
            tvUser.setText(nullStr);
            // An absent, empty or literal null reason clears the view instead of showing nullstr.
            if (orderInfo.get("reason") != null){
                nullStr = orderInfo.get("reason").toString();
                if (!TextUtils.isEmpty(nullStr) && !"null".equals(nullStr)) {
                    tvReason.setText(nullStr);
                }else {
                    tvReason.setText("");
                }
            } else{
                tvReason.setText("");
            }
            nullStr = "";
            // Non-blank addresses are joined with the denghao resource between them. For example,
            // X, blank, Y give X, separator, Y. Here the value is cast to String rather than
            // converted with toString.
            if (orderInfo.get("viaOrderAddressDTOList") != null){
                List<ApplyAddressBean> list = JsonUtils.fromJson((String) orderInfo.get("viaOrderAddressDTOList"), new TypeToken<List<ApplyAddressBean>>(){});
                if (list != null && list.size() != 0){
                    for (int i = 0; i < list.size(); i++) {
                        if (!JsonUtils.isEmpty(list.get(i).getAddress())){
                            if (nullStr.isEmpty()){
                                nullStr += list.get(i).getAddress();
                            } else {
                                nullStr += (getString(R.string.denghao) + list.get(i).getAddress());
                            }
                        }
                    }
                }
            }
            tv_destination.setText(nullStr);
            // Only the first car of orderCarList is shown. A null or empty list leaves the five
            // car views untouched, keeping whatever the layout gave them.
            List<OrderCarListBean> orderCarListBeans = JsonUtils.fromJson((String) orderInfo.get("orderCarList"), new TypeToken<List<OrderCarListBean>>(){});
            if (orderCarListBeans != null && orderCarListBeans.size() != 0){
                tvCarno.setText(StringDefaults.orEmpty(orderCarListBeans.get(0).getCarNo()));
                tvUseTime.setText(StringDefaults.orEmpty(orderCarListBeans.get(0).getStartTime()));
                tvReturnTime.setText(StringDefaults.orEmpty(orderCarListBeans.get(0).getEndTime()));
                tvUsePlace.setText(StringDefaults.orEmpty(orderCarListBeans.get(0).getStartAddress()));
                tvReturnPlace.setText(StringDefaults.orEmpty(orderCarListBeans.get(0).getEndAddress()));
            }
            // Made visible only after all fields are written, so the container stays in its layout
            // state when orderInfo is null.
            llAll.setVisibility(View.VISIBLE);
        }
    }
}
