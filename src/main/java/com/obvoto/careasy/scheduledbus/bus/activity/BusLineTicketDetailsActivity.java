/*
 * Shows one online ticket. start serializes the TicketBean to JSON under the "ticket" extra.
 * onCreate first looks up the views, then onSaved parses the JSON back with the same Gson,
 * initActionBar sets the title and back button, and bindTicket fills the views. The order matters:
 * bindTicket needs both the views and the parsed ticket.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.TicketBean;

/**
 * 线上票详情页面.
 */
public class BusLineTicketDetailsActivity extends BaseActivity {

    private TicketBean ticket;
    TextView busNameView;
    TextView orderSnView;
    TextView timeAndCarNoView;
    TextView timeAndStationView;
    ImageView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        this.statusBarColor = R.color.color_26B1FB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_ticket_details_activity);
        busNameView = (TextView)findViewById(R.id.bus_name_tv);
        orderSnView = (TextView)findViewById(R.id.order_sn_tv);
        timeAndCarNoView = (TextView)findViewById(R.id.time_and_car_no_tv);
        timeAndStationView = (TextView)findViewById(R.id.time_and_station_tv);
        qrCodeView = (ImageView) findViewById(R.id.qr_code_image);

        onSaved();
        initActionBar();
        bindTicket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onSaved() {
        Intent intent = getIntent();
        String jsonTicket = intent.getStringExtra("ticket");
        // Gson returns null for a null string, so a missing extra leaves ticket null and
        // bindTicket shows nothing.
        ticket = JsonUtils.getGson().fromJson(jsonTicket, TicketBean.class);
    }

    private void bindTicket() {
        // Every view update, including the QR code load, is skipped when no ticket was parsed.
        if (this.ticket != null) {
            TicketBean ticket = this.ticket;
            busNameView.setText(StringDefaults.orEmpty(ticket.getLineBaseName()));
            String expect_rider_time = StringDefaults.orEmpty(ticket.getExpectRiderTime());
            String carNo = StringDefaults.orEmpty(ticket.getCarNo());
            // Joins the expected ride time and car number with one space; for example, "08:30" and
            // "A123" give "08:30 A123".
            timeAndCarNoView.setText(expect_rider_time + " " + carNo);
            String orderTime = StringDefaults.orEmpty(ticket.getRiderTime());
            String station = StringDefaults.orEmpty(ticket.getLineSiteName());
            String fee = String.format(getString(R.string.bus_line_ticket_fee_format), ticket.getFares());
            // This view shows only the fare, formatted through the bus_line_ticket_fee_format
            // string resource.
            timeAndStationView.setText(fee);

            // Glide.with(this) ties the QR image load to this activity's lifecycle.
            Glide.with(this).load(this.ticket.getQrCode()).into(qrCodeView);

        }
    }

    /** 初始化标题栏 */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.car_easy_ticket_title_bar);
            TextView tv = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            tv.setText(getString(R.string.my_ticket_details));
            Button back = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }



    public static void start(Context context, TicketBean ticket) {
        Intent intent = new Intent(context, BusLineTicketDetailsActivity.class);
        // The ticket travels as a JSON string, not a Parcelable, and onSaved parses it back with
        // the same Gson instance.
        intent.putExtra("ticket", JsonUtils.getGson().toJson(ticket));
        context.startActivity(intent);
    }
}
