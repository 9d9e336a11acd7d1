/*
 * Shows the details of one no-task warning record. The static start methods put an id plus either
 * a plate number or an area and a source into the Intent. onCreate reads these back and, based on
 * the "is_rent" value, sends one of three requests, whose reply comes back to onResult. onResult
 * parses the reply into a NoTaskBean, and fillViews writes it into the bound text views and uses
 * the appeal status to choose which cards show and which state label to use. The fields filled by
 * readIntentExtras carry the Intent data into the request methods, so reading the extras must come
 * before loading.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.NoTaskBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

import static com.obvoto.careasy.baselib.library.utils.StringDefaults.orDash;

/**
 * <p>
 * 无任务单 详情界面
 * </p>
 */
public class NoTaskDetailsActivity extends BaseActivity implements RequestTask.RequestCallback {

    @BindView(R.id.img)
    TextView mUnitShowTv;//单位

    @BindView(R.id.driver_cartype)
    TextView mUsageShowTv;//用途

    @BindView(R.id.linearLayout4)
    TextView mWarningModeShowTv;//预警方式

    @BindView(R.id.btn_delete)
    TextView mWarningTimeShowTv;//预警时间

    @BindView(R.id.start_arrive_time)
    TextView mEndTimeShowTv;//预警结束时间

    @BindView(R.id.payed)
    TextView mDurationShowTv;//时长

    @BindView(R.id.jifen_total)
    TextView mSitesShowTv;//用车地点

    @BindView(R.id.rl_evl)
    TextView mEndSitesShowTv;

    @BindView(R.id.rl_train_station)
    TextView mStateShowTv;

    @BindView(R.id.stopover_show_or_hide_button)
    TextView mCarNoShowTv;//车牌号

    @BindView(R.id.tv_empty12)
    TextView mCarTypeShowTv;

    @BindView(R.id.view8)
    TextView mRoomNameShowTv;//该车所在公务用车跟打房间名

    @BindView(R.id.tv_pick_up_time)
    TextView mAppealPeopleShowTv;

    @BindView(R.id.tv_train_starion_pick)
    CardView mAppealCard;
    @BindView(R.id.iv_choice_down_address)
    TextView mAppealTimeShowTv;

    @BindView(R.id.rl_train_station_delivery)
    TextView mAppealContentShowTv;

    @BindView(R.id.arrive_at_up_place)
    CardView mDealCard;
    @BindView(R.id.arrive_at_destination_middle)
    TextView mDealTimeShowTv;

    @BindView(R.id.driverScrollView)
    TextView mDealResultShowTv;

    private String carNo;
    private String id;

    /**
     * Overwritten in readIntentExtras by the "is_rent" extra, so this default only holds until
     * onCreate runs; only "RENT", "GOV" and "JIANDU" lead to a request.
     */
    private String rentType = "RENT";//RENT GOV  JIANDU

