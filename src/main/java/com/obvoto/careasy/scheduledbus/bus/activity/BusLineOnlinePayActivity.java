/*
 * Pays for a bus ticket. The intent carries a shift bean as JSON and a price string. parseIntent
 * decodes both and rounds the price to two decimals. onSaved then builds a TicketPayManager, fills
 * the labels, collects station names and enables or disables WeChat payment. Every click listener
 * forwards to onViewClicked, which dispatches by view id to pay-type selection, the station picker
 * or pay. The chosen station is kept both here and in the pay manager. Results come back through
 * the PayResultListener callbacks, and success opens the ticket list and closes this page.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.pay.common.listener.PayResultListener;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewSingleShiftBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftTimeBean;
import com.obvoto.careasy.scheduledbus.busnew.pay.TicketPayManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线支付车票页面
 * 支付成功后跳转到购票列表
 */
public class BusLineOnlinePayActivity extends BaseActivity implements PayResultListener {

    /**
     * 上车站点
     */
    TextView stationTextView;
    /**
     * 线路名称
     */
    AlwaysMarqueeTextView lineNameView;
    /**
     * 增加份数
     */
    ImageView addImageView;
    /**
     * 份数
     */
    TextView countView;
    /**
     * 减少份数
     */
    ImageView subtractImageView;
    /**
     * 总票价
     */
    TextView totalPriceView;
    /**
     * 提示信息
     */
    AlwaysMarqueeTextView wechatAlertView;
    /**
     * 微信支付
     */
    ImageView wxPayImageView;
    /**
     * 支付宝支付
     */
    ImageView aliPayImageView;
    /**
     * 支付
     */
    TextView payButton;

    private static final String TAG = BusLineOnlinePayActivity.class.getSimpleName();

