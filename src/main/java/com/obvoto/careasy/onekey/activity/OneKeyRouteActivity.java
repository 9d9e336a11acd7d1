/*
 * Lets the user pick one car and, when the server asks for it, one driver, type a reason, and send
 * a dispatch request. Setup fetches the car list once and builds one tap-to-select tile per car.
 * Choosing a car calls loadDrivers with that car's id; the reply decides needSelectDriver and
 * refills driverList, which refreshDriverViews turns into driver tiles. Car and driver selection
 * are each held as an index, a highlighted view and a bean, kept in step by the two click
 * listeners, and changing or clearing the car resets the driver choice. submitRoute checks these
 * fields, sends them as JSON arrays and closes the screen on success.
 */
package com.obvoto.careasy.onekey.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.FlowLayout;
import com.obvoto.careasy.onekey.bean.CarBean;
import com.obvoto.careasy.onekey.bean.DriverBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The router opens this screen by this exact path string, so callers navigating to it must use the
 * same value.
 */
@Route(path = "/onekey/com.obvoto.careasy.onekey.activity.OneKeyRouteActivity")
public class OneKeyRouteActivity extends BaseAppCompatActivity {

    private RelativeLayout carArea;
    private View carDivider;
    private AlwaysMarqueeTextView selectedCarText;
    private ImageView carArrow;
    private LinearLayout carContainer;
    /**
     * Stays null until a car-list reply carries professionCarList; the car area's toggle refuses
     * to open while it is null or empty.
     */
    private List<CarBean> carList = null;
    private FlowLayout carFlowLayout;
    /**
     * Index into carList of the selected car, or -1 for none; it matches the position stored on
     * that CarBean.
     */
    private int selectedCarIndex = -1;
    /**
     * Last car tapped, kept even after a deselect; submitRoute's error path uses it to clear that
     * car's selected flag.
     */
    private int clickedCarPosition = -1;
    /**
     * The tile currently styled as checked; it is restyled as unchecked before another tile is
     * highlighted.
     */
    private TextView selectedCarView = null;
    private TextView clickedCarView = null;
    /**
     * Mirrors whether carContainer is shown; flipped by taps on the car area and set to true after
     * cars load.
     */
    private boolean carListExpanded = false;
    private CarBean selectedCar = null;

    private RelativeLayout driverArea;
    private View driverDivider;
    private AlwaysMarqueeTextView selectedDriversText;
    private ImageView driverArrow;
    private LinearLayout driverContainer;
    /**
     * Cleared and refilled in place rather than reassigned, so every reader sees the current
     * drivers of the selected car.
     */
    private List<DriverBean> driverList = new ArrayList<>();
    private FlowLayout driverFlowLayout;
    private int clickedDriverPosition = -1;
    private int selectedDriverIndex = -1;
    private TextView selectedDriverView = null;
    private TextView clickedDriverView = null;
    private boolean driverListExpanded = false;
    private DriverBean selectedDriver = null;
    private EditText reasonEditText;

