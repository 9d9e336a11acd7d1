/*
 * Shows a read-only summary of an order and submits it. A caller uses launch to post a sticky
 * WeiBaoCertainEvent carrying the chosen factories, both fee lists, the arrival type, the image
 * paths and the submit bean, and then starts the activity. onCreate binds the views and registers
 * with EventBus, which hands the sticky event to onReceiveEvent; its delayed runnable copies the
 * data into fields and calls populateViews. Tapping submit turns the submit bean into a parameter
 * map and sends it with RequestTask; on a "success" result the activity posts WeiBaoBudanEvent and
 * closes. onDestroy unregisters, drops the sticky event and cancels the pending runnable.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.adapter.WeiBaoPeiJianFeeAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoWeixiuFeeAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoBudanEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoBudanSubmitBean;
import com.obvoto.careasy.weibao.bean.WeiBaoCertainEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;
import com.obvoto.careasy.weibao.bean.WeiBaoPeiJianFeeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoWeixiuFeeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 补单确认界面
 */
public class WeiBaoBuDanCertainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout picLayout;
    private NoScrollGridView picGridView;
    private MiddleButton backButton;
    private MiddleButton submitButton;
    /**
     * This field and the five after it hold the event's data. They stay null until the delayed
     * runnable in onReceiveEvent runs, and populateViews and submit read them only through null
     * checks.
     */
    private List<WeiBaoFactoryBean> chooseFactories;
    private List<WeiBaoWeixiuFeeBean> weixiuFees;
    private List<WeiBaoPeiJianFeeBean> peijianFees;
    private String arriveTypeStr;
    private List<String> imagePaths;
    private WeiBaoBudanSubmitBean submitBean;
    private TextView senderName;
    private TextView senderPhone;
    private TextView carNo;
    private TextView carBrand;
    private TextView buyTime;
    private TextView carMile;
    private TextView lastBaoyangTime;
    private TextView lastBaoyangMile;
    private TextView weixiuContent;
    private TextView baoyangContent;
    private TextView companyText;
    private LinearLayout feeLayout;
    private LinearLayout weixiuLayout;
    private LinearLayout peijianLayout;
    private NoScrollListView weixiuListView;
    private NoScrollListView peijianListView;
    private TextView discountText;
    private TextView totalFeeText;
    private TextView arriveTypeText;
    private TextView inTimeText;
    private TextView outTimeText;
    private TextView remarkText;

    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, which is the main thread; its runnables therefore run on the UI thread.
     */
    private Handler handler = new Handler();

    // The data is handed to the new screen as a sticky event
    public static void launch(Context context, List<WeiBaoFactoryBean> chooseFactoryItems, List<WeiBaoWeixiuFeeBean> weiBaoWeixiuFeeBeans,
                              List<WeiBaoPeiJianFeeBean> weiBaoPeiJianFeeBeans, String arriveTypeStr, List<String> imgPath,
                              WeiBaoBudanSubmitBean submitBean) {
        // The sticky post comes before startActivity, so the event is already held when the new
        // instance registers. EventBus keeps only the latest sticky event per class, so a second
        // launch replaces the data of the first.
        Intent intent = new Intent(context, WeiBaoBuDanCertainActivity.class);
        WeiBaoCertainEvent event = new WeiBaoCertainEvent();
        event.setChooseFactoryItems(chooseFactoryItems);
        event.setWeiBaoWeixiuFeeBeanList(weiBaoWeixiuFeeBeans);
        event.setWeiBaoPeiJianFeeBeanList(weiBaoPeiJianFeeBeans);
        event.setArriveTypeStr(arriveTypeStr);
        event.setImagPath(imgPath);
        event.setSubmitBean(submitBean);
        EventBus.getDefault().postSticky(event);
        context.startActivity(intent);
    }

    /**
     * The order matters: the layout must be set before initViews looks up views, and the views
     * must exist before the button listeners are attached in onSaved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibao_car_easy_re_weibao_budan_certain);
        EventBus.getDefault().register(this);
        initActionBar();
        initViews();
        onSaved();
    }

    /**
     * Routes both bottom buttons to this activity's onClick, which tells them apart by view id.
     */
    private void onSaved() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * With sticky = true and ThreadMode.MAIN, EventBus delivers the held event during register()
     * in onCreate, before initViews has run. Posting a runnable defers populateViews until after
     * onCreate returns, so the view fields are bound by then; the 500 ms delay adds to that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final WeiBaoCertainEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null event leaves every data field and view untouched.
                if (event != null) {
                    chooseFactories = event.getChooseFactoryItems();
                    weixiuFees = event.getWeiBaoWeixiuFeeBeanList();
                    peijianFees = event.getWeiBaoPeiJianFeeBeanList();
                    arriveTypeStr = event.getArriveTypeStr();
                    imagePaths = event.getImagPath();
                    submitBean = event.getSubmitBean();
                    populateViews();
                }
            }
        }, 500);
    }

    /**
     * Fills the views from the fields. The submit-bean block runs only when the bean is non-null,
     * and each optional section is shown or hidden by its own null-or-empty check.
     */
    private void populateViews() {
        if (submitBean != null) {
            senderName.setText(StringDefaults.orDash(submitBean.getSendRealName()));
            senderPhone.setText(StringDefaults.orDash(submitBean.getSendUserPhone()));
            carNo.setText(StringDefaults.orDash(submitBean.getCarNo()));
            // Brand and model are concatenated with no separator before orDash is applied to the
            // joined text.
            carBrand.setText(StringDefaults.orDash(submitBean.getBrand() + submitBean.getModel()));
            buyTime.setText(StringDefaults.orDash(submitBean.getBuyTime()));
            // The km suffix is appended outside the orDash call, so it follows whatever text
            // orDash returns; the same holds for the percent, yuan and mileage suffixes below.
            carMile.setText(StringDefaults.orDash(submitBean.getMile()) + getString(R.string.km));
            lastBaoyangTime.setText(StringDefaults.orDash(submitBean.getLastRepairTime()));
            lastBaoyangMile.setText(StringDefaults.orDash(submitBean.getLastRepairMile()) + getString(R.string.km));
            weixiuContent.setText(StringDefaults.orDash(submitBean.getRepairContent()));
            baoyangContent.setText(StringDefaults.orDash(submitBean.getMaintainContent()));
            // Only the exact, case-sensitive value "YES" shows the fee section and its discount.
            // Null, empty or any other value hides it, and submit applies the same rule when
            // setting hasFee.
            String hasFee = submitBean.getHasFee();
            if (!JsonUtils.isEmpty(hasFee)) {
                if (TextUtils.equals("YES", hasFee)) {
                    feeLayout.setVisibility(View.VISIBLE);
                    discountText.setText(StringDefaults.orDash(submitBean.getRebate()) + getString(R.string.percent_sign));
                } else {
                    feeLayout.setVisibility(View.GONE);
                }
            } else {
                feeLayout.setVisibility(View.GONE);
            }
            totalFeeText.setText(StringDefaults.orDash(submitBean.getCost()) + getString(R.string.yuan));
            inTimeText.setText(StringDefaults.orDash(submitBean.getSendCarTime()));
            outTimeText.setText(StringDefaults.orDash(submitBean.getAcceptCarTime()));
            remarkText.setText(StringDefaults.orDash(submitBean.getRepairNote()));
        }
        // Set even when submitBean is null, because the arrival type arrives as a separate event
        // field.
        arriveTypeText.setText(StringDefaults.orDash(arriveTypeStr));
        // Factory names are joined with a full-width comma and no trailing separator; for example,
        // two factories "A" and "B" give "A，B". A null or empty list leaves the company text as
        // the layout defines it.
        if (chooseFactories != null && chooseFactories.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < chooseFactories.size(); i++) {
                builder.append(chooseFactories.get(i).getOrganName());
                if (i != chooseFactories.size() - 1) {
                    builder.append("，");
                }
            }
            String string = builder.toString();
            companyText.setText(StringDefaults.orDash(string));
        }
        // Each path is wrapped in an ImageDetailBean so the shared ImageAdapter can show it. The
        // list stays empty when there are no paths, and then no adapter is attached.
        List<ImageDetailBean> pathList = new ArrayList<>();
        if (imagePaths != null && imagePaths.size() != 0) {
            picLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < imagePaths.size(); i++) {
                ImageDetailBean detailBean = new ImageDetailBean();
                detailBean.setImgUrl(imagePaths.get(i));
                pathList.add(detailBean);
            }
        } else {
            picLayout.setVisibility(View.GONE);
        }
        if (pathList.size() != 0) {
            ImageAdapter imageAdapter = new ImageAdapter(this, pathList, true);
            picGridView.setAdapter(imageAdapter);
        }

        // A non-empty list gets a fresh adapter. An empty or null list hides the whole section
        // instead of showing an empty list.
        if (weixiuFees != null && weixiuFees.size() != 0) {
            weixiuLayout.setVisibility(View.VISIBLE);
            WeiBaoWeixiuFeeAdapter adapter = new WeiBaoWeixiuFeeAdapter(this, weixiuFees);
            weixiuListView.setAdapter(adapter);
        } else {
            weixiuLayout.setVisibility(View.GONE);
        }

        if (peijianFees != null && peijianFees.size() != 0) {
            peijianLayout.setVisibility(View.VISIBLE);
            WeiBaoPeiJianFeeAdapter adapter = new WeiBaoPeiJianFeeAdapter(this, peijianFees);
            peijianListView.setAdapter(adapter);
        } else {
            peijianLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unregistering stops further deliveries. Removing the sticky event keeps a later instance
     * from being handed this order's data again. Clearing the handler cancels a pending populate
     * runnable, so it cannot touch views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(WeiBaoCertainEvent.class);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each id must exist in the layout set in onCreate, and each cast must match the view type
     * declared there, or the lookup fails at startup.
     */
    private void initViews() {
        senderName = (TextView) findViewById(R.id.tv_sender);
        senderPhone = (TextView) findViewById(R.id.tv_sender_phone);
        carNo = (TextView) findViewById(R.id.tv_carno);
        carBrand = (TextView) findViewById(R.id.tv_car_brand);
        buyTime = (TextView) findViewById(R.id.tv_buy_car_time);
        carMile = (TextView) findViewById(R.id.tv_car_mile);
        lastBaoyangTime = (TextView) findViewById(R.id.tv_last_baoyang_time);
        lastBaoyangMile = (TextView) findViewById(R.id.tv_last_baoyang_mile);
        weixiuContent = (TextView) findViewById(R.id.tv_weixiu);
        baoyangContent = (TextView) findViewById(R.id.tv_baoyang);
        companyText = (TextView) findViewById(R.id.tv_company);
        feeLayout = (LinearLayout) findViewById(R.id.ll_choose_fee);
        weixiuLayout = (LinearLayout) findViewById(R.id.ll_weixiu);
        peijianLayout = (LinearLayout) findViewById(R.id.ll_peijian);
        weixiuListView = (NoScrollListView) findViewById(R.id.listview_weixiu);
        peijianListView = (NoScrollListView) findViewById(R.id.listview_peijian);
        discountText = (TextView) findViewById(R.id.tv_discount);
        totalFeeText = (TextView) findViewById(R.id.tv_total_fee);
        arriveTypeText = (TextView) findViewById(R.id.tv_arrive_type);
        inTimeText = (TextView) findViewById(R.id.tv_in_time);
        outTimeText = (TextView) findViewById(R.id.tv_out_time);
        remarkText = (TextView) findViewById(R.id.tv_beizhu);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        backButton = (MiddleButton) findViewById(R.id.back);
        submitButton = (MiddleButton) findViewById(R.id.submit);
    }

    /**
     * Does nothing when the window has no action bar. setDisplayOptions replaces all display
     * flags, so only the custom back-and-title view is shown.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView actionbarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionbarTitle.setText(getResources().getString(R.string.weibao_certain_budan_title));
            actionbarTitle.setEllipsize(TextUtils.TruncateAt.END);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            actionbarTitle.setFocusable(true);
            // The title-bar back button and the bottom back button both close the screen without
            // submitting.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Dispatches on view id, so only the two buttons wired in onSaved reach either branch.
     */
    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.back) {
            finish();

        } else if (i == R.id.submit) {
            submit();

        }
    }

    /**
     * Builds the request map from submitBean. Most string fields are added only when
     * JsonUtils.isEmpty rejects them as empty, while the fields put without a check are sent even
     * when their getter returns null. If submitBean is null, the request is still sent with an
     * empty map.
     */
    private void submit() {
        Map map = new HashMap<>();
        if (submitBean != null) {
            if (!JsonUtils.isEmpty(submitBean.getApplyDeptId())) {
                map.put("applyDeptId", submitBean.getApplyDeptId());
            }
            if (!JsonUtils.isEmpty(submitBean.getApplyDeptName())) {
                map.put("applyDeptName", submitBean.getApplyDeptName());
            }
            if (!JsonUtils.isEmpty(submitBean.getFromOrganId())) {
                map.put("fromOrganId", submitBean.getFromOrganId());
            }
            if (!JsonUtils.isEmpty(submitBean.getFromOrganName())) {
                map.put("fromOrganName", submitBean.getFromOrganName());
            }
            if (!JsonUtils.isEmpty(submitBean.getApplyUserId())) {
                map.put("applyUserId", submitBean.getApplyUserId());
            }
            if (!JsonUtils.isEmpty(submitBean.getApplyRealName())) {
                map.put("applyRealName", submitBean.getApplyRealName());
            }
            if (!JsonUtils.isEmpty(submitBean.getApplyUserPhone())) {
                map.put("applyUserPhone", submitBean.getApplyUserPhone());
            }
            if (!JsonUtils.isEmpty(submitBean.getAddUserId())) {
                map.put("addUserId", submitBean.getAddUserId());
            }
            if (!JsonUtils.isEmpty(submitBean.getAddRealName())) {
                map.put("addRealName", submitBean.getAddRealName());
            }
            if (!JsonUtils.isEmpty(submitBean.getAddUserPhone())) {
                map.put("addUserPhone", submitBean.getAddUserPhone());
            }
            if (!JsonUtils.isEmpty(submitBean.getSendRealName())) {
                map.put("sendRealName", submitBean.getSendRealName());
            }
            if (!JsonUtils.isEmpty(submitBean.getSendUserPhone())) {
                map.put("sendUserPhone", submitBean.getSendUserPhone());
            }
            if (!JsonUtils.isEmpty(submitBean.getSendUserId())) {
                map.put("sendUserId", submitBean.getSendUserId());
            }
            if (!JsonUtils.isEmpty(submitBean.getAreaId())) {
                map.put("areaId", submitBean.getAreaId());
            }
            // Unlike the fields around it, deploySign is put with no emptiness check.
            map.put("deploySign", submitBean.getDeploySign());
            if (!JsonUtils.isEmpty(submitBean.getImgUrlStr())) {
                map.put("imgUrlStr", submitBean.getImgUrlStr());
            }
            // Both flags are fixed for every request from this screen and do not depend on the
            // bean.
            map.put("isHistory", "YES");
            map.put("isHeavy", "NO");
            map.put("type", submitBean.getType());
            map.put("repairContent", submitBean.getRepairContent());
            map.put("maintainContent", submitBean.getMaintainContent());
            if (!JsonUtils.isEmpty(submitBean.getArriveType())) {
                map.put("arriveType", submitBean.getArriveType());
            }
            if (!JsonUtils.isEmpty(submitBean.getRepairNote())) {
                map.put("repairNote", submitBean.getRepairNote());
            }
            // orderJson is always put, even when it is null or empty.
            map.put("orderJson", submitBean.getOrderJson());
            if (!JsonUtils.isEmpty(submitBean.getCarNo())) {
                map.put("carNo", submitBean.getCarNo());
            }
            if (!JsonUtils.isEmpty(submitBean.getBrand())) {
                map.put("brand", submitBean.getBrand());
            }
            if (!JsonUtils.isEmpty(submitBean.getModel())) {
                map.put("model", submitBean.getModel());
            }
            if (!JsonUtils.isEmpty(submitBean.getBuyTime())) {
                map.put("buyTime", submitBean.getBuyTime());
            }
            if (!JsonUtils.isEmpty(submitBean.getMile())) {
                map.put("mile", submitBean.getMile());
            }
            if (!JsonUtils.isEmpty(submitBean.getSendCarTime())) {
                map.put("sendCarTime", submitBean.getSendCarTime());
            }
            if (!JsonUtils.isEmpty(submitBean.getAcceptCarTime())) {
                map.put("acceptCarTime", submitBean.getAcceptCarTime());
            }
            // These vehicle fields are put as they are, so a null getter result becomes a null map
            // value.
            map.put("isLaw", submitBean.getIsLaw());
            map.put("carId", submitBean.getCarId());
            map.put("color", submitBean.getColor());
            map.put("carImg", submitBean.getCarImg());
            map.put("useOrganId", submitBean.getUseOrganId());
            map.put("useOrganName", submitBean.getUseOrganName());
            map.put("carSign", submitBean.getCarSign());
            map.put("carframeNo", submitBean.getCarframeNo());
            map.put("madaNo", submitBean.getMadaNo());
            map.put("gasUnit", submitBean.getGasUnit());
            map.put("carTypeName", submitBean.getCarTypeName());
            // A last-repair time that is empty or equal to the ellipsis string resource is sent as
            // an empty string; any other value is sent unchanged. The mileage check below follows
            // the same rule.
            if (JsonUtils.isEmpty(submitBean.getLastRepairTime()) ||
                    TextUtils.equals(getString(R.string.ellipsis), submitBean.getLastRepairTime())) {
                map.put("lastRepairTime", "");
            } else {
                map.put("lastRepairTime", submitBean.getLastRepairTime());
            }
            if (JsonUtils.isEmpty(submitBean.getLastRepairMile()) ||
                    TextUtils.equals(getString(R.string.ellipsis), submitBean.getLastRepairMile())) {
                map.put("lastRepairMile", "");
            } else {
                map.put("lastRepairMile", submitBean.getLastRepairMile());
            }
            map.put("cost", submitBean.getCost());

            // Mirrors the rule in populateViews: only an exact "YES" sends the fee fields, and
            // every other case, including null, sends "NO" with no feeJson or rebate.
            String hasFee = submitBean.getHasFee();
            if (!JsonUtils.isEmpty(hasFee)) {
                if (TextUtils.equals("YES", hasFee)) {
                    map.put("hasFee", hasFee);
                    // feeJson and rebate go out only in this branch. For example, a rebate of "85"
                    // becomes about 0.85, which ScoreUtils.format then renders.
                    map.put("feeJson", submitBean.getFeeJson());
                    // The rebate is entered as a percentage and sent as a fraction
                    map.put("rebate", ScoreUtils.format(Double.valueOf(submitBean.getRebate()) * 0.01));
                } else {
                    map.put("hasFee", "NO");
                }
            } else {
                map.put("hasFee", "NO");
            }
        }
        // The callback must be set before execute so the response is handled when it arrives.
        RequestTask task = new RequestTask(
                this, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> object, Map<String, String> stringMap) {
                // Reading either key with toString throws when it is absent, and the catch below
                // turns that into the data_exception toast.
                try {
                    String rs = object.get("result").toString();
                    String msg = object.get("message").toString();
                    // The server message is shown whether or not the result is a success.
                    CommonUtils.showToast(WeiBaoBuDanCertainActivity.this, msg);
                    if ("success".equals(rs)) {
                        // A plain, non-sticky post, so only subscribers registered at this moment
                        // receive it. It is sent before finish, while this activity is still
                        // alive.
                        EventBus.getDefault().post(new WeiBaoBudanEvent());
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(WeiBaoBuDanCertainActivity.this, getString(R.string.data_exception));
                }

            }
        });
        // The map built above is posted to the history-application endpoint named by
        // repairAddHistoryApplyUrl.
        task.execute(CarEasyApiConstants.repairAddHistoryApplyUrl, map);
    }
}