    private String areaId;
    private String belongSource;
    /**
     * State labels from R.array.appeal_status1; fillViews reads indexes 0 and 1, so the array
     * needs at least two entries.
     */
    private String[] appealStatusNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class's onCreate already sees this value.
        statusBarColor = R.color.color_4897FF;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_notask_details_activity);
        // Binding must follow setContentView, since the views it looks up only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
        // Loaded before any request is sent, so the labels are ready when onResult calls
        // fillViews.
        appealStatusNames = getResources().getStringArray(R.array.appeal_status1);
        readIntentExtras();
        onSaved();
        // Must run after readIntentExtras, because rentType chooses the request and id, carNo,
        // areaId and belongSource fill its parameters.
        loadDataByType();
    }

    private void onSaved() {
        // If the activity has no framework ActionBar, no custom title bar or back button is set
        // up.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_warning_title_bar);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.details));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);//设置自定义的标题栏

        }
    }

    /**
     * Starter for the supervise flow; rentType is expected to be "JIANDU" so that areaId and
     * belongSource are read.
     */
    public static void start(Context context, String id, String areaId, String belongSource, String rentType) {
        Intent i = new Intent(context, NoTaskDetailsActivity.class);
        i.putExtra("id", id);
        i.putExtra("areaId", areaId);
        i.putExtra("belongSource", belongSource);
        i.putExtra("is_rent", rentType);
        context.startActivity(i);
    }

    /**
     * Starter for the rent and government flows: carNo is stored, and readIntentExtras reads it
     * back whenever rentType is anything other than "JIANDU".
     */
    public static void start(Context context, String id, String carNo, String rentType) {
        Intent i = new Intent(context, NoTaskDetailsActivity.class);
        i.putExtra("id", id);
        i.putExtra("carNo", carNo);
        i.putExtra("is_rent", rentType);
        context.startActivity(i);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Callers must pass a non-null type, since loadDataByType switches on this String and
        // switching on a null String throws NullPointerException.
        rentType = getIntent().getStringExtra("is_rent");
        // The id is read in both branches and only the companion fields differ, so a JIANDU launch
        // leaves carNo null and any other launch leaves areaId and belongSource null.
        if (!"JIANDU".equals(rentType)) {
            id = intent.getStringExtra("id");
            carNo = intent.getStringExtra("carNo");
        } else {
            id = intent.getStringExtra("id");
            areaId = intent.getStringExtra("areaId");
            belongSource = intent.getStringExtra("belongSource");
        }
    }

    private void loadDataByType() {
        // Any other value matches no case, so no request is sent and the views keep their layout
        // text.
        switch (rentType) {
            case "RENT":
                requestRent();
                break;
            case "GOV":
                requestGov();
                break;
            case "JIANDU":
                requestSupervise();
                break;
        }
    }

    private void requestSupervise() {
        // Each request method builds a fresh RequestTask with request type 0 and this activity as
        // callback, so every reply, whichever URL served it, is handled by the same onResult.
        RequestTask task = new RequestTask(this, null);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("areaId", areaId);
        params.put("belongSource", belongSource);
        task.setRequestType(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.superviseNoTaskDetailsUrl, params);
    }

    /**
     * Sends id and carNo to the rent warning URL, the same way requestSupervise sends its
     * parameters.
     */
    private void requestRent() {
        RequestTask task = new RequestTask(this, null);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("carNo", carNo);
        task.setRequestType(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.mobileWarnNoTaskDetailUrl, params);
    }

    /**
     * Same parameters as requestRent, sent to the government warning URL instead.
     */
    private void requestGov() {
        RequestTask task = new RequestTask(this, null);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("carNo", carNo);
        task.setRequestType(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.warningInfoNoTaskDetailUrl, params);
    }

    private void fillViews(NoTaskBean bean) {
        // A null bean changes nothing, so the views keep whatever they showed before.
        if (bean != null) {
            // Each value passes through orDash before display; the state label and card visibility
            // are then set from the appeal status.
            mUnitShowTv.setText(orDash(bean.getOrganName()));
            mCarNoShowTv.setText(orDash(bean.getCarNo()));
            mUsageShowTv.setText(orDash(bean.getCarSign()));
            mWarningModeShowTv.setText(orDash(bean.getWarnType()));
            mWarningTimeShowTv.setText(orDash(bean.getBeginTime()));
            mEndTimeShowTv.setText(orDash(bean.getEndTime()));
            mDurationShowTv.setText(orDash(bean.getTimes()));
            mSitesShowTv.setText(orDash(bean.getBeginAddress()));
            mEndSitesShowTv.setText(orDash(bean.getEndAddress()));
            mRoomNameShowTv.setText(orDash(bean.getDeptName()));
            mCarTypeShowTv.setText(orDash(bean.getCarTypeName()));
            // A null appeal status is switched on as "null", so it falls to the default case.
            switch (String.valueOf(bean.getAppealStatus())) {
                // Status 1 fills and shows only the appeal card, hides the deal card and shows
                // label index 1 in color_14C79D.
                case "1": {
                    fillAppealViews(bean);
                    mAppealCard.setVisibility(View.VISIBLE);
                    mDealCard.setVisibility(View.GONE);
                    mStateShowTv.setText(appealStatusNames[1]);
                    mStateShowTv.setTextColor(getResources().getColor(R.color.color_14C79D));
                }
                break;
                // Statuses 2, 3 and 4 fill and show both cards with the same label and color as
                // status 1; for example, an appeal status of 3 becomes "3" through String.valueOf
                // and lands here.
                case "2":
                case "3":
                case "4": {
                    fillAppealViews(bean);
                    fillDealViews(bean);
                    mAppealCard.setVisibility(View.VISIBLE);
                    mDealCard.setVisibility(View.VISIBLE);
                    mStateShowTv.setText(appealStatusNames[1]);
                    mStateShowTv.setTextColor(getResources().getColor(R.color.color_14C79D));
                }
                break;
                // Status 0 and every unmatched value hide both cards without refilling them, and
                // show label index 0 in color c4.
                case "0":
                default: {
                    mAppealCard.setVisibility(View.GONE);
                    mDealCard.setVisibility(View.GONE);
                    mStateShowTv.setText(appealStatusNames[0]);
                    mStateShowTv.setTextColor(getResources().getColor(R.color.c4));
                }
                break;
            }
        }
    }

    private void fillAppealViews(NoTaskBean bean) {
        if (bean != null) {
            mAppealPeopleShowTv.setText(orDash(bean.getAppealRealname()));
            mAppealTimeShowTv.setText(orDash(bean.getAppealTime()));
            mAppealContentShowTv.setText(orDash(bean.getAppealContent()));
        }
    }

    private void fillDealViews(NoTaskBean bean) {
        if (bean != null) {
            mDealTimeShowTv.setText(orDash(bean.getDisposeTime()));
            mDealResultShowTv.setText(orDash(bean.getDisposeContent()));
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> paramMap) {
        try {
            // A missing "result" or "message" key throws NullPointerException here, which the
            // catch below turns into the system error toast.
            if (result.get("result").equals("success")) {
                // The model is turned to text and parsed into a map, and its "noTask" entry is
                // cast to String and parsed again into a NoTaskBean. That entry must therefore
                // come out of jsonToMap as a String; anything else throws ClassCastException and
                // ends in the catch.
                String jsonString = result.get("model").toString();
                Map<String, Object> ignore = JsonUtils.jsonToMap(jsonString);
                NoTaskBean mNoTaskBean = JsonUtils.jsonToBean((String) ignore.get("noTask"), NoTaskBean.class);
                // If jsonToBean returns null, the screen stays unfilled and no message is shown.
                if (mNoTaskBean != null) {
                    fillViews(mNoTaskBean);
                }
            } else {
                showToast(result.get("message").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }
}
