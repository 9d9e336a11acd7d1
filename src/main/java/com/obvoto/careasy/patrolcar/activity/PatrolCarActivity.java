/*
 * Screen for assigning a patrol car and its users to a patrol road line. onCreate binds the views
 * and creates a RoadLinePicker, which loads the road lines; the picker then calls back into
 * refresh(), and that builds a PatrolCarPicker for the chosen line's patrolCheckId.
 * carPersonAssigner stays null until that callback has run, so the car row, the user row and
 * submit each check for a chosen line first. Submit posts the line, car and users to the dispatch
 * URL. On success, a user flagged as a driver is sent to the task order list, and the screen
 * closes.
 */
package com.obvoto.careasy.patrolcar.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderListActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.FlowLayout;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.bean.CarBean;
import com.obvoto.careasy.patrolcar.bean.PatrolRoadLineBean;
import com.obvoto.careasy.patrolcar.bean.PatrolUserPersonBean;
import com.obvoto.careasy.patrolcar.select.PatrolCarPicker;
import com.obvoto.careasy.patrolcar.select.RoadLinePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/onekey/com.obvoto.careasy.patrolcar.activity.PatrolCarActivity")
public class PatrolCarActivity extends BaseAppCompatActivity implements View.OnClickListener, RoadLinePicker.Listener {

    private RelativeLayout roadLineLayout;
    private AlwaysMarqueeTextView roadLineText;
    private RelativeLayout carLayout;
    private AlwaysMarqueeTextView carNoText;

    private LinearLayout userPersonContainer;
    private RelativeLayout userPersonLayout;
    private AlwaysMarqueeTextView selectedUserPersonText;
    private ImageView userPersonArrow;
    private FlowLayout userPersonFlowLayout;
    private View userPersonLine;

    private TextView submitText;

    /**
     * Tracks whether the user list is shown; it changes only in toggleUserPersonList, and the
     * arrow icon and divider follow it.
     */
    private boolean userPersonExpanded = false;

    private RoadLinePicker roadLineSelector;
    private PatrolCarPicker carPersonAssigner;




