// Stand-in for the app's backend server: splash, version file and home-screen count endpoints.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Backend stand-in, part of StandInServer: what the splash and the home shells load — the
 * version file and start-page/banner images, the share page, the home and task counts (counted
 * from the store's orders), the organisation's order settings and the advertisement banners.
 */
class HomeHandlers {

    static final String VERSION_PATH = "/app/version/careasy.xml";

    static void register(StandInServer server) {
        server.route(VERSION_PATH, HomeHandlers::version);
        server.route("/app/images/*", HomeHandlers::image);
        server.route("/apk/images/*", HomeHandlers::image);
        server.route("/app/apk/*", HomeHandlers::apk);
        server.route("/app/share/*", HomeHandlers::sharePage);
        server.route("/app/page/*", HomeHandlers::page);
        server.route("/zkmlperson/mobileTerminal/reqProject", HomeHandlers::project);
        server.route("/zkmlperson/mobileResource/v2/reqAdvertisementURL", HomeHandlers::advertisement);
        server.route("/zkmlperson/mobileTerminal/findCustomerServiceOrderCount", HomeHandlers::customerServiceCount);
        server.route("/mvc/app/order/getHomeStatistics", HomeHandlers::homeStatistics);
        server.route("/mobileOrderV2/reqHomeStatistics", HomeHandlers::homeStatistics);
        server.route("/mobileOrderV2/obtWorkPlateCount", HomeHandlers::homeStatistics);
        server.route("/mobileOrderV2/obtTaskCategoryWithCount", HomeHandlers::taskCategoryCount);
        server.route("/mobileOrderV2/showGoBackButton", HomeHandlers::showGoBackButton);
        server.route("/mobileUserV2/organSwitchDetail", HomeHandlers::organSwitchDetail);
        server.route("/APPGATEWAYIDENTIFICATION/repair/APPGATEWAYIDENTIFICATION/repair/mobile/permission/obtTaskCount",
                HomeHandlers::repairTaskCount);
        server.route("/APPGATEWAYIDENTIFICATION/oil/APPGATEWAYIDENTIFICATION/oil/mobile/check/findOutOilCount",
                HomeHandlers::oilOutCount);
    }

    /** The version file that the shells check (UpdateInfoParser reads it). */
    static Reply version(Call call) {
        Store.AppVersion v = call.store.appVersion;
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + "    <version>" + v.version + "</version>\n"
                + "    <versionName>" + v.versionName + "</versionName>\n"
                + "    <url>" + call.baseUrl + v.apkPath + "</url>\n"
                + "    <updatelog>" + v.updatelog + "</updatelog>\n"
                + "    <force>" + v.force + "</force>\n"
                + "</update>\n";
        return Reply.raw("text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] picture;

    /** Start-page and banner images: a plain picture for any image path. */
    static synchronized Reply image(Call call) throws IOException {
        if (picture == null) {
            picture = drawPicture();
        }
        return Reply.raw("image/png", picture);
    }

    private static byte[] drawPicture() throws IOException {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2D, 0x8C, 0xF0));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Reply apk(Call call) {
        return Reply.raw("application/vnd.android.package-archive", new byte[0]);
    }

    /** The page a shared QR code or link opens. */
    static Reply sharePage(Call call) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>车易</title></head><body>"
                + "<p>请在车易 App 中打开</p></body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Web pages the app shows (privacy policy, agreements). */
    static Reply page(Call call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        String title = name.startsWith("privacyPolicy") ? "隐私政策" : "车易";
        String body = name.startsWith("privacyPolicy")
                ? "<h3>隐私政策</h3><p>我们仅为提供用车服务收集您的手机号、姓名、所在单位与位置信息，不向第三方提供。</p>"
                : "<p>" + title + "</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** belongSource: the share page that the organisation's QR code points at. */
    static Reply project(Call call) {
        Store.Organ organ = organ(call);
        if (organ == null) {
            return Reply.fail("未找到单位");
        }
        Map<String, String> model = new LinkedHashMap<>();
        model.put("webPageURL", call.baseUrl + organ.webPageURL);
        return Reply.success(model);
    }

    /** Banner groups; the group of module 3 holds the home banners. */
    static Reply advertisement(Call call) {
        List<Map<String, Object>> groups = new ArrayList<>();
        Map<String, Object> group = new LinkedHashMap<>();
        List<Map<String, String>> banners = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, String> banner = new LinkedHashMap<>();
            banner.put("url", call.baseUrl + "/app/images/banner/banner" + i + ".png");
            banners.add(banner);
        }
        group.put("module", 3);
        group.put("banners", banners);
        groups.add(group);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("banners", groups);
        return Reply.success(model);
    }

    /** The caller's personal rides: the personal-travel part's count (PersonalHandlers). */
    static Reply customerServiceCount(Call call) {
        return PersonalHandlers.orderCount(call);
    }

    /**
     * The counts on the home and workbench: applications and reimbursement claims to approve
     * (approvers), orders to dispatch (dispatchers), the driver's open tasks, ended orders waiting
     * for the car-return check, refuelling applications to check and to confirm (oil checkers).
     */
    static Reply homeStatistics(Call call) {
        Store.User user = call.user();
        Store.Membership m = call.membership(user);
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Store store = call.store;
        Map<String, String> model = new LinkedHashMap<>();
        model.put("waitCheckCount", String.valueOf(m.has("approver") ? store.countOrders(m.organId, "WAIT_CHECK") : 0));
        model.put("orderCount", String.valueOf(m.has("dispatcher") ? DispatchHandlers.waitingCount(store, m.organId) : 0));
        model.put("driverTaskCount", String.valueOf(m.has("driver") ? openTaskCount(store, user.id) : 0));
        model.put("restituteCount", String.valueOf(m.has("dispatcher") || m.has("approver") ? store.countOrders(m.organId, "ENDED") : 0));
        model.put("busTaskCount", String.valueOf(m.has("driver") ? commuteTaskCount(store, user.id) : 0));
        // the dispatch check is off for every membership (isDispatchOrderCheck NO): no order waits for it
        model.put("dispatchCheckOrderCount", "0");
        // the claims that the approver's reimbursement check list shows (ReimburseHandlers.checkList)
        model.put("reimbursementCount", String.valueOf(m.has("approver") ? countRows(store, "reimburseApplies", m.organId, "flowStatus", "NEWAPPLY") : 0));
        // the oil checker's (major) tabs of applications to check and refuellings to confirm (RefuelHandlers.rentCheckList, taskList)
        model.put("newApplyOilOrderCount", String.valueOf(m.major ? countRows(store, "refuelOrders", m.organId, "status", "EXAMINING") : 0));
        model.put("waitConfirmOilOrderCount", String.valueOf(m.major ? countRows(store, "refuelOrders", m.organId, "status", "TOBECONFIRMED") : 0));
        return Reply.success(model);
    }

    /** The rows of a store table of the organisation whose field holds the value. */
    private static int countRows(Store store, String table, String organId, String field, String value) {
        int count = 0;
        synchronized (store) {
            for (Map<String, Object> row : store.table(table)) {
                if (organId.equals(row.get("organId")) && value.equals(row.get(field))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The driver's open tasks by kind (all orders of this store are special-car tasks). */
    static Reply taskCategoryCount(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        Map<String, String> model = new LinkedHashMap<>();
        model.put("specialCarTaskCount", String.valueOf(openTaskCount(call.store, user.id)));
        model.put("allocationTaskCount", "0");
        model.put("bizTravelTaskTotalCount", "0");
        TaskHandlers.putCounts(call, model);
        model.put("busTaskCount", String.valueOf(commuteTaskCount(call.store, user.id)));
        return Reply.success(model);
    }

    /** The driver's orders and ride tasks sent or running (TaskHandlers' listing). */
    static int openTaskCount(Store store, String driverUserId) {
        int count = 0;
        for (Store.Order o : TaskHandlers.ordersAndRides(store)) {
            if (driverUserId.equals(o.driverUserId) && ("DISPATCHED".equals(o.status) || "STARTED".equals(o.status))) {
                count++;
            }
        }
        return count;
    }

    /** The driver's commute tasks not yet ended (BusHandlers' commuteTasks). */
    static int commuteTaskCount(Store store, String driverId) {
        int count = 0;
        synchronized (store) {
            for (Map<String, Object> task : store.table("commuteTasks")) {
                if (driverId.equals(task.get("driverId")) && !"END".equals(task.get("status"))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The organisation's driver-task mode. */
    static Reply showGoBackButton(Call call) {
        Store.Organ organ = organ(call);
        if (organ == null) {
            return Reply.fail("未找到单位");
        }
        Map<String, String> model = new LinkedHashMap<>();
        model.put("showButton", "NO");
        model.put("driverTaskMode", organ.driverTaskMode);
        return Reply.success(model);
    }

    static Reply organSwitchDetail(Call call) {
        Store.Organ organ = organ(call);
        if (organ == null) {
            return Reply.fail("未找到单位");
        }
        return Reply.success(organ.config);
    }

    /** Repair tasks to check, bid and accept: the repair part's count (WeibaoHandlers). */
    static Reply repairTaskCount(Call call) {
        return WeibaoHandlers.taskCount(call);
    }

    /** Refuelling applications waiting for the check: the refuelling part's count (RefuelHandlers). */
    static Reply oilOutCount(Call call) {
        return RefuelHandlers.outCount(call);
    }

    /** The organisation of the call: organId parameter, else the caller's current one. */
    static Store.Organ organ(Call call) {
        String organId = call.any("organId", "organid");
        if (!organId.isEmpty()) {
            return call.store.organ(organId);
        }
        Store.Membership m = call.membership(call.user());
        return m == null ? null : call.store.organ(m.organId);
    }
}
