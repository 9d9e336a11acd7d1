// Stand-in for the app's backend server: commuter buses, scheduled buses (lines, cycles, tickets) and the commuter driver tasks.
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: the bus part, with its records in the Store tables
 * seeded from stubs/server/seed-bus.json.
 * <ul>
 * <li>Commuter lines (classLines, classLineStations, classLineFavorites, classLineBuses): an
 * organisation's lines, one line's stations and bus, a user's followed lines, the arrival log.</li>
 * <li>Scheduled bus lines (busLines with their weekly or dated cycles in busLineCycles, busOftenUse
 * for a user's common lines, busNotices): a ticket order books one ticket per chosen day
 * (busTickets, WAIT_PAY) and answers with the WeChat prepay request; WeChat's pay notice (the
 * wxPayNotify route, called by the pay platform) makes the order's tickets EFFECTIVE, and only
 * those are the user's valid tickets. A rider's suggested stop is kept in busSiteCustomizes.</li>
 * <li>Commuter driver tasks (commuteTasks, with the line's stations): listed by status for a
 * driver, started (WAITSTART -> START, one running task a driver) and ended (START -> END).</li>
 * </ul>
 */
final class BusHandlers {

    private static final String GATEWAY = "/APPGATEWAYIDENTIFICATION/bus/APPGATEWAYIDENTIFICATION";
    private static final Gson GSON = new Gson();

    private BusHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/mvc/app/classLine/getClassLineList", BusHandlers::classLineList);
        server.route("/mvc/app/classLine/getMyClassLineList", BusHandlers::myClassLineList);
        server.route("/mvc/app/classLine/getClassLineDetail", BusHandlers::classLineDetail);
        server.route("/mvc/app/classLine/getArriveLog", BusHandlers::arriveLog);
        server.route("/mobileOrderV2/obtTrajectory", BusHandlers::trajectory);
        server.route("/mvc/app/classLine/addFavorite", BusHandlers::addFavorite);
        server.route("/mvc/app/classLine/deleteFavorite", BusHandlers::deleteFavorite);
        server.route("/mvc/app/classLine/getConfirmOnBoard", BusHandlers::confirmOnBoard);

        server.route(GATEWAY + "/home/busLineList", BusHandlers::homeLineList);
        server.route(GATEWAY + "/line/busLineList", BusHandlers::noticeList);
        server.route(GATEWAY + "/line/lineLabelList", BusHandlers::lineLabels);
        server.route(GATEWAY + "/line/lineCirculList", BusHandlers::lineCycles);
        server.route("/mvc/app/bus/busLineList", BusHandlers::oldLineList);
        server.route("/mvc/app/bus/addFavBusLine", BusHandlers::oldAddFavLines);
        server.route("/mvc/app/bus/deleteFavBusLine", BusHandlers::oldDeleteFavLine);
        server.route(GATEWAY + "/home/createUserOftenUseLine", BusHandlers::addOftenUseLine);
        server.route(GATEWAY + "/home/deleteUserOftenUseLineById", BusHandlers::deleteOftenUseLine);
        server.route(GATEWAY + "/home/userOftenUseLineTopById", BusHandlers::topOftenUseLine);
        server.route(GATEWAY + "/ticket/createTicketOrder", BusHandlers::createTicketOrder);
        server.route(GATEWAY + "/ticket/wxPayNotify", BusHandlers::wxPayNotify);
        server.route(GATEWAY + "/ticket/userTicketList", BusHandlers::userTicketList);
        server.route(GATEWAY + "/ticket/createShiftTicketOrder", BusHandlers::createShiftTicketOrder);
        server.route(GATEWAY + "/ticket/findUserRideQr", BusHandlers::rideQr);
        server.route("/zkmlperson/mobileTerminal/reqServicePhone", BusHandlers::servicePhone);
        server.route(GATEWAY + "/shift/busLineShiftList", BusHandlers::shiftList);
        server.route(GATEWAY + "/shift/shiftSchedule", BusHandlers::shiftSchedules);
        server.route(GATEWAY + "/shift/addCollectLineSite", BusHandlers::collectSite);
        server.route(GATEWAY + "/shift/cancleCollectLineSite", BusHandlers::cancelCollectSite);
        server.route(GATEWAY + "/shift/addLineSiteCustomize", BusHandlers::addSiteCustomize);
        server.route("/mvc/app/bus/queryBusLineShiftDetail", BusHandlers::shiftDetail);
        server.route(GATEWAY + "/shift/busLineShiftDetail", BusHandlers::shiftDetail);
        server.route("/mvc/app/bus/queryNoticeDetail", BusHandlers::noticeDetail);
        server.route(GATEWAY + "/notice/noticeDetail", BusHandlers::noticeDetail);
        server.route("/mvc/app/bus/doSingIn", BusHandlers::signIn);
        server.route("/mvc/app/bus/querySignInRecord", BusHandlers::signInRecord);
        server.route("/mvc/app/bus/queryNoticeList", BusHandlers::noticeList);
        server.route(GATEWAY + "/notice/noticeList", BusHandlers::noticeList);

        server.route(GATEWAY + "/task/driverTaskList", BusHandlers::driverTaskList);
        server.route(GATEWAY + "/task/getDriverTaskInfo", BusHandlers::driverTaskInfo);
        server.route(GATEWAY + "/task/driverStartTask", BusHandlers::driverStartTask);
        server.route(GATEWAY + "/task/driverEndTask", BusHandlers::driverEndTask);
        server.route(GATEWAY + "/task/findDriverTaskTrack", BusHandlers::driverTaskTrack);
    }

    // ---- commuter lines ----

    private static String organOf(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        return !call.param("organId").isEmpty() ? call.param("organId") : (m == null ? "" : m.organId);
    }

    private static String authOf(Call call) {
        Store.User user = call.user();
        Store.Membership m = user == null ? null : call.membership(user);
        return !call.param("authId").isEmpty() ? call.param("authId") : (m == null ? "" : m.authId);
    }

    /** The commuter lines of the caller's organisation, each with its stations. */
    static Reply classLineList(Call call) {
        String organId = organOf(call);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> line : call.store.table("classLines")) {
            if (organId.equals(line.get("organId"))) {
                lines.add(lineWithStations(call.store, line, followed(call.store, authOf(call), line)));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("classLineList", lines);
        return Reply.success(model);
    }

    /** The lines the caller follows. */
    static Reply myClassLineList(Call call) {
        String authId = authOf(call);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> line : call.store.table("classLines")) {
            if (followed(call.store, authId, line)) {
                lines.add(lineWithStations(call.store, line, true));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("classLineList", lines);
        return Reply.success(model);
    }

    /** Follows the lines of classLineIdJson ([{"classLineId": …}]). */
    static Reply addFavorite(Call call) {
        String authId = authOf(call);
        List<Map<String, Object>> ids = GSON.fromJson(call.param("classLineIdJson"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        if (ids == null || ids.isEmpty()) {
            return Reply.fail("请选择班车线路");
        }
        for (Map<String, Object> id : ids) {
            String lineId = String.valueOf(id.get("classLineId"));
            if (call.store.find("classLines", "classLineId", lineId) == null) {
                return Reply.fail("线路不存在");
            }
            if (!followed(call.store, authId, call.store.find("classLines", "classLineId", lineId))) {
                Map<String, Object> fav = new LinkedHashMap<>();
                fav.put("authId", authId);
                fav.put("classLineId", lineId);
                call.store.table("classLineFavorites").add(fav);
            }
        }
        return Reply.success("关注成功", null);
    }

    static Reply deleteFavorite(Call call) {
        String authId = authOf(call);
        String lineId = call.param("classLineId");
        boolean removed = call.store.table("classLineFavorites").removeIf(
                f -> authId.equals(f.get("authId")) && lineId.equals(f.get("classLineId")));
        return removed ? Reply.success("取消关注成功", null) : Reply.fail("未关注该线路");
    }

    /** One line: its stations, its bus's place and the bus and driver on it. */
    static Reply classLineDetail(Call call) {
        Map<String, Object> line = call.store.find("classLines", "classLineId", call.param("classLineId"));
        if (line == null) {
            return Reply.fail("线路不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("classLineDTO", lineWithStations(call.store, line, followed(call.store, authOf(call), line)));
        Map<String, Object> bus = call.store.find("classLineBuses", "classLineId", call.param("classLineId"));
        List<Map<String, Object>> positions = new ArrayList<>();
        Map<String, Object> apply = new LinkedHashMap<>();
        for (String key : new String[]{"carNo", "carType", "seatNum", "driverUserPhone", "driverUserRealName"}) {
            apply.put(key, "");
        }
        apply.put("busApplyBaseDTO", Collections.singletonMap("serviceOrganName", ""));
        if (bus != null) {
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("carno", bus.get("carNo"));
            position.put("latitude", bus.get("latitude"));
            position.put("longitude", bus.get("longitude"));
            position.put("time", bus.get("time"));
            position.put("location", bus.get("location"));
            position.put("gpslist", new ArrayList<String>());
            positions.add(position);
            apply.put("carNo", bus.get("carNo"));
            apply.put("carType", bus.get("carType"));
            apply.put("seatNum", bus.get("seatNum"));
            apply.put("driverUserPhone", bus.get("driverUserPhone"));
            apply.put("driverUserRealName", bus.get("driverUserRealName"));
            Map<String, Object> base = new LinkedHashMap<>();
            base.put("serviceOrganName", bus.get("serviceOrganName"));
            apply.put("busApplyBaseDTO", base);
        }
        model.put("carPosition", positions);
        model.put("applyClassLineDTO", apply);
        return Reply.success(model);
    }

    /**
     * obtTrajectory: classLineId. The line's route (its stations in order, stationLineList), its
     * stations (stationList) and the track of its bus today: the stations it has reached and then
     * where it stands now ("" when the line has no bus). The track's fields also stand at the top
     * level (empty without a bus), where the rent platform's live map reads them.
     */
    static Reply trajectory(Call call) {
        String lineId = call.param("classLineId");
        if (call.store.find("classLines", "classLineId", lineId) == null) {
            return Reply.fail("线路不存在");
        }
        List<Map<String, Object>> stations = stationsOf(call.store, lineId);
        Map<String, Object> model = new LinkedHashMap<>();
        Map<String, Object> bus = call.store.find("classLineBuses", "classLineId", lineId);
        if (bus != null) {
            List<Map<String, Object>> gps = new ArrayList<>();
            Map<String, Object> first = null;
            for (Map<String, Object> station : stations) {
                if ("YES".equals(station.get("isArrive"))) {
                    first = first == null ? station : first;
                    gps.add(point(station.get("lat"), station.get("lng"), station.get("exactTime")));
                }
            }
            gps.add(point(bus.get("latitude"), bus.get("longitude"), bus.get("time")));
            Map<String, Object> track = new LinkedHashMap<>();
            track.put("starttime", first == null ? bus.get("time") : first.get("exactTime"));
            track.put("endtime", bus.get("time"));
            track.put("statrlocation", first == null ? bus.get("location") : first.get("stationName"));
            track.put("endlocation", bus.get("location"));
            for (String key : new String[]{"drivingtime", "miles", "speed", "direction"}) {
                track.put(key, bus.get(key) == null ? "" : bus.get(key));
            }
            track.put("gpslist", gps);
            model.putAll(track);
            model.put("track", track);
        } else {
            for (String key : new String[]{"starttime", "endtime", "statrlocation", "endlocation", "drivingtime", "miles", "speed", "direction"}) {
                model.put(key, "");
            }
            model.put("gpslist", new ArrayList<>());
            model.put("track", "");
        }
        model.put("stationLineList", stations);
        model.put("stationList", stations);
        return Reply.success(model);
    }

    private static Map<String, Object> point(Object latitude, Object longitude, Object time) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("latitude", latitude);
        point.put("longitude", longitude);
        point.put("time", time);
        return point;
    }

    /** Which stations of the line the bus has reached today, in station order. */
    static Reply arriveLog(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", stationsOf(call.store, call.param("classLineId")));
        return Reply.success(model);
    }

    /** A rider confirms boarding by scanning the bus's code (the line id). */
    static Reply confirmOnBoard(Call call) {
        Map<String, Object> line = call.store.find("classLines", "classLineId", call.param("classLineId"));
        if (line == null) {
            return Reply.fail("无效的班车二维码");
        }
        Map<String, Object> ride = new LinkedHashMap<>();
        ride.put("authId", authOf(call));
        ride.put("classLineId", line.get("classLineId"));
        ride.put("time", now());
        call.store.table("classLineRides").add(ride);
        return Reply.success("乘车确认成功", null);
    }

    private static boolean followed(Store store, String authId, Map<String, Object> line) {
        for (Map<String, Object> fav : store.table("classLineFavorites")) {
            if (authId.equals(fav.get("authId")) && String.valueOf(line.get("classLineId")).equals(fav.get("classLineId"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> lineWithStations(Store store, Map<String, Object> line, boolean followed) {
        Map<String, Object> copy = new LinkedHashMap<>(line);
        copy.put("isFollow", followed ? "YES" : "NO");
        copy.put("classLineStationList", stationsOf(store, String.valueOf(line.get("classLineId"))));
        copy.put("loopList", new ArrayList<>());
        return copy;
    }

    private static List<Map<String, Object>> stationsOf(Store store, String lineId) {
        List<Map<String, Object>> stations = new ArrayList<>();
        for (Map<String, Object> station : store.table("classLineStations")) {
            if (lineId.equals(station.get("classLineId"))) {
                stations.add(station);
            }
        }
        stations.sort((a, b) -> Integer.compare(Integer.parseInt(String.valueOf(a.get("sortNo"))),
                Integer.parseInt(String.valueOf(b.get("sortNo")))));
        return stations;
    }

    // ---- scheduled bus lines and tickets ----

    /**
     * The lines of the bus homepage: queryLineType ROUTINE = the caller's common lines, INSIDE =
     * the lines of the caller's organisation, other = every line.
     */
    static Reply homeLineList(Call call) {
        String authId = authOf(call);
        String organId = organOf(call);
        String type = call.param("queryLineType");
        List<Map<String, Object>> lines = new ArrayList<>();
        if ("ROUTINE".equals(type)) {
            for (Map<String, Object> often : call.store.table("busOftenUse")) {
                if (authId.equals(often.get("authId"))) {
                    Map<String, Object> line = call.store.find("busLines", "lineBaseId", String.valueOf(often.get("lineBaseId")));
                    if (line != null) {
                        Map<String, Object> row = busLine(call.store, line, authId, organId);
                        row.put("userOftenUseLineId", often.get("userOftenUseLineId"));
                        row.put("isTop", often.get("isTop"));
                        lines.add("YES".equals(often.get("isTop")) ? 0 : lines.size(), row);
                    }
                }
            }
        } else {
            for (Map<String, Object> line : call.store.table("busLines")) {
                if (!"INSIDE".equals(type) || organId.equals(line.get("organId"))) {
                    lines.add(busLine(call.store, line, authId, organId));
                }
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", lines);
        page.put("totalCount", String.valueOf(lines.size()));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("lineBaseList", page);
        model.put("customizeList", new ArrayList<>());
        model.put("busHomeImg", "");
        return Reply.success(model);
    }

    private static Map<String, Object> busLine(Store store, Map<String, Object> line, String authId, String organId) {
        Map<String, Object> row = new LinkedHashMap<>(line);
        row.put("lineCirculContentList", cyclesOf(store, String.valueOf(line.get("lineBaseId"))));
        boolean often = false;
        for (Map<String, Object> o : store.table("busOftenUse")) {
            often |= authId.equals(o.get("authId")) && String.valueOf(line.get("lineBaseId")).equals(o.get("lineBaseId"));
        }
        row.put("isOftenUseLine", often ? "YES" : "NO");
        row.put("isUserOrganLine", organId.equals(line.get("organId")) ? "YES" : "NO");
        row.put("isBuyTicket", "YES");
        return row;
    }

    private static List<Map<String, Object>> cyclesOf(Store store, String lineBaseId) {
        List<Map<String, Object>> cycles = new ArrayList<>();
        for (Map<String, Object> cycle : store.table("busLineCycles")) {
            if (lineBaseId.equals(cycle.get("lineBaseId"))) {
                cycles.add(cycle);
            }
        }
        return cycles;
    }

    /** The older bus screens' line list: every scheduled-bus line, with whether the caller collected it. */
    static Reply oldLineList(Call call) {
        String authId = authOf(call);
        List<Map<String, Object>> lines = new ArrayList<>();
        List<Map<String, Object>> collected = new ArrayList<>();
        for (Map<String, Object> line : call.store.table("busLines")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", line.get("lineBaseId"));
            row.put("name", line.get("name"));
            row.put("nameStartStation", line.get("startSiteName"));
            row.put("nameEndStation", line.get("endSiteName"));
            lines.add(row);
            for (Map<String, Object> fav : call.store.table("busLineFavs")) {
                if (authId.equals(fav.get("authId")) && line.get("lineBaseId").equals(fav.get("lineBaseId"))) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("id", fav.get("id"));
                    c.put("classLineEntity", row);
                    collected.add(c);
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("classLineList", lines);
        model.put("favoriteClassLineList", collected);
        return Reply.success(model);
    }

    /** Collects the lines classLineId ("id|id|…"). */
    static Reply oldAddFavLines(Call call) {
        String authId = authOf(call);
        if (call.param("classLineId").isEmpty()) {
            return Reply.fail("请选择线路");
        }
        for (String id : call.param("classLineId").split("\\|")) {
            if (call.store.find("busLines", "lineBaseId", id) == null) {
                return Reply.fail("线路不存在");
            }
            boolean have = false;
            for (Map<String, Object> fav : call.store.table("busLineFavs")) {
                have |= authId.equals(fav.get("authId")) && id.equals(fav.get("lineBaseId"));
            }
            if (!have) {
                Map<String, Object> fav = new LinkedHashMap<>();
                fav.put("id", call.store.nextId("BF"));
                fav.put("authId", authId);
                fav.put("lineBaseId", id);
                call.store.table("busLineFavs").add(fav);
            }
        }
        return Reply.success("收藏成功", null);
    }

    static Reply oldDeleteFavLine(Call call) {
        String id = call.param("id");
        boolean removed = call.store.table("busLineFavs").removeIf(f -> id.equals(f.get("id")));
        return removed ? Reply.success("取消收藏成功", null) : Reply.fail("未收藏该线路");
    }

    /** The tabs of the bus homepage (common lines, company lines, customised lines). */
    static Reply lineLabels(Call call) {
        return Reply.success(call.store.table("busLineLabels"));
    }

    /** The days a line runs: weekday names (NORMAL) or dates (TEMPORARY). */
    static Reply lineCycles(Call call) {
        Map<String, Object> line = call.store.find("busLines", "lineBaseId", call.param("lineBaseId"));
        if (line == null) {
            return Reply.fail("线路不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("lineTemporaryType", line.get("temporaryType"));
        model.put("lineCirculList", cyclesOf(call.store, call.param("lineBaseId")));
        return Reply.success(model);
    }

    static Reply addOftenUseLine(Call call) {
        String authId = authOf(call);
        String lineBaseId = call.param("lineBaseId");
        if (call.store.find("busLines", "lineBaseId", lineBaseId) == null) {
            return Reply.fail("线路不存在");
        }
        for (Map<String, Object> o : call.store.table("busOftenUse")) {
            if (authId.equals(o.get("authId")) && lineBaseId.equals(o.get("lineBaseId"))) {
                return Reply.fail("该线路已是常用线路");
            }
        }
        Map<String, Object> often = new LinkedHashMap<>();
        often.put("userOftenUseLineId", call.store.nextId("OU"));
        often.put("authId", authId);
        often.put("lineBaseId", lineBaseId);
        often.put("isTop", "NO");
        call.store.table("busOftenUse").add(often);
        return Reply.success("添加成功", null);
    }

    static Reply deleteOftenUseLine(Call call) {
        String id = call.param("userOftenUseLineId");
        boolean removed = call.store.table("busOftenUse").removeIf(o -> id.equals(o.get("userOftenUseLineId")));
        return removed ? Reply.success("删除成功", null) : Reply.fail("常用线路不存在");
    }

    static Reply topOftenUseLine(Call call) {
        String id = call.param("userOftenUseLineId");
        Map<String, Object> found = call.store.find("busOftenUse", "userOftenUseLineId", id);
        if (found == null) {
            return Reply.fail("常用线路不存在");
        }
        for (Map<String, Object> o : call.store.table("busOftenUse")) {
            if (String.valueOf(found.get("authId")).equals(o.get("authId"))) {
                o.put("isTop", o == found ? "YES" : "NO");
            }
        }
        return Reply.success("置顶成功", null);
    }

    /**
     * A ticket order (ticketOrder: the TicketOrder JSON the pay screen builds): one ticket a ride
     * day of each sale order, each day a day the line runs and not yet booked by this user. The
     * tickets wait for payment; the answer is the WeChat prepay request.
     */
    static Reply createTicketOrder(Call call) {
        Map<String, Object> order = GSON.fromJson(call.param("ticketOrder"), new TypeToken<Map<String, Object>>() { }.getType());
        if (order == null) {
            return Reply.fail("订单信息不完整");
        }
        List<Map<String, Object>> saleOrders = (List<Map<String, Object>>) order.get("saleOrderList");
        if (saleOrders == null || saleOrders.isEmpty()) {
            return Reply.fail("请选择乘车日期");
        }
        String authId = String.valueOf(order.get("authId"));
        String orderId = call.store.nextId("BO");
        List<Map<String, Object>> tickets = new ArrayList<>();
        for (Map<String, Object> sale : saleOrders) {
            Map<String, Object> line = call.store.find("busLines", "lineBaseId", String.valueOf(sale.get("lineBaseId")));
            if (line == null) {
                return Reply.fail("线路不存在");
            }
            String[] days = String.valueOf(sale.get("expectRiderTime")).split(",");
            String[] cycles = String.valueOf(sale.get("lineCirculIdStr")).split(",");
            for (int i = 0; i < days.length; i++) {
                if (days[i].trim().isEmpty()) {
                    continue;
                }
                String cycleId = i < cycles.length ? cycles[i].trim() : "";
                Map<String, Object> cycle = call.store.find("busLineCycles", "lineCirculId", cycleId);
                if (cycle == null || !String.valueOf(line.get("lineBaseId")).equals(cycle.get("lineBaseId"))) {
                    return Reply.fail(days[i] + " 该线路不发车");
                }
                for (Map<String, Object> t : call.store.table("busTickets")) {
                    if (authId.equals(t.get("authId")) && line.get("lineBaseId").equals(t.get("lineBaseId"))
                            && days[i].equals(t.get("expectRiderTime")) && !"CANCELLED".equals(t.get("status"))) {
                        return Reply.fail(days[i] + " 已购买该线路车票");
                    }
                }
                Map<String, Object> ticket = new LinkedHashMap<>();
                ticket.put("ticketId", call.store.nextId("BT"));
                ticket.put("orderId", orderId);
                ticket.put("authId", authId);
                ticket.put("userId", sale.get("userId"));
                ticket.put("lineBaseId", line.get("lineBaseId"));
                ticket.put("lineBaseName", line.get("name"));
                ticket.put("lineOrganName", line.get("organName"));
                ticket.put("lineSiteName", line.get("startSiteName"));
                ticket.put("fares", line.get("fares"));
                ticket.put("expectRiderTime", days[i]);
                ticket.put("lineCirculId", cycleId);
                ticket.put("currentDate", days[i]);
                ticket.put("carNo", line.get("carNo"));
                ticket.put("status", "WAIT_PAY");
                ticket.put("qrCode", call.baseUrl + "/app/images/busTicket/" + ticket.get("ticketId") + ".png");
                tickets.add(ticket);
            }
        }
        if (tickets.isEmpty()) {
            return Reply.fail("请选择乘车日期");
        }
        call.store.table("busTickets").addAll(tickets);
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("orderId", orderId);
        saved.put("authId", authId);
        saved.put("totalFee", order.get("totalFee"));
        saved.put("prepayId", "wx" + orderId);
        saved.put("status", "WAIT_PAY");
        call.store.table("busTicketOrders").add(saved);
        Map<String, Object> prepay = new LinkedHashMap<>();
        // The prepay request carries a fixed sign and a prepay id built here from the order id.
        // With WeChat Pay, the prepay id is issued by WeChat's unified-order API. The sign is
        // computed over these fields with the merchant key. So the WeChat client would not accept
        // this request as a real payment.
        prepay.put("appid", "wxstandin");
        prepay.put("partnerid", "1900000109");
        prepay.put("prepayid", saved.get("prepayId"));
        prepay.put("noncestr", orderId);
        prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        prepay.put("package", "Sign=WXPay");
        prepay.put("sign", "standin");
        prepay.put("orderId", orderId);
        return Reply.success(prepay);
    }

    /**
     * One seat on one shift from a boarding station (older pay screen): refused when the shift has
     * no free seat or the station is not on it; the ticket waits for payment like the others.
     */
    static Reply createShiftTicketOrder(Call call) {
        Map<String, Object> shift = call.store.find("busShifts", "lineShiftScheduleId", call.param("lineShiftScheduleId"));
        if (shift == null) {
            return Reply.fail("班次不存在");
        }
        Map<String, Object> site = call.store.find("busShiftSites", "lineSiteId", call.param("lineSiteId"));
        if (site == null || !shift.get("lineShiftId").equals(site.get("lineShiftId"))) {
            return Reply.fail("请选择上车站点");
        }
        int seats = Integer.parseInt(String.valueOf(shift.get("spareSeatCount")));
        if (seats <= 0) {
            return Reply.fail("该班次已无空余座位");
        }
        shift.put("spareSeatCount", String.valueOf(seats - 1));
        Map<String, Object> line = call.store.find("busLines", "lineBaseId", String.valueOf(shift.get("lineBaseId")));
        String orderId = call.store.nextId("BO");
        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("ticketId", call.store.nextId("BT"));
        ticket.put("orderId", orderId);
        ticket.put("authId", call.param("authId"));
        ticket.put("userId", call.param("userId"));
        ticket.put("lineBaseId", shift.get("lineBaseId"));
        ticket.put("lineBaseName", line == null ? "" : line.get("name"));
        ticket.put("lineOrganName", line == null ? "" : line.get("organName"));
        ticket.put("lineSiteName", site.get("lineSiteName"));
        ticket.put("fares", call.param("fares"));
        ticket.put("expectRiderTime", now().substring(0, 10));
        ticket.put("currentDate", now().substring(0, 10));
        ticket.put("carNo", shift.get("carNo"));
        ticket.put("status", "WAIT_PAY");
        ticket.put("qrCode", call.baseUrl + "/app/images/busTicket/" + ticket.get("ticketId") + ".png");
        call.store.table("busTickets").add(ticket);
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("orderId", orderId);
        saved.put("authId", call.param("authId"));
        saved.put("totalFee", call.param("fares"));
        saved.put("prepayId", "wx" + orderId);
        saved.put("status", "WAIT_PAY");
        call.store.table("busTicketOrders").add(saved);
        Map<String, Object> prepay = new LinkedHashMap<>();
        // As in createTicketOrder, the sign is a fixed value and the prepay id is made locally
        // rather than obtained from WeChat Pay's unified-order API. Unlike that method, this
        // answer carries no orderId field.
        prepay.put("appid", "wxstandin");
        prepay.put("partnerid", "1900000109");
        prepay.put("prepayid", saved.get("prepayId"));
        prepay.put("noncestr", orderId);
        prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        prepay.put("package", "Sign=WXPay");
        prepay.put("sign", "standin");
        return Reply.success(prepay);
    }

    /** The rider's boarding code (an image the bus's scanner reads). */
    static Reply rideQr(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("qrCode", call.baseUrl + "/app/images/busRide/" + authOf(call) + ".png");
        return Reply.success(model);
    }

    /** The bus service's hot line. */
    static Reply servicePhone(Call call) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("customerServicePhone", "400-800-1234");
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("code", "200");
        return Reply.successFlat("操作成功", model, fields);
    }

    /** WeChat's pay notice for a prepay id: the order is paid and its tickets become valid. */
    static Reply wxPayNotify(Call call) {
        // The only thing read here is the prepayId parameter. WeChat Pay's own pay notice is a
        // signed body that the merchant verifies before marking an order paid. This stub neither
        // receives that body nor checks any signature.
        Map<String, Object> order = call.store.find("busTicketOrders", "prepayId", call.param("prepayId"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        order.put("status", "PAID");
        for (Map<String, Object> t : call.store.table("busTickets")) {
            if (order.get("orderId").equals(t.get("orderId")) && "WAIT_PAY".equals(t.get("status"))) {
                t.put("status", "EFFECTIVE");
            }
        }
        return Reply.success("支付成功", null);
    }

    /** The caller's tickets: saleOrderStatus effective = paid, not yet ridden; history = the rest. */
    static Reply userTicketList(Call call) {
        String authId = authOf(call);
        boolean effective = "effective".equals(call.param("saleOrderStatus"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : call.store.table("busTickets")) {
            if (authId.equals(t.get("authId")) && effective == "EFFECTIVE".equals(t.get("status"))
                    && !"WAIT_PAY".equals(t.get("status"))) {
                list.add(t);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("ticketList", page);
        return Reply.success(model);
    }

    /** The shifts of a line on a running day (lineCirculId), each with its stations and free seats. */
    static Reply shiftList(Call call) {
        String lineBaseId = call.param("lineBaseId");
        Map<String, Object> cycle = call.store.find("busLineCycles", "lineCirculId", call.param("lineCirculId"));
        if (cycle == null || !lineBaseId.equals(cycle.get("lineBaseId"))) {
            return Reply.fail("该线路当天不发车");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> shift : call.store.table("busShifts")) {
            if (lineBaseId.equals(shift.get("lineBaseId"))) {
                list.add(shiftWithSites(call.store, shift, authOf(call)));
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", list);
        return Reply.success(model);
    }

    /** The rider marks his boarding station of a shift (shown first and with the bus's distance). */
    static Reply collectSite(Call call) {
        String authId = authOf(call);
        Map<String, Object> site = call.store.find("busShiftSites", "lineSiteId", call.param("lineSiteId"));
        if (site == null || !call.param("lineShiftId").equals(site.get("lineShiftId"))) {
            return Reply.fail("站点不存在");
        }
        call.store.table("busSiteCollects").removeIf(c -> authId.equals(c.get("authId")) && call.param("lineShiftId").equals(c.get("lineShiftId")));
        Map<String, Object> collect = new LinkedHashMap<>();
        collect.put("userCollectId", call.store.nextId("SC"));
        collect.put("authId", authId);
        collect.put("lineShiftId", call.param("lineShiftId"));
        collect.put("lineSiteId", call.param("lineSiteId"));
        call.store.table("busSiteCollects").add(collect);
        return Reply.success("收藏成功", collect);
    }

    static Reply cancelCollectSite(Call call) {
        String id = call.param("userCollectId");
        boolean removed = call.store.table("busSiteCollects").removeIf(c -> id.equals(c.get("userCollectId")));
        return removed ? Reply.success("取消收藏成功", null) : Reply.fail("未收藏该站点");
    }

    /** A rider's suggestion of a stop (busSiteCustomizes): the place's name and coordinates, and who asked. */
    static Reply addSiteCustomize(Call call) {
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("customizeId", call.store.nextId("SZ"));
        for (String key : new String[]{"organId", "authId", "userId", "userRealName", "userPhone", "customizeSiteName", "latitude", "longitude"}) {
            site.put(key, call.param(key));
        }
        site.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        call.store.table("busSiteCustomizes").add(site);
        return Reply.success("提交成功", site);
    }

    /** The buses running a shift on a day: one schedule a bus. */
    static Reply shiftSchedules(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> shift : call.store.table("busShifts")) {
            if (call.param("lineShiftId").equals(shift.get("lineShiftId"))) {
                Map<String, Object> bus = new LinkedHashMap<>();
                bus.put("lineShiftScheduleId", shift.get("lineShiftScheduleId"));
                bus.put("carNo", shift.get("carNo"));
                list.add(bus);
            }
        }
        return Reply.success(list);
    }

    /** One running shift: its stations, its track and its bus's place. */
    static Reply shiftDetail(Call call) {
        Map<String, Object> shift = call.store.find("busShifts", "lineShiftScheduleId", call.param("lineShiftScheduleId"));
        if (shift == null) {
            return Reply.fail("班次不存在");
        }
        Map<String, Object> dto = shiftWithSites(call.store, shift, authOf(call));
        List<Map<String, Object>> track = new ArrayList<>();
        for (Map<String, Object> site : (List<Map<String, Object>>) dto.get("lineShiftTimeAppList")) {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("latitude", site.get("lineSiteLatitude"));
            point.put("longitude", site.get("lineSiteLongitude"));
            track.add(point);
        }
        dto.put("lineTrackAppList", track);
        Map<String, Object> position = new LinkedHashMap<>();
        position.put("latitude", shift.get("busLatitude"));
        position.put("longitude", shift.get("busLongitude"));
        position.put("time", shift.get("busTime"));
        position.put("gpslist", new ArrayList<>());
        List<Map<String, Object>> positions = new ArrayList<>();
        positions.add(position);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("shiftDTO", dto);
        model.put("carPosition", positions);
        return Reply.success(model);
    }

    private static Map<String, Object> shiftWithSites(Store store, Map<String, Object> shift, String authId) {
        Map<String, Object> row = new LinkedHashMap<>(shift);
        List<Map<String, Object>> sites = new ArrayList<>();
        for (Map<String, Object> site : store.table("busShiftSites")) {
            if (String.valueOf(shift.get("lineShiftId")).equals(site.get("lineShiftId"))) {
                Map<String, Object> copy = new LinkedHashMap<>(site);
                copy.put("fav", "false");
                copy.put("idStationFav", "");
                for (Map<String, Object> c : store.table("busSiteCollects")) {
                    if (authId.equals(c.get("authId")) && String.valueOf(site.get("lineSiteId")).equals(c.get("lineSiteId"))) {
                        copy.put("fav", "true");
                        copy.put("idStationFav", c.get("userCollectId"));
                    }
                }
                sites.add(copy);
            }
        }
        row.put("lineShiftTimeAppList", sites);
        return row;
    }

    static Reply noticeDetail(Call call) {
        Map<String, Object> notice = call.store.find("busNotices", "classLineInfoFromId", call.param("classLineInfoFromId"));
        if (notice == null) {
            return Reply.fail("通知不存在");
        }
        Map<String, Object> dto = new LinkedHashMap<>(notice);
        dto.put("contentString", notice.get("content") == null ? notice.get("contentOutline") : notice.get("content"));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("noticeClassLineInfoFromDTO", dto);
        return Reply.success(model);
    }

    /** A rider signs in on a shift once a day. */
    static Reply signIn(Call call) {
        String authId = authOf(call);
        String shift = call.param("idClassLineShift");
        String today = now().substring(0, 10);
        for (Map<String, Object> log : call.store.table("busSignIns")) {
            if (authId.equals(log.get("authId")) && shift.equals(log.get("idClassLineShift")) && today.equals(log.get("logDate"))) {
                return Reply.fail("今天已签到");
            }
        }
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("authId", authId);
        log.put("idClassLineShift", shift);
        log.put("logDate", today);
        log.put("longitude", call.param("longitude"));
        log.put("latitude", call.param("latitude"));
        call.store.table("busSignIns").add(log);
        return Reply.success("签到成功", null);
    }

    /** The days of a month (yearMonth yyyy-MM) the rider signed in on a shift. */
    static Reply signInRecord(Call call) {
        String authId = authOf(call);
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Map<String, Object> log : call.store.table("busSignIns")) {
            if (authId.equals(log.get("authId")) && call.param("idClassLineShift").equals(log.get("idClassLineShift"))
                    && String.valueOf(log.get("logDate")).startsWith(call.param("yearMonth"))) {
                logs.add(log);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("signInLogEntities", logs);
        return Reply.success(model);
    }

    static Reply noticeList(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        String lineId = call.param("classLineId");
        for (Map<String, Object> n : call.store.table("busNotices")) {
            if (lineId.isEmpty() || lineId.equals(n.get("lineBaseId")) || "".equals(String.valueOf(n.get("lineBaseId")))) {
                list.add(n);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("pageDTO", page);
        return Reply.success(model);
    }

    // ---- commuter driver tasks ----

    /**
     * A driver's tasks, ten a page from offset: driverTaskStatus WAITSTART = not yet ended
     * (waiting or running), END = ended.
     */
    static Reply driverTaskList(Call call) {
        String driverId = call.param("driverId");
        boolean ended = "END".equals(call.param("driverTaskStatus"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> task : call.store.table("commuteTasks")) {
            if (driverId.equals(task.get("driverId")) && ended == "END".equals(task.get("status"))) {
                all.add(task);
            }
        }
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        List<Map<String, Object>> page = all.subList(Math.min(offset, all.size()), Math.min(offset + 10, all.size()));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("totleCount", all.size());
        model.put("list", new ArrayList<>(page));
        return Reply.success(model);
    }

    static Reply driverTaskInfo(Call call) {
        Map<String, Object> task = call.store.find("commuteTasks", "driverTaskId", call.param("driverTaskId"));
        if (task == null) {
            return Reply.fail("任务不存在");
        }
        Map<String, Object> model = new LinkedHashMap<>(task);
        List<Map<String, Object>> sites = new ArrayList<>();
        for (Map<String, Object> site : call.store.table("commuteTaskSites")) {
            if (String.valueOf(task.get("lineShiftId")).equals(site.get("lineShiftId"))) {
                sites.add(site);
            }
        }
        model.put("lineShiftTimeAppList", sites);
        List<Map<String, Object>> track = new ArrayList<>();
        for (Map<String, Object> site : sites) {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("latitude", site.get("lineSiteLatitude"));
            point.put("longitude", site.get("lineSiteLongitude"));
            track.add(point);
        }
        model.put("lineTrackAppList", track);
        model.put("postionList", new ArrayList<>());
        return Reply.success(model);
    }

    /** WAITSTART -> START; refused while the driver has another task running. */
    static Reply driverStartTask(Call call) {
        Map<String, Object> task = call.store.find("commuteTasks", "driverTaskId", call.param("driverTaskId"));
        if (task == null) {
            return Reply.fail("任务不存在");
        }
        if (!"WAITSTART".equals(task.get("status"))) {
            return Reply.fail("任务已开始或已结束");
        }
        for (Map<String, Object> other : call.store.table("commuteTasks")) {
            if (other != task && "START".equals(other.get("status")) && task.get("driverId").equals(other.get("driverId"))) {
                return Reply.fail("您有正在执行的任务，请先结束该任务");
            }
        }
        task.put("status", "START");
        task.put("startTaskTime", now());
        return Reply.success("任务已开始", null);
    }

    /** START -> END. */
    static Reply driverEndTask(Call call) {
        Map<String, Object> task = call.store.find("commuteTasks", "driverTaskId", call.param("driverTaskId"));
        if (task == null) {
            return Reply.fail("任务不存在");
        }
        if (!"START".equals(task.get("status"))) {
            return Reply.fail("任务未开始");
        }
        task.put("status", "END");
        task.put("endTaskTime", now());
        return Reply.success("任务已结束", null);
    }

    /** The places the task's bus passed: the stations of its shift, in order. */
    static Reply driverTaskTrack(Call call) {
        Map<String, Object> task = call.store.find("commuteTasks", "driverTaskId", call.param("driverTaskId"));
        if (task == null) {
            return Reply.fail("任务不存在");
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> site : call.store.table("commuteTaskSites")) {
            if (String.valueOf(task.get("lineShiftId")).equals(site.get("lineShiftId"))) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("latitude", site.get("lineSiteLatitude"));
                point.put("longitude", site.get("lineSiteLongitude"));
                point.put("time", site.get("arrivalTime"));
                points.add(point);
            }
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("list", points);
        return Reply.success(model);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
