// Stand-in for the app's backend server: the apply-for-a-car endpoints (form data, submit, car types, own reasons/notes/addresses).
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Backend stand-in, part of StandInServer: what the apply screens load and send. The form data
 * (toAddApply: the user's own reasons, notes and addresses, the use scopes and use types, the
 * organisation's apply switches), the submits and re-submits of an application (saved as a
 * Store.Order in state WAIT_CHECK, which the order screens then list), the pickers' data (car
 * types, cars and drivers of an organisation, rent companies, departments and their users), the
 * user's own reasons, notes and use-car persons, and the address book (common addresses and
 * routes, their order, and the places of earlier applications).
 */
final class ApplyHandlers {

    /** A reason, note, address, route or use-car person that a user keeps for his applications. */
    static final class OwnItem {
        String id;
        String userId;
        String kind;
        String text;
        String lat;
        String lng;
        String city;
        String detailAddress;
        /** A use-car person (text = real name): phone, duty, dept, the user he is (INSIDE) or none (OUTSIDE). */
        String phone;
        String duty;
        String deptName;
        String personUserId;
        String ownType;
        /** A route's points (address, lat, lng, city, detailAddress, sortNo, type UP/VIA/DOWN). */
        List<Map<String, Object>> points;
    }

    private static final String REASON = "reason";
    private static final String NOTE = "note";
    private static final String ADDRESS = "address";
    private static final String ROUTE = "route";
    private static final String PERSON = "person";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private static final Map<Store, List<OwnItem>> OWN_ITEMS = Collections.synchronizedMap(new WeakHashMap<Store, List<OwnItem>>());

