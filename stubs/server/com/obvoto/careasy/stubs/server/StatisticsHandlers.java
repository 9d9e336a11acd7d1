// Stand-in for the app's backend server: the vehicle statistics of an organisation (dispatched cars, usage rates, car models).
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in, part of StandInServer: statistics worked out from the store. A car counts as
 * used on a day when an order that was dispatched to it (DISPATCHED, STARTED, ENDED, FINISHED)
 * starts that day, or when the table carUses (seed-mine.json: organId, carId, day) says so. The
 * organisation is the caller's. Rates are percentages with two decimals.
 */
final class StatisticsHandlers {

    private static final String P = "/mobileStatsAnalysisV2/";

    private StatisticsHandlers() {
    }

    static void register(StandInServer server) {
        for (String prefix : new String[]{P, "/mvc/app" + P}) {
            server.route(prefix + "obtOrganCarUseRateBetweenTime", StatisticsHandlers::betweenTime);
            server.route(prefix + "obtOrganCarUseRateInTimeRange", StatisticsHandlers::inTimeRange);
            server.route(prefix + "obtDispatcherCarStatsList", StatisticsHandlers::carStats);
            server.route(prefix + "obtDispatcherCarStatsListByCarType", StatisticsHandlers::carTypeStats);
        }
        server.route(P + "obtOrganCarUseRateBetweenHoliday", StatisticsHandlers::betweenTime);
        server.route(P + "obtOrganCarUseRateInHolidayRange", StatisticsHandlers::inTimeRange);
    }

    static SimpleDateFormat day() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    static List<Store.Car> organCars(Call call) {
        Store.Membership m = call.membership(call.user());
        List<Store.Car> cars = new ArrayList<>();
        if (m == null) {
            return cars;
        }
        synchronized (call.store) {
            for (Store.Car car : call.store.cars) {
                if (m.organId.equals(car.organId)) {
                    cars.add(car);
                }
            }
        }
        return cars;
    }

    /** Day ("yyyy-MM-dd") to the ids of the organisation's cars used that day. */
    static Map<String, Set<String>> usage(Call call, List<Store.Car> cars) {
        Set<String> ids = new HashSet<>();
        for (Store.Car car : cars) {
            ids.add(car.id);
        }
        Map<String, Set<String>> used = new LinkedHashMap<>();
        synchronized (call.store) {
            for (Store.Order o : TaskHandlers.ordersAndRides(call.store)) {
                if (o.carId != null && ids.contains(o.carId) && o.startTime != null && o.startTime.length() >= 10
                        && ("DISPATCHED".equals(o.status) || "STARTED".equals(o.status) || "ENDED".equals(o.status) || "FINISHED".equals(o.status))) {
                    add(used, o.startTime.substring(0, 10), o.carId);
                }
            }
            for (Map<String, Object> u : call.store.table("carUses")) {
                String carId = MineHandlers.str(u, "carId");
                if (ids.contains(carId)) {
                    add(used, MineHandlers.str(u, "day"), carId);
                }
            }
        }
        return used;
    }

    static void add(Map<String, Set<String>> used, String day, String carId) {
        Set<String> cars = used.get(day);
        if (cars == null) {
            cars = new HashSet<>();
            used.put(day, cars);
        }
        cars.add(carId);
    }

    static List<String> days(String start, String end) throws ParseException {
        List<String> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(day().parse(start));
        Date last = day().parse(end);
        while (!c.getTime().after(last)) {
            days.add(day().format(c.getTime()));
            c.add(Calendar.DATE, 1);
        }
        return days;
    }

