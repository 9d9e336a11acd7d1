package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the dispatch part (gov and rent platforms): the dispatcher's lists of orders
 * waiting for dispatch and dispatched, sending a car and a driver (WAIT_DISPATCH -> DISPATCHED, with the
 * applicant's 派车提醒 message),
 * refusing a dispatch (-> REFUSED), cancelling a dispatch (DISPATCHED -> WAIT_DISPATCH), the refuse
 * reasons of the organ (table "dispatchReasons" of seed-dispatch.json) and the drivers to send;
 * changing the car and driver of a dispatched order, the concentrated dispatch of a waiting gov order
 * to a rent company or service centre (its serviceOrganId), and the transfer of a waiting order to a
 * partner company (table "partnerOrgans"; open transfers in table "orderTransfers") and taking it back;
 * the ride-hailing orders (table "onlineCarOrders") waiting and dispatched, sending a car and a driver
 * of the rent company to a ride (NEWORDER -> DISPACH) and changing them.
 */
public class DispatchHandlers {

    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;

    static void register(StandInServer server) {
        server.route("/mvc/app/order/getDispatchOrderList", DispatchHandlers::govOrderList);
        server.route("/mobileOrderV2/doSendCar", DispatchHandlers::sendCarData);
        server.route("/mobileOrderV2/obtDriverList", DispatchHandlers::boundDrivers);
        server.route("/mvc/app/order/doSendCar", DispatchHandlers::govSendCar);
        server.route("/mvc/app/order/doRefuseDispatch", DispatchHandlers::refuse);
        server.route("/mobileOrderV2/doRefuseDispatch", DispatchHandlers::refuse);
        server.route("/mvc/app/order/doCancelDispatch", DispatchHandlers::cancelDispatch);
        server.route("/mobileOrderV2/cancelDispatch", DispatchHandlers::cancelDispatch);
        server.route("/mobileOrderV2/findBackReasonList", DispatchHandlers::reasons);
        server.route("/mvc/app/order/doConfirmOrder", DispatchHandlers::confirm);
        server.route("/mobileOrderV2/reqDispatchOrderList", DispatchHandlers::rentOrderList);
        server.route("/mobileOrderV2/doDispatch", DispatchHandlers::rentDispatch);
        server.route("/mvc/app/order/obtCarListToSendCarTypeAndCarInfoV2", DispatchHandlers::govCarTypes);
        server.route("/mvc/app/order/obtCarListToSendCarInfo", DispatchHandlers::govCars);
        server.route("/mobileOrderV2/findBranchListByOrganId", DispatchHandlers::branches);
        server.route("/mobileOrderV2/changeBranch4AppDispatch", DispatchHandlers::branchCarsAndDrivers);
        server.route("/mobileOrderV2/changeBranch4AppDispatchOnCarNo", DispatchHandlers::branchCars);
        server.route("/mobileOrderV2/findBillStandardListByCarTypeId", DispatchHandlers::billing);
        server.route("/mobileOrderV2/findCarCurrentWatch", DispatchHandlers::currentWatch);
        server.route("/mobileOrderV2/obtManageMotOrInsuranceStatus", call -> Reply.success(new LinkedHashMap<String, String>()));
        server.route("/mobileOrderV2/findDefaultDriver", DispatchHandlers::defaultDriver);
        server.route("/mobileOrderV2/findOrderCarListByOrderId4AddDispatch", DispatchHandlers::orderCars);
        server.route("/mobileOrderV2/doUpdateSendCar", DispatchHandlers::updateSendCarData);
        server.route("/mvc/app/order/doUpdateSendCar", DispatchHandlers::govUpdateSendCar);
        server.route("/mobileOrderV2/doUpdateDispatch", DispatchHandlers::rentUpdateDispatch);
        server.route("/mvc/app/order/findCooperateAndServiceOrgan", DispatchHandlers::concentrateOrgans);
        server.route("/mvc/app/order/doCentralizedDispatch", DispatchHandlers::centralizedDispatch);
        server.route("/mobileOrderV2/findPartnerOrganList", DispatchHandlers::partnerOrgans);
        server.route("/mobileOrderV2/doTransferOrder", DispatchHandlers::transfer);
        server.route("/mobileOrderV2/doCancelTransferOrderV2", DispatchHandlers::cancelTransfer);
        server.route("/mobileOnlineCarV2/pageOnlineCarOrder", DispatchHandlers::onlineCarOrders);
        server.route("/mobileOnlineCarV2/findCarAnDriverList", DispatchHandlers::onlineCarCarsAndDrivers);
        server.route("/mobileOnlineCarV2/doOnlineCarDispatch", call -> onlineCarDispatch(call, false));
        server.route("/mobileOnlineCarV2/doUpdateOnlineCarDispatch", call -> onlineCarDispatch(call, true));
    }

    /**
     * pageOnlineCarOrder: orderStatus NEWORDER (waiting for a car) or DISPACHED, offset,
     * queryParameters (order number, passenger or phone). The ride-hailing orders (table
     * onlineCarOrders) as a rent company's dispatcher sees them, newest first.
     */
    static Reply onlineCarOrders(Call call) {
        if (rentDispatcher(call) == null) {
            return Reply.fail("没有调度权限");
        }
        String status = "NEWORDER".equals(call.param("orderStatus")) ? "NEWORDER" : "DISPACH";
        String key = call.param("queryParameters");
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> o : call.store.table("onlineCarOrders")) {
                if (status.equals(o.get("status")) && (key.isEmpty() || (o.get("orderSn") + " " + o.get("userRealName") + " "
                        + o.get("userPhone")).contains(key))) {
                    found.add(0, onlineCarOrder(o));
                }
            }
        }
        int offset = parseInt(call.param("offset"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE_SIZE, found.size())));
        return Reply.success(model);
    }

    /** The membership of a rent company's dispatcher that the call names (the dispatcher of the rides). */
    private static Store.Membership rentDispatcher(Call call) {
        Store.Membership m = dispatcher(call, call.user());
        Store.Organ organ = m == null ? null : call.store.organ(m.organId);
        return organ != null && "RENT".equals(organ.platformType) ? m : null;
    }

    /** findCarAnDriverList: joinCarTypeId. The free cars (carList) and drivers (driverList) of the dispatcher's company, for a ride. */
    static Reply onlineCarCarsAndDrivers(Call call) {
        Store.Membership m = rentDispatcher(call);
        if (m == null) {
            return Reply.fail("没有调度权限");
        }
        List<Map<String, String>> drivers = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Driver d : call.store.drivers) {
                if (d.organId.equals(m.organId) && !"BUSY".equals(d.status)) {
                    Map<String, String> driver = new LinkedHashMap<>();
                    driver.put("userId", d.userId);
                    driver.put("realName", d.name);
                    driver.put("phone", d.phone);
                    drivers.add(driver);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carList", freeCars(call.store, m.organId));
        model.put("driverList", drivers);
        return Reply.success(model);
    }

    /**
     * doOnlineCarDispatch (a waiting ride gets a car and a driver: NEWORDER -> DISPACH) and
     * doUpdateOnlineCarDispatch (a dispatched ride gets another; the old ones are freed): orderId,
     * carId, driverUserId, remark.
     */
    static Reply onlineCarDispatch(Call call, boolean update) {
        if (rentDispatcher(call) == null) {
            return Reply.fail("没有调度权限");
        }
        synchronized (call.store) {
            Map<String, Object> ride = call.store.find("onlineCarOrders", "orderId", call.param("orderId"));
            if (ride == null || !(update ? "DISPACH" : "NEWORDER").equals(ride.get("status"))) {
                return Reply.fail(update ? "订单不是已派车状态" : "订单已调度或已取消");
            }
            Store.Car car = car(call.store, call.param("carId"));
            Store.Driver driver = driver(call.store, call.param("driverUserId"));
            if (car == null || driver == null) {
                return Reply.fail("车辆或司机不存在");
            }
            Store.Car oldCar = car(call.store, (String) ride.get("carId"));
            Store.Driver oldDriver = driver(call.store, (String) ride.get("driverUserId"));
            if (oldCar != null) {
                oldCar.status = "FREE";
            }
            if (oldDriver != null) {
                oldDriver.status = "FREE";
            }
            ride.put("carId", car.id);
            ride.put("carNo", car.carNo);
            ride.put("carBrand", car.brand);
            ride.put("carModel", car.carTypeName);
            ride.put("driverUserId", driver.userId);
            ride.put("driverUserRealName", driver.name);
            ride.put("driverUserPhone", driver.phone);
            ride.put("status", "DISPACH");
            car.status = "BUSY";
            driver.status = "BUSY";
        }
        return Reply.success(update ? "修改成功" : "派车成功", new LinkedHashMap<String, String>());
    }

    /** A ride-hailing order as the dispatch rows read it (NewRentDiaoduBean). */
    private static Map<String, Object> onlineCarOrder(Map<String, Object> o) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[]{"orderId", "orderSn", "type", "startTime"}) {
            item.put(key, nz((String) o.get(key)));
        }
        item.put("applyUserRealName", nz((String) o.get("userRealName")));
        item.put("applyUserPhone", nz((String) o.get("userPhone")));
        Map<String, String> business = new LinkedHashMap<>();
        business.put("orderStatus", nz((String) o.get("status")));
        business.put("isPay", nz((String) o.get("isPay")));
        item.put("orderBusinessDTO", business);
        item.put("upOrderAddressDTO", address((String) o.get("upPlace")));
        item.put("downOrderAddressDTO", address((String) o.get("downPlace")));
        List<Map<String, String>> cars = new ArrayList<>();
        if (!nz((String) o.get("carNo")).isEmpty()) {
            Map<String, String> car = new LinkedHashMap<>();
            car.put("orderCarId", o.get("orderId") + "-1");
            car.put("orderCarStatus", nz((String) o.get("status")));
            for (String key : new String[]{"carId", "carNo", "driverUserId", "driverUserRealName", "driverUserPhone"}) {
                car.put(key, nz((String) o.get(key)));
            }
            car.put("carTypeName", nz((String) o.get("cartypeName")));
            cars.add(car);
        }
        item.put("orderCarList", cars);
        Map<String, String> type = new LinkedHashMap<>();
        type.put("cartypeId", nz((String) o.get("cartypeId")));
        type.put("cartypeName", nz((String) o.get("cartypeName")));
        type.put("cartypeNum", "1");
        item.put("orderCarinfoList", Collections.singletonList(type));
        return item;
    }

    /** The dispatcher's organ: the membership the call names that holds the dispatcher role. */
    private static Store.Membership dispatcher(Call call, Store.User user) {
        Store.Membership m = call.membership(user);
        return m != null && m.has("dispatcher") ? m : null;
    }

    /** getDispatchOrderList: orderStatus NEWORDER (waiting) or DISPACHED, offset, orderSn. */
    static Reply govOrderList(Call call) {
        Store.User user = call.user();
        Store.Membership m = dispatcher(call, user);
        if (m == null) {
            return Reply.fail("没有调度权限");
        }
        boolean waiting = "NEWORDER".equals(call.param("orderStatus"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderList", page(call, m.organId, waiting));
        Store.Organ organ = call.store.organ(m.organId);
        model.put("isUseCentralizedDispatch", organ != null && "YES".equals(organ.config.get("isUseCentralizedDispatch")) ? "YES" : "NO");
        model.put("isUseCentralizedDispatch_anhui", "NO");
        model.put("centralizedDispatchWithAttachmentsExist", "NO");
        model.put("orderCarStatusEnumMap", statusNames());
        return Reply.success(model);
    }

    /** reqDispatchOrderList (rent): orderStatus WAIT_DISPATCH / DISPATCHED …, offset. */
    static Reply rentOrderList(Call call) {
        Store.User user = call.user();
        Store.Membership m = dispatcher(call, user);
        if (m == null) {
            return Reply.fail("没有调度权限");
        }
        String status = call.any("orderStatus", "status");
        boolean waiting = status.isEmpty() || status.contains("WAIT") || status.contains("NEW");
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderList", page(call, m.organId, waiting));
        model.put("orderCarStatusEnumMap", statusNames());
        model.put("customerOrganList", new ArrayList<>());
        return Reply.success(model);
    }

    private static List<Map<String, Object>> page(Call call, String organId, boolean waiting) {
        String sn = call.param("orderSn");
        int offset = parseInt(call.param("offset"));
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (call.store) {
            List<Store.Order> found = new ArrayList<>();
            for (Store.Order o : call.store.orders) {
                if (listed(call.store, o, organId, waiting) && (sn.isEmpty() || (o.orderSn != null && o.orderSn.contains(sn)))) {
                    found.add(o);
                }
            }
            Collections.reverse(found);
            for (int i = offset; i < found.size() && i < offset + PAGE_SIZE; i++) {
                Store.Order o = found.get(i);
                Map<String, Object> item = orderItem(call.store, o);
                Map<String, Object> transfer = call.store.find("orderTransfers", "orderId", o.id);
                if (transfer != null && organId.equals(transfer.get("fromOrganId"))) {
                    item.put("orderEntry", "TRANSFER_OUT");
                } else if (transfer != null) {
                    item.put("orderEntry", "TRANSFER_IN");
                    item.put("transferFromOrganName", transfer.get("fromOrganName"));
                }
                page.add(item);
            }
        }
        return page;
    }

    /**
     * Whether the organ's To dispatch (waiting) or Dispatched list holds the order: filed under its
     * service organ when it has one, else its own; a waiting order also under the organ it was transferred out of.
     */
    private static boolean listed(Store store, Store.Order o, String organId, boolean waiting) {
        boolean dispatchOrgan = organId.equals(o.serviceOrganId != null && !o.serviceOrganId.isEmpty() ? o.serviceOrganId : o.organId)
                || (waiting && transferOut(store, o.id, organId) != null);
        return dispatchOrgan && (waiting ? "WAIT_DISPATCH".equals(o.status) : "DISPATCHED".equals(o.status));
    }

    /** The orders of the organ's To dispatch list: the home and workbench's Order dispatch badge. */
    static int waitingCount(Store store, String organId) {
        int count = 0;
        synchronized (store) {
            for (Store.Order o : store.orders) {
                count += listed(store, o, organId, true) ? 1 : 0;
            }
        }
        return count;
    }

    /** The transfer of this order out of this organ, if one is open. */
    private static Map<String, Object> transferOut(Store store, String orderId, String organId) {
        Map<String, Object> transfer = store.find("orderTransfers", "orderId", orderId);
        return transfer != null && organId.equals(transfer.get("fromOrganId")) ? transfer : null;
    }

    /** An order as the dispatch lists read it (OrderListBean / RentPaicheListBean). */
    static Map<String, Object> orderItem(Store store, Store.Order o) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("orderId", o.id);
        item.put("orderSn", nz(o.orderSn != null ? o.orderSn : o.applySn));
        item.put("orderType", nz(o.type));
        item.put("type", nz(o.type));
        item.put("orderEntry", nz(o.orderEntry));
        item.put("selectCarType", nz(o.selectCarType));
        item.put("startTime", nz(o.startTime));
        item.put("endTime", nz(o.endTime));
        item.put("num", nz(o.num));
        item.put("reason", nz(o.reason));
        item.put("note", nz(o.note));
        item.put("flightTrainNumber", nz(o.flightTrainNumber));
        item.put("organId", nz(o.organId));
        item.put("fromOrganId", nz(o.organId));
        Store.Organ organ = store.organ(o.organId);
        item.put("fromOrganName", organ != null ? organ.name : "");
        item.put("applyOrganName", organ != null ? organ.name : "");
        item.put("applyUserId", nz(o.applyUserId));
        item.put("applyUserRealName", nz(o.applyUserRealName));
        item.put("applyUserPhone", nz(o.applyUserPhone));
        item.put("applyUserDuty", nz(o.applyUserDuty));
        item.put("applyDeptId", nz(o.deptId));
        item.put("applyDeptName", nz(o.deptName));
        item.put("dateCreated", nz(o.dateCreated));
        item.put("upOrderAddressDTO", address(o.upPlace));
        item.put("downOrderAddressDTO", address(o.downPlace));
        item.put("viaOrderAddressDTOList", new ArrayList<>());
        Map<String, String> business = new LinkedHashMap<>();
        business.put("orderStatus", nz(o.status));
        business.put("isRepair", "NO");
        business.put("isConfirm", store.find("dispatchConfirmations", "orderId", o.id) != null ? "YES" : "NO");
        item.put("orderBusinessDTO", business);
        List<Map<String, String>> users = new ArrayList<>();
        Map<String, String> applicant = new LinkedHashMap<>();
        applicant.put("userId", nz(o.applyUserId));
        applicant.put("userRealName", nz(o.applyUserRealName));
        applicant.put("userPhone", nz(o.applyUserPhone));
        applicant.put("userDuty", nz(o.applyUserDuty));
        applicant.put("userOrganName", organ != null ? organ.name : "");
        users.add(applicant);
        item.put("orderUserList", users);
        List<Map<String, String>> cars = new ArrayList<>();
        List<Map<String, String>> drivers = new ArrayList<>();
        if (o.carId != null) {
            Store.Car car = car(store, o.carId);
            Store.Driver driver = driver(store, o.driverUserId);
            Map<String, String> orderCar = new LinkedHashMap<>();
            orderCar.put("orderCarId", o.id + "-1");
            orderCar.put("orderCarStatus", nz(o.status));
            orderCar.put("carId", o.carId);
            orderCar.put("carNo", car != null ? car.carNo : "");
            orderCar.put("carTypeName", car != null ? car.carTypeName : "");
            orderCar.put("startTime", nz(o.startTime));
            orderCar.put("driverUserRealName", driver != null ? driver.name : "");
            cars.add(orderCar);
            Map<String, String> d = new LinkedHashMap<>();
            d.put("driverName", driver != null ? driver.name : "");
            drivers.add(d);
        }
        item.put("orderCarList", cars);
        item.put("orderCarinfoList", new ArrayList<>());
        item.put("orderDriverInfoList", drivers);
        return item;
    }

    /** doSendCar (V2 path, read by the send-car screen before dispatching): the organ's drivers. */
    static Reply sendCarData(Call call) {
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("driverList", organDrivers(call.store, o));
        model.put("waitStartTaskMap", waitStartTasks(call.store));
        return Reply.success(model);
    }

    /** Each driver's sent, not yet started tasks, counted under "<driver user id>_WAITSTART" as the driver picker reads them. */
    private static Map<String, Integer> waitStartTasks(Store store) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Store.Order o : TaskHandlers.ordersAndRides(store)) {
            if (o.driverUserId != null && "DISPATCHED".equals(o.status)) {
                counts.merge(o.driverUserId + "_WAITSTART", 1, Integer::sum);
            }
        }
        return counts;
    }

    /** The drivers of the order's organ or service organ, as the driver picker reads them. */
    private static List<Map<String, Object>> organDrivers(Store store, Store.Order o) {
        List<Map<String, Object>> drivers = new ArrayList<>();
        synchronized (store) {
            for (Store.Driver d : store.drivers) {
                if (d.organId.equals(o.organId) || d.organId.equals(o.serviceOrganId)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("userId", d.userId);
                    item.put("realName", d.name);
                    item.put("phone", d.phone);
                    Map<String, String> base = new LinkedHashMap<>();
                    base.put("status", "BUSY".equals(d.status) ? "WORKING" : "FREE");
                    base.put("rejectOrder", "NO");
                    item.put("driverBaseDTO", base);
                    drivers.add(item);
                }
            }
        }
        return drivers;
    }

    /**
     * obtDriverList: the drivers bound to a car (none in the stand-in's seed) and, for a
     * serviceOrganId, that rent company's drivers (driverList, DriverRentBean).
     */
    static Reply boundDrivers(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        List<Map<String, Object>> bound = new ArrayList<>();
        synchronized (call.store) {
            Store.Car car = car(call.store, call.param("carId"));
            for (String userId : car != null && car.boundDriverUserIds != null ? car.boundDriverUserIds : new ArrayList<String>()) {
                Store.Driver d = driver(call.store, userId);
                if (d != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("userId", d.userId);
                    item.put("realName", d.name);
                    item.put("phone", d.phone);
                    bound.add(item);
                }
            }
        }
        model.put("bingDriverList", bound);
        String serviceOrganId = call.param("serviceOrganId");
        if (!serviceOrganId.isEmpty()) {
            List<Map<String, Object>> drivers = new ArrayList<>();
            synchronized (call.store) {
                for (Store.Driver d : call.store.drivers) {
                    if (serviceOrganId.equals(d.organId)) {
                        Map<String, Object> driver = new LinkedHashMap<>();
                        driver.put("driverId", d.userId);
                        driver.put("driverName", d.name);
                        driver.put("driverPhone", d.phone);
                        driver.put("pic", "");
                        drivers.add(driver);
                    }
                }
            }
            model.put("driverList", drivers);
        }
        return Reply.success(model);
    }

    /** doSendCar (gov): orderId, carIdJson [{carId}], driverUserIdJson [{driverUserId}], remark. */
    static Reply govSendCar(Call call) {
        Store.User user = call.user();
        if (dispatcher(call, user) == null) {
            return Reply.fail("没有调度权限");
        }
        List<Map<String, String>> cars = jsonList(call.param("carIdJson"));
        List<Map<String, String>> drivers = jsonList(call.param("driverUserIdJson"));
        if (cars.isEmpty() || drivers.isEmpty()) {
            return Reply.fail("请选择车辆和司机");
        }
        return dispatch(call, user, call.param("orderId"), cars.get(0).get("carId"), drivers.get(0).get("driverUserId"),
                call.param("remark"));
    }

    /** doDispatch (rent): orderId, carId / driverId (or carJson like the gov form), note. */
    static Reply rentDispatch(Call call) {
        Store.User user = call.user();
        if (dispatcher(call, user) == null) {
            return Reply.fail("没有调度权限");
        }
        String carId = call.param("carId");
        String driverId = call.any("driverId", "driverUserId");
        List<Map<String, String>> cars = jsonList(call.any("orderCarParamJson", "orderCarJson", "carJson", "carIdJson"));
        if (carId.isEmpty() && !cars.isEmpty()) {
            carId = nz(cars.get(0).get("carId"));
            driverId = nz(cars.get(0).get("driverId") != null ? cars.get(0).get("driverId") : cars.get(0).get("driverUserId"));
        }
        if (carId.isEmpty() || driverId.isEmpty()) {
            return Reply.fail("请选择车辆和司机");
        }
        return dispatch(call, user, call.param("orderId"), carId, driverId, call.any("note", "remark"));
    }

    private static Reply dispatch(Call call, Store.User user, String orderId, String carId, String driverId, String remark) {
        synchronized (call.store) {
            Store.Order o = call.store.order(orderId);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (!"WAIT_DISPATCH".equals(o.status)) {
                return Reply.fail("订单已调度或已取消");
            }
            Store.Car car = car(call.store, carId);
            Store.Driver driver = driver(call.store, driverId);
            if (car == null || driver == null) {
                return Reply.fail("车辆或司机不存在");
            }
            o.carId = car.id;
            o.driverUserId = driver.userId;
            o.dispatchUserId = user.id;
            if (o.orderSn == null) {
                o.orderSn = o.applySn;
            }
            car.status = "BUSY";
            driver.status = "BUSY";
            saveRemark(call.store, o.id, remark);
            o.status = "DISPATCHED";
            OrderHandlers.log(o, "DISPATCH", "dispatch", user.realName, remark.isEmpty() ? "派车 " + car.carNo : remark);
            addDispatchMessage(call.store, o, car);
        }
        return Reply.success("派车成功", new LinkedHashMap<String, String>());
    }

    /**
     * The applicant's 派车提醒 message of a dispatched order (push type 3): its row and the order
     * screen it opens by the application's number.
     */
    static void addDispatchMessage(Store store, Store.Order o, Store.Car car) {
        if (o.applyUserId != null) {
            Store.Organ organ = store.organ(o.organId);
            Map<String, Object> m = MessageHandlers.addMessage(store, o.applyUserId, "ADDSENDCAR", "派车提醒", "派车通知",
                    "您的用车申请已派车，车牌号" + car.carNo, organ != null && "RENT".equals(organ.roleType) ? "RENT_TOB" : "GOV");
            m.put("pushtype", "3");
            m.put("sn", nz(o.applySn));
            m.put("applySn", nz(o.applySn));
            m.put("userRole", "user");
        }
    }

    /** doRefuseDispatch: orderId, reason. A waiting order is refused back to the applicant. */
    static Reply refuse(Call call) {
        Store.User user = call.user();
        if (dispatcher(call, user) == null) {
            return Reply.fail("没有调度权限");
        }
        String reason = call.any("reason", "remark", "note");
        if (reason.isEmpty()) {
            return Reply.fail("请填写拒绝原因");
        }
        synchronized (call.store) {
            Store.Order o = call.store.order(call.param("orderId"));
            if (o == null || !"WAIT_DISPATCH".equals(o.status)) {
                return Reply.fail("订单不是待调度状态");
            }
            o.cancelReason = reason;
            o.status = "REFUSED";
            OrderHandlers.log(o, "REFUSE_DISPATCH", "refuse", user.realName, reason);
        }
        return Reply.success("已拒绝", new LinkedHashMap<String, String>());
    }

    /** doCancelDispatch / cancelDispatch: orderId, remark. The car and driver are freed; the order waits again. */
    static Reply cancelDispatch(Call call) {
        Store.User user = call.user();
        if (dispatcher(call, user) == null) {
            return Reply.fail("没有调度权限");
        }
        synchronized (call.store) {
            Store.Order o = call.store.order(call.param("orderId"));
            if (o == null || !"DISPATCHED".equals(o.status)) {
                return Reply.fail("订单不是已派车状态");
            }
            Store.Car car = car(call.store, o.carId);
            Store.Driver driver = driver(call.store, o.driverUserId);
            if (car != null) {
                car.status = "FREE";
            }
            if (driver != null) {
                driver.status = "FREE";
            }
            o.carId = null;
            o.driverUserId = null;
            o.status = "WAIT_DISPATCH";
            OrderHandlers.log(o, "CANCEL_DISPATCH", "cancelDispatch", user.realName, call.any("remark", "reason"));
        }
        return Reply.success("已撤销派车", new LinkedHashMap<String, String>());
    }

    /** doConfirmOrder: orderId. The dispatcher takes a waiting order on (table dispatchConfirmations). */
    static Reply confirm(Call call) {
        Store.User user = call.user();
        if (dispatcher(call, user) == null) {
            return Reply.fail("没有调度权限");
        }
        synchronized (call.store) {
            Store.Order o = call.store.order(call.param("orderId"));
            if (o == null || !"WAIT_DISPATCH".equals(o.status)) {
                return Reply.fail("订单不是待调度状态");
            }
            if (call.store.find("dispatchConfirmations", "orderId", o.id) == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderId", o.id);
                row.put("userId", user.id);
                call.store.table("dispatchConfirmations").add(row);
                OrderHandlers.log(o, "CONFIRM", "confirm", user.realName, "确认订单");
            }
        }
        return Reply.success("确认成功", new LinkedHashMap<String, String>());
    }

    /** findBackReasonList: the refuse reasons (table dispatchReasons). */
    static Reply reasons(Call call) {
        List<String> reasons = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("dispatchReasons")) {
            reasons.add(String.valueOf(row.get("reason")));
        }
        return Reply.success(reasons);
    }

    /** The cars the order's organ can send (gov car picker): one row per car, with its state. */
    private static List<Map<String, Object>> organCars(Call call) {
        Store.Order o = call.store.order(call.param("orderId"));
        Store.Membership m = dispatcher(call, call.user());
        String organId = o != null ? o.organId : (m != null ? m.organId : "");
        List<Map<String, Object>> cars = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Car c : call.store.cars) {
                if (c.organId.equals(organId) && !"BUSY".equals(c.status)) {
                    Map<String, Object> car = new LinkedHashMap<>();
                    car.put("carId", c.id);
                    car.put("carNo", c.carNo);
                    car.put("cartypeId", c.carTypeId);
                    car.put("cartypeName", c.carTypeName);
                    car.put("img", "");
                    car.put("status", "0");
                    car.put("missionCount", String.valueOf(carOrders(call.store, c.id)));
                    car.put("waitOrderCount", "0");
                    Map<String, String> business = new LinkedHashMap<>();
                    business.put("status", nz(c.status));
                    business.put("currentWatch", TaskHandlers.carWatch(call.store, c.id));
                    car.put("carBusinessDTO", business);
                    cars.add(car);
                }
            }
        }
        return cars;
    }

    /** obtCarListToSendCarInfo: orderId, carNo. */
    static Reply govCars(Call call) {
        String carNo = call.param("carNo");
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Map<String, Object> car : organCars(call)) {
            if (carNo.isEmpty() || String.valueOf(car.get("carNo")).contains(carNo)) {
                cars.add(car);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carList", cars);
        return Reply.success(model);
    }

    /** obtCarListToSendCarTypeAndCarInfoV2: the cars grouped by car type. */
    static Reply govCarTypes(Call call) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> car : organCars(call)) {
            String typeId = String.valueOf(car.get("cartypeId"));
            Map<String, Object> group = groups.get(typeId);
            if (group == null) {
                group = new LinkedHashMap<>();
                group.put("carTypeId", typeId);
                group.put("carTypeName", car.get("cartypeName"));
                group.put("carList", new ArrayList<Map<String, Object>>());
                groups.put(typeId, group);
            }
            ((List<Map<String, Object>>) group.get("carList")).add(car);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carTypeList", new ArrayList<>(groups.values()));
        return Reply.success(model);
    }

    /** findBranchListByOrganId: the service points (branches) of the rent company; one, the company itself. */
    static Reply branches(Call call) {
        Store.Membership m = dispatcher(call, call.user());
        if (m == null) {
            return Reply.fail("没有调度权限");
        }
        Store.Organ organ = call.store.organ(m.organId);
        List<Map<String, String>> branches = new ArrayList<>();
        Map<String, String> branch = new LinkedHashMap<>();
        branch.put("branchId", m.organId);
        branch.put("branchName", organ != null ? organ.name : m.organId);
        branches.add(branch);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("branchList", branches);
        return Reply.success(model);
    }

    /** changeBranch4AppDispatchOnCarNo: branchId, carNoFilter -> the free cars of the branch (car picker). */
    static Reply branchCars(Call call) {
        List<Map<String, String>> cars = new ArrayList<>();
        String filter = call.param("carNoFilter");
        for (Map<String, String> car : freeCars(call.store, call.param("branchId"))) {
            if (filter.isEmpty() || car.get("carNo").contains(filter)) {
                cars.add(car);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carList", cars);
        return Reply.success(model);
    }

    /** changeBranch4AppDispatch: branchId -> the free cars and the drivers of the branch. */
    static Reply branchCarsAndDrivers(Call call) {
        String organId = call.param("branchId");
        List<Map<String, String>> cars = freeCars(call.store, organId);
        List<Map<String, String>> drivers = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Driver d : call.store.drivers) {
                if (d.organId.equals(organId)) {
                    Map<String, String> driver = new LinkedHashMap<>();
                    driver.put("driverId", d.userId);
                    driver.put("driverName", d.name);
                    driver.put("driverPhone", d.phone);
                    driver.put("waitStartOrderTotal", "0");
                    driver.put("startOrderTotal", "0");
                    driver.put("thisMonthOutCarNum", "0");
                    drivers.add(driver);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carTypeList", cars);
        model.put("driverList", drivers);
        return Reply.success(model);
    }

    private static List<Map<String, String>> freeCars(Store store, String organId) {
        List<Map<String, String>> cars = new ArrayList<>();
        synchronized (store) {
            for (Store.Car c : store.cars) {
                if (c.organId.equals(organId) && !"BUSY".equals(c.status)) {
                    Map<String, String> car = new LinkedHashMap<>();
                    car.put("carId", c.id);
                    car.put("carNo", c.carNo);
                    car.put("carTypeId", c.carTypeId);
                    car.put("carTypeName", c.carTypeName);
                    car.put("imgUrl", "");
                    car.put("status", nz(c.status));
                    car.put("currentWatch", TaskHandlers.carWatch(store, c.id));
                    car.put("defaultDriverId", "");
                    cars.add(car);
                }
            }
        }
        return cars;
    }

    /** findBillStandardListByCarTypeId: the rent price standards of a car type (table billingStandards). */
    static Reply billing(Call call) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("billingStandards")) {
            if (call.param("carTypeId").equals(String.valueOf(row.get("carTypeId")))) {
                Map<String, String> b = new LinkedHashMap<>();
                b.put("billingId", String.valueOf(row.get("billingId")));
                b.put("billingName", String.valueOf(row.get("billingName")));
                b.put("billPriceType", String.valueOf(row.get("billPriceType")));
                list.add(b);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("billingList", list);
        return Reply.success(model);
    }

    /** findCarCurrentWatch: carId -> the odometer reading. */
    static Reply currentWatch(Call call) {
        Map<String, String> model = new LinkedHashMap<>();
        model.put("currentWatch", TaskHandlers.carWatch(call.store, call.param("carId")));
        return Reply.success(model);
    }

    /** findDefaultDriver: defaultDriverId -> that driver. */
    static Reply defaultDriver(Call call) {
        Store.Driver d = driver(call.store, call.param("defaultDriverId"));
        Map<String, String> model = new LinkedHashMap<>();
        if (d != null) {
            model.put("driverId", d.userId);
            model.put("driverName", d.name);
            model.put("driverPhone", d.phone);
        }
        return Reply.success(model);
    }

    /** findOrderCarListByOrderId4AddDispatch: the cars already sent on an order. */
    static Reply orderCars(Call call) {
        List<Map<String, String>> list = new ArrayList<>();
        Store.Order o = call.store.order(call.param("orderId"));
        if (o != null && o.carId != null) {
            Store.Car car = car(call.store, o.carId);
            Store.Driver d = driver(call.store, o.driverUserId);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("orderCarId", o.id + "-1");
            row.put("orderCarStatus", nz(o.status));
            row.put("carId", o.carId);
            row.put("carNo", car != null ? car.carNo : "");
            row.put("carTypeId", car != null ? car.carTypeId : "");
            row.put("carTypeName", car != null ? car.carTypeName : "");
            row.put("driverUserId", nz(o.driverUserId));
            row.put("driverUserRealName", d != null ? d.name : "");
            row.put("driverUserPhone", d != null ? d.phone : "");
            row.put("startWatch", TaskHandlers.carWatch(call.store, o.carId));
            list.add(row);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderCarList", list);
        return Reply.success(model);
    }

    /** doUpdateSendCar (V2 path, read by the modify screen): the cars and drivers sent, the remark, the organ's drivers. */
    static Reply updateSendCarData(Call call) {
        Store.Order o = call.store.order(call.param("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        List<Map<String, String>> sent = new ArrayList<>();
        String remark = "";
        synchronized (call.store) {
            if (o.carId != null) {
                Store.Car car = car(call.store, o.carId);
                Store.Driver d = driver(call.store, o.driverUserId);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("carId", o.carId);
                row.put("carNo", car != null ? car.carNo : "");
                row.put("cartypeName", car != null ? car.carTypeName : "");
                row.put("driverUserId", nz(o.driverUserId));
                row.put("driverUserRealName", d != null ? d.name : "");
                row.put("driverUserPhone", d != null ? d.phone : "");
                row.put("startWatch", TaskHandlers.carWatch(call.store, o.carId));
                sent.add(row);
            }
            Map<String, Object> saved = call.store.find("dispatchRemarks", "orderId", o.id);
            if (saved != null) {
                remark = String.valueOf(saved.get("remark"));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderCarList", sent);
        Map<String, String> remarkMap = new LinkedHashMap<>();
        remarkMap.put("dispachRemark", remark);
        model.put("remarkMap", remarkMap);
        model.put("waitStartTaskMap", waitStartTasks(call.store));
        model.put("driverList", organDrivers(call.store, o));
        return Reply.success(model);
    }

    /** Keeps the dispatcher's remark of an order's dispatch (table dispatchRemarks), which the modify screen shows again. */
    private static void saveRemark(Store store, String orderId, String remark) {
        Map<String, Object> row = store.find("dispatchRemarks", "orderId", orderId);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("orderId", orderId);
            store.table("dispatchRemarks").add(row);
        }
        row.put("remark", remark);
    }

    /** doUpdateSendCar (gov): orderId, carIdJson, driverUserIdJson, remark. The sent car and driver are replaced. */
    static Reply govUpdateSendCar(Call call) {
        Store.User user = call.user();
        if (dispatcher(call, user) == null) {
            return Reply.fail("没有调度权限");
        }
        List<Map<String, String>> cars = jsonList(call.param("carIdJson"));
        List<Map<String, String>> drivers = jsonList(call.param("driverUserIdJson"));
        if (cars.isEmpty() || drivers.isEmpty()) {
            return Reply.fail("请选择车辆和司机");
        }
        return redispatch(call, user, cars.get(0).get("carId"), drivers.get(0).get("driverUserId"));
    }

    /** doUpdateDispatch (rent): orderId, orderCarParamJson [{carId, driverUserId …}], remark. The sent car and driver are replaced. */
    static Reply rentUpdateDispatch(Call call) {
        Store.User user = call.user();
        if (dispatcher(call, user) == null) {
            return Reply.fail("没有调度权限");
        }
        List<Map<String, String>> cars = jsonList(call.param("orderCarParamJson"));
        if (cars.isEmpty()) {
            return Reply.fail("请选择车辆和司机");
        }
        return redispatch(call, user, cars.get(0).get("carId"), cars.get(0).get("driverUserId"));
    }

    /** A dispatched order gets another car and driver: the old ones are freed, the order stays dispatched. */
    private static Reply redispatch(Call call, Store.User user, String carId, String driverId) {
        synchronized (call.store) {
            Store.Order o = call.store.order(call.param("orderId"));
            if (o == null || !"DISPATCHED".equals(o.status)) {
                return Reply.fail("订单不是已派车状态");
            }
            Store.Car car = car(call.store, carId);
            Store.Driver driver = driver(call.store, driverId);
            if (car == null || driver == null) {
                return Reply.fail("车辆或司机不存在");
            }
            Store.Car oldCar = car(call.store, o.carId);
            Store.Driver oldDriver = driver(call.store, o.driverUserId);
            if (oldCar != null) {
                oldCar.status = "FREE";
            }
            if (oldDriver != null) {
                oldDriver.status = "FREE";
            }
            o.carId = car.id;
            o.driverUserId = driver.userId;
            o.dispatchUserId = user.id;
            car.status = "BUSY";
            driver.status = "BUSY";
            String remark = call.param("remark");
            saveRemark(call.store, o.id, remark);
            OrderHandlers.log(o, "DISPATCH", "updateDispatch", user.realName, remark.isEmpty() ? "改派 " + car.carNo : remark);
        }
        return Reply.success("修改成功", new LinkedHashMap<String, String>());
    }

    /** findCooperateAndServiceOrgan: the rent companies and service centres an order can be handed to (concentrated dispatch). */
    static Reply concentrateOrgans(Call call) {
        List<Map<String, String>> organs = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Organ organ : call.store.organs) {
                if ("RENT".equals(organ.platformType) || "SERVICE_CENTER".equals(organ.platformType)) {
                    int cars = 0;
                    int drivers = 0;
                    for (Store.Car c : call.store.cars) {
                        cars += organ.id.equals(c.organId) ? 1 : 0;
                    }
                    for (Store.Driver d : call.store.drivers) {
                        drivers += organ.id.equals(d.organId) ? 1 : 0;
                    }
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("organId", organ.id);
                    item.put("organName", organ.name);
                    item.put("type", organ.platformType);
                    item.put("carCount", String.valueOf(cars));
                    item.put("driverCount", String.valueOf(drivers));
                    item.put("linkPhone", "");
                    item.put("logoPicUrl", "");
                    organs.add(item);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("rentAndServiceOrganMapList", organs);
        return Reply.success(model);
    }

    /** doCentralizedDispatch: orderSn, orderId, organId. A waiting order is handed to that organ, whose dispatcher sends the car. */
    static Reply centralizedDispatch(Call call) {
        Store.User user = call.user();
        if (dispatcher(call, user) == null) {
            return Reply.fail("没有调度权限");
        }
        synchronized (call.store) {
            Store.Order o = call.store.order(call.param("orderId"));
            Store.Organ organ = call.store.organ(call.param("organId"));
            if (o == null || !"WAIT_DISPATCH".equals(o.status)) {
                return Reply.fail("订单不是待调度状态");
            }
            if (organ == null || !("RENT".equals(organ.platformType) || "SERVICE_CENTER".equals(organ.platformType))) {
                return Reply.fail("请选择调度单位");
            }
            o.serviceOrganId = organ.id;
            o.serviceOrganName = organ.name;
            o.dispatchUserId = user.id;
            OrderHandlers.log(o, "CENTRALIZED_DISPATCH", "centralizedDispatch", user.realName, "集中调度至 " + organ.name);
        }
        return Reply.success("调度成功", new LinkedHashMap<String, String>());
    }

    /** findPartnerOrganList: the partner companies of the dispatcher's organ (table partnerOrgans). */
    static Reply partnerOrgans(Call call) {
        Store.Membership m = dispatcher(call, call.user());
        if (m == null) {
            return Reply.fail("没有调度权限");
        }
        List<Map<String, String>> organs = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("partnerOrgans")) {
            if (m.organId.equals(row.get("organId"))) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("organId", String.valueOf(row.get("partnerOrganId")));
                item.put("organName", String.valueOf(row.get("partnerOrganName")));
                item.put("deploySign", String.valueOf(row.get("deploySign")));
                organs.add(item);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("organList", organs);
        return Reply.success(model);
    }

    /** doTransferOrder: orderId, partnerOrganId, partnerOrganName, note, settleTransferOutOrgan. A waiting order goes to a partner. */
    static Reply transfer(Call call) {
        Store.User user = call.user();
        Store.Membership m = dispatcher(call, user);
        if (m == null) {
            return Reply.fail("没有调度权限");
        }
        String partnerId = call.param("partnerOrganId");
        synchronized (call.store) {
            Store.Order o = call.store.order(call.param("orderId"));
            if (o == null || !"WAIT_DISPATCH".equals(o.status)) {
                return Reply.fail("订单不是待调度状态");
            }
            Map<String, Object> partner = null;
            for (Map<String, Object> row : call.store.table("partnerOrgans")) {
                if (m.organId.equals(row.get("organId")) && partnerId.equals(row.get("partnerOrganId"))) {
                    partner = row;
                }
            }
            if (partner == null) {
                return Reply.fail("请选择合作单位");
            }
            if (call.store.find("orderTransfers", "orderId", o.id) != null) {
                return Reply.fail("订单已转单");
            }
            Store.Organ from = call.store.organ(m.organId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderId", o.id);
            row.put("fromOrganId", m.organId);
            row.put("fromOrganName", from != null ? from.name : m.organId);
            row.put("fromServiceOrganId", nz(o.serviceOrganId));
            row.put("toOrganId", partnerId);
            row.put("note", call.param("note"));
            row.put("settleTransferOutOrgan", call.param("settleTransferOutOrgan"));
            call.store.table("orderTransfers").add(row);
            o.serviceOrganId = partnerId;
            o.serviceOrganName = String.valueOf(partner.get("partnerOrganName"));
            OrderHandlers.log(o, "TRANSFER", "transfer", user.realName, "转单至 " + o.serviceOrganName);
        }
        return Reply.success("转单成功", new LinkedHashMap<String, String>());
    }

    /** doCancelTransferOrderV2: orderId, reason. The organ that transferred a waiting order takes it back. */
    static Reply cancelTransfer(Call call) {
        Store.User user = call.user();
        Store.Membership m = dispatcher(call, user);
        if (m == null) {
            return Reply.fail("没有调度权限");
        }
        String reason = call.param("reason");
        if (reason.isEmpty()) {
            return Reply.fail("请填写取消原因");
        }
        synchronized (call.store) {
            Store.Order o = call.store.order(call.param("orderId"));
            Map<String, Object> transfer = o != null ? transferOut(call.store, o.id, m.organId) : null;
            if (transfer == null || !"WAIT_DISPATCH".equals(o.status)) {
                return Reply.fail("订单不能取消转出");
            }
            call.store.table("orderTransfers").remove(transfer);
            String back = String.valueOf(transfer.get("fromServiceOrganId"));
            Store.Organ organ = call.store.organ(back);
            o.serviceOrganId = back.isEmpty() ? null : back;
            o.serviceOrganName = organ != null ? organ.name : null;
            OrderHandlers.log(o, "CANCEL_TRANSFER", "cancelTransfer", user.realName, reason);
        }
        return Reply.success("已取消转出", new LinkedHashMap<String, String>());
    }

    private static Map<String, String> statusNames() {
        Map<String, String> names = new LinkedHashMap<>();
        names.put("WAIT_DISPATCH", "待派车");
        names.put("DISPATCHED", "已派车");
        names.put("STARTED", "执行中");
        names.put("ENDED", "已结束");
        names.put("FINISHED", "已完成");
        return names;
    }

    private static Map<String, String> address(String place) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("address", nz(place));
        a.put("lat", "");
        a.put("lng", "");
        return a;
    }

    private static int carOrders(Store store, String carId) {
        int n = 0;
        for (Store.Order o : store.orders) {
            if (carId.equals(o.carId) && ("DISPATCHED".equals(o.status) || "STARTED".equals(o.status))) {
                n++;
            }
        }
        return n;
    }

    static Store.Car car(Store store, String id) {
        for (Store.Car c : store.cars) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    static Store.Driver driver(Store store, String idOrUserId) {
        if (idOrUserId == null) {
            return null;
        }
        for (Store.Driver d : store.drivers) {
            if (idOrUserId.equals(d.userId) || idOrUserId.equals(d.id)) {
                return d;
            }
        }
        return null;
    }

    private static List<Map<String, String>> jsonList(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<Map<String, String>> list = GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            return list != null ? list : new ArrayList<Map<String, String>>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static String nz(String text) {
        return text == null ? "" : text;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
