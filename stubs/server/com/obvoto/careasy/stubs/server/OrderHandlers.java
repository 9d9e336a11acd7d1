// Stand-in for the app's backend server: the "my orders" endpoints (official orders, green travel, self-drive).
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: the user's own applications and orders as the order
 * tab lists them (by state, ten a page), their detail, cancelling and urging, rating the driver (or
 * the green-travel car), starting and ending a self-drive car. The records are the
 * Store's orders that the apply endpoints save; the order screens' state codes are derived from
 * Store.Order.status (WAIT_CHECK is "CHECKING", WAIT_DISPATCH and DISPATCHED "DISPATCHING",
 * STARTED "SERVICING", ENDED and FINISHED "FINISHED", REFUSED "REJECT", CANCELLED "CANCEL").
 */
final class OrderHandlers {

    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;

    private OrderHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mvc/app/apply/obtMyApplyList", OrderHandlers::myApplyList);
        server.route("/mvc/app/apply/getApplyDetail", OrderHandlers::applyDetail);
        server.route("/mvc/app/order/getOrderDetail", OrderHandlers::orderDetail);
        server.route("/mvc/app/apply/doCancelApply", OrderHandlers::cancelApply);
        server.route("/mvc/app/apply/doCancelCheckedAndNoSendCarApply", OrderHandlers::cancelCheckedApply);
        server.route("/mvc/app/apply/doRemind", OrderHandlers::remind);
        server.route("/mobileApplyV2/remindChecker", OrderHandlers::remind);
        server.route("/mvc/app/logisticSelfDriverApp/obtCarDetail", OrderHandlers::selfDriveCarDetail);
        server.route("/mvc/app/selfDriving/applyUserPage", OrderHandlers::greenCarApplyPage);
        server.route("/mvc/app/greenLogisticApp/evaluateCar", OrderHandlers::evaluation);
        server.route("/mvc/app/greenLogisticApp/doEvaluateCar", OrderHandlers::evaluate);
        server.route("/apk/vendor/resource/green_logisticse_valuate_tag.json", OrderHandlers::evaluationTags);
        server.route("/mvc/app/order/doSelfDriverOrderCarStart", OrderHandlers::selfDriveStart);
        server.route("/mvc/app/order/doLogisticSelfDriverOrderCarEnd", OrderHandlers::selfDriveEnd);
        server.route("/mvc/app/order/getDriverEvaluationInfo", OrderHandlers::driverEvaluation);
        server.route("/mvc/app/greenLogisticApp/findCarPosition", OrderHandlers::greenCarPositions);
        server.route("/mvc/app/greenLogisticApp/getCarInfo", OrderHandlers::greenCarInfo);
        server.route("/mvc/app/greenLogisticApp/getTerminalCarInfo", OrderHandlers::greenCarInfo);
        server.route("/mvc/app/greenLogisticApp/selectedCar", OrderHandlers::greenSelectCar);
        server.route("/mvc/app/greenLogisticApp/getAfterSelectedCarInfo", OrderHandlers::greenOrderCarInfo);
        server.route("/mvc/app/greenLogisticApp/getafterOrderCarInfo", OrderHandlers::greenOrderCarInfo);
        server.route("/mvc/app/greenLogisticApp/doStartUseCar", OrderHandlers::greenStartUse);
        server.route("/mvc/app/greenLogisticApp/returnCar", OrderHandlers::greenReturnCar);
        server.route("/mvc/app/greenLogisticApp/cancelUseCar", OrderHandlers::greenCancelUse);
        server.route("/mvc/app/order/doEvaluateDriver", OrderHandlers::evaluateDriver);
    }

    /** The state code the order screens switch on. */
    static String orderStatusApp(Store.Order o) {
        switch (o.status) {
            case "WAIT_CHECK":
                return "CHECKING";
            case "WAIT_DISPATCH":
            case "DISPATCHED":
                return "DISPATCHING";
            case "STARTED":
                return "SERVICING";
            case "ENDED":
            case "FINISHED":
                return "FINISHED";
            case "REFUSED":
                return "REJECT";
            default:
                return "CANCEL";
        }
    }

    /** The approval state of the application behind the order. */
    static String flowStatus(Store.Order o) {
        if ("WAIT_CHECK".equals(o.status)) {
            return "CHECKING";
        }
        if ("REFUSED".equals(o.status)) {
            return "REJECT";
        }
        if ("CANCELLED".equals(o.status)) {
            return "CANCEL";
        }
        return "PASS";
    }

    /** Whether an order in this state belongs under the list filter the screen sent. */
    static boolean matches(Store.Order o, String filter) {
        String state = orderStatusApp(o);
        boolean green = "GREEN_LOGISTICS_CAR".equals(o.orderEntry);
        boolean hasCar = o.carId != null && !o.carId.isEmpty();
        switch (filter) {
            case "":
            case "DOING":
                return state.equals("CHECKING") || state.equals("DISPATCHING") || state.equals("SERVICING");
            case "HISTORY":
                return !(state.equals("CHECKING") || state.equals("DISPATCHING") || state.equals("SERVICING"));
            case "BEDISPATCH":
                return state.equals("DISPATCHING") && !hasCar && !green;
            case "DISPATCHED":
                return state.equals("DISPATCHING") && hasCar && !green;
            case "WAITSELECT":
                return state.equals("DISPATCHING") && !hasCar && green;
            case "SELECTED":
                return state.equals("DISPATCHING") && hasCar && green;
            default:
                return state.equals(filter);
        }
    }

    /** obtMyApplyList: offset, orderStatusApp (DOING, HISTORY, CHECKING, …); newest first. */
    static Reply myApplyList(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        String filter = call.param("orderStatusApp");
        int offset = parseInt(call.param("offset"));
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (call.store) {
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order o : call.store.orders) {
                if (isApplicant(user, o) && matches(o, filter)) {
                    mine.add(o);
                }
            }
            Collections.reverse(mine);
            for (int i = offset; i < mine.size() && i < offset + PAGE_SIZE; i++) {
                page.add(listItem(call.store, mine.get(i)));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("applyList", page);
        model.put("servicePhoneMap", new LinkedHashMap<String, String>());
        return Reply.success(model);
    }

    private static Map<String, Object> listItem(Store store, Store.Order o) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("applyId", o.id);
        item.put("applySn", nz(o.applySn));
        item.put("orderId", o.id);
        item.put("orderSn", nz(o.orderSn != null ? o.orderSn : o.applySn));
        item.put("type", nz(o.type));
        item.put("applyType", nz(o.applyType));
        item.put("orderEntry", nz(o.orderEntry));
        item.put("flowStatus", flowStatus(o));
        item.put("outerFlowStatus", "");
        item.put("orderStatusApp", "REFUSED".equals(o.status) && !o.logs.isEmpty() && "CHECK".equals(o.logs.get(o.logs.size() - 1).type) ? "" : orderStatusApp(o));
        item.put("startTime", nz(o.startTime));
        item.put("upPlace", nz(o.upPlace));
        item.put("downPlace", nz(o.downPlace));
        item.put("checkerRealname", realName(store, o.checkerUserId));
        Store.User dispatcher = o.dispatchUserId == null ? null : store.user(o.dispatchUserId);
        item.put("dispatcherRealname", nz(dispatcher != null ? dispatcher.realName : ""));
        item.put("dispatcherPhone", nz(dispatcher != null ? dispatcher.phone : ""));
        item.put("serviceOrganId", nz(o.serviceOrganId));
        item.put("serviceOrganName", nz(o.serviceOrganName));
        item.put("costs", RentOrderHandlers.money(RentOrderHandlers.fee(o)));
        item.put("miles", nz(o.useRecord.get("mile")).isEmpty() ? "0" : o.useRecord.get("mile"));
        item.put("evaluatedOrderCarNum", "0");
        item.put("viaPlaceList", places(o, "VIA"));
        item.put("orderCarVOList", orderCars(store, o));
        return item;
    }

    /** getApplyDetail: applyId. */
    static Reply applyDetail(Call call) {
        Store.Order o = call.store.order(call.any("applyId", "orderId"));
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        Map<String, Object> model;
        synchronized (call.store) {
            Map<String, Object> base = baseData(o);
            base.put("flowStatus", flowStatus(o));
            base.put("upPlaceDTO", place(o, "UP"));
            base.put("downPlaceDTO", place(o, "DOWN"));
            base.put("viaPlaceList", places(o, "VIA"));
            model = detailModel(call.store, o);
            model.put("applyBaseDTO", base);
            model.put("orderCarDTOList", orderCars(call.store, o));
        }
        return Reply.success(model);
    }

    /** getOrderDetail: orderId. */
    static Reply orderDetail(Call call) {
        Store.Order o = call.store.order(call.any("orderId", "applyId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> model;
        synchronized (call.store) {
            Map<String, Object> order = baseData(o);
            order.put("orderId", o.id);
            order.put("orderSn", nz(o.orderSn != null ? o.orderSn : o.applySn));
            order.put("organId", nz(o.organId));
            order.put("deploySign", "");
            order.put("orderType", nz(o.applyType));
            order.put("orderStatusApp", orderStatusApp(o));
            order.put("upOrderAddressDTO", place(o, "UP"));
            order.put("downOrderAddressDTO", place(o, "DOWN"));
            order.put("viaOrderAddressDTOList", places(o, "VIA"));
            order.put("orderUserList", users(o));
            order.put("orderCarList", orderCars(call.store, o));
            order.put("orderCarinfoList", carInfos(o));
            order.put("orderDriverInfoList", driverInfos(call.store, o));
            Map<String, String> business = new LinkedHashMap<>();
            business.put("orderFee", RentOrderHandlers.money(RentOrderHandlers.fee(o)));
            business.put("orderTotalMile", nz(o.useRecord.get("mile")));
            order.put("orderBusinessDTO", business);
            order.put("logList", o.logs);
            Store.Organ from = call.store.organ(o.organId);
            order.put("fromOrganName", from != null ? from.name : "");
            order.put("checkUserRealName", realName(call.store, o.checkerUserId));
            Map<String, Object> transfer = call.store.find("orderTransfers", "orderId", o.id);
            Map<String, Object> fromAndTo = new LinkedHashMap<>();
            if (transfer != null) {
                order.put("settleTransferOutOrgan", transfer.get("settleTransferOutOrgan"));
                fromAndTo.put("fromOrganName", transfer.get("fromOrganName"));
                fromAndTo.put("toOrganName", nz(o.serviceOrganName));
            }
            model = detailModel(call.store, o);
            model.put("order", order);
            model.put("trackList", new ArrayList<Object>());
            // the dispatching organ's switch lets its dispatcher modify the order (and, for an order
            // that asks for car types, its car types)
            Store.Organ dispatching = call.store.organ(nz(o.serviceOrganId).isEmpty() ? o.organId : o.serviceOrganId);
            boolean canUpdate = dispatching != null && "YES".equals(dispatching.config.get("canModifyOrderDetailData"));
            model.put("isCanUpdate", canUpdate ? "YES" : "NO");
            model.put("isCanUpdateCarType", canUpdate && !"CARNO".equals(o.selectCarType) ? "YES" : "NO");
            model.put("signImgList", new ArrayList<Object>());
            model.put("attachmentList", new ArrayList<Object>());
            model.put("fromAndToOrganName", fromAndTo);
            model.put("enableEnsureScope", from != null && "YES".equals(from.config.get("enableEnsureScope")) ? "YES" : "NO");
        }
        return Reply.success(model);
    }

    /** doCancelApply: applyId. Only an order with no car sent yet can be cancelled by its applicant. */
    static Reply cancelApply(Call call) {
        Store.User user = call.user();
        Store.Order o = call.store.order(call.any("applyId", "orderId"));
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        synchronized (call.store) {
            if (user == null || !isApplicant(user, o)) {
                return Reply.fail("只能撤销自己的申请");
            }
            if (!"WAIT_CHECK".equals(o.status) && !"WAIT_DISPATCH".equals(o.status)) {
                return Reply.fail("当前状态的订单不能撤销");
            }
            o.cancelReason = call.param("reason");
            o.status = "CANCELLED";
            log(o, "CANCEL", "apply", user.realName, "撤销申请");
        }
        return Reply.success("撤销成功", null);
    }

    /** doCancelCheckedAndNoSendCarApply: applyId. The applicant withdraws an approved application that has no car sent yet. */
    static Reply cancelCheckedApply(Call call) {
        Store.User user = call.user();
        Store.Order o = call.store.order(call.param("applyId"));
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        synchronized (call.store) {
            if (user == null || !isApplicant(user, o)) {
                return Reply.fail("只能撤销自己的申请");
            }
            if (!"WAIT_DISPATCH".equals(o.status)) {
                return Reply.fail("已派车或未审批的申请不能在此撤销");
            }
            o.status = "CANCELLED";
            log(o, "CANCEL", "apply", user.realName, "撤销申请");
        }
        return Reply.success("撤销成功", null);
    }

    /** doRemind / remindChecker: applyId or applySn; urges whoever holds the order now. */
    static Reply remind(Call call) {
        Store.Order o = call.store.order(call.any("applyId", "orderId"));
        if (o == null) {
            String sn = call.param("applySn");
            synchronized (call.store) {
                for (Store.Order each : call.store.orders) {
                    if (sn.equals(each.applySn)) {
                        o = each;
                    }
                }
            }
        }
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        String reminder;
        synchronized (call.store) {
            if ("WAIT_CHECK".equals(o.status)) {
                reminder = "已提醒审批人尽快审批";
            } else if ("WAIT_DISPATCH".equals(o.status)) {
                reminder = "已提醒调度员尽快派车";
            } else {
                return Reply.fail("当前状态无需催办");
            }
            o.remindCount++;
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("reminder", reminder);
        return Reply.success(reminder, model);
    }

    /**
     * applyUserPage: offset, flowStatus NEWAPPLY (to approve), START (under way) or FINISH (done);
     * the user's green-travel (car sharing) applications.
     */
    static Reply greenCarApplyPage(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        String group = call.param("flowStatus");
        int offset = parseInt(call.param("offset"));
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (call.store) {
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order o : call.store.orders) {
                if (isApplicant(user, o) && "GREEN_LOGISTICS_CAR".equals(o.orderEntry) && group.equals(greenGroup(o))) {
                    mine.add(o);
                }
            }
            Collections.reverse(mine);
            for (int i = offset; i < mine.size() && i < offset + PAGE_SIZE; i++) {
                Store.Order o = mine.get(i);
                Store.Car car = o.carId == null ? null : car(call.store, o.carId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("applyId", o.id);
                item.put("applySn", nz(o.applySn));
                item.put("flowStatus", flowStatus(o));
                item.put("orderStatus", greenOrderStatus(o));
                item.put("cartypeName", car != null ? nz(car.carTypeName) : "");
                item.put("selectCarNo", car != null ? nz(car.carNo) : "");
                item.put("startBranchName", nz(o.upPlace));
                item.put("endBranchName", nz(o.downPlace));
                item.put("startTime", nz(o.startTime));
                item.put("endTime", nz(o.endTime));
                page.add(item);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("selfDrivingApplyList", page);
        return Reply.success(model);
    }

    private static String greenGroup(Store.Order o) {
        switch (o.status) {
            case "WAIT_CHECK":
                return "NEWAPPLY";
            case "WAIT_DISPATCH":
            case "DISPATCHED":
            case "STARTED":
                return "START";
            default:
                return "FINISH";
        }
    }

    private static String greenOrderStatus(Store.Order o) {
        switch (o.status) {
            case "REFUSED":
                return "REJECT";
            case "CANCELLED":
                return "CANCEL";
            case "ENDED":
            case "FINISHED":
                return "USECAR_FINISH";
            default:
                return "";
        }
    }

    private static final String[] STAR_LEVELS = {"ONE_STAR", "TWO_STAR", "THREE_STAR", "FOUR_STAR", "FIVE_STAR"};
    /** The driver's rating levels: the keys of the tag file that the rating screen reads (evaluate_tag.json). */
    private static final String[] DRIVER_STAR_LEVELS = {"ONE", "TWO", "THREE", "FOUR", "FIVE"};

    /** evaluateCar: orderId. The star levels and the evaluation already given ({} if none). */
    static Reply evaluation(Call call) {
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        List<Map<String, String>> levels = new ArrayList<>();
        for (String name : STAR_LEVELS) {
            Map<String, String> level = new LinkedHashMap<>();
            level.put("name", name);
            levels.add(level);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        synchronized (call.store) {
            if (!o.evaluation.isEmpty()) {
                record.put("evaluateKey", o.evaluation.get("evaluateKey"));
                record.put("evaluateValue", o.evaluation.get("evaluateValue"));
                record.put("evaluateContent", o.evaluation.get("evaluateContent"));
                List<Map<String, String>> tags = new ArrayList<>();
                for (String tag : GSON.fromJson(o.evaluation.get("recordTags"), String[].class)) {
                    Map<String, String> t = new LinkedHashMap<>();
                    t.put("recordTag", tag);
                    t.put("recordId", o.id);
                    tags.add(t);
                }
                record.put("greenLogisticsEvaluateRecordTagList", tags);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("starLevelEnumList", levels);
        model.put("evaluateRecordDTO", record);
        return Reply.success(model);
    }

    /** doEvaluateCar: the applicant rates a finished car use once. */
    static Reply evaluate(Call call) {
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        synchronized (call.store) {
            if (!"ENDED".equals(o.status) && !"FINISHED".equals(o.status)) {
                return Reply.fail("用车结束后才能评价");
            }
            if (!o.evaluation.isEmpty()) {
                return Reply.fail("该订单已评价");
            }
            String tags = call.param("recordTags");
            for (String key : new String[]{"evaluateKey", "evaluateValue", "evaluateContent"}) {
                o.evaluation.put(key, call.param(key));
            }
            o.evaluation.put("recordTags", tags.isEmpty() ? "[]" : tags);
        }
        return Reply.success("评价成功", null);
    }

    /**
     * getDriverEvaluationInfo: orderId. The star levels and the applicant's rating of the order's
     * driver ({} if none yet).
     */
    static Reply driverEvaluation(Call call) {
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        List<Map<String, String>> levels = new ArrayList<>();
        for (String name : DRIVER_STAR_LEVELS) {
            Map<String, String> level = new LinkedHashMap<>();
            level.put("name", name);
            levels.add(level);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        synchronized (call.store) {
            if (!o.evaluation.isEmpty()) {
                record.put("recordId", o.id);
                record.put("evaluateKey", o.evaluation.get("evaluateKey"));
                record.put("evaluateValue", o.evaluation.get("evaluateValue"));
                record.put("evaluateContent", o.evaluation.get("evaluateContent"));
                List<Map<String, String>> tags = new ArrayList<>();
                for (String tag : GSON.fromJson(o.evaluation.get("recordTags"), String[].class)) {
                    Map<String, String> t = new LinkedHashMap<>();
                    t.put("recordTag", tag);
                    t.put("recordId", o.id);
                    tags.add(t);
                }
                record.put("evaluateRecordTagList", tags);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("starLevelEnumList", levels);
        model.put("luoexEvaluateRecordDTO", record);
        return Reply.success(model);
    }

    /** doEvaluateDriver: the applicant rates the driver of a finished order once. */
    static Reply evaluateDriver(Call call) {
        Store.User user = call.user();
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        synchronized (call.store) {
            if (user == null || !isApplicant(user, o)) {
                return Reply.fail("只能评价自己的订单");
            }
            if (!"ENDED".equals(o.status) && !"FINISHED".equals(o.status)) {
                return Reply.fail("用车结束后才能评价");
            }
            if (!o.evaluation.isEmpty()) {
                return Reply.fail("该订单已评价");
            }
            String tags = call.param("recordTags");
            for (String key : new String[]{"evaluateKey", "evaluateValue", "evaluateContent", "toUserId"}) {
                o.evaluation.put(key, call.param(key));
            }
            o.evaluation.put("recordTags", tags.isEmpty() ? "[]" : tags);
        }
        return Reply.success("评价成功", null);
    }

    /** The minutes a chosen green car is held for the applicant before the use must start. */
    private static final int GREEN_HOLD_SECONDS = 30 * 60;

    /** findCarPosition: organId. The organisation's free green-travel cars and where they stand. */
    static Reply greenCarPositions(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        String organId = call.any("organId");
        if (organId.isEmpty() && m != null) {
            organId = m.organId;
        }
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Map<String, Object> row : new ArrayList<>(call.store.table("greenCars"))) {
            if (organId.equals(row.get("organId")) && "FREE".equals(row.get("status"))) {
                Map<String, Object> position = new LinkedHashMap<>();
                for (String key : new String[]{"carNo", "latitude", "longitude", "location"}) {
                    position.put(key, row.get(key));
                }
                position.put("carId", row.get("id"));
                cars.add(position);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("selectCarLocationVOList", cars);
        return Reply.success(model);
    }

    /** getCarInfo / getTerminalCarInfo: carId. The car, its charge and its range. */
    static Reply greenCarInfo(Call call) {
        Map<String, Object> car = call.store.find("greenCars", "id", call.param("carId"));
        if (car == null) {
            return Reply.fail("车辆不存在");
        }
        return Reply.success(greenCarModel(car));
    }

    private static Map<String, Object> greenCarModel(Map<String, Object> car) {
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("carId", car.get("id"));
        for (String key : new String[]{"carNo", "brand", "model", "seatNum"}) {
            base.put(key, car.get(key));
        }
        base.put("img", "");
        Map<String, Object> extend = new LinkedHashMap<>();
        extend.put("oilType", car.get("oilType"));
        base.put("carExtendDTO", extend);
        Map<String, Object> business = new LinkedHashMap<>();
        business.put("vin", car.get("vin"));
        base.put("carBusinessDTO", business);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carBaseDTO", base);
        model.put("power", car.get("power"));
        model.put("remainMileage", car.get("remainMileage"));
        model.put("latitude", car.get("latitude"));
        model.put("longitude", car.get("longitude"));
        return model;
    }

    /** The applicant's green-travel order named by the call, or null. */
    private static Store.Order greenOrder(Call call) {
        Store.Order o = call.store.order(call.param("orderId"));
        return o != null && "GREEN_LOGISTICS_CAR".equals(o.orderEntry) ? o : null;
    }

    /** selectedCar: orderId, carId. The applicant takes a free car for an approved order. */
    static Reply greenSelectCar(Call call) {
        Store.Order o = greenOrder(call);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> car = call.store.find("greenCars", "id", call.param("carId"));
        synchronized (call.store) {
            if (!"WAIT_DISPATCH".equals(o.status) || (o.carId != null && !o.carId.isEmpty())) {
                return Reply.fail("当前订单不能选车");
            }
            if (car == null || !"FREE".equals(car.get("status"))) {
                return Reply.fail("该车辆已被选用，请选择其他车辆");
            }
            car.put("status", "BUSY");
            o.carId = (String) car.get("id");
            o.status = "DISPATCHED";
            o.useRecord.put("selectedAt", String.valueOf(System.currentTimeMillis()));
            log(o, "DISPATCH", "order", realName(call.store, o.applyUserId), "选车 " + car.get("carNo"));
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("vin", car.get("vin"));
        model.put("terminalOrderId", "T" + o.id);
        return Reply.success("选车成功", model);
    }

    /**
     * getAfterSelectedCarInfo / getafterOrderCarInfo: orderId. The car of a green order once chosen
     * (with the seconds left to start using it) or in use.
     */
    static Reply greenOrderCarInfo(Call call) {
        Store.Order o = greenOrder(call);
        if (o == null || o.carId == null) {
            return Reply.fail("订单尚未选车");
        }
        Map<String, Object> car = call.store.find("greenCars", "id", o.carId);
        if (car == null) {
            return Reply.fail("车辆不存在");
        }
        Map<String, Object> model = greenCarModel(car);
        long since = (System.currentTimeMillis() - Long.parseLong(o.useRecord.getOrDefault("selectedAt", "0"))) / 1000;
        model.put("remainTime", String.valueOf(Math.max(0, GREEN_HOLD_SECONDS - since)));
        model.put("terminalOrderId", "T" + o.id);
        return Reply.success(model);
    }

    /** doStartUseCar: orderId, latitude, longitude. The applicant starts driving the chosen car. */
    static Reply greenStartUse(Call call) {
        Store.Order o = greenOrder(call);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        synchronized (call.store) {
            if (!"DISPATCHED".equals(o.status)) {
                return Reply.fail("请先选车");
            }
            o.status = "STARTED";
            o.useRecord.put("startLatitude", call.param("latitude"));
            o.useRecord.put("startLongitude", call.param("longitude"));
            log(o, "START", "order", realName(call.store, o.applyUserId), "开始用车");
        }
        return Reply.success("开始用车", null);
    }

    /** returnCar: orderId. The car in use is given back; it is free for others again. */
    static Reply greenReturnCar(Call call) {
        Store.Order o = greenOrder(call);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        synchronized (call.store) {
            if (!"STARTED".equals(o.status)) {
                return Reply.fail("用车尚未开始，不能还车");
            }
            Map<String, Object> car = call.store.find("greenCars", "id", o.carId);
            if (car != null) {
                car.put("status", "FREE");
            }
            o.status = "ENDED";
            log(o, "END", "order", realName(call.store, o.applyUserId), "还车");
        }
        return Reply.success("还车成功", null);
    }

    /** cancelUseCar: orderId, remark. Gives up an order before the car is in use, freeing the car. */
    static Reply greenCancelUse(Call call) {
        Store.Order o = greenOrder(call);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        synchronized (call.store) {
            if (!"WAIT_DISPATCH".equals(o.status) && !"DISPATCHED".equals(o.status)) {
                return Reply.fail("当前状态的订单不能取消");
            }
            Map<String, Object> car = o.carId == null ? null : call.store.find("greenCars", "id", o.carId);
            if (car != null) {
                car.put("status", "FREE");
            }
            o.cancelReason = call.param("remark");
            o.status = "CANCELLED";
            log(o, "CANCEL", "order", realName(call.store, o.applyUserId), "取消用车");
        }
        return Reply.success("取消成功", null);
    }

    /** The tags offered for each star level (a resource file of the app's vendor host). */
    static Reply evaluationTags(Call call) {
        Map<String, List<String>> tags = new LinkedHashMap<>();
        tags.put("ONE_STAR", Arrays.asList("车辆脏乱", "电量不足", "取车困难"));
        tags.put("TWO_STAR", Arrays.asList("车辆脏乱", "电量不足"));
        tags.put("THREE_STAR", Arrays.asList("车况一般", "取还车方便"));
        tags.put("FOUR_STAR", Arrays.asList("车况良好", "取还车方便"));
        tags.put("FIVE_STAR", Arrays.asList("车辆整洁", "驾驶舒适", "取还车方便"));
        return Reply.raw("application/json;charset=UTF-8", StandInServer.json(tags).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * obtCarDetail: orderId (self-drive). The car sent for the order, waiting at the pick-up place.
     */
    static Reply selfDriveCarDetail(Call call) {
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        synchronized (call.store) {
            Store.Car car = o.carId == null ? null : car(call.store, o.carId);
            if (car == null) {
                return Reply.fail("该订单尚未派车");
            }
            Map<String, String> up = place(o, "UP");
            model.put("carNo", nz(car.carNo));
            model.put("color", "");
            model.put("seatNum", String.valueOf(car.seats));
            model.put("brand", nz(car.brand));
            model.put("model", nz(car.carTypeName));
            model.put("latitude", nz(up.get("lat")));
            model.put("longitude", nz(up.get("lng")));
            model.put("address", nz(up.get("address")));
            model.put("applyAddressDTO", place(o, "DOWN"));
            model.put("estimateMile", estimateMile(o));
            model.put("enduranceMileage", "300");
            model.put("powerRemain", "80");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("CarInfoAndPowerAndMileageDTO", model);
        return Reply.success(answer);
    }

    /** The route's length in km (straight lines UP, VIA…, DOWN), one decimal; "" without coordinates. */
    static String estimateMile(Store.Order o) {
        List<Map<String, String>> route = new ArrayList<>(places(o, "UP"));
        route.addAll(places(o, "VIA"));
        route.addAll(places(o, "DOWN"));
        double km = 0;
        try {
            for (int i = 1; i < route.size(); i++) {
                double lat1 = Math.toRadians(Double.parseDouble(route.get(i - 1).get("lat")));
                double lat2 = Math.toRadians(Double.parseDouble(route.get(i).get("lat")));
                double dLng = Math.toRadians(Double.parseDouble(route.get(i).get("lng"))
                        - Double.parseDouble(route.get(i - 1).get("lng")));
                double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
                km += 2 * 6371.0 * Math.asin(Math.sqrt(h));
            }
        } catch (RuntimeException e) {
            return "";
        }
        return route.size() < 2 ? "" : String.format(Locale.ROOT, "%.1f", km);
    }

    /** doSelfDriverOrderCarStart: orderId. The applicant starts using the car sent to them. */
    static Reply selfDriveStart(Call call) {
        Store.User user = call.user();
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        synchronized (call.store) {
            if (!"DISPATCHED".equals(o.status)) {
                return Reply.fail("车辆尚未派出，不能开始用车");
            }
            o.status = "STARTED";
            log(o, "START", "order", user != null ? user.realName : "", "开始用车");
        }
        return Reply.success("开始用车", null);
    }

    /** doLogisticSelfDriverOrderCarEnd: orderId, fees, remark, nowWatchPic. Ends a started use. */
    static Reply selfDriveEnd(Call call) {
        Store.User user = call.user();
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        synchronized (call.store) {
            if (!"STARTED".equals(o.status)) {
                return Reply.fail("用车尚未开始，不能结束");
            }
            for (String key : new String[]{"roadFee", "stopFee", "oilFee", "otherFee", "remark", "nowWatchPic"}) {
                o.useRecord.put(key, call.param(key));
            }
            o.useRecord.put("mile", estimateMile(o));
            o.status = "ENDED";
            TaskHandlers.freeCarAndDriver(call.store, o);
            log(o, "END", "order", user != null ? user.realName : "", "结束用车");
        }
        return Reply.success("结束用车成功", null);
    }

    /** The fields the application and the order detail share. */
    private static Map<String, Object> baseData(Store.Order o) {
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("applyId", o.id);
        base.put("applySn", nz(o.applySn));
        base.put("applyType", nz(o.applyType));
        base.put("orderEntry", nz(o.orderEntry));
        base.put("type", nz(o.type));
        base.put("scope", o.scope != null ? o.scope : "");
        base.put("selectCarType", nz(o.selectCarType));
        base.put("serviceOrganId", nz(o.serviceOrganId));
        base.put("serviceOrganName", nz(o.serviceOrganName));
        base.put("startTime", nz(o.startTime));
        base.put("endTime", nz(o.endTime));
        base.put("applyUserRealName", nz(o.applyUserRealName));
        base.put("applyUserPhone", nz(o.applyUserPhone));
        base.put("deptName", nz(o.deptName));
        base.put("num", o.num != null ? o.num : String.valueOf(users(o).size()));
        base.put("reason", o.reason != null ? o.reason : "");
        base.put("note", o.note != null ? o.note : "");
        base.put("times", nz(o.startTime) + " - " + nz(o.endTime));
        base.put("flightTrainNumber", nz(o.flightTrainNumber));
        base.put("isComeBack", nz(o.isComeBack));
        base.put("expenseProjectNo", nz(o.expenseProjectNo));
        base.put("ensureScope", nz(o.ensureScope));
        base.put("associatePeople", nz(o.associatePeople));
        base.put("associatePhone", nz(o.associatePhone));
        base.put("associateAddress", nz(o.associateAddress));
        base.put("isNeedDriver", nz(o.isNeedDriver));
        base.put("deptId", nz(o.deptId));
        base.put("applyUserJobNo", nz(o.applyUserJobNo));
        base.put("applyUserList", users(o));
        base.put("applyCarinfoList", carInfos(o));
        base.put("applyDriverInfoList", jsonList(o.driverJson));
        return base;
    }

    /** The parts of a detail answer every detail screen reads (logs, enum labels, files). */
    private static Map<String, Object> detailModel(Store store, Store.Order o) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("logList", o.logs);
        model.put("statusUrl", "");
        model.put("estimateMile", estimateMile(o));
        model.put("positionList", positions(store, o));
        model.put("checkModel", "");
        model.put("typeEnumMap", ApplyHandlers.typeLabels(true));
        model.put("applyLogTypeEnumMap", logLabels());
        model.put("orderLogTypeEnumMap", logLabels());
        model.put("scopeEnumMap", ApplyHandlers.scopeLabels());
        Map<String, String> remark = new LinkedHashMap<>();
        remark.put("remark", o.note != null ? o.note : "");
        model.put("remarkMap", remark);
        model.put("applyFileList", new ArrayList<Object>());
        model.put("applyImgList", "[]");
        return model;
    }

    /** Where the order's car stands, as its terminal last reported it (the store's carPositions). */
    private static List<Map<String, Object>> positions(Store store, Store.Order o) {
        List<Map<String, Object>> list = new ArrayList<>();
        Store.Car car = o.carId == null || o.carId.isEmpty() ? null : car(store, o.carId);
        Map<String, Object> p = car == null ? null : store.find("carPositions", "carNo", car.carNo);
        if (p != null) {
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("carno", car.carNo);
            for (String key : new String[]{"latitude", "longitude", "speed", "time"}) {
                position.put(key, p.get(key));
            }
            position.put("gpsList", p.get("gpslist") == null ? new ArrayList<Object>() : p.get("gpslist"));
            list.add(position);
        }
        return list;
    }

    /** The order's car (none before dispatch) with its dispatcher and the figures of its use record. */
    static List<Map<String, Object>> orderCars(Store store, Store.Order o) {
        List<Map<String, Object>> cars = new ArrayList<>();
        if (o.carId == null || o.carId.isEmpty()) {
            return cars;
        }
        Store.Car car = car(store, o.carId);
        Store.Driver driver = driverOfUser(store, o.driverUserId);
        Store.User dispatcher = o.dispatchUserId == null ? null : store.user(o.dispatchUserId);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("orderCarId", o.id + "-1");
        c.put("orderId", o.id);
        c.put("carId", nz(o.carId));
        c.put("carNo", nz(car != null ? car.carNo : ""));
        c.put("carBrand", nz(car != null ? car.brand : ""));
        c.put("carModel", nz(car != null ? car.carTypeName : ""));
        c.put("driverUserId", nz(o.driverUserId));
        c.put("driverUserRealName", nz(driver != null ? driver.name : ""));
        c.put("driverUserPhone", nz(driver != null ? driver.phone : ""));
        c.put("dispatchUserId", nz(o.dispatchUserId));
        c.put("dispatchUserRealName", nz(dispatcher != null ? dispatcher.realName : ""));
        c.put("dispatchUserPhone", nz(dispatcher != null ? dispatcher.phone : ""));
        c.put("orderCarStatus", nz(o.status));
        Map<String, String> r = o.useRecord;
        String start = nz(r.get("actualStartTime")).isEmpty() ? nz(o.startTime) : r.get("actualStartTime");
        String end = nz(r.get("actualEndTime")).isEmpty() ? nz(o.endTime) : r.get("actualEndTime");
        c.put("startTime", start);
        c.put("endTime", end);
        c.put("hours", RentOrderHandlers.hours(start, end));
        c.put("totalMile", nz(r.get("mile")));
        c.put("orderCarFee", RentOrderHandlers.money(RentOrderHandlers.fee(o)));
        cars.add(c);
        return cars;
    }

    private static List<Map<String, Object>> carInfos(Store.Order o) {
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Map<String, String> type : jsonList(o.carTypeJson)) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("cartypeName", nz(type.get("cartypeName")));
            info.put("cartypeNum", nz(type.get("cartypeNum")));
            info.put("carNo", "");
            infos.add(info);
        }
        for (Map<String, String> chosen : jsonList(o.carJson)) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("carNo", nz(chosen.get("carNo")));
            info.put("cartypeName", "");
            info.put("cartypeNum", "");
            infos.add(info);
        }
        return infos;
    }

    private static List<Map<String, Object>> driverInfos(Store store, Store.Order o) {
        List<Map<String, Object>> infos = new ArrayList<>();
        Store.Driver driver = driverOfUser(store, o.driverUserId);
        if (driver != null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("driverName", nz(driver.name));
            info.put("driverPhone", nz(driver.phone));
            infos.add(info);
        }
        return infos;
    }

    private static List<Map<String, String>> users(Store.Order o) {
        return jsonList(o.ycrJson);
    }

    /** The UP or DOWN place of the route the application sent, else its plain address text. */
    private static Map<String, String> place(Store.Order o, String type) {
        List<Map<String, String>> found = places(o, type);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        Map<String, String> place = new LinkedHashMap<>();
        place.put("address", nz("UP".equals(type) ? o.upPlace : o.downPlace));
        place.put("lat", "");
        place.put("lng", "");
        return place;
    }

    private static List<Map<String, String>> places(Store.Order o, String type) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> point : jsonList(o.addressJson)) {
            if (type.equals(point.get("type"))) {
                found.add(point);
            }
        }
        return found;
    }

    private static List<Map<String, String>> jsonList(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<Map<String, String>> list = GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            return list != null ? list : new ArrayList<Map<String, String>>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** Adds a step to an order's log; other parts call it when they move an order on. */
    static void log(Store.Order o, String type, String logType, String realname, String remark) {
        Store.OrderLog entry = new Store.OrderLog();
        entry.type = type;
        entry.logType = logType;
        entry.realname = realname;
        entry.duty = "";
        entry.remark = remark;
        entry.dateCreated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        o.logs.add(entry);
    }

    /** The applicant, named by user id or by one of the user's memberships (authId). */
    private static boolean isApplicant(Store.User user, Store.Order o) {
        if (user.id.equals(o.applyUserId)) {
            return true;
        }
        for (Store.Membership m : user.memberships) {
            if (m.authId.equals(o.applyAuthId) || m.authId.equals(o.applyUserId)) {
                return true;
            }
        }
        return false;
    }

    private static Store.Car car(Store store, String id) {
        for (Store.Car c : store.cars) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        Map<String, Object> green = store.find("greenCars", "id", id);
        if (green == null) {
            return null;
        }
        Store.Car c = new Store.Car();
        c.id = id;
        c.organId = (String) green.get("organId");
        c.carNo = (String) green.get("carNo");
        c.brand = (String) green.get("brand");
        c.carTypeName = (String) green.get("model");
        c.seats = parseInt((String) green.get("seatNum"));
        c.status = (String) green.get("status");
        return c;
    }

    private static Store.Driver driverOfUser(Store store, String userId) {
        if (userId == null) {
            return null;
        }
        for (Store.Driver d : store.drivers) {
            if (userId.equals(d.userId) || userId.equals(d.id)) {
                return d;
            }
        }
        return null;
    }

    private static String realName(Store store, String userId) {
        Store.User user = userId == null ? null : store.user(userId);
        return user != null ? user.realName : "";
    }

    private static Map<String, String> logLabels() {
        Map<String, String> labels = new LinkedHashMap<>();
        labels.put("APPLY", "提交申请");
        labels.put("PASS", "审批通过");
        labels.put("REJECT", "审批驳回");
        labels.put("DISPATCH", "派车");
        labels.put("CANCEL", "撤销");
        labels.put("START", "开始用车");
        labels.put("END", "结束用车");
        return labels;
    }

    private static String nz(String text) {
        return text == null ? "" : text;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
