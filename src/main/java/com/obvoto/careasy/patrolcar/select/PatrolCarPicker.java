/*
 * Lets the user pick one patrol car from a searchable drop-down list and toggle crew members shown
 * as chips, for one patrol check. loadPatrolCheck clears any earlier choice and requests the
 * check's data. onResult refills the cars and filteredCars lists that the adapter reads, and
 * rebuilds one chip per user in the flow layout. show() builds the popup on first use and then
 * shows either the list or an empty notice; clicking a car stores it, writes its number into
 * carNoView and closes the popup. Chip taps flip each user's selected flag and update
 * selectedUsers, whose names are shown comma-joined, and usersToJson turns such a list into a JSON
 * array string.
 */
package com.obvoto.careasy.patrolcar.select;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.FlowLayout;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.CarSelectCallback;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.adapter.CarListAdapter;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.bean.CarBean;
import com.obvoto.careasy.patrolcar.bean.PatrolUserPersonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡警车辆选择器
 * 需要传入一起的控件
 */
public class PatrolCarPicker implements TextWatcher, View.OnClickListener, RequestTask.RequestCallback, CarSelectCallback, CarListAdapter.CarClickListener {

    /**
     * Used to inflate layouts, read resources, show toasts and build the network task.
     */
    private Context context;

    private RelativeLayout anchorView;

    /**
     * Search box, clear button, list and empty notice are assigned only inside the first show();
     * onTextChanged and onClick are reached only through listeners attached there, so they never
     * see these as null.
     */
    private ContainsEmojiEditText searchEdit;

    private ImageButton clearButton;

    private ListView listView;

    private TextView noCarView;

    /**
     * Null until the first show(), which is why onTextChanged and onResult check it before use.
     */
    private CarListAdapter carAdapter;

    private OkPopupWindow popupWindow;

    /**
     * Full car list from the last successful load; it is cleared and refilled in place rather than
     * replaced, so the adapter built in show() keeps reading the same list object.
     */
    private List<CarBean> cars = new ArrayList<>();

    /**
     * Refilled as a copy of cars after each load and handed to the adapter as its second list;
     * show() picks the list or the empty notice from its size.
     */
    private List<CarBean> filteredCars = new ArrayList<>();

    /**
     * Replaced by a new list when a response carries userList, otherwise kept; after
     * refreshUserViews each entry's position equals its index, which the chip click listener
     * relies on.
     */
    private List<PatrolUserPersonBean> users = new ArrayList<>();

    /**
     * Null until a car is clicked, and null again after clearSelection.
     */
    private CarBean selectedCar;

    private AlwaysMarqueeTextView carNoView;

    private FlowLayout userFlowLayout;

    private AlwaysMarqueeTextView selectedUsersView;

    /**
     * Holds the same bean objects as users, in the order they were tapped; emptied by
     * clearSelection and by every chip rebuild.
     */
    private List<PatrolUserPersonBean> selectedUsers = new ArrayList<>();

