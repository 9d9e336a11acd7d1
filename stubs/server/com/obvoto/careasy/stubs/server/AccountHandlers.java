// Stand-in for the app's backend server: log-in, register, password reset and organisation switch endpoints.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: log in (password or WeChat), organisation switch, IM
 * account, register and password reset. The phone a code was sent to and verified is kept in the
 * caller's session (cookie JSESSIONID), as the app sends only the password in the last step.
 */
class AccountHandlers {

    static final String PREFIX = "/zkmlperson/mobileTerminal/";

    static void register(StandInServer server) {
        server.route(PREFIX + "loginV2", AccountHandlers::login);
        server.route(PREFIX + "wxLoginV2", AccountHandlers::wxLogin);
        server.route(PREFIX + "userChangeOrganV2", AccountHandlers::changeOrgan);
        server.route(PREFIX + "getUserImAuth", AccountHandlers::imAuth);
        server.route(PREFIX + "registerVerifyPhone", AccountHandlers::registerVerifyPhone);
        server.route(PREFIX + "reqPhoneVerificationCode", AccountHandlers::sendCode);
        server.route(PREFIX + "verifyVerificationCode", AccountHandlers::registerVerifyCode);
        server.route(PREFIX + "doRegister", AccountHandlers::doRegister);
        server.route(PREFIX + "findPasswordVerifyPhone", AccountHandlers::findPasswordVerifyPhone);
        server.route(PREFIX + "findPasswordVerifyVerificationCode", AccountHandlers::findPasswordVerifyCode);
        server.route(PREFIX + "setUserPasssword", AccountHandlers::setPassword);
    }

    /** username (phone) + password [+ unionId to bind WeChat]. */
    static Reply login(Call call) {
        Store.User user = call.store.userByLogin(call.param("username"));
        if (user == null || !user.password.equals(call.param("password"))) {
            return Reply.fail("用户名或密码错误");
        }
        Store.Membership membership = user.defaultMembership();
        if (!call.param("unionId").isEmpty()) {
            user.unionId = call.param("unionId");
        }
        return loggedIn(call, user, membership);
    }

    /** code from WeChat: a bound account logs in; otherwise the unionid comes back for binding. */
    static Reply wxLogin(Call call) {
        if (call.param("code").isEmpty()) {
            return Reply.fail("微信授权失败");
        }
        String unionId = "wx_" + call.param("code");
        Store.User user = call.store.userByUnionId(unionId);
        if (user == null) {
            Map<String, String> model = new LinkedHashMap<>();
            model.put("unionid", unionId);
            return Reply.success("请绑定账号", model);
        }
        return loggedIn(call, user, user.defaultMembership());
    }

    static Reply loggedIn(Call call, Store.User user, Store.Membership membership) {
        call.session.put("userId", user.id);
        if (membership != null) {
            call.session.put("authId", membership.authId);
        }
        Map<String, String> fields = loginFields(call, user, membership);
        Map<String, Object> model = new LinkedHashMap<>(userDto(call.store, user, membership));
        model.put("unionid", "");
        return Reply.successFlat("登录成功", model, fields);
    }

