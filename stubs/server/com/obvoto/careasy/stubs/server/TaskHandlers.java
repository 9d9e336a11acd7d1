// Stand-in for the app's backend server: the driver's tasks (list, start, end) on both platforms.
package com.obvoto.careasy.stubs.server;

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
 * Backend stand-in, part of StandInServer: a driver's tasks are the Store's orders sent to him
 * (driverUserId). A task moves DISPATCHED → STARTED (doOrderCarStart, with the odometer reading
 * at the start) → ENDED (doOrderCarEnd, with the end reading, fees and remark kept in the order's
 * useRecord; its car and driver are FREE again). A driver runs one task at a time: starting a second one while another is STARTED is
 * refused, and an end reading below the start reading is refused. The extra fields a driver fills
 * in on starting and ending come from the organisation's task settings, table "taskCnf" of
 * seed-status.json (cnfDesc, isShow, isRequire, organId).
 * Allocation tasks (type ALLOCATION) are the drivers that the dispatcher named on agreeing to an
 * allocation order (table allocationOrders, DiaoboHandlers.doAgree): one task per named driver, with
 * the car named beside him. Business-trip tasks are the orders of type BIZ_TRAVEL. Each kind has its
 * own list; start and end work as for the special-car tasks.
 * Online-car tasks (type ONLINECAR, table onlineCarTasks) are the rides of the personal travel
 * (PersonalHandlers' table onlineCarOrders) that a rent company's dispatcher sent to a driver: the
 * ride's task goes with its driver and car until it starts, and the ride goes with its task:
 * RUNNING once started, USECARFINISH (unpaid, with its mileage, end time and fee) once ended.
 * Three- and four-step tasks (organisations whose driverTaskMode is THREE_STEP_MODE or
 * FOUR_STEP_MODE) pass, once started, through service steps kept in the order's useRecord
 * ("serviceStatus"): NO_SERVICE → READY_SERVICE (reachReadyAddress, four steps only) → SERVICING
 * (receivePassengers) → END_SERVICE (reachEndAddress); driverSubmitFeeAndRemark then ends the task
 * as doOrderCarEnd does. A task's travel log (table "orderCarRoutes") holds one route per day.
 */
final class TaskHandlers {

    private TaskHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mobileOrderV2/findDriverTaskList", TaskHandlers::taskListV2);
        server.route("/mobileOrderV2/judgeIsCanStartTask", TaskHandlers::canStart);
        server.route("/mobileOrderV2/findEndTaskCnfList", TaskHandlers::cnfListV2);
        server.route("/mobileOrderV2/doOrderCarStart", TaskHandlers::start);
        server.route("/mobileOrderV2/doOrderCarEnd", TaskHandlers::end);
        server.route("/mobileOrderV2/getDriverOrderTaskDetail", TaskHandlers::detail);
        server.route("/mobileOrderV2/doDriverConfirmTask", TaskHandlers::confirm);
        server.route("/mvc/app/order/getDriverTaskList", TaskHandlers::taskListGov);
        server.route("/mvc/app/order/checkBeforeOrderCarStart", TaskHandlers::canStart);
        server.route("/mvc/app/order/findTaskCnfList", TaskHandlers::cnfListGov);
        server.route("/mvc/app/order/doOrderCarStart", TaskHandlers::start);
        server.route("/mvc/app/order/doOrderCarEnd", TaskHandlers::end);
        server.route("/mvc/app/order/getDriverOrderTaskDetail", TaskHandlers::detail);
        server.route("/mvc/app/order/doDriverConfirmTask", TaskHandlers::confirm);
        server.route("/mobileOrderV2/findDriverAllocationTaskList", TaskHandlers::allocationTaskList);
        server.route("/mobileOrderV2/doAllocationTaskStart", TaskHandlers::start);
        server.route("/mobileOrderV2/doAllocationTaskEnd", TaskHandlers::end);
        server.route("/mobileOrderV2/doAllocationDriverConfirmTask", TaskHandlers::confirm);
        server.route("/mobileBizTravelOrderV2/findDriverTaskList", TaskHandlers::bizTravelTaskList);
        server.route("/mobileBizTravelOrderV2/judgeIsCanStartTask", TaskHandlers::canStart);
        server.route("/mobileBizTravelOrderV2/doOrderCarStart", TaskHandlers::start);
        server.route("/mobileBizTravelOrderV2/doOrderCarEnd", TaskHandlers::end);
        server.route("/mobileOrderV2/reachReadyAddress", TaskHandlers::reachReadyAddress);
        server.route("/mobileOrderV2/receivePassengers", TaskHandlers::receivePassengers);
        server.route("/mobileOrderV2/reachEndAddress", TaskHandlers::reachEndAddress);
        server.route("/mobileOrderV2/driverSubmitFeeAndRemark", TaskHandlers::submitFeeAndRemark);
        server.route("/mobileOrderV2/findOrderCarRouteListByOrderCarId", TaskHandlers::routeList);
        server.route("/mobileOrderV2/obtTravelLog", TaskHandlers::routeList);
        server.route("/mobileOrderV2/doUpdateOrderCarRoute", TaskHandlers::updateRoute);
        server.route("/mobileOrderV2/doDelOrderCarRoute", TaskHandlers::deleteRoute);
    }

    /** The tasks of the calling driver: TASKING (sent or running) or FINISHED (ended). */
    private static List<Store.Order> tasksOf(Call call) {
        return tasksOf(call, "");
    }

    /** The kind of a task: ALLOCATION, BIZ_TRAVEL, or "" for a special-car task (any other order). */
    private static String kind(Store.Order o) {
        return "ALLOCATION".equals(o.type) || "BIZ_TRAVEL".equals(o.type) ? o.type : "";
    }

    private static List<Store.Order> tasksOf(Call call, String kind) {
        Store.User user = call.user();
        boolean history = "FINISHED".equals(call.param("driverTaskStatus"));
        List<Store.Order> tasks = new ArrayList<>();
        if (user == null) {
            return tasks;
        }
        synchronized (call.store) {
            for (Store.Order o : tasks(call.store)) {
                if (!user.id.equals(o.driverUserId) || !kind.equals(kind(o))) {
                    continue;
                }
                boolean running = "DISPATCHED".equals(o.status) || "STARTED".equals(o.status);
                boolean done = "ENDED".equals(o.status) || "FINISHED".equals(o.status);
                if (history ? done : running) {
                    tasks.add(o);
                }
            }
        }
        return tasks;
    }

    private static Store.Order running(Call call, Store.User user) {
        synchronized (call.store) {
            for (Store.Order o : tasks(call.store)) {
                if (user != null && user.id.equals(o.driverUserId) && "STARTED".equals(o.status)) {
                    return o;
                }
            }
        }
        return null;
    }

    static Reply taskListV2(Call call) {
        return taskList(call, "");
    }

    static Reply allocationTaskList(Call call) {
        allocationTasks(call.store);
        return taskList(call, "ALLOCATION");
    }

    static Reply bizTravelTaskList(Call call) {
        return taskList(call, "BIZ_TRAVEL");
    }

    /** The driver's open tasks of each kind, as the task categories count them. */
    static void putCounts(Call call, Map<String, String> model) {
        allocationTasks(call.store);
        Store.User user = call.user();
        int special = 0;
        int allocation = 0;
        int travel = 0;
        synchronized (call.store) {
            for (Store.Order o : tasks(call.store)) {
                if (user == null || !user.id.equals(o.driverUserId)
                        || !("DISPATCHED".equals(o.status) || "STARTED".equals(o.status))) {
                    continue;
                }
                if ("ALLOCATION".equals(kind(o))) {
                    allocation++;
                } else if ("BIZ_TRAVEL".equals(kind(o))) {
                    travel++;
                } else {
                    special++;
                }
            }
        }
        model.put("specialCarTaskCount", String.valueOf(special));
        model.put("allocationTaskCount", String.valueOf(allocation));
        model.put("bizTravelTaskTotalCount", String.valueOf(travel));
    }

    /**
     * Makes the tasks of the agreed allocation orders: the i-th named driver drives the i-th named
     * car (the last one when fewer cars are named), from the order's address; task id orderId-i.
     */
    private static void allocationTasks(Store store) {
        synchronized (store) {
            for (Map<String, Object> a : store.table("allocationOrders")) {
                if (!"CONFIRMED".equals(a.get("status")) || !(a.get("orderDriverList") instanceof List)) {
                    continue;
                }
                List<?> drivers = (List<?>) a.get("orderDriverList");
                List<?> cars = a.get("orderCarList") instanceof List ? (List<?>) a.get("orderCarList") : new ArrayList<Object>();
                for (int i = 0; i < drivers.size(); i++) {
                    String id = a.get("orderId") + "-" + (i + 1);
                    if (store.find("allocationTasks", "id", id) != null) {
                        continue;
                    }
                    Map<?, ?> driver = (Map<?, ?>) drivers.get(i);
                    Map<?, ?> car = cars.isEmpty() ? null : (Map<?, ?>) cars.get(Math.min(i, cars.size() - 1));
                    Store.Order o = new Store.Order();
                    o.id = id;
                    o.type = "ALLOCATION";
                    o.organId = text(a.get("organId"));
                    o.orderSn = text(a.get("orderSn"));
                    o.driverUserId = text(driver.get("driverUserId"));
                    o.carId = car == null ? "" : text(car.get("carId"));
                    o.status = "DISPATCHED";
                    o.startTime = text(a.get("startTime"));
                    o.endTime = text(a.get("endTime"));
                    o.upPlace = text(a.get("address"));
                    o.downPlace = text(a.get("address"));
                    o.applyUserRealName = text(a.get("applyUserRealName"));
                    o.applyUserPhone = text(a.get("applyUserPhone"));
                    o.applyUserDuty = text(a.get("applyUserDuty"));
                    o.num = text(a.get("personNum"));
                    o.reason = text(a.get("deployRemark"));
                    o.deptName = text(a.get("applyOrganName"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", id);
                    row.put("task", o);
                    store.table("allocationTasks").add(row);
                }
            }
        }
    }

    /**
     * Makes the task of each ride sent to a driver (task id = the ride's orderId); a task not started
     * yet takes the ride's driver, car, places and passenger, and a cancelled ride's task is gone.
     */
    private static void rideTasks(Store store) {
        synchronized (store) {
            for (Map<String, Object> ride : store.table("onlineCarOrders")) {
                String id = text(ride.get("orderId"));
                Map<String, Object> row = store.find("onlineCarTasks", "id", id);
                if (row == null && "DISPACH".equals(ride.get("status"))) {
                    Store.Order o = new Store.Order();
                    o.id = id;
                    o.type = "ONLINECAR";
                    o.status = "DISPATCHED";
                    row = new LinkedHashMap<>();
                    row.put("id", id);
                    row.put("task", o);
                    store.table("onlineCarTasks").add(row);
                }
                Store.Order o = row == null ? null : (Store.Order) row.get("task");
                if (o == null || !"DISPATCHED".equals(o.status)) {
                    continue;
                }
                Store.Driver driver = DispatchHandlers.driver(store, text(ride.get("driverUserId")));
                o.organId = driver == null ? "" : driver.organId;
                o.driverUserId = text(ride.get("driverUserId"));
                o.carId = text(ride.get("carId"));
                o.orderSn = text(ride.get("orderSn"));
                o.startTime = text(ride.get("startTime"));
                o.upPlace = text(ride.get("upPlace"));
                o.downPlace = text(ride.get("downPlace"));
                o.applyUserRealName = text(ride.get("userRealName"));
                o.applyUserPhone = text(ride.get("userPhone"));
                o.status = "CANCEL".equals(ride.get("status")) ? "CANCELLED" : o.status;
            }
        }
    }

    /** The ride of an online-car task goes with it: RUNNING once started; once ended USECARFINISH, unpaid, with the task's mileage, end time and fee. */
    private static void rideGoesWith(Store store, Store.Order o) {
        Map<String, Object> ride = "ONLINECAR".equals(o.type) ? store.find("onlineCarOrders", "orderId", o.id) : null;
        if (ride == null) {
            return;
        }
        ride.put("status", "STARTED".equals(o.status) ? "RUNNING" : "USECARFINISH");
        if ("ENDED".equals(o.status)) {
            ride.put("totalMile", nz(o.useRecord.get("mile")));
            ride.put("endTime", o.useRecord.get("actualEndTime"));
            ride.put("fee", PersonalHandlers.estimate(store.find("onlineCarTypes", "carTypeId", text(ride.get("cartypeId"))), number(o.useRecord.get("mile"))));
        }
    }

    /** The store's orders and the online-car tasks: the driver's tasks that the workbench's status, badge and performance count. */
    static List<Store.Order> ordersAndRides(Store store) {
        return ordersAnd(store, "onlineCarTasks");
    }

    /** The store's orders, the allocation tasks and the online-car tasks (kept apart: they are no orders of the organisation). */
    private static List<Store.Order> tasks(Store store) {
        return ordersAnd(store, "allocationTasks", "onlineCarTasks");
    }

    /** The store's orders followed by the tasks kept in these tables. */
    private static List<Store.Order> ordersAnd(Store store, String... tables) {
        synchronized (store) {
            rideTasks(store);
            List<Store.Order> all = new ArrayList<>(store.orders);
            for (String table : tables) {
                for (Map<String, Object> row : store.table(table)) {
                    all.add((Store.Order) row.get("task"));
                }
            }
            return all;
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static Reply taskList(Call call, String kind) {
        List<Store.Order> tasks = tasksOf(call, kind);
        List<Map<String, Object>> list = new ArrayList<>();
        double mile = 0;
        for (Store.Order o : tasks) {
            list.add(task(call.store, o));
            mile += number(o.useRecord.get("mile"));
        }
        Store.Order current = running(call, call.user());
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("totleCount", String.valueOf(list.size()));
        model.put("list", StatusHandlers.page(list, call.param("offset")));
        model.put("startOrderCarVO", current == null ? new LinkedHashMap<String, Object>() : task(call.store, current));
        model.put("historyDriverTaskTotalMile", km(mile));
        model.put("useCarTypeMap", new LinkedHashMap<String, Object>());
        Map<String, String> labels = new LinkedHashMap<>();
        labels.put("NULL", "未开始");
        labels.put("NO_SERVICE", "已开始");
        labels.put("READY_SERVICE", "已到达上车地点");
        labels.put("SERVICING", "服务中");
        labels.put("END_SERVICE", "已到达目的地");
        model.put("orderCarServiceStatusMap", labels);
        return Reply.success(model);
    }

    static Reply taskListGov(Call call) {
        List<Store.Order> tasks = tasksOf(call);
        List<Map<String, Object>> list = new ArrayList<>();
        double mile = 0;
        for (Store.Order o : tasks) {
            list.add(task(call.store, o));
            mile += number(o.useRecord.get("mile"));
        }
        Store.Order current = running(call, call.user());
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("driverTaskCount", String.valueOf(list.size()));
        model.put("historyDriverTaskTotalMile", km(mile));
        model.put("driverTaskList", StatusHandlers.page(list, call.param("offset")));
        model.put("currentTask", current == null ? new LinkedHashMap<String, Object>() : task(call.store, current));
        return Reply.success(model);
    }

    static Reply canStart(Call call) {
        String refusal = startRefusal(call);
        return refusal == null ? Reply.success(null) : Reply.fail(refusal);
    }

    /** Why this task may not start now, or null. */
    private static String startRefusal(Call call) {
        Store.Order o = order(call);
        if (o == null) {
            return "任务不存在";
        }
        if (!"DISPATCHED".equals(o.status)) {
            return "任务已开始或已结束";
        }
        Store.Order current = running(call, call.store.user(o.driverUserId));
        if (current != null && current != o) {
            return "请先结束正在执行的任务: " + nz(current.orderSn);
        }
        return null;
    }

    static Reply start(Call call) {
        String refusal = startRefusal(call);
        if (refusal != null) {
            return Reply.fail(refusal);
        }
        Store.Order o = order(call);
        synchronized (call.store) {
            begin(o, call.any("startWatch", "nowWatch"));
            o.useRecord.put("startWatchPic", call.any("startWatchPicStr", "nowWatchPic"));
            o.useRecord.put("startLng", call.param("startLng"));
            o.useRecord.put("startLat", call.param("startLat"));
            OrderHandlers.log(o, "START", "START", driverName(call.store, o), "");
            // the state last: who waits for it finds the record complete
            o.status = "STARTED";
            rideGoesWith(call.store, o);
        }
        return Reply.success("任务已开始", null);
    }

    /** A task's use record at its start: the start time and the car's reading. */
    static void begin(Store.Order o, String startWatch) {
        o.useRecord.put("actualStartTime", now());
        o.useRecord.put("startWatch", startWatch);
    }

    /** A car's reading: the highest that the store holds for it (its tasks' start and end readings, their day routes', its finished refuellings'), 0 for a car with none. */
    static String carWatch(Store store, String carId) {
        double watch = 0;
        synchronized (store) {
            for (Store.Order o : tasks(store)) {
                if (carId.equals(o.carId)) {
                    watch = Math.max(watch, Math.max(number(o.useRecord.get("startWatch")), number(o.useRecord.get("endWatch"))));
                    for (Map<String, Object> r : store.table("orderCarRoutes")) {
                        if (o.id.equals(r.get("orderCarId"))) {
                            watch = Math.max(watch, Math.max(number(text(r.get("startWatch"))), number(text(r.get("endWatch")))));
                        }
                    }
                }
            }
            for (Map<String, Object> r : store.table("refuelOrders")) {
                if (carId.equals(r.get("carId")) && "FINISHED".equals(r.get("status"))) {
                    watch = Math.max(watch, number(text(r.get("mile"))));
                }
            }
        }
        return watch == Math.rint(watch) ? String.valueOf((long) watch) : String.valueOf(watch);
    }

    static Reply end(Call call) {
        Store.Order o = order(call);
        if (o == null) {
            return Reply.fail("任务不存在");
        }
        if (!"STARTED".equals(o.status)) {
            return Reply.fail("任务未开始");
        }
        String endWatch = call.any("driverHandWatch", "nowWatch", "endWatch");
        String startWatch = o.useRecord.get("startWatch");
        if (!endWatch.isEmpty() && startWatch != null && !startWatch.isEmpty()
                && number(endWatch) < number(startWatch)) {
            return Reply.fail("结束码表数不能小于开始码表数 " + startWatch);
        }
        synchronized (call.store) {
            o.useRecord.put("actualEndTime", now());
            o.useRecord.put("endWatch", endWatch);
            if (!endWatch.isEmpty() && startWatch != null && !startWatch.isEmpty()) {
                o.useRecord.put("mile", km(number(endWatch) - number(startWatch)));
            }
            o.useRecord.put("roadFee", call.any("roadFeeStr", "roadFee"));
            o.useRecord.put("stopFee", call.any("stopFeeStr", "stopFee"));
            o.useRecord.put("oilFee", call.any("addOilFeeStr", "oilFee"));
            o.useRecord.put("otherFee", call.any("otherFeeStr", "otherFee"));
            o.useRecord.put("remark", call.param("remark"));
            o.useRecord.put("travelStartTime", call.param("travelStartTime"));
            o.useRecord.put("travelEndTime", call.param("travelEndTime"));
            o.useRecord.put("endPic", call.any("driverHandWatchPicStr", "nowWatchPic", "endWatchImg"));
            OrderHandlers.log(o, "END", "END", driverName(call.store, o), call.param("remark"));
            o.status = "ENDED";
            rideGoesWith(call.store, o);
            freeCarAndDriver(call.store, o);
        }
        return Reply.success("任务已结束", null);
    }

    /** The car and driver that the dispatch of an order or a ride marked BUSY are FREE again once its task has ended and no other open task holds them (an allocation marks none). */
    static void freeCarAndDriver(Store store, Store.Order o) {
        Store.Car car = car(store, o.carId);
        Store.Driver driver = DispatchHandlers.driver(store, o.driverUserId);
        if (car != null && !"ALLOCATION".equals(o.type) && "FREE".equals(StatusHandlers.carState(store, car))) {
            car.status = "FREE";
        }
        if (driver != null && !"ALLOCATION".equals(o.type) && "FREE".equals(StatusHandlers.driverState(store, driver))) {
            driver.status = "FREE";
        }
    }

    /** The service step of a task: NULL before its start, "" once ended. */
    private static String serviceStatus(Store.Order o) {
        if ("DISPATCHED".equals(o.status)) {
            return "NULL";
        }
        if (!"STARTED".equals(o.status)) {
            return "";
        }
        String step = o.useRecord.get("serviceStatus");
        return step == null || step.isEmpty() ? "NO_SERVICE" : step;
    }

    /** Moves a started task from one of the given service steps to the next one. */
    private static Reply step(Call call, String next, String... from) {
        Store.Order o = order(call);
        if (o == null) {
            return Reply.fail("任务不存在");
        }
        synchronized (call.store) {
            if (!Arrays.asList(from).contains(serviceStatus(o))) {
                return Reply.fail("任务当前状态不能进行此操作");
            }
            o.useRecord.put("serviceStatus", next);
            o.useRecord.put(next + "Time", now());
        }
        return Reply.success("操作成功", null);
    }

    static Reply reachReadyAddress(Call call) {
        return step(call, "READY_SERVICE", "NO_SERVICE");
    }

    static Reply receivePassengers(Call call) {
        return step(call, "SERVICING", "NO_SERVICE", "READY_SERVICE");
    }

    static Reply reachEndAddress(Call call) {
        return step(call, "END_SERVICE", "SERVICING");
    }

    /** The fees and remark after the destination is reached: ends the task as doOrderCarEnd. */
    static Reply submitFeeAndRemark(Call call) {
        Store.Order o = order(call);
        if (o != null && !"END_SERVICE".equals(serviceStatus(o))) {
            return Reply.fail("请先确认到达目的地");
        }
        if (o != null) {
            o.useRecord.put("washCarFee", call.param("washCarFeeStr"));
            o.useRecord.put("missMealFee", call.param("missMealFee"));
        }
        return end(call);
    }

    /** The travel log of a task (orderCarId): its routes by day and the task's start time. */
    static Reply routeList(Call call) {
        Store.Order o = order(call);
        if (o == null) {
            return Reply.fail("任务不存在");
        }
        List<Map<String, Object>> routes = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> row : call.store.table("orderCarRoutes")) {
                if (o.id.equals(row.get("orderCarId"))) {
                    routes.add(row);
                }
            }
        }
        Collections.sort(routes, (a, b) -> text(a.get("routeDate")).compareTo(text(b.get("routeDate"))));
        String started = o.useRecord.get("actualStartTime");
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("startTime", started == null || started.isEmpty() ? nz(o.startTime) : started);
        model.put("list", routes);
        return Reply.success(model);
    }

    /** Adds the route of a day, or changes the one of oldRouteDate; one route a day. */
    static Reply updateRoute(Call call) {
        Store.Order o = order(call);
        if (o == null) {
            return Reply.fail("任务不存在");
        }
        String date = call.param("routeDate");
        String oldDate = call.param("oldRouteDate");
        if (date.isEmpty() || call.param("routeName").isEmpty()) {
            return Reply.fail("请填写日期和行程");
        }
        if (!call.param("startWatch").isEmpty() && !call.param("endWatch").isEmpty()
                && number(call.param("endWatch")) < number(call.param("startWatch"))) {
            return Reply.fail("结束码表数不能小于开始码表数");
        }
        synchronized (call.store) {
            Map<String, Object> row = null;
            for (Map<String, Object> r : call.store.table("orderCarRoutes")) {
                if (!o.id.equals(r.get("orderCarId"))) {
                    continue;
                }
                if (!oldDate.isEmpty() && oldDate.equals(r.get("routeDate"))) {
                    row = r;
                } else if (date.equals(r.get("routeDate"))) {
                    return Reply.fail("该日期已有行程");
                }
            }
            if (row == null) {
                if (!oldDate.isEmpty()) {
                    return Reply.fail("行程不存在");
                }
                row = new LinkedHashMap<>();
                row.put("orderRouteId", call.store.nextId("RT"));
                row.put("orderCarId", o.id);
                call.store.table("orderCarRoutes").add(row);
            }
            for (String key : new String[]{"routeDate", "routeName", "startWatch", "endWatch", "totalMile", "totalFee", "haveAccommodationFee"}) {
                row.put(key, call.param(key));
            }
        }
        return Reply.success("保存成功", null);
    }

    static Reply deleteRoute(Call call) {
        synchronized (call.store) {
            Map<String, Object> row = call.store.find("orderCarRoutes", "orderRouteId", call.param("orderRouteId"));
            if (row == null) {
                return Reply.fail("行程不存在");
            }
            call.store.table("orderCarRoutes").remove(row);
        }
        return Reply.success("删除成功", null);
    }

    static Reply confirm(Call call) {
        Store.Order o = order(call);
        if (o == null) {
            return Reply.fail("任务不存在");
        }
        o.useRecord.put("isDriverConfirm", "YES");
        return Reply.success("已确认", null);
    }

    static Reply detail(Call call) {
        if (call.any("orderCarId", "orderId", "driverLogId").isEmpty() && !call.param("authId").isEmpty()) { return DiaoboHandlers.driverTasks(call); }
        Store.Order o = order(call);
        if (o == null) {
            return Reply.fail("任务不存在");
        }
        return Reply.success(task(call.store, o));
    }

    /** The start (BY_START / newVersion 4) or end settings of the organisation, V2 form. */
    static Reply cnfListV2(Call call) {
        Store.Order o = order(call);
        Store.Membership m = o == null ? call.membership(call.user()) : null;
        List<Map<String, Object>> attrs = cnf(call.store, o != null ? o.organId : m == null ? "" : m.organId);
        Map<String, Object> picture = new LinkedHashMap<>();
        for (Map<String, Object> a : attrs) {
            if ("上传图片".equals(a.get("cnfDesc")) || "Upload picture".equals(a.get("cnfDesc"))) {
                picture.put("isRequire", a.get("isRequire"));
                picture.put("isShow", a.get("isShow"));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", attrs);
        model.put("cnfList", attrs);
        model.put("uploadImgCnfMap", picture);
        String mile = o == null ? "0" : nz(o.useRecord.get("mile"));
        if (o != null && mile.isEmpty() && nz(o.orderEntry).startsWith("LOGISTIC_SELF_DRIVER")) {
            // a self-drive car not yet ended: the mileage that its end will record
            mile = OrderHandlers.estimateMile(o);
        }
        model.put("mile", mile);
        model.put("driverMissMealCnfDTO", new LinkedHashMap<String, Object>());
        return Reply.success(model);
    }

    static Reply cnfListGov(Call call) {
        return cnfListV2(call);
    }

    private static List<Map<String, Object>> cnf(Store store, String organId) {
        List<Map<String, Object>> attrs = new ArrayList<>();
        for (Map<String, Object> row : new ArrayList<>(store.table("taskCnf"))) {
            if (organId.equals(row.get("organId"))) {
                Map<String, Object> a = new LinkedHashMap<>(row);
                a.remove("organId");
                a.put("content", "");
                attrs.add(a);
            }
        }
        return attrs;
    }

    /** A task as the task lists and screens read it (both platforms' DriverTaskBean). */
    static Map<String, Object> task(Store store, Store.Order o) {
        Map<String, Object> t = new LinkedHashMap<>();
        Store.Car car = car(store, o.carId);
        String status = "STARTED".equals(o.status) ? "START"
                : "DISPATCHED".equals(o.status) ? "WAITSTART" : "FINISH";
        t.put("orderId", o.id);
        t.put("orderCarId", o.id);
        t.put("orderSn", nz(o.orderSn));
        t.put("orderCarStatus", status);
        t.put("orderCarServiceStatus", serviceStatus(o));
        t.put("carNo", car == null ? "" : car.carNo);
        t.put("carTypeName", car == null ? "" : car.carTypeName);
        t.put("img", "");
        t.put("startTime", nz(o.startTime));
        t.put("endTime", nz(o.endTime));
        t.put("totalMile", nz(o.useRecord.get("mile")));
        // the fee that the applicant sees: a ride's fare, else the fees of the order's use record
        Map<String, Object> ride = "ONLINECAR".equals(o.type) ? store.find("onlineCarOrders", "orderId", o.id) : null;
        t.put("orderCarFee", ride != null && !text(ride.get("fee")).isEmpty() ? text(ride.get("fee")) : RentOrderHandlers.money(RentOrderHandlers.fee(o)));
        t.put("isDriverConfirm", o.useRecord.containsKey("isDriverConfirm") ? "YES" : "NO");
        t.put("taskFlag", "FROMGONGWU");
        t.put("note", nz(o.note));
        t.put("applyDeptName", nz(o.deptName));
        Map<String, Object> carBase = new LinkedHashMap<>();
        carBase.put("imgUrl", "");
        // the task's car, as its detail and execute screens read it
        carBase.put("carNo", car == null ? "" : car.carNo);
        carBase.put("carTypeName", car == null ? "" : car.carTypeName);
        carBase.put("brand", car == null ? "" : nz(car.brand));
        t.put("carBaseDTO", carBase);
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("orderId", o.id);
        base.put("rootOrderId", o.id);
        base.put("orderSn", nz(o.orderSn));
        base.put("startTime", nz(o.startTime));
        base.put("endTime", nz(o.endTime));
        // the use time booked, in whole hours rounded up (as the order's hours), as days and hours
        String hours = RentOrderHandlers.hours(nz(o.startTime), nz(o.endTime));
        long h = (long) number(hours);
        base.put("times", hours.isEmpty() ? "" : (h / 24 > 0 ? h / 24 + "天" : "") + h % 24 + "小时");
        base.put("applyUserRealName", nz(o.applyUserRealName));
        base.put("applyUserPhone", nz(o.applyUserPhone));
        base.put("reason", nz(o.reason));
        base.put("num", nz(o.num));
        base.put("orderType", nz(o.type));
        base.put("orderEntry", nz(o.orderEntry));
        base.put("flightTrainNumber", nz(o.flightTrainNumber));
        base.put("productType", "");
        base.put("upAddress", nz(o.upPlace));
        base.put("downAddress", nz(o.downPlace));
        base.put("upOrderAddressDTO", Collections.singletonMap("address", nz(o.upPlace)));
        base.put("downOrderAddressDTO", Collections.singletonMap("address", nz(o.downPlace)));
        base.put("viaOrderAddressDTOList", new ArrayList<Object>());
        Store.User applicant = o.applyUserId == null ? null : store.user(o.applyUserId);
        Map<String, Object> passenger = new LinkedHashMap<>();
        passenger.put("userRealName", applicant == null ? nz(o.applyUserRealName) : applicant.realName);
        passenger.put("userPhone", applicant == null ? nz(o.applyUserPhone) : applicant.phone);
        passenger.put("userDuty", nz(o.applyUserDuty));
        List<Map<String, Object>> passengers = new ArrayList<>();
        passengers.add(passenger);
        base.put("orderUserList", passengers);
        t.put("orderUserList", passengers);
        t.put("orderBaseDTO", base);
        t.put("applyInfoVO", base);
        return t;
    }

    private static Store.Order order(Call call) {
        String id = call.any("orderCarId", "orderId", "driverLogId");
        if (id.isEmpty()) {
            return null;
        }
        Map<String, Object> allocation = call.store.find("allocationTasks", "id", id);
        if (allocation != null) {
            return (Store.Order) allocation.get("task");
        }
        Map<String, Object> ride = call.store.find("onlineCarTasks", "id", id);
        if (ride != null) {
            return (Store.Order) ride.get("task");
        }
        Store.Order o = call.store.order(id);
        // the car of an order that the order screens name by its order-car id (orderId-1)
        return o == null && id.endsWith("-1") ? call.store.order(id.substring(0, id.length() - 2)) : o;
    }

    private static Store.Car car(Store store, String id) {
        synchronized (store) {
            for (Store.Car c : store.cars) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static String driverName(Store store, Store.Order o) {
        Store.User u = o.driverUserId == null ? null : store.user(o.driverUserId);
        return u == null ? "" : u.realName;
    }

    /** Kilometres as the app shows them, to two decimals (without the noise of float sums). */
    static String km(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    static double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String nz(String text) {
        return text == null ? "" : text;
    }
}