    private NewSingleShiftBean shiftBean;
    /**
     * The boarding stations from the shift bean. stationNames is built by walking this list in
     * order, so a picker index points to the same station in both lists.
     */
    private List<SingleShiftTimeBean> shiftTimeList;
    private String price;
    private String busLineName;
    private TicketPayManager payManager;
    private ArrayList<String> stationNames = new ArrayList<>();
    /**
     * Stays null until the user picks a station in the picker. pay refuses to proceed while it is
     * null.
     */
    private SingleShiftTimeBean selectedStation;
    /**
     * Remembers the last picked position so the picker reopens on it. It starts at the first item.
     */
    private int selectedIndex = 0;
    //支付方式：WEI_XIN/ZHI_FU_BAO
    private String payType = "WEI_XIN";
    private TextView actionBarTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_online_pay_activity);
        stationTextView = (TextView) findViewById(R.id.take_bus_station_tv);
        lineNameView = (AlwaysMarqueeTextView) findViewById(R.id.bus_line_name_tv);
        addImageView = (ImageView) findViewById(R.id.add_image);
        countView = (TextView) findViewById(R.id.num_tv);
        subtractImageView = (ImageView) findViewById(R.id.subtract_image);
        totalPriceView = (TextView) findViewById(R.id.total_price_tv);
        wechatAlertView = (AlwaysMarqueeTextView) findViewById(R.id.wechat_alert);
        wxPayImageView = (ImageView) findViewById(R.id.wx_pay_image);
        aliPayImageView = (ImageView) findViewById(R.id.ali_pay_image);
        payButton = (TextView) findViewById(R.id.pay);
        // All six listeners call onViewClicked, so each button's behaviour lives in that one
        // dispatch method.
        findViewById(R.id.take_bus_station_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineOnlinePayActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineOnlinePayActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.ali_pay_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineOnlinePayActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.wx_pay_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineOnlinePayActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.subtract_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineOnlinePayActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineOnlinePayActivity.this.onViewClicked(v);
            }
        });
        // parseIntent must come before onSaved, because onSaved passes shiftBean and price to the
        // pay manager and reads shiftTimeList and busLineName.
        parseIntent();
        initActionBar();
        onSaved();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onSaved() {
        // selectedStation is still null here. The manager receives the real station later through
        // setStation, when the picker reports a choice.
        payManager = new TicketPayManager(this, shiftBean, selectedStation, price);
        // Registers this activity with CommonUtils as the receiver for the pay success, fail and
        // cancel callbacks.
        CommonUtils.setPayResultListener(this, this);
        lineNameView.setText(StringDefaults.orDash(busLineName));
        // price already has two decimals from parseIntent. For example, an extra of "12.5" reaches
        // the format string as "12.50".
        totalPriceView.setText(String.format(getString(R.string.bus_price_unit), price));

        // Names are added only when the bean held a station list. The picker checks the same
        // condition before it opens.
        if (shiftTimeList != null) {
            for (SingleShiftTimeBean station : shiftTimeList) {
                stationNames.add(station.getLineSiteName());
            }
        }

        // When the pay manager reports no WeChat support, the alert appears, and both the WeChat
        // option and the pay button are disabled. This matters because payType starts as WEI_XIN.
        // When WeChat is supported, all three are reset to their normal state.
        if (!payManager.isWeChatSupported()) {
            wechatAlertView.setVisibility(View.VISIBLE);
            wxPayImageView.setClickable(false);
            wxPayImageView.setEnabled(false);
            payButton.setEnabled(false);
        }else{
            wechatAlertView.setVisibility(View.GONE);
            wxPayImageView.setClickable(true);
            wxPayImageView.setEnabled(true);
            payButton.setEnabled(true);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        String singleShiftBeanStr = intent.getStringExtra("singleShiftBean");
        // Gson returns null for a null JSON string. In that case shiftTimeList and busLineName
        // stay null, and the station picker only shows a no-data toast.
        shiftBean = JsonUtils.getGson().fromJson(singleShiftBeanStr, NewSingleShiftBean.class);
        if (shiftBean != null) {
            shiftTimeList = shiftBean.getLineShiftTimeAppList();
            busLineName = shiftBean.getBusLineName();
        }
        try {
            price = intent.getStringExtra("price");
            BigDecimal bigDecimal = new BigDecimal("1.00");
            // Multiplying by 1.00 and calling setScale(2, ROUND_HALF_UP) gives a two-decimal
            // string, so "8" becomes "8.00" and "12.345" becomes "12.35". A null price throws
            // NullPointerException and a non-numeric one throws NumberFormatException. Either
            // lands in the catch, which shows a toast and finishes the page.
            price = new BigDecimal(price).multiply(bigDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            showToast(R.string.bus_line_ticket_price_ex);
            finish();
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            actionBarTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitleView.setText(R.string.bus_line_pay_page);
            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusLineOnlinePayActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Dispatches on the clicked view's id. An id that matches no branch does nothing.
     */
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.subtract_image) {
        } else if (i == R.id.add_image) {
        } else if (i == R.id.wx_pay_image) {
            updatePayTypeSelection(view);
        } else if (i == R.id.ali_pay_image) {
            updatePayTypeSelection(view);
        } else if (i == R.id.pay) {
            pay();
        } else if (i == R.id.take_bus_station_tv) {
            showStationPicker();
        } else {
        }
    }

    /**
     * Works like a radio group: one image shows the selected icon and the other shows the normal
     * icon, and payType is set to match. Any unexpected id falls back to WeChat.
     */
    private void updatePayTypeSelection(View view) {
        int i = view.getId();
        if (i == R.id.wx_pay_image) {
            wxPayImageView.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            aliPayImageView.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            payType = "WEI_XIN";
        } else if (i == R.id.ali_pay_image) {
            wxPayImageView.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            aliPayImageView.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            payType = "ZHI_FU_BAO";
        } else {
            wxPayImageView.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            aliPayImageView.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            payType = "WEI_XIN";
        }
    }

    private void showStationPicker() {
        // Without stations there is nothing to pick, so the picker is not opened.
        if (shiftTimeList == null || shiftTimeList.size() == 0) {
            showToast(getString(R.string.no_data));
            return;
        }
        // Opens the picker on the previously chosen index, with the station names in the same
        // order as shiftTimeList.
        StringSelectView.create(this)
                .setSelectedIndex(selectedIndex)
                .setTitle(getString(R.string.bus_up_station))
                .addItems(stationNames)
                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String desc) {
                        stationTextView.setText(desc);
                        selectedIndex = index;
                        // The index is valid for shiftTimeList because stationNames mirrors it.
                        // The manager is updated as well, so a later pay uses the new station.
                        selectedStation = shiftTimeList.get(index);
                        payManager.setStation(selectedStation);
                    }
                })
                .setStyle(1)
                .show();
    }

    private void pay() {
        // Network is checked first, then the station. Only when both pass does the chosen pay type
        // go to the manager.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, getString(R.string.netexception));
            return;
        }
        if (selectedStation == null) {
            showToast(R.string.bus_line_ticket_pay_select_site);
            return;
        }
        payManager.pay(payType);
    }

    @Override
    public void onPaySuccess() {
        CommonUtils.showToast(this, getString(R.string.pay_success));
        // Opens the ticket list and finishes this page, so going back does not return to an order
        // that has already been paid.
        launchActivity(BusLineTicketListActivity.class);
        finish();
    }

    @Override
    public void onPayFail() {
        // Failure and cancel only show a toast and leave the page open, so the user can pay again.
        CommonUtils.showToast(this, getString(R.string.pay_fail));
    }

    @Override
    public void onPayCancel() {
        CommonUtils.showToast(this, getString(R.string.pay_cancel));
    }

}
