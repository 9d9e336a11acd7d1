// Stand-in for the app's backend server: its in-memory store, seeded from stubs/server/seed.json.
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Backend stand-in, part of StandInServer: the in-memory store, seeded from one data file
 * (stubs/server/seed.json): organisations (a GOV and a RENT platform), departments, users with
 * their memberships (roles driver / dispatcher / approver / user) and passwords, cars, drivers,
 * the applications that the seeded messages name, and the orders the jobs create. Every handler
 * works on this store; nothing is written to disk.
 */
public class Store {

    public static class AppVersion {
        public String version;
        public String versionName;
        public String apkPath;
        public String updatelog;
        public String force;
    }

    public static class Organ {
        public String id;
        public String no;
        public String name;
        /** GOV, COMPANY, RENT or SERVICE_CENTER */
        public String platformType;
        /** GOV or RENT (the app's role_type) */
        public String roleType;
        public String belongSource;
        public String areaId;
        public String deploySign;
        public String webPageURL;
        /** EASY_MODE, THREE_STEP_MODE or FOUR_STEP_MODE */
        public String driverTaskMode;
        /** The apply tabs of the apply screen (login phoneMap): index in the app's fragmentClasses, tablename. */
        public List<Map<String, String>> applyTabs = new ArrayList<>();
        /** The organisation's order settings (YES/NO switches) that organSwitchDetail answers. */
        public Map<String, String> config = new LinkedHashMap<>();
    }

    public static class Dept {
        public String id;
        public String organId;
        public String name;
    }

    public static class Membership {
        public String authId;
        public String organId;
        public String deptId;
        /**
         * user, driver, dispatcher, approver, and the permissions that the login answers from them:
         * personalTravel, holiday, fupin, sendCar, lawDriver, patrol, attendance, commuter, tourDriver
         */
        public List<String> roles = new ArrayList<>();
        public boolean major;
        public String jobNo;
        public String duty;
        public boolean isDefault;

        public boolean has(String role) {
            return roles != null && roles.contains(role);
        }
    }

    public static class User {
        public String id;
        public String phone;
        public String password;
        public String realName;
        public String unionId;
        public List<Membership> memberships = new ArrayList<>();

        public Membership defaultMembership() {
            for (Membership m : memberships) {
                if (m.isDefault) {
                    return m;
                }
            }
            return memberships.isEmpty() ? null : memberships.get(0);
        }

        public Membership membership(String authIdOrOrganId) {
            for (Membership m : memberships) {
                if (m.authId.equals(authIdOrOrganId) || m.organId.equals(authIdOrOrganId)) {
                    return m;
                }
            }
            return null;
        }
    }

    public static class Car {
        public String id;
        public String organId;
        public String carNo;
        public String carTypeId;
        public String carTypeName;
        public String brand;
        public int seats;
        /** FREE, BUSY, REPAIR */
        public String status;
        /** The user ids of the drivers bound to the car (none in the seed), as obtDriverList answers them. */
        public List<String> boundDriverUserIds;
    }

    public static class Driver {
        public String id;
        public String userId;
        public String organId;
        public String name;
        public String phone;
        public String licenseType;
        /** FREE, BUSY, LEAVE */
        public String status;
    }

