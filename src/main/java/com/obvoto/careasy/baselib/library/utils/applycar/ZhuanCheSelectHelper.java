/*
 * Builds transfer-car rows on demand. bindAddButton hooks the addZhuanChe button; each tap
 * advances rowIndex and calls addZhuanCheRow, which inflates a row, pairs it with a new
 * ZhuanCheBean, and appends both to the container and to the caller-owned zhuanCheList. Each row
 * offers dropdowns (a SpinerPopWindow over an AddressAdapter) for a car and a driver. A choice is
 * written into that row's bean unless any bean in zhuanCheList already holds the same car or
 * driver id. The row's delete icon removes its view and its bean, which frees that car and driver
 * for the other rows.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheBean;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择转车车辆并做相应记录
 */
public class ZhuanCheSelectHelper {
    /**
     * Set only in fragment mode; activity mode keeps the layout in a local variable instead.
     */
    private LinearLayout rootLayout;                    // 装入转车条目的容器
    private ImageView addButton;                        // 添加转车条目的按钮
    /**
     * Starts at -1 so the first row gets sequence 0. It is never decremented on delete, so
     * sequence numbers are not reused: after rows 0, 1 and 2, deleting row 1 and adding another
     * gives 3.
     */
    private int rowIndex = -1;                          // 每一个转车条目的顺序