    static String rate(long part, long whole) {
        if (whole == 0) {
            return "0.00";
        }
        return new BigDecimal(part * 100).divide(new BigDecimal(whole), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** One row a period: date and rate; total rate over the range. */
    static Map<String, Object> usageModel(Call call, List<List<String>> periods, List<String> labels) {
        List<Store.Car> cars = organCars(call);
        Map<String, Set<String>> used = usage(call, cars);
        List<Map<String, Object>> list = new ArrayList<>();
        long usedDays = 0;
        long allDays = 0;
        for (int i = 0; i < periods.size(); i++) {
            long periodUsed = 0;
            for (String d : periods.get(i)) {
                Set<String> u = used.get(d);
                periodUsed += u == null ? 0 : u.size();
            }
            long periodAll = (long) periods.get(i).size() * cars.size();
            usedDays += periodUsed;
            allDays += periodAll;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date", labels.get(i));
            row.put("rate", rate(periodUsed, periodAll));
            list.add(row);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("totalRate", rate(usedDays, allDays));
        model.put("list", list);
        return model;
    }

    /**
     * startDay..endDay (or startDay and the week from it): the dispatched, idle and total cars
     * (the dispatch tab) and the daily usage rates (the week chart).
     */
    static Reply betweenTime(Call call) {
        try {
            String start = call.param("startDay");
            String end = call.param("endDay");
            if (end.isEmpty()) {
                Calendar c = Calendar.getInstance();
                c.setTime(day().parse(start));
                c.add(Calendar.DATE, 6);
                end = day().format(c.getTime());
            }
            List<String> days = days(start, end);
            List<Store.Car> cars = organCars(call);
            Map<String, Set<String>> used = usage(call, cars);
            Set<String> out = new HashSet<>();
            for (String d : days) {
                if (used.get(d) != null) {
                    out.addAll(used.get(d));
                }
            }
            List<List<String>> periods = new ArrayList<>();
            for (String d : days) {
                periods.add(Collections.singletonList(d));
            }
            Map<String, Object> model = usageModel(call, periods, days);
            model.put("outCarNum", String.valueOf(out.size()));
            model.put("leftCarNum", String.valueOf(cars.size() - out.size()));
            model.put("totalCarNum", String.valueOf(cars.size()));
            return Reply.success(model);
        } catch (ParseException e) {
            return Reply.fail("日期格式不正确");
        }
    }

    /** The start of a period as the app sends it: a day (yyyy-MM-dd), a month (yyyy-MM) or a year (yyyy). */
    static Date periodStart(String start) throws ParseException {
        String pattern = start.length() == 4 ? "yyyy" : start.length() == 7 ? "yyyy-MM" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(start);
    }

    /** ONE_WEEK (7 days), ONE_MONTH (the month's days) or ONE_YEAR (12 months) from startDay. */
    static Reply inTimeRange(Call call) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(periodStart(call.param("startDay")));
            List<List<String>> periods = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            String range = call.param("carUseRateTimeEnum");
            if ("ONE_YEAR".equals(range)) {
                c.set(Calendar.DATE, 1);
                for (int m = 0; m < 12; m++) {
                    Calendar last = (Calendar) c.clone();
                    last.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
                    periods.add(days(day().format(c.getTime()), day().format(last.getTime())));
                    labels.add(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime()));
                    c.add(Calendar.MONTH, 1);
                }
            } else {
                int n = "ONE_MONTH".equals(range) ? c.getActualMaximum(Calendar.DATE) - c.get(Calendar.DATE) + 1 : 7;
                for (int i = 0; i < n; i++) {
                    periods.add(Collections.singletonList(day().format(c.getTime())));
                    labels.add(day().format(c.getTime()));
                    c.add(Calendar.DATE, 1);
                }
            }
            return Reply.success(usageModel(call, periods, labels));
        } catch (ParseException e) {
            return Reply.fail("日期格式不正确");
        }
    }

    static List<String> rangeOf(Call call) throws ParseException {
        String month = call.param("month");
        if (!month.isEmpty()) {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(month));
            Calendar last = (Calendar) c.clone();
            last.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
            return days(day().format(c.getTime()), day().format(last.getTime()));
        }
        return days(call.any("startTime", "startDay"), call.any("endTime", "endDay"));
    }

    /** The cars dispatched in the range, each with its days used and rate, filtered by plate. */
    static Reply carStats(Call call) {
        // The car-models tab asks here by month with no plate filter (typeName names the model): per model.
        if (!call.params.containsKey("carNoFilter") && !call.params.containsKey("carNo")) {
            return carTypeStats(call);
        }
        try {
            List<String> days = rangeOf(call);
            List<Store.Car> cars = organCars(call);
            Map<String, Set<String>> used = usage(call, cars);
            String filter = call.param("carNoFilter");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Car car : cars) {
                int count = 0;
                for (String d : days) {
                    if (used.get(d) != null && used.get(d).contains(car.id)) {
                        count++;
                    }
                }
                if (count > 0 && car.carNo.contains(filter)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("carNo", car.carNo);
                    row.put("imgUrl", "");
                    row.put("outCarCount", String.valueOf(count));
                    row.put("outCarRate", rate(count, days.size()));
                    list.add(row);
                }
            }
            sort(list, "outCarCount", call.param("orderTypeStr"));
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("carStatsInfoList", list);
            return Reply.success(model);
        } catch (ParseException e) {
            return Reply.fail("日期格式不正确");
        }
    }

    /** Per car model: its cars, the cars dispatched in the month and that share. */
    static Reply carTypeStats(Call call) {
        try {
            List<String> days = rangeOf(call);
            List<Store.Car> cars = organCars(call);
            Map<String, Set<String>> used = usage(call, cars);
            String filter = call.any("carTypeName", "typeName");
            Map<String, int[]> byType = new LinkedHashMap<>();
            for (Store.Car car : cars) {
                if (!car.carTypeName.contains(filter)) {
                    continue;
                }
                int[] counts = byType.get(car.carTypeName);
                if (counts == null) {
                    counts = new int[2];
                    byType.put(car.carTypeName, counts);
                }
                counts[0]++;
                for (String d : days) {
                    if (used.get(d) != null && used.get(d).contains(car.id)) {
                        counts[1]++;
                        break;
                    }
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, int[]> e : byType.entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("typeName", e.getKey());
                row.put("carsCount", String.valueOf(e.getValue()[0]));
                row.put("outCarNum", String.valueOf(e.getValue()[1]));
                row.put("outCarRate", rate(e.getValue()[1], e.getValue()[0]));
                list.add(row);
            }
            sort(list, "outCarNum", call.param("orderTypeStr"));
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("carStatsInfoList", list);
            return Reply.success(model);
        } catch (ParseException e) {
            return Reply.fail("日期格式不正确");
        }
    }

    static void sort(List<Map<String, Object>> list, final String key, String order) {
        final int sign = "ASC".equalsIgnoreCase(order) ? 1 : -1;
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return sign * Integer.compare(Integer.parseInt((String) a.get(key)), Integer.parseInt((String) b.get(key)));
            }
        });
    }
}