    /** The flat login result that the app stores whole in its preferences. */
    static Map<String, String> loginFields(Call call, Store.User user, Store.Membership m) {
        Store store = call.store;
        Store.Organ organ = m == null ? null : store.organ(m.organId);
        Store.Dept dept = m == null ? null : store.dept(m.deptId);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("userid", user.id);
        f.put("auth_id", m == null ? user.id : m.authId);
        f.put("username", user.phone);
        f.put("phone", user.phone);
        f.put("realname", user.realName);
        f.put("pic", "");
        f.put("organid", organ == null ? "" : organ.id);
        f.put("orgnano", organ == null ? "" : organ.no);
        f.put("orgnaname", organ == null ? "" : organ.name);
        f.put("areaid", organ == null ? "" : organ.areaId);
        f.put("belongSource", organ == null ? "" : organ.belongSource);
        f.put("role_type", organ == null ? "" : organ.roleType);
        f.put("servermodel", organ == null ? "" : organ.platformType);
        f.put("centerOrganid", "");
        f.put("bancheorganid", "");
        f.put("deptId", dept == null ? "" : dept.id);
        f.put("deptName", dept == null ? "" : dept.name);
        f.put("applyUserId", user.id);
        f.put("applyUserRealName", user.realName);
        f.put("applyUserPhone", user.phone);
        f.put("jobNo", m == null ? "" : m.jobNo);
        f.put("duty", m == null ? "" : m.duty);
        f.put("isdriver", yes(m != null && m.has("driver")));
        f.put("isdiaodu", yes(m != null && m.has("dispatcher")));
        f.put("ischeck", yes(m != null && m.has("approver")));
        f.put("ismajor", yes(m != null && m.major));
        f.put("isinputwatch", "NO");
        f.put("checkStatus", m == null ? "" : "CHECKED");
        f.put("phoneMap", organ == null ? "[]" : StandInServer.json(organ.applyTabs));
        f.put("isCanFuPin", yes(m != null && m.has("fupin")));
        f.put("isLawDriver", yes(m != null && m.has("lawDriver")));
        f.put("isDriverTour", yes(m != null && m.has("tourDriver")));
        f.put("isReimbursementCheck", yes(m != null && m.major));
        f.put("isShowAttendance", yes(m != null && m.has("attendance")));
        f.put("isShowTrainingColumn", yes(m != null && m.has("training")));
        f.put("isOilCheck", yes(m != null && m.major));
        f.put("isDispatchOrderCheck", "NO");
        f.put("isHasPatrolCheckCar", yes(m != null && m.has("patrol")));
        f.put("isHaveCarCompile", yes(m != null && m.major));
        f.put("isHidesPersonalTravelFunctions", yes(m == null || !m.has("personalTravel")));
        f.put("isCloseDriverFaceRecog", WorkbenchHandlers.faceCheckClosed(call.store, m));
        f.put("showCommuterBusSwitch", yes(m != null && m.has("commuter")));
        f.put("oneKeyRepairAndMaintainSwitch", setting(organ, "oneKeyRepairAndMaintainSwitch"));
        f.put("oneKeyTripOutSwitch", setting(organ, "oneKeyTripOutSwitch"));
        f.put("oneKeySendCarPermission", yes(m != null && m.has("sendCar")));
        f.put("holidaysCarReportPermission", yes(m != null && m.has("holiday")));
        f.put("driverYearEndSummarySwitch", yes(m != null && m.has("yearSummary")));
        // the repair roles as the repair part answers them (WeibaoHandlers.roles)
        f.put("maintenanceCarManager", yes(m != null && m.has("dispatcher")));
        f.put("maintenanceAuditor", yes(m != null && m.has("approver")));
        f.put("maintenanceApprover", yes(m != null && m.has("approver")));
        f.put("enableAppMeetingFeature", "NO");
        f.put("appTrainingModuleName", "");
        f.put("imUserId", imUserId(user));
        f.put("imPassword", imPassword(user));
        f.put("imShowNewOrderRemindAuthSwitch", "YES");
        f.put("versionXmlUrl", call.baseUrl + HomeHandlers.VERSION_PATH);
        f.put("loginBusinessOrganDTOList", StandInServer.json(organDtos(store, user, m)));
        f.put("loginBusinessUserDTO", m == null ? "" : StandInServer.json(userDto(store, user, m)));
        return f;
    }

    static String yes(boolean value) {
        return value ? "YES" : "NO";
    }

    /** An organisation's switch as the seed sets it in its config ("" where it sets none). */
    static String setting(Store.Organ organ, String key) {
        String value = organ == null ? null : organ.config.get(key);
        return value == null ? "" : value;
    }

    static String imUserId(Store.User user) {
        return "im" + user.id.toLowerCase();
    }

    static String imPassword(Store.User user) {
        return "im" + user.phone;
    }

    /** The user in one organisation, as OrganSwitchManager reads it (loginBusinessUserDTO). */
    static Map<String, String> userDto(Store store, Store.User user, Store.Membership m) {
        Map<String, String> d = new LinkedHashMap<>();
        if (m == null) {
            return d;
        }
        Store.Organ organ = store.organ(m.organId);
        Store.Dept dept = store.dept(m.deptId);
        d.put("userId", user.id);
        d.put("authId", m.authId);
        d.put("userRealName", user.realName);
        d.put("userPhone", user.phone);
        d.put("roleType", organ.roleType);
        d.put("organId", organ.id);
        d.put("organNo", organ.no);
        d.put("organName", organ.name);
        d.put("belongSource", organ.belongSource);
        d.put("deptId", dept == null ? "" : dept.id);
        d.put("deptName", dept == null ? "" : dept.name);
        d.put("jobNo", m.jobNo);
        d.put("duty", m.duty);
        d.put("isDriver", yes(m.has("driver")));
        d.put("isDiaodu", yes(m.has("dispatcher")));
        d.put("isCheck", yes(m.has("approver")));
        d.put("isMajor", yes(m.major));
        d.put("isInputWatch", "NO");
        d.put("isCanFuPin", yes(m.has("fupin")));
        d.put("holidaysCarReportPermission", yes(m.has("holiday")));
        d.put("isHaveCarCompile", yes(m.major));
        d.put("isShowTrainingColumn", yes(m.has("training")));
        d.put("isOilCheck", yes(m.major));
        d.put("isDriverTour", yes(m.has("tourDriver")));
        d.put("isHasPatrolCheckCar", yes(m.has("patrol")));
        d.put("isLawDriver", yes(m.has("lawDriver")));
        d.put("isShowAttendance", yes(m.has("attendance")));
        d.put("oneKeySendCarPermission", yes(m.has("sendCar")));
        d.put("showCommuterBusSwitch", yes(m.has("commuter")));
        d.put("isHidesPersonalTravelFunctions", yes(!m.has("personalTravel")));
        d.put("maintenanceCarManager", yes(m.has("dispatcher")));
        d.put("maintenanceAuditor", yes(m.has("approver")));
        d.put("maintenanceApprover", yes(m.has("approver")));
        d.put("oneKeyRepairAndMaintainSwitch", setting(organ, "oneKeyRepairAndMaintainSwitch"));
        d.put("oneKeyTripOutSwitch", setting(organ, "oneKeyTripOutSwitch"));
        d.put("driverYearEndSummarySwitch", yes(m.has("yearSummary")));
        d.put("phoneMap", StandInServer.json(organ.applyTabs));
        return d;
    }

