// Stand-in for the app's backend server: the "my" tab (account, join a company, feedback, help) and the service tools (violations, trains and flights).
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: changing the login password and the phone number;
 * joining an organisation (its departments and duties, the request, the checker's list, detail and
 * decision, which adds the membership); feedback and its history; the help articles with their
 * votes; the signature (handSigns), the profile and identity certification (profiles: userId,
 * gender, idCardNo, driveNo, …, identityCardAuthSwitch); the map's search; and the third-party
 * services that the app calls at fixed hosts: the traffic-violation query (jisuapi /illegal/*) and the train/flight search (/area/*, /train/*, /air/*). Records are
 * Store tables seeded from stubs/server/seed-mine.json: userSwitches, versionMessages, joinRequests, duties, feedbacks, helps,
 * helpComments, violationCars, violations, trainStations, airports, stores (service shops by district); the cars' terminals report their
 * positions into carPositions (carNo, latitude, longitude, direction, speed, status, location, sn,
 * carsign, time, gpslist) and carSigns are the car natures of the map's filter.
 */
final class MineHandlers {

    private static final Gson GSON = new Gson();
    private static final String MT = "/zkmlperson/mobileTerminal/";

    private MineHandlers() {
    }

    static void register(StandInServer server) {
        server.route(MT + "updatePassword", MineHandlers::updatePassword);
        server.route(MT + "updatePhoneSendCode", MineHandlers::updatePhoneSendCode);
        server.route(MT + "updatePhone", MineHandlers::updatePhone);
        server.route(MT + "getUserSwitchInfo", MineHandlers::userSwitches);
        server.route(MT + "setUserSwitch", MineHandlers::setUserSwitch);
        server.route(MT + "updateImVoiceNotice", MineHandlers::setVoiceNotice);
        server.route(MT + "getIPAndPortByDeploySign", MineHandlers::deployAddress);
        server.route(MT + "getHandSignByAuthId", MineHandlers::handSign);
        server.route(MT + "updateHandSign", MineHandlers::updateHandSign);
        server.route(MT + "getDriverInfo", MineHandlers::driverInfo);
        server.route(MT + "updateDriverInfo", MineHandlers::updateDriverInfo);
        server.route(MT + "identityCardAuth", MineHandlers::identityCardAuth);
        server.route(MT + "getPersonalUserInfo", MineHandlers::personalUserInfo);
        server.route("/mvc/app/dept/getDeptTreeByOrganId", MineHandlers::deptTreeWithDuties);
        server.route("/mvc/app/user/joinOrganWithCheck", MineHandlers::applyJoin);
        server.route("/mobileAuthV2/doApplyJoinOrgan", MineHandlers::applyJoin);
        server.route("/mvc/app/userCheck/list", MineHandlers::joinRequests);
        server.route("/mobileUserV2/pageUserWaitCheck", MineHandlers::joinRequests);
        server.route("/mvc/app/userCheck/userCheckDetail", MineHandlers::joinRequestDetail);
        server.route("/mobileUserV2/findUserWaitCheckDetail", MineHandlers::joinRequestDetail);
        server.route("/mvc/app/userCheck/doCheck", MineHandlers::checkJoinRequest);
        server.route("/mobileUserV2/doCheckJoinOrgan", MineHandlers::checkJoinRequest);
        server.route(MT + "findSimpleAppVersionMsgList", MineHandlers::versionMessages);
        server.route(MT + "findAppVersionMsgDetailByAppMsgId", MineHandlers::versionMessage);
        server.route(MT + "addFeedBack", MineHandlers::addFeedback);
        server.route(MT + "feedbackList", MineHandlers::feedbackList);
        server.route(MT + "queryHelps", MineHandlers::queryHelps);
        server.route(MT + "getHelp", MineHandlers::help);
        server.route(MT + "getHelpCommentSummary", MineHandlers::helpCommentSummary);
        server.route(MT + "getHelpComment", MineHandlers::helpComment);
        server.route(MT + "addHelpComment", MineHandlers::addHelpComment);
        server.route("/illegal/carorg", MineHandlers::violationAuthorities);
        server.route("/illegal/lstype", MineHandlers::plateTypes);
        server.route("/illegal/query", MineHandlers::violationQuery);
        server.route("/area/hczlb", call -> Reply.success(listModel(call.store.table("trainStations"))));
        server.route("/area/jc3m", call -> Reply.success(listModel(call.store.table("airports"))));
        server.route("/mobileOrderV2/obtCarPosition", MineHandlers::carPosition);
        server.route("/mvc/app/carApp/doCarPosition", MineHandlers::carPosition);
        String supervise = "/APPGATEWAYIDENTIFICATION/supervise/APPGATEWAYIDENTIFICATION/appPosition/";
        server.route(supervise + "allCarPositionTimer", MineHandlers::allCarPositions);
        server.route(supervise + "singleCarPositionTimer", MineHandlers::singleCarPosition);
        server.route(supervise + "reqCarSignList", call -> Reply.success(listModel(call.store.table("carSigns"))));
        server.route(supervise + "reqPositionCarCountMsg", MineHandlers::positionCarCount);
        server.route(supervise + "searchOrganOrCar", MineHandlers::searchOrganOrCar);
        server.route("/zkmlperson/image/uploadImage", MineHandlers::uploadImage);
        server.route("/image/uploadImage", MineHandlers::uploadImage);
        server.route("/meetingV2/reqStoreListByAreaId", MineHandlers::storesOfArea);
        server.route("/html/copyright.html", call -> Reply.raw("text/html;charset=UTF-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body>"
                        + "<h3>关于我们</h3><p>公务用车服务平台：用车申请、审批、调度、出车与统计。</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
        server.route("/train/hcpcx", call -> page("火车票查询", "train"));
        server.route("/air/fjpcx", call -> page("飞机票查询", "air"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String str(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    static Map<String, Object> listModel(List<?> list) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", list);
        return model;
    }

    // ---- account and security ----

    static Reply updatePassword(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (!user.password.equals(call.param("password"))) {
            return Reply.fail("原密码不正确");
        }
        String next = call.param("newPassword");
        if (!next.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$")) {
            return Reply.fail("密码须为6-15位字母和数字");
        }
        user.password = next;
        return Reply.success("密码修改成功，请重新登录", null);
    }

    static Reply updatePhoneSendCode(Call call) {
        String newPhone = call.param("newPhone");
        if (!newPhone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        if (call.store.userByPhone(newPhone) != null) {
            return Reply.fail("该手机号已注册");
        }
        call.session.put("newPhone", newPhone);
        call.session.put("newPhoneCode", call.store.verificationCode);
        return Reply.success("验证码已发送", null);
    }

    static Reply updatePhone(Call call) {
        Store.User user = call.store.userByPhone(call.param("phone"));
        if (user == null) {
            user = call.user();
        }
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!call.param("newPhone").equals(call.session.get("newPhone"))
                || !call.param("code").equals(call.session.get("newPhoneCode"))) {
            return Reply.fail("验证码错误");
        }
        user.phone = call.param("newPhone");
        call.session.remove("newPhoneCode");
        return Reply.success("手机号修改成功", null);
    }

    // ---- notice settings ----

    static final String[][] SWITCH_KEYS = {{"NOTICE_PUSH_MESSAGE", "noticePushSwitch"},
            {"NOTICE_SHORT_MESSAGE", "noticeShortMessageSwitch"}, {"NIGHT_ANTI_HARASS", "nightAntiHarassSwitch"}};

    /** The member's notice switches (created with the defaults on first use). */
    static Map<String, Object> switchesOf(Call call) {
        String authId = call.param("authId");
        Map<String, Object> row = call.store.find("userSwitches", "authId", authId);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("authId", authId);
            row.put("noticePushSwitch", "YES");
            row.put("noticeShortMessageSwitch", "YES");
            row.put("nightAntiHarassSwitch", "NO");
            row.put("nightAntiStartTime", "22:00");
            row.put("nightAntiEndTime", "07:00");
            row.put("imVoiceOpenSwitch", "YES");
            call.store.table("userSwitches").add(row);
        }
        return row;
    }

    static Reply userSwitches(Call call) {
        if (call.store.user(call.param("authId")) == null) {
            return Reply.fail("用户不存在");
        }
        return Reply.success(switchesOf(call));
    }

    static Reply setUserSwitch(Call call) {
        if (call.store.user(call.param("authId")) == null) {
            return Reply.fail("用户不存在");
        }
        String value = call.param("switchValue");
        for (String[] key : SWITCH_KEYS) {
            if (key[0].equals(call.param("switchKey")) && ("YES".equals(value) || "NO".equals(value))) {
                switchesOf(call).put(key[1], value);
                return Reply.success("设置成功", null);
            }
        }
        return Reply.fail("设置项不正确");
    }

    static Reply setVoiceNotice(Call call) {
        if (call.store.user(call.param("authId")) == null) {
            return Reply.fail("用户不存在");
        }
        switchesOf(call).put("imVoiceOpenSwitch", "YES".equals(call.param("imVoiceOpen")) ? "YES" : "NO");
        return Reply.success("设置成功", null);
    }

    // ---- join an organisation ----

    static Reply deployAddress(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("deploySign", call.param("deploySign"));
        model.put("url", call.baseUrl);
        return Reply.success(model);
    }

    /** The organisation's departments (each with its organId) and the duties one may join as. */
    static Reply deptTreeWithDuties(Call call) {
        String organId = call.param("organId");
        if (call.store.organ(organId) == null) {
            return Reply.fail("未找到该单位");
        }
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
        model.put("dutyList", dutyList(call.store, organId));
        return Reply.success(model);
    }

    /** The duties one may join the organisation as, dutyList of DutyBean (also in the rent tree, ApplyHandlers.deptTree). */
    static List<Map<String, Object>> dutyList(Store store, String organId) {
        List<Map<String, Object>> duties = new ArrayList<>();
        for (Map<String, Object> duty : store.table("duties")) {
            if (organId.equals(str(duty, "organId"))) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("userDutyId", str(duty, "id"));
                json.put("duty", str(duty, "duty"));
                duties.add(json);
            }
        }
        return duties;
    }

    /** A request to join; each checker of the organisation (its approvers and dispatchers) gets a NEWTEAMAPPLICANT message. */
    static Reply applyJoin(Call call) {
        Store.User user = call.store.userByPhone(call.param("phone"));
        if (user == null) {
            user = call.user();
        }
        Store.Organ organ = call.store.organ(call.param("organId"));
        Store.Dept dept = call.store.dept(call.param("deptId"));
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (organ == null || dept == null || !dept.organId.equals(organ.id)) {
            return Reply.fail("请选择部门");
        }
        if (call.param("realName").isEmpty()) {
            return Reply.fail("请输入真实姓名");
        }
        for (Store.Membership m : user.memberships) {
            if (m.organId.equals(organ.id)) {
                return Reply.fail("您已是该单位成员");
            }
        }
        List<Map<String, Object>> requests = call.store.table("joinRequests");
        synchronized (call.store) {
            for (Map<String, Object> r : requests) {
                if (user.id.equals(str(r, "userId")) && organ.id.equals(str(r, "organId"))
                        && "WAITCHECK".equals(str(r, "checkStatus"))) {
                    return Reply.fail("您的申请正在审核中");
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("waitCheckId", call.store.nextId("W"));
            r.put("userId", user.id);
            r.put("realName", call.param("realName"));
            r.put("phone", user.phone);
            r.put("organId", organ.id);
            r.put("deptId", dept.id);
            r.put("deptName", dept.name);
            r.put("userDutyId", call.param("userDutyId"));
            Map<String, Object> duty = call.store.find("duties", "id", call.param("userDutyId"));
            r.put("duty", duty == null ? "" : str(duty, "duty"));
            r.put("checkStatus", "WAITCHECK");
            r.put("reason", "");
            r.put("dateCreated", now());
            requests.add(r);
            for (Store.User checker : call.store.users) {
                Store.Membership cm = checker.membership(organ.id);
                if (cm != null && (cm.has("approver") || cm.has("dispatcher"))) {
                    MessageHandlers.addMessage(call.store, checker.id, "NEWTEAMAPPLICANT", "团队审核", "新成员申请",
                            call.param("realName") + "申请加入" + organ.name + "（" + dept.name + "）", organ.platformType);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("organName", organ.name);
        return Reply.success("申请已提交，请等待审核", model);
    }

    /** The checker's organisation: its join requests, newest first, ten a page from offset. */
    static Reply joinRequests(Call call) {
        Store.User checker = call.user();
        Store.Membership m = call.membership(checker);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            List<Map<String, Object>> all = call.store.table("joinRequests");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (m.organId.equals(str(all.get(i), "organId"))) {
                    rows.add(requestJson(all.get(i)));
                }
            }
        }
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("userList", rows.subList(Math.min(offset, rows.size()), Math.min(offset + 10, rows.size())));
        model.put("total", rows.size());
        return Reply.success(model);
    }

    static Map<String, Object> requestJson(Map<String, Object> r) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("waitCheckId", str(r, "waitCheckId"));
        json.put("realName", str(r, "realName"));
        json.put("phone", str(r, "phone"));
        json.put("checkStatus", str(r, "checkStatus"));
        json.put("reason", str(r, "reason"));
        Map<String, Object> dept = new LinkedHashMap<>();
        dept.put("deptId", str(r, "deptId"));
        dept.put("deptName", str(r, "deptName"));
        json.put("deptBaseDTO", dept);
        Map<String, Object> duty = new LinkedHashMap<>();
        duty.put("userDutyId", str(r, "userDutyId"));
        duty.put("duty", str(r, "duty"));
        json.put("userDutyDTO", duty);
        return json;
    }

    static Reply joinRequestDetail(Call call) {
        Map<String, Object> r = call.store.find("joinRequests", "waitCheckId", call.param("waitCheckId"));
        if (r == null) {
            return Reply.fail("申请不存在");
        }
        Store.Organ organ = call.store.organ(str(r, "organId"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("organName", organ == null ? "" : organ.name);
        model.put("pic", "");
        model.put("userWaitCheckDTO", requestJson(r));
        return Reply.success(model);
    }

    /** APPROVE adds the member (role user) to the organisation and department; REJECT keeps the reason. */
    static Reply checkJoinRequest(Call call) {
        Store.User checker = call.user();
        Store.Membership cm = call.membership(checker);
        Map<String, Object> r = call.store.find("joinRequests", "waitCheckId", call.param("waitCheckId"));
        if (r == null) {
            return Reply.fail("申请不存在");
        }
        if (cm == null || !cm.organId.equals(str(r, "organId"))) {
            return Reply.fail("无权审核该申请");
        }
        if (!"WAITCHECK".equals(str(r, "checkStatus"))) {
            return Reply.fail("该申请已审核");
        }
        String status = call.param("checkStatus");
        synchronized (call.store) {
            if ("APPROVE".equals(status)) {
                Store.User user = call.store.user(str(r, "userId"));
                Store.Membership m = new Store.Membership();
                m.authId = call.store.nextId("A");
                m.organId = str(r, "organId");
                m.deptId = str(r, "deptId");
                m.roles.add("user");
                m.duty = str(r, "duty");
                user.memberships.add(m);
                user.realName = str(r, "realName");
                r.put("checkStatus", "APPROVE");
            } else if ("REJECT".equals(status)) {
                if (call.param("reason").isEmpty()) {
                    return Reply.fail("请填写拒绝原因");
                }
                r.put("checkStatus", "REJECT");
                r.put("reason", call.param("reason"));
            } else {
                return Reply.fail("审核状态不正确");
            }
            r.put("checkerUserId", checker.id);
        }
        return Reply.success("审核成功", null);
    }

    // ---- signature, profile and identity certification ----

    /** The member's handwritten signature (table handSigns: authId, signPicUrl). */
    static Reply handSign(Call call) {
        Map<String, Object> sign = call.store.find("handSigns", "authId", call.param("authId"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("signPicUrl", sign == null ? "" : str(sign, "signPicUrl"));
        return Reply.success(model);
    }

    /** Saves the member's signature picture (an uploaded image's path; "" removes it). */
    static Reply updateHandSign(Call call) {
        String authId = call.param("authId");
        if (call.store.user(authId) == null) {
            return Reply.fail("请先登录");
        }
        synchronized (call.store) {
            Map<String, Object> sign = call.store.find("handSigns", "authId", authId);
            if (sign == null) {
                sign = new LinkedHashMap<>();
                sign.put("authId", authId);
                call.store.table("handSigns").add(sign);
            }
            sign.put("signPicUrl", call.param("signUrl"));
        }
        return Reply.success("签名保存成功", null);
    }

    /** The user's profile (table profiles, one row a userId; made on first use). */
    static Map<String, Object> profile(Store store, Store.User user) {
        synchronized (store) {
            Map<String, Object> row = store.find("profiles", "userId", user.id);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("userId", user.id);
                row.put("gender", "MALE");
                row.put("identityCardAuthSwitch", "NO");
                store.table("profiles").add(row);
            }
            return row;
        }
    }

    /** The profile that the basic-info screen shows, with the licence types one may choose. */
    static Reply driverInfo(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> model = new LinkedHashMap<>(profile(call.store, user));
        model.put("driveCarTypeList", LICENCE_TYPES);
        return Reply.success(model);
    }

    static final String[] LICENCE_TYPES = {"A1", "A2", "A3", "B1", "B2", "C1", "C2"};

    /** Saves the fields sent (gender MALE or FEMALE, the numbers, date, licence type and photos). */
    static Reply updateDriverInfo(Call call) {
        Store.User user = call.user();
        if (user == null || (!call.param("userId").isEmpty() && !call.param("userId").equals(user.id))) {
            return Reply.fail("用户不存在");
        }
        String gender = call.param("gender");
        if (!gender.isEmpty() && !"MALE".equals(gender) && !"FEMALE".equals(gender)) {
            return Reply.fail("性别不正确");
        }
        Map<String, Object> row = profile(call.store, user);
        synchronized (call.store) {
            for (String key : new String[]{"gender", "idCardNo", "driveNo", "certificateGainDate", "driveCarType",
                    "idCardFacePic", "idCardOppositePic", "licenseMajorPic", "licenseSecondPic"}) {
                if (!call.param(key).isEmpty()) {
                    row.put(key, call.param(key));
                }
            }
        }
        return Reply.success("保存成功", null);
    }

    /**
     * Identity certification from the ID card's photo (an image uploaded to this stand-in). The
     * stand-in reads no picture: the card is taken to carry the profile's ID number and gender and
     * the user's real name; without an uploaded photo or an ID number in the profile the card is not
     * recognised (code 20099).
     */
    static Reply identityCardAuth(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        String front = call.param("identityCardFrontImgPath");
        Map<String, Object> upload = call.store.find("uploads", "name", front.substring(front.lastIndexOf('/') + 1));
        Map<String, Object> row = profile(call.store, user);
        Map<String, Object> code = new LinkedHashMap<>();
        if (upload == null || str(row, "idCardNo").length() != 18) {
            code.put("code", "20099");
            return Reply.envelope(200, "fail", "身份证识别失败，请重新拍摄", null, code);
        }
        synchronized (call.store) {
            row.put("identityCardAuthSwitch", "YES");
            row.put("idCardFacePic", front);
            if (!call.param("identityCardBackImgPath").isEmpty()) {
                row.put("idCardOppositePic", call.param("identityCardBackImgPath"));
            }
        }
        code.put("code", "200");
        return Reply.successFlat("认证成功", null, code);
    }

    static Reply personalUserInfo(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> row = profile(call.store, user);
        boolean done = "YES".equals(str(row, "identityCardAuthSwitch"));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("identityCardAuthSwitch", done ? "YES" : "NO");
        card.put("identificationCardNo", done ? str(row, "idCardNo") : "");
        card.put("gender", done ? str(row, "gender") : "");
        card.put("realName", done ? user.realName : "");
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("syntheticalAuthSwitch", done ? "YES" : "NO");
        auth.put("identityCardAuthInfo", card);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("authInfo", auth);
        return Reply.success(model);
    }

    // ---- version messages (what each app release brought) ----

    static Reply versionMessages(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> all = call.store.table("versionMessages");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> json = new LinkedHashMap<>(all.get(i));
            json.remove("content");
            rows.add(json);
        }
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        int max = call.param("max").isEmpty() ? 10 : Integer.parseInt(call.param("max"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("appMsgList", rows.subList(Math.min(offset, rows.size()), Math.min(offset + max, rows.size())));
        return Reply.success(model);
    }

    static Reply versionMessage(Call call) {
        Map<String, Object> row = call.store.find("versionMessages", "id", call.param("appMsgId"));
        if (row == null) {
            return Reply.fail("该消息不存在");
        }
        return Reply.success(row);
    }

    // ---- feedback ----

    static Reply addFeedback(Call call) {
        Store.User user = call.store.user(call.param("fromAuthId"));
        if (user == null) {
            user = call.user();
        }
        if (call.param("content").trim().isEmpty()) {
            return Reply.fail("请输入反馈内容");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", call.store.nextId("F"));
        row.put("userId", user == null ? "" : user.id);
        row.put("authId", call.param("fromAuthId"));
        row.put("content", call.param("content"));
        row.put("attachUrl", call.param("attachUrl"));
        row.put("contact", call.param("contact"));
        row.put("dateCreated", now());
        call.store.table("feedbacks").add(row);
        return Reply.success("感谢您的反馈", null);
    }

    static Reply feedbackList(Call call) {
        Store.User user = call.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> all = call.store.table("feedbacks");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> f = all.get(i);
            if (user != null && user.id.equals(str(f, "userId"))) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("content", str(f, "content"));
                json.put("dateCreated", str(f, "dateCreated"));
                rows.add(json);
            }
        }
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        return Reply.success(listModel(rows.subList(Math.min(offset, rows.size()), Math.min(offset + 10, rows.size()))));
    }

    // ---- help centre ----

    static Reply queryHelps(Call call) {
        String keyWord = call.param("keyWord");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : call.store.table("helps")) {
            if (str(h, "title").contains(keyWord) || str(h, "content").contains(keyWord)) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", str(h, "id"));
                json.put("title", str(h, "title"));
                rows.add(json);
            }
        }
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        int max = call.param("max").isEmpty() ? 10 : Integer.parseInt(call.param("max"));
        return Reply.success(listModel(rows.subList(Math.min(offset, rows.size()), Math.min(offset + max, rows.size()))));
    }

    static Reply help(Call call) {
        Map<String, Object> h = call.store.find("helps", "id", call.param("id"));
        if (h == null) {
            return Reply.fail("文章不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("item", h);
        return Reply.success(model);
    }

    static Reply helpCommentSummary(Call call) {
        int positive = 0;
        int negative = 0;
        for (Map<String, Object> c : call.store.table("helpComments")) {
            if (call.param("helpId").equals(str(c, "helpId"))) {
                if ("1".equals(str(c, "score"))) {
                    positive++;
                } else if ("-1".equals(str(c, "score"))) {
                    negative++;
                }
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("positiveScore", String.valueOf(positive));
        item.put("negativeScore", String.valueOf(negative));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("item", item);
        return Reply.success(model);
    }

    static Map<String, Object> userComment(Call call) {
        for (Map<String, Object> c : call.store.table("helpComments")) {
            if (call.param("helpId").equals(str(c, "helpId")) && call.param("userAuthId").equals(str(c, "userAuthId"))) {
                return c;
            }
        }
        return null;
    }

    static Reply helpComment(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        Map<String, Object> c = userComment(call);
        model.put("item", c == null ? "" : c);
        return Reply.success(model);
    }

    /** The user's vote on an article (score 1 useful, -1 useless, 0 none); voting again changes it. */
    static Reply addHelpComment(Call call) {
        if (call.store.find("helps", "id", call.param("helpId")) == null) {
            return Reply.fail("文章不存在");
        }
        synchronized (call.store) {
            Map<String, Object> c = userComment(call);
            if (c == null) {
                c = new LinkedHashMap<>();
                c.put("id", call.store.nextId("HC"));
                c.put("helpId", call.param("helpId"));
                c.put("userAuthId", call.param("userAuthId"));
                call.store.table("helpComments").add(c);
            }
            c.put("score", call.param("score"));
        }
        return Reply.success("评价成功", null);
    }

    // ---- third-party services at fixed hosts ----

    /** jisuapi's envelope: status, msg and result (a JSON object or list; "" on failure). */
    static Reply jisu(Object result, String msg) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", result == null ? "201" : "0");
        json.put("msg", msg);
        json.put("result", result == null ? "" : result);
        return Reply.raw("application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static Reply violationAuthorities(Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", call.store.table("violationAuthorities"));
        return jisu(result, "ok");
    }

    static Reply plateTypes(Call call) {
        return jisu(call.store.table("plateTypes"), "ok");
    }

    /** The car must be known with the same frame (and engine) number endings; then its violations. */
    static Reply violationQuery(Call call) {
        String plate = call.param("lsprefix") + call.param("lsnum");
        Map<String, Object> car = call.store.find("violationCars", "plate", plate.toUpperCase(Locale.ROOT));
        if (car == null) {
            return jisu(null, "车辆信息不存在");
        }
        String frame = str(car, "frameno");
        String given = call.param("frameno").toUpperCase(Locale.ROOT);
        if (given.isEmpty() || !frame.endsWith(given)) {
            return jisu(null, "车架号不正确");
        }
        String engine = str(car, "engineno");
        if (!call.param("engineno").isEmpty() && !engine.endsWith(call.param("engineno").toUpperCase(Locale.ROOT))) {
            return jisu(null, "发动机号不正确");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : call.store.table("violations")) {
            if (str(car, "plate").equals(str(v, "plate"))) {
                Map<String, Object> json = new LinkedHashMap<>(v);
                json.remove("plate");
                list.add(json);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("lsprefix", call.param("lsprefix"));
        result.put("lsnum", call.param("lsnum"));
        result.put("list", list);
        return jisu(result, "ok");
    }

    /** The search page: its station fields call back into the app (AndroidWebView.showInfoFromJs). */
    static Reply page(String title, String kind) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>"
                + "<p><a id=\"from\" href=\"javascript:AndroidWebView.showInfoFromJs('start')\">出发地</a> "
                + "<a id=\"to\" href=\"javascript:AndroidWebView.showInfoFromJs('end')\">目的地</a></p>"
                + "<script>function toArea(v){document.getElementById('from').innerText=v;}"
                + "function endArea(v){document.getElementById('to').innerText=v;}</script>"
                + "<p data-kind=\"" + kind + "\"></p></body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- car positions (the cars' GPS terminals report into carPositions) ----

    static Map<String, Object> positionOf(Call call, String carNo) {
        return call.store.find("carPositions", "carNo", carNo);
    }

    static Map<String, Object> positionJson(Map<String, Object> p) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (String key : new String[]{"time", "longitude", "latitude", "direction", "status", "speed", "location", "carsign", "sn"}) {
            json.put(key, str(p, key));
        }
        json.put("carno", str(p, "carNo"));
        json.put("sign", str(p, "carsign"));
        Object gps = p.get("gpslist");
        json.put("gpslist", gps == null ? new ArrayList<Object>() : gps);
        return json;
    }

    /** One car's latest position, by plate (car-status lists open it). */
    static Reply carPosition(Call call) {
        Map<String, Object> p = positionOf(call, call.param("carNo"));
        if (p == null) {
            return Reply.fail("暂无该车的定位信息");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("position", positionJson(p));
        return Reply.success(model);
    }

    static Reply singleCarPosition(Call call) {
        Map<String, Object> p = positionOf(call, call.param("carNo"));
        if (p == null) {
            return Reply.fail("暂无该车的定位信息");
        }
        List<Object> list = new ArrayList<>();
        list.add(positionJson(p));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("position", list);
        return Reply.success(model);
    }

    /** The caller's organisation's cars with a terminal: positions, a page from offset (max a page). */
    static List<Store.Car> positionedCars(Call call) {
        Store.Membership m = call.membership(call.user());
        List<Store.Car> cars = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Car car : call.store.cars) {
                if (m != null && m.organId.equals(car.organId) && positionOf(call, car.carNo) != null
                        && (call.param("carSign").isEmpty() || call.param("carSign").equals(str(positionOf(call, car.carNo), "carsign")))) {
                    cars.add(car);
                }
            }
        }
        return cars;
    }

    static Reply allCarPositions(Call call) {
        List<Store.Car> cars = positionedCars(call);
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        int max = call.param("max").isEmpty() ? 50 : Integer.parseInt(call.param("max"));
        List<Object> positions = new ArrayList<>();
        List<Object> carList = new ArrayList<>();
        int onTask = 0;
        for (Store.Car car : cars.subList(Math.min(offset, cars.size()), Math.min(offset + max, cars.size()))) {
            Map<String, Object> p = positionOf(call, car.carNo);
            Map<String, Object> json = positionJson(p);
            json.put("carStatus", "BUSY".equals(car.status) ? "USE" : "STANDBY");
            json.put("latitude", Double.valueOf(str(p, "latitude")));
            json.put("longitude", Double.valueOf(str(p, "longitude")));
            positions.add(json);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("carNo", car.carNo);
            row.put("sign", str(p, "carsign"));
            row.put("status", str(p, "status"));
            row.put("location", str(p, "location"));
            row.put("time", str(p, "time"));
            row.put("speed", str(p, "speed"));
            carList.add(row);
            if ("BUSY".equals(car.status)) {
                onTask++;
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("position", positions);
        model.put("carList", carList);
        model.put("taskCarSize", String.valueOf(onTask));
        model.put("noTaskCarSize", String.valueOf(positions.size() - onTask));
        model.put("total", String.valueOf(cars.size()));
        return Reply.success(model);
    }

    /**
     * The map's search: the organisations of the area (areaId, a city's "xx00" takes its districts)
     * whose name holds the word, and their positioned cars whose plate holds it; type "organ" or
     * "car" answers only one of the two lists.
     */
    static Reply searchOrganOrCar(Call call) {
        String area = call.param("areaId");
        String areaPrefix = area.endsWith("00") ? area.substring(0, Math.max(0, area.length() - 2)) : area;
        String name = call.param("name").trim();
        String type = call.param("type");
        List<Object> organs = new ArrayList<>();
        List<Object> cars = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Organ organ : call.store.organs) {
                if (organ.areaId == null || !organ.areaId.startsWith(areaPrefix)) {
                    continue;
                }
                if (!"car".equals(type) && organ.name.contains(name)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("value", organ.name);
                    row.put("data", organ.id);
                    row.put("sign", organ.platformType);
                    organs.add(row);
                }
                for (Store.Car car : call.store.cars) {
                    Map<String, Object> p = positionOf(call, car.carNo);
                    if (!"organ".equals(type) && car.organId.equals(organ.id) && p != null && car.carNo.contains(name)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("value", car.carNo);
                        row.put("data", car.id);
                        row.put("sign", str(p, "carsign"));
                        cars.add(row);
                    }
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("organList", organs);
        model.put("carList", cars);
        return Reply.success(model);
    }

    static Reply positionCarCount(Call call) {
        List<Store.Car> cars = positionedCars(call);
        int onTask = 0;
        int running = 0;
        int stopped = 0;
        for (Store.Car car : cars) {
            if ("BUSY".equals(car.status)) {
                onTask++;
            }
            double speed = Double.parseDouble(str(positionOf(call, car.carNo), "speed").isEmpty() ? "0" : str(positionOf(call, car.carNo), "speed"));
            if (speed > 0) {
                running++;
            } else {
                stopped++;
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("all", String.valueOf(cars.size()));
        model.put("noTask", String.valueOf(cars.size() - onTask));
        model.put("haveTask", String.valueOf(onTask));
        model.put("staticsCarNum", String.valueOf(stopped));
        model.put("runningCarNum", String.valueOf(running));
        model.put("expectionCarNum", "0");
        return Reply.success(model);
    }

    // ---- picture upload (every form with photos: feedback, refuelling receipts, certificates …) ----

    /**
     * A multipart upload: each file part is kept in the table uploads (name, size, the uploader) and
     * answered with its path under /app/images/upload/, which the picture server serves.
     */
    static Reply uploadImage(Call call) {
        String body = call.param("multipart");
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(body);
        if (!m.find()) {
            return Reply.fail("请选择图片");
        }
        String boundary = body.substring(0, body.indexOf("\r\n"));
        int end = body.indexOf("\r\n" + boundary, m.end());
        int size = (end < 0 ? body.length() : end) - m.end();
        if (size <= 0) {
            return Reply.fail("图片为空");
        }
        String name = call.store.nextId("IMG") + "_" + m.group(1).replaceAll("[^\\w.]", "");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("size", String.valueOf(size));
        Store.User user = call.user();
        row.put("userId", user == null ? "" : user.id);
        row.put("dateCreated", now());
        call.store.table("uploads").add(row);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("path", call.baseUrl + "/app/images/upload/" + name);
        return Reply.success("上传成功", model);
    }

    // ---- shops (service stores) of an area ----

    /** The stores of a district (its id), or of a whole city (an id ending in "00": its districts). */
    static Reply storesOfArea(Call call) {
        String areaId = call.param("areaId");
        if (areaId.length() < 4) {
            return Reply.fail("请选择城市");
        }
        boolean city = areaId.endsWith("00");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> store : call.store.table("stores")) {
            String storeArea = str(store, "areaId");
            if (city ? storeArea.startsWith(areaId.substring(0, 4)) : storeArea.equals(areaId)) {
                list.add(store);
            }
        }
        return Reply.success(listModel(list));
    }
}
