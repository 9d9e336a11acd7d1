// Stand-in for the app's backend server: one-key send car, one-key route, law-enforcement travel,
// patrol car and the travel helper.
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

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
 * Backend stand-in, part of StandInServer: the one-key services send an order at once with the
 * organisation's own car and driver (Store.orders, status DISPATCHED; law-enforcement and patrol
 * trips start at once, STARTED). A car or driver with an order under way is busy (USE / WORKING)
 * and cannot be sent again. Patrol lines and the usual reasons come from seed-personalcar.json.
 */
final class PersonalCarHandlers {

    private static final List<String> ACTIVE = Arrays.asList("DISPATCHED", "STARTED");
    private static final Gson GSON = new Gson();

    private PersonalCarHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mvc/app/apply/obtOneKeySendCarDriverInfo", PersonalCarHandlers::sendCarPage);
        server.route("/mvc/app/apply/obtOneKeySendCarCarInfo", PersonalCarHandlers::sendCarPage);
        server.route("/mvc/app/apply/getOneKeySendCar", PersonalCarHandlers::sendCarPage);
        server.route("/mobileOrderV2/toAddOneKeySendCar", PersonalCarHandlers::sendCarPage);
        server.route("/mvc/app/apply/doOneKeySendCarSendCar", PersonalCarHandlers::sendCar);
        server.route("/mobileOrderV2/doAddOneKeySendCar", PersonalCarHandlers::sendCar);
        server.route("/mvc/app/apply/addOneKeyUseCar", PersonalCarHandlers::routeCars);
        server.route("/mobileApplyV2/findProfessionCar", PersonalCarHandlers::routeCars);
        server.route("/mvc/app/apply/getOneKeyDriverList", PersonalCarHandlers::routeDrivers);
        server.route("/mobileApplyV2/findProfessionDriver", PersonalCarHandlers::routeDrivers);
        server.route("/mvc/app/apply/doOneKeyUseCarSendCar", PersonalCarHandlers::routeSendCar);
        server.route("/mobileOrderV2/doOneKeyProfessionCarSendCar", PersonalCarHandlers::routeSendCar);
        server.route("/mvc/app/apply/obtOneKeyLawCarPageWith", PersonalCarHandlers::lawCars);
        server.route("/mobileOrderV2/obtLawCarList", PersonalCarHandlers::lawCars);
        server.route("/mvc/app/apply/doOneKeyLawCarSendCar", PersonalCarHandlers::lawSendCar);
        server.route("/mobileOrderV2/doOneKeyLawCarSendCar", PersonalCarHandlers::lawSendCar);
        server.route("/mvc/app/patrolCheckCar/getPatrolCheckCarList", PersonalCarHandlers::patrolLines);
        server.route("/mvc/app/patrolCheckCar/getPatrolCheckCarInfo", PersonalCarHandlers::patrolInfo);
        server.route("/mvc/app/patrolCheckCar/doSendCar", PersonalCarHandlers::patrolSendCar);
        server.route("/zkmlperson/mobileTerminal/travelAssistant", PersonalCarHandlers::travelAssistant);
        server.route("/mvc/app/holidaysCarReportApp/addHolidaysCarReport", PersonalCarHandlers::holidays);
        server.route("/realTimeRefreshV2/newPositionList", PersonalCarHandlers::personalCars);
        server.route("/realTimeRefreshV2/positionTimer", PersonalCarHandlers::positions);
        server.route("/realTimeRefreshV2/obtainTrackV2ForApp", PersonalCarHandlers::tracks);
        server.route("/realTimeRefreshV2/calculateTrackMiles", PersonalCarHandlers::trackMiles);
        server.route("/mvc/app/holidaysCarReportApp/doAddHolidaysCarReport", PersonalCarHandlers::addHolidayReport);
        server.route("/mvc/app/holidaysCarReportApp/list", PersonalCarHandlers::holidayReports);
        server.route("/mvc/app/holidaysCarReportApp/detailHoliday", PersonalCarHandlers::holidayReport);
    }

    // ---- one-key send car ----------------------------------------------------------------------

    /** The organisation's cars, drivers and the usual reasons. */
    static Reply sendCarPage(Call call) {
        String organId = organId(call);
        if (organId == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Store.Car c : call.store.cars) {
            if (organId.equals(c.organId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("carId", c.id);
                row.put("carNo", c.carNo);
                row.put("status", "REPAIR".equals(c.status) ? "REPAIR" : carStatus(call.store, c));
                cars.add(row);
            }
        }
        List<Map<String, Object>> drivers = new ArrayList<>();
        for (Store.Driver d : call.store.drivers) {
            if (organId.equals(d.organId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("driverId", d.userId);
                row.put("driverName", d.name);
                row.put("driverPhone", d.phone);
                drivers.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("applySendCarInfoVOList", cars);
        model.put("applySendCarDriverVOList", drivers);
        model.put("reasonList", reasons(call.store));
        return Reply.success(model);
    }

    /** Sends the chosen car and driver at once: a dispatched order of the caller. */
    static Reply sendCar(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Store.Car car = car(call.store, call.param("carId"));
        Store.Driver driver = driverByUser(call.store, call.param("driverId"));
        if (car == null || !m.organId.equals(car.organId)) {
            return Reply.fail("请选择车辆");
        }
        if (driver == null || !m.organId.equals(driver.organId)) {
            return Reply.fail("请选择司机");
        }
        if ("REPAIR".equals(car.status)) {
            return Reply.fail("车辆维修中，不能派车");
        }
        if (carBusy(call.store, car.id)) {
            return Reply.fail("车辆使用中");
        }
        if (driverBusy(call.store, driver.userId)) {
            return Reply.fail("司机任务中");
        }
        Store.Order o = newOrder(call, user, m, "ONEKEY_SEND_CAR", "DISPATCHED", car, driver.userId);
        return Reply.success("派车成功", orderModel(o));
    }

    // ---- one-key route -------------------------------------------------------------------------

    static Reply routeCars(Call call) {
        String organId = organId(call);
        if (organId == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Store.Car c : call.store.cars) {
            if (organId.equals(c.organId)) {
                cars.add(carRow(call.store, c));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("professionCarList", cars);
        return Reply.success(model);
    }

    static Reply routeDrivers(Call call) {
        Store.Car car = car(call.store, call.param("carId"));
        if (car == null) {
            return Reply.fail("请选择车辆");
        }
        List<Map<String, Object>> drivers = new ArrayList<>();
        for (Store.Driver d : call.store.drivers) {
            if (car.organId.equals(d.organId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("driverUserId", d.userId);
                row.put("carId", car.id);
                row.put("driverUserName", d.name);
                row.put("driverUserPhone", d.phone);
                row.put("driverStatus", driverBusy(call.store, d.userId) ? "WORKING" : "FREE");
                drivers.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("isSelDriver", "YES");
        model.put("professionCarDriverList", drivers);
        return Reply.success(model);
    }

    static Reply routeSendCar(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Map<String, String> carJson = first(call.param("carJson"));
        Store.Car car = carJson == null ? null : car(call.store, carJson.get("carId"));
        if (car == null) {
            return Reply.fail("请选择车辆");
        }
        if (carBusy(call.store, car.id)) {
            return Reply.fail("车辆使用中");
        }
        Map<String, String> driverJson = first(call.param("driverJson"));
        String driverUserId = driverJson == null ? null : firstNonEmpty(driverJson.get("driverUserId"), driverJson.get("driverId"));
        Store.Order o = newOrder(call, user, m, "ONEKEY_CAR", "DISPATCHED", car, driverUserId);
        return Reply.success("派车成功", orderModel(o));
    }

    // ---- law-enforcement travel ----------------------------------------------------------------

    static Reply lawCars(Call call) {
        String organId = organId(call);
        if (organId == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Store.Car c : call.store.cars) {
            if (organId.equals(c.organId)) {
                Map<String, Object> row = carRow(call.store, c);
                int waiting = 0;
                int missions = 0;
                for (Store.Order o : call.store.orders) {
                    if (c.id.equals(o.carId)) {
                        if ("DISPATCHED".equals(o.status)) {
                            waiting++;
                        } else if ("STARTED".equals(o.status)) {
                            missions++;
                        }
                    }
                }
                row.put("waitOrderCount", String.valueOf(waiting));
                row.put("waitStartOrderTotal", String.valueOf(waiting));
                row.put("missionCount", String.valueOf(missions));
                cars.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("lawCarVOList", cars);
        return Reply.success(model);
    }

    /** The caller drives the chosen car at once; a car already out on a trip is refused (code 200029). */
    static Reply lawSendCar(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Map<String, String> carJson = first(call.param("carJson"));
        Store.Car car = carJson == null ? null : car(call.store, carJson.get("carId"));
        if (car == null) {
            return failWithCode("请选择车辆", "200001");
        }
        for (Store.Order o : call.store.orders) {
            if (car.id.equals(o.carId) && "STARTED".equals(o.status)) {
                return failWithCode("该车辆正在执行任务，是否结束当前任务？", "200029");
            }
        }
        Store.Order o = newOrder(call, user, m, "ONEKEY_LAW_CAR", "STARTED", car, user.id);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("code", "200");
        return Reply.successFlat("已开始任务", orderModel(o), fields);
    }

    // ---- patrol car ----------------------------------------------------------------------------

    static Reply patrolLines(Call call) {
        String organId = organId(call);
        if (organId == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("patrolChecks")) {
            if (organId.equals(row.get("organId"))) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("patrolCheckId", row.get("patrolCheckId"));
                line.put("patrolLine", row.get("patrolLine"));
                lines.add(line);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("patrolCheckCarBaseDTOList", lines);
        return Reply.success(model);
    }

    static Reply patrolInfo(Call call) {
        Map<String, Object> line = call.store.find("patrolChecks", "patrolCheckId", call.param("patrolCheckId"));
        if (line == null) {
            return Reply.fail("巡查线路不存在");
        }
        String organId = String.valueOf(line.get("organId"));
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Store.Car c : call.store.cars) {
            if (organId.equals(c.organId)) {
                cars.add(carRow(call.store, c));
            }
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (Store.User u : call.store.users) {
            Store.Membership um = u.membership(organId);
            if (um != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", u.id);
                row.put("userRealName", u.realName);
                row.put("userPhone", u.phone);
                row.put("userJobNo", um.jobNo);
                row.put("userDuty", um.duty);
                users.add(row);
            }
        }
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("patrolCheckId", line.get("patrolCheckId"));
        dto.put("patrolLine", line.get("patrolLine"));
        dto.put("carNoList", cars);
        dto.put("userList", users);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("patrolCheckCarBaseDTO", dto);
        return Reply.success(model);
    }

    static Reply patrolSendCar(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> line = call.store.find("patrolChecks", "patrolCheckId", call.param("patrolCheckId"));
        if (line == null) {
            return Reply.fail("请选择巡查线路");
        }
        Store.Car car = car(call.store, call.param("carId"));
        if (car == null) {
            return Reply.fail("请选择车辆");
        }
        if (carBusy(call.store, car.id)) {
            return Reply.fail("车辆使用中");
        }
        Store.Order o = newOrder(call, user, m, "ONEKEY_PATROL_CAR", "STARTED", car, user.id);
        o.note = String.valueOf(line.get("patrolLine"));
        return Reply.success("派车成功", orderModel(o));
    }

    // ---- travel helper -------------------------------------------------------------------------

    /** The caller's orders that have a car sent, newest first. */
    static Reply travelAssistant(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, String> types = new LinkedHashMap<>();
        for (Store.Order o : call.store.orders) {
            if (!user.id.equals(o.applyUserId) || !(ACTIVE.contains(o.status))) {
                continue;
            }
            Store.Car car = car(call.store, o.carId);
            Store.Driver driver = driverByUser(call.store, o.driverUserId);
            Store.Organ organ = call.store.organ(o.organId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("time", o.startTime != null ? o.startTime : o.dateCreated);
            row.put("orderType", o.type);
            row.put("orderCarStatus", "DISPATCHED".equals(o.status) ? "WAITSTART" : "START");
            row.put("orderOrigin", organ != null && organ.platformType != null ? organ.platformType : "GOV");
            row.put("orderId", o.id);
            row.put("upplace", o.upPlace);
            row.put("downplace", o.downPlace);
            row.put("sendCar", car != null ? car.carNo : "");
            row.put("sendDriver", driver != null ? driver.name : "");
            row.put("driverPhone", driver != null ? driver.phone : "");
            list.add(row);
            if (o.type != null) {
                types.put(o.type, typeName(o.type));
            }
        }
        Collections.reverse(list);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carPropertiesMap", GSON.toJson(types));
        model.put("list", list);
        return Reply.success(model);
    }

    // ---- personal car: place, trips, mileage ---------------------------------------------------

    /** The caller's organisation's cars that report their place (seed table carGps). */
    static Reply personalCars(Call call) {
        String organId = organId(call);
        if (organId == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Store.Car c : call.store.cars) {
            if (organId.equals(c.organId) && call.store.find("carGps", "carId", c.id) != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("carId", c.id);
                row.put("carNo", c.carNo);
                cars.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carNoList", cars);
        model.put("totalCarNum", String.valueOf(cars.size()));
        return Reply.success(model);
    }

    /** The last reported place of the cars named in carNoStr (comma list of plates), and the state counts. */
    static Reply positions(Call call) {
        List<String> plates = Arrays.asList(call.param("carNoStr").split(","));
        List<Map<String, Object>> positions = new ArrayList<>();
        int still = 0;
        int running = 0;
        for (Store.Car c : call.store.cars) {
            if (!plates.contains(c.carNo)) {
                continue;
            }
            Map<String, Object> last = null;
            for (Map<String, Object> point : call.store.table("carGps")) {
                if (c.id.equals(point.get("carId")) && (last == null
                        || String.valueOf(point.get("time")).compareTo(String.valueOf(last.get("time"))) > 0)) {
                    last = point;
                }
            }
            if (last == null) {
                continue;
            }
            boolean moving = Double.parseDouble(String.valueOf(last.get("speed"))) > 0;
            if (moving) {
                running++;
            } else {
                still++;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("carId", c.id);
            row.put("carno", c.carNo);
            row.put("time", last.get("time"));
            row.put("longitude", last.get("longitude"));
            row.put("latitude", last.get("latitude"));
            row.put("direction", last.get("direction"));
            row.put("speed", last.get("speed"));
            row.put("location", last.get("location"));
            row.put("status", moving ? "RUNNING" : "STILL");
            row.put("carsign", moving ? "1" : "0");
            row.put("gpslist", "[]");
            positions.add(row);
        }
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("stillNum", String.valueOf(still));
        counts.put("exceptionNum", "0");
        counts.put("runningNum", String.valueOf(running));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carNum", counts);
        model.put("position", positions);
        return Reply.success(model);
    }

    /** A car's trips (seed table carTracks) that start within startTime..endTime, with their GPS points when asked. */
    static Reply tracks(Call call) {
        Store.Car car = car(call.store, call.param("carId"));
        if (car == null) {
            for (Store.Car c : call.store.cars) {
                if (c.carNo.equals(call.param("carNo"))) {
                    car = c;
                }
            }
        }
        if (car == null) {
            return Reply.fail("车辆不存在");
        }
        List<Map<String, Object>> trips = new ArrayList<>();
        for (Map<String, Object> trip : tripsOf(call, car.id)) {
            Map<String, Object> row = new LinkedHashMap<>(trip);
            if (!"NO".equals(call.param("haveGps"))) {
                row.put("gpsList", pointsOf(call, car.id, str(trip.get("startTime")), str(trip.get("endTime"))));
            }
            trips.add(row);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("trackList", trips);
        return Reply.success(model);
    }

    /** The mileage of a car's trips in startTime..endTime: the sum of the trips' miles. */
    static Reply trackMiles(Call call) {
        Store.Car car = null;
        for (Store.Car c : call.store.cars) {
            if (c.carNo.equals(call.param("carNo"))) {
                car = c;
            }
        }
        if (car == null) {
            return Reply.fail("车辆不存在");
        }
        double miles = 0;
        for (Map<String, Object> trip : tripsOf(call, car.id)) {
            miles += Double.parseDouble(str(trip.get("mile")));
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("mile", String.format(Locale.US, "%.1f", miles));
        return Reply.success(model);
    }

    private static List<Map<String, Object>> tripsOf(Call call, String carId) {
        String from = call.param("startTime");
        String to = call.param("endTime");
        List<Map<String, Object>> trips = new ArrayList<>();
        for (Map<String, Object> trip : call.store.table("carTracks")) {
            String start = str(trip.get("startTime"));
            if (carId.equals(trip.get("carId")) && (from.isEmpty() || start.compareTo(from) >= 0)
                    && (to.isEmpty() || start.compareTo(to) <= 0)) {
                trips.add(trip);
            }
        }
        return trips;
    }

    private static List<Map<String, Object>> pointsOf(Call call, String carId, String from, String to) {
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> point : call.store.table("carGps")) {
            String time = str(point.get("time"));
            if (carId.equals(point.get("carId")) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("latitude", point.get("latitude"));
                row.put("longitude", point.get("longitude"));
                row.put("speed", point.get("speed"));
                row.put("daqtime", time);
                points.add(row);
            }
        }
        return points;
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // ---- holiday car reports -------------------------------------------------------------------

    private static final String[] REPORT_FIELDS = {"festivals", "startTime", "endTime", "startLoc", "endLoc", "route",
        "threshold", "isReturn", "error", "carNos", "userIds", "reason", "userCarName", "startLongitude",
        "startLatitude", "endLongitude", "endLatitude"};

    /** The holidays a report can be made for (seed table "holidays"). */
    static Reply holidays(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("holidays")) {
            list.add(new LinkedHashMap<>(row));
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("newHolidayTimeVOList", list);
        return Reply.success(model);
    }

    /** Saves a report of the cars that travel over a holiday; the end must come after the start. */
    static Reply addHolidayReport(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        if (call.param("festivals").isEmpty() || call.param("carNos").isEmpty()) {
            return Reply.fail("请填写完整的报备信息");
        }
        if (call.param("startTime").compareTo(call.param("endTime")) >= 0) {
            return Reply.fail("结束时间须晚于开始时间");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("holidayId", call.store.nextId("HR"));
        report.put("organId", m.organId);
        report.put("userId", user.id);
        for (String field : REPORT_FIELDS) {
            report.put(field, call.param(field));
        }
        report.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        call.store.table("holidayReports").add(report);
        return Reply.success("报备成功", report);
    }

    /** The caller's reports, newest first. */
    static Reply holidayReports(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("holidayReports")) {
            if (user.id.equals(row.get("userId"))) {
                list.add(0, row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", list);
        return Reply.success(model);
    }

    static Reply holidayReport(Call call) {
        Map<String, Object> report = call.store.find("holidayReports", "holidayId", call.param("holidayId"));
        return report == null ? Reply.fail("报备不存在") : Reply.success(report);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String typeName(String type) {
        switch (type) {
            case "ONEKEY_SEND_CAR":
                return "一键派车";
            case "ONEKEY_CAR":
                return "一键出车";
            case "ONEKEY_LAW_CAR":
                return "执法出行";
            case "ONEKEY_PATROL_CAR":
                return "巡查用车";
            default:
                return type;
        }
    }

    private static String organId(Call call) {
        Store.Membership m = call.membership(call.user());
        return m == null ? null : m.organId;
    }

    private static List<String> reasons(Store store) {
        List<String> reasons = new ArrayList<>();
        for (Map<String, Object> row : store.table("sendCarReasons")) {
            reasons.add(String.valueOf(row.get("reason")));
        }
        return reasons;
    }

    private static Store.Car car(Store store, String id) {
        for (Store.Car c : store.cars) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Store.Driver driverByUser(Store store, String userIdOrDriverId) {
        for (Store.Driver d : store.drivers) {
            if (d.userId.equals(userIdOrDriverId) || d.id.equals(userIdOrDriverId)) {
                return d;
            }
        }
        return null;
    }

    private static boolean carBusy(Store store, String carId) {
        for (Store.Order o : store.orders) {
            if (carId.equals(o.carId) && ACTIVE.contains(o.status)) {
                return true;
            }
        }
        return false;
    }

    private static boolean driverBusy(Store store, String userId) {
        for (Store.Order o : store.orders) {
            if (userId.equals(o.driverUserId) && ACTIVE.contains(o.status)) {
                return true;
            }
        }
        return false;
    }

    private static String carStatus(Store store, Store.Car c) {
        return carBusy(store, c.id) ? "USE" : "STANDBY";
    }

    private static Map<String, Object> carRow(Store store, Store.Car c) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("carId", c.id);
        row.put("carNo", c.carNo);
        row.put("status", "REPAIR".equals(c.status) ? "REPAIR" : carStatus(store, c));
        row.put("currentWatch", TaskHandlers.carWatch(store, c.id));
        return row;
    }

    private static Map<String, String> first(String jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }
        List<Map<String, String>> rows = GSON.fromJson(jsonArray, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    private static String firstNonEmpty(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    private static Reply failWithCode(String message, String code) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("code", code);
        return Reply.envelope(200, "fail", message, null, fields);
    }

    private static Store.Order newOrder(Call call, Store.User user, Store.Membership m, String type, String status,
                                        Store.Car car, String driverUserId) {
        Store.Order o = new Store.Order();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        synchronized (call.store) {
            o.id = call.store.nextId("OK");
            o.orderSn = "DD" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + o.id.substring(2);
            o.applySn = o.orderSn;
            o.organId = m.organId;
            o.deptId = m.deptId;
            o.applyUserId = user.id;
            o.applyAuthId = m.authId;
            o.applyUserRealName = user.realName;
            o.applyUserPhone = user.phone;
            o.carId = car.id;
            o.driverUserId = driverUserId;
            o.carJson = call.param("carJson");
            o.driverJson = call.param("driverJson");
            o.ycrJson = call.param("ycrJson");
            o.reason = call.param("reason");
            o.type = type;
            o.orderEntry = type;
            o.applyType = "OWNCOMPANYCAR";
            o.status = status;
            o.startTime = now;
            o.dateCreated = now;
            o.dispatchUserId = user.id;
            car.status = "BUSY";
            Store.Driver driver = driverByUser(call.store, driverUserId);
            if (driver != null) {
                driver.status = "BUSY";
            }
            if ("STARTED".equals(status)) {
                // a trip that starts on its creation starts as a task does, from the car's reading (the form's, else the car list's)
                Map<String, String> sent = first(o.carJson);
                TaskHandlers.begin(o, sent != null ? sent.get("currentWatch") : String.valueOf(carRow(call.store, car).get("currentWatch")));
            }
            call.store.orders.add(o);
            OrderHandlers.log(o, "DISPATCH", "dispatch", user.realName, "一键派车");
        }
        return o;
    }

    private static Map<String, Object> orderModel(Store.Order o) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderId", o.id);
        model.put("orderSn", o.orderSn);
        model.put("status", o.status);
        return model;
    }
}
