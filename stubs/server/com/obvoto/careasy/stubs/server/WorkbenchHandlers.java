// Stand-in for the app's backend server: driver performance, the early warnings and the training page address of the workbench.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in, part of StandInServer. Performance: a driver's tasks ended in each of the last
 * four months (count, mileage from the task records, rank among his organisation's drivers) and
 * the passengers' evaluations. Warnings: table "warnings" of seed-status.json, one row a warning
 * (kind NOTASK, OVERSPEED, FENCE or TERMINAL, organId, carNo and the fields the lists show), listed
 * for the caller's organisation by kind and plate; a no-task warning can be appealed once, with a
 * reason (appealStatus "0" not appealed, "1" appealed, "2" to "4" dealt with). A fixed-point parking
 * warning (kind PARKING, type "9" online or "10" offline) is handled once, with an opinion: its status
 * then says the word that the app shows for a handled one.
 */
final class WorkbenchHandlers {

    private WorkbenchHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mvc/app/driver/getMyAchievement", WorkbenchHandlers::achievement);
        server.route("/mobileDriverV2/getMyAchievement", WorkbenchHandlers::achievement);
        server.route("/mvc/app/driver/getScoreDetail", WorkbenchHandlers::scoreDetail);
        server.route("/mobileDriverV2/getScoreDetail", WorkbenchHandlers::scoreDetail);
        for (String base : new String[]{"/mobileWarnV2", "/mvc/app/warningInfoApp"}) {
            server.route(base + "/obtNoTaskList", call -> warnings(call, "NOTASK", "noTaskList"));
            server.route(base + "/obtOverSpeedWarnList", call -> warnings(call, "OVERSPEED", "overSpeedList"));
            server.route(base + "/pageFenceWarn", call -> warnings(call, "FENCE", "fenceInfoList"));
            server.route(base + "/obtTerminalWarnList", call -> warnings(call, "TERMINAL", "terminalExceptionList"));
            server.route(base + "/obtNoTaskDetail", WorkbenchHandlers::noTaskDetail);
            server.route(base + "/doNoTaskAppeal", WorkbenchHandlers::appeal);
            server.route(base + "/fixedPointParkWarning", call -> warnings(call, "PARKING", "warningInfoList"));
            server.route(base + "/doPointParkWarningAppeal", WorkbenchHandlers::dealParking);
        }
        server.route("/mvc/app/compile/toCompile", WorkbenchHandlers::toCompile);
        server.route("/mvc/app/compile/doAddCarCompile", WorkbenchHandlers::addCompile);
        server.route("/mvc/app/compile/list", WorkbenchHandlers::compileList);
        server.route("/mvc/app/compile/obtCarCompileInfo", WorkbenchHandlers::compileInfo);
        for (String base : new String[]{"/mvc/app/attendance", "/mobileAttendanceV2"}) {
            server.route(base + "/findAttendanceGroup", WorkbenchHandlers::attendanceGroup);
            server.route(base + "/findClockShiftList", WorkbenchHandlers::clockShifts);
            server.route(base + "/doAddClockRecord", WorkbenchHandlers::clock);
            server.route(base + "/findUserMonthAttendanceList", WorkbenchHandlers::monthAttendance);
        }
        server.route("/mobileDriverV2/obtTrainingSsoLoginUrl", WorkbenchHandlers::trainingUrl);
        server.route("/zkmlperson/mobileTerminal/verifyIsPhoto", WorkbenchHandlers::faceRegistered);
        server.route("/zkmlperson/mobileTerminal/photoCollecting", WorkbenchHandlers::collectFace);
        server.route("/zkmlperson/mobileTerminal/contrastImage", WorkbenchHandlers::compareFace);
    }

    /** Training: the page of the training site that the logged-in user opens (a page of this stand-in). */
    static Reply trainingUrl(Call call) {
        if (call.user() == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("url", call.baseUrl + "/app/page/training.html");
        return Reply.success(model);
    }

    /**
     * Face check before a task: the driver's face photo is collected once (table "faces": authId,
     * faceToken, image); later checks compare against it. A check without a collected photo, or
     * without a face in the picture (empty faceToken), fails.
     */
    /**
     * Whether the drivers' face check is closed for the member's organisation ("YES", the
     * default): an organisation listed in table "faceCheckOrgans" (organId) has it open ("NO").
     */
    static String faceCheckClosed(Store store, Store.Membership m) {
        return m != null && store.find("faceCheckOrgans", "organId", m.organId) != null ? "NO" : "YES";
    }

    static Reply faceRegistered(Call call) {
        Map<String, Object> face = call.store.find("faces", "authId", call.param("authId"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("isExist", face == null ? "NO" : "YES");
        return Reply.success(model);
    }

    static Reply collectFace(Call call) {
        String authId = call.param("authId");
        if (authId.isEmpty() || call.param("faceToken").isEmpty()) {
            return Reply.fail("未检测到人脸");
        }
        synchronized (call.store) {
            Map<String, Object> face = call.store.find("faces", "authId", authId);
            if (face == null) {
                face = new LinkedHashMap<>();
                face.put("authId", authId);
                call.store.table("faces").add(face);
            }
            face.put("faceToken", call.param("faceToken"));
            face.put("image", call.param("image"));
        }
        return Reply.success("人脸采集成功", null);
    }

    static Reply compareFace(Call call) {
        Map<String, Object> face = call.store.find("faces", "authId", call.param("authId"));
        if (face == null) {
            return Reply.fail("请先采集人脸照片");
        }
        if (call.param("faceToken").isEmpty()) {
            return Reply.fail("未检测到人脸");
        }
        return Reply.success("人脸比对通过", null);
    }

    /** The two shifts of a working day: clock in (type 1, 09:00) and clock out (type 2, 18:00). */
    private static final String[][] SHIFTS = {{"1", "09:00"}, {"2", "18:00"}};

    static Reply attendanceGroup(Call call) {
        Store.Membership m = call.membership(call.user());
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Store.Organ organ = call.store.organ(m.organId);
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("nameGroup", (organ == null ? "" : organ.name) + "考勤组");
        group.put("idGroup", "G-" + m.organId);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("attendanceGroupDTO", group);
        return Reply.success(model);
    }

    /** The clock records of a user on a day and shift (table "clockRecords"). */
    private static Map<String, Object> clockRecord(Store store, String userId, String date, String type) {
        for (Map<String, Object> row : new ArrayList<>(store.table("clockRecords"))) {
            if (userId.equals(row.get("userId")) && date.equals(row.get("reportDate")) && type.equals(row.get("clockType"))) {
                return row;
            }
        }
        return null;
    }

    static Reply clockShifts(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String date = call.param("reportDate").isEmpty() ? today : call.param("reportDate");
        List<Map<String, Object>> shifts = new ArrayList<>();
        boolean previousDone = true;
        for (String[] shift : SHIFTS) {
            Map<String, Object> record = clockRecord(call.store, user.id, date, shift[0]);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("reportDate", date);
            s.put("idGroup", "G-" + m.organId);
            s.put("idTimeRule", "R-" + m.organId);
            s.put("idTimeRuleShift", "S" + shift[0]);
            s.put("clockType", Integer.parseInt(shift[0]));
            s.put("settingTime", shift[1]);
            s.put("clocked", record != null);
            // the row matches the status against its own words (strings normal, arrive_late, leave_early), so it
            // is sent in them: a clock-in after the shift's set time is late, a clock-out before it leaves early
            String clockedAt = record == null ? "" : String.valueOf(record.get("clockTime")).substring(0, 5);
            s.put("clockStatus", record == null ? "" : "1".equals(shift[0]) && clockedAt.compareTo(shift[1]) > 0 ? "Late"
                    : "2".equals(shift[0]) && clockedAt.compareTo(shift[1]) < 0 ? "Leave early" : "Normal");
            s.put("clock", record == null && previousDone);
            s.put("clocking", record == null && previousDone);
            s.put("edit", false);
            // a shift that is clocked, or whose day is over, is past: its row shows the clock record
            s.put("past", record != null || date.compareTo(today) < 0);
            s.put("clockTime", record == null ? "" : record.get("clockTime"));
            s.put("clockLocation", record == null ? "" : record.get("clockLocation"));
            s.put("clockRemark", record == null ? "" : record.get("clockRemark"));
            s.put("clockPhoto", record == null ? "" : record.get("clockPhoto"));
            shifts.add(s);
            previousDone = record != null;
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("attendanceClockShiftDTOList", shifts);
        return Reply.success(model);
    }

    /** Clocks in or out; each shift of a day once, and out only after in. */
    static Reply clock(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        String date = call.param("reportDate");
        String type = call.param("clockType");
        if (date.isEmpty() || type.isEmpty()) {
            return Reply.fail("缺少打卡班次");
        }
        synchronized (call.store) {
            if (clockRecord(call.store, user.id, date, type) != null) {
                return Reply.fail("该班次已打卡");
            }
            if ("2".equals(type) && clockRecord(call.store, user.id, date, "1") == null) {
                return Reply.fail("请先打上班卡");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user.id);
            row.put("reportDate", date);
            row.put("clockType", type);
            row.put("clockTime", new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
            row.put("clockLocation", call.param("clockLocation"));
            row.put("clockRemark", call.param("clockRemark"));
            row.put("clockPhoto", call.param("clockPhoto"));
            row.put("longitude", call.param("longitude"));
            row.put("latitude", call.param("latitude"));
            call.store.table("clockRecords").add(row);
        }
        return Reply.success("打卡成功", null);
    }

    /**
     * The user's month (year, month) up to today, day by day: whether it is a working day (Monday to
     * Friday), whether both shifts were clocked on time, and each shift's clock time and state
     * (statusType 1 on time, 2 late, left early or missed; a shift of today not yet clocked has no state).
     */
    static Reply monthAttendance(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Calendar day = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        try {
            day.clear();
            day.set(Integer.parseInt(call.param("year")), Integer.parseInt(call.param("month")) - 1, 1);
        } catch (NumberFormatException e) {
            return Reply.fail("请选择月份");
        }
        int month = day.get(Calendar.MONTH);
        List<Map<String, Object>> days = new ArrayList<>();
        for (; day.get(Calendar.MONTH) == month; day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
            if (date.compareTo(today) > 0) {
                break;
            }
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            boolean normal = true;
            List<Map<String, Object>> shifts = new ArrayList<>();
            for (String[] shift : SHIFTS) {
                Map<String, Object> record = clockRecord(call.store, user.id, date, shift[0]);
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("ruleTime", shift[1]);
                s.put("clockType", Integer.parseInt(shift[0]));
                s.put("clockTime", record == null ? "" : record.get("clockTime"));
                // as in the day list: a clock-in after the shift's set time is late, a clock-out before it leaves early
                String clockedAt = record == null ? "" : String.valueOf(record.get("clockTime")).substring(0, 5);
                boolean onTime = record != null && ("1".equals(shift[0]) ? clockedAt.compareTo(shift[1]) <= 0 : clockedAt.compareTo(shift[1]) >= 0);
                s.put("status", onTime ? "正常" : record != null ? ("1".equals(shift[0]) ? "迟到" : "早退") : date.equals(today) ? "" : "缺卡");
                s.put("statusType", onTime ? 1 : 2);
                shifts.add(s);
                normal &= onTime;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date", date);
            row.put("workDay", String.valueOf(weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY));
            row.put("normal", String.valueOf(normal));
            row.put("dailyShifts", shifts);
            days.add(row);
        }
        return Reply.success(days);
    }

    /**
     * Establishment (quota) of the caller's organisation: per car kind (the organisation's car
     * types) the cars held, the quota (table "establishments": organId, carUseNatureKey,
     * establishmentNums) and the quota asked for by the pending request. A new request can be made
     * only when none is pending (table "compileRequests", checkStatus UNCHECKED, then CHECKED or
     * NON-APPROVAL).
     */
    static Reply toCompile(Call call) {
        String organId = organOf(call);
        Map<String, Object> pending = pendingCompile(call.store, organId);
        List<Map<String, Object>> kinds = new ArrayList<>(carKinds(call.store, organId, pending).values());
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("organCheckList", kinds);
        model.put("isUpdate", pending == null ? "YES" : "NO");
        model.put("isCanUpdate", pending == null ? "YES" : "NO");
        model.put("establishmentNote", pending == null ? "" : pending.get("establishmentNote"));
        model.put("picList", "[]");
        return Reply.success(model);
    }

    /** The organisation's car kinds by key: name, cars held, quota and the quota the request asks for. */
    private static Map<String, Map<String, Object>> carKinds(Store store, String organId, Map<String, Object> request) {
        Map<String, Map<String, Object>> byKey = new LinkedHashMap<>();
        synchronized (store) {
            for (Store.Car car : store.cars) {
                if (!car.organId.equals(organId)) {
                    continue;
                }
                Map<String, Object> kind = byKey.get(car.carTypeId);
                if (kind == null) {
                    kind = new LinkedHashMap<>();
                    kind.put("carAttrId", car.carTypeId);
                    kind.put("carAttrKey", car.carTypeId);
                    kind.put("carUseNatureKey", car.carTypeId);
                    kind.put("carUseNature", car.carTypeName);
                    kind.put("carAttrName", car.carTypeName);
                    kind.put("carNums", "0");
                    Map<String, Object> quota = null;
                    for (Map<String, Object> row : store.table("establishments")) {
                        if (organId.equals(row.get("organId")) && car.carTypeId.equals(row.get("carUseNatureKey"))) {
                            quota = row;
                        }
                    }
                    kind.put("establishmentNums", quota == null ? "0" : String.valueOf(quota.get("establishmentNums")));
                    kind.put("applyEstablishmentNums", appliedNums(request, car.carTypeId));
                    byKey.put(car.carTypeId, kind);
                }
                kind.put("carNums", String.valueOf(Integer.parseInt(String.valueOf(kind.get("carNums"))) + 1));
            }
        }
        return byKey;
    }

    private static Map<String, Object> pendingCompile(Store store, String organId) {
        for (Map<String, Object> row : new ArrayList<>(store.table("compileRequests"))) {
            if (organId.equals(row.get("organId")) && "UNCHECKED".equals(row.get("checkStatus"))) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String appliedNums(Map<String, Object> request, String key) {
        if (request == null) {
            return "0";
        }
        for (Map<String, Object> kind : (List<Map<String, Object>>) request.get("organCheckList")) {
            if (key.equals(kind.get("carUseNatureKey"))) {
                return String.valueOf(kind.get("applyEstablishmentNums"));
            }
        }
        return "0";
    }

    static Reply addCompile(Call call) {
        String organId = organOf(call);
        if (organId.isEmpty()) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> asked = new com.google.gson.Gson().fromJson(call.param("carSignAndNumJson"),
                new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
                }.getType());
        int total = 0;
        List<Map<String, Object>> kinds = new ArrayList<>();
        Map<String, Map<String, Object>> held = carKinds(call.store, organId, null);
        if (asked != null) {
            for (Map<String, Object> a : asked) {
                String key = String.valueOf(a.get("carUseNatureKey"));
                Map<String, Object> kind = new LinkedHashMap<>();
                kind.put("carUseNatureKey", key);
                kind.put("carUseNature", held.containsKey(key) ? held.get(key).get("carUseNature") : key);
                kind.put("carNums", held.containsKey(key) ? held.get(key).get("carNums") : "0");
                kind.put("establishmentNums", held.containsKey(key) ? held.get(key).get("establishmentNums") : "0");
                String nums = String.valueOf(a.get("applyEstablishmentNums"));
                kind.put("applyEstablishmentNums", nums);
                total += (int) TaskHandlers.number(nums);
                kinds.add(kind);
            }
        }
        if (total <= 0) {
            return Reply.fail("请填写申请的编制数量");
        }
        synchronized (call.store) {
            if (pendingCompile(call.store, organId) != null) {
                return Reply.fail("已有待审核的编制申请");
            }
            Store.Organ organ = call.store.organ(organId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("superviseCompileId", call.store.nextId("CP"));
            row.put("organId", organId);
            row.put("organName", organ == null ? "" : organ.name);
            row.put("checkStatus", "UNCHECKED");
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            row.put("checkTime", "");
            row.put("establishmentNote", call.param("establishmentNote"));
            row.put("organCheckList", kinds);
            row.put("picList", new ArrayList<Object>());
            call.store.table("compileRequests").add(row);
        }
        return Reply.success("提交成功", null);
    }

    static Reply compileList(Call call) {
        String organId = organOf(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : new ArrayList<>(call.store.table("compileRequests"))) {
            if (organId.equals(row.get("organId"))) {
                rows.add(0, row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("compileList", StatusHandlers.page(rows, call.param("offset")));
        return Reply.success(model);
    }

    /** One request of the caller's organisation (compileId), with the fields of its row in the list. */
    static Reply compileInfo(Call call) {
        Map<String, Object> row = call.store.find("compileRequests", "superviseCompileId", call.param("compileId"));
        if (row == null || !organOf(call).equals(row.get("organId"))) {
            return Reply.fail("编制申请不存在");
        }
        return Reply.success(row);
    }

    /** The month (yyyy-MM) an order's task ended in, or "". */
    private static String endMonth(Store.Order o) {
        String end = o.useRecord.get("actualEndTime");
        if (end == null || end.length() < 7) {
            end = o.endTime;
        }
        return end == null || end.length() < 7 ? "" : end.substring(0, 7);
    }

    private static boolean done(Store.Order o) {
        return "ENDED".equals(o.status) || "FINISHED".equals(o.status);
    }

    static Reply achievement(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (user == null || m == null) {
            return Reply.fail("请先登录");
        }
        List<Store.Driver> colleagues = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Driver d : call.store.drivers) {
                if (d.organId.equals(m.organId)) {
                    colleagues.add(d);
                }
            }
        }
        List<Map<String, Object>> rankList = new ArrayList<>();
        int allTasks = 0;
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -3);
        for (int i = 0; i < 4; i++) {
            String key = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
            int[] mine = monthFigures(call.store, user.id, key);
            int taskRank = 1;
            int mileRank = 1;
            for (Store.Driver d : colleagues) {
                if (d.userId.equals(user.id)) {
                    continue;
                }
                int[] other = monthFigures(call.store, d.userId, key);
                taskRank += other[0] > mine[0] ? 1 : 0;
                mileRank += other[1] > mine[1] ? 1 : 0;
            }
            int count = Math.max(1, colleagues.size());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("taskNum", String.valueOf(mine[0]));
            row.put("totalMile", String.valueOf(mine[1]));
            row.put("taskRankNo", String.valueOf(taskRank));
            row.put("mileRankNo", String.valueOf(mileRank));
            row.put("count", String.valueOf(count));
            row.put("taskIsGtHalf", taskRank * 2 <= count ? "YES" : "NO");
            row.put("mileIsGtHalf", mileRank * 2 <= count ? "YES" : "NO");
            row.put("score", score(call.store, user.id));
            rankList.add(row);
            allTasks += mine[0];
            month.add(Calendar.MONTH, 1);
        }
        Map<String, Object> evaluate = new LinkedHashMap<>();
        evaluate.put("taskNum", String.valueOf(allTasks));
        evaluate.put("score", score(call.store, user.id));
        evaluate.put("mostTagList", "[]");
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("evaluate", evaluate);
        model.put("rankList", rankList);
        model.put("switchValue", "{\"isHideDriverAchievement\":\"NO\"}");
        return Reply.success(model);
    }

    /** Tasks ended and kilometres driven by this driver (his orders and ride tasks) in the month yyyy-MM. */
    private static int[] monthFigures(Store store, String driverUserId, String month) {
        int tasks = 0;
        double mile = 0;
        synchronized (store) {
            for (Store.Order o : TaskHandlers.ordersAndRides(store)) {
                if (driverUserId.equals(o.driverUserId) && done(o) && month.equals(endMonth(o))) {
                    tasks++;
                    mile += TaskHandlers.number(o.useRecord.get("mile"));
                }
            }
        }
        return new int[]{tasks, (int) Math.round(mile)};
    }

    /** The mean of the evaluations of the driver's tasks, "" when none. */
    private static String score(Store store, String driverUserId) {
        double sum = 0;
        int n = 0;
        synchronized (store) {
            for (Store.Order o : store.orders) {
                String value = o.evaluation.get("evaluateValue");
                if (driverUserId.equals(o.driverUserId) && value != null && !value.isEmpty()) {
                    sum += TaskHandlers.number(value);
                    n++;
                }
            }
        }
        return n == 0 ? "" : String.format(Locale.US, "%.1f", sum / n);
    }

    static Reply scoreDetail(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("score", score(call.store, user.id));
        model.put("img", "");
        model.put("terribleList", "[]");
        return Reply.success(model);
    }

    private static String organOf(Call call) {
        Store.Membership m = call.membership(call.user());
        return m == null ? "" : m.organId;
    }

    static Reply warnings(Call call, String kind, String listName) {
        String organId = organOf(call);
        // the parking list sends the plate as "carno" and its kind of warning as "type"
        String carNo = call.param("PARKING".equals(kind) ? "carno" : "carNo");
        String type = "PARKING".equals(kind) ? call.param("type") : "";
        Set<String> carNos = new LinkedHashSet<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : new ArrayList<>(call.store.table("warnings"))) {
            if (!kind.equals(row.get("kind")) || !organId.equals(row.get("organId"))) {
                continue;
            }
            carNos.add(String.valueOf(row.get("carNo")));
            if ((carNo.isEmpty() || carNo.equals(row.get("carNo"))) && (type.isEmpty() || type.equals(row.get("type")))) {
                rows.add(row);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("carNoList", new ArrayList<>(carNos));
        model.put(listName, StatusHandlers.page(rows, call.param("offset")));
        model.put("total", String.valueOf(rows.size()));
        return Reply.success(model);
    }

    static Reply noTaskDetail(Call call) {
        Map<String, Object> row = call.store.find("warnings", "id", call.param("id"));
        if (row == null) {
            return Reply.fail("预警不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("noTask", row);
        return Reply.success(model);
    }

    static Reply appeal(Call call) {
        Map<String, Object> row = call.store.find("warnings", "id", call.param("id"));
        if (row == null) {
            return Reply.fail("预警不存在");
        }
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            return Reply.fail("请填写申诉理由");
        }
        synchronized (call.store) {
            Object status = row.get("appealStatus");
            if (status != null && !"0".equals(status) && !String.valueOf(status).isEmpty()) {
                return Reply.fail("该预警已申诉");
            }
            Store.User user = call.user();
            row.put("appealStatus", "1");
            row.put("appealContent", content);
            row.put("appealRealname", user == null ? call.param("appealRealName") : user.realName);
            row.put("appealTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        }
        return Reply.success("申诉已提交", null);
    }

    /** Handles a fixed-point parking warning once, with the handler's opinion. */
    static Reply dealParking(Call call) {
        Map<String, Object> row = call.store.find("warnings", "id", call.param("id"));
        if (row == null || !"PARKING".equals(row.get("kind"))) {
            return Reply.fail("预警不存在");
        }
        String opinion = call.param("opinion").trim();
        if (opinion.isEmpty()) {
            return Reply.fail("请填写处理意见");
        }
        synchronized (call.store) {
            if (HANDLED.equals(row.get("status"))) {
                return Reply.fail("该预警已处理");
            }
            Store.User user = call.user();
            row.put("status", HANDLED);
            row.put("opinion", opinion);
            row.put("person", user == null ? call.param("person") : user.realName);
            row.put("dealtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        }
        return Reply.success("处理成功", null);
    }

    /** The status of a handled parking warning: the word that the app compares it with (warning_has_deal). */
    private static final String HANDLED = "Handled";
}
