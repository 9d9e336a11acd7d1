/*
 * Shows the details of one holiday trip report, fetched from the server by its id. start() puts
 * the id into the launch intent and onCreate reads it back before sending the detail request. When
 * the request succeeds, showDetail fills the text views, picks a route type and copies the start
 * and end locations into two address beans. Tapping the trace row passes those beans to
 * HolidayRouteDetailActivity, and it does so only once a successful load has set routeType.
 */
package com.obvoto.careasy.holidaytravel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.udesk.R;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;

import java.util.HashMap;
import java.util.Map;

public class HolidayTravelDetailActivity extends BaseActivity {

    @BindView(R.id.search_voice_btn)
    Button btnTitleBack;
    @BindView(com.obvoto.careasy.personalcar.R.id.tablet_ok)
    TextView tvHoliday;
    @BindView(com.obvoto.careasy.personalcar.R.id.zuchefee)
    TextView tvReportTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.coststr)
    TextView tvStartTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.ed_guolufee)
    TextView tvUserStr;
    @BindView(com.obvoto.careasy.personalcar.R.id.ed_guolufeebeizhhu)
    TextView tvCarStr;
    @BindView(com.obvoto.careasy.personalcar.R.id.ed_tingchefee)
    TextView tvReasonStr;
    @BindView(com.obvoto.careasy.personalcar.R.id.ed_tingchefeebeizhu)
    TextView tvWfStr;
    @BindView(com.obvoto.careasy.personalcar.R.id.userpersonup)
    TextView tvMilefStr;
    @BindView(com.obvoto.careasy.personalcar.R.id.userpersondown)
    TextView tvRangeStr;
    @BindView(com.obvoto.careasy.personalcar.R.id.use_car_reason_yijian)
    TextView tvUpStr;
    @BindView(com.obvoto.careasy.personalcar.R.id.showdaojitimme)
    TextView tvDownStr;
    @BindView(com.obvoto.careasy.personalcar.R.id.hastime)
    LinearLayout llTrace;
    @BindView(com.obvoto.careasy.personalcar.R.id.progress)
    RelativeLayout rlTitle;
    @BindView(com.obvoto.careasy.personalcar.R.id.layout_no_attendance)
    LinearLayout llAll;

    /**
     * Both beans are created up front and filled in place by showDetail. They are handed to the
     * route screen on each tap of the trace row.
     */
    private OnlineApplyOrderAddressBean startAddress = new OnlineApplyOrderAddressBean();

    private OnlineApplyOrderAddressBean endAddress = new OnlineApplyOrderAddressBean();

    /**
     * Stays null until showDetail runs, and then holds "TIME", "DISTANCE" or "FEE". onClick treats
     * null as "not loaded yet".
     */
    private String routeType;

    private String holidayId;

    /**
     * The extra key "holidayId" must match the key readHolidayId reads, or the request is sent
     * with a null id.
     */
    public static void start(Context context, String holidayId) {
        Intent starter = new Intent(context, HolidayTravelDetailActivity.class);
        starter.putExtra("holidayId", holidayId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set. statusBarTinted is
        // assigned ahead of super.onCreate so the base class sees the value from its own onCreate
        // onward.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidaytravel_holiday_travel_detail);
        // Binding looks views up in the inflated content, so it has to follow setContentView.
        ButterKnife.bind(this);
        onSaved();
        // readHolidayId must run before loadHolidayDetail, which copies holidayId into the request
        // parameters.
        readHolidayId();
        loadHolidayDetail();
    }

    /**
     * On API 19 and above, moves the title bar and the main content down by the status-bar height.
     * Below that, the inflated layout params are kept. Each params type has to match the view's
     * parent layout, or layout fails with a ClassCastException.
     */
    private void onSaved() {
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams ps1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ps1.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            ps.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            rlTitle.setLayoutParams(ps1);
            llAll.setLayoutParams(ps);
        }
    }

    /**
     * Sends a type-0 request with the holiday id. The callback shows the detail only when
     * result.get("result") equals "success", parsing "model" as a JSON map. Any other value shows
     * the server's "message". Any exception shows the system_error toast instead, including a null
     * result map, a missing key or a bad cast inside showDetail.
     */
    private void loadHolidayDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("holidayId", holidayId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> error) {
                try {
                    String success = (String) result.get("result");
                    if (success.equals("success")) {
                        Map<String, Object> detail = JsonUtils.parseToMap(result.get("model").toString());
                        showDetail(detail);
                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.detailHolidayUrl, params);
    }

    /**
     * Reads every field as a String. A non-String value throws ClassCastException, which the
     * request callback catches and reports as the system error toast. Each displayed value passes
     * through StringDefaults.orDash first.
     */
    private void showDetail(Map<String, Object> detail) {
        String festivals = (String) detail.get("festivals");
        String createTime = (String) detail.get("createTime");
        String startTime = (String) detail.get("startTime");
        String endTime = (String) detail.get("endTime");
        String userCarName = (String) detail.get("userCarName");
        String carNos = (String) detail.get("carNos");
        String reason = (String) detail.get("reason");
        String isReturn = (String) detail.get("isReturn");
        String threshold = (String) detail.get("threshold");
        String error = (String) detail.get("error");
        String startLoc = (String) detail.get("startLoc");
        String endLoc = (String) detail.get("endLoc");

        tvHoliday.setText(StringDefaults.orDash(festivals));
        tvReportTime.setText(StringDefaults.orDash(createTime));
        tvStartTime.setText(StringDefaults.orDash(startTime));
        tvEndTime.setText(StringDefaults.orDash(endTime));
        tvUserStr.setText(StringDefaults.orDash(userCarName));
        tvCarStr.setText(StringDefaults.orDash(carNos));
        tvReasonStr.setText(StringDefaults.orDash(reason));

        // Only the exact value "YES" shows the shi string. Null, empty or any other value shows
        // fou.
        if(JsonUtils.isEmpty(isReturn)){
            tvWfStr.setText(getString(R.string.fou));
        }else if(TextUtils.equals("YES",isReturn)){
            tvWfStr.setText(getString(R.string.shi));
        }else{
            tvWfStr.setText(getString(R.string.fou));
        }

        // The unit text is appended after the defaulted value. For example, threshold "5" shows as
        // "5" followed by the km string, and error "10" shows "10" followed by the baifenzhi
        // string.
        tvMilefStr.setText(StringDefaults.orDash(threshold) + getString(R.string.km));
        tvRangeStr.setText(StringDefaults.orDash(error) + getString(R.string.baifenzhi));

        tvUpStr.setText(StringDefaults.orDash(startLoc));
        tvDownStr.setText(StringDefaults.orDash(endLoc));

        // Route "0" maps to TIME and "1" maps to DISTANCE. Null, empty or any other value falls
        // through to FEE.
        String route = (String) detail.get("route");
        if (!JsonUtils.isEmpty(route) && TextUtils.equals("0", route)) {
            routeType = "TIME";
        } else if (!JsonUtils.isEmpty(route) && TextUtils.equals("1",route)) {
            routeType = "DISTANCE";
        }else{
            routeType = "FEE";
        }

        // Coordinates stay as the strings the server sent. They are copied into the address beans
        // unchanged.
        String startLongitude = (String) detail.get("startLongitude");
        String startLatitude = (String) detail.get("startLatitude");
        String endLongitude = (String) detail.get("endLongitude");
        String endLatitude = (String) detail.get("endLatitude");

        // The addresses are filled only after the request succeeds; until then routeType is null
        // and tapping the trace row does nothing.
        startAddress.setAddress(startLoc);
        startAddress.setLat(startLatitude);
        startAddress.setLng(startLongitude);

        endAddress.setAddress(endLoc);
        endAddress.setLat(endLatitude);
        endAddress.setLng(endLongitude);

    }

    /**
     * The id is null if the activity was started without the "holidayId" extra.
     */
    private void readHolidayId() {

        holidayId = getIntent().getStringExtra("holidayId");

    }

    /**
     * Back closes the screen. A tap on the trace row before a successful load is ignored because
     * routeType is still null.
     */
    @OnClick({R.id.btn_title_back, R.id.ll_trace})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_title_back) {
            finish();

        } else if (i == R.id.ll_trace && routeType != null) {
            HolidayRouteDetailActivity.start(this, routeType, startAddress, endAddress);

        }
    }
}
