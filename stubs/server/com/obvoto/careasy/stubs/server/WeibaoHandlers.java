// Stand-in for the app's backend server: maintenance and repair (weibao) of a unit's cars.
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: a repair/maintenance application goes
 * NEWAPPLY (checkStatus START, waiting for the auditor) → CHECKED (signStatus START, waiting for the
 * approver) or CHECKREJECT → REPAIR (the factory works on it) or NODEAL → ACCEPT (the applicant
 * accepted it) → FINISH (evaluated); CANCEL when the applicant withdraws it. An application asking
 * for quotes (isQuote YES) goes to QUOTE after the audit, to BIDED when a factory has quoted, and on
 * to signing. Tables: repairApplies (the applications, with their factory orders and logs),
 * repairOrgans (the factories), repairCategories (REPAIR / MAINTAIN items), repairArriveTypes;
 * seeded from seed-weibao.json.
 */
final class WeibaoHandlers {

    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;
    private static final String GW = "/APPGATEWAYIDENTIFICATION/repair/APPGATEWAYIDENTIFICATION/repair/mobile";

    private WeibaoHandlers() {
    }

    static void register(StandInServer server) {
        server.route(GW + "/permission/obtRepairRoleInfo", WeibaoHandlers::roleInfo);
        server.route(GW + "/apply/toAddApply", WeibaoHandlers::toAddApply);
        server.route(GW + "/apply/obtCarInfo", WeibaoHandlers::carInfo);
        server.route(GW + "/apply/obtOwnCategory", WeibaoHandlers::categories);
        server.route(GW + "/organ/obtCooperationOrganList", WeibaoHandlers::organs);
        server.route(GW + "/organ/obtAppointOrganByAreaId", WeibaoHandlers::appointOrgans);
        server.route(GW + "/apply/doAddApply", WeibaoHandlers::addApply);
        server.route(GW + "/apply/doAddHistoryApply", WeibaoHandlers::addApply);
        server.route(GW + "/apply/doUpdateApply", WeibaoHandlers::updateApply);
        server.route(GW + "/apply/pageApply", WeibaoHandlers::pageApply);
        server.route(GW + "/apply/getApplyInfo", WeibaoHandlers::applyInfo);
        server.route(GW + "/apply/getApplyLog", WeibaoHandlers::applyLog);
        server.route(GW + "/apply/cancelApply", WeibaoHandlers::cancelApply);
        server.route(GW + "/apply/obtLastQuote", WeibaoHandlers::lastQuote);
        server.route(GW + "/auditor/pageCheck", WeibaoHandlers::pageCheck);
        server.route(GW + "/auditor/doCheck", WeibaoHandlers::doCheck);
        server.route(GW + "/auditor/doSign", WeibaoHandlers::doSign);
        server.route(GW + "/bid/obtBidApplyList", WeibaoHandlers::bidApplyList);
        server.route(GW + "/bid/obtJoinBidList", WeibaoHandlers::joinBidList);
        server.route(GW + "/bid/doBid", WeibaoHandlers::doBid);
        server.route(GW + "/accept/obtAcceptList", WeibaoHandlers::acceptList);
        server.route(GW + "/accept/obtAcceptDetail", WeibaoHandlers::applyInfo);
        server.route(GW + "/accept/doAccept", WeibaoHandlers::doAccept);
        server.route(GW + "/eval/doEvaluation", WeibaoHandlers::doEvaluation);
        server.route(GW + "/eval/getApplyEvaluation", WeibaoHandlers::evaluation);
        server.route("/mobileRepairV2/obtAcceptanceDetail", WeibaoHandlers::applyInfo);
        server.route("/mobileRepairV2/doAcceptance", WeibaoHandlers::doAccept);
        server.route("/mobileRepairV2/updateName", WeibaoHandlers::updateName);
    }

    // ---- roles and form options -------------------------------------------------------------