    private ApplyHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mobileApplyV2/toAddApply", ApplyHandlers::formData);
        server.route("/mvc/app/apply/addApply", ApplyHandlers::formData);
        server.route("/mvc/app/apply/addApplyV2", ApplyHandlers::formData);
        server.route("/mvc/app/apply/addServiceApply", ApplyHandlers::formData);
        server.route("/mvc/app/apply/obtSpecialCar", ApplyHandlers::formData);
        server.route("/mvc/app/apply/addOuterProfessionCar", ApplyHandlers::formData);
        server.route("/mvc/app/apply/addInnerProfessionCar", ApplyHandlers::formData);
        server.route("/mobileApplyV2/doAddApply", ApplyHandlers::addApply);
        server.route("/mvc/app/apply/doAddApply", ApplyHandlers::addApply);
        server.route("/mvc/app/apply/doAddApplyPickUpAirport", ApplyHandlers::addApply);
        server.route("/mvc/app/apply/doAddOutApplyPickUpAirport", ApplyHandlers::addApply);
        server.route("/mvc/app/apply/doAddApplyPickUpStationTob", ApplyHandlers::addApply);
        server.route("/mvc/app/greenLogisticApp/doAddApply", ApplyHandlers::addApply);
        server.route("/mvc/app/logisticSelfDriverApp/doAddApply", ApplyHandlers::addApply);
        for (String path : new String[]{"/mvc/app/applyLaw/doAddApply", "/mobileApplyV2/doHelpCustomerDoApply",
                "/mvc/app/apply/doAddServiceApply", "/mvc/app/apply/doAddServiceApplyV2", "/mvc/app/apply/doAddOuterApply",
                "/mvc/app/apply/doAddOuterApplyV2", "/mvc/app/apply/doAddEnsureApply"}) {
            server.route(path, ApplyHandlers::addApply);
        }
        for (String path : new String[]{"/mobileApplyV2/doUpdateApply", "/mvc/app/applyLaw/doUpdateApply",
                "/mvc/app/applyLaw/doUpdateCancelApply", "/mvc/app/apply/doUpdateServiceApply", "/mvc/app/apply/doUpdateServiceApplyV2",
                "/mvc/app/apply/doUpdateOuterApply", "/mvc/app/apply/doUpdateOuterApplyV2", "/mvc/app/apply/doUpdateEnsureApply",
                "/mvc/app/apply/doUpdateRefuseApplyFromRentOrService", "/mvc/app/apply/doUpdateConsumerCancelApply",
                "/mvc/app/apply/doUpdateCentralizeDispatchApplyBase"}) {
            server.route(path, ApplyHandlers::updateApply);
        }
        server.route("/mobileApplyV2/toUpdateApply", ApplyHandlers::toUpdateApply);
        server.route("/mvc/app/apply/updateApply", ApplyHandlers::toUpdateApply);
        server.route("/mvc/app/apply/updateServiceApply", ApplyHandlers::toUpdateApply);
        server.route("/mobileApplyV2/obtApplyInfo", ApplyHandlers::toUpdateApply);
        server.route("/mobileApplyV2/canUpdateRefuseApply", ApplyHandlers::canUpdateRefused);
        server.route("/mobileApplyV2/obtOwnPeopleList", ApplyHandlers::people);
        server.route("/mvc/app/apply/getMyOwnPeople", ApplyHandlers::people);
        server.route("/mobileApplyV2/doAddOwnPeople", ApplyHandlers::addPerson);
        server.route("/mvc/app/apply/doAddMyOwnPeople", ApplyHandlers::addPerson);
        server.route("/mvc/app/apply/doAddOwnMultiPeople", ApplyHandlers::addPeople);
        server.route("/mobileApplyV2/doAddOwnMultiPeople", ApplyHandlers::addPeople);
        server.route("/mvc/app/apply/deleteOwnPeopleById", call -> deleteOwn(call, PERSON));
        server.route("/mobileApplyV2/doDeleteOwnPeople", call -> deleteOwn(call, PERSON));
        server.route("/mvc/app/apply/getOrganCar", ApplyHandlers::organCars);
        server.route("/mobileApplyV2/obtCarListGroupByCarType", ApplyHandlers::organCars);
        server.route("/mvc/app/apply/getOrganDriver", ApplyHandlers::organDrivers);
        server.route("/mobileApplyV2/getOrganDriver", ApplyHandlers::organDrivers);
        server.route("/mvc/app/serviceOrgan/obtOrganList", ApplyHandlers::serviceCompanies);
        server.route("/mvc/app/serviceOrgan/obtServiceList", ApplyHandlers::serviceCompanies);
        server.route("/mvc/app/serviceOrgan/getEnsureOrgan", ApplyHandlers::serviceCompanies);
        server.route("/mvc/app/dept/getOrganDeptTree", ApplyHandlers::deptTree);
        server.route("/mobileAuthV2/obtainDeptTreeList", ApplyHandlers::deptTree);
        server.route("/mvc/app/dept/obtOrganDeptTreeAndNoDept", ApplyHandlers::deptTree);
        server.route("/mvc/app/dept/getDeptListByOrganId", ApplyHandlers::deptList);
        server.route("/mvc/app/user/getDeptUserByDeptId", ApplyHandlers::deptUsers);
        server.route("/mobileApplyV2/obtUserListByDeptId", ApplyHandlers::deptUsers);
        server.route("/mvc/app/user/getDeptUserByDeptIdAndRealName", ApplyHandlers::deptUsers);
        server.route("/mobileDriverV2/obtApplyUserListByFuzzyQry", ApplyHandlers::deptUsers);
        server.route("/mvc/app/carApp/obtCarInfoByOrganIdAndDeptId", ApplyHandlers::deptCars);
        server.route("/mvc/app/serviceOrgan/obtCarTypeList", ApplyHandlers::carTypes);
        server.route("/mvc/app/serviceOrgan/obtRentCarTypeList", ApplyHandlers::carTypes);
        server.route("/mvc/app/apply/findOwnReasonListByUserId", call -> ownList(call, REASON));
        server.route("/mvc/app/apply/findOwnNoteListByUserId", call -> ownList(call, NOTE));
        server.route("/mobileApplyV2/obtOwnAddressList", call -> ownList(call, ADDRESS));
        server.route("/zkmlperson/mobileTerminal/obtOwnAddressList", ApplyHandlers::bookAddresses);
        server.route("/zkmlperson/mobileTerminal/addOwnAddress", call -> addOwn(call, ADDRESS));
        server.route("/zkmlperson/mobileTerminal/deleteOwnAddress", call -> deleteOwn(call, ADDRESS));
        server.route("/zkmlperson/mobileTerminal/updateOwnAddressSortNo", call -> sort(call, ADDRESS, "ownAddressIdListStr"));
        server.route("/zkmlperson/mobileTerminal/obtOwnAddressRouteList", ApplyHandlers::bookRoutes);
        server.route("/zkmlperson/mobileTerminal/addOwnAddressRoute", ApplyHandlers::saveRoute);
        server.route("/zkmlperson/mobileTerminal/updateOwnAddressRoute", ApplyHandlers::saveRoute);
        server.route("/zkmlperson/mobileTerminal/deleteOwnAddressRoute", call -> deleteOwn(call, ROUTE));
        server.route("/zkmlperson/mobileTerminal/updateOwnAddressRouteSortNo", call -> sort(call, ROUTE, "routeIdListStr"));
        server.route("/zkmlperson/mobileTerminal/obtOwnAddressRouteByRoutId", ApplyHandlers::route);
        server.route("/mobileApplyV2/findOwnAddressWithRoute", ApplyHandlers::route);
        server.route("/zkmlperson/mobileTerminal/obtOwnAddressAndRouteList", ApplyHandlers::bookAddressesAndRoutes);
        server.route("/zkmlperson/mobileTerminal/obtOwnAddressRouteListWithHistory", ApplyHandlers::bookWithHistory);
        server.route("/mobileApplyV2/doAddOwnReason", call -> addOwn(call, REASON));
        server.route("/mvc/app/apply/addOwnReason", call -> addOwn(call, REASON));
        server.route("/mobileApplyV2/doAddOwnNote", call -> addOwn(call, NOTE));
        server.route("/mvc/app/apply/addOwnNote", call -> addOwn(call, NOTE));
        server.route("/mobileApplyV2/doAddOwnAddress", call -> addOwn(call, ADDRESS));
        server.route("/mvc/app/apply/addOwnAddress", call -> addOwn(call, ADDRESS));
        server.route("/mobileApplyV2/doUpdateOwnReason", call -> updateOwn(call, REASON));
        server.route("/mvc/app/apply/updateOwnReason", call -> updateOwn(call, REASON));
        server.route("/mobileApplyV2/doUpdateOwnNote", call -> updateOwn(call, NOTE));
        server.route("/mvc/app/apply/updateOwnNote", call -> updateOwn(call, NOTE));
        server.route("/mobileApplyV2/doDeleteOwnReason", call -> deleteOwn(call, REASON));
        server.route("/mvc/app/apply/deleteOwnReason", call -> deleteOwn(call, REASON));
        server.route("/mobileApplyV2/doDeleteOwnNote", call -> deleteOwn(call, NOTE));
        server.route("/mvc/app/apply/deleteOwnNote", call -> deleteOwn(call, NOTE));
        server.route("/mobileApplyV2/doDeleteOwnAddress", call -> deleteOwn(call, ADDRESS));
        server.route("/mvc/app/apply/deleteOwnAddress", call -> deleteOwn(call, ADDRESS));
    }

    /**
     * toAddApply / addApply / addServiceApply: what the apply form offers this user; the unit's config
     * adds the airport and station use types (enableAirportStationUseCar), the with-driver switch
     * (isOrderApplyNeedDriver) and the rent form's route choice (isGoToAirportOrStation).
     */
    static Reply formData(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        return Reply.success(formModel(call, user));
    }

    private static Map<String, Object> formModel(Call call, Store.User user) {
        Store store = call.store;
        Store.Membership membership = call.membership(user);
        Store.Organ organ = membership == null ? null : store.organ(membership.organId);
        Map<String, String> config = organ == null ? new LinkedHashMap<String, String>() : organ.config;
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("ownReasonList", ownJson(store, user.id, REASON));
        model.put("ownNoteList", ownJson(store, user.id, NOTE));
        model.put("ownAddressList", ownJson(store, user.id, ADDRESS));
        model.put("scopeMap", scopeLabels());
        model.put("typeEnumMap", typeLabels("YES".equals(config.get("enableAirportStationUseCar"))));
        model.put("isOrderApplyNeedDriver", "YES".equals(config.get("isOrderApplyNeedDriver")) ? "YES" : "NO");
        model.put("isGoToAirportOrStation", "YES".equals(config.get("isGoToAirportOrStation")) ? "YES" : "NO");
        model.put("isUseApplyUploadAttach", "NO");
        model.put("isNotNeedSelectCar", "YES");
        model.put("isNotNeedSelectDriver", "YES");
        model.put("isNeedSelectCarType", "YES");
        model.put("isConfigureProfessionCar", "false");
        model.put("isConfigureEstimateFee", "NO");
        model.put("professionCarList", new ArrayList<Object>());
        return model;
    }

    /** The scopes that the form offers and saves; the order details label them by the same keys. */
    static Map<String, String> scopeLabels() {
        Map<String, String> scopes = new LinkedHashMap<>();
        scopes.put("INCITY", "市内");
        scopes.put("INPROVINCE", "省内");
        scopes.put("OUTPROVINCE", "省外");
        return scopes;
    }

    /** The types of use that the form offers and saves, with the airport and station ones where the unit allows them. */
    static Map<String, String> typeLabels(boolean airportStation) {
        Map<String, String> types = new LinkedHashMap<>();
        types.put("OFFICIAL", "公务用车");
        types.put("RECEPTION", "接待用车");
        types.put("EMERGENCY", "应急用车");
        if (airportStation) {
            types.put("AIRPORTPICKUPUSECAR", "接机");
            types.put("AIRPORTSENDUSECAR", "送机");
            types.put("STATIONPICKUPUSECAR", "接站");
            types.put("STATIONSENDUSECAR", "送站");
        }
        return types;
    }

    /**
     * doAddApply and the other submits: the application becomes an order waiting for approval.
     * Refused: no login, no start time, an end time before the start time, no reason.
     */
    static Reply addApply(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        String invalid = checkForm(call);
        if (invalid != null) {
            return Reply.fail(invalid);
        }
        // the form may apply for another member (its applicant), the login staying the one who acts
        Store.User applicant = call.param("applyUserId").isEmpty() ? null : call.store.user(call.param("applyUserId"));
        if (applicant == null) {
            applicant = user;
        }
        Store.Membership membership = call.membership(applicant);
        Store.Order o = new Store.Order();
        synchronized (call.store) {
            o.id = call.store.nextId("AP");
            o.applySn = "SQ" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + o.id.substring(2);
            o.organId = membership != null ? membership.organId : "";
            o.applyUserId = applicant.id;
            o.applyAuthId = membership != null ? membership.authId : "";
            o.status = "WAIT_CHECK";
            fill(call, applicant, o);
            o.dateCreated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            call.store.orders.add(o);
            OrderHandlers.log(o, "APPLY", "apply", o.applyUserRealName, "提交申请");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("applyId", o.id);
        model.put("applySn", o.applySn);
        return Reply.success("申请已提交", model);
    }

    /**
     * The update submits (edit, re-apply after a refusal or a cancel, the dispatcher's edit): the
     * application named by applyId takes the new form and waits for approval again. Only an
     * application that is not yet under way can be changed.
     */
    static Reply updateApply(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Store.Order o = call.store.order(call.any("applyId", "orderId"));
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        String invalid = checkForm(call);
        if (invalid != null) {
            return Reply.fail(invalid);
        }
        synchronized (call.store) {
            if ("STARTED".equals(o.status) || "ENDED".equals(o.status) || "FINISHED".equals(o.status)) {
                return Reply.fail("当前状态的申请不能修改");
            }
            fill(call, user, o);
            o.status = "WAIT_CHECK";
            OrderHandlers.log(o, "APPLY", "apply", user.realName, "修改申请");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("applyId", o.id);
        model.put("applySn", o.applySn);
        return Reply.success("修改成功", model);
    }

    /**
     * toUpdateApply / updateApply: applyId. The saved application as the edit screens load it
     * (applyBaseDTO; an own-unit form's application is of type OWNCOMPANYCAR), with the user's own
     * reasons, notes and addresses and the form's switches; the cars asked for come back as the
     * car types (CARTYPE) or the cars (CARNO) that were chosen, a station or airport route as its
     * legs (applyAddressList, routeMode, pickUpOrSendStation: pickUp where the first leg starts at
     * the station or airport), whose first leg gives the places their lat/lng.
     */
    static Reply toUpdateApply(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Store.Order o = call.store.order(call.any("applyId", "orderId"));
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        Map<String, Object> base = new LinkedHashMap<>();
        List<Map<String, String>> legs = jsonList(o.stationOrAirportJson);
        synchronized (call.store) {
            base.put("applyId", o.id);
            base.put("applySn", text(o.applySn));
            base.put("applyType", text(o.applyType));
            base.put("orderEntry", text(o.orderEntry));
            base.put("checkModel", "");
            base.put("applyUserId", text(o.applyUserId));
            base.put("applyUserRealName", text(o.applyUserRealName));
            base.put("applyUserPhone", text(o.applyUserPhone));
            base.put("applyUserJobNo", text(o.applyUserJobNo));
            base.put("applyUserDuty", text(o.applyUserDuty));
            base.put("deptId", text(o.deptId));
            base.put("deptName", text(o.deptName));
            base.put("applyUserList", jsonList(o.ycrJson));
            base.put("num", text(o.num));
            base.put("startTime", text(o.startTime));
            base.put("endTime", text(o.endTime));
            Date start = parse(text(o.startTime));
            Date end = parse(text(o.endTime));
            long hours = start == null || end == null ? 0 : (end.getTime() - start.getTime() + 3599999) / 3600000;
            base.put("day", String.valueOf(hours / 24));
            base.put("hoursInDouble", String.valueOf(hours % 24));
            base.put("times", "");
            base.put("upPlaceDTO", place(o.upPlace, legs, 0));
            base.put("viaPlaceList", jsonList(o.viaPlaceJson));
            base.put("downPlaceDTO", place(o.downPlace, legs, 1));
            base.put("applyAddressList", legs);
            base.put("scope", text(o.scope));
            base.put("type", text(o.type));
            base.put("reason", text(o.reason));
            base.put("note", text(o.note));
            base.put("isNeedDriver", text(o.isNeedDriver));
            base.put("isComeBack", text(o.isComeBack).isEmpty() ? "NO" : o.isComeBack);
            base.put("ensureScope", text(o.ensureScope));
            base.put("flightTrainNumber", text(o.flightTrainNumber));
            base.put("expenseProjectNo", text(o.expenseProjectNo));
            base.put("associatePeople", text(o.associatePeople));
            base.put("associatePhone", text(o.associatePhone));
            base.put("associateAddress", text(o.associateAddress));
            base.put("applyCarinfoList", jsonList("CARNO".equals(o.selectCarType) ? o.carJson : o.carTypeJson));
            base.put("applyDriverInfoList", new ArrayList<Object>());
        }
        Map<String, Object> model = formModel(call, user);
        model.put("ownReasonDTOList", model.get("ownReasonList"));
        model.put("ownNoteDTOList", model.get("ownNoteList"));
        model.put("ownAddressDTOList", model.get("ownAddressList"));
        model.put("scopeEnumMap", model.get("scopeMap"));
        model.put("enableInnerApplySelectCarType", "CARNO".equals(o.selectCarType) ? "NO" : "YES");
        model.put("applyImgList", new ArrayList<Object>());
        model.put("routeMode", text(o.routeMode));
        model.put("pickUpOrSendStation", legs.isEmpty() ? "" : text(legs.get(0).get("type")).startsWith("START") ? "pickUp" : "send");
        model.put("applyBaseDTO", base);
        return Reply.success(model);
    }

    /** A place of the application: its address, with the lat/lng of the station or airport leg that names it. */
    private static Map<String, String> place(String address, List<Map<String, String>> legs, int leg) {
        Map<String, String> place = new LinkedHashMap<>();
        place.put("address", text(address));
        place.put("lat", legs.size() > 1 ? text(legs.get(leg).get("lat")) : "");
        place.put("lng", legs.size() > 1 ? text(legs.get(leg).get("lng")) : "");
        return place;
    }

    /** canUpdateRefuseApply: applyId. Whether the application, refused by its rent company or service centre, can be changed and sent again. */
    static Reply canUpdateRefused(Call call) {
        Store.Order o = call.store.order(call.any("applyId", "orderId"));
        if (o == null) {
            return Reply.fail("申请不存在");
        }
        boolean refused = "REFUSED".equals(o.status);
        return Reply.success(refused ? "" : "当前状态的申请不能修改", Collections.singletonMap("isCanUpdate", String.valueOf(refused)));
    }

    /** A list the screens sent as JSON, its values as text (numbers as the screens wrote them). */
    private static List<Map<String, String>> jsonList(String json) {
        try {
            List<Map<String, String>> list = new com.google.gson.Gson().fromJson(json == null ? "" : json,
                    new com.google.gson.reflect.TypeToken<List<Map<String, String>>>() {
                    }.getType());
            return list != null ? list : new ArrayList<Map<String, String>>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** The form's own rules: a start time, an end time not before it, a reason. */
    private static String checkForm(Call call) {
        String startTime = call.param("startTime");
        String endTime = call.param("endTime");
        if (startTime.isEmpty()) {
            return "请选择用车时间";
        }
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (start == null || (!endTime.isEmpty() && end == null)) {
            return "用车时间格式错误";
        }
        if (end != null && end.before(start)) {
            return "结束时间不能早于开始时间";
        }
        if (call.param("reason").isEmpty()) {
            return "请填写用车事由";
        }
        return null;
    }

    /** Copies the form fields as the screens send them. */
    private static void fill(Call call, Store.User user, Store.Order o) {
        o.deptId = call.param("deptId");
        o.deptName = call.param("deptName");
        o.applyUserRealName = call.param("applyUserRealName").isEmpty() ? user.realName : call.param("applyUserRealName");
        o.applyUserPhone = call.param("applyUserPhone").isEmpty() ? user.phone : call.param("applyUserPhone");
        o.applyUserJobNo = call.param("applyUserJobNo");
        o.applyUserDuty = call.param("applyUserDuty");
        o.ycrJson = call.param("ycrJson");
        o.num = call.param("num");
        o.startTime = call.param("startTime");
        o.endTime = call.param("endTime");
        o.reason = call.param("reason");
        o.note = call.param("note");
        o.scope = call.param("scope");
        o.type = call.param("type");
        o.orderEntry = call.param("orderEntry");
        o.selectCarType = call.param("selectCarType");
        o.carTypeJson = call.param("carTypeJson");
        o.carJson = call.param("carJson");
        o.driverJson = call.param("driverJson");
        o.isNeedDriver = call.param("isNeedDriver");
        o.upPlace = call.param("upPlace");
        o.viaPlaceJson = call.param("viaPlaceJson");
        o.downPlace = call.param("downPlace");
        o.addressJson = call.param("addressJson");
        o.routeMode = call.param("routeMode");
        o.stationOrAirportJson = call.param("stationOrAirportJson");
        // A station or airport route names its places in its legs alone: the first leg's pick-up and drop-off.
        List<Map<String, String>> legs = jsonList(o.stationOrAirportJson);
        if (legs.size() > 1) {
            o.upPlace = legs.get(0).get("address");
            o.downPlace = legs.get(1).get("address");
        }
        o.associatePeople = call.param("associatePeople");
        o.associatePhone = call.param("associatePhone");
        o.associateAddress = call.param("associateAddress");
        o.flightTrainNumber = call.param("flightTrainNumber");
        o.isComeBack = call.param("isComeBack");
        o.expenseProjectNo = call.param("expenseProjectNo");
        o.ensureScope = call.param("ensureScope");
        o.serviceOrganId = call.param("serviceOrganId");
        o.serviceOrganName = call.param("serviceOrganName");
        o.applyType = call.param("applyType").isEmpty() ? kind(call, o) : call.param("applyType");
    }

    /**
     * The kind of an order that the form does not name: that of the form whose submit it is (the rent
     * company's Outer, the service centre's Service, the basic guarantee's Ensure apply), else the kind
     * that a changed application has, else to the own unit or that of the service organisation it names.
     */
    private static String kind(Call call, Store.Order o) {
        for (String[] form : new String[][]{{"OuterApply", "RENTCAR"}, {"ServiceApply", "SERVICECENTERCAR"}, {"EnsureApply", "ENSURECAR"}}) {
            if (call.path.contains(form[0])) {
                return form[1];
            }
        }
        if (o.applyType != null && !o.applyType.isEmpty()) {
            return o.applyType;
        }
        Store.Organ service = call.store.organ(o.serviceOrganId);
        if (o.serviceOrganId.isEmpty() || o.serviceOrganId.equals(o.organId) || service == null) {
            return "OWNCOMPANYCAR";
        }
        return "SERVICE_CENTER".equals(service.platformType) ? "SERVICECENTERCAR" : "RENTCAR";
    }

    /** The cars of the user's organisation that are free, grouped by car type (carTypeList). */
    static Reply organCars(Call call) {
        Store.User user = call.user();
        Store.Membership membership = user == null ? null : call.membership(user);
        if (membership == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Map<String, Object>> types = new LinkedHashMap<>();
        synchronized (call.store) {
            for (Store.Car car : call.store.cars) {
                if (!car.organId.equals(membership.organId) || !"FREE".equals(car.status)) {
                    continue;
                }
                Map<String, Object> type = types.get(car.carTypeId);
                if (type == null) {
                    type = new LinkedHashMap<>();
                    type.put("carTypeId", car.carTypeId);
                    type.put("typeName", car.carTypeName);
                    type.put("seatNum", String.valueOf(car.seats));
                    type.put("organId", car.organId);
                    type.put("carBaseList", new ArrayList<Map<String, Object>>());
                    types.put(car.carTypeId, type);
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("carId", car.id);
                json.put("carNo", car.carNo);
                json.put("brand", car.brand);
                json.put("seatNum", String.valueOf(car.seats));
                json.put("cartypeId", car.carTypeId);
                json.put("cartypeName", car.carTypeName);
                json.put("organId", car.organId);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> cars = (List<Map<String, Object>>) type.get("carBaseList");
                cars.add(json);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carTypeList", new ArrayList<>(types.values()));
        return Reply.success(model);
    }

    /** The drivers of the user's organisation (driverList, UserBaseBean). */
    static Reply organDrivers(Call call) {
        Store.User user = call.user();
        Store.Membership membership = user == null ? null : call.membership(user);
        if (membership == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> drivers = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Driver driver : call.store.drivers) {
                if (!driver.organId.equals(membership.organId)) {
                    continue;
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("userId", driver.userId);
                json.put("realName", driver.name);
                json.put("phone", driver.phone);
                json.put("pic", "");
                drivers.add(json);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("driverList", drivers);
        return Reply.success(model);
    }

    /** The rent companies (platform RENT) the user can apply to, in one area group (RentCompanyBean). */
    static Reply serviceCompanies(Call call) {
        List<Map<String, Object>> companies = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Organ organ : call.store.organs) {
                if (!"RENT".equals(organ.platformType)) {
                    continue;
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("companyId", organ.id);
                json.put("companyName", organ.name);
                json.put("contactPhone", "");
                json.put("isOpenServiceTime", "NO");
                companies.add(json);
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        if (!companies.isEmpty()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("area", "");
            group.put("companyList", companies);
            groups.add(group);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", groups);
        return Reply.success(model);
    }

    /** The organisation's departments (one level: the store keeps no parent links), deptList of DeptBaseBean. */
    static Reply deptTree(Call call) {
        String organId = organOf(call);
        List<Map<String, Object>> depts = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Dept dept : call.store.depts) {
                if (dept.organId.equals(organId)) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("deptId", dept.id);
                    json.put("deptName", dept.name);
                    json.put("organId", dept.organId);
                    json.put("childList", new ArrayList<Object>());
                    depts.add(json);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("deptList", depts);
        model.put("dutyList", MineHandlers.dutyList(call.store, organId));
        return Reply.success(model);
    }

    /** Departments whose name holds deptName, deptList of DeptListBean. */
    static Reply deptList(Call call) {
        String organId = organOf(call);
        String name = call.param("deptName");
        Store.Organ organ = call.store.organ(organId);
        List<Map<String, Object>> depts = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Dept dept : call.store.depts) {
                if (dept.organId.equals(organId) && dept.name.contains(name)) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("deptId", dept.id);
                    json.put("deptName", dept.name);
                    json.put("parentDeptName", organ == null ? "" : organ.name);
                    depts.add(json);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("deptList", depts);
        return Reply.success(model);
    }

    /** The organisation's users in a department (deptId) and/or by name (realName), userList of SelectApplyerBottomBean. */
    static Reply deptUsers(Call call) {
        String organId = organOf(call);
        String deptId = call.param("deptId");
        String realName = call.param("realName");
        List<Map<String, Object>> users = new ArrayList<>();
        synchronized (call.store) {
            for (Store.User user : call.store.users) {
                for (Store.Membership m : user.memberships) {
                    if (!m.organId.equals(organId) || (!deptId.isEmpty() && !deptId.equals(m.deptId))
                            || (!realName.isEmpty() && !user.realName.contains(realName))) {
                        continue;
                    }
                    Store.Dept dept = call.store.dept(m.deptId);
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("userId", user.id);
                    json.put("realName", user.realName);
                    json.put("phone", user.phone);
                    json.put("deptId", m.deptId);
                    json.put("deptBaseDTO", Collections.singletonMap("deptName", dept == null ? "" : dept.name));
                    json.put("userDutyDTO", Collections.singletonMap("duty", m.duty == null ? "" : m.duty));
                    json.put("userExtendDTO", Collections.singletonMap("jobNo", m.jobNo == null ? "" : m.jobNo));
                    users.add(json);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("userList", users);
        return Reply.success(model);
    }

    /** The organisation's cars, with a plate number holding carNo when given, carList of ApplyCarBaseBean. */
    static Reply deptCars(Call call) {
        String organId = organOf(call);
        String carNo = call.param("carNo");
        List<Map<String, Object>> cars = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Car car : call.store.cars) {
                if (car.organId.equals(organId) && car.carNo.contains(carNo)) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("carId", car.id);
                    json.put("carNo", car.carNo);
                    json.put("brand", car.brand);
                    json.put("seatNum", String.valueOf(car.seats));
                    json.put("cartypeId", car.carTypeId);
                    json.put("cartypeName", car.carTypeName);
                    json.put("organId", car.organId);
                    cars.add(json);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carList", cars);
        return Reply.success(model);
    }

    /** The organisation named by organId, else the caller's. */
    private static String organOf(Call call) {
        String organId = call.param("organId");
        if (!organId.isEmpty()) {
            return organId;
        }
        Store.User user = call.user();
        Store.Membership membership = user == null ? null : call.membership(user);
        return membership == null ? "" : membership.organId;
    }

    /** obtCarTypeList / obtRentCarTypeList: the car types of an organisation, from its cars. */
    static Reply carTypes(Call call) {
        String organId = call.any("serviceOrganId", "organId");
        if (organId.isEmpty()) {
            Store.User user = call.user();
            Store.Membership membership = user == null ? null : call.membership(user);
            organId = membership == null ? "" : membership.organId;
        }
        Map<String, Map<String, Object>> types = new LinkedHashMap<>();
        synchronized (call.store) {
            for (Store.Car car : call.store.cars) {
                if (!car.organId.equals(organId)) {
                    continue;
                }
                Map<String, Object> type = types.get(car.carTypeId);
                if (type == null) {
                    type = new LinkedHashMap<>();
                    type.put("carTypeId", car.carTypeId);
                    type.put("carType", car.carTypeName);
                    type.put("seatNum", String.valueOf(car.seats));
                    type.put("count", 0);
                    type.put("brandModelList", new ArrayList<Map<String, Object>>());
                    types.put(car.carTypeId, type);
                }
                type.put("count", (Integer) type.get("count") + 1);
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("cartypeId", car.carTypeId);
                model.put("cartypeName", car.carTypeName);
                model.put("brandName", car.brand);
                model.put("modelName", car.brand);
                model.put("seatNum", String.valueOf(car.seats));
                model.put("carId", car.id);
                model.put("carNo", car.carNo);
                model.put("organId", car.organId);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> models = (List<Map<String, Object>>) type.get("brandModelList");
                models.add(model);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", new ArrayList<>(types.values()));
        return Reply.success(model);
    }

    /** The user's own reasons, notes or addresses (both list keys the screens read). */
    static Reply ownList(Call call, String kind) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> list = ownJson(call.store, user.id, kind);
        Map<String, Object> model = new LinkedHashMap<>();
        String key = REASON.equals(kind) ? "ownReason" : NOTE.equals(kind) ? "ownNote" : "ownAddress";
        model.put(key + "List", list);
        model.put(key + "DTOList", list);
        return Reply.success(model);
    }

    /** Adds a reason, note or address; an empty text is refused. */
    static Reply addOwn(Call call, String kind) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        String text = call.param(kind);
        if (text.trim().isEmpty()) {
            return Reply.fail("内容不能为空");
        }
        OwnItem item = new OwnItem();
        item.id = call.store.nextId("OWN");
        item.userId = user.id;
        item.kind = kind;
        item.text = text.trim();
        item.lat = call.param("lat");
        item.lng = call.param("lng");
        item.city = call.param("city");
        item.detailAddress = call.param("detailAddress");
        items(call.store).add(item);
        return Reply.success("添加成功", null);
    }

    static Reply updateOwn(Call call, String kind) {
        OwnItem item = find(call, kind);
        String text = call.param(kind);
        if (item == null) {
            return Reply.fail("记录不存在");
        }
        if (text.trim().isEmpty()) {
            return Reply.fail("内容不能为空");
        }
        item.text = text.trim();
        return Reply.success("修改成功", null);
    }

    static Reply deleteOwn(Call call, String kind) {
        OwnItem item = find(call, kind);
        if (item == null) {
            return Reply.fail("记录不存在");
        }
        items(call.store).remove(item);
        return Reply.success("删除成功", null);
    }

    private static OwnItem find(Call call, String kind) {
        String id = call.any(REASON.equals(kind) ? "ownReasonId" : NOTE.equals(kind) ? "ownNoteId"
                : ROUTE.equals(kind) ? "routeId" : PERSON.equals(kind) ? "ownPeopleId" : "ownAddressId");
        synchronized (items(call.store)) {
            for (OwnItem item : items(call.store)) {
                if (item.id.equals(id) && item.kind.equals(kind)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Address book: the user's common addresses, in their sort order. */
    static Reply bookAddresses(Call call) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        return Reply.success(ownJson(call.store, user.id, ADDRESS));
    }

    /** Address book: the user's common routes, each with its points. */
    static Reply bookRoutes(Call call) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> routes = new ArrayList<>();
        for (OwnItem item : userItems(call.store, user.id, ROUTE)) {
            routes.add(routeJson(item));
        }
        return Reply.success(routes);
    }

    /** One route with its points (routeId), as the route editor reads it. */
    static Reply route(Call call) {
        OwnItem item = find(call, ROUTE);
        if (item == null) {
            return Reply.fail("路线不存在");
        }
        return Reply.success(routeJson(item));
    }

    /** Adds a route, or replaces the points of the route named by routeId; a route needs a start and an end. */
    static Reply saveRoute(Call call) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> points;
        try {
            points = new com.google.gson.Gson().fromJson(call.param("ownAddressListStr"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
                    }.getType());
        } catch (RuntimeException e) {
            points = null;
        }
        if (points == null || !hasPoint(points, "UP") || !hasPoint(points, "DOWN")) {
            return Reply.fail("请选择起点和终点");
        }
        OwnItem item;
        if (call.param("routeId").isEmpty()) {
            item = new OwnItem();
            item.id = call.store.nextId("RT");
            item.userId = user.id;
            item.kind = ROUTE;
            items(call.store).add(item);
        } else {
            item = find(call, ROUTE);
            if (item == null) {
                return Reply.fail("路线不存在");
            }
        }
        item.points = points;
        return Reply.success("保存成功", null);
    }

    /** Puts the user's items of one kind in the order of the comma-separated ids. */
    static Reply sort(Call call, String kind, String idsParam) {
        Store.User user = owner(call);
        List<OwnItem> all = items(call.store);
        synchronized (all) {
            int at = 0;
            for (String id : call.param(idsParam).split(",")) {
                for (int i = 0; i < all.size(); i++) {
                    OwnItem item = all.get(i);
                    if (item.id.equals(id.trim()) && item.kind.equals(kind) && (user == null || item.userId.equals(user.id))) {
                        all.remove(i);
                        all.add(Math.min(at, all.size()), item);
                        at++;
                        break;
                    }
                }
            }
        }
        return Reply.success("排序成功", null);
    }

    /** Addresses (type NORMAL) and routes (up and down address) in one pick list. */
    static Reply bookAddressesAndRoutes(Call call) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (OwnItem item : userItems(call.store, user.id, ADDRESS)) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("type", "NORMAL");
            json.put("address", item.text);
            json.put("routeId", "");
            list.add(json);
        }
        for (OwnItem item : userItems(call.store, user.id, ROUTE)) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("type", "ROUTE");
            json.put("upAddress", pointAddress(item.points, "UP"));
            json.put("downAddress", pointAddress(item.points, "DOWN"));
            json.put("routeId", item.id);
            list.add(json);
        }
        return Reply.success(list);
    }

    /**
     * The address chooser's lists: the address book (addresses NORMAL with their place, routes
     * with their points) and the places of the user's earlier applications (platform history).
     */
    static Reply bookWithHistory(Call call) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> book = new ArrayList<>(ownJson(call.store, user.id, ADDRESS));
        for (OwnItem item : userItems(call.store, user.id, ROUTE)) {
            Map<String, Object> json = routeJson(item);
            json.put("type", "ROUTE");
            json.put("upAddress", pointAddress(item.points, "UP"));
            json.put("downAddress", pointAddress(item.points, "DOWN"));
            book.add(json);
        }
        List<Map<String, Object>> history = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Order o : call.store.orders) {
                if (!user.id.equals(o.applyUserId)) {
                    continue;
                }
                for (String place : new String[]{o.upPlace, o.downPlace}) {
                    if (place != null && !place.isEmpty() && !seen.contains(place)) {
                        seen.add(place);
                        Map<String, Object> json = new LinkedHashMap<>();
                        json.put("address", place);
                        history.add(json);
                    }
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("userCenterAddressAndRoute", book);
        model.put("platFormHistoryAddress", history);
        return Reply.success(model);
    }

    private static Map<String, Object> routeJson(OwnItem item) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("routeId", item.id);
        json.put("ownAddressList", item.points);
        return json;
    }

    private static boolean hasPoint(List<Map<String, Object>> points, String type) {
        return !pointAddress(points, type).isEmpty();
    }

    private static String pointAddress(List<Map<String, Object>> points, String type) {
        for (Map<String, Object> point : points) {
            if (type.equals(point.get("type")) && point.get("address") != null) {
                return String.valueOf(point.get("address")).trim();
            }
        }
        return "";
    }

    private static List<OwnItem> userItems(Store store, String userId, String kind) {
        List<OwnItem> list = new ArrayList<>();
        synchronized (items(store)) {
            for (OwnItem item : items(store)) {
                if (item.userId.equals(userId) && item.kind.equals(kind)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** The user's use-car persons: himself first, then those he added (UseCarPersonBean). */
    static Reply people(Call call) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Store.Membership membership = call.membership(user);
        Store.Dept dept = membership == null ? null : call.store.dept(membership.deptId);
        List<Map<String, Object>> list = new ArrayList<>();
        OwnItem self = new OwnItem();
        self.id = "SELF" + user.id;
        self.text = user.realName;
        self.phone = user.phone;
        self.duty = membership == null ? "" : membership.duty;
        self.deptName = dept == null ? "" : dept.name;
        self.personUserId = user.id;
        self.ownType = "INSIDE";
        list.add(personJson(self));
        for (OwnItem item : userItems(call.store, user.id, PERSON)) {
            list.add(personJson(item));
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("ownPeopleList", list);
        return Reply.success(model);
    }

    /** Adds one use-car person typed in by hand; a name and an 11-digit phone are needed. */
    static Reply addPerson(Call call) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        String name = call.param("userRealName").trim();
        String phone = call.param("userPhone").trim();
        if (name.isEmpty()) {
            return Reply.fail("请输入用车人姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("请输入正确的手机号");
        }
        OwnItem item = addPersonItem(call.store, user.id, name, phone, call.param("userDuty"), "", "",
                call.param("ownType").isEmpty() ? "OUTSIDE" : call.param("ownType"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("ownPeopleId", item.id);
        return Reply.success("添加成功", model);
    }

    /** Adds the users chosen from the organisation (ownPeopleListJson, {"list": [...]}) as use-car persons. */
    static Reply addPeople(Call call) {
        Store.User user = owner(call);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> chosen;
        try {
            Map<String, List<Map<String, Object>>> sent = new com.google.gson.Gson().fromJson(call.param("ownPeopleListJson"),
                    new com.google.gson.reflect.TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
            chosen = sent == null ? null : sent.get("list");
        } catch (RuntimeException e) {
            chosen = null;
        }
        if (chosen == null || chosen.isEmpty()) {
            return Reply.fail("请选择用车人");
        }
        for (Map<String, Object> each : chosen) {
            addPersonItem(call.store, user.id, text(each.get("userRealName")), text(each.get("userPhone")),
                    text(each.get("userDuty")), text(each.get("deptName")), text(each.get("userId")), "INSIDE");
        }
        return Reply.success("添加成功", null);
    }

    private static OwnItem addPersonItem(Store store, String ownerId, String name, String phone, String duty,
                                         String deptName, String personUserId, String ownType) {
        OwnItem item = new OwnItem();
        item.id = store.nextId("OP");
        item.userId = ownerId;
        item.kind = PERSON;
        item.text = name;
        item.phone = phone;
        item.duty = duty;
        item.deptName = deptName;
        item.personUserId = personUserId;
        item.ownType = ownType;
        items(store).add(item);
        return item;
    }

    private static Map<String, Object> personJson(OwnItem item) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("ownPeopleId", item.id);
        json.put("userId", item.personUserId);
        json.put("userRealName", item.text);
        json.put("userPhone", item.phone);
        json.put("userDuty", item.duty);
        json.put("deptName", item.deptName);
        json.put("ownType", item.ownType);
        json.put("image", "");
        return json;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The user named by ownUserId (the add calls), else as Call.user() finds him. */
    private static Store.User owner(Call call) {
        String id = call.param("ownUserId");
        Store.User user = id.isEmpty() ? null : call.store.user(id);
        return user != null ? user : call.user();
    }

    private static List<OwnItem> items(Store store) {
        synchronized (OWN_ITEMS) {
            List<OwnItem> list = OWN_ITEMS.get(store);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<OwnItem>());
                OWN_ITEMS.put(store, list);
            }
            return list;
        }
    }

    /** A user's items of one kind as the beans read them (OwnReasonBean/UseReasonBean and the like). */
    private static List<Map<String, Object>> ownJson(Store store, String userId, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (items(store)) {
            for (OwnItem item : items(store)) {
                if (!item.userId.equals(userId) || !item.kind.equals(kind)) {
                    continue;
                }
                Map<String, Object> json = new LinkedHashMap<>();
                if (REASON.equals(kind)) {
                    json.put("ownReasonId", item.id);
                    json.put("reason", item.text);
                } else if (NOTE.equals(kind)) {
                    json.put("ownNoteId", item.id);
                    json.put("note", item.text);
                } else {
                    json.put("ownAddressId", item.id);
                    json.put("address", item.text);
                    json.put("type", "NORMAL");
                    json.put("lat", item.lat);
                    json.put("lng", item.lng);
                    json.put("city", item.city);
                    json.put("detailAddress", item.detailAddress);
                }
                list.add(json);
            }
        }
        return list;
    }

    private static Date parse(String time) {
        if (time.isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
            format.setLenient(false);
            return format.parse(time.length() > TIME_PATTERN.length() ? time.substring(0, TIME_PATTERN.length()) : time);
        } catch (ParseException e) {
            return null;
        }
    }
}
