/*
 * Binds the select-car button for one of three trip-entry fragments and decides when it may open a
 * car-selection screen. The caller does `create`, sets one fragment with its root view, then
 * `setCarTypes` and `setCarTypeListener`, and finally `bindSelectButton`. Binding registers
 * callbacks that copy the fragment's current route nodes, stopovers, times, company and mode flags
 * into this object's fields. The click handler reads those fields at tap time, shows a toast for
 * the first missing value, or launches the fee-aware or plain service-center selection activity.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.route.PlanNode;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarSelectCarsActivityForServiceCenter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarSelectCarsActivityForServiceCenterFee;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexOrderFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexPickUpStationFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexTransferFragment;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;

import java.util.List;

/**
 * 绑定选车按钮：从订单、中转或接站页面收集用车信息，校验后进入选车页面
 */
public class SelectCarUtil2 {
    /**
     * Route endpoints are pushed in by the fragment callbacks. They are null until the fragment
     * reports them.
     */
    private PlanNode startNode;
    private PlanNode endNode;
    private List<StopoverBean> stopovers;
    /**
     * Chooses the click path. True requires full trip validation, and false needs only the company
     * check. Each fragment feeds this from a different callback: transfer, allow-other-user, or
     * airport flag.
     */
    private boolean isTripSet;
    private String remark;
    private String startTime;
    /**
     * Only the order fragment's callbacks ever set this. With the other two fragments it stays
     * null.
     */
    private String endTime;
    /**
     * Set only by the order fragment's round-trip callback. It is forwarded to the fee-aware
     * selection screen.
     */
    private boolean isNeedFee;
    private Activity activity;
    /**
     * Root view searched for `selectcartype_fee`. Each fragment setter overwrites it with its own
     * view.
     */
    private View view;

    /**
     * Company id or ids reported by the fragment. Empty together with a `selectType` of 1 or 2
     * blocks selection.
     */
    public String  selectedCompany;
    private LuoexOrderFragment orderFragment;
    private LuoexTransferFragment transferFragment;
    private LuoexPickUpStationFragment pickUpFragment;

    private boolean isFeeRequired;
    /**1：需先选择租赁公司，2：需先选择服务中心*/
    private int selectType = -1;

    private SelectCarUtil2() {
    }

    public static SelectCarUtil2 create() {
        return new SelectCarUtil2();
    }

    /**
     * Setting several fragments is allowed, but `bindSelectButton` checks order, then transfer,
     * then pick-up. The first one with a view wins.
     */
    public SelectCarUtil2 setOrderFragment(LuoexOrderFragment fragment, View view) {
        orderFragment = fragment;
        this.view = view;
        return this;
    }

    public SelectCarUtil2 setPickUpFragment(LuoexPickUpStationFragment fragment, View view) {
        pickUpFragment = fragment;
        this.view = view;
        return this;
    }

    public SelectCarUtil2 setTransferFragment(LuoexTransferFragment fragment, View view) {
        this.transferFragment = fragment;
        this.view = view;
        return this;
    }


    /**
     * Must be set before binding, otherwise `bindSelectButton` throws. It is passed unchanged to
     * whichever selection activity is launched.
     */
    private List<CarTypeBean> carTypes;
    private CarTypeListener listener;


    public SelectCarUtil2 setCarTypes(List<CarTypeBean> carTypes) {
        this.carTypes = carTypes;
        return this;
    }


