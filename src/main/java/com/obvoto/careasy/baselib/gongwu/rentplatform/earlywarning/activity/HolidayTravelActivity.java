/*
 * Shows one holiday trip record: start takes its id, area and source as intent extras, and
 * onCreate sends those three values in a single detail request after setting up a custom action
 * bar. onResult, the request callback, parses the reply into a HolidayBean and writes six of its
 * fields into the layout, each passed through orDash. A failed request or an unreadable reply
 * leaves the labels as the layout defines them.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.HolidayBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.Map;

import static com.obvoto.careasy.baselib.library.utils.StringDefaults.orDash;

/** One holiday trip warning of the supervision platform: the car, its organisation and the trip. */
public class HolidayTravelActivity extends BaseActivity implements RequestTask.RequestCallback {

    /**
     * All three values go into the request unchanged, so callers must pass what the server expects
     * for this record.
     */
    public static void start(Context context, String id, String areaId, String belongSource) {
        Intent intent = new Intent(context, HolidayTravelActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("areaId", areaId);
        intent.putExtra("belongSource", belongSource);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_holiday_travel_details_activity);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The custom bar carries the screen title and a back button that behaves like the
            // system back key.
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
                    .setText(getString(R.string.holiday_travel));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Passing only DISPLAY_SHOW_CUSTOM replaces all other display options, so just the
            // custom view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("areaId", getIntent().getStringExtra("areaId"));
        params.put("belongSource", getIntent().getStringExtra("belongSource"));
        RequestTask task = new RequestTask(this, null);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.superviseHolidayDetailsUrl, params);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        // On failure the server message is shown and no field is filled.
        if (!"success".equals(result.get("result"))) {
            showToast(String.valueOf(result.get("message")));
            return;
        }
        Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
        // The reply may wrap the trip under "holiday" or be the trip itself; without that key the
        // whole model is parsed as the bean.
        Object holiday = model.get("holiday") != null ? model.get("holiday") : result.get("model");
        HolidayBean bean = JsonUtils.jsonToBean(String.valueOf(holiday), HolidayBean.class);
        // A reply that cannot be turned into a bean is dropped without any message.
        if (bean == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_holiday_car_no)).setText(orDash(bean.getCarNo()));
        ((TextView) findViewById(R.id.tv_holiday_organ_name)).setText(orDash(bean.getOrganName()));
        ((TextView) findViewById(R.id.tv_holiday_name)).setText(orDash(bean.getHolidayName()));
        ((TextView) findViewById(R.id.tv_holiday_begin_time)).setText(orDash(bean.getBeginTime()));
        ((TextView) findViewById(R.id.tv_holiday_begin_address)).setText(orDash(bean.getBeginAddress()));
        ((TextView) findViewById(R.id.tv_holiday_times)).setText(orDash(bean.getTimes()));
    }
}
