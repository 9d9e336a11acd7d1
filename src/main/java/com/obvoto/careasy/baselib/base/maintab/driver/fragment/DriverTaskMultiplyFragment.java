/*
 * Shows three task-category rows (special, diaobo and travel) with their counts, and opens the
 * matching task activity when a row is tapped. refreshCounts fetches the counts from the same
 * endpoint DriverTaskFragment uses and writes them into the bound labels. It also sets row
 * visibility from CarEasyApplication.companyId and the stored isDriverTour flag. It runs on each
 * onResume and on enter animations, with dataLoaded limiting repeats. The special row reads the
 * task mode stored by DriverTaskFragment to choose between two activities.
 */
package com.obvoto.careasy.baselib.base.maintab.driver.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity.DiaoboDriverTaskHomePageActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity.SiDaoDriverTaskTaskHomePageActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.DriverTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentMyTaskActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

public class DriverTaskMultiplyFragment extends BaseFragment {

    /**
     * Package-private rather than private, so the binding class in the same package can assign it.
     */
    @BindView(R.id.select_local_img)
    RelativeLayout rlSpecial;

    @BindView(R.id.cancel_btn)
    TextView tvSpecialCount;

    @BindView(R.id.rl_sure)
    RelativeLayout rlDiaobo;

    @BindView(R.id.city)
    TextView tvDiaoboCount;

    @BindView(R.id.scan_result_image)
    RelativeLayout rlTravel;

    @BindView(R.id.info_tv)
    TextView tvTravelCount;

    /**
     * Set when a refresh has been triggered by an enter animation or onResume. It is cleared on
     * pause, on exit animations and on an enter that finds it already set, so the next entry
     * refreshes again.
     */
    private boolean dataLoaded = false;

    private String specialTaskCount;
    private String allocationTaskCount;
    private String travelTaskCount;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.car_easy_driver_task_multiply, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, parentView);
        return parentView;
    }

    /**
     * Must run while the view is bound, because the visibility calls below touch rlDiaobo and
     * rlTravel directly, outside any try.
     */
    public void refreshCounts() {
        final Map<String, String> params = new HashMap<>();
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> header) {
                try {
                    String result = response.get("result").toString();
                    String message = response.get("message").toString();
                    if ("success".equals(result)) {
                        String modelString = response.get("model").toString();
                        Map<String, Object> model = JsonUtils.jsonToMap(modelString);
                        //任务数量
                        specialTaskCount = (String) model.get("specialCarTaskCount");
                        allocationTaskCount = (String) model.get("allocationTaskCount");
                        travelTaskCount = (String) model.get("bizTravelTaskTotalCount");
                        // unbind in onDestroyView clears these fields. A response arriving after
                        // that hits a null field, and the exception is swallowed below.
                        tvSpecialCount.setText(StringDefaults.orDash(specialTaskCount));
                        tvDiaoboCount.setText(StringDefaults.orDash(allocationTaskCount));
                        tvTravelCount.setText(StringDefaults.orDash(travelTaskCount));

                    } else {
                        showToast(message);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.taskCategoryWithCountUrl, params);

        // Visibility is decided here from local state straight away and does not wait for the
        // response.
        SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        String driverTour = preferences.getString("isDriverTour", "");

        // The diaobo row shows only when companyId is YES, and the travel row only when
        // isDriverTour is YES. The special row keeps the visibility its layout gives it.
        if ("YES".equals(CarEasyApplication.companyId)) {
            rlDiaobo.setVisibility(View.VISIBLE);
        } else {
            rlDiaobo.setVisibility(View.GONE);
        }
        if ("YES".equals(driverTour)) {
            rlTravel.setVisibility(View.VISIBLE);
        } else {
            rlTravel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // For an enter with dataLoaded false, it refreshes and sets the flag. For an enter with
        // the flag already set, or for any exit, it only clears the flag, so the following entry
        // refreshes.
        if (enter && !dataLoaded) {
            dataLoaded = true;
            refreshCounts();
        } else {
            dataLoaded = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause makes the guarded refresh in onResume run.
        dataLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes unconditionally. The guarded call after it also marks dataLoaded, so an enter
        // animation that follows skips its own refresh.
        refreshCounts();
        if (!dataLoaded) {
            dataLoaded = true;
            refreshCounts();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑fragment
        unbinder.unbind();
    }

    @OnClick({R.id.rl_special, R.id.rl_diaobo, R.id.rl_travel})
    public void onClick(View v) {
        int i = v.getId();
        // Click ids are compared through R ids, which must match the ids wired in the
        // view binding.
        if (i == R.id.rl_special) {
            // Each row tapped here passes false as the flag extra.
            openSpecialTask(false);
        } else if (i == R.id.rl_diaobo) {
            openDiaoboTask(false);
        } else if (i == R.id.rl_travel) {
            SiDaoDriverTaskTaskHomePageActivity.start(getActivity(), false, getString(R.string.sidao_drivertask));
        }
    }

    private void openSpecialTask(boolean taskTab) {
        // Preferences are read only in the NO branch, for the organisation and area extras, with
        // empty strings as defaults.
        SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // modeName YES opens DriverTaskActivity, and NO opens RentMyTaskActivity. Any other value,
        // such as a mode DriverTaskFragment has not stored yet, shows the net_low_error toast
        // instead.
        if ("YES".equals(CarEasyApplication.modeName)) {
            Intent intent = new Intent(getActivity(), DriverTaskActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("titlename", getResources().getString(R.string.diaobo_specialtask));
            bundle.putBoolean("flag", taskTab);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("NO".equals(CarEasyApplication.modeName)) {
            Intent intent = new Intent(getActivity(), RentMyTaskActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("titlename", getResources().getString(R.string.diaobo_specialtask));
            bundle.putString("organid", preferences.getString("organid", ""));
            bundle.putString("orgnano", preferences.getString("orgnano", ""));
            bundle.putString("areaid", preferences.getString("areaid", ""));

            bundle.putBoolean("flag", taskTab);
            intent.putExtras(bundle);
            startActivity(intent);
        } else
            showToast(getString(R.string.net_low_error));
    }

    private void openDiaoboTask(boolean taskTab) {
        // The title comes from resources, and taskTab is forwarded unchanged.
        DiaoboDriverTaskHomePageActivity.start(getActivity(), taskTab, getString(R.string.diaobo_diaobotask));
    }
}
