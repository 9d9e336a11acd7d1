// Stand-in for the app's backend server: service points and vehicle allocation (diaobo) between branches.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: a driver's tasks on the status board, the service points of a company with their cars and
 * drivers (table servicePoints of seed-diaobo.json), and allocation orders (table allocationOrders of
 * seed-diaobo.json). Another branch or partner company asks the caller's company (organId) for
 * cars of some types (orderApplyCarList); the company's dispatcher agrees by naming the cars and
 * drivers it sends (WAIT_CONFIRM → CONFIRMED, orderCarList / orderDriverList) or rejects with a
 * reason (WAIT_CONFIRM → REJECTED). Lists are of the caller's company, by orderStatus and keyword,
 * ten a page from offset.
 */
final class DiaoboHandlers {

    private DiaoboHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mobileAllocationV2/pageOrder", DiaoboHandlers::pageOrder);
        server.route("/mobileAllocationV2/doReject", DiaoboHandlers::doReject);
        server.route("/mobileAllocationV2/orderDetail", DiaoboHandlers::orderDetail);
        server.route("/mobileAllocationV2/toAgree", DiaoboHandlers::orderDetail);
        server.route("/mobileAllocationV2/doAgree", DiaoboHandlers::doAgree);
        server.route("/mobileAllocationV2/obtCarList", ApplyHandlers::organCars);
        server.route("/mobileAllocationV2/obtCarListGroupByCarType", ApplyHandlers::organCars);
        server.route("/mobileOrderV2/pageBranch", DiaoboHandlers::branches);
        server.route("/mobileOrderV2/pageBranchCar", DiaoboHandlers::branchCars);
        server.route("/mobileOrderV2/pageBranchDriver", DiaoboHandlers::branchDrivers);
        server.route("/mvc/app/driver/getDriverTaskV2", DiaoboHandlers::driverTasks);
    }

    /**
     * The driver status board's task detail of one driver (authId, or the driver's user id): the
     * orders and ride tasks sent to him (WAITSTART) and running (STARTED), ten a page from offset. The path
     * /mobileOrderV2/getDriverOrderTaskDetail is TaskHandlers.detail's: it comes here without an order id.
     */
    static Reply driverTasks(Call call) {
        Store.User driver = call.store.user(call.param("authId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Order o : TaskHandlers.ordersAndRides(call.store)) {
                if (driver == null || !driver.id.equals(o.driverUserId)
                        || !("DISPATCHED".equals(o.status) || "STARTED".equals(o.status))) {
                    continue;
                }
                String carNo = "";
                for (Store.Car c : call.store.cars) {
                    if (c.id.equals(o.carId)) {
                        carNo = c.carNo;
                    }
                }
                // a ride's task: the unit and department of the rider's membership that booked it, not the driver's company
                Map<String, Object> ride = "ONLINECAR".equals(o.type) ? call.store.find("onlineCarOrders", "orderId", o.id) : null;
                Store.User rider = ride == null ? null : call.store.user(str(ride.get("authId")));
                Store.Membership m = rider == null ? null : rider.membership(str(ride.get("authId")));
                Store.Organ organ = call.store.organ(ride == null ? o.organId : m == null ? "" : m.organId);
                Store.Dept dept = m == null || m.deptId == null ? null : call.store.dept(m.deptId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderSn", str(o.orderSn != null ? o.orderSn : o.id));
                row.put("orderCarStatus", "DISPATCHED".equals(o.status) ? "WAITSTART" : "STARTED");
                row.put("startTime", str(o.startTime));
                row.put("times", "");
                row.put("carNo", carNo);
                row.put("deptName", ride == null ? str(o.deptName) : dept == null ? "" : dept.name);
                row.put("applyOrganName", organ == null ? "" : organ.name);
                row.put("useCarInfo", str(o.applyUserRealName));
                rows.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("driverTaskAppDTOList", StatusHandlers.page(rows, call.param("offset")));
        return Reply.success(model);
    }

    /**
     * The service points (table servicePoints) of the caller's company, by branchName:
     * {"list": [{branchId, branchName, address, linkPhone}]}.
     */
    static Reply branches(Call call) {
        String organId = organOf(call);
        String name = call.param("branchName");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> b : call.store.table("servicePoints")) {
                if (organId.equals(str(b.get("organId"))) && (name.isEmpty() || str(b.get("branchName")).contains(name))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("branchId", str(b.get("branchId")));
                    row.put("branchName", str(b.get("branchName")));
                    row.put("address", str(b.get("address")));
                    row.put("linkPhone", str(b.get("linkPhone")));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", StatusHandlers.page(rows, call.param("offset")));
        return Reply.success(model);
    }

    /**
     * The cars of a service point (its carIds) by status: FREE, STANDBY (sent) or RUNNING (on a
     * started order), as the status boards derive them.
     */
    static Reply branchCars(Call call) {
        Map<String, Object> branch = call.store.find("servicePoints", "branchId", call.param("branchId"));
        String status = call.param("status");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : branch == null ? new String[0] : str(branch.get("carIds")).split(",")) {
            Store.Car car = null;
            synchronized (call.store) {
                for (Store.Car c : call.store.cars) {
                    if (c.id.equals(id.trim())) {
                        car = c;
                    }
                }
            }
            String state = car == null ? "" : StatusHandlers.carState(call.store, car).replace("USE", "RUNNING");
            if (car != null && (status.isEmpty() || status.equals(state))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("carNo", car.carNo);
                row.put("imgUrl", "");
                rows.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", StatusHandlers.page(rows, call.param("offset")));
        model.put("totleCount", String.valueOf(rows.size()));
        return Reply.success(model);
    }

    /** The drivers of a service point (its driverIds) by workStatus: FREE, STANDBY or WORKING. */
    static Reply branchDrivers(Call call) {
        Map<String, Object> branch = call.store.find("servicePoints", "branchId", call.param("branchId"));
        String status = call.param("workStatus");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : branch == null ? new String[0] : str(branch.get("driverIds")).split(",")) {
            Store.Driver driver = null;
            synchronized (call.store) {
                for (Store.Driver d : call.store.drivers) {
                    if (d.id.equals(id.trim())) {
                        driver = d;
                    }
                }
            }
            if (driver != null && (status.isEmpty() || status.equals(StatusHandlers.driverState(call.store, driver)))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("realName", driver.name);
                row.put("username", driver.phone);
                row.put("phone", driver.phone);
                row.put("avatarUrl", "");
                rows.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", StatusHandlers.page(rows, call.param("offset")));
        model.put("totleCount", String.valueOf(rows.size()));
        return Reply.success(model);
    }

    private static String organOf(Call call) {
        Store.Membership m = call.membership(call.user());
        return m == null ? "" : m.organId;
    }

    static Reply pageOrder(Call call) {
        String organId = organOf(call);
        String status = call.param("orderStatus");
        String keyword = call.param("keyword");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> o : call.store.table("allocationOrders")) {
                if (!organId.equals(str(o.get("organId"))) || (!status.isEmpty() && !status.equals(str(o.get("status"))))) {
                    continue;
                }
                if (!keyword.isEmpty() && !str(o.get("orderSn")).contains(keyword)
                        && !str(o.get("applyOrganName")).contains(keyword) && !str(o.get("fromOrganName")).contains(keyword)) {
                    continue;
                }
                rows.add(view(o));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", StatusHandlers.page(rows, call.param("offset")));
        model.put("total", String.valueOf(rows.size()));
        return Reply.success(model);
    }

    /** orderDetail / toAgree: {"orderDetail": the order with its requested, sent cars and drivers}. */
    static Reply orderDetail(Call call) {
        Map<String, Object> o = order(call);
        if (o == null) {
            return Reply.fail("调拨单不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        synchronized (call.store) {
            model.put("orderDetail", view(o));
        }
        return Reply.success(model);
    }

    static Reply doReject(Call call) {
        synchronized (call.store) {
            Map<String, Object> o = order(call);
            if (o == null) {
                return Reply.fail("调拨单不存在");
            }
            if (!"WAIT_CONFIRM".equals(str(o.get("status")))) {
                return Reply.fail("该调拨单已处理");
            }
            o.put("status", "REJECTED");
            o.put("rejectReason", call.param("reason"));
        }
        return Reply.success("已拒绝", null);
    }

    /**
     * carJson [{carId, carNo}], driverJson [{driverId (the driver's user id), driverPhone}]: cars
     * and drivers of the caller's company; an order not yet confirmed is confirmed, a confirmed one
     * has its cars and drivers changed.
     */
    static Reply doAgree(Call call) {
        String organId = organOf(call);
        List<Map<String, Object>> carRows = jsonList(call.param("carJson"));
        List<Map<String, Object>> driverRows = jsonList(call.param("driverJson"));
        if (carRows.isEmpty()) {
            return Reply.fail("请选择车辆");
        }
        if (driverRows.isEmpty()) {
            return Reply.fail("请选择司机");
        }
        synchronized (call.store) {
            Map<String, Object> o = order(call);
            if (o == null) {
                return Reply.fail("调拨单不存在");
            }
            if ("REJECTED".equals(str(o.get("status")))) {
                return Reply.fail("该调拨单已拒绝");
            }
            List<Map<String, String>> cars = new ArrayList<>();
            for (Map<String, Object> row : carRows) {
                Store.Car car = null;
                for (Store.Car c : call.store.cars) {
                    if (c.id.equals(str(row.get("carId")))) {
                        car = c;
                    }
                }
                if (car == null || !car.organId.equals(organId)) {
                    return Reply.fail("车辆" + str(row.get("carNo")) + "不属于本单位");
                }
                Map<String, String> json = new LinkedHashMap<>();
                json.put("carId", car.id);
                json.put("carNo", car.carNo);
                json.put("carTypeName", car.carTypeName);
                json.put("cartypeName", car.carTypeName);
                json.put("brand", car.brand);
                json.put("seatNum", String.valueOf(car.seats));
                cars.add(json);
            }
            List<Map<String, String>> drivers = new ArrayList<>();
            for (Map<String, Object> row : driverRows) {
                Store.Driver driver = null;
                for (Store.Driver d : call.store.drivers) {
                    if (d.userId.equals(str(row.get("driverId"))) || d.id.equals(str(row.get("driverId")))) {
                        driver = d;
                    }
                }
                if (driver == null || !driver.organId.equals(organId)) {
                    return Reply.fail("司机不属于本单位");
                }
                Map<String, String> json = new LinkedHashMap<>();
                json.put("driverUserId", driver.userId);
                json.put("driverUserRealName", driver.name);
                json.put("driverUserPhone", driver.phone);
                drivers.add(json);
            }
            o.put("orderCarList", cars);
            o.put("orderDriverList", drivers);
            o.put("status", "CONFIRMED");
        }
        return Reply.success("调拨成功", null);
    }

    private static Map<String, Object> order(Call call) {
        return call.store.find("allocationOrders", "orderId", call.param("orderId"));
    }

    /** The order as the screens read it: every field present (the screens call toString on each). */
    private static Map<String, Object> view(Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"orderId", "orderSn", "applyOrganName", "applyUserPhone", "applyUserRealName",
                "applyUserDuty", "fromOrganName", "startTime", "endTime", "times", "personNum", "address",
                "deployRemark", "rejectReason"}) {
            row.put(key, str(o.get(key)));
        }
        row.put("orderStatus", str(o.get("status")));
        row.put("canModify", "CONFIRMED".equals(str(o.get("status"))) ? "YES" : "NO");
        row.put("orderApplyCarList", list(o.get("orderApplyCarList")));
        row.put("orderCarList", list(o.get("orderCarList")));
        row.put("orderDriverList", list(o.get("orderDriverList")));
        return row;
    }

    private static Object list(Object value) {
        return value instanceof List ? value : new ArrayList<>();
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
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
}
