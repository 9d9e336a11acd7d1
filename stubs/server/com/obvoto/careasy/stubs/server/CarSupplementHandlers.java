// Stand-in for the app's backend server: the car supplement (a car use recorded after the fact) of
// the government platform and the car registration of the rent platform.
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: a dispatcher records a car use that already happened
 * (the car supplement): the form offers the use types and scopes and the organisation's cars and
 * drivers; each trip names a car, a driver, its times, its mileage and fees; the record is saved as
 * an order of the organisation that is already ENDED (orderEntry FILL), one order per trip, with
 * the mileage and fees in its use record. The fee items that may be filled in are the
 * organisation's (seed-carsupplement.json, table reviewFeeConf).
 * The rent company's dispatcher registers a car use that a customer asked for by phone (the car
 * registration): the customer unit (table rentCustomers of seed-carsupplement.json), its use time
 * and places, and the company's service point, car, driver and billing; it is saved as an order of
 * the customer served by the company with that car and driver already sent (DISPATCHED, orderEntry
 * CHECKIN).
 */
final class CarSupplementHandlers {

    private static final Gson GSON = new Gson();

    private CarSupplementHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mvc/app/order/toAddFillOrderCar", CarSupplementHandlers::fillForm);
        server.route("/mvc/app/order/toSetReviewFeeConf", call -> feeItems(call, "reviewFeeConf"));
        server.route("/mvc/app/order/obtCarTrackMile", CarSupplementHandlers::trackMile);
        server.route("/mvc/app/order/doAddFillOrder", CarSupplementHandlers::addFillOrder);
        server.route("/mobileOrderV2/toAddCheckInOrder", CarSupplementHandlers::checkInForm);
        server.route("/mobileOrderV2/reqCustomerList", CarSupplementHandlers::customers);
        server.route("/mobileOrderV2/doAddCheckInOrder", CarSupplementHandlers::addCheckInOrder);
        server.route("/mobileOrderV2/toAddFillOrderCar", CarSupplementHandlers::fillForm);
        server.route("/mobileOrderV2/obtSourceUnitList", CarSupplementHandlers::customers);
        server.route("/mobileOrderV2/obtUnitFinanceInfo", CarSupplementHandlers::financeInfo);
        server.route("/mobileOrderV2/toSetReviewFeeConf", call -> feeItems(call, "rentReviewFeeConf"));
        server.route("/mobileOrderV2/checkCar", CarSupplementHandlers::checkCar);
        server.route("/mobileApplyV2/pageCustomerOrgan", CarSupplementHandlers::customerPage);
        server.route("/mobileOrderV2/obtBillingList", DispatchHandlers::billing);
        server.route("/mobileOrderV2/obtUseTime", CarSupplementHandlers::useTime);
        server.route("/mobileOrderV2/computeFee", CarSupplementHandlers::computeFee);
        server.route("/mobileOrderV2/doAddFillOrder", CarSupplementHandlers::addFillOrder);
    }

    /** What the supplement form offers: use types, scopes, the user's addresses, the organisation's cars and drivers. */
    static Reply fillForm(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("typeList", pairs("typeName", "typeDesc", "OFFICIAL", "公务用车", "RECEPTION", "接待用车", "EMERGENCY", "应急用车"));
        model.put("scopeList", pairs("scopeName", "scopeDesc", "INCITY", "市内", "INPROVINCE", "省内", "OUTPROVINCE", "省外"));
        model.put("addressList", new ArrayList<Object>());
        model.put("sourceTypeList", pairs("sourceTypeName", "sourceTypeDesc", "ONLINE", "单位客户", "OFFLINE", "个人客户"));
        List<Map<String, Object>> cars = new ArrayList<>();
        List<Map<String, Object>> drivers = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Car c : call.store.cars) {
                if (m.organId.equals(c.organId)) {
                    Map<String, Object> car = new LinkedHashMap<>();
                    car.put("carId", c.id);
                    car.put("carNo", c.carNo);
                    car.put("carTypeId", c.carTypeId);
                    car.put("carTypeName", c.carTypeName);
                    car.put("status", c.status);
                    cars.add(car);
                }
            }
            for (Store.Driver d : call.store.drivers) {
                if (m.organId.equals(d.organId)) {
                    Map<String, Object> driver = new LinkedHashMap<>();
                    driver.put("driverId", d.userId);
                    driver.put("driverName", d.name);
                    driver.put("driverPhone", d.phone);
                    drivers.add(driver);
                }
            }
        }
        model.put("carList", cars);
        model.put("driverList", drivers);
        Map<String, Object> switches = new LinkedHashMap<>();
        switches.put("isRestituteTotalMileCanEqualZero", "NO");
        model.put("switchMap", switches);
        return Reply.success(model);
    }

    /** The fee items a trip may carry (isShow YES: shown on the trip form). */
    static Reply feeItems(Call call, String table) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("reviewFeeConfList", call.store.table(table));
        return Reply.success(model);
    }

    /** A page (offset, 10 a page) of the company's customer units whose name contains customerName. */
    static Reply customerPage(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        String name = call.param("customerName");
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : call.store.table("rentCustomers")) {
            if (m.organId.equals(c.get("organId")) && (name == null || s(c.get("fromOrganName")).contains(name))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("customerId", c.get("customerId"));
                row.put("customerName", c.get("fromOrganName"));
                row.put("customerOrganId", c.get("fromOrganId"));
                list.add(row);
            }
        }
        return Reply.success(list.subList(Math.min(offset, list.size()), Math.min(offset + 10, list.size())));
    }

    /** Whether a car may take a trip: errorcode 10100 when it is one of the company's cars and not under repair. */
    static Reply checkCar(Call call) {
        Store.Car car = car(call.store, String.valueOf(call.param("carId")));
        if (car == null) {
            return Reply.fail("车辆不存在");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("errorcode", "REPAIR".equals(car.status) ? "10101" : "10100");
        return Reply.successFlat("REPAIR".equals(car.status) ? "车辆维修中" : "车辆可用", null, fields);
    }

    /** The use time between two times, in days and hours. */
    static Reply useTime(Call call) {
        Date from = parse(call.param("startTime"));
        Date to = parse(call.param("endTime"));
        if (from == null || to == null || !to.after(from)) {
            return Reply.fail("结束时间须晚于开始时间");
        }
        long hours = (to.getTime() - from.getTime() + 3599999L) / 3600000L;
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("times", (hours / 24 > 0 ? hours / 24 + "天" : "") + hours % 24 + "小时");
        return Reply.success(model);
    }

    /** The run fee of a trip under a price standard: 2.00 a kilometre of its mileage. */
    static Reply computeFee(Call call) {
        String mile = call.param("totalMile");
        if (mile == null || parse(call.param("startTime")) == null || parse(call.param("endTime")) == null) {
            return Reply.fail("请选择时间并填写里程");
        }
        String fee = new java.math.BigDecimal(mile).multiply(new java.math.BigDecimal("2")).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toString();
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("runFee", fee);
        model.put("feeJson", GSON.toJson(java.util.Collections.singletonMap("runFee", fee)));
        return Reply.success(model);
    }

    /** A customer unit's billing: its settle modes and the tax rate (per cent) of its substitute fee. */
    static Reply financeInfo(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        for (Map<String, Object> c : call.store.table("rentCustomers")) {
            if (m.organId.equals(c.get("organId")) && String.valueOf(call.param("fromOrganId")).equals(c.get("fromOrganId"))) {
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("financeModeList", pairs("modeId", "modeName", "MONTH", "月结"));
                model.put("taxRate", c.get("taxRate"));
                return Reply.success(model);
            }
        }
        return Reply.fail("不是本公司的客户单位");
    }

    /** The kilometres a car went between two times: the mileage of its ended uses that ran within them. */
    static Reply trackMile(Call call) {
        Date from = parse(call.param("startTime"));
        Date to = parse(call.param("endTime"));
        if (from == null || to == null) {
            return Reply.fail("请选择开始和结束时间");
        }
        double mile = 0;
        synchronized (call.store) {
            for (Store.Order o : call.store.orders) {
                Store.Car car = car(call.store, o.carId);
                Date start = parse(s(o.useRecord.get("actualStartTime")).isEmpty() ? o.startTime : o.useRecord.get("actualStartTime"));
                Date end = parse(s(o.useRecord.get("actualEndTime")).isEmpty() ? o.endTime : o.useRecord.get("actualEndTime"));
                if (car != null && car.carNo.equals(call.param("carNo")) && start != null && end != null
                        && !start.before(from) && !end.after(to) && o.useRecord.get("mile") != null) {
                    mile += Double.parseDouble(o.useRecord.get("mile"));
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("mile", TaskHandlers.km(mile));
        return Reply.success(model);
    }

    /**
     * Saves a supplement: one ENDED order of the organisation per trip (orderCarJson), with the
     * passengers, places, use type and scope of the form; a trip needs a car and a driver of the
     * organisation and an end after its start.
     */
    static Reply addFillOrder(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> trips = list(call.param("orderCarJson"));
        if (trips.isEmpty()) {
            return Reply.fail("请添加车次");
        }
        List<Map<String, Object>> places = list(call.param("addressListJson"));
        List<Map<String, Object>> passengers = list(call.param("orderUserListJson"));
        List<Store.Order> saved = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> trip : trips) {
                Store.Car car = car(call.store, s(trip.get("carId")));
                Date start = parse(s(trip.get("startTime")));
                Date end = parse(s(trip.get("endTime")));
                if (car == null || !m.organId.equals(car.organId) || driver(call.store, s(trip.get("driverId"))) == null) {
                    return Reply.fail("请选择本单位的车辆和司机");
                }
                if (start == null || end == null || !end.after(start)) {
                    return Reply.fail("结束时间须晚于开始时间");
                }
            }
            for (Map<String, Object> trip : trips) {
                Store.Order o = new Store.Order();
                o.id = call.store.nextId("FO");
                o.orderSn = "BL" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + o.id.substring(2);
                o.applySn = o.orderSn;
                o.organId = m.organId;
                if (call.param("fromOrganId") != null && !call.param("fromOrganId").isEmpty()) {
                    o.organId = call.param("fromOrganId");
                    o.serviceOrganId = m.organId;
                }
                o.applyAuthId = m.authId;
                o.dispatchUserId = user.id;
                o.orderEntry = "FILL";
                o.status = "ENDED";
                o.carId = s(trip.get("carId"));
                o.driverUserId = s(trip.get("driverId"));
                o.startTime = s(trip.get("startTime"));
                o.endTime = s(trip.get("endTime"));
                o.type = call.param("type");
                o.scope = call.param("scope");
                o.num = call.param("num");
                o.reason = call.param("reason");
                o.note = call.param("note");
                o.ycrJson = call.param("orderUserListJson");
                o.addressJson = call.param("addressListJson");
                if (!passengers.isEmpty()) {
                    o.applyUserId = s(passengers.get(0).get("userId"));
                    o.applyUserRealName = s(passengers.get(0).get("userRealName"));
                    o.applyUserPhone = s(passengers.get(0).get("userPhone"));
                }
                for (Map<String, Object> place : places) {
                    if ("UP".equals(place.get("type"))) {
                        o.upPlace = s(place.get("address"));
                    } else if ("DOWN".equals(place.get("type"))) {
                        o.downPlace = s(place.get("address"));
                    }
                }
                o.useRecord.put("mile", s(trip.get("missionMileage")));
                o.useRecord.put("totalFee", s(trip.get("totalFee")));
                for (String fee : new String[]{"addOilFee", "roadFee", "stopFee", "otherFee", "washCarFee", "diningFee", "accommodationFee", "substituteFee", "taxRate", "substituteFeeType"}) {
                    o.useRecord.put(fee, s(trip.get(fee)));
                }
                o.useRecord.put("attachmentJson", call.param("attachmentJson"));
                o.dateCreated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                OrderHandlers.log(o, "FILL", "FILL", user.realName, "车辆补录");
                saved.add(o);
            }
            call.store.orders.addAll(saved);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderId", saved.get(0).id);
        return Reply.success("补录成功", model);
    }

    /** What the registration form offers: use types, the kinds of customer, the company's service point (the company itself). */
    static Reply checkInForm(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("typeList", pairs("typeName", "typeDesc", "OFFICIAL", "公务用车", "RECEPTION", "接待用车", "EMERGENCY", "应急用车"));
        model.put("ownAddressList", new ArrayList<Object>());
        model.put("sourceTypeList", pairs("sourceTypeName", "sourceTypeDesc", "ONLINE", "单位客户", "OFFLINE", "个人客户"));
        Store.Organ organ = call.store.organ(m.organId);
        Map<String, Object> branch = new LinkedHashMap<>();
        branch.put("branchId", m.organId);
        branch.put("branchName", organ == null ? m.organId : organ.name);
        List<Map<String, Object>> branches = new ArrayList<>();
        branches.add(branch);
        model.put("branchList", branches);
        return Reply.success(model);
    }

    /** The company's customer units of one kind (sourceType ONLINE or OFFLINE). */
    static Reply customers(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> customer : call.store.table("rentCustomers")) {
            if (m.organId.equals(customer.get("organId")) && call.param("sourceType").equals(customer.get("sourceType"))) {
                list.add(customer);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", list);
        return Reply.success(model);
    }

    /**
     * Registers a car use: an order of the customer unit (fromOrganId, a customer of the company)
     * served by the company, with the company's car and driver sent at once; the end must come
     * after the start.
     */
    static Reply addCheckInOrder(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> customer = null;
        for (Map<String, Object> c : call.store.table("rentCustomers")) {
            if (m.organId.equals(c.get("organId")) && call.param("fromOrganId").equals(c.get("fromOrganId"))) {
                customer = c;
            }
        }
        if (customer == null) {
            return Reply.fail("请选择客户单位");
        }
        Date start = parse(call.param("startTime"));
        Date end = parse(call.param("endTime"));
        if (start == null || end == null || !end.after(start)) {
            return Reply.fail("结束时间须晚于开始时间");
        }
        Store.Order o = new Store.Order();
        synchronized (call.store) {
            Store.Car car = car(call.store, call.param("carIdStr"));
            Store.Driver driver = driver(call.store, call.param("driverIdStr"));
            if (car == null || !m.organId.equals(car.organId) || driver == null || !m.organId.equals(driver.organId)) {
                return Reply.fail("请选择本公司的车辆和司机");
            }
            o.id = call.store.nextId("CI");
            o.orderSn = "DJ" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + o.id.substring(2);
            o.applySn = o.orderSn;
            o.organId = call.param("fromOrganId");
            o.serviceOrganId = m.organId;
            o.serviceOrganName = call.param("branchNameStr");
            o.dispatchUserId = user.id;
            o.orderEntry = "CHECKIN";
            o.status = "DISPATCHED";
            o.carId = car.id;
            o.driverUserId = driver.userId;
            o.applyUserId = call.param("applyUserId");
            o.applyUserRealName = call.param("applyUserRealName");
            o.applyUserPhone = call.param("applyUserPhone");
            o.ycrJson = call.param("orderUserListJson");
            o.num = call.param("num");
            o.startTime = call.param("startTime");
            o.endTime = call.param("endTime");
            o.reason = call.param("reason");
            o.note = call.param("note");
            o.type = call.param("type");
            o.upPlace = call.param("upAddress");
            o.downPlace = call.param("downAddress");
            o.useRecord.put("billingId", call.param("billingIdStr"));
            o.useRecord.put("billingName", call.param("billingNameStr"));
            o.dateCreated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            OrderHandlers.log(o, "DISPATCH", "CHECKIN", user.realName, "车辆登记");
            call.store.orders.add(o);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderId", o.id);
        return Reply.success("登记成功", model);
    }

    private static List<Map<String, Object>> pairs(String keyName, String valueName, String... keysAndValues) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Map<String, Object> pair = new LinkedHashMap<>();
            pair.put(keyName, keysAndValues[i]);
            pair.put(valueName, keysAndValues[i + 1]);
            list.add(pair);
        }
        return list;
    }

    private static List<Map<String, Object>> list(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> list = GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    private static Date parse(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Store.Car car(Store store, String id) {
        for (Store.Car c : store.cars) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Store.Driver driver(Store store, String userId) {
        for (Store.Driver d : store.drivers) {
            if (d.userId.equals(userId)) {
                return d;
            }
        }
        return null;
    }

    private static String s(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
