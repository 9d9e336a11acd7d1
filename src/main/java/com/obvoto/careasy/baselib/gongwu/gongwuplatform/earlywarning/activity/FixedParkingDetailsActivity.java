/*
 * Shows the details of one fixed-point parking warning. The caller passes a FixedPointParkingBean
 * serialised as JSON in the "id" extra; readIntent parses it with Gson unless "is_rent" is
 * "JIANDU". In that case the bean stays null and bindData leaves every field blank. onCreate must
 * call initViews before bindData, because bindData writes straight into the looked-up views. The
 * extra card showing who handled the warning, when and with what result is shown only when the
 * status equals the handled-status string resource.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FixedPointParkingBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

public class FixedParkingDetailsActivity extends BaseActivity {

    private FixedPointParkingBean parkingBean;

    private TextView warningTitleTv;
    private TextView unitTv;
    private TextView carNoTv;
    private TextView warningDateTv;
    private TextView warningTimeTv;
    private TextView endTimeTv;
    private TextView startLocationTv;
    private TextView typeTv;
    private TextView statusTv;
    private TextView unitShowTv;
    private TextView warningTimeShowTv;
    private TextView startLocationShowTv;
    private TextView typeShowTv;
    private TextView carNoShowTv;
    private TextView warningDateShowTv;
    private TextView endTimeShowTv;
    private TextView statusShowTv;
    private TextView dealResult;
    private TextView dealPersonTv;
    private TextView dealTimeTv;
    private TextView dealResultTv;
    private TextView dealPersonShowTv;
    private TextView dealTimeShowTv;
    private TextView dealResultShowTv;
    private CardView dealCard;

    /**
     * Overwritten in readIntent by the "is_rent" extra, which is null if the caller did not set
     * it.
     */
    private String isRent = "RENT";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the base class already has the colour value when its
        // own onCreate executes.
        statusBarColor = R.color.color_4897FF;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_fixed_parking_details_activity);
        initViews();
        readIntent();
        initActionBar();
        bindData(parkingBean);
    }

    private void initActionBar() {
        ActionBar bar = this.getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.car_easy_warning_title_bar);
            TextView titleView = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getString(R.string.details));
            Button back = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        }
    }

    /**
     * Despite its name, infoId must hold the bean's JSON text, because readIntent deserialises
     * this extra into FixedPointParkingBean.
     */
    public static void start(Context context, String infoId, String is_rent) {
        Intent intent = new Intent(context, FixedParkingDetailsActivity.class);
        intent.putExtra("id", infoId);
        intent.putExtra("is_rent", is_rent);
        context.startActivity(intent);
    }

    private void readIntent() {
        Intent intent = getIntent();
        isRent = getIntent().getStringExtra("is_rent");
        // The constant comes first in the comparison, so a missing "is_rent" extra (null) still
        // leads to parsing the bean.
        if (!"JIANDU".equals(isRent)) {
            String id = intent.getStringExtra("id");
            Gson gson = new Gson();
            // Gson returns null for null input, which leaves the screen empty instead of failing.
            parkingBean = gson.fromJson(id, FixedPointParkingBean.class);
        }
    }

    private void bindData(FixedPointParkingBean parkingBean) {
        if (parkingBean != null) {
            unitShowTv.setText(StringDefaults.orDefault(parkingBean.getOrganName()));
            carNoShowTv.setText(StringDefaults.orDefault(parkingBean.getCarNo()));
            // The date shown is the part of daq_time before the first space, so "D T" displays
            // "D". It stays "--" when daq_time is empty.
            String date = "--";
            if (!JsonUtils.isEmpty(parkingBean.getDaq_time())) {
                String[] temp = parkingBean.getDaq_time().split(" ");
                if (temp.length > 0) {
                    date = temp[0];
                }
            }
            // Every text goes through StringDefaults.orDefault before being set, so missing bean
            // values fall back to that helper's default.
            warningDateShowTv.setText(StringDefaults.orDefault(date));
            warningTimeShowTv.setText(StringDefaults.orDefault(parkingBean.getDaq_time()));
            endTimeShowTv.setText(StringDefaults.orDefault(parkingBean.getEndTime()));
            startLocationShowTv.setText(StringDefaults.orDefault(parkingBean.getAddress()));
            typeShowTv.setText(StringDefaults.orDefault(parkingBean.getWarnTypeName()));
            statusShowTv.setText(StringDefaults.orDefault(parkingBean.getStatus()));
            // Status is compared with a localised string resource, so the server text must match
            // the current locale's wording exactly. Only a match fills and shows the deal card and
            // switches the status colour; otherwise the card is hidden.
            if (getString(R.string.warning_has_deal).equals(parkingBean.getStatus())) {
                bindDealInfo(parkingBean);
                dealCard.setVisibility(View.VISIBLE);
                statusShowTv.setTextColor(getResources().getColor(R.color.color_14C79D));
            } else {
                dealCard.setVisibility(View.GONE);
                statusShowTv.setTextColor(getResources().getColor(R.color.c4));
            }
        }
    }

    /**
     * Fills the handling time, opinion and person; it is called only for handled warnings.
     */
    private void bindDealInfo(FixedPointParkingBean parkingBean) {
        if (parkingBean != null) {
            dealTimeShowTv.setText(StringDefaults.orDefault(parkingBean.getDealtime()));
            dealResultShowTv.setText(StringDefaults.orDefault(parkingBean.getOpinion()));
            dealPersonShowTv.setText(StringDefaults.orDefault(parkingBean.getPerson()));
        }
    }

    /**
     * Only the *ShowTv views and dealCard are written later; the label views are looked up but not
     * changed here.
     */
    private void initViews() {
        warningTitleTv = (TextView) findViewById(R.id.wanrning_title_tv);
        unitTv = (TextView) findViewById(R.id.unit_tv);
        carNoTv = (TextView) findViewById(R.id.car_no_tv);
        warningDateTv = (TextView) findViewById(R.id.warning_date_tv);
        warningTimeTv = (TextView) findViewById(R.id.warning_time_tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        startLocationTv = (TextView) findViewById(R.id.start_location_tv);
        typeTv = (TextView) findViewById(R.id.type_tv);
        statusTv = (TextView) findViewById(R.id.status_tv);
        unitShowTv = (TextView) findViewById(R.id.unit_show_tv);
        warningTimeShowTv = (TextView) findViewById(R.id.warning_time_show_tv);
        startLocationShowTv = (TextView) findViewById(R.id.start_location_show_tv);
        typeShowTv = (TextView) findViewById(R.id.type_show_tv);
        carNoShowTv = (TextView) findViewById(R.id.car_no_show_tv);
        warningDateShowTv = (TextView) findViewById(R.id.warning_date_show_tv);
        endTimeShowTv = (TextView) findViewById(R.id.end_time_show_tv);
        statusShowTv = (TextView) findViewById(R.id.status_show_tv);
        dealResult = (TextView) findViewById(R.id.deal_result);
        dealPersonTv = (TextView) findViewById(R.id.deal_person_tv);
        dealTimeTv = (TextView) findViewById(R.id.deal_time_tv);
        dealResultTv = (TextView) findViewById(R.id.deal_result_tv);
        dealPersonShowTv = (TextView) findViewById(R.id.deal_person_show_tv);
        dealTimeShowTv = (TextView) findViewById(R.id.deal_time_show_tv);
        dealResultShowTv = (TextView) findViewById(R.id.deal_result_show_tv);
        dealCard = (CardView) findViewById(R.id.deal_card);
    }
}