    public PatrolCarPicker(Context context, RelativeLayout anchorView, AlwaysMarqueeTextView carNoView, FlowLayout flowLayout, AlwaysMarqueeTextView selectedUsersView) {
        this.context = context;
        this.anchorView = anchorView;
        this.carNoView = carNoView;
        this.userFlowLayout = flowLayout;
        this.selectedUsersView = selectedUsersView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Shows the clear button only while the box has text, and passes every change to the adapter's
     * filter.
     */
    @Override
    public void onTextChanged(CharSequence input, int i, int i1, int i2) {
        if (TextUtils.isEmpty(input.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if (carAdapter != null) {
            carAdapter.getFilter().filter(input);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * The popup and its views are built once; later calls reuse them and only re-pick list or
     * empty state before showing.
     */
    public void show() {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(com.obvoto.careasy.baselib.R.layout.car_easy_one_key_enforce_car_list_pop_window, null);

            searchEdit = (ContainsEmojiEditText) contentView.findViewById(com.obvoto.careasy.baselib.R.id.query_Complete_tv);
            searchEdit.addTextChangedListener(this);
            clearButton = (ImageButton) contentView.findViewById(com.obvoto.careasy.baselib.R.id.search_clear);
            TextView searchButton = (TextView) contentView.findViewById(com.obvoto.careasy.baselib.R.id.search_tv);

            clearButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);

            listView = (ListView) contentView.findViewById(com.obvoto.careasy.baselib.R.id.lv_selector);
            noCarView = (TextView) contentView.findViewById(com.obvoto.careasy.baselib.R.id.no_car_tv);

            // Both lists go in by reference and this serves as both callbacks, so later loads
            // appear after notifyDataSetChanged without rebuilding the adapter.
            carAdapter = new CarListAdapter(context, cars, filteredCars, this, this, true);
            listView.setAdapter(carAdapter);

            popupWindow = new OkPopupWindow(context);
            // The width is read from the anchor once, when the popup is first built, and kept for
            // every later show.
            popupWindow.setWidth(anchorView.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(com.obvoto.careasy.baselib.R.dimen.px790));
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        // Decided on every call: for example, before any load or after a load with no cars,
        // filteredCars is empty, so the empty notice and its toast appear.
        if (filteredCars != null && filteredCars.size() > 0) {
            showList();
        } else {
            showEmpty();
        }

        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    /**
     * Also shows a toast, so it repeats on every show() while there are no cars.
     */
    @Override
    public void showEmpty() {
        noCarView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        CommonUtils.showToast(context, context.getString(com.obvoto.careasy.baselib.R.string.nolawcar));
    }

    public void onNetworkUnavailable() {

    }

    @Override
    public void showList() {
        noCarView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * The car is kept and the popup closed even when its status is "REPAIR"; that status only adds
     * a warning toast.
     */
    @Override
    public void onCarClick(CarBean car) {
        selectedCar = car;
        carNoView.setText(car.getCarNo());
        popupWindow.dismiss();

        if ("REPAIR".equals(car.getStatus())) {
            CommonUtils.showToastRes(context, com.obvoto.careasy.baselib.R.string.car_status_repair);
        }

    }

    public CarBean getSelectedCar() {
        return selectedCar;
    }

    public List<PatrolUserPersonBean> getUsers() {
        return users;
    }

    public List<PatrolUserPersonBean> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * The clear button resets the whole selection, car and users included, not only the search
     * text.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.obvoto.careasy.baselib.R.id.search_clear) {
            clearSelection();
        } else if (id == com.obvoto.careasy.baselib.R.id.search_tv) {
            onSearch();
        }
    }

    /**
     * Resets car number, search text, joined names, every user's flag and every chip's colours,
     * then empties selectedUsers; each view is null-checked so it also works before show() has
     * run.
     */
    private void clearSelection() {
        selectedCar = null;
        if (carNoView != null) {
            carNoView.setText("");
        }

        if (searchEdit != null) {
            searchEdit.setText("");
        }

        if (selectedUsersView != null) {
            selectedUsersView.setText("");
        }

        if (users != null) {
            for (PatrolUserPersonBean user : users) {
                user.setSelected(false);
            }
        }

        if (userFlowLayout != null) {
            for (int i = 0; i < userFlowLayout.getChildCount(); i++) {
                // Each flow child is an inflated layout whose textView is the chip; it is put back
                // to the unchecked look.
                TextView chip = (TextView) userFlowLayout.getChildAt(i).findViewById(com.obvoto.careasy.baselib.R.id.textView);
                if (chip != null) {
                    chip.setBackgroundResource(com.obvoto.careasy.baselib.R.drawable.car_easy_one_key_car_uncheck_bg);
                    chip.setTextColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.c8));
                }
            }
        }

        if (selectedUsers != null) {
            selectedUsers.clear();
        }

    }

    private void onSearch() {
    }

    /**
     * Clearing first keeps the previous check's car and users from surviving; the request runs
     * asynchronously and the lists are filled later in onResult.
     */
    public void loadPatrolCheck(String patrolCheckId) {
        clearSelection();
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, Object> params = new HashMap<>();
            params.put("patrolCheckId", patrolCheckId);
            RequestTask task = new RequestTask(context, null);
            task.setCallback(this);
            task.setRequestType(0);
            task.execute(CarEasyApiConstants.patrolCheckCarInfoUrl, params);
        } else {
            onNetworkUnavailable();
        }
    }

    /**
     * Expects result, message and a model JSON string whose patrolCheckCarBaseDTO is itself a JSON
     * string holding carNoList and userList as JSON strings, each parsed in turn. A missing result
     * or message, or a field that is not a string, throws into the catch and shows the
     * data-exception toast.
     */
    @Override
    public void onResult(Map<String, Object> data, Map<String, String> extraData) {
        try {
            String result = data.get("result").toString();
            String message = data.get("message").toString();

            if ("success".equals(result)) {

                String model = (String) data.get("model");
                Map<String, Object> modelMap = JsonUtils.parseToMap(model);
                String patrolCheckCarBaseDTO = (String) modelMap.get("patrolCheckCarBaseDTO");

                List<CarBean> carList = null;
                if (patrolCheckCarBaseDTO != null) {
                    Map<String, Object> patrolCheckCarBaseDTOMap = JsonUtils.parseToMap(patrolCheckCarBaseDTO);
                    String carNoList = (String) patrolCheckCarBaseDTOMap.get("carNoList");
                    if (carNoList != null) {
                        carList = JsonUtils.fromJson(carNoList, new TypeToken<List<CarBean>>() {
                        });
                    }
                    String userList = (String) patrolCheckCarBaseDTOMap.get("userList");
                    if (userList != null) {
                        users = JsonUtils.fromJson(userList, new TypeToken<List<PatrolUserPersonBean>>() {});
                    }
                }

                // Both lists are cleared even when carList is null, so an earlier check's cars
                // never remain listed.
                cars.clear();
                filteredCars.clear();
                if (carList != null) {
                    cars.addAll(carList);
                    filteredCars.addAll(cars);
                }

                if (carAdapter != null) {
                    carAdapter.notifyDataSetChanged();
                }
                // Runs on every success and drops any earlier user selection, since the chips are
                // rebuilt.
                refreshUserViews();

            } else {
                // A failure message is shown unless it is empty or the literal text "null".
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showToast(context, message);
                }
            }
        } catch (Exception e) {
            CommonUtils.showToast(context, context.getString(com.obvoto.careasy.baselib.R.string.data_exception));
        }
    }

