// Stand-in for the app's backend server: the organ-affairs portal's workbench gateway.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: the workbench gateway of the organ-affairs portal. It
 * answers success/msg/data (not the usual envelope): the menu groups (menus by JumpUtils code),
 * news columns and news (seed-personalcar.json tables portalMenus, portalColumns, portalNews) and
 * the header's counts, taken from the orders of the caller's organisation.
 */
final class PortalHandlers {

    private static final String BASE = "/APPGATEWAYIDENTIFICATION/workbench/APPGATEWAYIDENTIFICATION/mlyun-workbench";

    private PortalHandlers() {
    }

    static void register(StandInServer server) {
        server.route(BASE + "/buttonMenu/buttonMenu", PortalHandlers::menus);
        server.route(BASE + "/seeYou/listPendingRoot", PortalHandlers::pending);
        server.route(BASE + "/appBanner/findAllBanner", PortalHandlers::columns);
        server.route(BASE + "/appNews/findPictureNewsPageList", call -> news(call, true, null));
        server.route(BASE + "/appNews/findHomeNews", call -> news(call, false, null));
        server.route(BASE + "/appNews/findNewsPageList", call -> news(call, false, call.param("bannerId")));
        server.route(BASE + "/appNews/findNewsDetail", PortalHandlers::newsDetail);
    }

    /** The menu groups, each with its menus; a menu's res lists its routes (the app code for Android). */
    static Reply menus(Call call) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : call.store.table("portalMenus")) {
            String group = String.valueOf(row.get("group"));
            Map<String, Object> g = groups.get(group);
            if (g == null) {
                g = new LinkedHashMap<>();
                g.put("name", group);
                g.put("typetitle", 3);
                g.put("childList", new ArrayList<Map<String, Object>>());
                groups.put(group, g);
            }
            Map<String, Object> route = new LinkedHashMap<>();
            route.put("url", row.get("code"));
            route.put("urlType", "APP_ANDROID");
            Map<String, Object> menu = new LinkedHashMap<>();
            menu.put("id", row.get("id"));
            menu.put("name", row.get("name"));
            menu.put("unicode", row.get("unicode"));
            menu.put("res", StandInServer.json(Collections.singletonList(route)));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> children = (List<Map<String, Object>>) g.get("childList");
            children.add(menu);
        }
        return ok(new ArrayList<>(groups.values()));
    }

    /** The header's three counts: applications to check, cars to dispatch, news to read. */
    static Reply pending(Call call) {
        Store.Membership m = call.membership(call.user());
        if (m == null) {
            return fail("请先登录");
        }
        List<Map<String, Object>> counts = new ArrayList<>();
        counts.add(count("待审批 " + call.store.countOrders(m.organId, "WAIT_CHECK")));
        counts.add(count("待派车 " + DispatchHandlers.waitingCount(call.store, m.organId)));
        counts.add(count("待阅 " + call.store.table("portalNews").size()));
        return ok(counts);
    }

    static Reply columns(Call call) {
        return ok(new ArrayList<>(call.store.table("portalColumns")));
    }

    /** One page of news: the picture news, or all news, or a column's news; newest first. */
    static Reply news(Call call, boolean pictures, String columnId) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> row : call.store.table("portalNews")) {
            if (pictures && !"YES".equals(row.get("picture"))) {
                continue;
            }
            if (columnId != null && !columnId.equals(row.get("bannerId"))) {
                continue;
            }
            all.add(0, row);
        }
        int pageSize = parse(call.param("pageSize"), 10);
        int pageNum = parse(call.param("pageNum"), 1);
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        data.put("total", all.size());
        return ok(data);
    }

    static Reply newsDetail(Call call) {
        Map<String, Object> row = call.store.find("portalNews", "id", call.param("newsId"));
        return row == null ? fail("新闻不存在") : ok(row);
    }

    private static Map<String, Object> count(String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        return row;
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Reply ok(Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("success", "true");
        json.put("msg", "");
        json.put("data", data);
        return Reply.raw("application/json;charset=UTF-8", StandInServer.json(json).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply fail(String message) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("success", "false");
        json.put("msg", message);
        return Reply.raw("application/json;charset=UTF-8", StandInServer.json(json).getBytes(StandardCharsets.UTF_8));
    }
}
