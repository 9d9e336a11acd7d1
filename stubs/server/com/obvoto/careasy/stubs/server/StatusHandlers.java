// Stand-in for the app's backend server: the car and driver status boards of the dispatchers.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: the status boards. A car or driver state is derived
 * from the Store's orders: a DISPATCHED order makes its car and driver STANDBY (sent, not yet
 * started), a STARTED order makes them USE / WORKING, otherwise they are FREE. Counts and lists
 * are of the caller's organisation (organId), ten a page from offset, filtered by status and a
 * plate or name.
 */
final class StatusHandlers {

    private static final int PAGE_SIZE = 10;

    private StatusHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mobileDriverV2/obtCarStatusCount", StatusHandlers::carCount);
        server.route("/mvc/app/carApp/getCarStatusCount", StatusHandlers::carCount);
        server.route("/mobileDriverV2/obtCarStatusByMotionState", StatusHandlers::carList);
        server.route("/mobileDriverV2/obtCarStatus", StatusHandlers::carList);
        server.route("/mvc/app/carApp/doCarStatusV2", StatusHandlers::carList);
        server.route("/mvc/app/carApp/doCarStatus", StatusHandlers::carList);
        server.route("/mobileDriverV2/obtDriverStatusCount", StatusHandlers::driverCount);
        server.route("/mvc/app/driver/getDriverStatusCount", StatusHandlers::driverCount);
        server.route("/mobileDriverV2/obtDriverStatusList", StatusHandlers::driverList);
        server.route("/mvc/app/driver/doDriverStatusV2", StatusHandlers::driverList);
        server.route("/mvc/app/driver/doDriverStatus", StatusHandlers::driverList);
        server.route("/mvc/app/order/obtWorkingDriverList", StatusHandlers::driverList);
        server.route("/mobileOrderV2/obtWorkingDriverList", StatusHandlers::driverList);
        server.route("/mvc/app/order/doEmergencySendCar", StatusHandlers::emergencySendCar);
        server.route("/mobileApplyV2/obtUseCarDuration", StatusHandlers::useCarDuration);
        server.route("/mvc/app/apply/obtUseCarDuration", StatusHandlers::useCarDuration);
    }

    /**
     * Emergency dispatch: the dispatcher fills in the application and sends his own car and
     * driver at once. The order is saved like an application and goes straight to DISPATCHED with
     * the chosen car (carJson) and driver (driverJson, a driver id), and the applicant gets his
     * 派车提醒 message; a car or driver already out on a sent or running task is refused.
     */
    static Reply emergencySendCar(Call call) throws Exception {
        List<Map<String, Object>> cars = jsonList(call.param("carJson"));
        List<Map<String, Object>> drivers = jsonList(call.param("driverJson"));
        Store.Car car = cars.isEmpty() ? null : carById(call.store, String.valueOf(cars.get(0).get("carId")));
        Store.Driver driver = drivers.isEmpty() ? null : driverById(call.store, String.valueOf(drivers.get(0).get("driverId")));
        if ("OWNCOMPANYCAR".equals(call.param("applyType"))) {
            if (car == null || driver == null) {
                return Reply.fail("请选择车辆和司机");
            }
            if (!"FREE".equals(carState(call.store, car))) {
                return Reply.fail("车辆" + car.carNo + "正在执行任务");
            }
            if (!"FREE".equals(driverState(call.store, driver))) {
                return Reply.fail("司机" + driver.name + "正在执行任务");
            }
        }
        Store.User user = call.user();
        int before = call.store.orders.size();
        Reply saved = ApplyHandlers.addApply(call);
        Store.Order order;
        synchronized (call.store) {
            // the application that addApply saved, whoever it names as applicant
            if (call.store.orders.size() == before) {
                return saved;
            }
            order = call.store.orders.get(call.store.orders.size() - 1);
            order.orderSn = "DD" + order.applySn.substring(2);
            order.emergencySendCarImg = call.param("emergencySendCarImg");
            order.orderEntry = "EMERGENCY";
            order.dispatchUserId = user.id;
            if (car != null && driver != null) {
                order.carId = car.id;
                order.driverUserId = driver.userId;
                order.status = "DISPATCHED";
                car.status = "BUSY";
                driver.status = "BUSY";
                DispatchHandlers.addDispatchMessage(call.store, order, car);
            } else {
                order.status = "WAIT_DISPATCH";
            }
            OrderHandlers.log(order, "DISPATCH", "EMERGENCY", user.realName, "应急派车");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderId", order.id);
        model.put("orderSn", order.orderSn);
        return Reply.success("派车成功", model);
    }

    /**
     * How long a use from startTime to endTime ("yyyy-MM-dd HH:mm") lasts, in whole days and the
     * hours left over (a started hour counts as a whole one).
     */
    static Reply useCarDuration(Call call) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
        long minutes;
        try {
            minutes = (format.parse(call.param("endTime")).getTime() - format.parse(call.param("startTime")).getTime()) / 60000;
        } catch (java.text.ParseException e) {
            return Reply.fail("用车时间格式错误");
        }
        if (minutes <= 0) {
            return Reply.fail("结束时间须晚于开始时间");
        }
        long hours = (minutes + 59) / 60;
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("day", String.valueOf(hours / 24));
        model.put("hour", String.valueOf(hours % 24));
        return Reply.success(model);
    }

    private static List<Map<String, Object>> jsonList(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> list = new com.google.gson.Gson().fromJson(json,
                new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
                }.getType());
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    private static Store.Car carById(Store store, String id) {
        synchronized (store) {
            for (Store.Car c : store.cars) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static Store.Driver driverById(Store store, String id) {
        synchronized (store) {
            for (Store.Driver d : store.drivers) {
                if (d.id.equals(id) || d.userId.equals(id)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** FREE, STANDBY or USE, from the car's orders and ride tasks. */
    static String carState(Store store, Store.Car car) {
        String state = "FREE";
        synchronized (store) {
            for (Store.Order o : TaskHandlers.ordersAndRides(store)) {
                if (car.id.equals(o.carId)) {
                    if ("STARTED".equals(o.status)) {
                        return "USE";
                    }
                    if ("DISPATCHED".equals(o.status)) {
                        state = "STANDBY";
                    }
                }
            }
        }
        return state;
    }

    /** FREE, STANDBY or WORKING, from the driver's orders and ride tasks. */
    static String driverState(Store store, Store.Driver driver) {
        String state = "FREE";
        synchronized (store) {
            for (Store.Order o : TaskHandlers.ordersAndRides(store)) {
                if (driver.userId.equals(o.driverUserId)) {
                    if ("STARTED".equals(o.status)) {
                        return "WORKING";
                    }
                    if ("DISPATCHED".equals(o.status)) {
                        state = "STANDBY";
                    }
                }
            }
        }
        return state;
    }

    private static String organOf(Call call) {
        String organId = call.param("organId");
        if (organId.isEmpty()) {
            Store.Membership m = call.membership(call.user());
            organId = m == null ? "" : m.organId;
        }
        return organId;
    }

    static Reply carCount(Call call) {
        String organId = organOf(call);
        int total = 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("FREE", 0);
        counts.put("STANDBY", 0);
        counts.put("USE", 0);
        for (Store.Car car : new ArrayList<>(call.store.cars)) {
            if (car.organId.equals(organId)) {
                total++;
                String state = carState(call.store, car);
                counts.put(state, counts.get(state) + 1);
            }
        }
        Map<String, String> model = new LinkedHashMap<>();
        model.put("total", String.valueOf(total));
        model.put("free", String.valueOf(counts.get("FREE")));
        model.put("standby", String.valueOf(counts.get("STANDBY")));
        model.put("use", String.valueOf(counts.get("USE")));
        return Reply.success(model);
    }

    static Reply carList(Call call) {
        String organId = organOf(call);
        String status = call.param("status");
        String carNo = call.param("carNo");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Car car : new ArrayList<>(call.store.cars)) {
            String state = carState(call.store, car);
            if (!car.organId.equals(organId) || (!status.isEmpty() && !status.equals(state))
                    || (!carNo.isEmpty() && !car.carNo.contains(carNo))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("carId", car.id);
            row.put("carNo", car.carNo);
            row.put("img", "");
            row.put("status", state);
            row.put("driverUserRealName", driverNameOfCar(call.store, car));
            Map<String, String> type = new LinkedHashMap<>();
            type.put("typeName", car.carTypeName);
            row.put("carTypeBaseDTO", type);
            rows.add(row);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carBaseDTOList", page(rows, call.param("offset")));
        model.put("total", String.valueOf(rows.size()));
        return Reply.success(model);
    }

    static Reply driverCount(Call call) {
        String organId = organOf(call);
        int total = 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("FREE", 0);
        counts.put("STANDBY", 0);
        counts.put("WORKING", 0);
        for (Store.Driver driver : new ArrayList<>(call.store.drivers)) {
            if (driver.organId.equals(organId)) {
                total++;
                String state = driverState(call.store, driver);
                counts.put(state, counts.get(state) + 1);
            }
        }
        Map<String, String> model = new LinkedHashMap<>();
        model.put("total", String.valueOf(total));
        model.put("free", String.valueOf(counts.get("FREE")));
        model.put("standby", String.valueOf(counts.get("STANDBY")));
        model.put("working", String.valueOf(counts.get("WORKING")));
        return Reply.success(model);
    }

    static Reply driverList(Call call) {
        String organId = organOf(call);
        String status = call.param("status");
        String name = call.param("driverName");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Driver driver : new ArrayList<>(call.store.drivers)) {
            String state = driverState(call.store, driver);
            if (!driver.organId.equals(organId) || (!status.isEmpty() && !status.equals(state))
                    || (!name.isEmpty() && !driver.name.contains(name))) {
                continue;
            }
            Store.User user = call.store.user(driver.userId);
            Store.Membership m = user == null ? null : user.membership(organId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("authId", m == null ? "" : m.authId);
            row.put("userId", driver.userId);
            row.put("driverId", driver.id);
            row.put("driverUserRealName", driver.name);
            row.put("driverUserPhone", driver.phone);
            row.put("driverPicUrl", "");
            Store.Dept dept = m == null || m.deptId == null ? null : call.store.dept(m.deptId);
            row.put("deptName", dept == null ? "" : dept.name);
            row.put("collectStatus", state);
            row.put("driverTask", String.valueOf(HomeHandlers.openTaskCount(call.store, driver.userId)));
            rows.add(row);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("driverInfoVOList", page(rows, call.param("offset")));
        model.put("total", String.valueOf(rows.size()));
        return Reply.success(model);
    }

    private static String driverNameOfCar(Store store, Store.Car car) {
        synchronized (store) {
            for (Store.Order o : TaskHandlers.ordersAndRides(store)) {
                if (car.id.equals(o.carId) && ("DISPATCHED".equals(o.status) || "STARTED".equals(o.status))) {
                    for (Store.Driver d : store.drivers) {
                        if (d.userId.equals(o.driverUserId)) {
                            return d.name;
                        }
                    }
                }
            }
        }
        return "";
    }

    static <T> List<T> page(List<T> rows, String offsetText) {
        int offset = 0;
        try {
            offset = Integer.parseInt(offsetText.trim());
        } catch (NumberFormatException e) {
            offset = 0;
        }
        if (offset >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(offset, Math.min(rows.size(), offset + PAGE_SIZE)));
    }
}
