/*
 * Shows the details of one vehicle-use order. It reads the order id, plate and trace keys from the
 * launching Intent, asks the server for the order, and fills text fields, start and end meter
 * photos and a computed meter mileage from the reply. onCreate fixes the order: views are bound
 * first, extras are read before the action bar title is built from them, and the request goes out
 * last. The detail container stays hidden until fillOrderInfo reaches its end, so a failure while
 * parsing leaves it hidden and shows a toast instead. The check icon shows an alert toast, and the
 * track row opens CarTraceListActivity for this car.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaocheMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 订单id
     */
    private String orderCarId;

    private String carNo;
    private String sn;
    private String orderId;
    private boolean checked = false;
    private String startWatch;
    private String endWatch;
    /**
     * 里程
     */
    private String mileage;
    private String totalMile;
    /**
     * 是否是订单明细的跳转
     */
    private boolean isOrderDetail;

    /**
     * 车牌号、司机名字、开始时间、结束时间、用车时长
     */
    private TextView carNoView, driverNameView, startTimeView, endTimeView, useCarTimeView;
    /**
     * 出发地和目的地
     */
    private TextView startAddressView, endAddressView;
    /**
     * 油费、实际行驶公里、过路费、停车费、其他费用、其他费用备注、备注
     */
    private TextView addOilFeeView, totalMileView, roadFeeView, stopFeeView, otherFeeView, otherFeeNoteView, remarkView;
    private ImageView checkImage;
    /**
     * 开始标表的标历数
     */
    private TextView startWatchView;
    /**
     * 开始标表 的照片
     */
    private ImageView startWatchImageView;
    private LinearLayout startWatchLayout;
    /**
     * 结束标表
     */
    private TextView endWatchView;
    /**
     * 标表的照片
     */
    private ImageView endWatchImageView;
    /**
     * 标表的照片那个view
     */
    private LinearLayout endWatchLayout;

    private LinearLayout trackLayout;
    private LinearLayout detailLayout;
    /**
     * 标表里程数
     */
    private TextView mileageView;
    /**
     * 转车开关
     */
    private SqqSwitchButton transferSwitch;
    private Bundle extras;
    private Intent intent;

    /**
     * fillOrderInfo appends to this list and to endWatchImages with addAll, and the same list is
     * then handed to BitmapFileUtils.showImages.
     */
    private List<ImageDetailBean> startWatchImages = new ArrayList<>();
    private List<ImageDetailBean> endWatchImages = new ArrayList<>();

    private static final Double MILLION = 1e6;
    private static final Double HUNDRED_THOUSAND = 1e5;

    /**
     * Starts as "NO" and is replaced by the reply's isRestituteTotalMileCanEqualZero value on
     * success; if that key is absent, the cast stores null.
     */
    private String restituteFlag = "NO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_gongwu_jiaoche_msginfo);
        // bindViews must run first because fillOrderInfo writes into these views, and bindViews
        // also hides the detail layout until data arrives.
        bindViews();
	    readIntentExtras();
        // Runs after readIntentExtras because the title is built from carNo and isOrderDetail.
        setupActionBar();
        loadOrderInfo();
        onSaved();
    }

    private void onSaved() {

    }

    /**
     * 加载数据
     * <p>
     * 请求参数
     * "orderCarId" ：用车订单id
     * <p>
     * 返回的参数
     * {
     * "model": {
     * "orderCar": {}  //用车信息列表详细
     * }, //车辆订单
     * "result": "success"  //请求结果
     * "message":  //返回的消息内容
     * }
     */
    private void loadOrderInfo() {
        // With no network, no request is sent and no message is shown, so the screen stays with
        // its details hidden.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> param = new HashMap<>();
            param.put("orderCarId", orderCarId);
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> header) {
                    // Every cast and toString on the reply runs inside this try. A missing key or
                    // a non-numeric meter reading throws, and the catch shows the system-error
                    // toast.
                    try {
                        if ("success".equals((String) result.get("result"))) {
                            //订单详情
                            Map<String, ?> map = JsonUtils.toMap(result.get("model").toString());
                            // The orderCar value is turned back into a string and parsed again, so
                            // fillOrderInfo receives a plain map of field names.
                            String orderCar = map.get("orderCar").toString();
                            restituteFlag = (String) map.get("isRestituteTotalMileCanEqualZero");
                            Map<String, Object> info = JsonUtils.toMap(orderCar);
                            fillOrderInfo(info);
                        } else {
                            // If the failure reply has no message, toString throws here and the
                            // catch shows the system-error toast instead.
                            CommonUtils.showToast(JiaocheMsgActivity.this, result.get("message").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.system_error));
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.orderCarDetailsUrl, param);

        }
    }

    /**
     * Each text field follows one rule: the value's toString is shown unless it is empty or the
     * literal text "null", in which case the view is cleared. Only totalMile and note tolerate a
     * missing key. Any other absent key makes toString throw before detailLayout is shown.
     */
    private void fillOrderInfo(Map<String, Object> info) {
        String arg;
        /**
         * 车牌号
         */
        arg = info.get("carNo").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            carNoView.setText(arg);
        } else {
            carNoView.setText("");
        }
        /**
         * 司机名字
         */
        arg = info.get("driverUserRealName").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            driverNameView.setText(arg);
        } else {
            driverNameView.setText("");
        }
        /**
         * 开始时间
         */
        String startDateStr = info.get("startTime").toString();
        if (!TextUtils.isEmpty(startDateStr) && !TextUtils.equals("null", startDateStr)) {
            startTimeView.setText(startDateStr);
        } else {
            startTimeView.setText("");
        }
        /**
         * 结束时间
         */
        String endDateStr = info.get("endTime").toString();
        if (!TextUtils.isEmpty(endDateStr) && !TextUtils.equals("null", endDateStr)) {
            endTimeView.setText(endDateStr);
        } else {
            endTimeView.setText("");
        }
        /**
         * 用车时长
         */
        String useCarTime = DateUtils2.formatDuration(this, startDateStr, endDateStr);

        if (!TextUtils.isEmpty(useCarTime)) {
            useCarTimeView.setText(useCarTime);
        } else {
            useCarTimeView.setText("0" + getString(R.string.minute));
        }

        /**
         * 出发地
         */
        arg = info.get("startAddress").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            startAddressView.setText(arg);
        } else {
            startAddressView.setText("");
        }
        /**
         * 目的地地
         */
        arg = info.get("endAddress").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            endAddressView.setText(arg);
        } else {
            endAddressView.setText("");
        }

        /**
         * 实际行驶公里
         */
        if (info.get("totalMile") != null) {
            totalMile = info.get("totalMile").toString();
            if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                totalMileView.setText(totalMile);
            } else {
                totalMileView.setText("");
            }
        } else {
            totalMileView.setText("");
        }

        /**
         *  过路费
         */
        arg = info.get("roadFee").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            roadFeeView.setText(arg);
        } else {
            roadFeeView.setText("");
        }

        /**
         * 停车费
         */
        arg = info.get("stopFee").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            stopFeeView.setText(arg);
        } else {
            stopFeeView.setText("");
        }
        /**
         * 油费
         */
        arg = info.get("addOilFee").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            addOilFeeView.setText(arg);
        } else {
            addOilFeeView.setText("");
        }
        /**
         * 其他费用
         */
        arg = info.get("otherFee").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            otherFeeView.setText(arg);
        } else {
            otherFeeView.setText("");
        }
        /**
         * 其他费用备注
         */
        arg = info.get("otherFeeNote").toString();
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            otherFeeNoteView.setText(arg);
        } else {
            otherFeeNoteView.setText("");
        }
        /**
         * 开始标表
         */
        startWatch = info.get("startWatch").toString();

        if (!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch)) {
            startWatchView.setText(startWatch);
        } else {
            startWatchView.setText("");
        }
        // The cast expects the image list as a JSON string. A null or empty parse result hides the
        // start photo view.
        List<ImageDetailBean> startWatchImgList = JsonUtils.fromJson(
                (String) info.get("startWatchImgList"),
                new TypeToken<List<ImageDetailBean>>() {
                });
        if(startWatchImgList != null && startWatchImgList.size() != 0){
            startWatchImageView.setVisibility(View.VISIBLE);
            // Photos are added to the field list rather than replacing it; with one load per
            // onCreate, the list holds exactly this reply's images.
            startWatchImages.addAll(startWatchImgList);
            BitmapFileUtils.showImages(this, startWatchImages, startWatchImageView);
        }else {
            startWatchImageView.setVisibility(View.GONE);
        }

        /**
         * 结束标表
         */
        endWatch = info.get("endWatch").toString();
        if (!TextUtils.isEmpty(endWatch) && !TextUtils.equals("null", endWatch)) {
            this.endWatchView.setText(endWatch);
        } else {
            this.endWatchView.setText("");
        }
        // The end-meter photos follow the same rule as the start photos: they are shown only when
        // the parsed list is non-null and non-empty.
        List<ImageDetailBean> endWatchImgList = JsonUtils.fromJson(
                (String) info.get("endWatchImgList"),
                new TypeToken<List<ImageDetailBean>>() {
                });
        if(endWatchImgList != null && endWatchImgList.size()!= 0){
            endWatchImageView.setVisibility(View.VISIBLE);
            endWatchImages.addAll(endWatchImgList);
            BitmapFileUtils.showImages(this, endWatchImages, endWatchImageView);
        }else {
            endWatchImageView.setVisibility(View.GONE);
        }

        // Mileage is computed only when both meter readings are present. Otherwise the transfer
        // switch is disabled and "-" is shown.
        if (!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch)
                && !TextUtils.isEmpty(endWatch) && !TextUtils.equals("null", endWatch)) {

            // A non-numeric reading makes parseDouble throw NumberFormatException, which the
            // request callback's catch turns into the system-error toast.
            double st = Double.parseDouble(startWatch);
            double et = Double.parseDouble(endWatch);

            // The end reading must be strictly greater than the start reading. For example, start
            // 1200.5 and end 1350 give 149.5, which is passed through ScoreUtils.format and
            // displayed, and the transfer switch is enabled.
            if (et > st) {
                transferSwitch.setClickable(true);
                transferSwitch.setEnabled(true);
                mileage = ScoreUtils.format(et - st);
                mileageView.setText(mileage);
            } else {
                // When the readings are equal or the end reading is lower, no mileage is shown and
                // the switch cannot be toggled.
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                mileageView.setText("-");
            }
        } else {
            transferSwitch.setClickable(false);
            transferSwitch.setEnabled(false);
            mileageView.setText("-");
        }
        /**
         * 司机备注
         */
        arg = (String) info.get("note");
        if (!TextUtils.isEmpty(arg) && !TextUtils.equals("null", arg)) {
            remarkView.setText(arg);
        } else {
            remarkView.setText("");
        }
        // The details are revealed only after every field above has been filled without an
        // exception.
        detailLayout.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        carNoView = (TextView) findViewById(R.id.carnos);
        driverNameView = (TextView) findViewById(R.id.drivers);
        startTimeView = (TextView) findViewById(R.id.startDate);
        endTimeView = (TextView) findViewById(R.id.endDate);
        useCarTimeView = (TextView) findViewById(R.id.useCarTime);
        addOilFeeView = (TextView) findViewById(R.id.et_addoil);
        totalMileView = (TextView) findViewById(R.id.et_shiji);
        roadFeeView = (TextView) findViewById(R.id.et_guolu);
        stopFeeView = (TextView) findViewById(R.id.et_tingche);
        otherFeeView = (TextView) findViewById(R.id.et_other);
        otherFeeNoteView = (TextView) findViewById(R.id.et_other_note);
        remarkView = (TextView) findViewById(R.id.et_beizhu);
        detailLayout = (LinearLayout) findViewById(R.id.ll_all);
        // The layout stays hidden until fillOrderInfo completes, so a failed or skipped load
        // leaves it hidden.
        detailLayout.setVisibility(View.GONE);
        startAddressView = (TextView) findViewById(R.id.atualUplocation);
        endAddressView = (TextView) findViewById(R.id.atualDownlocation);
        startWatchView = (TextView) findViewById(R.id.startmabiaowatch);
        startWatchLayout = (LinearLayout) findViewById(R.id.showstartmarbiao);
        startWatchImageView = (ImageView) findViewById(R.id.startpic_image);

        endWatchView = (TextView) findViewById(R.id.mabiaowatch);
        endWatchLayout = (LinearLayout) findViewById(R.id.showmarbiao);
        endWatchImageView = (ImageView) findViewById(R.id.endpic_image);
        checkImage = (ImageView) findViewById(R.id.iv_check);
        mileageView = (TextView) findViewById(R.id.mabiaolicheng);
        transferSwitch = (SqqSwitchButton) findViewById(R.id.sw_transfer);
        trackLayout = (LinearLayout) findViewById(R.id.guijicar);
        // The switch starts unchecked. Whether it is enabled is decided later by the meter
        // readings in fillOrderInfo.
        transferSwitch.setChecked(false);
        // Both the check icon and the track row send their clicks to this activity's onClick,
        // which tells them apart by view id.
        checkImage.setOnClickListener(this);
        trackLayout.setOnClickListener(this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The custom view is installed before setDisplayOptions below, which shows only that
            // custom view.
            actionBar.setCustomView(R.layout.action_bar_back_title);
            View v = actionBar.getCustomView();
            TextView tv = (TextView) v.findViewById(R.id.actionbar_title);
            if (isOrderDetail) {
                tv.setText(getString(R.string.orderdetails));
            } else {
                // If the carNo extra is missing, Java string concatenation puts the text "null" in
                // front of the suffix.
                tv.setText(carNo + getString(R.string.lib_jiaoche_info));
            }
            //返回按钮事件监听
            Button btBack = (Button) v.findViewById(R.id.btn_title_back);
            btBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            //显示ActionBar上的自定义View
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras() {
        intent = getIntent();
        // With no Intent or no extras, orderCarId, carNo, orderId and sn stay null and
        // isOrderDetail stays false. A null orderCarId is still put into the request parameters.
        if(intent != null){
            extras = intent.getExtras();
            if(extras != null){
                orderCarId = extras.getString("orderCarId");
                carNo = extras.getString("carNo");
                orderId = extras.getString("orderId");
                sn = extras.getString("sn");
                isOrderDetail = extras.getBoolean("isOrderDetail", false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 打开轨迹列表Activity
     */
    private void openTrace() {
        ArrayList<String> carNoList = new ArrayList<>();
        carNoList.add(carNo);
        // The trace screen receives the single plate from the Intent together with sn and orderId
        // as they were read from the extras.
        CarTraceListActivity.launch(this, sn, orderId, "OWNCOMPANYCAR",carNoList,true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The check icon only shows the mileage alert text; it does not change any state.
        if (id == R.id.iv_check) {
            showToast(getString(R.string.yewulichengalert));

        } else if (id == R.id.guijicar) {
            openTrace();

        }
    }

}