    /**
     * The bean is stored as the chip's tag and its index as its position, which is how the click
     * listener finds the entry in users; userFlowLayout must not be null here.
     */
    private void refreshUserViews() {
        selectedUsers.clear();
        userFlowLayout.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            View childView = LayoutInflater.from(context).inflate(com.obvoto.careasy.baselib.R.layout.car_easy_one_key_adapter, userFlowLayout, false);
            TextView textView = (TextView) childView.findViewById(com.obvoto.careasy.baselib.R.id.textView);
            textView.setText(users.get(i).getUserRealName());
            users.get(i).setPosition(i);
            textView.setTag(users.get(i));
            textView.setOnClickListener(userClickListener);
            userFlowLayout.addView(childView);
        }

    }

    /**
     * v is the chip itself, because a view's findViewById matches its own id. Tapping an
     * unselected user gives the checked look, sets the flag and appends to selectedUsers; a second
     * tap reverses all three; the joined names are then rewritten.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        // Reassigned on each click, so it carries nothing between taps.
        TextView holder = null;
        @Override
        public void onClick(View v) {
            PatrolUserPersonBean bean = (PatrolUserPersonBean) v.getTag();
            int position = bean.getPosition();
            holder = (TextView) v.findViewById(com.obvoto.careasy.baselib.R.id.textView);
            if (holder != null) {
                if (users.get(position).isSelected()) {
                    holder.setBackgroundResource(com.obvoto.careasy.baselib.R.drawable.car_easy_one_key_car_uncheck_bg);
                    holder.setTextColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.c8));
                    users.get(position).setSelected(false);
                    selectedUsers.remove(users.get(position));
                } else {
                    holder.setBackgroundResource(com.obvoto.careasy.baselib.R.drawable.car_easy_one_key_car_checked_bg);
                    holder.setTextColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.white));
                    users.get(position).setSelected(true);
                    selectedUsers.add(users.get(position));
                }
                selectedUsersView.setText(joinUserNames());
            }
        }
    };

    /**
     * Joins with commas and no trailing comma: users A and B give "A,B", one user A gives "A", and
     * none gives an empty string.
     */
    private String joinUserNames() {
        String userRealName = "";
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (i == selectedUsers.size() - 1) {
                userRealName += selectedUsers.get(i).getUserRealName();
            } else {
                userRealName += selectedUsers.get(i).getUserRealName() + ",";
            }
        }
        return userRealName;
    }

    /**
     * 集合转换json字符串格式
     */
    public String usersToJson(List<PatrolUserPersonBean> userBeanList) {
        // Stays null, and is returned as null, when building the JSON throws.
        String userStrs = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < userBeanList.size(); i++) {
                PatrolUserPersonBean userBean = userBeanList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", userBean.getUserId());
                jsonObject.put("userRealName", userBean.getUserRealName());
                jsonObject.put("userPhone", userBean.getUserPhone());
                jsonObject.put("userDuty", userBean.getUserDuty());
                jsonObject.put("userJobNo", userBean.getUserJobNo());
                // Writing at index i keeps the array in the same order as the input list, one
                // object of five user fields per entry.
                jsonArray.put(i, jsonObject);
            }
            userStrs = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userStrs;
    }

}