    private List<PatrolUserPersonBean> selectedUserPersons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place if the base class reads it
        // during its own onCreate.
        statusBarColor = R.color.transparent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_patrolcar);

        this.getWindow().getDecorView().setBackgroundResource(R.mipmap.car_easy_onepress_law_bg);

        initToolbar();
        initViews();
        // initViews must run first, because the road line picker is given the road line row and
        // text view it binds.
        initRoadLineSelector();
    }

    private void initToolbar() {

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               PatrolCarActivity.this.finish();
            }
        });

    }

    private void initViews() {
        roadLineLayout = (RelativeLayout) findViewById(R.id.lroadine_rl);
        roadLineText = (AlwaysMarqueeTextView) findViewById(R.id.roadline_tv);

        carLayout = (RelativeLayout) findViewById(R.id.car_rl);
        carNoText = (AlwaysMarqueeTextView) findViewById(R.id.car_no_tv);

        userPersonContainer = (LinearLayout) findViewById(R.id.userpersonLinearLayout);
        userPersonLayout = (RelativeLayout) findViewById(R.id.relativeuserperson);
        selectedUserPersonText = (AlwaysMarqueeTextView) findViewById(R.id.selecteduserperson);
        userPersonArrow = (ImageView) findViewById(R.id.userpersonArrow);
        userPersonFlowLayout = (FlowLayout) findViewById(R.id.userperson_flow_layout);
        userPersonLine = findViewById(R.id.userpersonLine);

        submitText = (TextView) findViewById(R.id.submit_tv);


        roadLineLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        userPersonLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    private void initRoadLineSelector() {
        roadLineSelector = new RoadLinePicker(this, roadLineLayout, roadLineText);
        // Registering this activity as listener is what routes a road line choice back into
        // refresh() and so into loadCars().
        roadLineSelector.setListener(this);
        roadLineSelector.loadRoadLines();
    }



    /**
     * Each call builds a new PatrolCarPicker, replacing any earlier one, so car and user choices
     * made for a previous road line are dropped.
     */
    private void loadCars() {
        PatrolRoadLineBean patrolRoadLineBean = roadLineSelector.getSelectedRoadLine();
        if (patrolRoadLineBean == null) {
            CommonUtils.showToast(PatrolCarActivity.this, getString(R.string.plsselectroadling));
        } else {
            carPersonAssigner = new PatrolCarPicker(PatrolCarActivity.this,  carLayout, carNoText, userPersonFlowLayout, selectedUserPersonText);
            carPersonAssigner.loadPatrolCheck(patrolRoadLineBean.getPatrolCheckId());
        }
    }

    /**
     * Three guards run before anything is sent: no car picker yet, which means no line has been
     * loaded, gives the same prompt as a missing road line; then the line and the car are checked.
     */
    private void submitAssignment() {
        if(carPersonAssigner == null) {
            CommonUtils.showToast(PatrolCarActivity.this, getString(R.string.plsselectroadling));
        } else {
            PatrolRoadLineBean patrolRoadLineBean = roadLineSelector.getSelectedRoadLine();
            CarBean carBean = carPersonAssigner.getSelectedCar();
            // The selected users are not checked here; whatever list the picker returns is
            // serialised under ycrJson.
            List<PatrolUserPersonBean> assignedList = carPersonAssigner.getSelectedUsers();
            if (patrolRoadLineBean == null) {
                CommonUtils.showToast(PatrolCarActivity.this, getString(R.string.plsselectroadling));
            } else if (carBean == null) {
                CommonUtils.showToast(PatrolCarActivity.this, getString(R.string.carnull));
            }
            else {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("patrolCheckId", patrolRoadLineBean.getPatrolCheckId());
                paramsMap.put("carId", carBean.getCarId());
                paramsMap.put("carNo", carBean.getCarNo());
                paramsMap.put("ycrJson", carPersonAssigner.usersToJson(assignedList));

                RequestTask requestTask = new RequestTask(PatrolCarActivity.this, null);
                requestTask.setLoadingMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> object, Map<String, String> params) {
                        try {
                            // If the response lacks "result" or "message", toString throws on
                            // null; the catch below turns that into the data exception toast.
                            String result = object.get("result").toString();
                            String message = object.get("message").toString();
                            // The server message is shown for both outcomes; only the exact result
                            // "success" goes on to navigate and close.
                            CommonUtils.showToast(PatrolCarActivity.this, message);
                            if ("success".equals(result)) {
                                // The flag defaults to an empty string, so a missing preference
                                // counts as not a driver; only the exact value "YES" opens the
                                // task list.
                                String isDriver = CommonUtils.getSharedPreferences(PatrolCarActivity.this, "user_info_car").getString("isdriver", "");
                                if ("YES".equals(isDriver)) {
                                    DriverTaskOrderListActivity.startTaskList((Context) PatrolCarActivity.this);
                                }
                                // Runs for drivers and non-drivers alike once the result is
                                // "success", so the screen always closes on success.
                                PatrolCarActivity.this.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(PatrolCarActivity.this, getString(R.string.data_exception));
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.patrolDoSendCarUrl, paramsMap);
            }
        }
    }

    /**
     * If a line is chosen but the car picker has not been created yet, the click does nothing and
     * shows no message.
     */
    private void selectCar() {
        if (roadLineSelector.getSelectedRoadLine() == null) {
            CommonUtils.showToast(PatrolCarActivity.this, getString(R.string.plsselectroadling));
        } else if (carPersonAssigner != null){
            carPersonAssigner.show();
        }
    }

    /**
     * Toggles the user list only when the picker has users. Expanding shows the container, hides
     * the divider and sets the down arrow; collapsing reverses all three.
     */
    private void toggleUserPersonList() {
        if (roadLineSelector.getSelectedRoadLine() == null) {
            CommonUtils.showToast(PatrolCarActivity.this, getString(R.string.plsselectroadling));
        } else {
            // The picker's current user list is stored in selectedUserPersons and used only for
            // the empty check below.
            selectedUserPersons = carPersonAssigner.getUsers();
            if (selectedUserPersons == null || selectedUserPersons.size() == 0) {
                CommonUtils.showToast(PatrolCarActivity.this, getString(R.string.userperson_data_null));
            } else {
                if (userPersonExpanded) {
                    userPersonArrow.setImageResource(R.mipmap.car_easy_list_control_combo_normal);
                    userPersonLine.setVisibility(View.VISIBLE);
                    userPersonContainer.setVisibility(View.GONE);
                    userPersonExpanded = false;
                } else {
                    userPersonArrow.setImageResource(R.mipmap.car_easy_list_control_down_normal);
                    userPersonLine.setVisibility(View.GONE);
                    userPersonContainer.setVisibility(View.VISIBLE);
                    userPersonExpanded = true;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the view ids registered in initViews; clicks from any other view are
        // ignored.
        if (id == R.id.lroadine_rl) {
            if (roadLineSelector != null) {
                roadLineSelector.show();
            }
        } else if (id == R.id.submit_tv) {
            submitAssignment();
        } else if (id == R.id.car_rl) {
            selectCar();
        } else if (id == R.id.relativeuserperson) {
            toggleUserPersonList();
        }
    }

    @Override
    public void refresh() {
        loadCars();
    }
}
