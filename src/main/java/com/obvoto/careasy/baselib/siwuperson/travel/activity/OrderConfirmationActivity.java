/*
 * Reads the apply type from the launching intent and builds exactly one confirmation page for it
 * into confirmation_container. "INCITY", null and any unknown value all fall to the city-in page.
 * Only the field for the built page is non-null. onActivityResult uses that fact to forward
 * results from screens the page opened back to that page.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.confirm.StationPickConfirmView;
import com.obvoto.careasy.baselib.siwuperson.travel.confirm.StationSendConfirmView;
import com.obvoto.careasy.baselib.siwuperson.travel.confirmation.ConfirmationCityInPage;
import com.obvoto.careasy.baselib.siwuperson.travel.confirmation.ConfirmationCityOutPage;
import com.obvoto.careasy.baselib.siwuperson.travel.order.airport.AirportPickUpConfirmView;
import com.obvoto.careasy.baselib.siwuperson.travel.order.airport.AirportSendConfirmView;

/**
 * Confirms a personal travel apply before it is sent: shows the confirmation page of its kind (in city, out of
 * city, station or airport pick-up/send), which submits it.
 */
public class OrderConfirmationActivity extends BaseActivity {

    /**
     * Taken from the "applyType" extra. It is null when the activity is started without that
     * extra, which then selects the city-in page.
     */
    private String applyType;
    /**
     * Of these six fields, onCreate assigns exactly one and leaves the others null.
     */
    private ConfirmationCityInPage cityInPage;
    private ConfirmationCityOutPage cityOutPage;
    private StationPickConfirmView stationPickView;
    private StationSendConfirmView stationSendView;
    private AirportPickUpConfirmView airportPickUpView;
    private AirportSendConfirmView airportSendView;

    /**
     * Starts the activity with the apply type as an extra. The intent sets no new-task flag, so
     * the context should be an Activity.
     */
    public static void start(Context context, String applyType) {
        Intent intent = new Intent(context, OrderConfirmationActivity.class);
        intent.putExtra("applyType", applyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain confirmation_container, because the chosen page is built into
        // it.
        setContentView(R.layout.car_easy_personal_travel_order_confirmation);
        initActionBar();
        applyType = getIntent().getStringExtra("applyType");
        ViewGroup container = (ViewGroup) findViewById(R.id.confirmation_container);
        if ("OUTCITY".equals(applyType)) {
            cityOutPage = new ConfirmationCityOutPage(this, container);
        } else if ("STATIONPICKUPUSECAR".equals(applyType)) {
            stationPickView = new StationPickConfirmView(this, container);
        } else if ("STATIONSENDUSECAR".equals(applyType)) {
            stationSendView = new StationSendConfirmView(this, container);
        } else if ("AIRPORTPICKUPUSECAR".equals(applyType)) {
            airportPickUpView = new AirportPickUpConfirmView(this, container);
        } else if ("AIRPORTSENDUSECAR".equals(applyType)) {
            airportSendView = new AirportSendConfirmView(this, container);
        } else {
            cityInPage = new ConfirmationCityInPage(this, container);
        }
    }

    private void initActionBar() {
        // Skipped entirely when the theme gives no action bar, leaving the screen without the
        // custom title and back button.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.person_travel_order_confirmation));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back behaves like the system back key.
                    onBackPressed();
                }
            });
            // Shows only the custom view, replacing the default title and home areas.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first. After it, only the single page built in onCreate receives
        // the result, because the other fields are null.
        super.onActivityResult(requestCode, resultCode, data);
        if (cityInPage != null) {
            cityInPage.handleActivityResult(requestCode, resultCode, data);
        } else if (cityOutPage != null) {
            cityOutPage.handleActivityResult(requestCode, resultCode, data);
        } else if (stationPickView != null) {
            stationPickView.onActivityResult(requestCode, resultCode, data);
        } else if (stationSendView != null) {
            stationSendView.onActivityResult(requestCode, resultCode, data);
        } else if (airportPickUpView != null) {
            // The airport and city pages take results through handleActivityResult, the station
            // views through onActivityResult.
            airportPickUpView.handleActivityResult(requestCode, resultCode, data);
        } else if (airportSendView != null) {
            airportSendView.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
