package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in for "my orders" of the rent platform: the V2 paths of the order list, the
 * application and order details and the cancel, answered like the gov order screens' paths
 * (OrderHandlers); the rent list's state filters NEWORDER / DISPACHED are its names for the
 * orders waiting for a car and the ones with a car sent. The order detail also carries each order's
 * use record (mileage, fees, actual times) that the return check saved; its list's mileage and cost
 * are the gov list's (OrderHandlers).
 */
public class RentOrderHandlers {

    private static final Gson GSON = new Gson();
    private static final Type MAP = new TypeToken<Map<String, Object>>() {
    }.getType();

    static void register(StandInServer server) {
        server.route("/mobileApplyV2/obtMyApplyList", RentOrderHandlers::myApplyList);
        server.route("/mobileApplyV2/reqApplyDetail", OrderHandlers::applyDetail);
        server.route("/mobileOrderV2/reqOrderDetail", RentOrderHandlers::orderDetail);
        server.route("/mobileOrderV2/findOrderDetail", OrderHandlers::orderDetail);
        server.route("/mobileApplyV2/doCancelApply", OrderHandlers::cancelApply);
        server.route("/mobileTerminal/obtOrderFee", RentOrderHandlers::feePage);
    }

    /** obtMyApplyList (V2): offset, orderStatusApp (DOING, HISTORY, CHECKING, NEWORDER, DISPACHED, SERVICING). */
    static Reply myApplyList(Call call) {
        String filter = call.param("orderStatusApp");
        if ("NEWORDER".equals(filter)) {
            call.params.put("orderStatusApp", "BEDISPATCH");
        } else if ("DISPACHED".equals(filter)) {
            call.params.put("orderStatusApp", "DISPATCHED");
        }
        return OrderHandlers.myApplyList(call);
    }

    /**
     * reqOrderDetail: orderId. The order detail, each car with its use record (actual times,
     * mileage, hours, the sum of its fees), the cars' tracks (none kept) and whether a car's fee
     * items may be opened (only once the return check has finished it).
     */
    static Reply orderDetail(Call call) {
        Reply reply = OrderHandlers.orderDetail(call);
        Map<String, Object> model = model(reply);
        if (model == null) {
            return reply;
        }
        Store.Order o = call.store.order(call.any("orderId", "applyId"));
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) model.get("order");
        Map<String, String> showFee = new LinkedHashMap<>();
        synchronized (call.store) {
            // each car holds its use record's figures already (OrderHandlers.orderCars)
            for (Map<String, Object> car : list(order.get("orderCarList"))) {
                car.put("organId", nz(o.organId));
                showFee.put(String.valueOf(car.get("orderCarId")), "FINISHED".equals(o.status) ? "YES" : "NO");
            }
        }
        model.put("trackList", new ArrayList<Object>());
        model.put("showFeeDetailEntryMap", GSON.toJson(showFee));
        model.put("enableTaskEndThenApplyUserConfirmFunction", "NO");
        return Reply.success(model);
    }

    /** obtOrderFee: orderCarId (a web page). The fee items of one car's use and their total. */
    static Reply feePage(Call call) {
        String id = call.param("orderCarId");
        Store.Order o = call.store.order(id.endsWith("-1") ? id.substring(0, id.length() - 2) : id);
        StringBuilder body = new StringBuilder();
        if (o == null) {
            body.append("<p>用车记录不存在</p>");
        } else {
            synchronized (call.store) {
                Map<String, String> r = o.useRecord;
                body.append("<p>里程：").append(nz(r.get("mile"))).append(" 公里</p>");
                body.append("<p>路桥费：").append(money(TaskHandlers.number(r.get("roadFee")))).append("</p>");
                body.append("<p>停车费：").append(money(TaskHandlers.number(r.get("stopFee")))).append("</p>");
                body.append("<p>加油费：").append(money(TaskHandlers.number(r.get("oilFee")))).append("</p>");
                body.append("<p>其他费：").append(money(TaskHandlers.number(r.get("otherFee")))).append(" ")
                        .append(nz(r.get("otherFeeNote"))).append("</p>");
                body.append("<p>合计：").append(money(fee(o))).append("</p>");
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>费用明细</title></head><body><h3>费用明细</h3>"
                + body + "</body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The fees recorded for the order's car use (the driver's end form, the return check). */
    static double fee(Store.Order o) {
        double sum = 0;
        for (String key : new String[]{"roadFee", "stopFee", "oilFee", "otherFee"}) {
            sum += TaskHandlers.number(o.useRecord.get(key));
        }
        return sum;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Whole hours between two times, rounded up; "" if either is missing. */
    static String hours(String start, String end) {
        try {
            long from = time(start);
            long to = time(end);
            return String.valueOf((long) Math.ceil((to - from) / 3600000.0));
        } catch (ParseException e) {
            return "";
        }
    }

    private static long time(String text) throws ParseException {
        String pattern = text.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
    }

    /** The model of a successful answer as a map, or null if the answer failed. */
    private static Map<String, Object> model(Reply reply) {
        Map<String, Object> json = GSON.fromJson(new String(reply.body, StandardCharsets.UTF_8), MAP);
        if (!"success".equals(json.get("result")) || !(json.get("model") instanceof String)) {
            return null;
        }
        return GSON.fromJson((String) json.get("model"), MAP);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<Map<String, Object>>();
    }

    private static String nz(String text) {
        return text == null ? "" : text;
    }
}