    @Deprecated
    public void bindAddButton(final Activity activity, BaseFragment fragment, View fragmentView, final List<ZhuanCheBean> zhuanCheList, final List<ApplyCarBaseBean> carList, final List<UserBaseBean> driverList) {
        // Fragment mode needs both the fragment and its view. With neither those nor an activity,
        // the method returns without binding anything.
        if (fragment == null || fragmentView == null) {
            if (activity == null) {
                return;
            }
            final ImageView button = (ImageView) activity.findViewById(R.id.addZhuanChe);
            final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.zhuancheRootView);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Incremented before addZhuanCheRow checks its arguments, so a tap that adds
                    // no row still uses up a number.
                    rowIndex++;
                    addZhuanCheRow(activity, layout, rowIndex, zhuanCheList, carList, driverList);
                }
            });
        } else {
            addButton = (ImageView) fragmentView.findViewById(R.id.addZhuanChe);
            rootLayout = (LinearLayout) fragmentView.findViewById(R.id.zhuancheRootView);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowIndex++;
                    // The activity passed in is still required in fragment mode; if it is null,
                    // every tap is dropped by addZhuanCheRow.
                    addZhuanCheRow(activity, rootLayout, rowIndex, zhuanCheList, carList, driverList);
                }
            });
        }


    }


    /**
     * Returns without adding a row if any argument is null. When the car or driver list is empty,
     * the row is still added, but that list's button gets no click handler.
     */
    private void addZhuanCheRow(final Activity activity, final LinearLayout rootLayout, int rowIndex, final List<ZhuanCheBean> zhuanCheList, final List<ApplyCarBaseBean> carList, final List<UserBaseBean> driverList) {
        if (activity == null || rootLayout == null || zhuanCheList == null || carList == null || driverList == null) {
            return;
        }

        // This bean's identity ties the row's view, both selection handlers and the delete handler
        // together.
        final ZhuanCheBean zhuanChe = new ZhuanCheBean();

        //装置容器初始化条目
        View rowView = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_select_zhuanche, null);

        //获取条目内各个view
        final ImageView deleteRow = (ImageView) rowView.findViewById(R.id.image);
        final TextView driverButton = (TextView) rowView.findViewById(R.id.usedriver);
        final TextView carButton = (TextView) rowView.findViewById(R.id.usecar);

        zhuanChe.setView(rowView);
        zhuanChe.setSequence(rowIndex);                                                             //当前数据顺序
        // After removal, this bean's car and driver ids no longer appear in zhuanCheList, so other
        // rows' duplicate checks let them be chosen again.
        deleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.removeView(zhuanChe.getView());
                zhuanCheList.remove(zhuanChe);
            }
        });


        if (carList.size() != 0) {
            //初始化车辆选择按钮

            //准备数据
            final List<String> carNames = new ArrayList<>();
            final List<String> carIds = new ArrayList<>();
            for (int i = 0; i < carList.size(); i++) {
                // Builds the labels and ids in parallel with carList, so a popup position indexes
                // carNames, carIds and carList alike. For example, cars with numbers "A123" and
                // null give the labels "A123" and the carnonull string.
                if (TextUtils.isEmpty(carList.get(i).getCarNo()) || TextUtils.equals("null", carList.get(i).getCarNo())) {
                    carNames.add(activity.getString(com.obvoto.careasy.baselib.R.string.carnonull));
                } else {
                    carNames.add(carList.get(i).getCarNo());
                }
                carIds.add(carList.get(i).getCarId());
            }

            //PopUpWindow部分配置
            AddressAdapter carAdapter = new AddressAdapter(activity, carNames);
            carAdapter.refreshData(carNames, 0);
            final SpinerPopWindow window = new SpinerPopWindow(activity);
            window.setAdapter(carAdapter);
            window.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                @Override
                public void onOptionSelected(int position) {
                    // Rejects negative positions before indexing the parallel lists.
                    if (position < 0 || position > carNames.size()) {
                        return;
                    }
                    // The scan also covers this row's own bean, which is already in the list, so
                    // choosing the car a row already holds shows the "already chosen" toast
                    // instead of reassigning it.
                    boolean isSelected = false;
                    if (zhuanCheList != null) {
                        for (int i = 0; i < zhuanCheList.size(); i++) {
                            if (!TextUtils.isEmpty(zhuanCheList.get(i).getCarId()) && TextUtils.equals(zhuanCheList.get(i).getCarId(), carIds.get(position))) {
                                isSelected = true;
                                break;
                            }
                        }
                    }
                    if (isSelected) {
                        ToastHelper.getInstance().showToast(activity, activity.getString(com.obvoto.careasy.baselib.R.string.cars) + carNames.get(position) + activity.getString(com.obvoto.careasy.baselib.R.string.haschoose));
                    } else {
                        // The button shows the label, which may be the placeholder, while the bean
                        // stores the raw car number from carList.
                        String hint = carNames.get(position);
                        carButton.setText(hint.toString());
                        zhuanChe.setCarNo(carList.get(position).getCarNo());
                        zhuanChe.setCarId(carList.get(position).getCarId());

                        // The current watch value is copied only when the car has business data;
                        // otherwise it is reset to the default of a new bean.
                        if (carList.get(position).getCarBusinessDTO() != null) {
                            zhuanChe.setCurrentWatch(carList.get(position).getCarBusinessDTO().getCurrentWatch());
                        } else {
                            zhuanChe.setCurrentWatch(new ZhuanCheBean().getCurrentWatch());
                        }
                    }
                }
            });

            carButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup width is set from the button's current width each time the popup
                    // opens, so it matches the laid-out button.
                    window.setWidth(carButton.getWidth());
                    window.showAsDropDown(carButton);
                }
            });
        }


        // The driver dropdown mirrors the car dropdown. Drivers with an empty or literal "null"
        // real name are labelled with the drivernull string, and their user ids are kept in
        // parallel.
        if (driverList.size() != 0) {
            //初始化司机选择按钮

            //准备数据
            final List<String> driverNames = new ArrayList<>();
            final List<String> driverIds = new ArrayList<>();
            for (int i = 0; i < driverList.size(); i++) {
                if (TextUtils.isEmpty(driverList.get(i).getRealName()) || TextUtils.equals("null", driverList.get(i).getRealName())) {
                    driverNames.add(activity.getString(com.obvoto.careasy.baselib.R.string.drivernull));
                } else {
                    driverNames.add(driverList.get(i).getRealName());
                }
                driverIds.add(driverList.get(i).getUserId());
            }

            //PopUpWindow部分配置
            AddressAdapter driverAdapter = new AddressAdapter(activity, driverNames);
            driverAdapter.refreshData(driverNames, 0);
            final SpinerPopWindow window = new SpinerPopWindow(activity);
            window.setAdapter(driverAdapter);
            window.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                @Override
                public void onOptionSelected(int position) {
                    if (position < 0 || position > driverNames.size()) {
                        return;
                    }
                    boolean isSelected = false;
                    if (zhuanCheList != null) {
                        for (int i = 0; i < zhuanCheList.size(); i++) {
                            // Duplicate drivers are detected by user id across every row, this row
                            // included.
                            if (!TextUtils.isEmpty(zhuanCheList.get(i).getDriverId()) && TextUtils.equals(zhuanCheList.get(i).getDriverId(), driverIds.get(position))) {
                                isSelected = true;
                                break;
                            }
                        }
                    }
                    if (isSelected) {
                        ToastHelper.getInstance().showToast(activity, activity.getString(com.obvoto.careasy.baselib.R.string.sijistr) + driverNames.get(position) + activity.getString(com.obvoto.careasy.baselib.R.string.haschoose));
                    } else {
                        String hint = driverNames.get(position);
                        driverButton.setText(hint.toString());
                        // Stores the raw real name rather than the label, plus the driver's id and
                        // phone.
                        zhuanChe.setDriverName(driverList.get(position).getRealName());
                        zhuanChe.setDriverId(driverList.get(position).getUserId());
                        zhuanChe.setDriverPhone(driverList.get(position).getPhone());
                    }
                }
            });

            driverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.setWidth(driverButton.getWidth());
                    window.showAsDropDown(driverButton);
                }
            });
        }

        // The row is attached and its bean is registered only after all handlers are wired, and
        // both are appended, so the list follows the order rows were added.
        rootLayout.addView(zhuanChe.getView());
        zhuanCheList.add(zhuanChe);
    }

}
