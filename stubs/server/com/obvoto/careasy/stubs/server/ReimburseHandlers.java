// Stand-in for the app's backend server: drivers' reimbursement of the costs of their orders, and its approval.
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: a driver picks his finished orders of a period, adds
 * their costs (the unit's fee items with amounts and receipts) and applies; the application goes
 * NEWAPPLY → SUCCESS (approved) or REJECT (sent back, the driver may change and send it again),
 * CANCEL when the driver withdraws it, WASTE when he deletes it. Tables: reimburseApplies,
 * reimburseConfs (the unit's fee items); seeded from seed-reimburse.json. The orders are the
 * store's orders whose driver is the caller. Claims without orders (costs paid for the unit,
 * allowances) take the unit's items of reimburseItems.
 */
final class ReimburseHandlers {

    private static final Gson GSON = new Gson();
    private static final String V2 = "/mobileDriverV2";
    private static final String MVC = "/mvc/app/driverReimbursementApply";

    private ReimburseHandlers() {
    }

    static void register(StandInServer server) {
        server.route(V2 + "/obtReimburseConfAndMissMealConf", ReimburseHandlers::confs);
        server.route(V2 + "/findReimburseOrderCar", ReimburseHandlers::orderCars);
        server.route(V2 + "/findReimburseOrderCarDetail", ReimburseHandlers::orderCarDetail);
        server.route(V2 + "/doAddReimburseApply", ReimburseHandlers::addApply);
        server.route(V2 + "/doModifyReimbursementApply", ReimburseHandlers::modifyApply);
        server.route(V2 + "/getPersonalReimburseApply", ReimburseHandlers::myApplies);
        server.route(V2 + "/findReimbursementApplyCheckList", ReimburseHandlers::checkList);
        server.route(V2 + "/findReimbursementDetail", ReimburseHandlers::detail);
        server.route(V2 + "/findApplyLogList", ReimburseHandlers::logs);
        server.route(V2 + "/doReimbursementCheck", ReimburseHandlers::check);
        server.route(V2 + "/doCancelReimbursementApply", ReimburseHandlers::cancel);
        server.route(V2 + "/doWasteReimbursementApply", ReimburseHandlers::waste);
        server.route(MVC + "/obtDriverItemFeeDiy", ReimburseHandlers::feeItems);
        server.route(MVC + "/addPayForAnotherApply", ReimburseHandlers::addItemApply);
        server.route(MVC + "/addSudsidyApply", ReimburseHandlers::addItemApply);
        server.route("/mvc/app/carApp/obtCarInfoByOrganId", ReimburseHandlers::organCars);
    }

    /**
     * The unit's own fee items of one kind (driverFeeEnum PAY_FOR_ANOTHER_FEE: costs paid for the unit,
     * SUBSIDY: allowances); with applyId, that application's items and data for editing it.
     */
    static Reply feeItems(Call call) {
        Map<String, Object> a = call.store.find("reimburseApplies", "applyId", call.param("applyId"));
        if (a != null) {
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("driverItemFeeAndDiyList", json(str(a.get("itemFeeJson"))));
            model.put("remark", str(a.get("note")));
            model.put("totalFee", str(a.get("totalFee")));
            model.put("applySn", str(a.get("applySn")));
            model.put("startTime", str(a.get("reimburseStartTime")));
            model.put("endTime", str(a.get("reimburseEndTime")));
            model.put("driverRealName", str(a.get("driverUserRealName")));
            return Reply.success(model);
        }
        String kind = call.any("driverFeeEnum", "driverFeeType");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : call.store.table("reimburseItems")) {
            if (kind.isEmpty() || kind.equals(item.get("feeType"))) {
                items.add(item);
            }
        }
        return Reply.success(GSON.toJson(items));
    }

    /** A claim of costs paid for the unit (payForAnotherItemFeeJson) or of allowances (subsidyItemFeeJson). */
    static Reply addItemApply(Call call) {
        String itemJson = call.any("payForAnotherItemFeeJson", "subsidyItemFeeJson");
        List<Map<String, Object>> items = json(itemJson);
        if (items.isEmpty()) {
            return Reply.fail("请添加报销项目");
        }
        if (amount(call.param("totalFee")).signum() <= 0) {
            return Reply.fail("报销金额必须大于0");
        }
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        Map<String, Object> a = new LinkedHashMap<>();
        String id = call.store.nextId("RB");
        a.put("applyId", id);
        a.put("applySn", "BX" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + id.substring(2));
        a.put("applyType", call.param("applyType"));
        a.put("driverUserId", call.param("driverUserId").isEmpty() && user != null ? user.id : call.param("driverUserId"));
        a.put("driverUserRealName", call.param("driverRealName"));
        a.put("organId", m == null ? "" : m.organId);
        a.put("dateCreated", now());
        a.put("flowStatus", "NEWAPPLY");
        a.put("totalFee", money(call.param("totalFee")));
        a.put("reimburseStartTime", call.param("startTime"));
        a.put("reimburseEndTime", call.param("endTime"));
        a.put("note", call.param("remark"));
        a.put("itemFeeJson", itemJson);
        List<Map<String, Object>> fees = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> itemConf = call.store.find("reimburseItems", "itemFeeDiyId", str(item.get("itemFeeDiyId")));
            Map<String, Object> fee = new LinkedHashMap<>();
            fee.put("driverReimbursementCnfId", str(item.get("itemFeeDiyId")));
            fee.put("cnfDesc", itemConf == null ? "" : str(itemConf.get("feeItemName")));
            fee.put("fee", str(item.get("fee")));
            fee.put("invoiceNum", str(item.get("invoiceNum")));
            fees.add(fee);
        }
        a.put("feeJson", GSON.toJson(fees));
        a.put("orderCarFees", new ArrayList<>());
        a.put("logs", new ArrayList<Map<String, Object>>());
        log(a, call, "提交报销", call.param("remark"));
        synchronized (call.store) {
            call.store.table("reimburseApplies").add(a);
        }
        return Reply.success("提交成功", Collections.singletonMap("applyId", id));
    }

    /** The cars of a unit, for choosing the car of a claim. */
    static Reply organCars(Call call) {
        String organId = call.any("organId", "organid");
        List<Map<String, Object>> cars = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Car car : call.store.cars) {
                if (organId.isEmpty() || organId.equals(car.organId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("carId", car.id);
                    row.put("carNo", car.carNo);
                    row.put("carTypeId", car.carTypeId);
                    row.put("carTypeName", car.carTypeName);
                    row.put("brand", car.brand);
                    cars.add(row);
                }
            }
        }
        return Reply.success(GSON.toJson(cars));
    }

    /** The unit's fee items a driver can claim. */
    static Reply confs(Call call) {
        return Reply.success(Collections.singletonMap("driverReimbursementConfList", call.store.table("reimburseConfs")));
    }

    /**
     * The caller's finished orders whose end falls in the period (startTime..endTime, "yyyy-MM-dd"),
     * not yet claimed by another live application; with applyId, that application's orders too.
     */
    static Reply orderCars(Call call) {
        Store.User user = call.user();
        String driverId = call.any("driverUserId", "userId");
        if (driverId.isEmpty() && user != null) {
            driverId = user.id;
        }
        String start = call.param("startTime");
        String end = call.param("endTime");
        String applyId = call.param("applyId");
        List<String> claimed = new ArrayList<>();
        Map<String, Object> editing = null;
        for (Map<String, Object> a : call.store.table("reimburseApplies")) {
            if (applyId.equals(a.get("applyId"))) {
                editing = a;
            } else if (live(a)) {
                claimed.addAll(orderIds(a));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Order o : call.store.orders) {
                if (!driverId.equals(o.driverUserId) || claimed.contains(o.id)) {
                    continue;
                }
                if (!"ENDED".equals(o.status) && !"FINISHED".equals(o.status)) {
                    continue;
                }
                String day = day(o.endTime != null ? o.endTime : o.startTime);
                if (!start.isEmpty() && day.compareTo(day(start)) < 0 || !end.isEmpty() && day.compareTo(day(end)) > 0) {
                    continue;
                }
                list.add(orderCar(call.store, o, editing));
            }
        }
        return Reply.success(Collections.singletonMap("list", list));
    }

    /** One claimed order of an application with its fees. */
    @SuppressWarnings("unchecked")
    static Reply orderCarDetail(Call call) {
        Map<String, Object> a = call.store.find("reimburseApplies", "applyId", call.param("applyId"));
        if (a == null) {
            return Reply.fail("未找到报销单");
        }
        List<Map<String, Object>> fees = new ArrayList<>();
        for (Map<String, Object> fee : (List<Map<String, Object>>) a.get("orderCarFees")) {
            if (call.param("orderCarId").equals(String.valueOf(fee.get("orderCarId")))) {
                fees.add(fee);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("driverItemFeeList", fees);
        model.put("orderSn", call.param("sn"));
        return Reply.success(model);
    }

    /** A new application: its fee items (feeJson), the fees by order (orderCarFeeJson) and the total. */
    static Reply addApply(Call call) {
        List<Map<String, Object>> orderFees = json(call.param("orderCarFeeJson"));
        if (orderFees.isEmpty()) {
            return Reply.fail("请选择要报销的订单");
        }
        if (amount(call.param("totalFee")).signum() <= 0) {
            return Reply.fail("报销金额必须大于0");
        }
        Store.User user = call.user();
        Map<String, Object> a = new LinkedHashMap<>();
        String id = call.store.nextId("RB");
        a.put("applyId", id);
        a.put("applySn", "BX" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + id.substring(2));
        a.put("driverUserId", call.any("driverUserId").isEmpty() && user != null ? user.id : call.any("driverUserId"));
        a.put("driverUserRealName", call.param("driverUserRealName").isEmpty() && user != null ? user.realName : call.param("driverUserRealName"));
        Store.Membership m = call.membership(user);
        a.put("organId", m == null ? "" : m.organId);
        a.put("dateCreated", now());
        a.put("flowStatus", "NEWAPPLY");
        fill(a, call);
        a.put("logs", new ArrayList<Map<String, Object>>());
        log(a, call, "提交报销", call.param("note"));
        synchronized (call.store) {
            call.store.table("reimburseApplies").add(a);
        }
        return Reply.success("提交成功", Collections.singletonMap("applyId", id));
    }

    /** The driver changes an application that was sent back (or not yet checked); it is checked again. */
    static Reply modifyApply(Call call) {
        Map<String, Object> a = call.store.find("reimburseApplies", "applyId", call.param("applyId"));
        if (a == null) {
            return Reply.fail("未找到报销单");
        }
        if (!"REJECT".equals(a.get("flowStatus")) && !"NEWAPPLY".equals(a.get("flowStatus"))) {
            return Reply.fail("当前状态不可修改");
        }
        fill(a, call);
        a.put("flowStatus", "NEWAPPLY");
        log(a, call, "修改报销", call.param("note"));
        return Reply.success("修改成功", null);
    }

    /** The caller's applications: under way (isFinish NO: waiting or sent back) or finished. */
    static Reply myApplies(Call call) {
        Store.User user = call.user();
        String driverId = call.any("driverUserId", "userId");
        if (driverId.isEmpty() && user != null) {
            driverId = user.id;
        }
        boolean finished = "YES".equals(call.param("isFinish"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : newestFirst(call.store)) {
            if (!driverId.equals(a.get("driverUserId")) || "WASTE".equals(a.get("flowStatus"))) {
                continue;
            }
            boolean doing = "NEWAPPLY".equals(a.get("flowStatus")) || "REJECT".equals(a.get("flowStatus"));
            if (finished != doing) {
                list.add(row(a));
            }
        }
        return Reply.success(Collections.singletonMap("list", list));
    }

    /** The unit's applications waiting for an approver (isFinish NO) or those he has checked (YES). */
    static Reply checkList(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null || !m.has("approver")) {
            return Reply.fail("没有报销审核权限");
        }
        boolean finished = "YES".equals(call.param("isFinish"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : newestFirst(call.store)) {
            if (!m.organId.equals(a.get("organId"))) {
                continue;
            }
            boolean waiting = "NEWAPPLY".equals(a.get("flowStatus"));
            if (finished ? user.id.equals(a.get("checkUserId")) : waiting) {
                list.add(row(a));
            }
        }
        return Reply.success(Collections.singletonMap("list", list));
    }

    /** One application: its period, driver, total, state and fee items. */
    static Reply detail(Call call) {
        Map<String, Object> a = call.store.find("reimburseApplies", "applyId", call.param("applyId"));
        if (a == null) {
            return Reply.fail("未找到报销单");
        }
        Map<String, Object> model = row(a);
        model.put("note", str(a.get("note")));
        model.put("checkDesc", str(a.get("checkDesc")));
        model.put("reimburseFlowStatus", Collections.singletonMap("name", str(a.get("flowStatus"))));
        List<Map<String, Object>> fees = new ArrayList<>();
        for (Map<String, Object> fee : json(str(a.get("feeJson")))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("driverReimbursementCnfId", str(fee.get("driverReimbursementCnfId")));
            item.put("cnfDesc", str(fee.get("cnfDesc")));
            item.put("fee", money(fee.get("fee")));
            item.put("invoiceNum", integer(fee.get("invoiceNum")));
            fees.add(item);
        }
        model.put("driverReimbursementFeeList", fees);
        model.put("orderCarList", a.get("orderCarFees"));
        return Reply.success(model);
    }

    static Reply logs(Call call) {
        Map<String, Object> a = call.store.find("reimburseApplies", "applyId", call.param("applyId"));
        if (a == null) {
            return Reply.fail("未找到报销单");
        }
        return Reply.success(Collections.singletonMap("list", a.get("logs")));
    }

    /** An approver passes (passOrNot YES) or sends back (NO, with a reason) a waiting application. */
    static Reply check(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null || !m.has("approver")) {
            return Reply.fail("没有报销审核权限");
        }
        Map<String, Object> a = call.store.find("reimburseApplies", "applyId", call.param("applyId"));
        if (a == null) {
            return Reply.fail("未找到报销单");
        }
        if (!"NEWAPPLY".equals(a.get("flowStatus"))) {
            return Reply.fail("该报销单已审核");
        }
        boolean pass = "YES".equals(call.param("passOrNot"));
        if (!pass && call.param("checkDesc").isEmpty()) {
            return Reply.fail("请填写退回原因");
        }
        a.put("flowStatus", pass ? "SUCCESS" : "REJECT");
        a.put("checkUserId", user.id);
        a.put("checkDesc", call.param("checkDesc"));
        a.put("checkSign", call.param("signUrl"));
        log(a, call, pass ? "审核通过" : "审核退回", call.param("checkDesc"));
        return Reply.success(pass ? "审核通过" : "已退回", null);
    }

    /** The driver withdraws an application that is not checked yet. */
    static Reply cancel(Call call) {
        Map<String, Object> a = call.store.find("reimburseApplies", "applyId", call.param("applyId"));
        if (a == null) {
            return Reply.fail("未找到报销单");
        }
        if (!"NEWAPPLY".equals(a.get("flowStatus"))) {
            return Reply.fail("当前状态不可撤销");
        }
        a.put("flowStatus", "CANCEL");
        log(a, call, "撤销报销", "");
        return Reply.success("撤销成功", null);
    }

    /** The driver deletes an application that was sent back or withdrawn. */
    static Reply waste(Call call) {
        Map<String, Object> a = call.store.find("reimburseApplies", "applyId", call.param("applyId"));
        if (a == null) {
            return Reply.fail("未找到报销单");
        }
        if (!"REJECT".equals(a.get("flowStatus")) && !"CANCEL".equals(a.get("flowStatus"))) {
            return Reply.fail("当前状态不可删除");
        }
        a.put("flowStatus", "WASTE");
        log(a, call, "删除报销", "");
        return Reply.success("删除成功", null);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static void fill(Map<String, Object> a, Call call) {
        a.put("feeJson", call.param("feeJson"));
        a.put("orderCarFees", json(call.param("orderCarFeeJson")));
        a.put("totalFee", money(call.param("totalFee")));
        a.put("reimburseStartTime", call.param("reimburseStartTime"));
        a.put("reimburseEndTime", call.param("reimburseEndTime"));
        a.put("reimburseType", call.param("reimburseType"));
        a.put("note", call.param("note"));
    }

    private static boolean live(Map<String, Object> a) {
        String status = str(a.get("flowStatus"));
        return !status.equals("CANCEL") && !status.equals("WASTE");
    }

    private static List<String> orderIds(Map<String, Object> a) {
        List<String> ids = new ArrayList<>();
        Object fees = a.get("orderCarFees");
        if (fees instanceof List) {
            for (Object fee : (List<?>) fees) {
                ids.add(str(((Map<?, ?>) fee).get("orderCarId")));
            }
        }
        return ids;
    }

    /**
     * An order as the order rows read it (RentAssociatedOrderBean): its own fee (orderCarFeeList) and the
     * unit's fee items (confingBeanList), filled with the amounts of the application being edited.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> orderCar(Store store, Store.Order o, Map<String, Object> editing) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderCarId", o.id);
        row.put("orderBaseDTO", Collections.singletonMap("orderSn", o.orderSn != null ? o.orderSn : o.applySn));
        row.put("endTime", str(o.endTime));
        row.put("driverTaskMode", Collections.singletonMap("name", "EASY_MODE"));
        row.put("applyUpAddress", str(o.upPlace));
        row.put("applyDownAddress", str(o.downPlace));
        row.put("startServiceAddress", str(o.upPlace));
        row.put("endServiceAddress", str(o.downPlace));
        Store.Car car = null;
        for (Store.Car c : store.cars) {
            if (c.id.equals(o.carId)) {
                car = c;
            }
        }
        row.put("carNo", car == null ? "" : car.carNo);
        row.put("totalMile", "0");
        String orderSn = o.orderSn != null ? o.orderSn : o.applySn;
        row.put("orderCarFee", "0");
        Map<String, Object> own = new LinkedHashMap<>();
        own.put("driverReimbursementCnfId", "");
        own.put("feeDesc", "订单费用");
        own.put("fee", "0");
        own.put("orderCarId", o.id);
        own.put("orderSn", orderSn);
        row.put("orderCarFeeList", Collections.singletonList(own));
        List<Map<String, Object>> confs = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        boolean edit = false;
        for (Map<String, Object> conf : store.table("reimburseConfs")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("driverReimbursementCnfId", str(conf.get("driverReimbursementCnfId")));
            item.put("cnfDesc", str(conf.get("cnfDesc")));
            item.put("orderCarId", o.id);
            item.put("orderSn", orderSn);
            if (editing != null) {
                for (Map<String, Object> fee : (List<Map<String, Object>>) editing.get("orderCarFees")) {
                    if (o.id.equals(str(fee.get("orderCarId")))
                            && item.get("driverReimbursementCnfId").equals(str(fee.get("driverReimbursementCnfId")))) {
                        item.put("fee", money(fee.get("orderCarReimbursementFee")));
                        item.put("invoiceNum", integer(fee.get("orderCarFeeInvoiceNum")));
                        sum = sum.add(amount(fee.get("orderCarReimbursementFee")));
                        edit = true;
                    }
                }
            }
            confs.add(item);
        }
        row.put("confingBeanList", confs);
        row.put("edit", edit);
        if (edit) {
            row.put("totalFee", sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            row.put("allFee", sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        return row;
    }

    /** An application as the list rows read it (RentReimbursementCheckBean). */
    private static Map<String, Object> row(Map<String, Object> a) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"applyId", "applySn", "driverUserId", "driverUserRealName", "reimburseStartTime",
                "reimburseEndTime", "totalFee", "dateCreated"}) {
            row.put(key, str(a.get(key)));
        }
        row.put("flowStatusName", str(a.get("flowStatus")));
        return row;
    }

    private static List<Map<String, Object>> newestFirst(Store store) {
        synchronized (store) {
            List<Map<String, Object>> list = new ArrayList<>(store.table("reimburseApplies"));
            Collections.reverse(list);
            return list;
        }
    }

    @SuppressWarnings("unchecked")
    private static void log(Map<String, Object> a, Call call, String type, String remark) {
        Store.User user = call.user();
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("realName", user == null ? "" : user.realName);
        log.put("type", Collections.singletonMap("name", type));
        log.put("remark", remark == null ? "" : remark);
        log.put("note", remark == null ? "" : remark);
        log.put("dateCreated", now());
        ((List<Map<String, Object>>) a.get("logs")).add(log);
    }

    private static List<Map<String, Object>> json(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> list = GSON.fromJson(text, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    private static BigDecimal amount(Object value) {
        try {
            return new BigDecimal(str(value).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(Object value) {
        return amount(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String integer(Object value) {
        return String.valueOf(amount(value).intValue());
    }

    private static String day(String time) {
        return time == null ? "" : time.length() >= 10 ? time.substring(0, 10) : time;
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
