// Stand-in for the app's backend server: personal travel (online car-hailing), personal orders and car insurance.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: the personal travel (ride-hailing) orders a user makes
 * (table onlineCarOrders: NEWORDER → DISPACH → RUNNING → USECARFINISH, or CANCEL; isPay NO/YES),
 * the car kinds and fees of the online-car organs (onlineCarOrgans, onlineCarTypes), the WeChat
 * prepay orders (onlineCarPayments), the personal car applies (personApplies) and the car
 * insurance orders and companies (carInsurances, insuranceCompanies), seeded from
 * stubs/server/seed-personal.json. WeChat pay is a billing service: the stand-in makes the prepay
 * order but the payment is not made (the order stays unpaid) unless a test sets
 * {@link #payOutcome} to "SUCCESS".
 */
final class PersonalHandlers {

    private static final String M = "/zkmlperson/mobileTerminal/";
    private static final int PAGE_SIZE = 10;

    /** What the WeChat pay service does with a prepay order: NOTPAY (default) or SUCCESS (set by a test). */
    static volatile String payOutcome = "NOTPAY";

    private PersonalHandlers() {
    }

    static void register(StandInServer server) {
        server.route(M + "onlineCarFindOrganBaseAndUserOrder", PersonalHandlers::preOrderInfo);
        server.route(M + "v1/onlineCar/findUpAddressOrganBase", PersonalHandlers::preOrderInfo);
        server.route(M + "onlineCarUpdateCustomerConsentAgreement", PersonalHandlers::consent);
        server.route(M + "v1/onlineCar/findOnlineCarTypeList", PersonalHandlers::carTypes);
        server.route(M + "doAddApplyOnlineCar", PersonalHandlers::addOrder);
        server.route(M + "onlineCarFindOrderWithPage", PersonalHandlers::orderPage);
        server.route(M + "onlineCarFindOrderByOrderId", PersonalHandlers::orderDetail);
        server.route(M + "onlineCarCancelOrderByOrderId", PersonalHandlers::cancelOrder);
        server.route(M + "onlinCarWxPay", PersonalHandlers::wxPay);
        server.route(M + "onlineCarFindOrderAlarmByOrderId", PersonalHandlers::orderAlarm);
        server.route(M + "onlineCarFindEvaluateRecordDTOByOrderIdAndUserId", PersonalHandlers::evaluation);
        server.route(M + "onlineCarAddRecord", PersonalHandlers::evaluate);
        server.route("/apk/app/resource/evaluate_tag.json", PersonalHandlers::evaluationTags);
        server.route(M + "onlineCarFee", PersonalHandlers::feePage);
        server.route(M + "cancelRules", PersonalHandlers::cancelRulesPage);
        server.route(M + "v1/onlineCar/doUpdateDownAddress", PersonalHandlers::changeDropOff);
        server.route(M + "onlineCarFindCommonContactsList", PersonalHandlers::contacts);
        server.route(M + "onlineCarFindContactsRelationList", PersonalHandlers::contactRelations);
        server.route(M + "onlineCarCreateContacts", PersonalHandlers::addContact);
        server.route(M + "onlineCarUpdateContactsById", PersonalHandlers::updateContact);
        server.route(M + "onlineCarDeleteContactsById", PersonalHandlers::deleteContact);
        server.route(M + "onlineCarCreateOrderAlarm", PersonalHandlers::alarm);
        server.route(M + "onlineCarPassengerConfirmSecurity", PersonalHandlers::confirmSafe);
        server.route(M + "v1/onlineCar/getOnlineCarHashNoInvoiceOrderWithPage", PersonalHandlers::invoiceableOrders);
        server.route(M + "v1/onlineCar/doApplyInvoice", PersonalHandlers::applyInvoice);
        server.route(M + "v1/onlineCar/getOnlineCarHistoryApplyInvoiceWithPage", PersonalHandlers::invoiceHistory);
        server.route(M + "v1/onlineCar/getInvoiceDetail", PersonalHandlers::invoiceDetail);
        server.route(M + "v1/onlineCar/findOnlineCarOrderListByApplyId", PersonalHandlers::invoiceOrders);
        server.route(M + "obtFixedAddressMap", PersonalHandlers::fixedAddresses);
        server.route(M + "onlineCarFindCustomerAddressByAuthId", PersonalHandlers::customerAddresses);
        server.route(M + "onlineCarSaveCustomerPersonAddress", PersonalHandlers::saveCustomerAddress);
        server.route(M + "onlineCarDelCustomerAddressById", PersonalHandlers::deleteCustomerAddress);
        server.route(M + "onlineCarFindRecommendDownAddress", PersonalHandlers::recommendDropOffs);
        server.route(M + "protocolList", PersonalHandlers::protocols);
        server.route(M + "obtCarsPosition", PersonalHandlers::carsPosition);
        server.route(M + "obtApplyTaskTrack", PersonalHandlers::track);
        server.route(M + "obtMyApplyWithPage", PersonalHandlers::applyPage);
        server.route(M + "obtMyApplyList", PersonalHandlers::applyList);
        server.route(M + "cancelApply", PersonalHandlers::cancelApply);
        server.route(M + "doApply", PersonalHandlers::addApply);
        server.route(M + "doCancelApply", PersonalHandlers::cancelApply);
        server.route(M + "findCarInsuranceByAuthIdAndStatus", PersonalHandlers::insurances);
        server.route(M + "addCarInsurance", PersonalHandlers::addInsurance);
        server.route(M + "updateCarInsurance", PersonalHandlers::updateInsurance);
        server.route(M + "reqInsuranceCompanyList", PersonalHandlers::insuranceCompanies);
    }

    // ---- who calls ----

    private static String authId(Call call) {
        String id = call.any("authId", "auth_id");
        if (!id.isEmpty()) {
            return id;
        }
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        return m == null ? "" : m.authId;
    }

    private static String s(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---- online car: organ, consent, counts, car kinds ----

    private static Map<String, Object> organ(Store store, String organId) {
        List<Map<String, Object>> organs = store.table("onlineCarOrgans");
        if (organId != null && !organId.isEmpty()) {
            return store.find("onlineCarOrgans", "organId", organId);
        }
        return organs.isEmpty() ? null : organs.get(0);
    }

    /** The pre-order info of the personal travel screen: the organ serving here, the agreement, an unpaid order. */
    static Reply preOrderInfo(Call call) {
        String authId = authId(call);
        Map<String, Object> organ = organ(call.store, "");
        Map<String, Object> model = new LinkedHashMap<>();
        boolean consented = call.store.find("onlineCarConsents", "authId", authId) != null;
        model.put("isConsentUserAgreement", consented ? "YES" : "NO");
        model.put("isBlackRoll", "NO");
        model.put("url", call.baseUrl + "/app/page/onlineCarAgreement.html");
        model.put("title", "网约车用户协议");
        if (organ != null) {
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("organId", s(organ.get("organId")));
            dto.put("organName", s(organ.get("organName")));
            model.put("onlineCarOrganBaseDTO", dto);
            model.put("customerServicePhone", s(organ.get("servicePhone")));
        }
        Map<String, Object> unpaid = firstUnpaid(call.store, authId);
        if (unpaid != null) {
            model.put("notPayOrderDTO", notPay(unpaid));
        }
        return Reply.success(model);
    }

    static Reply consent(Call call) {
        String authId = authId(call);
        if (authId.isEmpty()) {
            return Reply.fail("请先登录");
        }
        if (call.store.find("onlineCarConsents", "authId", authId) == null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("authId", authId);
            row.put("dateCreated", now());
            call.store.table("onlineCarConsents").add(row);
        }
        return Reply.success("已同意", null);
    }

    private static boolean underway(Map<String, Object> order) {
        String status = s(order.get("status"));
        return "NEWORDER".equals(status) || "DISPACH".equals(status) || "RUNNING".equals(status);
    }

    private static boolean unpaid(Map<String, Object> order) {
        return "USECARFINISH".equals(order.get("status")) && !"YES".equals(order.get("isPay"));
    }

    private static Map<String, Object> firstUnpaid(Store store, String authId) {
        for (Map<String, Object> order : store.table("onlineCarOrders")) {
            if (authId.equals(order.get("authId")) && unpaid(order)) {
                return order;
            }
        }
        return null;
    }

    private static Map<String, Object> notPay(Map<String, Object> order) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("orderId", s(order.get("orderId")));
        dto.put("isPay", "NO");
        return dto;
    }

    static Reply orderCount(Call call) {
        String authId = authId(call);
        int underway = 0;
        int unpaid = 0;
        for (Map<String, Object> order : call.store.table("onlineCarOrders")) {
            if (authId.equals(order.get("authId"))) {
                if (underway(order)) {
                    underway++;
                } else if (unpaid(order)) {
                    unpaid++;
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("underwayOrderCount", String.valueOf(underway));
        model.put("notPayOrderCount", String.valueOf(unpaid));
        model.put("recommendDownAddressList", new ArrayList<>());
        return Reply.success(model);
    }

    /** Straight-line distance in km between two points. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The car kinds of the organ with the fee estimated for the way: start fee + price per km. */
    static Reply carTypes(Call call) {
        String organId = call.param("onlineCarOrganId");
        if (organId.isEmpty() || call.store.find("onlineCarOrgans", "organId", organId) == null) {
            return Reply.fail("当前区域暂未开通网约车服务");
        }
        double km = distanceKm(number(call.param("upLat")), number(call.param("upLng")),
                number(call.param("downLat")), number(call.param("downLng")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> type : call.store.table("onlineCarTypes")) {
            if (!organId.equals(type.get("organId"))) {
                continue;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("carTypeId", s(type.get("carTypeId")));
            bean.put("type", s(type.get("type")));
            bean.put("typeName", s(type.get("typeName")));
            bean.put("imgUrl", call.baseUrl + "/app/images/" + s(type.get("type")).toLowerCase(Locale.ROOT) + ".png");
            String standard = s(type.get("isConfFeeStandard"));
            bean.put("isConfFeeStandard", standard.isEmpty() ? "YES" : standard);
            bean.put("estimateFee", estimate(type, km));
            list.add(bean);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carTypeList", list);
        return Reply.success(model);
    }

    static String estimate(Map<String, Object> type, double km) {
        double fee = number(s(type.get("startFee"))) + number(s(type.get("perKmFee"))) * km;
        return new DecimalFormat("0.00").format(fee);
    }

    // ---- online car: orders ----

    /** Books a ride: the car kind, the start time and both places are needed; an unpaid ride must be paid first. */
    static Reply addOrder(Call call) {
        String authId = authId(call);
        Store.User user = call.user();
        if (authId.isEmpty() || user == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> type = call.store.find("onlineCarTypes", "carTypeId", call.param("cartypeId"));
        if (type == null) {
            return Reply.fail("请选择车型");
        }
        if (call.param("startTime").isEmpty()) {
            return Reply.fail("用车时间不能为空");
        }
        if (call.param("upPlace").isEmpty() || call.param("downPlace").isEmpty()) {
            return Reply.fail("请选择上车地点和下车地点");
        }
        if (call.param("upLat").equals(call.param("downLat")) && call.param("upLng").equals(call.param("downLng"))) {
            return Reply.fail("上车地点和下车地点不能相同");
        }
        Map<String, Object> unpaid = firstUnpaid(call.store, authId);
        if (unpaid != null) {
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("notPayOrderDTO", notPay(unpaid));
            model.put("isMoreOneNotPayOrders", "NO");
            return Reply.envelope(200, "fail", "您有未支付的订单，请先支付", model, null);
        }
        List<Map<String, Object>> orders = call.store.table("onlineCarOrders");
        Map<String, Object> order = new LinkedHashMap<>();
        String id = "OCO" + (1001 + orders.size());
        order.put("orderId", id);
        order.put("orderSn", "WY" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + (1001 + orders.size()));
        order.put("authId", authId);
        order.put("userId", user.id);
        order.put("type", call.param("type"));
        order.put("orderTypeEnum", call.param("orderTypeEnum"));
        order.put("startTime", call.param("startTime"));
        order.put("status", "NEWORDER");
        order.put("isPay", "NO");
        order.put("cartypeId", call.param("cartypeId"));
        order.put("cartypeName", s(type.get("typeName")));
        order.put("carType", s(type.get("type")));
        double km = distanceKm(number(call.param("upLat")), number(call.param("upLng")),
                number(call.param("downLat")), number(call.param("downLng")));
        order.put("estimateFee", estimate(type, km));
        for (String side : new String[]{"up", "down"}) {
            order.put(side + "Place", call.param(side + "Place"));
            order.put(side + "LineAddress", call.param(side + "LineAddress"));
            order.put(side + "Lng", call.param(side + "Lng"));
            order.put(side + "Lat", call.param(side + "Lat"));
            order.put(side + "CityName", call.param(side + "CityName"));
        }
        order.put("userRealName", call.param("userRealName"));
        order.put("userPhone", call.param("userPhone"));
        order.put("onlineCarOrganId", call.param("onlineCarOrganId"));
        order.put("onlineCarOrganName", call.param("onlineCarOrganName"));
        order.put("dateCreated", now());
        orders.add(order);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderId", id);
        return Reply.success("下单成功", model);
    }

    /** An order as OnlineOrderBean reads it. */
    static Map<String, Object> bean(Store store, Map<String, Object> order) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("orderId", s(order.get("orderId")));
        bean.put("orderSn", s(order.get("orderSn")));
        bean.put("startTime", s(order.get("startTime")));
        bean.put("endTime", s(order.get("endTime")));
        bean.put("type", s(order.get("type")));
        bean.put("applyUserRealName", s(order.get("userRealName")));
        bean.put("applyUserPhone", s(order.get("userPhone")));
        Map<String, Object> organ = organ(store, s(order.get("onlineCarOrganId")));
        bean.put("customerServicePhone", organ == null ? "" : s(organ.get("servicePhone")));
        bean.put("driverPhone", s(order.get("driverUserPhone")));
        Map<String, Object> business = new LinkedHashMap<>();
        business.put("orderStatus", s(order.get("status")));
        business.put("isPay", s(order.get("isPay")));
        bean.put("orderBusinessDTO", business);
        List<Map<String, Object>> addresses = new ArrayList<>();
        for (String side : new String[]{"up", "down"}) {
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("type", side.toUpperCase(Locale.ROOT));
            address.put("address", s(order.get(side + "Place")));
            address.put("lineAddress", s(order.get(side + "LineAddress")));
            address.put("lng", s(order.get(side + "Lng")));
            address.put("lat", s(order.get(side + "Lat")));
            address.put("cityName", s(order.get(side + "CityName")));
            addresses.add(address);
        }
        bean.put("orderAddressList", addresses);
        List<Map<String, Object>> cars = new ArrayList<>();
        if (!s(order.get("carNo")).isEmpty()) {
            Map<String, Object> car = new LinkedHashMap<>();
            for (String key : new String[]{"carNo", "carColor", "carBrand", "carModel", "carImg", "driverUserId",
                    "driverUserRealName", "driverUserPhone", "driverUserScore", "driverImg", "totalMile"}) {
                car.put(key, s(order.get(key)));
            }
            car.put("orderId", s(order.get("orderId")));
            car.put("orderCarId", s(order.get("orderId")) + "-1");
            car.put("carTypeName", s(order.get("cartypeName")));
            car.put("orderCarFee", s(order.get("fee")).isEmpty() ? s(order.get("estimateFee")) : s(order.get("fee")));
            car.put("startTime", s(order.get("startTime")));
            car.put("endTime", s(order.get("endTime")));
            cars.add(car);
        }
        bean.put("orderCarList", cars);
        return bean;
    }

    /** The user's rides, newest first, ten a page: orderStatus "underway" (booked, car sent, running) or "finish". */
    static Reply orderPage(Call call) {
        String authId = authId(call);
        boolean wantUnderway = !"finish".equals(call.param("orderStatus"));
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Map<String, Object>> orders = call.store.table("onlineCarOrders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> order = orders.get(i);
            if (authId.equals(order.get("authId")) && underway(order) == wantUnderway) {
                mine.add(bean(call.store, order));
            }
        }
        int offset = (int) number(call.param("offset"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < mine.size() && i < offset + PAGE_SIZE; i++) {
            page.add(mine.get(i));
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", page);
        model.put("total", String.valueOf(mine.size()));
        return Reply.success(model);
    }

    private static Map<String, Object> ownOrder(Call call) {
        Map<String, Object> order = call.store.find("onlineCarOrders", "orderId", call.param("orderId"));
        String authId = authId(call);
        if (order == null || (!authId.isEmpty() && !authId.equals(order.get("authId")))) {
            return null;
        }
        return order;
    }

    static Reply orderDetail(Call call) {
        Map<String, Object> order = ownOrder(call);
        return order == null ? Reply.fail("订单不存在") : Reply.success(bean(call.store, order));
    }

    /** Cancels a ride that has not started yet (booked or car sent). */
    static Reply cancelOrder(Call call) {
        Map<String, Object> order = ownOrder(call);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        String status = s(order.get("status"));
        if (!"NEWORDER".equals(status) && !"DISPACH".equals(status)) {
            return Reply.fail("行程已开始或已结束，不能取消");
        }
        order.put("status", "CANCEL");
        order.put("cancelTime", now());
        return Reply.success("取消成功", null);
    }

    /** Makes a WeChat prepay order for a finished, unpaid ride; the payment itself is not made here. */
    static Reply wxPay(Call call) {
        Map<String, Object> order = ownOrder(call);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!unpaid(order)) {
            return Reply.fail("该订单无需支付");
        }
        List<Map<String, Object>> payments = call.store.table("onlineCarPayments");
        Map<String, Object> payment = new LinkedHashMap<>();
        // WeChat Pay issues the prepay id from its unified order request, but here it is built
        // locally from the order id and the payment-row count plus one, with no request sent. For
        // example, the first payment row for order OCO1001 gets prepay id wxOCO10011.
        String prepayId = "wx" + s(order.get("orderId")) + (payments.size() + 1);
        payment.put("prepayId", prepayId);
        payment.put("orderId", s(order.get("orderId")));
        payment.put("amount", s(order.get("fee")));
        // WeChat Pay reports the outcome later, through its notify callback or an order query.
        // Here the outcome is fixed when the prepay order is made, from payOutcome. On SUCCESS the
        // ride is marked paid at once, before the app has opened any payment.
        payment.put("state", "SUCCESS".equals(payOutcome) ? "SUCCESS" : "NOTPAY");
        payment.put("dateCreated", now());
        payments.add(payment);
        if ("SUCCESS".equals(payOutcome)) {
            order.put("isPay", "YES");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("appid", "wx0000000000000000");
        model.put("partnerid", "1900000109");
        model.put("prepayid", prepayId);
        // WeChat expects a random nonce string. This one is the hex hash code of the prepay id, so
        // a given prepay id always yields the same nonce.
        model.put("noncestr", Integer.toHexString(prepayId.hashCode()));
        model.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        model.put("package", "Sign=WXPay");
        // A real WeChat app-pay sign is an MD5 or HMAC-SHA256 digest of the sorted parameters
        // keyed with the merchant key. This one is only the upper-case hex hash code of the prepay
        // id joined with the package text, so it would not verify against WeChat.
        model.put("sign", Integer.toHexString((prepayId + "Sign=WXPay").hashCode()).toUpperCase(Locale.ROOT));
        return Reply.success(model);
    }

    static Reply orderAlarm(Call call) {
        Map<String, Object> order = ownOrder(call);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> alarm = call.store.find("onlineCarAlarms", "orderId", s(order.get("orderId")));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("result", alarm == null ? "NO" : "YES");
        model.put("alarmId", alarm == null ? "" : s(alarm.get("alarmId")));
        return Reply.success(model);
    }

    // ---- online car: evaluation, fee and rules pages, drop-off change ----

    private static final String[][] STARS = {{"ONE", "非常不满意"}, {"TWO", "不满意"}, {"THREE", "一般"}, {"FOUR", "满意"}, {"FIVE", "非常满意"}};

    /** The star levels and the passenger's evaluation of one car of a ride ({} when none yet). */
    static Reply evaluation(Call call) {
        List<Map<String, Object>> stars = new ArrayList<>();
        for (String[] star : STARS) {
            Map<String, Object> level = new LinkedHashMap<>();
            level.put("name", star[0]);
            level.put("value", star[1]);
            stars.add(level);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("starLevelEnumList", stars);
        Map<String, Object> record = null;
        for (Map<String, Object> row : call.store.table("onlineCarEvaluations")) {
            if (call.param("orderId").equals(row.get("orderId")) && call.param("orderCarId").equals(row.get("orderCarId"))) {
                record = row;
            }
        }
        model.put("onlineCarEvaluateRecordDTO", record == null ? new LinkedHashMap<>() : record);
        return Reply.success(model);
    }

    /** Saves the passenger's evaluation of a finished ride's car, once. */
    static Reply evaluate(Call call) {
        Map<String, Object> order = ownOrder(call);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!"USECARFINISH".equals(order.get("status"))) {
            return Reply.fail("行程结束后才能评价");
        }
        List<Map<String, Object>> rows = call.store.table("onlineCarEvaluations");
        for (Map<String, Object> row : rows) {
            if (call.param("orderCarId").equals(row.get("orderCarId"))) {
                return Reply.fail("已评价");
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("recordId", "EV" + (1001 + rows.size()));
        row.put("organId", s(order.get("onlineCarOrganId")));
        row.put("orderId", call.param("orderId"));
        row.put("orderCarId", call.param("orderCarId"));
        row.put("toUserId", call.param("toUserId"));
        row.put("evaluateKey", call.param("evaluateKey"));
        row.put("evaluateValue", call.param("evaluateValue"));
        row.put("evaluateContent", call.param("evaluateContent"));
        List<Map<String, Object>> tags = new ArrayList<>();
        String text = call.param("recordTags").replaceAll("[\\[\\]\"]", "");
        for (String tag : text.split(",")) {
            if (!tag.trim().isEmpty()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("recordId", row.get("recordId"));
                item.put("recordTag", tag.trim());
                tags.add(item);
            }
        }
        row.put("evaluateRecordTagList", tags);
        row.put("dateCreated", now());
        rows.add(row);
        return Reply.success("评价成功", null);
    }

    /** The evaluation tags offered for each star level. */
    static Reply evaluationTags(Call call) {
        Map<String, Object> tags = new LinkedHashMap<>();
        tags.put("ONE", new String[]{"态度恶劣", "绕路", "车内脏乱"});
        tags.put("TWO", new String[]{"迟到", "驾驶不平稳", "车内有异味"});
        tags.put("THREE", new String[]{"路线不熟", "沟通一般"});
        tags.put("FOUR", new String[]{"准时到达", "车内整洁"});
        tags.put("FIVE", new String[]{"服务热情", "驾驶平稳", "车内整洁", "准时到达"});
        return Reply.raw("application/json;charset=UTF-8", new com.google.gson.Gson().toJson(tags).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The fee of a ride as a page: car kind, way, fee. */
    static Reply feePage(Call call) {
        Map<String, Object> order = call.store.find("onlineCarOrders", "orderId", call.param("orderId"));
        if (order == null) {
            return page("费用明细", "<p>订单不存在</p>");
        }
        String fee = s(order.get("fee")).isEmpty() ? s(order.get("estimateFee")) : s(order.get("fee"));
        return page("费用明细", "<p>车型：" + s(order.get("cartypeName")) + "</p><p>" + s(order.get("upPlace")) + " → "
                + s(order.get("downPlace")) + "</p><p>里程：" + s(order.get("totalMile")) + " 公里</p><p>合计：¥" + fee + "</p>");
    }

    /** The cancellation rules page (flag 1 airport rides, 2 the others). */
    static Reply cancelRulesPage(Call call) {
        String rule = "1".equals(call.param("flag"))
                ? "<p>接送机订单在司机出发前可免费取消。</p>"
                : "<p>司机接单前可免费取消；行程开始后不能取消。</p>";
        return page("取消规则", rule);
    }

    /** Changes the drop-off place of a ride that has not finished. */
    static Reply changeDropOff(Call call) {
        Map<String, Object> order = ownOrder(call);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!underway(order)) {
            return Reply.fail("行程已结束，不能修改下车地点");
        }
        if (call.param("address").isEmpty()) {
            return Reply.fail("请选择下车地点");
        }
        order.put("downPlace", call.param("address"));
        order.put("downLineAddress", call.param("lineAddress"));
        order.put("downLng", call.param("lng"));
        order.put("downLat", call.param("lat"));
        order.put("downCityName", call.param("cityName"));
        return Reply.success("修改成功", null);
    }

    // ---- online car: emergency contacts and one-key help (SOS) ----

    private static final String[][] RELATIONS = {{"FAMILY", "家人"}, {"FRIEND", "朋友"}, {"COLLEAGUE", "同事"}, {"OTHER", "其他"}};

    static Reply contacts(Call call) {
        String authId = authId(call);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("onlineCarContacts")) {
            if (authId.equals(row.get("authId"))) {
                Map<String, Object> bean = new LinkedHashMap<>(row);
                bean.remove("authId");
                mine.add(bean);
            }
        }
        return Reply.success(mine);
    }

    static Reply contactRelations(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] relation : RELATIONS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("dicKey", relation[0]);
            item.put("dicValue", relation[1]);
            list.add(item);
        }
        return Reply.success(list);
    }

    private static String checkContact(Call call) {
        if (!call.param("phone").matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        if (call.param("moduleRelation").isEmpty()) {
            return "请选择与您的关系";
        }
        return null;
    }

    /** Adds an emergency contact (at most 5 a user). */
    static Reply addContact(Call call) {
        String authId = authId(call);
        String error = checkContact(call);
        if (error != null) {
            return Reply.fail(error);
        }
        List<Map<String, Object>> rows = call.store.table("onlineCarContacts");
        int count = 0;
        for (Map<String, Object> row : rows) {
            if (authId.equals(row.get("authId"))) {
                count++;
            }
        }
        if (count >= 5) {
            return Reply.fail("紧急联系人最多 5 位");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("contactsId", "CC" + (1001 + rows.size()));
        row.put("authId", authId);
        row.put("phone", call.param("phone"));
        row.put("moduleRelation", call.param("moduleRelation"));
        rows.add(row);
        return Reply.success("添加成功", null);
    }

    private static Map<String, Object> ownContact(Call call) {
        Map<String, Object> row = call.store.find("onlineCarContacts", "contactsId", call.param("contactsId"));
        return row != null && authId(call).equals(row.get("authId")) ? row : null;
    }

    static Reply updateContact(Call call) {
        Map<String, Object> row = ownContact(call);
        if (row == null) {
            return Reply.fail("联系人不存在");
        }
        String error = checkContact(call);
        if (error != null) {
            return Reply.fail(error);
        }
        row.put("phone", call.param("phone"));
        row.put("moduleRelation", call.param("moduleRelation"));
        return Reply.success("修改成功", null);
    }

    static Reply deleteContact(Call call) {
        Map<String, Object> row = ownContact(call);
        if (row == null) {
            return Reply.fail("联系人不存在");
        }
        call.store.table("onlineCarContacts").remove(row);
        return Reply.success("删除成功", null);
    }

    /** One-key help during a ride: records the alarm with where the passenger is. */
    static Reply alarm(Call call) {
        Map<String, Object> order = ownOrder(call);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!underway(order)) {
            return Reply.fail("行程已结束");
        }
        List<Map<String, Object>> rows = call.store.table("onlineCarAlarms");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("alarmId", "AL" + (1001 + rows.size()));
        row.put("orderId", s(order.get("orderId")));
        row.put("authId", authId(call));
        row.put("lng", call.param("lng"));
        row.put("lat", call.param("lat"));
        row.put("address", call.param("address"));
        row.put("state", "ALARM");
        row.put("dateCreated", now());
        rows.add(row);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("alarmId", row.get("alarmId"));
        return Reply.success("已报警，客服将尽快联系您", model);
    }

    static Reply confirmSafe(Call call) {
        Map<String, Object> row = call.store.find("onlineCarAlarms", "alarmId", call.param("alarmId"));
        if (row == null) {
            return Reply.fail("报警记录不存在");
        }
        row.put("state", "SAFE");
        return Reply.success("已确认安全", null);
    }

    // ---- online car: electronic invoices ----

    private static String fee(Map<String, Object> order) {
        return s(order.get("fee")).isEmpty() ? s(order.get("estimateFee")) : s(order.get("fee"));
    }

    private static Map<String, Object> invoiceOrder(Map<String, Object> order) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("orderId", s(order.get("orderId")));
        item.put("startTime", s(order.get("startTime")));
        item.put("upPlace", s(order.get("upPlace")));
        item.put("downPlace", s(order.get("downPlace")));
        item.put("orderFee", fee(order));
        return item;
    }

    /** The user's paid rides that have no invoice yet, by month. */
    static Reply invoiceableOrders(Call call) {
        String authId = authId(call);
        Map<String, List<Map<String, Object>>> byMonth = new LinkedHashMap<>();
        for (Map<String, Object> order : call.store.table("onlineCarOrders")) {
            if (authId.equals(order.get("authId")) && "USECARFINISH".equals(order.get("status"))
                    && "YES".equals(order.get("isPay")) && s(order.get("invoiceApplyId")).isEmpty()) {
                String month = s(order.get("startTime")).length() >= 7 ? s(order.get("startTime")).substring(0, 7) : "";
                List<Map<String, Object>> list = byMonth.get(month);
                if (list == null) {
                    list = new ArrayList<>();
                    byMonth.put(month, list);
                }
                list.add(invoiceOrder(order));
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : byMonth.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("month", entry.getKey());
            group.put("invoiceOnlineCarOrderDTOList", entry.getValue());
            groups.add(group);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("invoiceOrderList", groups);
        return Reply.success(model);
    }

    /** Applies for an electronic invoice of some paid, not yet invoiced rides of the user. */
    static Reply applyInvoice(Call call) {
        String authId = authId(call);
        if (call.param("aptitudeTitle").isEmpty()) {
            return Reply.fail("请填写发票抬头");
        }
        if ("COMPANY".equals(call.param("aptitudeTitleType")) && call.param("identifyNumber").isEmpty()) {
            return Reply.fail("请填写税号");
        }
        List<Map<String, Object>> orders = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]+)\"").matcher(call.param("orderIdJson"));
        while (m.find()) {
            Map<String, Object> order = call.store.find("onlineCarOrders", "orderId", m.group(1));
            if (order == null || !authId.equals(order.get("authId")) || !"YES".equals(order.get("isPay"))
                    || !s(order.get("invoiceApplyId")).isEmpty()) {
                return Reply.fail("订单不能开票");
            }
            orders.add(order);
        }
        if (orders.isEmpty()) {
            return Reply.fail("请选择要开票的订单");
        }
        double amount = 0;
        for (Map<String, Object> order : orders) {
            amount += number(fee(order));
        }
        List<Map<String, Object>> rows = call.store.table("invoiceApplies");
        Map<String, Object> row = new LinkedHashMap<>();
        String id = "IA" + (1001 + rows.size());
        row.put("applyId", id);
        row.put("authId", authId);
        row.put("aptitudeTitle", call.param("aptitudeTitle"));
        row.put("aptitudeTitleType", call.param("aptitudeTitleType"));
        row.put("identifyNumber", call.param("identifyNumber"));
        row.put("invoiceType", call.param("invoiceType"));
        row.put("note", call.param("note"));
        row.put("amountMoney", new DecimalFormat("0.00").format(amount));
        row.put("invoiceContent", "客运服务费");
        row.put("invoiceStatus", "WAITINVOICE");
        row.put("applyTime", now());
        rows.add(row);
        for (Map<String, Object> order : orders) {
            order.put("invoiceApplyId", id);
        }
        return Reply.success("提交成功", null);
    }

    static Reply invoiceHistory(Call call) {
        String authId = authId(call);
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Map<String, Object>> rows = call.store.table("invoiceApplies");
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> row = rows.get(i);
            if (authId.equals(row.get("authId"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("applyId", row.get("applyId"));
                item.put("applyTime", row.get("applyTime"));
                item.put("invoiceAmount", row.get("amountMoney"));
                item.put("status", row.get("invoiceStatus"));
                item.put("invoiceContent", row.get("invoiceContent"));
                mine.add(item);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", page(mine, call));
        return Reply.success(model);
    }

    private static List<Map<String, Object>> ordersOfInvoice(Store store, String applyId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : store.table("onlineCarOrders")) {
            if (applyId.equals(order.get("invoiceApplyId"))) {
                list.add(invoiceOrder(order));
            }
        }
        return list;
    }

    static Reply invoiceDetail(Call call) {
        Map<String, Object> row = call.store.find("invoiceApplies", "applyId", call.param("applyId"));
        if (row == null || !authId(call).equals(row.get("authId"))) {
            return Reply.fail("发票申请不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>(row);
        model.remove("authId");
        model.put("applyUserType", s(row.get("aptitudeTitleType")));
        model.put("invoiceApplyOrderList", ordersOfInvoice(call.store, s(row.get("applyId"))));
        return Reply.success(model);
    }

    static Reply invoiceOrders(Call call) {
        Map<String, Object> row = call.store.find("invoiceApplies", "applyId", call.param("applyId"));
        if (row == null || !authId(call).equals(row.get("authId"))) {
            return Reply.fail("发票申请不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderList", ordersOfInvoice(call.store, s(row.get("applyId"))));
        return Reply.success(model);
    }

    // ---- online car: the passenger's home and company places, agreements, car positions ----

    private static Map<String, Object> customerAddress(Store store, String authId, String type) {
        for (Map<String, Object> row : store.table("onlineCarCustomerAddresses")) {
            if (authId.equals(row.get("authId")) && type.equals(row.get("type"))) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, Object> addressBean(Map<String, Object> row) {
        if (row == null) {
            return null;
        }
        Map<String, Object> bean = new LinkedHashMap<>(row);
        bean.remove("authId");
        return bean;
    }

    /** The passenger's home and company places. */
    static Reply customerAddresses(Call call) {
        String authId = authId(call);
        Map<String, Object> model = new LinkedHashMap<>();
        Map<String, Object> home = addressBean(customerAddress(call.store, authId, "HOME"));
        Map<String, Object> company = addressBean(customerAddress(call.store, authId, "COMPANY"));
        if (home != null) {
            model.put("customerHomeAddress", home);
        }
        if (company != null) {
            model.put("customerCompanyAddress", company);
        }
        return Reply.success(model);
    }

    /** Sets the passenger's home or company place (type HOME or COMPANY), replacing the one before. */
    static Reply saveCustomerAddress(Call call) {
        String authId = authId(call);
        String type = call.param("type");
        if (!"HOME".equals(type) && !"COMPANY".equals(type)) {
            return Reply.fail("地址类型不正确");
        }
        if (call.param("address").isEmpty()) {
            return Reply.fail("请选择地址");
        }
        List<Map<String, Object>> rows = call.store.table("onlineCarCustomerAddresses");
        Map<String, Object> row = customerAddress(call.store, authId, type);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("customerPersonAddressId", "CA" + (1001 + rows.size()));
            row.put("authId", authId);
            row.put("type", type);
            rows.add(row);
        }
        for (String field : new String[]{"address", "lineAddress", "lng", "lat", "cityName"}) {
            row.put(field, call.param(field));
        }
        return Reply.success("保存成功", null);
    }

    static Reply deleteCustomerAddress(Call call) {
        Map<String, Object> row = call.store.find("onlineCarCustomerAddresses", "customerPersonAddressId", call.param("customerPersonAddressId"));
        if (row == null || !authId(call).equals(row.get("authId"))) {
            return Reply.fail("地址不存在");
        }
        call.store.table("onlineCarCustomerAddresses").remove(row);
        return Reply.success("删除成功", null);
    }

    /** Drop-off places recommended to the passenger: the places of the rides made before, newest first. */
    static Reply recommendDropOffs(Call call) {
        String authId = authId(call);
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<Map<String, Object>> orders = call.store.table("onlineCarOrders");
        for (int i = orders.size() - 1; i >= 0 && list.size() < 3; i--) {
            Map<String, Object> order = orders.get(i);
            String place = s(order.get("downPlace"));
            if (authId.equals(order.get("authId")) && !place.isEmpty() && !seen.contains(place)) {
                seen.add(place);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("address", place);
                item.put("lineAddress", s(order.get("downLineAddress")));
                item.put("cityName", s(order.get("downCityName")));
                item.put("lat", s(order.get("downLat")));
                item.put("lng", s(order.get("downLng")));
                list.add(item);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("recommendDownAddressList", list);
        return Reply.success(model);
    }

    /** The agreements of the online-car service. */
    static Reply protocols(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        String[][] items = {{"网约车用户协议", "onlineCarAgreement"}, {"隐私政策", "onlineCarPrivacy"}};
        for (String[] item : items) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("name", item[0]);
            bean.put("url", call.baseUrl + "/app/page/" + item[1] + ".html");
            list.add(bean);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("protocol", list);
        return Reply.success(model);
    }

    /** Where the cars of running rides are (carNos: comma-separated plate numbers): the drop-off side of the way so far. */
    static Reply carsPosition(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String carNo : call.param("carNos").split(",")) {
            for (Map<String, Object> order : call.store.table("onlineCarOrders")) {
                if (!carNo.isEmpty() && carNo.equals(order.get("carNo")) && "RUNNING".equals(order.get("status"))) {
                    Map<String, Object> position = new LinkedHashMap<>();
                    position.put("carNo", carNo);
                    double lat = (number(s(order.get("upLat"))) + number(s(order.get("downLat")))) / 2;
                    double lng = (number(s(order.get("upLng"))) + number(s(order.get("downLng")))) / 2;
                    position.put("latitude", String.valueOf(lat));
                    position.put("longitude", String.valueOf(lng));
                    position.put("gpslist", new ArrayList<>());
                    list.add(position);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("postionList", list);
        return Reply.success(model);
    }

    /** The track of a car over a ride (carNo, startTime, endTime): points along the way from pick-up to drop-off. */
    static Reply track(Call call) {
        String carNo = call.param("carNo");
        List<Map<String, Object>> points = new ArrayList<>();
        List<Map<String, Object>> rides = new ArrayList<>(call.store.table("onlineCarOrders"));
        rides.addAll(call.store.table("personApplies"));
        for (Map<String, Object> ride : rides) {
            if (carNo.isEmpty() || !carNo.equals(ride.get("carNo")) || !call.param("startTime").equals(s(ride.get("startTime")))) {
                continue;
            }
            double upLat = number(s(ride.get("upLat")));
            double upLng = number(s(ride.get("upLng")));
            double downLat = number(s(ride.get("downLat")));
            double downLng = number(s(ride.get("downLng")));
            for (int i = 0; i <= 10; i++) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("latitude", String.valueOf(upLat + (downLat - upLat) * i / 10));
                point.put("longitude", String.valueOf(upLng + (downLng - upLng) * i / 10));
                points.add(point);
            }
            break;
        }
        Map<String, Object> track = new LinkedHashMap<>();
        track.put("carNo", carNo);
        track.put("gpslist", points);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("trackList", track);
        return Reply.success(model);
    }

    // ---- personal car applies ----

    /** The stations and airports a personal car apply can start or end at, of one kind (type = the apply type). */
    static Reply fixedAddresses(Call call) {
        String type = call.param("type");
        boolean airport = type.startsWith("AIRPORT");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("fixedAddresses")) {
            if (airport == "AIRPORT".equals(row.get("kind"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("address", s(row.get("address")));
                item.put("type", type);
                item.put("lat", s(row.get("lat")));
                item.put("lng", s(row.get("lng")));
                list.add(item);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", list);
        return Reply.success(model);
    }

    private static boolean history(Map<String, Object> apply) {
        String status = s(apply.get("customStatus"));
        return "FINISH".equals(status) || "CANCEL".equals(status);
    }

    /** An apply as the personal order lists read it (OrderBean and PersonMyOrderBean share these names). */
    static Map<String, Object> applyBean(Map<String, Object> apply) {
        Map<String, Object> bean = new LinkedHashMap<>(apply);
        bean.remove("authId");
        List<Map<String, Object>> addresses = new ArrayList<>();
        for (String side : new String[]{"up", "down"}) {
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("type", side.toUpperCase(Locale.ROOT));
            address.put("address", s(apply.get(side + "Place")));
            address.put("lng", s(apply.get(side + "Lng")));
            address.put("lat", s(apply.get(side + "Lat")));
            addresses.add(address);
        }
        bean.put("applyAddressList", addresses);
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("carNo", s(apply.get("carNo")));
        car.put("brandName", s(apply.get("carBrand")));
        car.put("modelName", s(apply.get("carModel")));
        car.put("carTypeName", s(apply.get("carTypeName")));
        car.put("modelImgUrl", "");
        bean.put("personApplyCarinfoDTO", car);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", s(apply.get("orderId")));
        order.put("orderStatus", s(apply.get("customStatus")));
        order.put("isPay", s(apply.get("isPay")));
        bean.put("personApplyOrderDTO", order);
        List<Map<String, Object>> cars = new ArrayList<>();
        if (!s(apply.get("driverUserRealName")).isEmpty()) {
            Map<String, Object> sent = new LinkedHashMap<>();
            for (String key : new String[]{"carNo", "carBrand", "carModel", "carColor", "driverUserId", "driverUserRealName",
                    "driverUserPhone", "driverUserScore", "orderId", "startTime", "endTime"}) {
                sent.put(key, s(apply.get(key)));
            }
            sent.put("orderCarId", s(apply.get("orderId")) + "-1");
            cars.add(sent);
        }
        bean.put("orderCarList", cars);
        return bean;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Call call) {
        int offset = (int) number(call.param("offset"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < all.size() && i < offset + PAGE_SIZE; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The user's personal car applies: isHistory NO (going on) or YES (finished, cancelled). */
    static Reply applyPage(Call call) {
        String authId = authId(call);
        boolean wantHistory = "YES".equals(call.param("isHistory"));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> apply : call.store.table("personApplies")) {
            if (authId.equals(apply.get("authId")) && history(apply) == wantHistory) {
                mine.add(applyBean(apply));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", page(mine, call));
        return Reply.success(model);
    }

    /** The user's personal car applies by order state (personOrderStatusEnum NEW_ORDER, USE_CAR_START, USE_CAR_FINISH; none = all). */
    static Reply applyList(Call call) {
        String authId = authId(call);
        String want = call.param("personOrderStatusEnum");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> apply : call.store.table("personApplies")) {
            if (!authId.equals(apply.get("authId"))) {
                continue;
            }
            String status = s(apply.get("customStatus"));
            boolean match = want.isEmpty()
                    || ("NEW_ORDER".equals(want) && ("NEWAPPLY".equals(status) || "WAITSTART".equals(status)))
                    || ("USE_CAR_START".equals(want) && "RUNNING".equals(status))
                    || ("USE_CAR_FINISH".equals(want) && "FINISH".equals(status));
            if (match) {
                mine.add(applyBean(apply));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", page(mine, call));
        return Reply.success(model);
    }

    /** Cancels a personal car apply that no car has started yet. */
    static Reply cancelApply(Call call) {
        Map<String, Object> apply = call.store.find("personApplies", "applyId", call.param("applyId"));
        if (apply == null || !authId(call).equals(apply.get("authId"))) {
            return Reply.fail("申请不存在");
        }
        String status = s(apply.get("customStatus"));
        if (!"NEWAPPLY".equals(status) && !"WAITSTART".equals(status)) {
            return Reply.fail("用车已开始或已结束，不能取消");
        }
        apply.put("customStatus", "CANCEL");
        return Reply.success("取消成功", null);
    }

    /**
     * A personal car apply (flight or train pick-up, short rent, emergency standby): a new apply
     * (NEWAPPLY) of the user's authority, with no car yet; the use time and both places are needed.
     */
    static Reply addApply(Call call) {
        String authId = authId(call);
        if (authId.isEmpty()) {
            return Reply.fail("请先登录");
        }
        if (call.param("startTime").isEmpty()) {
            return Reply.fail("用车时间不能为空");
        }
        if (call.param("upPlace").isEmpty() || call.param("downPlace").isEmpty()) {
            return Reply.fail("请填写上车地点和下车地点");
        }
        List<Map<String, Object>> applies = call.store.table("personApplies");
        Map<String, Object> apply = new LinkedHashMap<>();
        synchronized (call.store) {
            apply.put("applyId", "PA" + (1001 + applies.size()));
            apply.put("applySn", "GR" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + (1001 + applies.size()));
            apply.put("authId", authId);
            apply.put("customStatus", "NEWAPPLY");
            apply.put("type", call.param("type"));
            apply.put("startTime", call.param("startTime"));
            apply.put("upPlace", call.param("upPlace"));
            apply.put("downPlace", call.param("downPlace"));
            apply.put("remark", call.param("remark"));
            apply.put("fixedAddress", call.param("fixedAddress"));
            apply.put("flightTrainNumber", call.param("flightTrainNumber"));
            apply.put("isPay", "NO");
            applies.add(apply);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("applyId", apply.get("applyId"));
        return Reply.success("申请已提交", model);
    }

    // ---- car insurance ----

    /** The user's car insurance orders, ten a page, of one state (insuranceStatus 1 not accepted, 2 accepted, 3 done; "" all). */
    static Reply insurances(Call call) {
        String authId = authId(call);
        String status = call.param("insuranceStatus");
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Map<String, Object>> rows = call.store.table("carInsurances");
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> row = rows.get(i);
            if (authId.equals(row.get("authId")) && (status.isEmpty() || status.equals(row.get("insuranceStatus")))) {
                Map<String, Object> bean = new LinkedHashMap<>(row);
                bean.remove("authId");
                mine.add(bean);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carInsuranceDTOList", page(mine, call));
        return Reply.success(model);
    }

    private static final String[] INSURANCE_FIELDS = {"areaId", "area", "carNo", "brand", "carType", "applicantName",
            "insurerPhoneNo", "insureredPhoneNo", "insurerAddress", "isTransferred", "isNewCar", "insurerOtherPerson",
            "cxdqTime", "oldInsuranceCompany", "insuranceCompany"};

    private static String checkInsurance(Call call) {
        if (call.param("carNo").isEmpty()) {
            return "请输入车牌号";
        }
        if (call.param("applicantName").isEmpty()) {
            return "请输入投保人姓名";
        }
        if (!call.param("insurerPhoneNo").matches("1\\d{10}")) {
            return "请输入正确的投保人手机号";
        }
        if (call.store.find("insuranceCompanies", "id", call.param("insuranceCompany")) == null) {
            return "请选择保险公司";
        }
        return null;
    }

    /** Buys car insurance from a company: a new order, not accepted yet (state 1). */
    static Reply addInsurance(Call call) {
        String authId = authId(call);
        if (authId.isEmpty()) {
            return Reply.fail("请先登录");
        }
        String error = checkInsurance(call);
        if (error != null) {
            return Reply.fail(error);
        }
        List<Map<String, Object>> rows = call.store.table("carInsurances");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", "INS" + (1001 + rows.size()));
        row.put("authId", authId);
        for (String field : INSURANCE_FIELDS) {
            row.put(field, call.param(field));
        }
        row.put("insuranceStatus", "1");
        row.put("applyTime", now());
        rows.add(row);
        return Reply.success("提交成功", null);
    }

    /** Changes an insurance order that is not accepted yet. */
    static Reply updateInsurance(Call call) {
        Map<String, Object> row = call.store.find("carInsurances", "id", call.any("id", "insuranceId"));
        if (row == null || !authId(call).equals(row.get("authId"))) {
            return Reply.fail("保险订单不存在");
        }
        if (!"1".equals(row.get("insuranceStatus"))) {
            return Reply.fail("保险订单已受理，不能修改");
        }
        String error = checkInsurance(call);
        if (error != null) {
            return Reply.fail(error);
        }
        for (String field : INSURANCE_FIELDS) {
            row.put(field, call.param(field));
        }
        return Reply.success("修改成功", null);
    }

    static Reply insuranceCompanies(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("insuranceCompanyDTOList", call.store.table("insuranceCompanies"));
        return Reply.success(model);
    }
}