    /** The caller's repair roles: major (supervisor), car manager, auditor, approver, driver. */
    static Reply roleInfo(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Store.Membership m = call.membership(user);
        Map<String, String> model = new LinkedHashMap<>();
        model.put("isMajor", yes(m.major));
        model.put("isCarManager", yes(m.has("dispatcher")));
        model.put("isAuditor", yes(m.has("approver")));
        model.put("isApprover", yes(m.has("approver")));
        model.put("isDriver", yes(m.has("driver")));
        return Reply.success(model);
    }

    /** The unit's cars and the ways a car reaches the factory, for the application form. */
    static Reply toAddApply(Call call) {
        Store.Membership m = call.membership(call.user());
        String organId = m != null ? m.organId : call.any("organId", "fromOrganId");
        List<Map<String, String>> cars = new ArrayList<>();
        for (Store.Car car : call.store.cars) {
            if (car.organId.equals(organId)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("carId", car.id);
                row.put("carNo", car.carNo);
                cars.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carList", cars);
        model.put("arriveTypeList", call.store.table("repairArriveTypes"));
        Map<String, String> quoteSwitch = new LinkedHashMap<>();
        quoteSwitch.put("switchValue", "NO");
        model.put("hideUpdateQuoteSwitch", quoteSwitch);
        model.put("isCheckRepairMile", "NO");
        return Reply.success(model);
    }

    /** One car's details and its last repair, which fill the application form. */
    static Reply carInfo(Call call) {
        Store.Car car = car(call.store, call.param("carId"), call.param("carNo"));
        if (car == null) {
            return Reply.fail("未找到车辆");
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("carId", car.id);
        info.put("carNo", car.carNo);
        info.put("brand", car.brand);
        info.put("model", car.carTypeName);
        info.put("buyTime", "2020-01-01");
        info.put("isLaw", "NO");
        info.put("carSign", "");
        info.put("carTypeName", car.carTypeName);
        info.put("useOrganId", car.organId);
        Store.Organ organ = call.store.organ(car.organId);
        info.put("useOrganName", organ == null ? "" : organ.name);
        Map<String, String> last = new LinkedHashMap<>();
        last.put("lastRepairTime", "");
        last.put("lastRepairMile", "");
        List<Map<String, Object>> applies = call.store.table("repairApplies");
        for (int i = applies.size() - 1; i >= 0; i--) {
            Map<String, Object> a = applies.get(i);
            if (car.carNo.equals(a.get("carNo")) && ("ACCEPT".equals(a.get("status")) || "FINISH".equals(a.get("status")))) {
                last.put("lastRepairTime", str(a.get("dateCreated")));
                last.put("lastRepairMile", str(a.get("mile")));
                break;
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("car", info);
        model.put("lastRepairByCarNo", last);
        return Reply.success(model);
    }

    /** The repair items and maintenance items to choose from. */
    static Reply categories(Call call) {
        List<Map<String, Object>> repair = new ArrayList<>();
        List<Map<String, Object>> maintain = new ArrayList<>();
        for (Map<String, Object> c : call.store.table("repairCategories")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("text", c.get("text"));
            ("MAINTAIN".equals(c.get("kind")) ? maintain : repair).add(item);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("repairCategoryList", repair);
        model.put("maintainCategoryList", maintain);
        return Reply.success(model);
    }

    /** The factories the unit works with, of one area when areaId is given. */
    static Reply organs(Call call) {
        String areaId = call.param("areaId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : call.store.table("repairOrgans")) {
            if (areaId.isEmpty() || areaId.equals(o.get("areaId"))) {
                list.add(o);
            }
        }
        return Reply.success(Collections.singletonMap("list", list));
    }

    /** The ids of the factories appointed by the unit (marked in the factory list). */
    static Reply appointOrgans(Call call) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> o : call.store.table("repairOrgans")) {
            if ("YES".equals(o.get("appoint"))) {
                ids.add(str(o.get("organId")));
            }
        }
        return Reply.success(Collections.singletonMap("list", ids));
    }

    // ---- application ------------------------------------------------------------------------

    /** A new application (or, from doAddHistoryApply, a supplement of a repair already done). */
    static Reply addApply(Call call) {
        String carNo = call.param("carNo");
        String type = call.param("type");
        if (carNo.isEmpty()) {
            return Reply.fail("请选择车牌号");
        }
        if (type.isEmpty()) {
            return Reply.fail("请选择维修或保养");
        }
        List<Map<String, Object>> orders = GSON.fromJson(call.param("orderJson").isEmpty() ? "[]" : call.param("orderJson"),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        if (orders.isEmpty()) {
            return Reply.fail("请选择维保厂家");
        }
        Store store = call.store;
        Map<String, Object> a = new LinkedHashMap<>();
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            a.put(p.getKey(), p.getValue());
        }
        a.remove("orderJson");
        a.remove("feeJson");
        String id = store.nextId("RA");
        a.put("applyId", id);
        a.put("applySn", "WB" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + id.substring(2));
        a.put("taskId", "TK" + id.substring(2));
        a.put("dateCreated", now());
        boolean history = "YES".equals(call.param("isHistory"));
        a.put("isHistory", history ? "YES" : "NO");
        a.put("classify", history ? "HISTORY" : "NORMAL");
        if (history) {
            a.put("status", "ACCEPT");
            a.put("checkStatus", "");
            a.put("signStatus", "");
        } else {
            a.put("status", "NEWAPPLY");
            a.put("checkStatus", "START");
            a.put("signStatus", "");
        }
        if (str(a.get("applyUserId")).isEmpty() && call.user() != null) {
            a.put("applyUserId", call.user().id);
        }
        if (str(a.get("fromOrganId")).isEmpty()) {
            Store.Membership m = call.membership(call.user());
            a.put("fromOrganId", m == null ? "" : m.organId);
        }
        for (Map<String, Object> o : orders) {
            o.put("applyOrderId", store.nextId("RO"));
            o.put("applyId", id);
            if (history) {
                o.put("win", "YES");
                o.put("price", call.param("cost"));
            }
        }
        a.put("orders", orders);
        a.put("logs", new ArrayList<Map<String, Object>>());
        log(a, call, history ? "补单" : "提交申请", call.param("repairNote"));
        synchronized (store) {
            store.table("repairApplies").add(a);
        }
        return Reply.success("提交成功", Collections.singletonMap("applyId", id));
    }

    /** The applicant changes an application sent back by the auditor; it goes to the audit again. */
    static Reply updateApply(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        if (!"CHECKREJECT".equals(a.get("status")) && !"NEWAPPLY".equals(a.get("status"))) {
            return Reply.fail("当前状态不可修改");
        }
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            if (!p.getKey().equals("orderJson") && !p.getKey().equals("applyId")) {
                a.put(p.getKey(), p.getValue());
            }
        }
        if (!call.param("orderJson").isEmpty()) {
            List<Map<String, Object>> orders = GSON.fromJson(call.param("orderJson"),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            for (Map<String, Object> o : orders) {
                o.put("applyOrderId", call.store.nextId("RO"));
                o.put("applyId", a.get("applyId"));
            }
            a.put("orders", orders);
        }
        a.put("status", "NEWAPPLY");
        a.put("checkStatus", "START");
        log(a, call, "修改申请", "");
        return Reply.success("修改成功", null);
    }

    /** Renames the repair / maintenance items and factories of an application (the auditor's fix). */
    static Reply updateName(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        for (String key : new String[]{"repairContent", "maintainContent"}) {
            if (!call.param(key).isEmpty()) {
                a.put(key, call.param(key));
            }
        }
        log(a, call, "修改项目", "");
        return Reply.success("修改成功", null);
    }

    /** The caller's applications (a maintenance major sees the unit's), newest first. */
    static Reply pageApply(Call call) {
        Store.User user = call.user();
        String organId = call.any("fromOrganId", "organId");
        String applyUserId = call.param("applyUserId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : applies(call.store)) {
            if (!organId.isEmpty() && !organId.equals(a.get("fromOrganId"))) {
                continue;
            }
            if (!applyUserId.isEmpty() && !applyUserId.equals(a.get("applyUserId")) && !applyUserId.equals(a.get("addUserId"))) {
                continue;
            }
            if (applyUserId.isEmpty() && user != null && !isMajor(call, user) && !user.id.equals(a.get("applyUserId"))) {
                continue;
            }
            rows.add(view(call.store, a));
        }
        return page(call, rows, "totleCount");
    }

    /** One application with its car, items, factories, quotes, audit and acceptance. */
    static Reply applyInfo(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        Map<String, Object> base = view(call.store, a);
        for (Map.Entry<String, Object> e : a.entrySet()) {
            if (!(e.getValue() instanceof List) && !base.containsKey(e.getKey())) {
                base.put(e.getKey(), e.getValue());
            }
        }
        Map<String, Object> order = winner(a);
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("cost", order == null ? "" : str(order.get("price")));
        offer.put("rebate", "0");
        offer.put("autopartRate", "0");
        offer.put("repairOrganName", order == null ? "" : str(order.get("repairOrganName")));
        offer.put("repairOrganId", order == null ? "" : str(order.get("repairOrganId")));
        for (String list : new String[]{"categoryList", "autopartList", "otherList", "wrapList"}) {
            offer.put(list, costs(order, list));
        }
        Map<String, Object> orderDto = order == null ? null : orderView(order);
        if (orderDto != null) {
            orderDto.put("applyOfferDTO", offer);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("applyBaseDTO", base);
        model.put("applyOrderList", base.get("applyOrderList"));
        model.put("applyCarDTO", base.get("applyCarDTO"));
        model.put("applyOrderDTO", orderDto);
        model.put("categoryList", costs(order, "categoryList"));
        model.put("autopartList", costs(order, "autopartList"));
        model.put("otherList", costs(order, "otherList"));
        model.put("wrapList", costs(order, "wrapList"));
        model.put("logList", a.get("logs"));
        model.put("logDTOList", a.get("logs"));
        model.put("auditorList", new ArrayList<>());
        model.put("approverList", new ArrayList<>());
        Map<String, String> off = Collections.singletonMap("switchValue", "NO");
        model.put("isUpdateOrgan", off);
        model.put("isUpdateProject", off);
        model.put("hideUpdateQuoteSwitch", off);
        model.put("applyOfferDTO", offer);
        model.put("autopartRate", "0");
        for (String files : new String[]{"applyFileList", "acceptFileList", "checkFileList", "signFileList", "checkDocmentList", "signDocmentList"}) {
            model.put(files, new ArrayList<>());
        }
        model.put("acceptCarTime", str(a.get("acceptTime")));
        model.put("sendCarTime", str(a.get("sendCarTime")));
        model.put("isQuote", str(a.get("isQuote")));
        model.putAll(base);
        model.put("applyOrderDTO", orderDto);
        return Reply.success(model);
    }

    /** The steps of an application, oldest first. */
    static Reply applyLog(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        return Reply.success(Collections.singletonMap("list", a.get("logs")));
    }

    /** The applicant withdraws an application that no factory is working on yet. */
    static Reply cancelApply(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        String status = str(a.get("status"));
        if (!status.equals("NEWAPPLY") && !status.equals("CHECKREJECT") && !status.equals("CHECKED")
                && !status.equals("QUOTE") && !status.equals("BIDED")) {
            return Reply.fail("当前状态不可取消");
        }
        a.put("status", "CANCEL");
        a.put("checkStatus", "");
        a.put("signStatus", "");
        log(a, call, "取消申请", call.any("reason", "note"));
        return Reply.success("取消成功", null);
    }

    // ---- audit and signing ------------------------------------------------------------------

    /**
     * The applications of the unit waiting for the caller's audit or signature (isFinish NO), or
     * those the caller has audited or signed (isFinish YES).
     */
    static Reply pageCheck(Call call) {
        Store.User user = call.user();
        String organId = call.any("organId", "fromOrganId");
        boolean finished = "YES".equals(call.param("isFinish"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : applies(call.store)) {
            if (!organId.isEmpty() && !organId.equals(a.get("fromOrganId"))) {
                continue;
            }
            boolean waiting = "START".equals(a.get("checkStatus")) && "NEWAPPLY".equals(a.get("status"))
                    || "START".equals(a.get("signStatus"));
            boolean handled = user != null && handledBy(a, user.id);
            if (finished ? handled && !waiting : waiting) {
                rows.add(view(call.store, a));
            }
        }
        Map<String, Object> model = pageModel(call, rows, "totleCount");
        model.put("auditorList", new ArrayList<>());
        model.put("approverList", new ArrayList<>());
        return Reply.success(model);
    }

    /** The auditor passes (operType YES) or sends back (NO, a reason is needed) an application. */
    static Reply doCheck(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        if (!"START".equals(a.get("checkStatus"))) {
            return Reply.fail("该申请已审核");
        }
        boolean pass = "YES".equals(call.param("operType"));
        if (!pass && call.param("reason").isEmpty()) {
            return Reply.fail("请填写退回原因");
        }
        if (pass) {
            a.put("checkStatus", "END");
            if ("YES".equals(a.get("isQuote")) && winner(a) == null) {
                a.put("status", "QUOTE");
            } else {
                a.put("status", "CHECKED");
                a.put("signStatus", "START");
            }
        } else {
            a.put("checkStatus", "");
            a.put("status", "CHECKREJECT");
        }
        a.put("checkUserId", who(call));
        log(a, call, pass ? "审核通过" : "审核退回", call.param("reason"));
        return Reply.success(pass ? "审核通过" : "已退回", null);
    }

    /** The approver signs (operType YES: the factory starts the repair) or refuses an application. */
    static Reply doSign(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        if (!"START".equals(a.get("signStatus"))) {
            return Reply.fail("该申请不在签批中");
        }
        boolean pass = "YES".equals(call.param("operType"));
        if (!pass && call.any("reason", "note").isEmpty()) {
            return Reply.fail("请填写驳回原因");
        }
        a.put("signStatus", pass ? "END" : "ONENO");
        a.put("status", pass ? "REPAIR" : "NODEAL");
        if (pass && winner(a) == null) {
            List<Map<String, Object>> orders = orders(a);
            if (!orders.isEmpty()) {
                orders.get(0).put("win", "YES");
            }
        }
        a.put("signUserId", who(call));
        log(a, call, pass ? "签批通过" : "签批驳回", call.any("reason", "note"));
        return Reply.success(pass ? "签批通过" : "已驳回", null);
    }

    // ---- quotes ----------------------------------------------------------------------------

    /** Applications of the unit waiting for quotes (isFinishBid NO) or quoted (YES). */
    static Reply bidApplyList(Call call) {
        String organId = call.any("fromOrganId", "organId");
        boolean finished = "YES".equals(call.param("isFinishBid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : applies(call.store)) {
            if (!organId.isEmpty() && !organId.equals(a.get("fromOrganId"))) {
                continue;
            }
            String status = str(a.get("status"));
            if (finished ? status.equals("BIDED") : status.equals("QUOTE")) {
                rows.add(view(call.store, a));
            }
        }
        return page(call, rows, "total");
    }

    /** The factories' quotes of one application. */
    static Reply joinBidList(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders(a)) {
            Map<String, Object> row = orderView(o);
            row.put("applyId", a.get("applyId"));
            row.put("price", str(o.get("price")));
            row.put("score", str(o.get("score")));
            row.put("choosed", "YES".equals(o.get("win")));
            Map<String, Object> organ = call.store.find("repairOrgans", "organId", str(o.get("repairOrganId")));
            Map<String, Object> organBase = new LinkedHashMap<>();
            organBase.put("serviceCount", organ == null ? "0" : str(organ.get("serviceCount")));
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("realName", organ == null ? "" : str(organ.get("contact")));
            contact.put("phone", organ == null ? "" : str(organ.get("phone")));
            organBase.put("userBaseDTO", contact);
            row.put("organBaseDTO", organBase);
            list.add(row);
        }
        return Reply.success(Collections.singletonMap("list", list));
    }

    /** The quote of one factory order (its fee lists). */
    static Reply lastQuote(Call call) {
        Map<String, Object> a = apply(call);
        Map<String, Object> order = a == null ? null : order(a, call.param("applyOrderId"));
        if (order == null && a != null) {
            order = winner(a);
        }
        if (order == null) {
            return Reply.fail("未找到报价");
        }
        Map<String, Object> offer = new LinkedHashMap<>();
        for (String list : new String[]{"categoryList", "autopartList", "otherList", "wrapList"}) {
            offer.put(list, costs(order, list));
        }
        offer.put("cost", str(order.get("price")));
        offer.put("rebate", "0");
        offer.put("autopartRate", "0");
        Map<String, Object> orderDto = orderView(order);
        orderDto.put("applyOfferDTO", offer);
        Map<String, Object> model = new LinkedHashMap<>(offer);
        model.putAll(orderView(order));
        model.put("applyOrderDTO", orderDto);
        Map<String, String> off = Collections.singletonMap("switchValue", "NO");
        model.put("hideAutopartRate", off);
        model.put("hideRabate", off);
        return Reply.success(model);
    }

    /** The unit chooses the factory whose quote wins; the application goes to signing. */
    static Reply doBid(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        Map<String, Object> order = order(a, call.param("applyOrderId"));
        if (order == null) {
            return Reply.fail("请选择中标厂家");
        }
        for (Map<String, Object> o : orders(a)) {
            o.put("win", o == order ? "YES" : "NO");
        }
        a.put("status", "BIDED");
        a.put("signStatus", "START");
        log(a, call, "选定厂家", str(order.get("repairOrganName")));
        return Reply.success("操作成功", null);
    }

    // ---- acceptance and evaluation --------------------------------------------------------------

    /** Applications repaired and waiting for acceptance (isAccept NO) or accepted (YES). */
    static Reply acceptList(Call call) {
        String organId = call.any("fromOrganId", "organId");
        String applyUserId = call.param("applyUserId");
        boolean accepted = "YES".equals(call.param("isAccept"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : applies(call.store)) {
            if (!organId.isEmpty() && !organId.equals(a.get("fromOrganId"))) {
                continue;
            }
            if (!applyUserId.isEmpty() && !applyUserId.equals(a.get("applyUserId")) && !"YES".equals(call.param("flag"))) {
                continue;
            }
            String status = str(a.get("status"));
            boolean match = accepted ? status.equals("ACCEPT") || status.equals("FINISH")
                    : status.equals("REPAIR") || status.equals("RETURNED");
            if (match) {
                rows.add(view(call.store, a));
            }
        }
        return page(call, rows, "totleCount");
    }

    /** The applicant accepts the repaired car (the acceptance note and signature are kept). */
    static Reply doAccept(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        String status = str(a.get("status"));
        if (!status.equals("REPAIR") && !status.equals("RETURNED") && !("YES".equals(a.get("isHistory")) && status.equals("ACCEPT"))) {
            return Reply.fail("当前状态不可验收");
        }
        a.put("status", "ACCEPT");
        a.put("acceptNote", call.any("note", "reason"));
        a.put("acceptImg", call.any("imageUrl", "signImg"));
        a.put("acceptUserId", who(call));
        a.put("acceptTime", now());
        log(a, call, "验收通过", call.any("note", "reason"));
        return Reply.success("验收成功", null);
    }

    /** The applicant rates the factory of an accepted application; the application is finished. */
    static Reply doEvaluation(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        if (!"ACCEPT".equals(a.get("status"))) {
            return Reply.fail("验收后才能评价");
        }
        if (call.param("score").isEmpty()) {
            return Reply.fail("请选择评分");
        }
        a.put("score", call.param("score"));
        a.put("evaluation", call.param("content"));
        a.put("status", "FINISH");
        log(a, call, "评价", call.param("content"));
        return Reply.success("评价成功", null);
    }

    /** The evaluation given to an application's factory. */
    static Reply evaluation(Call call) {
        Map<String, Object> a = apply(call);
        if (a == null) {
            return Reply.fail("未找到维保申请");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("score", str(a.get("score")));
        model.put("content", str(a.get("evaluation")));
        return Reply.success(model);
    }

    /**
     * The caller's repair tasks for the workbench badges: applications of the unit waiting for an
     * audit or signature, for a factory choice, and repaired cars waiting for acceptance.
     */
    static Reply taskCount(Call call) {
        Store.Membership m = call.membership(call.user());
        String organId = m == null ? call.any("organId", "organid") : m.organId;
        int check = 0;
        int bid = 0;
        int accept = 0;
        for (Map<String, Object> a : applies(call.store)) {
            if (!organId.equals(a.get("fromOrganId"))) {
                continue;
            }
            String status = str(a.get("status"));
            if ("START".equals(a.get("checkStatus")) && status.equals("NEWAPPLY") || "START".equals(a.get("signStatus"))) {
                check++;
            }
            if (status.equals("QUOTE")) {
                bid++;
            }
            if (status.equals("REPAIR") || status.equals("RETURNED")) {
                accept++;
            }
        }
        Map<String, String> model = new LinkedHashMap<>();
        model.put("checkCount", String.valueOf(check));
        model.put("bidCount", String.valueOf(bid));
        model.put("acceptCount", String.valueOf(accept));
        return Reply.success(model);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static String yes(boolean value) {
        return value ? "YES" : "NO";
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static boolean isMajor(Call call, Store.User user) {
        Store.Membership m = call.membership(user);
        return m != null && m.major;
    }

    private static String who(Call call) {
        Store.User user = call.user();
        return user == null ? call.any("userId", "addUserId") : user.id;
    }

    private static Store.Car car(Store store, String carId, String carNo) {
        synchronized (store) {
            for (Store.Car car : store.cars) {
                if (car.id.equals(carId) || car.carNo.equals(carNo)) {
                    return car;
                }
            }
        }
        return null;
    }

    /** The applications, newest first. */
    private static List<Map<String, Object>> applies(Store store) {
        synchronized (store) {
            List<Map<String, Object>> list = new ArrayList<>(store.table("repairApplies"));
            Collections.reverse(list);
            return list;
        }
    }

    private static Map<String, Object> apply(Call call) {
        String applyId = call.param("applyId");
        if (applyId.isEmpty() && !call.param("applyOrderId").isEmpty()) {
            for (Map<String, Object> a : applies(call.store)) {
                if (order(a, call.param("applyOrderId")) != null) {
                    return a;
                }
            }
        }
        return call.store.find("repairApplies", "applyId", applyId);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(Map<String, Object> a) {
        Object orders = a.get("orders");
        if (orders == null) {
            orders = new ArrayList<Map<String, Object>>();
            a.put("orders", orders);
        }
        return (List<Map<String, Object>>) orders;
    }

    private static Map<String, Object> order(Map<String, Object> a, String applyOrderId) {
        for (Map<String, Object> o : orders(a)) {
            if (applyOrderId.equals(o.get("applyOrderId"))) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> winner(Map<String, Object> a) {
        for (Map<String, Object> o : orders(a)) {
            if ("YES".equals(o.get("win"))) {
                return o;
            }
        }
        return null;
    }

    private static Object costs(Map<String, Object> order, String key) {
        Object list = order == null ? null : order.get(key);
        return list == null ? new ArrayList<>() : list;
    }

    @SuppressWarnings("unchecked")
    private static boolean handledBy(Map<String, Object> a, String userId) {
        for (Map<String, Object> log : (List<Map<String, Object>>) a.get("logs")) {
            if (userId.equals(log.get("userId")) && !"提交申请".equals(log.get("content"))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void log(Map<String, Object> a, Call call, String content, String note) {
        Store.User user = call.user();
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("userId", user == null ? "" : user.id);
        log.put("addRealName", user == null ? call.any("realName", "addRealName", "applyRealName") : user.realName);
        log.put("content", content);
        log.put("note", note == null ? "" : note);
        log.put("dateCreated", now());
        Object logs = a.get("logs");
        if (logs == null) {
            logs = new ArrayList<Map<String, Object>>();
            a.put("logs", logs);
        }
        ((List<Map<String, Object>>) logs).add(log);
    }

    private static Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("applyOrderId", str(o.get("applyOrderId")));
        row.put("repairOrganId", str(o.get("repairOrganId")));
        row.put("repairOrganName", str(o.get("repairOrganName")));
        row.put("areaId", str(o.get("areaId")));
        row.put("win", str(o.get("win")));
        row.put("score", str(o.get("score")));
        return row;
    }

    /** An application as the list rows read it (WeiBaoApplyOrderBean / WeiBaoOrderBean). */
    private static Map<String, Object> view(Store store, Map<String, Object> a) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"applyId", "applySn", "taskId", "status", "checkStatus", "signStatus", "type",
                "isHistory", "classify", "areaId", "dateCreated", "applyUserId", "applyRealName", "applyUserPhone",
                "fromOrganId", "fromOrganName", "repairContent", "maintainContent", "arriveType", "repairNote", "isQuote",
                "carNo", "brand", "model", "mile", "buyTime"}) {
            row.put(key, str(a.get(key)));
        }
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("carNo", str(a.get("carNo")));
        car.put("brand", str(a.get("brand")));
        car.put("carImg", str(a.get("carImg")));
        car.put("carId", str(a.get("carId")));
        for (String key : new String[]{"model", "buyTime", "mile", "carTypeName", "carSign", "carframeNo", "color", "gasUnit",
                "madaNo", "isLaw", "useOrganId", "useOrganName", "lastRepairTime", "lastRepairMile"}) {
            car.put(key, str(a.get(key)));
        }
        row.put("applyCarDTO", car);
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Map<String, Object> o : orders(a)) {
            orders.add(orderView(o));
        }
        row.put("applyOrderList", orders);
        Map<String, Object> winner = winner(a);
        row.put("applyOrderDTO", winner == null ? (orders.isEmpty() ? null : orders.get(0)) : orderView(winner));
        return row;
    }

    private static Reply page(Call call, List<Map<String, Object>> rows, String countKey) {
        Map<String, Object> model = pageModel(call, rows, countKey);
        if ("total".equals(countKey)) {
            return Reply.success(model.get("pageDTO"));
        }
        return Reply.success(model);
    }

    /** {pageDTO: {list: one page from offset, <countKey>: all rows}}. */
    private static Map<String, Object> pageModel(Call call, List<Map<String, Object>> rows, String countKey) {
        int offset = 0;
        try {
            offset = Integer.parseInt(call.param("offset"));
        } catch (NumberFormatException ignored) {
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < rows.size() && i < offset + PAGE_SIZE; i++) {
            page.add(rows.get(i));
        }
        Map<String, Object> pageDto = new LinkedHashMap<>();
        pageDto.put("list", page);
        pageDto.put(countKey, String.valueOf(rows.size()));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("pageDTO", pageDto);
        return model;
    }
}
