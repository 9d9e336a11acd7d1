/*
 * Connects the car type selection view on one of four re-apply screens to a car selection flow. A
 * caller builds an instance with create() and attaches a host screen through a set...Activity or
 * set...Fragment method. It then supplies the car type list and the result callback, and calls one
 * of the two setup methods. Setup registers a listener on the host whose callbacks store route,
 * time and mode values in this object's fields. It also installs a click handler that reads those
 * fields at click time, checks the required input and opens one of two car selection activities.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToBasicGuaranteeUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToServiceCenterUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ReApplyCarTopBasicGuaranteeFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ReApplyCarTopServiceCenterFragment;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.List;

public class SelectCarUtil4 {
    /**
     * Host references. Each setup call uses one host, picked in this order: service center
     * fragment, basic guarantee fragment, service center activity, basic guarantee activity. A
     * fragment host is only picked when view is also non-null.
     */
    private ReApplyCarToServiceCenterUpdateActivity serviceCenterActivity;
    private ReApplyCarToBasicGuaranteeUpdateActivity basicGuaranteeActivity;
    private ReApplyCarTopServiceCenterFragment serviceCenterFragment;
    private ReApplyCarTopBasicGuaranteeFragment basicGuaranteeFragment;
    /**
     * Context used for toasts, string lookups and launching the selection activities. Either
     * activity setter fills it, and setup replaces it with the fragment's getActivity() when a
     * fragment host is picked.
     */
    private Activity activity;
    /**
     * Root view of the fragment host, searched for R.id.selectcartype. Both fragment setters write
     * it, so only the last one's view is kept.
     */
    private View view;
    /**
     * When true, the click handler checks the input and opens the fee selection screen with the
     * full route data. When false, it opens the plain selection screen with no checks.
     */
    private boolean feeMode;
    /**
     * The route and request state from here down is written only by the host listener callbacks
     * registered in setup. Until the host reports a value, these fields stay at their Java
     * defaults: null for objects and false for booleans.
     */
    private PlanNode startNode;
    private PlanNode endNode;
    private List<StopoverBean> stopovers;
    private String carTypeId;
    private String startTime;
    private String endTime;
    private boolean needDriver;
    private boolean needFuelCard;
    /**
     * Must be set before setup. It is passed to whichever selection activity the click opens.
     */
    private List<CarTypeBean> carTypeList;
    private SelectCarTypeInterface selectCarTypeInterface;

    /**
     * Private, so instances can only come from create().
     */
    private SelectCarUtil4() {
    }

    /**
     * Each setter below returns this so calls can be chained. None of them checks its argument;
     * setup does the checking.
     */
    public static SelectCarUtil4 create() {
        return new SelectCarUtil4();
    }

    /**
     * Sets both the typed host and the generic activity field. The basic guarantee activity setter
     * below does the same for its own type.
     */
    public SelectCarUtil4 setServiceCenterActivity(ReApplyCarToServiceCenterUpdateActivity activity) {
        serviceCenterActivity = activity;
        this.activity = activity;
        return this;
    }

    public SelectCarUtil4 setBasicGuaranteeActivity(ReApplyCarToBasicGuaranteeUpdateActivity activity) {
        basicGuaranteeActivity = activity;
        this.activity = activity;
        return this;
    }

    /**
     * The view is needed because a fragment host looks up the click target inside it. If view is
     * null, setup skips this fragment and falls through to the activity hosts, or throws if no
     * activity host is set.
     */
    public SelectCarUtil4 setServiceCenterFragment(ReApplyCarTopServiceCenterFragment fragment, View view) {
        this.serviceCenterFragment = fragment;
        this.view = view;
        return this;
    }

    public SelectCarUtil4 setBasicGuaranteeFragment(ReApplyCarTopBasicGuaranteeFragment fragment, View view) {
        this.basicGuaranteeFragment = fragment;
        this.view = view;
        return this;
    }

    /**
     * Setup throws IllegalStateException if this is still null. An empty list is accepted.
     */
    public SelectCarUtil4 setCarTypeList(List<CarTypeBean> carTypeList) {
        this.carTypeList = carTypeList;
        return this;
    }

    /**
     * Setup throws IllegalStateException if this is still null.
     */
    public SelectCarUtil4 setSelectCarTypeInterface(SelectCarTypeInterface selectCarTypeInterface) {
        this.selectCarTypeInterface = selectCarTypeInterface;
        return this;
    }

    /**
     * @param carTypeStr       传递给选车页面的参数
     * @param carType          选择的车的类型
     * @param upLocationEdit   起点
     * @param downLocationEdit 终点
     */
    public void setupSelectCar(final String carTypeStr, final TextView carType, final ContainsEmojiEditText upLocationEdit,
                               final ContainsEmojiEditText downLocationEdit) {
        // Picks the host, registers a listener on it, then verifies the click target, the callback
        // and the list before installing the click handler. Every host branch's listener writes
        // into the same shared fields, so the click handler reads the latest values whichever host
        // is used. Example: if serviceCenterFragment with a view and serviceCenterActivity are
        // both set, only the first branch runs.
        View selectCarView;
        if (serviceCenterFragment != null && view != null) {
            selectCarView = view.findViewById(R.id.selectcartype);
            // Overrides any activity given through a setter, so toasts and launches use the
            // fragment's hosting activity.
            activity = serviceCenterFragment.getActivity();
            // Each callback only stores its argument in a field of this object. Nothing is
            // launched or validated until the view is clicked.
            serviceCenterFragment.setChangeListener(new ReApplyCarTopServiceCenterFragment.ChangeListener() {
                @Override
                public void onUpPlanNodeChanged(PlanNode planNode) {
                    startNode = planNode;
                }

                @Override
                public void onDownPlanNodeChanged(PlanNode planNode) {
                    endNode = planNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverBeens) {
                    stopovers = stopoverBeens;
                }

                @Override
                public void onEstimateModeChanged(boolean isTransferMode) {
                    feeMode = isTransferMode;
                }

                @Override
                public void onCarStyleKeyChanged(String carType) {
                    carTypeId = carType;
                }

                @Override
                public void onStartDateChanged(String startDate) {
                    startTime = startDate;
                }

                @Override
                public void onEndDateChanged(String endDate) {
                    endTime = endDate;
                }

                @Override
                public void onTransferChanged(boolean waitFlag) {
                    needDriver = waitFlag;
                }

                @Override
                public void onBrandModelModeChanged(boolean isAssociateApply) {
                    needFuelCard = isAssociateApply;
                }
            });
        } else if (basicGuaranteeFragment != null && view != null) {
            // Same flow as the branch above, using this fragment's own listener type. Its
            // callbacks feed the same shared fields.
            selectCarView = view.findViewById(R.id.selectcartype);
            activity = basicGuaranteeFragment.getActivity();
            basicGuaranteeFragment.setRouteListener(new ReApplyCarTopBasicGuaranteeFragment.RouteChangeListener() {
                @Override
                public void onUpPlanNodeChanged(PlanNode planNode) {
                    startNode = planNode;
                }

                @Override
                public void onDownPlanNodeChanged(PlanNode planNode) {
                    endNode = planNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverBeens) {
                    stopovers = stopoverBeens;
                }

                @Override
                public void onEstimateModeChanged(boolean isEstimateMode) {
                    feeMode = isEstimateMode;
                }

                @Override
                public void onCarStyleKeyChanged(String carStyleKey) {
                    carTypeId = carStyleKey;
                }

                @Override
                public void onStartTimeChanged(String startTime) {
                    SelectCarUtil4.this.startTime = startTime;
                }

                @Override
                public void onEndTimeChanged(String endTime) {
                    SelectCarUtil4.this.endTime = endTime;
                }

                @Override
                public void onTransferChanged(boolean needDriver) {
                    SelectCarUtil4.this.needDriver = needDriver;
                }

                @Override
                public void onCounterSignChanged(boolean needFuelCard) {
                    SelectCarUtil4.this.needFuelCard = needFuelCard;
                }
            });
        } else if (serviceCenterActivity != null) {
            // Activity hosts search their own view hierarchy. The activity field keeps the value
            // given by the setter.
            selectCarView = serviceCenterActivity.findViewById(R.id.selectcartype);
            serviceCenterActivity.setRouteListener(new ReApplyCarToServiceCenterUpdateActivity.RouteListener() {
                @Override
                public void setStartNode(PlanNode planNode) {
                    startNode = planNode;
                }

                @Override
                public void setEndNode(PlanNode planNode) {
                    endNode = planNode;
                }

                @Override
                public void setStopovers(List<StopoverBean> stopoverBeens) {
                    stopovers = stopoverBeens;
                }

                @Override
                public void setBrandModelMode(boolean isBrandMode) {
                    feeMode = isBrandMode;
                }

                @Override
                public void setCarType(String cartype) {
                    carTypeId = cartype;
                }

                @Override
                public void setStartTime(String startTime) {
                    SelectCarUtil4.this.startTime = startTime;
                }

                @Override
                public void setEndTime(String endTime) {
                    SelectCarUtil4.this.endTime = endTime;
                }

                @Override
                public void setComeBack(boolean isComeBack) {
                    needDriver = isComeBack;
                }

                @Override
                public void setNeedDriver(boolean needDriver) {
                    needFuelCard = needDriver;
                }
            });
        } else if (basicGuaranteeActivity != null) {
            // Last host tried. Its listener callbacks also write into the shared fields that the
            // click handler reads.
            selectCarView = basicGuaranteeActivity.findViewById(R.id.selectcartype);
            basicGuaranteeActivity.setOnApplyChangeListener(new ReApplyCarToBasicGuaranteeUpdateActivity.OnApplyChangeListener() {
                @Override
                public void onUpPlaceChanged(PlanNode planNode) {
                    startNode = planNode;
                }

                @Override
                public void onDownPlaceChanged(PlanNode planNode) {
                    endNode = planNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverBeens) {
                    stopovers = stopoverBeens;
                }

                @Override
                public void onBrandModelChanged(boolean isBrandMode) {
                    needFuelCard = isBrandMode;
                }

                @Override
                public void onUseCarTypeChanged(String cartype) {
                    carTypeId = cartype;
                }

                @Override
                public void onStartTimeChanged(String startTime) {
                    SelectCarUtil4.this.startTime = startTime;
                }

                @Override
                public void onEndTimeChanged(String endTime) {
                    SelectCarUtil4.this.endTime = endTime;
                }

                @Override
                public void onRoundTripChanged(boolean isComeBack) {
                    needDriver = isComeBack;
                }

                @Override
                public void onEstimateFeeChanged(boolean needDriver) {
                    feeMode = needDriver;
                }
            });
        } else {
            // Reached when no activity host is set and no fragment host is set together with a
            // view.
            throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
        }
        // findViewById returns null when the id is not in the searched hierarchy. These checks run
        // after the host listener is registered, so that listener stays attached even when one of
        // them throws.
        if (selectCarView == null) {
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }
        if (selectCarTypeInterface == null) {
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }
        // Only null is refused; an empty list passes.
        if (carTypeList == null) {
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }
        // Values are read when the user clicks, not at setup time. Text typed after setup and
        // later listener updates are therefore both used.
        selectCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only text count as empty in the checks below.
                String carTypeString = carType.getText().toString().trim();
                String upString = upLocationEdit.getText().toString().trim();
                String downString = downLocationEdit.getText().toString().trim();
                // feeMode holds whatever the host last reported, or false if the host never
                // reported it.
                if (feeMode) {
                    // Checks run in a fixed order, and only the first empty item produces a toast
                    // before the click returns. TextUtils.isEmpty treats null as empty, so a time
                    // the host never sent fails its check. Example: car type text "Sedan" and
                    // startTime null gives the start time toast, and the end time and locations
                    // are not checked.
                    if (TextUtils.isEmpty(carTypeString)) {
                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.use_car_type_can_not_be_null1));
                        return;
                    } else if (TextUtils.isEmpty(startTime)) {
                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.use_car_time_start_can_not_be_null1));
                        return;
                    } else if (TextUtils.isEmpty(endTime)) {
                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.use_car_time_end_can_not_be_null1));
                        return;
                    } else if (TextUtils.isEmpty(upString)) {
                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.uolocationnull1));
                        return;
                    } else if (TextUtils.isEmpty(downString)) {
                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.downlocationnull1));
                        return;
                    }
                    // Passes the collected nodes, stopovers, times and flags. The nodes can still
                    // be null here, because only the location text fields were checked.
                    ApplyCarSelectCarsActivityForServiceCenterFee.startSelect(activity, carTypeList, selectCarTypeInterface,
                            carTypeStr, startNode, endNode, stopovers, carTypeId, startTime, endTime, needDriver, needFuelCard);
                } else {
                    // This path does no input checks. Only the list, the callback, the caller's
                    // carTypeStr and needFuelCard are passed to the plain selection screen.
                    ApplyCarSelectCarsActivityForServiceCenter.launch(activity, carTypeList, selectCarTypeInterface,
                            carTypeStr, needFuelCard);
                }
            }
        });
    }


    /**
     * @param carTypeStr       传递给选车页面的参数
     * @param carType          选择的车的类型
     * @param upLocationEdit   起点
     * @param downLocationEdit 终点
     * @param isBrandAndModelMode 为true时要求起点和终点都已选定
     */
    public void setupSelectCarWithNodeCheck(final String carTypeStr, final TextView carType, final ContainsEmojiEditText upLocationEdit,
                               final ContainsEmojiEditText downLocationEdit, final boolean isBrandAndModelMode) {
        // Same host selection, listener wiring and precondition checks as setupSelectCar. The only
        // difference is the extra node check in the click handler, controlled by
        // isBrandAndModelMode.
        View selectCarView;
        if (serviceCenterFragment != null && view != null) {
            selectCarView = view.findViewById(R.id.selectcartype);
            activity = serviceCenterFragment.getActivity();
            serviceCenterFragment.setChangeListener(new ReApplyCarTopServiceCenterFragment.ChangeListener() {
                @Override
                public void onUpPlanNodeChanged(PlanNode planNode) {
                    startNode = planNode;
                }

                @Override
                public void onDownPlanNodeChanged(PlanNode planNode) {
                    endNode = planNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverBeens) {
                    stopovers = stopoverBeens;
                }

                @Override
                public void onEstimateModeChanged(boolean isTransferMode) {
                    feeMode = isTransferMode;
                }

                @Override
                public void onCarStyleKeyChanged(String carType) {
                    carTypeId = carType;
                }

                @Override
                public void onStartDateChanged(String startDate) {
                    startTime = startDate;
                }

                @Override
                public void onEndDateChanged(String endDate) {
                    endTime = endDate;
                }

                @Override
                public void onTransferChanged(boolean waitFlag) {
                    needDriver = waitFlag;
                }

                @Override
                public void onBrandModelModeChanged(boolean isAssociateApply) {
                    needFuelCard = isAssociateApply;
                }
            });
        } else if (basicGuaranteeFragment != null && view != null) {
            selectCarView = view.findViewById(R.id.selectcartype);
            activity = basicGuaranteeFragment.getActivity();
            basicGuaranteeFragment.setRouteListener(new ReApplyCarTopBasicGuaranteeFragment.RouteChangeListener() {
                @Override
                public void onUpPlanNodeChanged(PlanNode planNode) {
                    startNode = planNode;
                }

                @Override
                public void onDownPlanNodeChanged(PlanNode planNode) {
                    endNode = planNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverBeens) {
                    stopovers = stopoverBeens;
                }

                @Override
                public void onEstimateModeChanged(boolean isEstimateMode) {
                    feeMode = isEstimateMode;
                }

                @Override
                public void onCarStyleKeyChanged(String carStyleKey) {
                    carTypeId = carStyleKey;
                }

                @Override
                public void onStartTimeChanged(String startTime) {
                    SelectCarUtil4.this.startTime = startTime;
                }

                @Override
                public void onEndTimeChanged(String endTime) {
                    SelectCarUtil4.this.endTime = endTime;
                }

                @Override
                public void onTransferChanged(boolean needDriver) {
                    SelectCarUtil4.this.needDriver = needDriver;
                }

                @Override
                public void onCounterSignChanged(boolean needFuelCard) {
                    SelectCarUtil4.this.needFuelCard = needFuelCard;
                }
            });
        } else if (serviceCenterActivity != null) {
            selectCarView = serviceCenterActivity.findViewById(R.id.selectcartype);
            serviceCenterActivity.setRouteListener(new ReApplyCarToServiceCenterUpdateActivity.RouteListener() {
                @Override
                public void setStartNode(PlanNode planNode) {
                    startNode = planNode;
                }

                @Override
                public void setEndNode(PlanNode planNode) {
                    endNode = planNode;
                }

                @Override
                public void setStopovers(List<StopoverBean> stopoverBeens) {
                    stopovers = stopoverBeens;
                }

                @Override
                public void setBrandModelMode(boolean isBrandMode) {
                    feeMode = isBrandMode;
                }

                @Override
                public void setCarType(String cartype) {
                    carTypeId = cartype;
                }

                @Override
                public void setStartTime(String startTime) {
                    SelectCarUtil4.this.startTime = startTime;
                }

                @Override
                public void setEndTime(String endTime) {
                    SelectCarUtil4.this.endTime = endTime;
                }

                @Override
                public void setComeBack(boolean isComeBack) {
                    needDriver = isComeBack;
                }

                @Override
                public void setNeedDriver(boolean needDriver) {
                    needFuelCard = needDriver;
                }
            });
        } else if (basicGuaranteeActivity != null) {
            selectCarView = basicGuaranteeActivity.findViewById(R.id.selectcartype);
            basicGuaranteeActivity.setOnApplyChangeListener(new ReApplyCarToBasicGuaranteeUpdateActivity.OnApplyChangeListener() {
                @Override
                public void onUpPlaceChanged(PlanNode planNode) {
                    startNode = planNode;
                }

                @Override
                public void onDownPlaceChanged(PlanNode planNode) {
                    endNode = planNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopoverBeens) {
                    stopovers = stopoverBeens;
                }

                @Override
                public void onBrandModelChanged(boolean isBrandMode) {
                    needFuelCard = isBrandMode;
                }

                @Override
                public void onUseCarTypeChanged(String cartype) {
                    carTypeId = cartype;
                }

                @Override
                public void onStartTimeChanged(String startTime) {
                    SelectCarUtil4.this.startTime = startTime;
                }

                @Override
                public void onEndTimeChanged(String endTime) {
                    SelectCarUtil4.this.endTime = endTime;
                }

                @Override
                public void onRoundTripChanged(boolean isComeBack) {
                    needDriver = isComeBack;
                }

                @Override
                public void onEstimateFeeChanged(boolean needDriver) {
                    feeMode = needDriver;
                }
            });
        } else {
            throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
        }
        if (selectCarView == null) {
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }
        if (selectCarTypeInterface == null) {
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }
        if (carTypeList == null) {
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }
        // As in setupSelectCar, every value is read at click time from the text views and the
        // shared fields.
        selectCarView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 String carTypeString = carType.getText().toString().trim();
                 String upString = upLocationEdit.getText().toString().trim();
                 String downString = downLocationEdit.getText().toString().trim();
                 if (feeMode) {
                     if (TextUtils.isEmpty(carTypeString)) {
                         ToastHelper.getInstance().showToast(activity, activity.getString(R.string.use_car_type_can_not_be_null1));
                         return;
                     } else if (TextUtils.isEmpty(startTime)) {
                         ToastHelper.getInstance().showToast(activity, activity.getString(R.string.use_car_time_start_can_not_be_null1));
                         return;
                     } else if (TextUtils.isEmpty(endTime)) {
                         ToastHelper.getInstance().showToast(activity, activity.getString(R.string.use_car_time_end_can_not_be_null1));
                         return;
                     } else if (TextUtils.isEmpty(upString)) {
                         ToastHelper.getInstance().showToast(activity, activity.getString(R.string.uolocationnull1));
                         return;
                     } else if (TextUtils.isEmpty(downString)) {
                         ToastHelper.getInstance().showToast(activity, activity.getString(R.string.downlocationnull1));
                         return;
                     }

                     // Runs only after all the text checks pass. The location text can be filled
                     // while the host has never reported a PlanNode, and this check stops a launch
                     // with a missing node. Example: isBrandAndModelMode true, startNode set and
                     // endNode null gives showError true, a toast and no launch. With
                     // isBrandAndModelMode false, the same state launches with a null endNode.
                     boolean showError = isBrandAndModelMode && (startNode == null || endNode == null);
                     if (showError) {
                         ToastHelper.getInstance().showToast(activity, activity.getString(R.string.please_change_up_and_down));
                         return;
                     }

                     // Reached in brand-and-model mode only when both nodes are non-null.
                     // Otherwise the nodes are passed through as they are.
                     ApplyCarSelectCarsActivityForServiceCenterFee.startSelect(activity, carTypeList, selectCarTypeInterface,
                             carTypeStr, startNode, endNode, stopovers, carTypeId, startTime, endTime, needDriver, needFuelCard);
                 } else {
                     // The node check does not apply to this path, same as in setupSelectCar.
                     ApplyCarSelectCarsActivityForServiceCenter.launch(activity, carTypeList, selectCarTypeInterface,
                             carTypeStr, needFuelCard);
                 }
             }
         });
    }

    /**
     * Result callback that is handed unchanged to either selection activity. This class never
     * calls it itself.
     */
    public interface SelectCarTypeInterface {
        /**
         * Takes a list of CarTypeBean. When it is called is decided by the selection activity that
         * receives it.
         */
        void onCarTypesChanged(List<CarTypeBean> isSelected);
    }
}