    /** The user's organisations (loginBusinessOrganDTOList); the current one is the default. */
    static List<Map<String, String>> organDtos(Store store, Store.User user, Store.Membership current) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Membership m : user.memberships) {
            Store.Organ organ = store.organ(m.organId);
            Store.Dept dept = store.dept(m.deptId);
            Map<String, String> d = new LinkedHashMap<>();
            d.put("organId", organ.id);
            d.put("organName", organ.name);
            d.put("deptName", dept == null ? "" : dept.name);
            d.put("roleType", organ.roleType);
            d.put("userRealName", user.realName);
            d.put("deploySign", organ.deploySign);
            d.put("isDriver", yes(m.has("driver")));
            d.put("serviceUrl", "");
            d.put("authId", m.authId);
            d.put("platformType", organ.platformType);
            d.put("defaultOrganSwitch", yes(m == current));
            list.add(d);
        }
        return list;
    }

    /** authId + organId: makes that organisation the user's current one. */
    static Reply changeOrgan(Call call) {
        Store.User user = call.store.user(call.param("authId"));
        Store.Membership target = user == null ? null : user.membership(call.param("authId"));
        if (target == null) {
            return Reply.fail("未找到该单位的账号");
        }
        synchronized (call.store) {
            for (Store.Membership m : user.memberships) {
                m.isDefault = m == target;
            }
        }
        call.session.put("userId", user.id);
        call.session.put("authId", target.authId);
        return Reply.success("切换成功", userDto(call.store, user, target));
    }

    static Reply imAuth(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Map<String, String> model = new LinkedHashMap<>();
        model.put("imUserId", imUserId(user));
        model.put("imPassword", imPassword(user));
        model.put("imLoginAuthSwitch", "YES");
        model.put("imShowNewOrderRemindAuthSwitch", "YES");
        model.put("imShowChatGroupAuthSwitch", "YES");
        model.put("imShowBusAuthSwitch", "NO");
        model.put("imShowDriverPassengersAuthSwitch", "YES");
        model.put("imVoiceOpenSwitch", "YES");
        model.put("isCloseDriverFaceRecog", WorkbenchHandlers.faceCheckClosed(call.store, call.membership(user)));
        return Reply.success(model);
    }

    static Reply registerVerifyPhone(Call call) {
        String phone = call.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        if (call.store.userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        return Reply.success("手机号可以注册", null);
    }

    /** Sends the code (the seed's verificationCode) to a phone; remembered in the session. */
    static Reply sendCode(Call call) {
        String phone = call.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        call.session.put("codePhone", phone);
        call.session.put("code", call.store.verificationCode);
        return Reply.success("验证码已发送", null);
    }

    static boolean codeMatches(Call call) {
        return call.param("phone").equals(call.session.get("codePhone"))
                && call.param("code").equals(call.session.get("code"));
    }

    static Reply registerVerifyCode(Call call) {
        if (!codeMatches(call)) {
            return Reply.fail("验证码错误");
        }
        call.session.put("registerPhone", call.param("phone"));
        return Reply.success("验证成功", null);
    }

    /** password [+ unionId]: registers the phone verified in this session. */
    static Reply doRegister(Call call) {
        String phone = (String) call.session.get("registerPhone");
        if (phone == null) {
            return Reply.fail("请先验证手机号");
        }
        if (call.param("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        synchronized (call.store) {
            if (call.store.userByPhone(phone) != null) {
                return Reply.fail("该手机号已注册");
            }
            Store.User user = call.store.addUser(phone, call.param("password"));
            if (!call.param("unionId").isEmpty()) {
                user.unionId = call.param("unionId");
            }
        }
        call.session.remove("registerPhone");
        return Reply.success("注册成功", null);
    }

    static Reply findPasswordVerifyPhone(Call call) {
        String phone = call.param("phone");
        if (call.store.userByPhone(phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        return sendCode(call);
    }

    static Reply findPasswordVerifyCode(Call call) {
        if (!codeMatches(call)) {
            return Reply.fail("验证码错误");
        }
        call.session.put("resetPhone", call.param("phone"));
        return Reply.success("验证成功", null);
    }

    /** password: the new password of the phone verified in this session. */
    static Reply setPassword(Call call) {
        String phone = (String) call.session.get("resetPhone");
        Store.User user = phone == null ? null : call.store.userByPhone(phone);
        if (user == null) {
            return Reply.fail("请先验证手机号");
        }
        if (call.param("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        user.password = call.param("password");
        call.session.remove("resetPhone");
        return Reply.success("密码设置成功", null);
    }
}