    public SelectCarUtil2 setCarTypeListener(CarTypeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param useCarType 未使用
     * @param btSelectCar 未使用，选车按钮取自 view 中的 selectcartype_fee
     * @param upLocationEdit 起点
     * @param downLocationEdit 终点
     * @param textLocation false: 校验结束时间及起终点文本； true: 校验起终点位置点
     */
    public void bindSelectButton(String useCarType, TextView btSelectCar, final TextView upLocationEdit, final TextView downLocationEdit, boolean textLocation) {
        // Copied into a final local so the anonymous click listener can read it. It picks between
        // checking text fields with an end time, or route nodes without one.
        final boolean useTextLocation = textLocation;
        View selectCarView;
        if (orderFragment != null && view != null) {
            selectCarView = view.findViewById(R.id.selectcartype_fee);
            if (selectCarView != null) selectCarView.setVisibility(View.VISIBLE);
            // The activity is taken from the fragment at bind time. It is used later for toasts
            // and launches.
            activity = orderFragment.getActivity();
            // Each callback overwrites the matching field. Later changes in the fragment are
            // therefore seen on the next tap without re-binding.
            orderFragment.setOrderChangeListener(new LuoexOrderFragment.OrderChangeListener() {


                @Override
                public void onUpNodeChanged(PlanNode upNode) {
                    startNode = upNode;
                }


                @Override
                public void onDownNodeChanged(PlanNode downNode) {
                    endNode = downNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverList) {
                    stopovers = stopoverList;
                }

                @Override
                public void onTransferChanged(boolean isTransfer) {
                    isTripSet = isTransfer;
                }

                @Override
                public void onUseCarSourceChanged(String useCarSource) {
                    remark = useCarSource;
                }

                @Override
                public void onStartTimeChanged(String startTime) {
                    SelectCarUtil2.this.startTime = startTime;
                }

                @Override
                public void onEndTimeChanged(String endTime) {
                    SelectCarUtil2.this.endTime = endTime;
                }

                @Override
                public void onRoundTripChanged(boolean isRoundTrip) {
                    isNeedFee = isRoundTrip;
                }

                @Override
                public void onCarBrandModeChanged(boolean isCarBrandMode) {
                    isFeeRequired = isCarBrandMode;
                }

                @Override
                public void onCompanyIdChanged(String companyIds) {
                    selectedCompany = companyIds;
                }

                @Override
                public void onServiceModeChanged(int serviceMode) {
                    selectType = serviceMode;
                }
            });
        } else if (transferFragment != null && view != null) {
            selectCarView = view.findViewById(R.id.selectcartype_fee);
            if (selectCarView != null) selectCarView.setVisibility(View.VISIBLE);
            activity = transferFragment.getActivity();
            transferFragment.setCallback(new LuoexTransferFragment.ApplyCarCallback() {
                @Override
                public void onUpNodeChanged(PlanNode upNode) {
                    startNode = upNode;
                }

                @Override
                public void onDownNodeChanged(PlanNode downNode) {
                    endNode = downNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverList) {
                    stopovers = stopoverList;
                }

                @Override
                public void onAllowOtherUserChanged(boolean isTransfer) {
                    isTripSet = isTransfer;
                }

                @Override
                public void onCarSourceChanged(String carSource) {
                    remark = carSource;
                }

                @Override
                public void onArriveTimeChanged(String arriveTime) {
                    startTime = arriveTime;
                }

                @Override
                public void onFeeVisibilityChanged(boolean isVisible) {
                    SelectCarUtil2.this.isFeeRequired = isVisible;
                }

                @Override
                public void onCompanyIdChanged(String companyIds) {
                    selectedCompany = companyIds;
                }

                @Override
                public void onUnitTypeChanged(int unitType) {
                    selectType = unitType;
                }


            });
        } else if (pickUpFragment != null && view != null) {
            selectCarView = view.findViewById(R.id.selectcartype_fee);
            if (selectCarView != null) selectCarView.setVisibility(View.VISIBLE);
            activity = pickUpFragment.getActivity();
            pickUpFragment.setCallback(new LuoexPickUpStationFragment.ApplyCarCallback() {
                @Override
                public void onPickUpNodeChanged(PlanNode downNode) {
                    endNode = downNode;
                }

                @Override
                public void onDropOffNodeChanged(PlanNode upNode) {
                    startNode = upNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverList) {
                    stopovers = stopoverList;
                }

                @Override
                public void onAirFlagChanged(boolean isAirport) {
                    isTripSet = isAirport;
                }

                @Override
                public void onCarUseTypeChanged(String remark) {
                    SelectCarUtil2.this.remark = remark;
                }


                @Override
                public void onUseTimeChanged(String useTime) {
                    SelectCarUtil2.this.startTime = useTime;
                }

                @Override
                public void onFullFlagChanged(boolean isNeedFee) {
                    SelectCarUtil2.this.isFeeRequired = isNeedFee;
                }

                @Override
                public void onCompanyIdChanged(String companyId) {
                    SelectCarUtil2.this.selectedCompany = companyId;
                }

                @Override
                public void onServiceModeChanged(int serviceMode) {
                    SelectCarUtil2.this.selectType = serviceMode;
                }
            });
        } else {
            // Reached when no fragment was set or the view is null.
            throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
        }


        // These checks run after the fragment callback is registered. A throw here still leaves
        // the callback attached to the fragment.
        if (selectCarView == null) {
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }

        if (listener == null) {
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }

        if (carTypes == null) {
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }

        // Validation runs in order and stops at the first failure with a toast. For example,
        // `selectType` 2 with an empty `selectedCompany` shows the `choice_service_center` message
        // and launches nothing.
        selectCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fromCode = "";
                String downCode = "";
                // The location texts are read fresh on every tap. They are only checked in the
                // branch where `useTextLocation` is false.
                fromCode = upLocationEdit.getText().toString().trim();
                downCode = downLocationEdit.getText().toString().trim();
                if (isTripSet) {
                    // Text mode needs start time, end time and both location texts. Node mode
                    // needs start time and both route nodes, and skips the end time.
                    if (!useTextLocation) {
                        if (TextUtils.isEmpty(selectedCompany) && selectType == 1) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.selectleacompany));
                        } else if (TextUtils.isEmpty(selectedCompany) && selectType == 2) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.choice_service_center));
                        } else if (TextUtils.isEmpty(startTime)) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.use_car_time_start_can_not_be_null1));
                        } else if (TextUtils.isEmpty(endTime)) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.use_car_time_end_can_not_be_null1));
                        } else if (TextUtils.isEmpty(fromCode)) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.uolocationnull1));
                        } else if (TextUtils.isEmpty(downCode)) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.downlocationnull1));
                        } else {
                            // Both validation modes end in the same fee-aware launch, passing
                            // every collected field including stopovers and both fee flags.
                            ApplyCarSelectCarsActivityForServiceCenterFee.startSelect(activity, carTypes, listener, selectedCompany,
                                    startNode, endNode, stopovers, remark, startTime, endTime, isNeedFee,isFeeRequired);
                        }
                    } else {
                        if (TextUtils.isEmpty(selectedCompany) && selectType == 1) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.selectleacompany));
                        } else if (TextUtils.isEmpty(selectedCompany) && selectType == 2) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.choice_service_center));
                        } else if (TextUtils.isEmpty(startTime)) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.use_car_time_start_can_not_be_null1));
                        } else if (startNode == null) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.uolocationnull1));
                        } else if (endNode == null) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.downlocationnull1));
                        } else {
                            ApplyCarSelectCarsActivityForServiceCenterFee.startSelect(activity, carTypes, listener, selectedCompany,
                                    startNode, endNode, stopovers, remark, startTime, endTime, isNeedFee,isFeeRequired);
                        }
                    }
                } else {
                    // Without a trip set, only the company or service-center rule applies. The
                    // plain selection screen then gets just the car types, listener, company and
                    // fee flag.
                    if (TextUtils.isEmpty(selectedCompany) && selectType == 1) {
                        ToastHelper.getInstance().show(activity, activity.getString(R.string.selectleacompany));
                    } else
                    if (TextUtils.isEmpty(selectedCompany) && selectType == 2) {
                        ToastHelper.getInstance().show(activity, activity.getString(R.string.choice_service_center));
                    } else {
                        ApplyCarSelectCarsActivityForServiceCenter.launch(activity, carTypes, listener, selectedCompany, isFeeRequired);
                    }
                }

            }
        });


    }


    /**
     * Passed unchanged into the selection activities, which report the chosen car types back
     * through it.
     */
    public interface CarTypeListener {
        void onCarTypesSelected(List<CarTypeBean> list);
    }
}
