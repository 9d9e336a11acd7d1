/*
 * Takes the tickets chosen on an earlier screen and lets the user pay for them online. The ticket
 * list, the total price and the bus line arrive as JSON strings in the launching Intent. initViews
 * builds one TicketOrder holding a single SaleOrder from the user's stored profile and those
 * tickets, and hands it to a TicketPayManager. The user picks WeChat or Alipay with two radio
 * images. The buy button copies that choice into the SaleOrder and starts payment. The result
 * comes back through the PayCallback methods, which CommonUtils routes to this activity.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.callback.PayCallback;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineTicketListActivity;
import com.obvoto.careasy.scheduledbus.busnew.adapter.WaitPayTicketAdapter;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusTicket;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.SaleOrder;
import com.obvoto.careasy.scheduledbus.busnew.bean.TicketOrder;
import com.obvoto.careasy.scheduledbus.busnew.manager.TicketPayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own view clicks and receives the payment result as the registered PayCallback.
 */
public class BusTicketOnlinePayActivity extends BaseActivity implements View.OnClickListener, PayCallback {

    //待支付的车票
    private List<BusTicket> tickets;
    //车票价格
    private String totalPrice;

    //支付管理类
    private TicketPayManager payManager;
    //支付类型
    private String payType = "WEI_XIN";