    /**
     * An application and the order made from it, through its states: WAIT_CHECK (to approve),
     * WAIT_DISPATCH, DISPATCHED (car and driver sent), STARTED, ENDED (to be checked on return),
     * FINISHED, REFUSED, CANCELLED.
     */
    public static class Order {
        public String id;
        public String organId;
        public String applyUserId;
        public String applyAuthId;
        public String driverUserId;
        public String carId;
        public String status;
        // What the application screens send (ORDER's OrderHandlers read it back; names as sent).
        public String applySn;
        public String orderSn;
        public String deptId;
        public String deptName;
        public String applyUserRealName;
        public String applyUserPhone;
        public String applyUserJobNo;
        public String applyUserDuty;
        public String ycrJson;
        public String num;
        public String startTime;
        public String endTime;
        public String reason;
        public String note;
        public String scope;
        public String type;
        public String applyType;
        public String orderEntry;
        public String selectCarType;
        public String carTypeJson;
        public String carJson;
        public String driverJson;
        public String isNeedDriver;
        public String upPlace;
        public String viaPlaceJson;
        public String downPlace;
        public String addressJson;
        /** The route screen's mode (car, station, airport) and its station or airport leg, as the rent form sends them. */
        public String routeMode;
        public String stationOrAirportJson;
        public String associatePeople;
        public String associatePhone;
        public String associateAddress;
        public String flightTrainNumber;
        public String isComeBack;
        public String expenseProjectNo;
        public String ensureScope;
        public String serviceOrganId;
        public String serviceOrganName;
        public String dateCreated;
        public String checkerUserId;
        public String dispatchUserId;
        public String cancelReason;
        /** The photos taken at an emergency dispatch (comma-joined upload paths). */
        public String emergencySendCarImg;
        public int remindCount;
        /** What the user entered on ending the car use (fees, remark, photos). */
        public Map<String, String> useRecord = new LinkedHashMap<>();
        /** The applicant's evaluation of the car (green travel): key, value, content, recordTags. */
        public Map<String, String> evaluation = new LinkedHashMap<>();
        public List<OrderLog> logs = new ArrayList<>();
    }

    /** One step of an order's log, as the order screens show it. */
    public static class OrderLog {
        public String type;
        public String logType;
        public String realname;
        public String duty;
        public String remark;
        public String dateCreated;
    }

    public String verificationCode;
    public AppVersion appVersion;
    public List<Organ> organs = new ArrayList<>();
    public List<Dept> depts = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    public List<Driver> drivers = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    /**
     * The records of the other parts (messages, refuelling, repairs …), by table name: each part's
     * handlers keep theirs here, seeded from the part's file stubs/server/seed-<part>.json
     * ({"tables": {"name": [ {...}, … ]}}) beside the main seed file.
     */
    public Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    private transient AtomicInteger sequence;

    public static Store load(Path seedFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile), StandardCharsets.UTF_8)) {
            Store store = new Gson().fromJson(reader, Store.class);
            store.sequence = new AtomicInteger(1000);
            Path dir = seedFile.toAbsolutePath().getParent();
            try (DirectoryStream<Path> parts = Files.newDirectoryStream(dir, "seed-*.json")) {
                for (Path part : parts) {
                    try (Reader partReader = new InputStreamReader(Files.newInputStream(part), StandardCharsets.UTF_8)) {
                        store.tables.putAll(new Gson().fromJson(partReader, Store.class).tables);
                    }
                }
            }
            return store;
        }
    }

    /** The records of one table (created empty when the seed has none). */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The record of a table whose field has this value, or null. */
    public synchronized Map<String, Object> find(String table, String field, String value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    /** A new id with the given prefix, unique in this store. */
    public String nextId(String prefix) {
        return prefix + sequence.incrementAndGet();
    }

    public synchronized User userByLogin(String username) {
        for (User u : users) {
            if (u.phone.equals(username) || u.id.equals(username)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByUnionId(String unionId) {
        for (User u : users) {
            if (unionId.equals(u.unionId)) {
                return u;
            }
        }
        return null;
    }

    /** The user with this id, or the user holding this membership (authId). */
    public synchronized User user(String idOrAuthId) {
        for (User u : users) {
            if (u.id.equals(idOrAuthId)) {
                return u;
            }
            for (Membership m : u.memberships) {
                if (m.authId.equals(idOrAuthId)) {
                    return u;
                }
            }
        }
        return null;
    }

    public synchronized User addUser(String phone, String password) {
        User user = new User();
        user.id = nextId("U");
        user.phone = phone;
        user.password = password;
        user.realName = phone;
        users.add(user);
        return user;
    }

    public synchronized Organ organ(String id) {
        for (Organ o : organs) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    public synchronized Dept dept(String id) {
        for (Dept d : depts) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** The order with this id (an application and its order share the id). */
    public synchronized Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    public synchronized int countOrders(String organId, String status) {
        int n = 0;
        for (Order o : orders) {
            if (o.organId.equals(organId) && o.status.equals(status)) {
                n++;
            }
        }
        return n;
    }
}
