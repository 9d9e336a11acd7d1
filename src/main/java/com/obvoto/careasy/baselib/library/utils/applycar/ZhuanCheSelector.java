/*
 * Lets the user build a list of rows inside a LinearLayout, each row pairing one car with one
 * driver. A tap on the add button advances a shared counter and calls addZhuanCheRow, which
 * inflates a row, records a new ZhuanCheBean in the caller's list and wires a car dropdown built
 * from the caller's car list. Choosing a car clears the row's driver and calls loadDrivers, which
 * asks the server for that car's drivers and, on a successful reply, wires a driver dropdown. Both
 * dropdowns refuse a car or driver already held by any row whose flag is "1", and deleting a row
 * sets its flag to "0". The three lists passed in are shared by every row and changed in place.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheDriverBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the row counter and the views found by bindAddButton; all row state lives in the
 * caller's lists and in the listeners' captured variables.
 */
public class ZhuanCheSelector {
    private LinearLayout rootLayout;
    private ImageView addButton;

    // Sequence number of the most recently added row
    private int rowCount = -1;

    /**
     * When both a fragment and a view are given, the widgets are looked up in that view;
     * otherwise, with a non-null activity, they are looked up in the activity. If neither case
     * holds, no listener is set. The lists, flag and organId are captured once and reused by every
     * row this button creates.
     */
    @Deprecated
    public void bindAddButton(final Activity activity, final BaseFragment fragment, View view, final List<ZhuanCheBean> zhuanCheBeans, final List<ZhuanCheCarBean> zhuancheCarInfoPOJOList, final List<ZhuanCheDriverBean> zhuancheDriverInfoPOJOList, final String flag, final String organId) {
        if (fragment != null && view != null) {
            addButton = (ImageView) view.findViewById(R.id.addZhuanChe);
            rootLayout = (LinearLayout) view.findViewById(R.id.zhuancheRootView);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Incremented before use, so starting from -1 the first tap yields sequence 0;
                    // three taps give rows 0, 1 and 2.
                    rowCount++;
                    addZhuanCheRow(activity, fragment, rootLayout, rowCount, zhuanCheBeans, zhuancheCarInfoPOJOList, zhuancheDriverInfoPOJOList, flag, organId);
                }
            });
        } else if (activity != null) {
            // In this branch the views are kept in locals rather than in the rootLayout and
            // addButton fields, so the fields stay unset.
            final ImageView mAddButton = (ImageView) activity.findViewById(R.id.addZhuanChe);
            final LinearLayout mRootLayout = (LinearLayout) activity.findViewById(R.id.zhuancheRootView);
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowCount++;
                    addZhuanCheRow(activity, fragment, mRootLayout, rowCount, zhuanCheBeans, zhuancheCarInfoPOJOList, zhuancheDriverInfoPOJOList, flag, organId);
                }
            });
        }
    }

    /**
     * Creates one row and its bean, wires the delete icon and the car dropdown, then appends the
     * view and the bean together. The car dropdown is built once from the car list as it stands at
     * this moment.
     */
    private void addZhuanCheRow(final Activity activity, final BaseFragment fragment, final LinearLayout rootLayout, final int sequence, final List<ZhuanCheBean> zhuanCheBeans, final List<ZhuanCheCarBean> zhuancheCarInfoPOJOList, final List<ZhuanCheDriverBean> zhuancheDriverInfoPOJOList, final String flag, final String organId) {
        // If any of these is null, no row is created; the caller's counter has still been
        // advanced.
        if (activity != null && rootLayout != null && zhuanCheBeans != null && zhuancheCarInfoPOJOList !=null && zhuancheDriverInfoPOJOList !=null) {
            final ZhuanCheBean zhuanCheBean = new ZhuanCheBean();
            // Inflated without a parent; the row is attached to rootLayout only at the end of this
            // method.
            View view = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_select_zhuanche, null);
            ImageView  delete = (ImageView) view.findViewById(R.id.image);
            final TextView drivetv = (TextView) view.findViewById(R.id.usedriver);
            final TextView cartv = (TextView) view.findViewById(R.id.usecar);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progreeeperson);

            zhuanCheBean.setView(view);
            zhuanCheBean.setSequence(sequence);
            // "1" marks the row as active; the duplicate checks for cars and drivers only count
            // beans with this flag.
            zhuanCheBean.setFlag("1");

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the shared list at this row's sequence number, so it relies on row
                    // beans having been appended in sequence order starting at index 0. A fresh
                    // bean carrying the row's driver id, name and phone is passed to List.remove,
                    // which removes the first element equal to it under ZhuanCheDriverBean's
                    // equals.
                    if (zhuanCheBeans.get(sequence).getDriverId() !=null) {
                        ZhuanCheDriverBean activityDriverInfoPOJO = new ZhuanCheDriverBean();
                        activityDriverInfoPOJO.setDriverUserId(zhuanCheBeans.get(sequence).getDriverId());
                        activityDriverInfoPOJO.setDriverUserName(zhuanCheBeans.get(sequence).getDriverName());
                        activityDriverInfoPOJO.setDriverUserPhone(zhuanCheBeans.get(sequence).getDriverPhone());
                        zhuancheDriverInfoPOJOList.remove(activityDriverInfoPOJO);
                    }

                    // The bean stays in zhuanCheBeans; only its view is detached, and flag "0"
                    // makes the duplicate checks ignore it, so its car and driver can be chosen
                    // again by other rows.
                    rootLayout.removeView(zhuanCheBean.getView());
                    zhuanCheBean.setFlag("0");

                }
            });

            //车辆

            if (zhuancheCarInfoPOJOList.size() != 0) {
                // elements holds display plate numbers and carTaskId holds ids, both filled in
                // car-list order, so one dropdown position indexes the car list and both lists
                // alike.
                final List<String> elements = new ArrayList<>();
                final List<String> carTaskId = new ArrayList<>();
                String carNo;
                String carId;
                for(int i=0;i<zhuancheCarInfoPOJOList.size();i++){
                    carNo = zhuancheCarInfoPOJOList.get(i).getCarNo();
                    elements.add(carNo);
                    carId = zhuancheCarInfoPOJOList.get(i).getCarId();
                    carTaskId.add(carId);
                }

                // With an empty car list this block is skipped, so the row is added with no car
                // dropdown and can never load drivers.
                final AddressAdapter mAdapter = new AddressAdapter(activity, elements);
                mAdapter.refreshData(elements, 0);
                final SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(activity);
                mSpinerPopWindow.setAdapter(mAdapter);

                mSpinerPopWindow.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                    @Override
                    public void onOptionSelected(int pos) {
                        boolean chosen = false;
                        // Positions outside this range are ignored.
                        if (pos < 0 || pos > elements.size()) {
                            return;
                        }
                        // The car is already taken by another active row
                        if(zhuanCheBeans!=null){
                            // Scans every bean, this row's own included, so picking the car this
                            // row already holds also counts as taken. Example: row 0 active with
                            // car id X, then picking X in row 1 shows the toast; after row 0 is
                            // deleted its flag is "0" and X is accepted.
                            for(int i=0;i<zhuanCheBeans.size();i++){
                                if (!TextUtils.isEmpty(zhuanCheBeans.get(i).getCarId()) && TextUtils.equals(zhuanCheBeans.get(i).getCarId(),carTaskId.get(pos)) && !TextUtils.isEmpty(zhuanCheBeans.get(i).getFlag()) && TextUtils.equals(zhuanCheBeans.get(i).getFlag(),"1")) {
                                    chosen = true;
                                    break;
                                }
                            }
                        }
                        if (chosen) {
                            ToastHelper.getInstance().showToast(activity, activity.getString(R.string.cars) + elements.get(pos)
                                    + activity.getString(R.string.haschoose));
                        } else {
                            // On a new car the driver fields are blanked first, because the driver
                            // list is about to be rebuilt for this car and the old driver may not
                            // belong to it.
                            String value = elements.get(pos);
                            cartv.setText(value.toString());
                            zhuanCheBean.setDriverName("");
                            zhuanCheBean.setDriverId("");
                            zhuanCheBean.setDriverPhone("");
                            // loadDrivers receives the car id directly, so it does not depend on
                            // the bean's car fields, which are set on the following lines.
                            loadDrivers(zhuancheCarInfoPOJOList.get(pos).getCarId(), activity, drivetv, progressBar, zhuancheDriverInfoPOJOList, zhuanCheBean,zhuanCheBeans,flag,organId);
                            zhuanCheBean.setCarNo(zhuancheCarInfoPOJOList.get(pos).getCarNo());
                            zhuanCheBean.setCarId(zhuancheCarInfoPOJOList.get(pos).getCarId());
                            zhuanCheBean.setCurrentWatch(zhuancheCarInfoPOJOList.get(pos).getCurrentWatch());
                        }

                    }
                });
                // The popup is sized to the text view's width each time it opens.
                cartv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSpinerPopWindow.setWidth(cartv.getWidth());
                        mSpinerPopWindow.showAsDropDown(cartv);
                    }
                });
            }

            // View and bean are added together only after all listeners are wired, keeping the
            // bean's list index equal to its sequence as long as every row comes from this method.
            rootLayout.addView(zhuanCheBean.getView());
            zhuanCheBeans.add(zhuanCheBean);
        }

    }

    /**
     * Sends one driver request for the car and, on reply, builds a new driver popup and replaces
     * the driver text view's click listener with one that opens it.
     */
    private void loadDrivers(final String carId, final Activity activity, final TextView drivetv, ProgressBar mLoading, final List<ZhuanCheDriverBean> zhuancheDriverInfoPOJOList, final ZhuanCheBean zhuanCheBean, final List<ZhuanCheBean> zhuanCheBeans, String flag,String organId) {
        // An empty id or "-1" sends no request and leaves the driver view unchanged.
        if (!TextUtils.isEmpty(carId) && !"-1".equals(carId)) {
            Map<String,String> mapDriver = new HashMap<>();
            mapDriver.put("carId", "" + carId);
            // Only the "1" flag adds serviceOrganId to the request parameters.
            if(!TextUtils.isEmpty(flag) && TextUtils.equals("1",flag)){
                mapDriver.put("serviceOrganId",organId);
            }
            RequestTask taskDriver = new RequestTask(activity, mLoading);
            taskDriver.setRequestMode(1);

            taskDriver.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> headers) {
                    // The reply is read as a map: result decides success, model holds the JSON
                    // payload and message carries the error text.
                    String result = (String) response.get("result");
                    String model= response.get("model").toString();
                    List<String> elementDrivers = new ArrayList<>();
                    final List<String> driverTaskId = new ArrayList<>();
                    String userName;
                    String userId;
                    final AddressAdapter mAdapterDriver = new AddressAdapter(activity, elementDrivers);
                    SpinerPopWindow mSpinerPopWindowDriver = new SpinerPopWindow(activity);
                    mSpinerPopWindowDriver.setAdapter(mAdapterDriver);
                    // Any result other than "success" clears the driver text, restores the hint
                    // and shows the server's message.
                    if (!result.equals("success")) {
                        drivetv.setText("");
                        drivetv.setHint(R.string.pleaseselectdriver);
                        CommonUtils.showToast(activity, response.get("message").toString());
                    } else {
                        // The driver array is taken from the professionCarDriverList key of the
                        // model JSON and parsed into beans.
                        List<ZhuanCheDriverBean> taskPOJOList = JsonUtils.fromJson(JsonUtils.jsonToMap(model).get("professionCarDriverList").toString(), new TypeToken<List<ZhuanCheDriverBean>>(){});

                        System.out.println("taskPOJOList: "+ (taskPOJOList == null ? 0 : taskPOJOList.size()));
                        // A missing or empty driver list is treated like a failure, with a fixed
                        // error toast instead of the server message.
                        if (taskPOJOList == null || taskPOJOList.size() == 0) {
                            drivetv.setText("");
                            drivetv.setHint(R.string.pleaseselectdriver);
                            CommonUtils.showToast(activity, activity.getString(R.string.getdriverfailed));
                        } else {
                            for(int i=0;i<taskPOJOList.size();i++){
                                // A blank name, or the literal text "null", shows a placeholder
                                // label; every driver still gets an entry, so names and ids stay
                                // aligned with taskPOJOList by position.
                                if(!TextUtils.isEmpty(taskPOJOList.get(i).getDriverUserName()) && !TextUtils.equals("null",taskPOJOList.get(i).getDriverUserName())) {
                                    userName = taskPOJOList.get(i).getDriverUserName();
                                    elementDrivers.add(userName);
                                }else{
                                    elementDrivers.add(activity.getString(R.string.drivernull));

                                }
                                userId = taskPOJOList.get(i).getDriverUserId();
                                driverTaskId.add(userId);
                            }
                            // The text view is cleared back to its hint so the user must pick a
                            // driver for the newly chosen car.
                            mAdapterDriver.refreshData(elementDrivers, 0);
                            drivetv.setText("");
                            drivetv.setHint(R.string.pleaseselectdriver);
                            mSpinerPopWindowDriver.setAdapter(mAdapterDriver);

                            // Copied into a final local so the selection listener can index it
                            // with the popup position.
                            final List<ZhuanCheDriverBean> finalTaskPOJOList = taskPOJOList;
                            mSpinerPopWindowDriver.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                                @Override
                                public void onOptionSelected(int pos) {
                                    boolean flag = false;
                                    // Positions outside this range are ignored.
                                    if (pos < 0 || pos > elementDrivers.size()) {
                                        return;
                                    }
                                    // The driver is already taken by another active row
                                    if(zhuanCheBeans!=null){
                                        for(int i=0;i<zhuanCheBeans.size();i++){
                                            // Same rule as for cars: a driver id held by any bean
                                            // with flag "1", this row's included, is refused with
                                            // a toast.
                                            if (!TextUtils.isEmpty(zhuanCheBeans.get(i).getDriverId()) && TextUtils.equals(zhuanCheBeans.get(i).getDriverId(),driverTaskId.get(pos)) && !TextUtils.isEmpty(zhuanCheBeans.get(i).getFlag()) && TextUtils.equals(zhuanCheBeans.get(i).getFlag(),"1")) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (flag) {
                                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.sijistr) + elementDrivers.get(pos)
                                                + activity.getString(R.string.haschoose));
                                    } else {
                                        String value = elementDrivers.get(pos);
                                        drivetv.setText(value.toString());
                                        // The bean takes the name from the server record, not the
                                        // displayed label, so a placeholder label still stores the
                                        // real, possibly blank, name.
                                        zhuanCheBean.setDriverName(finalTaskPOJOList.get(pos).getDriverUserName());
                                        zhuanCheBean.setDriverId(finalTaskPOJOList.get(pos).getDriverUserId());
                                        zhuanCheBean.setDriverPhone(finalTaskPOJOList.get(pos).getDriverUserPhone());

                                        // The copy is appended only when the shared list already
                                        // holds at least one entry; an empty or null list is left
                                        // unchanged.
                                        if(zhuancheDriverInfoPOJOList!=null && zhuancheDriverInfoPOJOList.size()!=0) {
                                            ZhuanCheDriverBean activityDriverInfoPOJO = new ZhuanCheDriverBean();
                                            // This copies the chosen entry from
                                            // finalTaskPOJOList and appends the copy to the
                                            // shared driver list.
                                            activityDriverInfoPOJO.setDriverUserId(finalTaskPOJOList.get(pos).getDriverUserId());
                                            activityDriverInfoPOJO.setDriverUserName(finalTaskPOJOList.get(pos).getDriverUserName());
                                            activityDriverInfoPOJO.setDriverUserPhone(finalTaskPOJOList.get(pos).getDriverUserPhone());
                                            zhuancheDriverInfoPOJOList.add(activityDriverInfoPOJO);
                                        }

                                    }

                                }
                            });
                            // Replacing the listener here means the driver dropdown always lists
                            // the drivers from the most recent successful reply for this row.
                            drivetv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mSpinerPopWindowDriver.setWidth(drivetv.getWidth());
                                    mSpinerPopWindowDriver.showAsDropDown(drivetv);
                                }
                            });

                        }
                    }
                }
            });
            // Flag "0" picks one of two endpoints by CommonUtils.isNewVersion(), flag "1" uses the
            // outer endpoint, and any other flag sets up the callback but sends nothing.
            if(!TextUtils.isEmpty(flag) && TextUtils.equals("0",flag)) {
                if(CommonUtils.isNewVersion()) {
                    taskDriver.execute(CarEasyApiConstants.professionDriverListUrl, mapDriver);
                }else{
                taskDriver.execute(CarEasyApiConstants.findProfessionDriverUrl, mapDriver);
                }
            }else if(!TextUtils.isEmpty(flag) && TextUtils.equals("1",flag)){
                taskDriver.execute(CarEasyApiConstants.outerSpecialDriverListUrl, mapDriver);
            }
        }
    }

}
