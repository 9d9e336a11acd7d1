// Stand-in for the app's backend server: messages, notices, IM friends and groups, the organisation's contacts.
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer (seed: seed-message.json). Table "msgMessages": the order
 * and approval messages of each user (userId), by category; the message centre lists the latest of
 * each category, the category screen its messages, ten a page; deleting removes them.
 * "msgNotices": system notices (isSysNotice YES) and bulletins (NO); "msgNoticeReads" who has read
 * which. IM: "imFriendRequests" (status APPLY, then AGREE), "imFriends" (one row each way),
 * "imGroups" (groupType ORGAN for an organisation's group, COMMON for one a user made),
 * "imGroupMembers" (role owner, admin or user), "imUsers" (the pinyin initial of each user's name).
 * A user's IM id is "im" + his user id in lower case (AccountHandlers.imUserId).
 */
final class MessageHandlers {

    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;

    private MessageHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/zkmlperson/mobileTerminal/getUserRecentMessagesCategoriesV3", MessageHandlers::categories);
        server.route("/zkmlperson/mobileTerminal/getUserRecentMessagesByCategory", MessageHandlers::byCategory);
        server.route("/zkmlperson/mobileTerminal/getUserRecentMessagesByCategoryV2", MessageHandlers::byCategory);
        server.route("/zkmlperson/mobileTerminal/findMessageByAuthId", MessageHandlers::findMessages);
        server.route("/zkmlperson/mobileTerminal/delMessageByIds", MessageHandlers::deleteByIds);
        server.route("/zkmlperson/mobileTerminal/delMessageCategoryByParentIdV1", MessageHandlers::deleteCategory);
        server.route("/zkmlperson/mobileTerminal/deleteAppVersionMsgByAppMsgId", MessageHandlers::deleteVersionMessage);
        server.route("/zkmlperson/mobileTerminal/getNoticeList", MessageHandlers::noticeList);
        server.route("/zkmlperson/mobileTerminal/getNoticeDetail", MessageHandlers::noticeDetail);
        server.route("/zkmlperson/mobileTerminal/modifyNoticeIsReadByAuthid", MessageHandlers::noticeRead);
        server.route("/zkmlperson/im/v1/queryMyFriends", MessageHandlers::myFriends);
        server.route("/zkmlperson/im/v1/applyAddFriend", MessageHandlers::applyFriend);
        server.route("/zkmlperson/im/v1/queryApplyAddFriendList", MessageHandlers::friendRequests);
        server.route("/zkmlperson/im/v1/queryFriendList", MessageHandlers::friendRequests);
        server.route("/zkmlperson/im/v1/simpleAgreeAddFriend", MessageHandlers::agreeFriend);
        server.route("/zkmlperson/im/v1/queryGroupsOfUser", MessageHandlers::myGroups);
        server.route("/zkmlperson/im/v1/queryMyGroupList", MessageHandlers::myGroups);
        server.route("/zkmlperson/im/v1/createGroup", MessageHandlers::createGroup);
        server.route("/zkmlperson/im/v1/addBatchUserToGroup", MessageHandlers::addMembers);
        server.route("/zkmlperson/im/v1/groupUsersOfGroup", MessageHandlers::groupMembers);
        server.route("/zkmlperson/im/v1/removeUsersFromGroup", MessageHandlers::removeMembers);
        server.route("/zkmlperson/im/v1/updateGroupInfo", MessageHandlers::renameGroup);
        server.route("/zkmlperson/im/v1/removeGroup", MessageHandlers::removeGroup);
        server.route("/zkmlperson/im/v1/setUserToGroupManager", MessageHandlers::setManager);
        server.route("/zkmlperson/im/v1/removeUserFromGroupManager", MessageHandlers::removeManager);
        server.route("/zkmlperson/im/v1/queryOrgMembers", MessageHandlers::orgMembers);
        server.route("/zkmlperson/im/v1/getDriverPassengerChatGroup", MessageHandlers::driverPassengerGroup);
        server.route("/mvc/app/dept/getOrganDeptTreeWithUserCount", MessageHandlers::deptTree);
        server.route("/mobileAuthV2/obtainDeptTreeListWithUserCount", MessageHandlers::deptTree);
        server.route("/mobileApplyV2/obtApplyInfoByApplySn", MessageHandlers::applyInfoBySn);
        server.route("/mvc/app/apply/getApplyInfoAndOrderInfoByApplySn", MessageHandlers::applyInfoBySn);
        server.route("/mvc/app/apply/getApplyIdAndCheckByApplySn", MessageHandlers::applyCheckBySn);
        server.route("/mobileApplyV2/getApplyIdByApplySn", MessageHandlers::applyCheckBySn);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value == null ? "" : value.toString();
    }

    private static int offset(Call call) {
        try {
            return Integer.parseInt(call.param("offset"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> rows, int offset) {
        if (offset >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(offset, Math.min(rows.size(), offset + PAGE_SIZE)));
    }

    private static Map<String, Object> listModel(String key, Object list) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put(key, list);
        return model;
    }

    // ----- messages -----

    /** Adds a message to a user (the other parts' events, e.g. a join request to the checkers) and returns it. */
    static Map<String, Object> addMessage(Store store, String userId, String category, String categoryTitle,
                                          String title, String content, String deploySign) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", store.nextId("M"));
        m.put("userId", userId);
        m.put("category", category);
        m.put("categoryTitle", categoryTitle);
        m.put("title", title);
        m.put("content", content);
        m.put("dateCreated", now());
        m.put("deploySign", deploySign);
        m.put("isRead", "NO");
        store.table("msgMessages").add(m);
        return m;
    }

    /** The user's messages, newest first. */
    private static List<Map<String, Object>> messagesOf(Call call, Store.User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : call.store.table("msgMessages")) {
            if (user.id.equals(str(m, "userId"))) {
                rows.add(new LinkedHashMap<>(m));
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return str(b, "dateCreated").compareTo(str(a, "dateCreated"));
            }
        });
        return rows;
    }

    /** The latest notice of each kind the user's organisation shows, as a category row. */
    private static Map<String, Object> noticeCategory(Call call, String category, String title) {
        boolean system = "SYSTEMNOTICE".equals(category);
        Map<String, Object> latest = null;
        for (Map<String, Object> n : call.store.table("msgNotices")) {
            if (("YES".equals(str(n, "isSysNotice"))) == system
                    && (latest == null || str(n, "publishTime").compareTo(str(latest, "publishTime")) > 0)) {
                latest = n;
            }
        }
        if (latest == null) {
            return null;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("category", category);
        row.put("categoryTitle", title);
        row.put("deploySign", str(latest, "deploySign"));
        row.put("latestMsg", str(latest, "title"));
        row.put("latestDateCreated", str(latest, "publishTime"));
        return row;
    }

    /** getUserRecentMessagesCategoriesV3: authId, offset → {list: the latest message of each category}. */
    static Reply categories(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            Map<String, Object> system = noticeCategory(call, "SYSTEMNOTICE", "系统公告");
            Map<String, Object> bulletin = noticeCategory(call, "NOTICEBULLETIN", "通知公告");
            Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
            for (Map<String, Object> m : messagesOf(call, user)) {
                String category = str(m, "category");
                if (!latest.containsKey(category)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("category", category);
                    row.put("categoryTitle", str(m, "categoryTitle"));
                    row.put("deploySign", str(m, "deploySign"));
                    row.put("latestMsg", str(m, "content"));
                    row.put("latestDateCreated", str(m, "dateCreated"));
                    row.put("appMsgInfoId", str(m, "id"));
                    latest.put(category, row);
                }
            }
            if (system != null) {
                rows.add(system);
            }
            if (bulletin != null) {
                rows.add(bulletin);
            }
            rows.addAll(latest.values());
        }
        return Reply.success(listModel("list", page(rows, offset(call))));
    }

    /** getUserRecentMessagesByCategory(V2): authId, category (or parentId), offset → {list}. */
    static Reply byCategory(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String category = call.param("category").isEmpty() ? call.param("parentId") : call.param("category");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> m : messagesOf(call, user)) {
                if (category.equals(str(m, "category"))) {
                    rows.add(m);
                }
            }
        }
        return Reply.success(listModel("list", page(rows, offset(call))));
    }

    /** findMessageByAuthId: authId, offset, content (a word of the text, optional) → {messageList}. */
    static Reply findMessages(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String word = call.param("content");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> m : messagesOf(call, user)) {
                if (word.isEmpty() || str(m, "content").contains(word) || str(m, "title").contains(word)) {
                    rows.add(m);
                }
            }
        }
        return Reply.success(listModel("messageList", page(rows, offset(call))));
    }

    /** delMessageByIds: ids, a JSON array of {"id": …} (null slots allowed) → the messages are deleted. */
    static Reply deleteByIds(Call call) {
        List<Map<String, Object>> ids = GSON.fromJson(call.param("ids"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        List<String> wanted = new ArrayList<>();
        if (ids != null) {
            for (Map<String, Object> id : ids) {
                if (id != null && id.get("id") != null) {
                    wanted.add(id.get("id").toString());
                }
            }
        }
        if (wanted.isEmpty()) {
            return Reply.fail("请选择要删除的消息");
        }
        int removed = 0;
        synchronized (call.store) {
            Iterator<Map<String, Object>> it = call.store.table("msgMessages").iterator();
            while (it.hasNext()) {
                if (wanted.contains(str(it.next(), "id"))) {
                    it.remove();
                    removed++;
                }
            }
        }
        return removed == 0 ? Reply.fail("消息不存在") : Reply.success("删除成功", null);
    }

    /** delMessageCategoryByParentIdV1: authId, category → all the user's messages of the category are deleted. */
    static Reply deleteCategory(Call call) {
        Store.User user = call.user();
        String category = call.param("category");
        if (user == null || category.isEmpty()) {
            return Reply.fail("参数错误");
        }
        synchronized (call.store) {
            Iterator<Map<String, Object>> it = call.store.table("msgMessages").iterator();
            while (it.hasNext()) {
                Map<String, Object> m = it.next();
                if (user.id.equals(str(m, "userId")) && category.equals(str(m, "category"))) {
                    it.remove();
                }
            }
        }
        return Reply.success("删除成功", null);
    }

    /** deleteAppVersionMsgByAppMsgId: authId, appMsgId → removes the user's version and help message. */
    static Reply deleteVersionMessage(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("参数错误");
        }
        synchronized (call.store) {
            call.store.table("msgMessages").removeIf(m -> user.id.equals(str(m, "userId")) && call.param("appMsgId").equals(str(m, "id")));
        }
        return Reply.success("删除成功", null);
    }

    /**
     * obtApplyInfoByApplySn (rent) / getApplyInfoAndOrderInfoByApplySn (gov): applySn → the state
     * of the application a message is about, which
     * decides the order screen the message opens.
     */
    static Reply applyInfoBySn(Call call) {
        String sn = call.param("applySn");
        synchronized (call.store) {
            for (Store.Order o : call.store.orders) {
                if (sn.equals(o.applySn)) {
                    Map<String, Object> model = new LinkedHashMap<>();
                    model.put("applyId", o.id);
                    model.put("applySn", o.applySn);
                    model.put("orderId", o.id);
                    model.put("orderEntry", o.orderEntry == null ? "" : o.orderEntry);
                    model.put("applyType", o.applyType == null ? "" : o.applyType);
                    model.put("serviceOrganId", o.serviceOrganId == null ? "" : o.serviceOrganId);
                    model.put("serviceOrganName", o.serviceOrganName == null ? "" : o.serviceOrganName);
                    model.put("orderStatusApp", OrderHandlers.orderStatusApp(o));
                    model.put("flowStatus", OrderHandlers.flowStatus(o));
                    model.put("outerFlowStatus", "");
                    model.put("hasOrder", o.carId == null ? "NO" : "YES");
                    model.put("orderCarVOList", OrderHandlers.orderCars(call.store, o));
                    return Reply.success(model);
                }
            }
        }
        return Reply.fail("申请单不存在");
    }

    /**
     * getApplyIdAndCheckByApplySn (gov) / getApplyIdByApplySn (rent): applySn → the application and
     * whether it has been decided (hasCheck), which decides the approval screen a reminder opens.
     */
    static Reply applyCheckBySn(Call call) {
        String sn = call.param("applySn");
        synchronized (call.store) {
            for (Store.Order o : call.store.orders) {
                if (sn.equals(o.applySn)) {
                    Map<String, Object> model = new LinkedHashMap<>();
                    model.put("applyId", o.id);
                    model.put("applySn", o.applySn);
                    model.put("orderEntry", o.orderEntry == null ? "" : o.orderEntry);
                    model.put("hasCheck", "WAIT_CHECK".equals(o.status) ? "NO" : "YES");
                    return Reply.success(model);
                }
            }
        }
        return Reply.fail("申请单不存在");
    }

    // ----- notices -----

    private static boolean isRead(Call call, String noticeId, Store.User user) {
        for (Map<String, Object> r : call.store.table("msgNoticeReads")) {
            if (noticeId.equals(str(r, "noticeInfoFromId")) && user.id.equals(str(r, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /** getNoticeList: authId, isSysNotice (YES system notices, NO bulletins), offset → {noticeInfoFromDTOList}. */
    static Reply noticeList(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String system = call.param("isSysNotice").isEmpty() ? "NO" : call.param("isSysNotice");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> n : call.store.table("msgNotices")) {
                if (system.equals(str(n, "isSysNotice"))) {
                    Map<String, Object> row = new LinkedHashMap<>(n);
                    row.put("isRead", isRead(call, str(n, "infoFromId"), user) ? "YES" : "NO");
                    rows.add(row);
                }
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return str(b, "publishTime").compareTo(str(a, "publishTime"));
            }
        });
        return Reply.success(listModel("noticeInfoFromDTOList", page(rows, offset(call))));
    }

    /** getNoticeDetail: noticeInfoFromId → the notice (title, publishTime, contentString). */
    static Reply noticeDetail(Call call) {
        synchronized (call.store) {
            Map<String, Object> notice = call.store.find("msgNotices", "infoFromId", call.param("noticeInfoFromId"));
            return notice == null ? Reply.fail("公告不存在") : Reply.success(new LinkedHashMap<>(notice));
        }
    }

    /** modifyNoticeIsReadByAuthid: noticeInfoFromId, authId → the notice counts as read by the user. */
    static Reply noticeRead(Call call) {
        Store.User user = call.user();
        String noticeId = call.param("noticeInfoFromId");
        synchronized (call.store) {
            if (user == null || call.store.find("msgNotices", "infoFromId", noticeId) == null) {
                return Reply.fail("公告不存在");
            }
            if (!isRead(call, noticeId, user)) {
                Map<String, Object> read = new LinkedHashMap<>();
                read.put("noticeInfoFromId", noticeId);
                read.put("userId", user.id);
                call.store.table("msgNoticeReads").add(read);
            }
        }
        return Reply.success(null);
    }

    // ----- friends -----

    private static Store.User userByImId(Call call, String imUserId) {
        for (Store.User u : call.store.users) {
            if (AccountHandlers.imUserId(u).equals(imUserId)) {
                return u;
            }
        }
        return null;
    }

    private static String pinYin(Call call, Store.User u) {
        Map<String, Object> row = call.store.find("imUsers", "userId", u.id);
        if (row != null) {
            return str(row, "namePinYin");
        }
        return u.realName == null || u.realName.isEmpty() ? "" : u.realName.substring(0, 1);
    }

    /** A user as the contact lists show him. */
    private static Map<String, Object> contact(Call call, Store.User u) {
        Map<String, Object> row = new LinkedHashMap<>();
        Store.Membership m = u.defaultMembership();
        row.put("authId", m == null ? u.id : m.authId);
        row.put("imUserId", AccountHandlers.imUserId(u));
        row.put("realName", u.realName);
        row.put("namePinYin", pinYin(call, u));
        row.put("phone", u.phone);
        row.put("duty", m == null || m.duty == null ? "" : m.duty);
        row.put("major", m != null && m.major ? "YES" : "NO");
        return row;
    }

    private static boolean areFriends(Call call, Store.User a, Store.User b) {
        for (Map<String, Object> f : call.store.table("imFriends")) {
            if (a.id.equals(str(f, "userId")) && b.id.equals(str(f, "friendUserId"))) {
                return true;
            }
        }
        return false;
    }

    /** queryMyFriends: authId, friendName (optional, part of the name) → {userList}. */
    static Reply myFriends(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String name = call.param("friendName");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> f : call.store.table("imFriends")) {
                if (user.id.equals(str(f, "userId"))) {
                    Store.User friend = call.store.user(str(f, "friendUserId"));
                    if (friend != null && (name.isEmpty() || friend.realName.contains(name))) {
                        rows.add(contact(call, friend));
                    }
                }
            }
        }
        Map<String, Object> model = listModel("userList", rows);
        model.put("size", String.valueOf(rows.size()));
        return Reply.success(model);
    }

    /** applyAddFriend: authId, friendImUserId, message → a request waiting for the other user (APPLY). */
    static Reply applyFriend(Call call) {
        Store.User user = call.user();
        String imUserId = call.param("friendImUserId");
        synchronized (call.store) {
            Store.User friend = userByImId(call, imUserId);
            if (user == null || friend == null) {
                return Reply.fail("用户不存在");
            }
            if (user.id.equals(friend.id)) {
                return Reply.fail("不能添加自己为好友");
            }
            if (areFriends(call, user, friend)) {
                return Reply.fail("对方已经是您的好友");
            }
            for (Map<String, Object> r : call.store.table("imFriendRequests")) {
                if (user.id.equals(str(r, "fromUserId")) && friend.id.equals(str(r, "toUserId"))
                        && "APPLY".equals(str(r, "status"))) {
                    return Reply.fail("已发送过好友申请，请等待对方验证");
                }
            }
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("id", call.store.nextId("FR"));
            request.put("fromUserId", user.id);
            request.put("toUserId", friend.id);
            request.put("message", call.param("message"));
            request.put("status", "APPLY");
            request.put("dateCreated", now());
            call.store.table("imFriendRequests").add(request);
        }
        return Reply.success("好友申请已发送", null);
    }

    /** queryApplyAddFriendList / queryFriendList: authId → {friendList: the requests sent to the user}. */
    static Reply friendRequests(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> r : call.store.table("imFriendRequests")) {
                Store.User from = call.store.user(str(r, "fromUserId"));
                if (user.id.equals(str(r, "toUserId")) && from != null) {
                    Map<String, Object> row = contact(call, from);
                    row.put("id", str(r, "id"));
                    row.put("message", str(r, "message"));
                    row.put("status", str(r, "status"));
                    row.put("dateCreated", str(r, "dateCreated"));
                    rows.add(row);
                }
            }
        }
        return Reply.success(listModel("friendList", rows));
    }

    /** simpleAgreeAddFriend: authId, id (of the request) → the two users are friends. */
    static Reply agreeFriend(Call call) {
        Store.User user = call.user();
        synchronized (call.store) {
            Map<String, Object> request = call.store.find("imFriendRequests", "id", call.param("id"));
            if (user == null || request == null || !user.id.equals(str(request, "toUserId"))) {
                return Reply.fail("好友申请不存在");
            }
            if (!"APPLY".equals(str(request, "status"))) {
                return Reply.fail("该申请已处理");
            }
            request.put("status", "AGREE");
            Store.User from = call.store.user(str(request, "fromUserId"));
            if (from != null && !areFriends(call, user, from)) {
                addFriendRow(call, user.id, from.id);
                addFriendRow(call, from.id, user.id);
            }
        }
        return Reply.success("已添加为好友", null);
    }

    private static void addFriendRow(Call call, String userId, String friendUserId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", userId);
        row.put("friendUserId", friendUserId);
        call.store.table("imFriends").add(row);
    }

    // ----- groups -----

    private static Map<String, Object> memberRow(Call call, String groupId, Store.User u) {
        for (Map<String, Object> gm : call.store.table("imGroupMembers")) {
            if (groupId.equals(str(gm, "groupId")) && u.id.equals(str(gm, "userId"))) {
                return gm;
            }
        }
        return null;
    }

    /** The groups of the user: the groups he is a member of, and his organisation's group. */
    static Reply myGroups(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        Store.Membership m = call.membership(user);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Map<String, Object> g : call.store.table("imGroups")) {
                String groupId = str(g, "groupId");
                boolean organGroup = "ORGAN".equals(str(g, "groupType")) && m != null && m.organId.equals(str(g, "organId"));
                if (organGroup || memberRow(call, groupId, user) != null) {
                    Map<String, Object> row = new LinkedHashMap<>(g);
                    row.put("memberCount", String.valueOf(members(call, groupId).size()));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> model = listModel("groupList", rows);
        model.put("size", String.valueOf(rows.size()));
        return Reply.success(model);
    }

    private static List<Map<String, Object>> members(Call call, String groupId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> gm : call.store.table("imGroupMembers")) {
            Store.User u = call.store.user(str(gm, "userId"));
            if (groupId.equals(str(gm, "groupId")) && u != null) {
                Map<String, Object> row = contact(call, u);
                row.put("role", str(gm, "role"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the people of membersInfo ([{"authId","realName"}]) as members; returns how many were new. */
    private static int addMembers(Call call, String groupId, String membersInfo) {
        List<Map<String, Object>> people = GSON.fromJson(membersInfo, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        int added = 0;
        if (people == null) {
            return 0;
        }
        for (Map<String, Object> p : people) {
            Store.User u = p == null ? null : call.store.user(str(p, "authId"));
            if (u != null && memberRow(call, groupId, u) == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("groupId", groupId);
                row.put("userId", u.id);
                row.put("role", "user");
                call.store.table("imGroupMembers").add(row);
                added++;
            }
        }
        return added;
    }

    /** createGroup: authId, realName, groupType, membersInfo → a group owned by the user with those members. */
    static Reply createGroup(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String groupId;
        synchronized (call.store) {
            groupId = call.store.nextId("G");
            StringBuilder name = new StringBuilder(user.realName);
            List<Map<String, Object>> people = GSON.fromJson(call.param("membersInfo").isEmpty() ? "[]" : call.param("membersInfo"),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            for (Map<String, Object> p : people) {
                if (p != null && name.length() < 20) {
                    name.append("、").append(str(p, "realName"));
                }
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupId", groupId);
            group.put("groupName", name.toString());
            group.put("groupType", call.param("groupType").isEmpty() ? "COMMON" : call.param("groupType"));
            group.put("ownerUserId", user.id);
            call.store.table("imGroups").add(group);
            Map<String, Object> owner = new LinkedHashMap<>();
            owner.put("groupId", groupId);
            owner.put("userId", user.id);
            owner.put("role", "owner");
            call.store.table("imGroupMembers").add(owner);
            addMembers(call, groupId, call.param("membersInfo").isEmpty() ? "[]" : call.param("membersInfo"));
        }
        return Reply.success("群聊创建成功", Collections.singletonMap("groupId", groupId));
    }

    /** addBatchUserToGroup: groupId, membersInfo → the people become members. */
    static Reply addMembers(Call call) {
        synchronized (call.store) {
            if (call.store.find("imGroups", "groupId", call.param("groupId")) == null) {
                return Reply.fail("群组不存在");
            }
            if (addMembers(call, call.param("groupId"), call.param("membersInfo")) == 0) {
                return Reply.fail("所选人员已在群中");
            }
        }
        return Reply.success("邀请成功", null);
    }

    /** groupUsersOfGroup: groupId → {userList: the members with their role, size}. */
    static Reply groupMembers(Call call) {
        List<Map<String, Object>> rows;
        Map<String, Object> group;
        synchronized (call.store) {
            group = call.store.find("imGroups", "groupId", call.param("groupId"));
            if (group == null) {
                return Reply.fail("群组不存在");
            }
            rows = members(call, call.param("groupId"));
        }
        Map<String, Object> model = listModel("userList", rows);
        model.put("size", String.valueOf(rows.size()));
        model.put("groupName", str(group, "groupName"));
        return Reply.success(model);
    }

    /** removeUsersFromGroup: groupId, members ("authId,authId") → they leave the group; the owner stays. */
    static Reply removeMembers(Call call) {
        String groupId = call.param("groupId");
        int removed = 0;
        synchronized (call.store) {
            for (String authId : call.param("members").split(",")) {
                Store.User u = authId.trim().isEmpty() ? null : call.store.user(authId.trim());
                Map<String, Object> row = u == null ? null : memberRow(call, groupId, u);
                if (row != null && !"owner".equals(str(row, "role"))) {
                    call.store.table("imGroupMembers").remove(row);
                    removed++;
                }
            }
        }
        return removed == 0 ? Reply.fail("请选择要删除的成员") : Reply.success("删除成功", null);
    }

    /** removeGroup: groupId, authId (the owner) → the group and its members are deleted. */
    static Reply removeGroup(Call call) {
        Store.User user = call.user();
        String groupId = call.param("groupId");
        synchronized (call.store) {
            Map<String, Object> group = call.store.find("imGroups", "groupId", groupId);
            if (group == null) {
                return Reply.fail("群组不存在");
            }
            if (user == null || !user.id.equals(str(group, "ownerUserId"))) {
                return Reply.fail("只有群主可以解散群聊");
            }
            call.store.table("imGroups").remove(group);
            Iterator<Map<String, Object>> it = call.store.table("imGroupMembers").iterator();
            while (it.hasNext()) {
                if (groupId.equals(str(it.next(), "groupId"))) {
                    it.remove();
                }
            }
        }
        return Reply.success("群聊已解散", null);
    }

    /** updateGroupInfo: groupId, groupName → the group is renamed. */
    static Reply renameGroup(Call call) {
        String name = call.param("groupName").trim();
        if (name.isEmpty()) {
            return Reply.fail("群名称不能为空");
        }
        synchronized (call.store) {
            Map<String, Object> group = call.store.find("imGroups", "groupId", call.param("groupId"));
            if (group == null) {
                return Reply.fail("群组不存在");
            }
            group.put("groupName", name);
        }
        return Reply.success("修改成功", null);
    }

    private static Reply changeRole(Call call, String from, String to, String done) {
        synchronized (call.store) {
            Store.User u = call.store.user(call.param("authId"));
            Map<String, Object> row = u == null ? null : memberRow(call, call.param("groupId"), u);
            if (row == null) {
                return Reply.fail("该用户不在群中");
            }
            if (!from.equals(str(row, "role"))) {
                return Reply.fail("owner".equals(str(row, "role")) ? "不能设置群主" : "该成员已是" + ("admin".equals(to) ? "管理员" : "普通成员"));
            }
            row.put("role", to);
        }
        return Reply.success(done, null);
    }

    /** setUserToGroupManager: groupId, authId → the member becomes a manager (admin). */
    static Reply setManager(Call call) {
        return changeRole(call, "user", "admin", "设置成功");
    }

    /** removeUserFromGroupManager: groupId, authId → the manager is a plain member again. */
    static Reply removeManager(Call call) {
        return changeRole(call, "admin", "user", "已取消管理员");
    }

    // ----- organisation -----

    /** getOrganDeptTreeWithUserCount / obtainDeptTreeListWithUserCount: organId → {deptList: the departments}. */
    static Reply deptTree(Call call) {
        Store.User user = call.user();
        String organId = call.param("organId");
        if (organId.isEmpty() && user != null && call.membership(user) != null) {
            organId = call.membership(user).organId;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Store.Dept d : call.store.depts) {
                if (d.organId.equals(organId)) {
                    int count = 0;
                    for (Store.User u : call.store.users) {
                        for (Store.Membership m : u.memberships) {
                            if (d.id.equals(m.deptId)) {
                                count++;
                            }
                        }
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("deptId", d.id);
                    row.put("deptName", d.name);
                    row.put("organId", d.organId);
                    row.put("userCount", String.valueOf(count));
                    row.put("childList", new ArrayList<>());
                    rows.add(row);
                }
            }
        }
        return Reply.success(listModel("deptList", rows));
    }

    /**
     * getDriverPassengerChatGroup: orderSn → the chat group of the order's driver and passenger (the
     * applicant), made on the first call (groupType ORDER): groupId, groupName, and isExceed24Hours
     * "yes" once the task ended more than 24 hours ago (the chat then opens read-only), else "no".
     */
    static Reply driverPassengerGroup(Call call) {
        String orderSn = call.param("orderSn");
        Store.Order order = null;
        synchronized (call.store) {
            for (Store.Order o : call.store.orders) {
                if (!orderSn.isEmpty() && orderSn.equals(o.orderSn)) {
                    order = o;
                }
            }
        }
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        Store.User driver = order.driverUserId == null ? null : call.store.user(order.driverUserId);
        Store.User passenger = order.applyUserId == null ? null : call.store.user(order.applyUserId);
        if (driver == null || passenger == null) {
            return Reply.fail("该订单暂无司乘群聊");
        }
        Map<String, Object> group;
        synchronized (call.store) {
            group = call.store.find("imGroups", "orderSn", orderSn);
            if (group == null) {
                group = new LinkedHashMap<>();
                group.put("groupId", call.store.nextId("G"));
                group.put("groupName", driver.realName + "、" + passenger.realName);
                group.put("groupType", "ORDER");
                group.put("orderSn", orderSn);
                group.put("ownerUserId", driver.id);
                call.store.table("imGroups").add(group);
                for (Store.User u : new Store.User[]{driver, passenger}) {
                    Map<String, Object> member = new LinkedHashMap<>();
                    member.put("groupId", group.get("groupId"));
                    member.put("userId", u.id);
                    member.put("role", u == driver ? "owner" : "user");
                    call.store.table("imGroupMembers").add(member);
                }
            }
        }
        String end = order.useRecord.get("actualEndTime");
        String dayAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("groupId", str(group, "groupId"));
        model.put("groupName", str(group, "groupName"));
        model.put("isExceed24Hours", end != null && !end.isEmpty() && end.compareTo(dayAgo) < 0 ? "yes" : "no");
        return Reply.success(model);
    }

    /** queryOrgMembers: organId, deptId (optional), realName (optional) → {userList: the organisation's users}. */
    static Reply orgMembers(Call call) {
        Store.User user = call.user();
        String organId = call.param("organId");
        if (organId.isEmpty() && user != null && call.membership(user) != null) {
            organId = call.membership(user).organId;
        }
        String deptId = call.param("deptId");
        String name = call.param("realName");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (call.store) {
            for (Store.User u : call.store.users) {
                for (Store.Membership m : u.memberships) {
                    if (m.organId.equals(organId) && (deptId.isEmpty() || deptId.equals(m.deptId))
                            && (name.isEmpty() || u.realName.contains(name))) {
                        Map<String, Object> row = contact(call, u);
                        row.put("authId", m.authId);
                        row.put("duty", m.duty == null ? "" : m.duty);
                        row.put("major", m.major ? "YES" : "NO");
                        rows.add(row);
                    }
                }
            }
        }
        return Reply.success(listModel("userList", rows));
    }
}
