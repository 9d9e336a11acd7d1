// Stand-in for the app's backend server: the refuelling endpoints (gov oil gateway and rent mobileOilV2).
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: refuelling applications and orders. One table
 * "refuelOrders" (seeded from stubs/server/seed-refuel.json) holds both platforms' records; an
 * order goes EXAMINING (applied) → EXAMINED (approved, waiting to refuel) → SETOUT → ARRIVE →
 * FINISHED (refuelled, with amount, litres and mileage), or REJECT / CANCEL; a rent refuelling
 * entered afterwards (supplement) waits as TOBECONFIRMED until the checker confirms it (FINISHED).
 * A rent application not yet approved may be changed (EXAMINING again) or deleted. Oil cards, card
 * units, stations, companies and the code tables (oil types, reasons, states) are tables of the
 * same file.
 */
final class RefuelHandlers {

    private static final String GOV = "/APPGATEWAYIDENTIFICATION/oil/APPGATEWAYIDENTIFICATION/oil/mobile";
    private static final String RENT = "/mobileOilV2";
    private static final String ORDERS = "refuelOrders";
    private static final int PAGE_SIZE = 10;

    private RefuelHandlers() {
    }

    static void register(StandInServer server) {
        server.route(GOV + "/permisson/obtIsOilCheck", RefuelHandlers::permission);
        server.route(GOV + "/oilOrder/toAddApply", RefuelHandlers::toAddApply);
        server.route(GOV + "/oilOrder/findOilStationInfo", RefuelHandlers::stations);
        server.route(GOV + "/oilOrder/findCarOilInfo", RefuelHandlers::carOilInfo);
        server.route(GOV + "/oilOrder/findCardInfoByCarId", RefuelHandlers::cardsOfCar);
        server.route(GOV + "/oilOrder/findCardInfoPross", RefuelHandlers::carOilInfo);
        server.route(GOV + "/oilOrder/doApply", RefuelHandlers::apply);
        server.route(GOV + "/oilOrder/modifyApply", RefuelHandlers::modify);
        server.route(GOV + "/oilOrder/chekMile", RefuelHandlers::checkMile);
        server.route(GOV + "/oilOrder/doApplyHistory", RefuelHandlers::applyHistory);
        server.route(GOV + "/oilOrder/findOrderInfo", RefuelHandlers::detail);
        server.route(GOV + "/oilOrder/deleteOrder", RefuelHandlers::cancel);
        server.route(GOV + "/check/taskList", RefuelHandlers::taskList);
        server.route(GOV + "/check/gainListWithPage", RefuelHandlers::allOrders);
        server.route(GOV + "/check/findStandOil", RefuelHandlers::waitingOrders);
        server.route(GOV + "/check/doCheck", RefuelHandlers::check);
        server.route(GOV + "/check/cancelOilOrder", RefuelHandlers::cancel);
        server.route(GOV + "/check/findDriverRunTask", RefuelHandlers::runTask);
        server.route(GOV + "/check/finishOilOrder", RefuelHandlers::finish);
        server.route(GOV + "/car/obtainMyOilList", RefuelHandlers::myOilList);
        server.route(RENT + "/obtIsOilCheck", RefuelHandlers::rentPermission);
        server.route(RENT + "/toAddApply", RefuelHandlers::rentToAddApply);
        server.route(RENT + "/obtainMyOilList", RefuelHandlers::myOilList);
        server.route(RENT + "/obtainCheckList", RefuelHandlers::rentCheckList);
        server.route(RENT + "/obtainOilDetail", RefuelHandlers::rentDetail);
        server.route(RENT + "/findCarCanUseOilCardList", RefuelHandlers::rentCards);
        server.route(RENT + "/findBelongOrgan", RefuelHandlers::rentUnits);
        server.route(RENT + "/findOilOrgan", RefuelHandlers::rentStations);
        server.route(RENT + "/findRecentOilMessage", RefuelHandlers::rentRecent);
        server.route(RENT + "/findCarOilInfo", RefuelHandlers::rentRecent);
        server.route(RENT + "/findOilStationList", RefuelHandlers::rentStations);
        server.route(RENT + "/doAddApply", RefuelHandlers::rentApply);
        server.route(RENT + "/doUpdateOil", RefuelHandlers::rentModify);
        server.route(RENT + "/doDeleteOil", RefuelHandlers::rentDelete);
        server.route(RENT + "/doAddOilSupplement", RefuelHandlers::rentSupplement);
        server.route(RENT + "/doConfirmOilOrder", RefuelHandlers::rentConfirm);
        server.route(RENT + "/findOrderInfo", RefuelHandlers::detail);
        server.route(RENT + "/doConfirmOrder", RefuelHandlers::confirm);
        server.route(RENT + "/doCheck", RefuelHandlers::check);
        server.route(RENT + "/doCheckReject", RefuelHandlers::reject);
        server.route(RENT + "/doCancelOil", RefuelHandlers::cancel);
        server.route(RENT + "/doFinishOil", RefuelHandlers::finish);
    }

    // ---- permissions -------------------------------------------------------------------------

