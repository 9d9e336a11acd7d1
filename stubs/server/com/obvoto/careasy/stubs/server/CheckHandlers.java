// Stand-in for the app's backend server: approvals of applications and the check of returned cars.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer. Approvals: an approver (role "approver" in the
 * application's organisation) lists the applications WAIT_CHECK of his organisation and those he
 * has decided; approving moves one to WAIT_DISPATCH, refusing (a reason is required) to REFUSED;
 * only WAIT_CHECK applications can be decided. The approver's saved signature is kept in table
 * "signatures". Return check: the organisation's ENDED orders wait for the check of their mileage
 * and fees; the reviewed values are kept in the order's useRecord and the order becomes FINISHED.
 * A FINISHED order's late entry replaces its times, places, mileage and fees with corrected ones.
 * The rent platform's return check (mobileOrderV2) works on the same orders, those that the
 * checker's organisation served (serviceOrganId, else organId), with its own status names:
 * WAIT_RETURN_CHECK (END in the easy task mode) for ENDED, RETURN for FINISHED, CANCEL.
 */
final class CheckHandlers {

    private CheckHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mvc/app/apply/getOutOrganCheckAuth", CheckHandlers::outOrganAuth);
        server.route("/mvc/app/apply/getMyCheckList", CheckHandlers::checkList);
        server.route("/mvc/app/apply/getMyOwnOrganCheckList", CheckHandlers::checkList);
        server.route("/mvc/app/apply/getMyOuterOrganCheckList", CheckHandlers::outerCheckList);
        server.route("/mobileApplyV2/getMyCheckList", CheckHandlers::checkList);
        server.route("/mvc/app/apply/doCheck", CheckHandlers::doCheck);
        server.route("/mobileApplyV2/doCheck", CheckHandlers::doCheck);
        server.route("/mvc/app/apply/doReturn", CheckHandlers::doReturn);
        server.route("/mobileApplyV2/doReturn", CheckHandlers::doReturn);
        server.route("/mobileOrderV2/obtSignature", CheckHandlers::signature);
        server.route("/mobileOrderV2/saveSignature", CheckHandlers::saveSignature);
        server.route("/mvc/app/restitute/getCheckPageList", CheckHandlers::returnList);
        server.route("/mvc/app/restitute/getOrderCarList", CheckHandlers::returnCars);
        server.route("/mvc/app/restitute/getOrderCarDetails", CheckHandlers::returnCarDetail);
        server.route("/mvc/app/restitute/doUpdateReview", CheckHandlers::review);
        server.route("/mvc/app/restitute/doSupplementReview", CheckHandlers::supplementReview);
        server.route("/mobileOrderV2/pageReview", CheckHandlers::rentReturnList);
        server.route("/mobileOrderV2/toReviewOrMend", CheckHandlers::rentReturnCars);
        server.route("/mobileOrderV2/findOrderCarDetail", CheckHandlers::rentReturnCarDetail);
        server.route("/mobileOrderV2/doReview", CheckHandlers::rentReview);
    }

    static Reply outOrganAuth(Call call) {
        return Reply.success(Collections.singletonMap("checkOuterOrganAuth", "NO"));
    }

    private static Store.Membership approver(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        return m != null && m.has("approver") ? m : null;
    }

    static Reply checkList(Call call) {
        Store.User user = call.user();
        Store.Membership m = approver(call);
        boolean decided = "YES".equals(call.param("hasCheck"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (m != null) {
            synchronized (call.store) {
                for (Store.Order o : call.store.orders) {
                    boolean mine = decided ? user.id.equals(o.checkerUserId)
                            : m.organId.equals(o.organId) && "WAIT_CHECK".equals(o.status);
                    if (mine) {
                        rows.add(application(o));
                    }
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("checkList", StatusHandlers.page(rows, call.param("offset")));
        model.put("typeEnumMap", "{}");
        model.put("isUseApplyUploadAttach", "NO");
        model.put("inOrderCount", String.valueOf(rows.size()));
        model.put("outOrderCount", "0");
        return Reply.success(model);
    }

    static Reply outerCheckList(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("checkList", new ArrayList<Object>());
        model.put("typeEnumMap", "{}");
        model.put("inOrderCount", "0");
        model.put("outOrderCount", "0");
        return Reply.success(model);
    }

    static Reply doCheck(Call call) {
        if ("NO".equals(call.param("checkStatus"))) {
            return doReturn(call);
        }
        Store.Order o = decidable(call);
        if (o == null) {
            return Reply.fail(refusal(call));
        }
        synchronized (call.store) {
            o.checkerUserId = call.user().id;
            o.status = "WAIT_DISPATCH";
            OrderHandlers.log(o, "CHECK", "PASS", call.user().realName, call.param("checkDesc"));
        }
        return Reply.success("审批通过", null);
    }

    static Reply doReturn(Call call) {
        Store.Order o = decidable(call);
        if (o == null) {
            return Reply.fail(refusal(call));
        }
        String reason = call.any("checkDesc", "reason", "returnReason");
        if (reason.trim().isEmpty()) {
            return Reply.fail("请填写驳回理由");
        }
        synchronized (call.store) {
            o.checkerUserId = call.user().id;
            o.cancelReason = reason;
            o.status = "REFUSED";
            OrderHandlers.log(o, "CHECK", "REJECT", call.user().realName, reason);
        }
        return Reply.success("已驳回", null);
    }

    /** The application the caller may decide now, or null. */
    private static Store.Order decidable(Call call) {
        Store.Order o = call.store.order(call.param("applyId"));
        Store.Membership m = approver(call);
        if (o == null || m == null || !m.organId.equals(o.organId) || !"WAIT_CHECK".equals(o.status)) {
            return null;
        }
        return o;
    }

    private static String refusal(Call call) {
        Store.Order o = call.store.order(call.param("applyId"));
        if (o == null) {
            return "申请不存在";
        }
        if (approver(call) == null) {
            return "您没有审批权限";
        }
        return "该申请已审批";
    }

    static Reply signature(Call call) {
        Map<String, Object> row = call.store.find("signatures", "authId", call.param("authId"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("signPicUrl", row == null ? "" : row.get("signPicUrl"));
        return Reply.success(model);
    }

    static Reply saveSignature(Call call) {
        String authId = call.param("authId");
        synchronized (call.store) {
            Map<String, Object> row = call.store.find("signatures", "authId", authId);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("authId", authId);
                call.store.table("signatures").add(row);
            }
            row.put("signPicUrl", call.param("signUrl"));
        }
        return Reply.success("保存成功", null);
    }

    static Reply returnList(Call call) {
        Store.Membership m = call.membership(call.user());
        String status = call.param("orderCarStatus");
        // the tab's orders: END waits for the check, RETURN is checked, CANCEL cancelled; the store holds no void (WASTE) order
        String wanted = "END".equals(status) ? "ENDED" : "RETURN".equals(status) ? "FINISHED" : "CANCEL".equals(status) ? "CANCELLED" : "";
        String sn = call.param("orderSn");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (m != null) {
            synchronized (call.store) {
                for (Store.Order o : call.store.orders) {
                    if (wanted.equals(o.status) && m.organId.equals(o.organId) && (sn.isEmpty() || String.valueOf(o.orderSn).contains(sn))) {
                        rows.add(returnedCar(call.store, o));
                    }
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", StatusHandlers.page(rows, call.param("offset")));
        model.put("scopeMap", "{}");
        return Reply.success(model);
    }

    static Reply returnCars(Call call) {
        Store.Order o = call.store.order(call.any("orderId", "orderCarId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (o != null) {
            rows.add(returnedCar(call.store, o));
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", rows);
        model.put("orderCarStatusEnumMap", "{\"END\":\"待核验\",\"FINISH\":\"已核验\"}");
        return Reply.success(model);
    }

    static Reply returnCarDetail(Call call) {
        Store.Order o = call.store.order(call.param("orderCarId"));
        if (o == null) {
            return Reply.fail("用车记录不存在");
        }
        Map<String, Object> car = returnedCar(call.store, o);
        Map<String, String> r = o.useRecord;
        car.put("startTime", nz(r.get("actualStartTime")).isEmpty() ? nz(o.startTime) : r.get("actualStartTime"));
        car.put("endTime", nz(r.get("actualEndTime")).isEmpty() ? nz(o.endTime) : r.get("actualEndTime"));
        car.put("totalMile", nz(r.get("mile")));
        car.put("roadFee", nz(r.get("roadFee")));
        car.put("stopFee", nz(r.get("stopFee")));
        car.put("addOilFee", nz(r.get("oilFee")));
        car.put("otherFee", nz(r.get("otherFee")));
        car.put("otherFeeNote", nz(r.get("otherFeeNote")));
        car.put("startAddress", nz(o.upPlace));
        car.put("endAddress", nz(o.downPlace));
        car.put("startWatch", nz(r.get("startWatch")));
        car.put("endWatch", nz(r.get("endWatch")));
        car.put("startWatchImgList", "");
        car.put("endWatchImgList", "");
        car.put("note", nz(r.get("reviewNote")));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderCar", car);
        model.put("isRestituteTotalMileCanEqualZero", "NO");
        return Reply.success(model);
    }

    static Reply review(Call call) {
        Store.Order o = call.store.order(call.param("orderCarId"));
        if (o == null) {
            return Reply.fail("用车记录不存在");
        }
        if (!"ENDED".equals(o.status)) {
            return Reply.fail("该用车记录不是待核验状态");
        }
        if (TaskHandlers.number(call.param("totalMile")) < 0) {
            return Reply.fail("里程不能小于0");
        }
        synchronized (call.store) {
            o.useRecord.put("mile", call.param("totalMile"));
            o.useRecord.put("roadFee", call.param("roadFee"));
            o.useRecord.put("stopFee", call.param("stopFee"));
            o.useRecord.put("oilFee", call.param("addOilFee"));
            o.useRecord.put("otherFee", call.param("otherFee"));
            o.useRecord.put("otherFeeNote", call.param("otherFeeNote"));
            o.useRecord.put("startWatch", call.param("startWatch"));
            o.useRecord.put("endWatch", call.param("endWatch"));
            o.useRecord.put("reviewNote", call.param("note"));
            o.useRecord.put("reviewTime", MineHandlers.now());
            o.status = "FINISHED";
            Store.User user = call.user();
            OrderHandlers.log(o, "RESTITUTE", "FINISH", user == null ? "" : user.realName, call.param("note"));
        }
        return Reply.success("核验成功", null);
    }

    /** doSupplementReview: the late entry of a checked car; the corrected times, places, mileage and fees replace those recorded. */
    static Reply supplementReview(Call call) {
        Store.Order o = call.store.order(call.param("orderCarId"));
        if (o == null) {
            return Reply.fail("用车记录不存在");
        }
        if (!"FINISHED".equals(o.status)) {
            return Reply.fail("该用车记录未核验");
        }
        if (TaskHandlers.number(call.param("totalMile")) < 0) {
            return Reply.fail("里程不能小于0");
        }
        synchronized (call.store) {
            o.useRecord.put("actualStartTime", call.param("startTime"));
            o.useRecord.put("actualEndTime", call.param("endTime"));
            o.upPlace = call.param("upPlace");
            o.downPlace = call.param("downPlace");
            o.useRecord.put("mile", call.param("totalMile"));
            o.useRecord.put("oilFee", call.param("addOilFee"));
            for (String key : new String[]{"roadFee", "stopFee", "otherFee", "otherFeeNote", "startWatch", "endWatch"}) {
                o.useRecord.put(key, call.param(key));
            }
            o.useRecord.put("reviewNote", call.param("note"));
            Store.User user = call.user();
            OrderHandlers.log(o, "RESTITUTE", "SUPPLEMENT", user == null ? "" : user.realName, call.param("note"));
        }
        return Reply.success("补单成功", null);
    }

    /** The rent platform's status name of an order's car. */
    private static String rentStatus(Store store, Store.Order o) {
        if ("ENDED".equals(o.status)) {
            Store.Organ organ = store.organ(nz(o.serviceOrganId).isEmpty() ? o.organId : o.serviceOrganId);
            return organ != null && "EASY_MODE".equals(organ.driverTaskMode) ? "END" : "WAIT_RETURN_CHECK";
        }
        return "FINISHED".equals(o.status) ? "RETURN" : "CANCELLED".equals(o.status) ? "CANCEL"
                : "STARTED".equals(o.status) ? "START" : "WAITSTART";
    }

    /** A returned car as the rent return-check lists read it. */
    private static Map<String, Object> rentCar(Store store, Store.Order o) {
        Map<String, Object> c = returnedCar(store, o);
        c.put("orderCarStatus", rentStatus(store, o));
        c.put("returnCarTime", nz(o.useRecord.get("actualEndTime")));
        c.put("ridingNum", nz(o.num));
        c.put("feeJson", "");
        Store.Organ organ = store.organ(o.organId);
        @SuppressWarnings("unchecked")
        Map<String, Object> base = (Map<String, Object>) c.get("orderBaseVO");
        base.put("applyOrganName", organ == null ? "" : organ.name);
        return c;
    }

    /**
     * The customer type of an order that the company served: PERSON where the company keeps the
     * order's unit as a personal customer (rentCustomers sourceType OFFLINE, the registration's
     * personal choice), else GOV_COM.
     */
    private static String customerType(Store store, Store.Order o, String served) {
        for (Map<String, Object> c : store.table("rentCustomers")) {
            if (served.equals(c.get("organId")) && nz(o.organId).equals(c.get("fromOrganId"))) {
                return "OFFLINE".equals(c.get("sourceType")) ? "PERSON" : "GOV_COM";
            }
        }
        return "GOV_COM";
    }

    /** pageReview: orderCarStatus (WAIT_RETURN_CHECK or END, RETURN, CANCEL, WASTE), customerType (GOV_COM, PERSON), keyword, offset. */
    static Reply rentReturnList(Call call) {
        Store.Membership m = call.membership(call.user());
        String status = call.param("orderCarStatus");
        String keyword = call.param("keyword");
        String customerType = call.param("customerType");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (m != null) {
            synchronized (call.store) {
                for (Store.Order o : call.store.orders) {
                    String served = nz(o.serviceOrganId).isEmpty() ? o.organId : o.serviceOrganId;
                    String shown = rentStatus(call.store, o);
                    boolean wanted = status.equals(shown) || ("END".equals(status) && "WAIT_RETURN_CHECK".equals(shown));
                    if (wanted && m.organId.equals(served) && customerType.equals(customerType(call.store, o, served)) && (keyword.isEmpty()
                            || nz(o.orderSn).contains(keyword) || nz(o.applyUserRealName).contains(keyword))) {
                        rows.add(rentCar(call.store, o));
                    }
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", StatusHandlers.page(rows, call.param("offset")));
        model.put("scopeMap", "{}");
        return Reply.success(model);
    }

    /** toReviewOrMend: orderId. The cars of the order, to check one by one or to withdraw. */
    static Reply rentReturnCars(Call call) {
        Store.Order o = call.store.order(call.any("orderId", "orderCarId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(rentCar(call.store, o));
        Map<String, String> labels = new LinkedHashMap<>();
        labels.put("WAIT_RETURN_CHECK", "待核验");
        labels.put("END", "待核验");
        labels.put("RETURN", "已核验");
        labels.put("START", "执行中");
        labels.put("WAITSTART", "待执行");
        labels.put("CANCEL", "已撤单");
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", rows);
        model.put("orderCarStatusEnumMap", labels);
        model.put("enableRidingNumCharge", "NO");
        model.put("enableReviewMileDefault", "NO");
        return Reply.success(model);
    }

    /** findOrderCarDetail: orderCarId (or orderId). What the driver recorded, for the check. */
    static Reply rentReturnCarDetail(Call call) {
        Store.Order o = call.store.order(call.any("orderCarId", "orderId"));
        if (o == null) {
            return Reply.fail("用车记录不存在");
        }
        Map<String, String> r = o.useRecord;
        Store.User driver = o.driverUserId == null ? null : call.store.user(o.driverUserId);
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("orderCarId", o.id);
        car.put("organId", nz(o.organId));
        car.put("driverUserRealName", driver == null ? "" : driver.realName);
        car.put("startTime", nz(r.get("actualStartTime")).isEmpty() ? nz(o.startTime) : r.get("actualStartTime"));
        car.put("endTime", nz(r.get("actualEndTime")).isEmpty() ? nz(o.endTime) : r.get("actualEndTime"));
        car.put("totalMile", nz(r.get("mile")));
        car.put("startWatch", nz(r.get("startWatch")));
        car.put("endWatch", nz(r.get("endWatch")));
        car.put("otherFeeNote", nz(r.get("otherFeeNote")));
        car.put("missMealFee", nz(r.get("missMealFee")));
        car.put("ridingNum", nz(o.num));
        car.put("travelStartTime", nz(r.get("travelStartTime")));
        car.put("travelEndTime", nz(r.get("travelEndTime")));
        for (String key : new String[]{"overHourFee", "overMileFee", "actualMile",
                "travelDays", "customerDiscount", "billStandardId", "billPriceType", "driverMissMealCnfDTO"}) {
            car.put(key, "");
        }
        car.put("reviewFeeConfList", new ArrayList<Object>());
        car.put("billingList", new ArrayList<Object>());
        car.put("splitFeeList", new ArrayList<Object>());
        car.put("startTaskDriverHandWatchPicList", "[]");
        car.put("driverHandWatchPicList", "[]");
        car.put("orderBaseDTO", Collections.singletonMap("deploySign", ""));
        return Reply.success(car);
    }

    /** doReview: orderCarId (or orderId), totalMile, startWatch, endWatch, the fees, note. */
    static Reply rentReview(Call call) {
        Store.Order o = call.store.order(call.any("orderCarId", "orderId"));
        if (o == null) {
            return Reply.fail("用车记录不存在");
        }
        if (!"ENDED".equals(o.status)) {
            return Reply.fail("该用车记录不是待核验状态");
        }
        if (TaskHandlers.number(call.param("totalMile")) < 0) {
            return Reply.fail("里程不能小于0");
        }
        if (!call.param("startWatch").isEmpty() && !call.param("endWatch").isEmpty()
                && TaskHandlers.number(call.param("endWatch")) < TaskHandlers.number(call.param("startWatch"))) {
            return Reply.fail("结束码表数不能小于开始码表数");
        }
        synchronized (call.store) {
            for (String key : new String[]{"startWatch", "endWatch", "otherFee", "otherFeeNote", "labourFee", "travelFee",
                    "diningFee", "accommodationFee", "overTimeWorkFee", "substituteFee", "missMealFee", "ridingNum"}) {
                o.useRecord.put(key, call.param(key));
            }
            o.useRecord.put("mile", call.param("totalMile"));
            o.useRecord.put("reviewNote", call.param("note"));
            o.useRecord.put("reviewTime", MineHandlers.now());
            o.status = "FINISHED";
            Store.User user = call.user();
            OrderHandlers.log(o, "RESTITUTE", "FINISH", user == null ? "" : user.realName, call.param("note"));
        }
        return Reply.success("核验成功", null);
    }

    /** An application as the approval lists read it (ApplyBaseBean). */
    private static Map<String, Object> application(Store.Order o) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("applyId", o.id);
        a.put("applySn", nz(o.applySn));
        a.put("type", nz(o.type));
        a.put("applyType", nz(o.applyType));
        a.put("orderEntry", nz(o.orderEntry));
        a.put("startTime", nz(o.startTime));
        a.put("applyUserRealName", nz(o.applyUserRealName));
        a.put("applyUserDuty", nz(o.applyUserDuty));
        a.put("applyUserPhone", nz(o.applyUserPhone));
        a.put("deptId", nz(o.deptId));
        a.put("deptName", nz(o.deptName));
        a.put("selectCarType", nz(o.selectCarType));
        a.put("flowStatus", "WAIT_CHECK".equals(o.status) ? "CHECKING" : "REFUSED".equals(o.status) ? "REJECT" : "PASS");
        a.put("checkStatus", "WAIT_CHECK".equals(o.status) ? "" : "REFUSED".equals(o.status) ? "NO" : "YES");
        a.put("checkModel", "");
        a.put("upPlaceDTO", Collections.singletonMap("address", nz(o.upPlace)));
        a.put("downPlaceDTO", Collections.singletonMap("address", nz(o.downPlace)));
        a.put("applyAddressList", new ArrayList<Object>());
        a.put("applyUserList", new ArrayList<Object>());
        a.put("applyCarinfoList", new ArrayList<Object>());
        return a;
    }

    /** A returned car as the return-check lists read it (JiaoCheBean). */
    private static Map<String, Object> returnedCar(Store store, Store.Order o) {
        Map<String, Object> c = new LinkedHashMap<>();
        String carNo = "";
        synchronized (store) {
            for (Store.Car car : store.cars) {
                if (car.id.equals(o.carId)) {
                    carNo = car.carNo;
                }
            }
        }
        Store.User driver = o.driverUserId == null ? null : store.user(o.driverUserId);
        c.put("orderId", o.id);
        c.put("orderCarId", o.id);
        c.put("orderCarStatus", "ENDED".equals(o.status) ? "END" : "FINISH");
        c.put("orderType", nz(o.type));
        c.put("carNo", carNo);
        c.put("driverUserRealName", driver == null ? "" : driver.realName);
        c.put("driverUserPhone", driver == null ? "" : driver.phone);
        c.put("endTime", nz(o.useRecord.get("actualEndTime")));
        c.put("confirmReturnTime", nz(o.useRecord.get("reviewTime")));
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("orderId", o.id);
        base.put("orderSn", nz(o.orderSn));
        base.put("orderEntry", nz(o.orderEntry));
        base.put("type", nz(o.type));
        base.put("scope", nz(o.scope));
        base.put("startTime", nz(o.startTime));
        base.put("endTime", nz(o.endTime));
        base.put("applyUserRealName", nz(o.applyUserRealName));
        base.put("applyUserPhone", nz(o.applyUserPhone));
        base.put("orderUserList", new ArrayList<Object>());
        base.put("upOrderAddressDTO", Collections.singletonMap("address", nz(o.upPlace)));
        base.put("downOrderAddressDTO", Collections.singletonMap("address", nz(o.downPlace)));
        c.put("orderBaseVO", base);
        return c;
    }

    private static String nz(String text) {
        return text == null ? "" : text;
    }
}