    /**
     * Set from the driver reply's isSelDriver flag; when false, submitRoute neither requires a
     * driver nor sends driverJson.
     */
    private boolean needSelectDriver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        statusBarColor = R.color.transparent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_one_key_route);
        getWindow().getDecorView().setBackgroundResource(R.mipmap.car_easy_onepress_law_bg);
        // Only installs the toolbar as the action bar and makes its navigation icon close the
        // screen.
        refresh();
        reasonEditText = (EditText)findViewById(R.id.reasonEditView);
        initCarViews();
        initDriverViews();
        initSubmitButton();
    }

    private void refresh() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initCarViews() {
        carContainer = (LinearLayout) findViewById(R.id.carLinearLayout);
        carArea = (RelativeLayout) findViewById(R.id.relativeCar);
        carDivider = findViewById(R.id.carLine);
        selectedCarText = (AlwaysMarqueeTextView) findViewById(R.id.selectCarNo);
        carArrow = (ImageView) findViewById(R.id.carNoArrow);
        carFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);

        // Tapping the car header toggles the list between expanded (down arrow, divider hidden)
        // and collapsed; with no cars it only shows a toast.
        carArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carList == null || carList.size() == 0) {
                    CommonUtils.showToast(OneKeyRouteActivity.this, getString(R.string.car_data_null));
                    return;
                }
                if (carListExpanded) {
                    carArrow.setImageResource(R.mipmap.car_easy_list_control_combo_normal);
                    carContainer.setVisibility(View.GONE);
                    carDivider.setVisibility(View.VISIBLE);
                    carListExpanded = false;
                } else {
                    carArrow.setImageResource(R.mipmap.car_easy_list_control_down_normal);
                    carContainer.setVisibility(View.VISIBLE);
                    carDivider.setVisibility(View.GONE);
                    carListExpanded = true;
                }
            }
        });

        // The car list is requested once, during view setup; nothing on this screen reloads it.
        RequestTask requestTask = new RequestTask(OneKeyRouteActivity.this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> head) {
                try {
                    // Expects "result", and on success a "model" JSON string holding
                    // professionCarList; any missing key throws, is caught below and shows the
                    // data_exception toast.
                    if ("success".equals(resultMap.get("result").toString())) {
                        Map model = JsonUtils.toMap(resultMap.get("model").toString());
                        Object carListObj = model.get("professionCarList");
                        if (carListObj != null) {
                            String carListStr = carListObj.toString();
                            TypeToken<List<CarBean>> type = new TypeToken<List<CarBean>>() {
                            };
                            // carList is assigned only when professionCarList is present;
                            // otherwise it stays null and no tiles are built.
                            carList = JsonUtils.fromJson(carListStr, type);
                        }
                    } else {
                        String message = resultMap.get("message").toString();
                        CommonUtils.showToast(OneKeyRouteActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(OneKeyRouteActivity.this, getString(R.string.data_exception));
                }

                // Runs after the try block, so tiles are still built if the list parsed before a
                // later failure.
                if (carList != null) {
                    for (int index = 0; index < carList.size(); index++) {
                        CarBean car = carList.get(index);
                        // The index is stored on the bean so a tap can map its tag back into
                        // carList; the third car, for example, gets position 2.
                        car.setPosition(index);

                        // Inflated with attachToRoot false so the tile can be added explicitly by
                        // addView below.
                        View view = LayoutInflater.from(OneKeyRouteActivity.this).inflate(R.layout.car_easy_one_key_adapter, carFlowLayout, false);
                        TextView carNo = (TextView) view.findViewById(R.id.textView);
                        String useStatus = car.getStatus();
                        // A car whose status is exactly "USE" gets an in-use suffix rendered
                        // through an HTML font tag.
                        if (!TextUtils.isEmpty(useStatus) && "USE".equals(useStatus)) {
                            carNo.setText(Html.fromHtml(car.getCarNo() + "<font color='#ff992b'>[" +
                                    getString(R.string.useing) + "]</font>"));
                        } else {
                            carNo.setText(car.getCarNo());
                        }
                        carNo.setOnClickListener(carClickListener);
                        // The tag carries the bean; carClickListener reads its position from it.
                        carNo.setTag(car);
                        carFlowLayout.addView(view);
                    }

                    // The list opens on its own whenever at least one car arrived.
                    if (carList != null && carList.size() != 0) {
                        carContainer.setVisibility(View.VISIBLE);
                        carDivider.setVisibility(View.GONE);
                        carArrow.setImageResource(R.mipmap.car_easy_list_control_down_normal);
                        carListExpanded = true;
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.addOneKeyUseCarUrl);
    }

    /**
     * Single-choice toggle over car tiles: a busy car is ignored, a second tap on the chosen car
     * clears it, and any other tap moves the choice there and reloads drivers.
     */
    private View.OnClickListener carClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarBean car = (CarBean) v.getTag();
            int position = car.getPosition();
            String status = carList.get(position).getStatus();
            if ("USE".equals(status)) {
                // 用车中的车辆不能选择
                return;
            }
            // A car under repair only triggers a warning; execution falls through, so it can still
            // be chosen.
            if ("REPAIR".equals(status)) {
                showToast(R.string.car_status_repair);
            }

            // The listener sits on the text view that carries R.id.textView, so this lookup
            // returns that same view.
            clickedCarView = (TextView) v.findViewById(R.id.textView);
            if (clickedCarView == null) {
                return;
            }
            clickedCarPosition = position;
            // Clears the flag on a different, previously chosen car; the tapped car's own flag is
            // kept for the toggle test below.
            if (selectedCarIndex != -1 && selectedCarIndex != position) {
                carList.get(selectedCarIndex).setSelected(false);
            }
            // The old highlight is removed before either branch, so at most one tile looks
            // checked.
            if (selectedCarView != null) {
                selectedCarView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                selectedCarView.setTextColor(getResources().getColor(R.color.c8));
            }
            // Deselecting the car also collapses the driver section, clears the driver choice and
            // empties driverList, because drivers depend on the car.
            if (carList.get(position).isSelected()) {
                //当重复选择同一辆车 , 取消选中
                clickedCarView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                clickedCarView.setTextColor(getResources().getColor(R.color.c8));

                selectedCarText.setText("");
                carList.get(position).setSelected(false);
                selectedCar = null;
                selectedCarIndex = -1;
                selectedCarView = null;

                driverArrow.setImageResource(R.mipmap.car_easy_list_control_combo_normal);
                driverDivider.setVisibility(View.VISIBLE);
                driverContainer.setVisibility(View.GONE);
                driverListExpanded = false;

                selectedDriversText.setText("");
                selectedDriver = null;
                selectedDriverIndex = -1;
                if (selectedDriverView != null) {
                    selectedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                    selectedDriverView.setTextColor(getResources().getColor(R.color.c8));
                }
                selectedDriverView = null;
                driverList.clear();
                return;
            }

            // New choice: highlight the tile, record the bean, index and view, then drop any
            // driver picked for the previous car.
            selectedCarText.setText(carList.get(position).getCarNo());
            clickedCarView.setBackgroundResource(R.drawable.car_easy_one_key_car_checked_bg);
            clickedCarView.setTextColor(getResources().getColor(R.color.white));
            carList.get(position).setSelected(true);
            selectedCar = carList.get(position);
            selectedCarIndex = position;
            selectedCarView = clickedCarView;

            selectedDriversText.setText("");
            // Clears the flag on the previously chosen driver bean before its reference is
            // dropped.
            if (selectedDriver != null) {
                selectedDriver.setSelected(false);
            }
            selectedDriver = null;
            selectedDriverIndex = -1;
            if (selectedDriverView != null) {
                selectedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                selectedDriverView.setTextColor(getResources().getColor(R.color.c8));
            }
            selectedDriverView = null;

            // Must run after selectedCar is set, since loadDrivers reads its carId.
            loadDrivers();
        }
    };

    /**
     * Rebuilds every driver tile from driverList; removing the old views first keeps repeated
     * loads from stacking tiles.
     */
    private void refreshDriverViews() {
        driverFlowLayout.removeAllViews();
        for (int index = 0; index < driverList.size(); index++) {

            View view = LayoutInflater.from(OneKeyRouteActivity.this).inflate(R.layout.car_easy_one_key_adapter, driverFlowLayout, false);
            TextView driverName = (TextView) view.findViewById(R.id.textView);
            String driverStatus = driverList.get(index).getDriverStatus();
            // A driver whose status is exactly "WORKING" gets a busy suffix in the same HTML style
            // as in-use cars.
            if (!TextUtils.isEmpty(driverStatus) && "WORKING".equals(driverStatus)) {
                driverName.setText(Html.fromHtml(driverList.get(index).getDriverUserName() + "<font color='#ff992b'>[" +
                        getString(R.string.tasking) + "]</font>"));
            } else {
                driverName.setText(driverList.get(index).getDriverUserName());
            }
            // Positions are reassigned on each rebuild so tags always index into the current
            // driverList.
            driverList.get(index).setPosition(index);
            driverName.setTag(driverList.get(index));
            driverName.setOnClickListener(driverClickListener);
            driverFlowLayout.addView(view);
        }
    }

    /**
     * Only binds views and the header toggle; driver tiles come from loadDrivers once a car is
     * chosen.
     */
    private void initDriverViews() {
        driverContainer = (LinearLayout) findViewById(R.id.driverLinearLayout);
        driverArea = (RelativeLayout) findViewById(R.id.relativeDriver);
        driverDivider = findViewById(R.id.driverLine);
        selectedDriversText = (AlwaysMarqueeTextView) findViewById(R.id.selectedDrivers);
        driverArrow = (ImageView) findViewById(R.id.driverArrow);
        driverFlowLayout = (FlowLayout) findViewById(R.id.driver_flow_layout);

        driverArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The driver list cannot open until a car is chosen and at least one driver has
                // loaded.
                if (selectedCar == null) {
                    CommonUtils.showToast(OneKeyRouteActivity.this, getString(R.string.select_car_first));
                    return;
                }
                if (driverList == null || driverList.size() == 0) {
                    CommonUtils.showToast(OneKeyRouteActivity.this, getString(R.string.driver_data_null));
                    return;
                }
                if (driverListExpanded) {
                    driverArrow.setImageResource(R.mipmap.car_easy_list_control_combo_normal);
                    driverDivider.setVisibility(View.VISIBLE);
                    driverContainer.setVisibility(View.GONE);
                    driverListExpanded = false;
                } else {
                    driverArrow.setImageResource(R.mipmap.car_easy_list_control_down_normal);
                    driverDivider.setVisibility(View.GONE);
                    driverContainer.setVisibility(View.VISIBLE);
                    driverListExpanded = true;
                }
            }
        });
    }

    /**
     * Asks for the drivers of selectedCar by its carId; the reply sets whether a driver is
     * required and replaces driverList.
     */
    private void loadDrivers() {
        Map<String, String> params = new HashMap<>();
        params.put("carId", selectedCar.getCarId());
        RequestTask requestTask = new RequestTask(OneKeyRouteActivity.this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> head) {
                try {
                    if ("success".equals(resultMap.get("result").toString())) {
                        Map model = JsonUtils.toMap(resultMap.get("model").toString());
                        // A reply without "isSelDriver" throws here and is handled in the catch
                        // below, which drops the previous car's drivers.
                        String strIsSelDriver = model.get("isSelDriver").toString();
                        // Only the exact string "YES" requires a driver; "NO", "yes" or any other
                        // value hides driverAllLinear and makes the driver optional.
                        needSelectDriver = "YES".equals(strIsSelDriver);
                        if (needSelectDriver) {
                            findViewById(R.id.driverAllLinear).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.driverAllLinear).setVisibility(View.GONE);
                        }
                        Object driverListObj = model.get("professionCarDriverList");
                        List<DriverBean> drivers = null;
                        if (driverListObj != null) {
                            String driverListStr = driverListObj.toString();
                            // Only a non-empty list string is parsed; otherwise drivers stays null
                            // and the list ends up empty.
                            if (!TextUtils.isEmpty(StringDefaults.orEmpty(driverListStr))) {
                                drivers = JsonUtils.fromJson(driverListStr, new TypeToken<List<DriverBean>>() {
                                });
                            }
                        }
                        // Cleared before filling, so a reply without a driver list leaves no
                        // drivers from the previous car.
                        driverList.clear();
                        if (drivers != null) {
                            driverList.addAll(drivers);
                        }
                        refreshDriverViews();
                    } else {
                        // A non-success reply empties the driver tiles and shows the server
                        // message.
                        driverList.clear();
                        refreshDriverViews();
                        String message = resultMap.get("message").toString();
                        CommonUtils.showToast(OneKeyRouteActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure the driver section is shown and a driver counts as
                    // required, with an empty list.
                    needSelectDriver = true;
                    findViewById(R.id.driverAllLinear).setVisibility(View.VISIBLE);
                    driverList.clear();
                    refreshDriverViews();
                    CommonUtils.showToast(OneKeyRouteActivity.this, getString(R.string.data_exception));
                }
                // An empty list collapses the section; a non-empty list is not opened
                // automatically, and the user expands it by tapping the header.
                if (driverList.size() == 0) {
                    driverArrow.setImageResource(R.mipmap.car_easy_list_control_combo_normal);
                    driverDivider.setVisibility(View.VISIBLE);
                    driverContainer.setVisibility(View.GONE);
                    driverListExpanded = false;
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.oneKeyDriverListUrl, params);
    }

    /**
     * Same single-choice toggle as for cars, over driverList, without any cascade to other state.
     */
    private View.OnClickListener driverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DriverBean driver = (DriverBean) v.getTag();
            int position = driver.getPosition();
            if ("WORKING".equals(driverList.get(position).getDriverStatus())) {
                // 正在出车的司机不能选择
                return;
            }
            clickedDriverView = (TextView) v.findViewById(R.id.textView);
            if (clickedDriverView == null) {
                return;
            }
            clickedDriverPosition = position;
            if (selectedDriverIndex != -1 && selectedDriverIndex != position) {
                driverList.get(selectedDriverIndex).setSelected(false);
            }
            if (selectedDriverView != null) {
                selectedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                selectedDriverView.setTextColor(getResources().getColor(R.color.c8));
            }
            // A second tap on the chosen driver clears the choice and its summary text.
            if (driverList.get(position).isSelected()) {
                //如果重复选择同一个司机 , 取消选中
                clickedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                clickedDriverView.setTextColor(getResources().getColor(R.color.c8));

                selectedDriversText.setText("");
                driverList.get(position).setSelected(false);
                selectedDriver = null;
                selectedDriverIndex = -1;
                selectedDriverView = null;
                return;
            }

            // Marks the tapped driver as chosen and shows its name in the summary line.
            clickedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_checked_bg);
            clickedDriverView.setTextColor(getResources().getColor(R.color.white));
            driverList.get(position).setSelected(true);
            selectedDriversText.setText(driverList.get(position).getDriverUserName());
            selectedDriver = driverList.get(position);
            selectedDriverIndex = position;
            selectedDriverView = clickedDriverView;
        }
    };

    /**
     * The "use car now" button only forwards to submitRoute.
     */
    private void initSubmitButton() {
        findViewById(R.id.useCarNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRoute();
            }
        });
    }

    /**
     * Checks a car, then a driver when required, then the reason, before building any request
     * parameters.
     */
    private void submitRoute() {
        if (selectedCar == null) {
            CommonUtils.showToast(this, getString(R.string.carnull));
            return;
        }
        if (needSelectDriver) {
            if (selectedDriver == null) {
                CommonUtils.showToast(this, getString(R.string.selectdriver));
                return;
            }
        }
        // The reason is rejected when blank after trimming or equal to the literal text "null";
        // for example "  null " trims to "null" and is refused.
        if(TextUtils.isEmpty(reasonEditText.getText().toString().trim()) || "null".equals(reasonEditText.getText().toString().trim())) {
            CommonUtils.showToast(this, getString(R.string.emergencyreason));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("reason", reasonEditText.getText().toString().trim());

        // carJson is a JSON array holding one object with carId, carNo and currentWatch.
        JSONArray carArray = new JSONArray();
        try {
            JSONObject carObject = new JSONObject();
            carObject.put("carId", selectedCar.getCarId());
            carObject.put("carNo", selectedCar.getCarNo());
            carObject.put("currentWatch", selectedCar.getCurrentWatch());
            carArray.put(carObject);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.car_data_error));
            // If building the car JSON fails, the car choice is fully reset so the user must pick
            // again.
            if (clickedCarView != null) {
                clickedCarView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
            }
            if (selectedCarText != null) {
                selectedCarText.setText("");
            }
            selectedCar = null;
            selectedCarView = null;
            selectedCarIndex = -1;
            if (clickedCarPosition != -1 && carList != null) {
                carList.get(clickedCarPosition).setSelected(false);
            }
            clickedCarPosition = -1;
            return;
        }
        params.put("carJson", carArray.toString());
        // driverJson is sent only when the last driver reply required a driver, as a one-element
        // array with id, name and phone.
        if (needSelectDriver) {
            JSONArray driverArray = new JSONArray();
            try {
                JSONObject driverObject = new JSONObject();
                driverObject.put("driverId", selectedDriver.getDriverUserId());
                driverObject.put("driverName", selectedDriver.getDriverUserName());
                driverObject.put("driverPhone", selectedDriver.getDriverUserPhone());
                driverArray.put(driverObject);
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(this, getString(R.string.driver_data_error));
                if (clickedDriverView != null) {
                    clickedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                }
                if (selectedDriversText != null) {
                    selectedDriversText.setText("");
                }
                selectedDriver = null;
                selectedDriverView = null;
                selectedDriverIndex = -1;
                // Clears the flag on the last tapped driver so its tile no longer counts as
                // chosen.
                if (clickedDriverPosition != -1) {
                    driverList.get(clickedDriverPosition).setSelected(false);
                }
                clickedDriverPosition = -1;
                return;
            }
            params.put("driverJson", driverArray.toString());
        }
        // The server message is shown for any result; only "success" closes the screen, and a
        // missing key lands in the catch with the generic toast.
        RequestTask requestTask = new RequestTask(OneKeyRouteActivity.this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> head) {
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    CommonUtils.showToast(OneKeyRouteActivity.this, message);
                    if ("success".equals(result)) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(OneKeyRouteActivity.this, getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.doOneKeyUseCarSendCarUrl, params);
    }

}