    /** Gov: may the user check oil orders, and the organ's refuelling settings. */
    static Reply permission(Call call) {
        Store.Membership m = call.membership(call.user());
        if (m == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> settings = settings(call, m.organId);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("isOilCheck", canCheck(m) ? "YES" : "NO");
        model.put("isNotExecuteAddOilTask", str(settings.get("isNotExecuteAddOilTask")));
        model.put("oilUploadImg", str(settings.get("oilUploadImg")));
        return Reply.success(model);
    }

    /** Rent: the same answer with the flags as {name, desc} objects. */
    static Reply rentPermission(Call call) {
        Store.Membership m = call.membership(call.user());
        if (m == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> settings = settings(call, m.organId);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("isOilCheck", nameDesc(canCheck(m) ? "YES" : "NO", ""));
        model.put("isOpenAddOilApplyEasyMode", nameDesc(str(settings.get("isOpenAddOilApplyEasyMode")), ""));
        return Reply.success(model);
    }

    private static boolean canCheck(Store.Membership m) {
        return m.major;
    }

    // ---- apply form --------------------------------------------------------------------------

    /** The apply form's choices: the organ's drivers and cars, oil companies and code tables. */
    static Reply toAddApply(Call call) {
        String organId = organId(call);
        List<Map<String, Object>> drivers = new ArrayList<>();
        for (Store.Driver d : call.store.drivers) {
            if (organId.equals(d.organId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", d.userId);
                row.put("realName", d.name);
                row.put("userName", d.name);
                row.put("phone", d.phone);
                drivers.add(row);
            }
        }
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Store.Car c : call.store.cars) {
            if (organId.equals(c.organId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("carId", c.id);
                row.put("carNo", c.carNo);
                row.put("carTypeName", c.carTypeName);
                row.put("brand", c.brand);
                row.put("carDeptId", organId);
                row.put("carDeptName", organName(call, organId));
                cars.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("driverList", drivers);
        model.put("carList", cars);
        model.put("oilCompanyList", companies(call, organId));
        model.put("backEnum", backEnum(call));
        return Reply.success(model);
    }

    /** The stations of one oil company. */
    static Reply stations(Call call) {
        String organId = organId(call);
        String company = call.param("companyKey");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : call.store.table("oilStations")) {
            if (organId.equals(s.get("organId")) && (company.isEmpty() || company.equals(s.get("companyKey")))) {
                list.add(s);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("oilStationList", list);
        return Reply.success(model);
    }

    /** A car's last finished refuelling (for the mileage check) and the card units it may use. */
    static Reply carOilInfo(Call call) {
        String carId = call.param("carId");
        Map<String, Object> last = null;
        for (Map<String, Object> o : call.store.table(ORDERS)) {
            if (carId.equals(o.get("carId")) && "FINISHED".equals(o.get("status"))) {
                last = o;
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        if (last != null) {
            model.put("orderBaseDTO", orderBase(call, last));
        }
        model.put("oilCardList", units(call, organId(call)));
        return Reply.success(model);
    }

    /** The cards of a card unit, the car's own card first. */
    static Reply cardsOfCar(Call call) {
        String carId = call.param("carId");
        String unit = call.any("possessOrganId", "belongOrganId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : call.store.table("oilCards")) {
            if (!unit.isEmpty() && !unit.equals(c.get("unitId"))) {
                continue;
            }
            if (!unit.isEmpty() || organId(call).equals(c.get("unitId"))) {
                Map<String, Object> card = card(c, carId);
                if ("YES".equals(card.get("hasBindCar"))) {
                    list.add(0, card);
                } else {
                    list.add(card);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("oilCardList", list);
        return Reply.success(model);
    }

    // ---- the order's life ----------------------------------------------------------------------

    /** Saves a new application (waiting for the check). */
    static synchronized Reply apply(Call call) {
        String error = checkApply(call);
        if (error != null) {
            return Reply.fail(error);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", call.store.nextId("OIL"));
        o.put("sn", "JY" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        o.put("platform", "GOV");
        o.put("organId", organId(call));
        o.put("status", "EXAMINING");
        o.put("addUserId", call.any("addUserId", "userId"));
        o.put("addRealName", call.param("addRealName"));
        fillApply(call, o);
        call.store.table(ORDERS).add(o);
        log(o, "APPLY", userName(call), "");
        return Reply.success("申请成功", null);
    }

    /**
     * Gov supplement: a refuelling already made, entered afterwards with its figures; it waits as
     * TOBECONFIRMED for the checker's confirmation.
     */
    static synchronized Reply applyHistory(Call call) {
        if (call.param("carId").isEmpty()) {
            return Reply.fail("请选择车辆");
        }
        if (call.param("driverRealName").isEmpty()) {
            return Reply.fail("请选择司机");
        }
        if (number(call.param("oilAmount")) <= 0) {
            return Reply.fail("请填写加油金额");
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", call.store.nextId("OIL"));
        o.put("sn", "JY" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        o.put("platform", "GOV");
        o.put("organId", organId(call));
        o.put("status", "TOBECONFIRMED");
        o.put("addUserId", call.any("addUserId", "userId"));
        o.put("addRealName", call.param("addRealName"));
        fillApply(call, o);
        for (String key : Arrays.asList("oilStationAddress", "amountReceivable", "discountRate", "payType")) {
            o.put(key, call.param(key));
        }
        call.store.table(ORDERS).add(o);
        log(o, "APPLY", userName(call), call.param("comment"));
        return Reply.success("补录成功", null);
    }

    /** Changes an application that is still waiting for the check. */
    static synchronized Reply modify(Call call) {
        Map<String, Object> o = call.store.find(ORDERS, "id", call.param("applyId"));
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        if (!"EXAMINING".equals(o.get("status"))) {
            return Reply.fail("申请已审核，不能修改");
        }
        String error = checkApply(call);
        if (error != null) {
            return Reply.fail(error);
        }
        fillApply(call, o);
        return Reply.success("修改成功", null);
    }

    /**
     * The confirm screen's Modify form checks its reading before it hands the changes back: the
     * order must exist and the reading may not be below the car's last refuelling before it.
     */
    static Reply checkMile(Call call) {
        Map<String, Object> o = order(call, "bussinessId");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        String mile = call.param("mile");
        String last = lastMile(call, o);
        try {
            if (!last.isEmpty() && Double.parseDouble(mile) < Double.parseDouble(last)) {
                return Reply.fail("里程不能小于上次里程");
            }
        } catch (NumberFormatException e) {
            return Reply.fail("里程格式不正确");
        }
        return Reply.success("校验通过", null);
    }

    private static String checkApply(Call call) {
        if (call.param("carId").isEmpty()) {
            return "请选择车辆";
        }
        if (call.param("driverUserId").isEmpty()) {
            return "请选择司机";
        }
        String mile = call.param("mile");
        if (!mile.isEmpty()) {
            try {
                Double.parseDouble(mile);
            } catch (NumberFormatException e) {
                return "里程格式不正确";
            }
        }
        return null;
    }

    private static void fillApply(Call call, Map<String, Object> o) {
        for (String key : Arrays.asList("driverUserId", "driverRealName", "dirverUserPhone", "isExternalDriver", "carId",
                "carNo", "companyKey", "companyName", "oilStationId", "oilStationName", "oilTime", "oilCause", "oilType",
                "oilAmount", "oilVolume", "mile", "comment", "possessOrganId", "possessOrganName", "oilCardId", "oilCardNo", "imgUrlStr")) {
            o.put(key, call.param(key));
        }
    }

    /** The check: ADOPT approves (with the pay way and card), anything else sends it back. */
    static synchronized Reply check(Call call) {
        Map<String, Object> o = order(call, "applyId", "oilId", "id");
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        if (!"EXAMINING".equals(o.get("status"))) {
            return Reply.fail("该申请已处理");
        }
        String result = call.param("resultType");
        if (result.isEmpty() || "ADOPT".equals(result) || "YES".equals(result)) {
            o.put("status", "EXAMINED");
            if (!call.param("tradeType").isEmpty()) {
                o.put("payType", call.param("tradeType"));
            }
            for (String key : Arrays.asList("payType", "possessOrganId", "possessOrganName", "oilCardId", "oilCardNo")) {
                if (!call.param(key).isEmpty()) {
                    o.put(key, call.param(key));
                }
            }
            log(o, "ADOPT", userName(call), call.any("note", "checkNote"));
            return Reply.success("审核通过", null);
        }
        o.put("status", "REJECT");
        o.put("checkNote", call.param("note"));
        log(o, "REJECT", userName(call), call.param("note"));
        return Reply.success("已驳回", null);
    }

    /** Rent: sends an application back. */
    static synchronized Reply reject(Call call) {
        Map<String, Object> o = order(call, "oilId", "applyId", "id");
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        if (!"EXAMINING".equals(o.get("status"))) {
            return Reply.fail("该申请已处理");
        }
        o.put("status", "REJECT");
        o.put("checkNote", call.param("checkNote"));
        log(o, "REJECT", userName(call), call.param("checkNote"));
        return Reply.success("已驳回", null);
    }

    /** Revokes an application or order that is not refuelled yet. */
    static synchronized Reply cancel(Call call) {
        Map<String, Object> o = order(call, "businessId", "bussiessId", "applyId", "oilId", "orderId", "id");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        String status = str(o.get("status"));
        if ("FINISHED".equals(status) || "CANCEL".equals(status)) {
            return Reply.fail("订单已结束，不能撤销");
        }
        o.put("status", "CANCEL");
        log(o, "CANCEL", userName(call), "");
        return Reply.success("撤销成功", null);
    }

    /** The run task of an approved order (the driver's refuelling task). */
    static Reply runTask(Call call) {
        Map<String, Object> o = order(call, "bussinessId", "businessId", "orderId");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        String status = str(o.get("status"));
        if (Arrays.asList("EXAMINED", "SETOUT", "ARRIVE").contains(status)) {
            model.put("runTaskId", "RT" + o.get("id"));
        } else if ("EXAMINING".equals(status)) {
            model.put("runTaskId", "AT" + o.get("id"));
        }
        return Reply.success(model);
    }

    /** The driver's refuelling result: amount, litres, mileage and the pay way. */
    static synchronized Reply finish(Call call) {
        Map<String, Object> o = order(call, "orderId", "oilId", "id");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (!Arrays.asList("EXAMINED", "SETOUT", "ARRIVE").contains(str(o.get("status")))) {
            return Reply.fail("订单不是待加油状态");
        }
        String amount = call.any("oilAmount", "oilFee", "oilFeeStr");
        String volume = call.any("oilVolume", "oilNum", "oilNumStr");
        String mile = call.any("mile", "currentWatch", "currentWatchStr");
        try {
            if (Double.parseDouble(amount) <= 0 || Double.parseDouble(volume) <= 0) {
                return Reply.fail("加油金额和油量须大于0");
            }
        } catch (NumberFormatException e) {
            return Reply.fail("请填写加油金额和油量");
        }
        if (!mile.isEmpty() && !str(o.get("lastMile")).isEmpty()
                && Double.parseDouble(mile) < Double.parseDouble(str(o.get("lastMile")))) {
            return Reply.fail("里程不能小于上次里程");
        }
        o.put("oilAmount", amount);
        o.put("oilVolume", volume);
        o.put("mile", mile);
        if (!call.param("tradeType").isEmpty()) {
            o.put("payType", call.param("tradeType"));
        }
        for (String key : Arrays.asList("payType", "oilType", "amountReceivable", "discountRate",
                "oilStationAddress", "stationLongitude", "stationLatitude",
                "possessOrganId", "possessOrganName", "oilCardId", "oilCardNo")) {
            if (!call.param(key).isEmpty()) {
                o.put(key, call.param(key));
            }
        }
        o.put("finishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        o.put("status", "FINISHED");
        log(o, "FINISH", userName(call), "");
        return Reply.success("加油完成", null);
    }

    /** The workbench badge: applications of the caller's organisation waiting for the check, and refuellings waiting for confirmation. */
    static Reply outCount(Call call) {
        String organId = organId(call);
        int checkCount = 0;
        int confirmCount = 0;
        for (Map<String, Object> o : call.store.table(ORDERS)) {
            if (organId.equals(o.get("organId")) && "EXAMINING".equals(str(o.get("status")))) {
                checkCount++;
            } else if (organId.equals(o.get("organId")) && "TOBECONFIRMED".equals(str(o.get("status")))) {
                confirmCount++;
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("checkCount", String.valueOf(checkCount));
        model.put("confirmCount", String.valueOf(confirmCount));
        return Reply.success(model);
    }

    // ---- lists ---------------------------------------------------------------------------------

    /** Gov check tabs: applications waiting (EXAMINING), waiting confirmation, or checked (FINISHED). */
    static Reply taskList(Call call) {
        String organId = organId(call);
        String flag = call.param("flagStatus");
        List<Map<String, Object>> list = new ArrayList<>();
        int checkCount = 0;
        int confirmCount = 0;
        for (Map<String, Object> o : call.store.table(ORDERS)) {
            if (!organId.equals(o.get("organId"))) {
                continue;
            }
            String status = str(o.get("status"));
            if ("EXAMINING".equals(status)) {
                checkCount++;
            } else if ("TOBECONFIRMED".equals(status)) {
                confirmCount++;
            }
            boolean match;
            if ("EXAMINING".equals(flag)) {
                match = "EXAMINING".equals(status);
            } else if ("TOBECONFIRMED".equals(flag)) {
                match = "TOBECONFIRMED".equals(status);
            } else {
                match = !"EXAMINING".equals(status);
            }
            if (match) {
                list.add(checkRow(call, o));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("checkDTO", page(call, list));
        model.put("checkCount", String.valueOf(checkCount));
        model.put("confirmCount", String.valueOf(confirmCount));
        model.put("backEnum", backEnum(call));
        return Reply.success(model);
    }

    /** Gov order tab "all": the organ's orders (a driver sees his own), filtered by state. */
    static Reply allOrders(Call call) {
        String status = call.param("status");
        List<Map<String, Object>> list = new ArrayList<>();
        double cost = 0;
        for (Map<String, Object> o : visibleOrders(call)) {
            if (!status.isEmpty() && !status.equals(o.get("status"))) {
                continue;
            }
            list.add(orderRow(call, o));
            if ("FINISHED".equals(o.get("status"))) {
                cost += number(o.get("oilAmount"));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("pageDTO", page(call, list));
        model.put("cost", String.format(Locale.US, "%.2f", cost));
        model.put("backEnum", backEnum(call));
        return Reply.success(model);
    }

    /** Gov order tab "waiting": approved orders not yet refuelled. */
    static Reply waitingOrders(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : visibleOrders(call)) {
            if (Arrays.asList("EXAMINED", "SETOUT", "ARRIVE").contains(str(o.get("status")))) {
                list.add(orderRow(call, o));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("pageDTO", page(call, list));
        model.put("backEnum", backEnum(call));
        return Reply.success(model);
    }

    /** The user's orders by state (CHECKING, REFUELING, FINISH or all). */
    static Reply myOilList(Call call) {
        String status = call.param("status");
        List<Map<String, Object>> list = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> o : visibleOrders(call)) {
            String s = str(o.get("status"));
            boolean match = status.isEmpty()
                    || ("CHECKING".equals(status) && "EXAMINING".equals(s))
                    || (("REFUELING".equals(status) || "WAITINGFUEL".equals(status)) && Arrays.asList("EXAMINED", "SETOUT", "ARRIVE").contains(s))
                    || ("FINISH".equals(status) && "FINISHED".equals(s))
                    || status.equals(s);
            if (match) {
                list.add(orderRow(call, o));
                if ("FINISHED".equals(s)) {
                    total += number(o.get("oilAmount"));
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("manageOilDTOList", slice(call, list));
        model.put("totalFee", String.format(Locale.US, "%.2f", total));
        model.put("carOilReasonMap", enumMap(call, "oilReason"));
        model.put("carOilStatusMap", statusMap(call));
        model.put("manageOilCardDTOList", cards(call, ""));
        return Reply.success(model);
    }

    /** The detail of one application/order. */
    static Reply detail(Call call) {
        Map<String, Object> o = order(call, "bussiessId", "businessId", "applyId", "orderId", "id");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("applyBaseDTO", applyBase(call, o));
        if (!"EXAMINING".equals(o.get("status")) && !"REJECT".equals(o.get("status"))) {
            vo.put("orderBaseDTO", orderBase(call, o));
        }
        vo.put("auditLogList", logs(o));
        vo.put("allLogList", logs(o));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderDetailVO", vo);
        model.put("backEnum", backEnum(call));
        model.put("oilCompanyList", companies(call, str(o.get("organId"))));
        return Reply.success(model);
    }

    // ---- rent ----------------------------------------------------------------------------------

    /** Rent apply form: the organ's drivers and cars, oil companies, reasons and oil types. */
    static Reply rentToAddApply(Call call) {
        Map<String, Object> form = new LinkedHashMap<>();
        String organId = organId(call);
        List<Map<String, Object>> drivers = new ArrayList<>();
        for (Store.Driver d : call.store.drivers) {
            if (organId.equals(d.organId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", d.userId);
                row.put("realName", d.name);
                row.put("userName", d.name);
                row.put("phone", d.phone);
                drivers.add(row);
            }
        }
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Store.Car c : call.store.cars) {
            if (organId.equals(c.organId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("carId", c.id);
                row.put("carNo", c.carNo);
                cars.add(row);
            }
        }
        form.put("driverBaseDTOList", drivers);
        form.put("carBaseDTOList", cars);
        form.put("carOilCompanyEnumList", companies(call, organId));
        form.put("carOilReasonEnumList", enumList(call, "oilReason"));
        form.put("carOilTypeEnumList", enumList(call, "oilType"));
        return Reply.success(form);
    }

    /** Rent check tabs: waiting applications (NEWAPPLY), refuellings to confirm (TOBECONFIRMED) or the handled ones. */
    static Reply rentCheckList(Call call) {
        String status = call.param("status");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : call.store.table(ORDERS)) {
            if (!organId(call).equals(o.get("organId"))) {
                continue;
            }
            boolean waiting = "EXAMINING".equals(o.get("status"));
            boolean toConfirm = "TOBECONFIRMED".equals(o.get("status"));
            if (status.isEmpty() || ("TOBECONFIRMED".equals(status) ? toConfirm
                    : !toConfirm && ("CHECKING".equals(status) || "NEWAPPLY".equals(status)) == waiting)) {
                list.add(orderRow(call, o));
            }
        }
        int waiting = 0;
        int toConfirm = 0;
        for (Map<String, Object> o : call.store.table(ORDERS)) {
            if (organId(call).equals(o.get("organId"))) {
                waiting += "EXAMINING".equals(o.get("status")) ? 1 : 0;
                toConfirm += "TOBECONFIRMED".equals(o.get("status")) ? 1 : 0;
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("manageOilDTOList", slice(call, list));
        model.put("totalCount", String.valueOf(waiting));
        model.put("waitConfirmOilOrderCount", String.valueOf(toConfirm));
        model.put("manageOilCardDTOList", cards(call, ""));
        model.put("carOilReasonMap", enumMap(call, "oilReason"));
        model.put("carOilStatusMap", statusMap(call));
        return Reply.success(model);
    }

    /** The states' labels, under the rent screens' names for a rent organ. */
    private static Map<String, String> statusMap(Call call) {
        Store.Organ organ = call.store.organ(organId(call));
        boolean rent = organ != null && "RENT".equals(organ.platformType);
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : enumMap(call, "status").entrySet()) {
            map.put(rent ? rentStatus(e.getKey()) : e.getKey(), e.getValue());
        }
        return map;
    }

    static Reply rentDetail(Call call) {
        Map<String, Object> o = order(call, "oilId", "id");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("manageOilDTO", orderRow(call, o));
        model.put("manageOilLogDTOList", logs(o));
        model.put("carOilCompanyEnumList", companies(call, str(o.get("organId"))));
        model.put("carOilReasonEnumList", enumList(call, "oilReason"));
        model.put("carOilTypeEnumList", enumList(call, "oilType"));
        model.put("carOilReasonMap", enumMap(call, "oilReason"));
        model.put("carOilTradeTypeMap", enumMap(call, "payType"));
        model.put("manageOilCardDTOList", cards(call, str(o.get("carId"))));
        return Reply.success(model);
    }

    /** Rent: the cards a car may use. */
    static Reply rentCards(Call call) {
        List<Map<String, Object>> list = cards(call, call.param("carId"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("oilCardList", list);
        model.put("manageOilCardDTOList", list);
        model.put("canUseOilCardList", list);
        return Reply.success(model);
    }

    /** The card units of the organ; with queryCardId, the unit that holds that card (belongOrgan). */
    static Reply rentUnits(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        Map<String, Object> card = call.store.find("oilCards", "oilCardId", call.param("queryCardId"));
        if (card != null) {
            for (Map<String, Object> unit : units(call, organId(call))) {
                if (str(card.get("unitId")).equals(unit.get("organId"))) {
                    model.put("belongOrgan", unit);
                }
            }
        }
        model.put("oilCardList", units(call, organId(call)));
        model.put("belongOrganList", units(call, organId(call)));
        return Reply.success(model);
    }

    /** The organ's stations, of one oil company when oilOrgan names it. */
    static Reply rentStations(Call call) {
        String company = call.param("oilOrgan");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : call.store.table("oilStations")) {
            if (organId(call).equals(s.get("organId")) && (company.isEmpty() || company.equals(s.get("companyKey")))) {
                Map<String, Object> station = new LinkedHashMap<>(s);
                station.put("oilCompany", s.get("companyKey"));
                list.add(station);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("manageOilOrganDTOList", list);
        model.put("oilOrganList", list);
        model.put("oilStationList", list);
        return Reply.success(model);
    }

    /**
     * Rent: with carId, the car's last refuelling up to applyOilTime (its mileage and oil type
     * fill the form) and the card units the car may use; without, the user's latest order.
     */
    static Reply rentRecent(Call call) {
        String carId = call.param("carId");
        String until = call.param("applyOilTime");
        Map<String, Object> latest = null;
        if (carId.isEmpty()) {
            for (Map<String, Object> o : visibleOrders(call)) {
                latest = o;
            }
        } else {
            for (Map<String, Object> o : call.store.table(ORDERS)) {
                if (carId.equals(o.get("carId")) && "FINISHED".equals(o.get("status"))
                        && (until.isEmpty() || str(o.get("oilTime")).compareTo(until) <= 0)) {
                    latest = o;
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        if (latest != null) {
            model.put("manageOilDTO", orderRow(call, latest));
            model.put("oilTypeEnumDesc", enumDesc(call, "oilType", str(latest.get("oilType"))));
        }
        model.put("carCanUseOilOrganList", units(call, organId(call)));
        return Reply.success(model);
    }

    /** The rent forms' parameters (an application, then a refuelling) and the record's fields they fill. */
    private static final String[][] RENT_APPLY_FIELDS = {{"driverId", "driverUserId"}, {"driverName", "driverRealName"},
            {"driverPhone", "dirverUserPhone"}, {"carNo", "carNo"}, {"oilOrganId", "oilStationId"},
            {"applyOilCompany", "companyKey"}, {"applyOilOrganName", "oilStationName"}, {"applyOilTime", "oilTime"},
            {"applyReason", "oilCause"}, {"applyOilNum", "oilVolume"}, {"applyOilType", "oilType"}, {"applyWatch", "mile"},
            {"note", "comment"}, {"applyOilFee", "oilAmount"}, {"applyImgs", "applyImgs"}, {"applyCardNo", "oilCardNo"},
            {"oilCardId", "oilCardId"}};
    private static final String[][] RENT_OIL_FIELDS = {{"driverId", "driverUserId"}, {"driverName", "driverRealName"},
            {"driverPhone", "dirverUserPhone"}, {"carNo", "carNo"}, {"oilCompany", "companyKey"}, {"oilOrganId", "oilStationId"},
            {"oilOrganName", "oilStationName"}, {"oilOrganAddress", "oilStationAddress"}, {"oilTime", "oilTime"},
            {"oilReason", "oilCause"}, {"originOilFee", "amountReceivable"}, {"oilFee", "oilAmount"}, {"discount", "discountRate"},
            {"tradeType", "payType"}, {"cardNo", "oilCardNo"}, {"oilCardId", "oilCardId"}, {"oilNum", "oilVolume"},
            {"oilType", "oilType"}, {"currentWatch", "mile"}, {"note", "comment"}, {"finishImgs", "finishImgs"},
            {"confirmNote", "confirmNote"}};

    /** Fills a rent record from the form; the car is the organ's car of that plate. Gives an error or null. */
    private static String fillRent(Call call, Map<String, Object> o, String[][] fields) {
        Store.Car car = null;
        String carNo = call.param("carNo").isEmpty() ? str(o.get("carNo")) : call.param("carNo");
        for (Store.Car c : call.store.cars) {
            if (c.carNo.equals(carNo) && c.organId.equals(o.get("organId"))) {
                car = c;
            }
        }
        if (car == null) {
            return "请选择车辆";
        }
        for (String[] field : fields) {
            if (call.params.containsKey(field[0])) {
                o.put(field[1], call.param(field[0]));
            }
        }
        o.put("carId", car.id);
        o.put("companyName", "");
        for (Map<String, Object> c : companies(call, str(o.get("organId")))) {
            if (c.get("name").equals(o.get("companyKey"))) {
                o.put("companyName", c.get("desc"));
            }
        }
        return null;
    }

    private static Map<String, Object> newRentOrder(Call call, String status) {
        Store.User user = call.user();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", call.store.nextId("OIL"));
        o.put("sn", "ZL" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        o.put("platform", "RENT");
        o.put("organId", organId(call));
        o.put("status", status);
        o.put("dateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        o.put("addUserId", user == null ? "" : user.id);
        o.put("addRealName", user == null ? "" : user.realName);
        return o;
    }

    private static String userName(Call call) {
        Store.User user = call.user();
        return user == null ? "" : user.realName;
    }

    /** Rent: a new application, waiting for the check. */
    static synchronized Reply rentApply(Call call) {
        if (call.param("driverId").isEmpty()) {
            return Reply.fail("请选择司机");
        }
        if (call.param("applyOilType").isEmpty()) {
            return Reply.fail("请选择油品");
        }
        Map<String, Object> o = newRentOrder(call, "EXAMINING");
        String error = fillRent(call, o, RENT_APPLY_FIELDS);
        if (error != null) {
            return Reply.fail(error);
        }
        call.store.table(ORDERS).add(o);
        log(o, "APPLY", userName(call), "");
        notifyCheckers(call, o);
        return Reply.success("申请成功", null);
    }

    /** A notice (push type 4, ADDOILAPPLY) to each oil checker of the rent company: it opens the refuelling screen. */
    private static void notifyCheckers(Call call, Map<String, Object> o) {
        for (Store.User checker : call.store.users) {
            Store.Membership m = checker.membership(str(o.get("organId")));
            if (m != null && canCheck(m)) {
                MessageHandlers.addMessage(call.store, checker.id, "ADDOILAPPLY", "加油提醒", "加油申请",
                        str(o.get("addRealName")) + "提交了" + str(o.get("carNo")) + "的加油申请", "RENT_TOB")
                        .put("pushtype", "4");
            }
        }
    }

    /** Rent: changes an application waiting for the check or sent back; it waits for the check again. */
    static synchronized Reply rentModify(Call call) {
        Map<String, Object> o = order(call, "oilId");
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        if (!"EXAMINING".equals(o.get("status")) && !"REJECT".equals(o.get("status"))) {
            return Reply.fail("申请已审核，不能修改");
        }
        String error = fillRent(call, o, RENT_APPLY_FIELDS);
        if (error != null) {
            return Reply.fail(error);
        }
        o.put("status", "EXAMINING");
        log(o, "APPLY", userName(call), "");
        return Reply.success("修改成功", null);
    }

    /** Rent: deletes an application that is not approved (waiting for the check, sent back or revoked). */
    static synchronized Reply rentDelete(Call call) {
        Map<String, Object> o = order(call, "oilId");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (!Arrays.asList("EXAMINING", "REJECT", "CANCEL").contains(str(o.get("status")))) {
            return Reply.fail("申请已审核，不能删除");
        }
        call.store.table(ORDERS).remove(o);
        return Reply.success("删除成功", null);
    }

    /** Rent: a refuelling made without an application, entered afterwards; the checker confirms it. */
    static synchronized Reply rentSupplement(Call call) {
        if (call.param("driverId").isEmpty()) {
            return Reply.fail("请选择司机");
        }
        if (number(call.param("oilFee")) <= 0) {
            return Reply.fail("请填写加油金额");
        }
        Map<String, Object> o = newRentOrder(call, "TOBECONFIRMED");
        String error = fillRent(call, o, RENT_OIL_FIELDS);
        if (error != null) {
            return Reply.fail(error);
        }
        call.store.table(ORDERS).add(o);
        log(o, "APPLY", userName(call), call.param("note"));
        return Reply.success("补录成功", null);
    }

    /** Rent: the checker confirms a refuelling with its final figures; the order is finished. */
    static synchronized Reply rentConfirm(Call call) {
        Map<String, Object> o = order(call, "oilId");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (!"TOBECONFIRMED".equals(o.get("status"))) {
            return Reply.fail("订单不是待确认状态");
        }
        if (number(call.param("oilFee")) <= 0) {
            return Reply.fail("请填写实付金额");
        }
        String error = fillRent(call, o, RENT_OIL_FIELDS);
        if (error != null) {
            return Reply.fail(error);
        }
        o.put("status", "FINISHED");
        log(o, "FINISH", userName(call), call.param("confirmNote"));
        return Reply.success("确认成功", null);
    }

    /** Gov-form confirmation (orderId and the order's fields as the confirm screen sends them). */
    static synchronized Reply confirm(Call call) {
        Map<String, Object> o = order(call, "orderId", "oilId");
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (!"TOBECONFIRMED".equals(o.get("status"))) {
            return Reply.fail("订单不是待确认状态");
        }
        for (String key : Arrays.asList("companyKey", "companyName", "oilStationId", "oilStationName", "oilStationAddress",
                "oilTime", "oilCause", "amountReceivable", "oilAmount", "discountRate", "payType", "possessOrganId",
                "possessOrganName", "oilCardNo", "oilCardId", "oilVolume", "oilType", "mile", "comment")) {
            if (call.params.containsKey(key)) {
                o.put(key, call.param(key));
            }
        }
        o.put("status", "FINISHED");
        log(o, "FINISH", userName(call), call.param("note"));
        return Reply.success("确认成功", null);
    }

    private static List<Map<String, Object>> cards(Call call, String carId) {
        String unit = call.param("belongOrganId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : call.store.table("oilCards")) {
            boolean own = unit.isEmpty() ? organId(call).equals(c.get("unitId")) : unit.equals(c.get("unitId"));
            if (own || (!carId.isEmpty() && carId.equals(c.get("carId")))) {
                list.add(card(c, carId));
            }
        }
        return list;
    }

    /** The rent screens' names of the states. */
    private static String rentStatus(String status) {
        switch (status) {
            case "EXAMINING":
                return "NEWAPPLY";
            case "EXAMINED":
                return "APPROVE";
            case "SETOUT":
                return "GOFUEL";
            case "ARRIVE":
                return "ARRIVESATAION";
            case "FINISHED":
                return "SUCCESS";
            case "TOBECONFIRMED":
                return "WAITCONFIRM";
            default:
                return status;
        }
    }

    // ---- shapes --------------------------------------------------------------------------------

    private static Map<String, Object> orderRow(Call call, Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>(o);
        row.remove("logs");
        row.put("applyOrderId", o.get("id"));
        row.put("oilId", o.get("id"));
        row.put("orderId", o.get("id"));
        row.put("oilNo", o.get("sn"));
        row.put("applyOilTime", o.get("oilTime"));
        row.put("applyOilFee", o.get("oilAmount"));
        row.put("oilFee", o.get("oilAmount"));
        row.put("oilNum", o.get("oilVolume"));
        row.put("applyOilType", o.get("oilType"));
        row.put("applyReason", o.get("oilCause"));
        row.put("cardNo", o.get("oilCardNo"));
        row.put("applyCardNo", o.get("oilCardNo"));
        row.put("applyCardId", o.get("oilCardId"));
        row.put("driverName", o.get("driverRealName"));
        row.put("driverPhone", o.get("dirverUserPhone"));
        row.put("currentWatch", o.get("mile"));
        row.put("isSelfDrive", "YES");
        row.put("isHistory", "NO");
        row.put("applyTime", o.get("oilTime"));
        row.put("orderCarVO", car(call, o));
        row.put("carBaseDTO", car(call, o));
        if ("RENT".equals(o.get("platform"))) {
            row.put("status", rentStatus(str(o.get("status"))));
            row.put("checkTradeType", o.get("payType"));
            row.put("tradeType", o.get("payType"));
            row.put("applyOilNum", o.get("oilVolume"));
            row.put("applyWatch", o.get("mile"));
            row.put("preWatch", car(call, o).get("lastMile"));
            row.put("applyOilCompany", o.get("companyKey"));
            row.put("oilCompany", o.get("companyKey"));
            row.put("applyOilOrganName", o.get("oilStationName"));
            row.put("oilReason", o.get("oilCause"));
            row.put("oilOrganAddress", o.get("oilStationAddress"));
            row.put("originOilFee", o.get("amountReceivable"));
            row.put("discount", o.get("discountRate"));
            row.put("note", o.get("comment"));
            if (!str(o.get("oilStationName")).isEmpty()) {
                Map<String, Object> station = new LinkedHashMap<>();
                station.put("oilOrganId", str(o.get("oilStationId")).isEmpty() ? null : o.get("oilStationId"));
                station.put("oilOrganName", o.get("oilStationName"));
                station.put("oilCompany", o.get("companyKey"));
                station.put("organId", o.get("organId"));
                station.put("oilOrganAddress", o.get("oilStationAddress"));
                row.put("manageOilOrganDTO", station);
            }
            row.put("applyImgList", images(o.get("applyImgs")));
            row.put("finishImgList", images(o.get("finishImgs")));
            row.put("oilOrganName", o.get("oilStationName"));
            row.put("dateCreated", o.get("dateCreated") == null ? o.get("oilTime") : o.get("dateCreated"));
            Map<String, Object> car = car(call, o);
            car.put("imgUrl", "");
            row.put("carBaseDTO", car);
            // the detail screen reads every field as text
            for (String key : Arrays.asList("oilTime", "oilFee", "oilNum", "oilType", "tradeType", "oilOrganAddress",
                    "applyOilTime", "applyOilFee", "applyOilNum", "applyOilType", "oilCompany", "oilOrganName",
                    "checkTradeType", "checkNote", "applyReason", "currentWatch", "preWatch", "note", "cardNo",
                    "applyCardNo", "oilCardId", "discount", "originOilFee", "confirmNote", "cancelReason")) {
                row.put(key, str(row.get(key)));
            }
        }
        return row;
    }

    private static Map<String, Object> checkRow(Call call, Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("applyOrderId", o.get("id"));
        row.put("applySn", o.get("sn"));
        row.put("sn", o.get("sn"));
        row.put("taskId", "AT" + o.get("id"));
        row.put("status", o.get("status"));
        row.put("applyTime", o.get("oilTime"));
        row.put("oilTime", o.get("oilTime"));
        row.put("driverRealName", o.get("driverRealName"));
        row.put("oilType", o.get("oilType"));
        row.put("oilAmount", o.get("oilAmount"));
        row.put("possessOrganId", o.get("possessOrganId"));
        row.put("possessOrganName", o.get("possessOrganName"));
        row.put("oilCardId", o.get("oilCardId"));
        row.put("oilCardNo", o.get("oilCardNo"));
        row.put("orderCarVO", car(call, o));
        return row;
    }

    private static Map<String, Object> applyBase(Call call, Map<String, Object> o) {
        Map<String, Object> a = new LinkedHashMap<>(o);
        a.remove("logs");
        a.put("applyId", o.get("id"));
        a.put("applySn", o.get("sn"));
        a.put("status", "EXAMINING".equals(o.get("status")) || "REJECT".equals(o.get("status"))
                || "CANCEL".equals(o.get("status")) ? o.get("status") : "EXAMINED");
        a.put("isHistory", "NO");
        a.put("isExternalDriver", "NO");
        a.put("applyCarDTO", car(call, o));
        List<Map<String, Object>> files = new ArrayList<>();
        for (String url : str(o.get("imgUrlStr")).split(",")) {
            if (!url.isEmpty()) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("fileUrl", url);
                files.add(file);
            }
        }
        a.put("oilFileList", files);
        return a;
    }

    private static Map<String, Object> orderBase(Call call, Map<String, Object> o) {
        Map<String, Object> b = new LinkedHashMap<>(o);
        b.remove("logs");
        b.put("orderId", o.get("id"));
        b.put("orderSn", o.get("sn"));
        b.put("oilTypeDesc", enumDesc(call, "oilType", str(o.get("oilType"))));
        b.put("isHistory", "NO");
        b.put("isExternalDriver", "NO");
        b.put("orderCarDTO", car(call, o));
        return b;
    }

    private static Map<String, Object> car(Call call, Map<String, Object> o) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("carId", o.get("carId"));
        c.put("carNo", o.get("carNo"));
        c.put("mile", o.get("mile"));
        c.put("lastMile", lastMile(call, o));
        return c;
    }

    private static String lastMile(Call call, Map<String, Object> order) {
        String last = "";
        for (Map<String, Object> o : call.store.table(ORDERS)) {
            if (o == order) {
                break;
            }
            if (str(order.get("carId")).equals(o.get("carId")) && "FINISHED".equals(o.get("status"))) {
                last = str(o.get("mile"));
            }
        }
        return last;
    }

    private static Map<String, Object> card(Map<String, Object> c, String carId) {
        Map<String, Object> card = new LinkedHashMap<>(c);
        boolean bound = !carId.isEmpty() && carId.equals(c.get("carId"));
        card.put("hasBindCar", bound ? "YES" : "NO");
        card.put("organId", c.get("unitId"));
        Map<String, Object> business = new LinkedHashMap<>();
        business.put("currentBalance", c.get("balance"));
        card.put("cardBusinessDTO", business);
        return card;
    }

    private static List<Map<String, Object>> units(Call call, String organId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : call.store.table("oilCardUnits")) {
            if (organId.equals(u.get("organId"))) {
                Map<String, Object> unit = new LinkedHashMap<>();
                unit.put("organId", u.get("unitId"));
                unit.put("organName", u.get("unitName"));
                list.add(unit);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> companies(Call call, String organId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : call.store.table("oilCompanies")) {
            if (organId.equals(c.get("organId"))) {
                list.add(nameDesc(str(c.get("name")), str(c.get("desc"))));
            }
        }
        return list;
    }

    private static Map<String, Object> backEnum(Call call) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("oilTypeList", enumList(call, "oilType"));
        e.put("oilReasonList", enumList(call, "oilReason"));
        e.put("statusList", enumList(call, "status"));
        e.put("oilLogContentList", enumList(call, "oilLogContent"));
        return e;
    }

    private static List<Map<String, Object>> enumList(Call call, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("oilEnums")) {
            if (kind.equals(row.get("kind"))) {
                list.add(nameDesc(str(row.get("name")), str(row.get("desc"))));
            }
        }
        return list;
    }

    private static Map<String, String> enumMap(Call call, String kind) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map<String, Object> row : enumList(call, kind)) {
            map.put(str(row.get("name")), str(row.get("desc")));
        }
        return map;
    }

    private static String enumDesc(Call call, String kind, String name) {
        String desc = enumMap(call, kind).get(name);
        return desc == null ? name : desc;
    }

    private static Map<String, Object> nameDesc(String name, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("desc", desc);
        return m;
    }

    private static List<Map<String, Object>> logs(Map<String, Object> o) {
        Object logs = o.get("logs");
        List<Map<String, Object>> list = new ArrayList<>();
        if (logs instanceof List) {
            for (Object l : (List<?>) logs) {
                @SuppressWarnings("unchecked")
                Map<String, Object> log = (Map<String, Object>) l;
                list.add(log);
            }
        }
        return list;
    }

    private static void log(Map<String, Object> o, String content, String who, String comment) {
        Object logs = o.get("logs");
        List<Object> list;
        if (logs instanceof List) {
            @SuppressWarnings("unchecked")
            List<Object> existing = (List<Object>) logs;
            list = existing;
        } else {
            list = new ArrayList<>();
            o.put("logs", list);
        }
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("dateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        // a rent order's step is named by the state it led to, in the rent screens' words
        log.put("content", "RENT".equals(o.get("platform")) ? rentStatus(str(o.get("status"))) : content);
        log.put("addRealName", who);
        log.put("comment", comment);
        log.put("payType", str(o.get("payType")));
        log.put("cardNo", str(o.get("oilCardNo")));
        list.add(log);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Orders of the caller's organ; a driver (no check right) sees only his own. */
    private static List<Map<String, Object>> visibleOrders(Call call) {
        String organId = organId(call);
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        String userId = call.any("addUserId", "driverUserId", "userId", "userid");
        if (userId.isEmpty() && user != null) {
            userId = user.id;
        }
        boolean all = m != null && canCheck(m);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : call.store.table(ORDERS)) {
            if (!organId.equals(o.get("organId"))) {
                continue;
            }
            if (all || userId.equals(o.get("driverUserId")) || userId.equals(o.get("addUserId"))) {
                list.add(o);
            }
        }
        return list;
    }

    private static Map<String, Object> page(Call call, List<Map<String, Object>> list) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", slice(call, list));
        page.put("totleCount", String.valueOf(list.size()));
        return page;
    }

    private static List<Map<String, Object>> slice(Call call, List<Map<String, Object>> list) {
        int offset = 0;
        try {
            offset = Integer.parseInt(call.param("offset"));
        } catch (NumberFormatException e) {
            offset = 0;
        }
        if (offset >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + PAGE_SIZE)));
    }

    private static Map<String, Object> order(Call call, String... keys) {
        for (String key : keys) {
            String id = call.param(key);
            if (!id.isEmpty()) {
                Map<String, Object> o = call.store.find(ORDERS, "id", id);
                if (o != null) {
                    return o;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> settings(Call call, String organId) {
        Map<String, Object> s = call.store.find("oilSettings", "organId", organId);
        return s == null ? new LinkedHashMap<String, Object>() : s;
    }

    private static String organId(Call call) {
        String organId = call.any("organId", "fromOrganId", "organid");
        if (organId.isEmpty()) {
            Store.Membership m = call.membership(call.user());
            organId = m == null ? "" : m.organId;
        }
        return organId;
    }

    private static String organName(Call call, String organId) {
        Store.Organ organ = call.store.organ(organId);
        return organ == null ? "" : organ.name;
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The uploaded paths of a JSON array as the form sent it ("" gives none). */
    private static List<String> images(Object json) {
        List<String> list = new ArrayList<>();
        try {
            String[] paths = new com.google.gson.Gson().fromJson(str(json), String[].class);
            if (paths != null) {
                list.addAll(Arrays.asList(paths));
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            list.clear();
        }
        return list;
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