    private RecyclerView ticketRecycler;
    private TextView ticketNumTv;
    private TextView totalPriceTv;
    private TextView wxPayTv;
    private AlwaysMarqueeTextView wechatAlertText;
    private ImageView wxPayImage;
    private TextView aliPayTv;
    private ImageView aliPayImage;
    private View bottomView;
    private BigButton buyTicketBtn;
    /**
     * Parsed from the Intent in onSaved; supplies the bus organ id and name, the fares and the
     * line base id for the order, and is also passed to the ticket adapter.
     */
    private NewBusLineBean busLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduledbus_ticket_online_pay_activity);
        onSaved();
        // onSaved has already called finish() when the ticket list is missing, but finish() does
        // not stop onCreate, so this return keeps initViews from calling size() on a null list.
        if (tickets == null) {
            return;
        }
        setupActionBar();
        initViews();

    }

    /**
     * Reads the three Intent extras; tickets ends up null when the list extra is absent, because
     * Gson returns null for null input.
     */
    private void onSaved() {
        String ticketsJson = getIntent().getStringExtra("bus_ticket_list");
        totalPrice = getIntent().getStringExtra("bus_tickets_price");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // BusTicket objects rather than plain maps.
        TypeToken<List<BusTicket>> type = new TypeToken<List<BusTicket>>() {};
        tickets = new Gson().fromJson(ticketsJson, type.getType());
        String busLineJson = getIntent().getStringExtra("bus_line_bean");
        busLine = JsonUtils.getGson().fromJson(busLineJson, NewBusLineBean.class);
        if (tickets == null) {
            finish();
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textView = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title);
            textView.setText(getResources().getString(R.string.scheduledbus_ticket_pay_page));
            Button leftBackButton = (Button) actionBar.getCustomView()
                    .findViewById(R.id.btn_title_back);
            leftBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Showing only the custom view replaces the default title and home areas with the
            // layout set above.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    /**
     * Binds the views, fills the summary, and builds the order that payManager will submit, so it
     * must run after onSaved has filled tickets, totalPrice and busLine.
     */
    private void initViews() {
        ticketRecycler = (RecyclerView) findViewById(R.id.ticket_recycler);
        ticketNumTv = (TextView) findViewById(R.id.ticket_num_tv);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        wxPayTv = (TextView) findViewById(R.id.wx_pay_tv);
        wechatAlertText = (AlwaysMarqueeTextView) findViewById(R.id.wechat_alert);
        wxPayImage = (ImageView) findViewById(R.id.wx_pay_image);
        aliPayTv = (TextView) findViewById(R.id.ali_pay_tv);
        aliPayImage = (ImageView) findViewById(R.id.ali_pay_image);
        bottomView = findViewById(R.id.bottom_view);
        buyTicketBtn = (BigButton) findViewById(R.id.buy_ticket_btn);
        buyTicketBtn.setOnClickListener(this);
        wxPayImage.setOnClickListener(this);
        aliPayImage.setOnClickListener(this);
        // The price string is shown as received, inside the currency format of the string
        // resource.
        totalPriceTv.setText(getString(R.string.bus_price_unit, totalPrice));
        // Shows the ticket count with a leading "x", for example "x3" for three tickets.
        ticketNumTv.setText("x" + tickets.size());
        ticketAdapter = new WaitPayTicketAdapter(this, tickets, busLine);
        ticketRecycler.setAdapter(ticketAdapter);
        // Every identity field comes from the "user_info_car" preferences, and a missing key
        // becomes an empty string.
        SharedPreferences userPrefs = CommonUtils.getPreferences(this, "user_info_car");
        String authId = userPrefs.getString("auth_id", "");
        String organId = userPrefs.getString("organid", "");
        String orgName = userPrefs.getString("orgnaname", "");
        String userId = userPrefs.getString("userid", "");
        String userName = userPrefs.getString("applyUserRealName", "");
        String mobile = userPrefs.getString("applyUserPhone", "");
        // The whole purchase goes into one TicketOrder whose sale-order list holds exactly one
        // SaleOrder covering all tickets.
        ticketOrder = new TicketOrder();
        ticketOrder.setAuthId(authId);
        ticketOrder.setUserOrganId(organId);
        ticketOrder.setUserOrganName(orgName);
        ticketOrder.setUserPhone(mobile);
        ticketOrder.setUserRealName(userName);
        ticketOrder.setTotalFee(totalPrice);
        ticketOrder.setBusOrganId(busLine.getOrganId());
        ticketOrder.setBusOrganName(busLine.getOrganName());
        List<SaleOrder> saleOrderList = new ArrayList<>();
        saleOrder = new SaleOrder();
        saleOrder.setAuthId(authId);
        saleOrder.setFares(busLine.getFares());
        saleOrder.setLineBaseId(busLine.getLineBaseId());
        // payType is copied here as the initial value and copied again in submitPayment, so a
        // later choice of Alipay reaches this SaleOrder.
        saleOrder.setPayType(payType);
        saleOrder.setUserId(userId);
        saleOrder.setUserName(userName);
        saleOrder.setUserOrganId(organId);
        // ids and dateStrings are built in step, so the n-th id and the n-th date belong to the
        // same ticket.
        StringBuilder ids = new StringBuilder();
        StringBuilder dateStrings = new StringBuilder();
        int index = 0;
        boolean firstEntry = true;
        for (BusTicket myTicket : tickets) {
            // A ticket without a calendar or line cycle is left out of both strings, so for
            // tickets A(id 11, date d1), B(no calendar), C(id 13, date d3) the result is "11,13"
            // and "d1,d3".
            if (myTicket.getCalendar() != null && myTicket.getCalendar().getLineCycle() != null) {
                // The comma goes before every entry except the first one appended, so skipped
                // tickets leave no stray comma.
                if (!firstEntry) {
                    ids.append(",");
                    dateStrings.append(",");
                }
                firstEntry = false;
                ids.append(myTicket.getCalendar().getLineCycle().getLineCirculId());
                dateStrings.append(myTicket.getCalendar().getDateStr());
            }
            index++;
        }
        saleOrder.setLineCirculIdStr(ids.toString());
        saleOrder.setExpectRiderTime(dateStrings.toString());
        saleOrderList.add(saleOrder);
        ticketOrder.setSaleOrderList(saleOrderList);
        payManager = new TicketPayManager(this, ticketOrder);
        // Registers this activity so that the payment flow's outcome reaches onPaySuccess,
        // onPayFail or onPayCancel.
        CommonUtils.setPayCallback(BusTicketOnlinePayActivity.this, this);
        boolean flag = payManager.isWxPayAvailable();
        // When WeChat Pay is not available, an alert marquee is shown, the WeChat radio is
        // disabled, and the buy button is made unclickable through setThisClickable. The Alipay
        // radio keeps its listener.
        if (!flag) {
            //不显示微信支付
            wechatAlertText.setVisibility(View.VISIBLE);
            wxPayImage.setClickable(false);
            wxPayImage.setEnabled(false);
            buyTicketBtn.setThisClickable(false);
        } else {
            wechatAlertText.setVisibility(View.GONE);
            wxPayImage.setClickable(true);
            wxPayImage.setEnabled(true);
            buyTicketBtn.setThisClickable(true);
        }
    }


    //总订单
    TicketOrder ticketOrder;

    /**
     * Kept as a field so submitPayment can write the final pay type into it just before paying.
     */
    private SaleOrder saleOrder;

    private WaitPayTicketAdapter ticketAdapter;

    /**
     * Both radio images go through selectPayType, and only the buy button starts a payment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy_ticket_btn) {
            submitPayment();
        } else if (v.getId() == R.id.wx_pay_image) {
            selectPayType(v);
        } else if (v.getId() == R.id.ali_pay_image) {
            selectPayType(v);
        }
    }

    /**
     * Changes only the radio icons and the payType field; the order itself is updated in
     * submitPayment. Any view other than the two radios falls back to WeChat.
     */
    private void selectPayType(View v) {
        int id = v.getId();
        if (id == R.id.wx_pay_image) {
            wxPayImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            aliPayImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            payType = "WEI_XIN";
        } else if (id == R.id.ali_pay_image) {
            wxPayImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            aliPayImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            payType = "ZHI_FU_BAO";
        } else {
            wxPayImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            aliPayImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            payType = "WEI_XIN";
        }
    }

    /**
     * Checks the network first; when offline it shows a toast and returns before the pay type is
     * copied or payment starts.
     */
    private void submitPayment() {
        if (!NetworkUtil.isNetworkAvailable((Context)this)){
            CommonUtils.showToast(this, getString(R.string.netexception));
            return;
        }
        saleOrder.setPayType(payType);
        payManager.startPay();
    }


    /**
     * On success, opens the bus ticket list, returns RESULT_OK to the caller and closes this page.
     */
    @Override
    public void onPaySuccess() {
        CommonUtils.showToast(this, getString(R.string.pay_success));
        launchActivity(BusLineTicketListActivity.class);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Failure and cancel only show a toast and leave the page open, so the user can choose again
     * and retry.
     */
    @Override
    public void onPayFail() {
        CommonUtils.showToast(this, getString(R.string.pay_fail));
    }

    @Override
    public void onPayCancel() {
        CommonUtils.showToast(this, getString(R.string.pay_cancel));
    }

}
