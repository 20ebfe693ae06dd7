package apiserver;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the data of the app's backend (EndPoints.BASE_URL): users, teams and their members, team
 * messages, guest queries, boards, lists, cards, comments, card members, attachments, favourites, likes,
 * uploaded files and payment orders, kept in memory for one ApiServer. The views it renders use the exact
 * field names of the app's models (Teams, TeamMembers, TeamMessages, Projects, Bugs ...).
 */
class Store {
    static final int PAGE = 20;
    final String started = now();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();
    final Map<String, Message> messages = new LinkedHashMap<>();
    final Map<String, Board> boards = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    /** Reports, donations and other things that are only recorded. */
    final List<Map<String, Object>> records = new ArrayList<>();
    private int lastId;

    static class User {
        String id, name, email, password, logo, fcm, plan = "free";
        final Map<String, String> profile = new HashMap<>();
    }

    static class Member {
        String id, userId, type, notify = "1";
    }

    static class Team {
        String id, uid, name, description, visibility, createdBy, created, modified, logo;
        String showNames = "1", screenshot = "1";
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<Map<String, Object>> queries = new ArrayList<>();
    }

    static class Message {
        String id, uid, teamId, userId, text, type, file, original, size, parent, created;
        final Set<String> pinnedBy = new HashSet<>(), likedBy = new HashSet<>();
        int views, downloads, shares;
    }

    static class Board {
        String id, name, ownerId, visibility, created;
        final List<String[]> columns = new ArrayList<>();
        final Set<String> members = new LinkedHashSet<>(), favourites = new HashSet<>();
        final List<Map<String, Object>> chat = new ArrayList<>();
    }

    static class Card {
        String id, boardId, status, name, description, dueDate, severity, classification, createdBy, created;
        boolean archived;
        final List<Map<String, Object>> comments = new ArrayList<>(), attachments = new ArrayList<>();
        final Set<String> members = new LinkedHashSet<>();
    }

    static class Order {
        String id, userId, amount, checksum;
    }

    static class Upload {
        String name, type;
        byte[] bytes;
    }

    /** A refusal: the answer carries this statusCode and responseData.message. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Refusal refuse(int code, String message) {
        return new Refusal(code, message);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** The success envelope: statusCode 200, responseData, then any top-level fields. */
    static Map<String, Object> ok(Map<String, Object> responseData, Object... topLevel) {
        Map<String, Object> answer = obj("statusCode", 200, "responseData", responseData);
        answer.putAll(obj(topLevel));
        return answer;
    }

    /** Adds the user to the set, or takes them out when there: status "1" when added, "0" when taken out. */
    static Map<String, Object> toggle(Set<String> set, String user, String added, String removed) {
        boolean on = set.add(user) || !set.remove(user);
        return ok(obj("message", on ? added : removed, "status", on ? "1" : "0"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String uniqueId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int page(String page) {
        return blank(page) ? 1 : Math.max(1, Integer.parseInt(page.trim()));
    }

    static <T> List<T> pageOf(List<T> list, int page) {
        int from = Math.min(list.size(), (page - 1) * PAGE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The MIME type by the file's extension, else the part's own type unless it is the generic one the app sends. */
    static String mime(Upload upload) {
        String type = URLConnection.guessContentTypeFromName(upload.name);
        if (type != null) return type;
        return blank(upload.type) || upload.type.startsWith("multipart/") ? "application/octet-stream" : upload.type;
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    /** Keeps an uploaded file and returns its stored name, which the server serves back by GET. */
    String keep(Upload upload) {
        String name = newId() + "_" + upload.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, upload);
        return name;
    }

    User newUser(String name, String email) {
        User u = new User();
        u.id = newId();
        u.name = name;
        u.email = email;
        users.put(u.id, u);
        return u;
    }

    User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw refuse(404, "User not found");
        return u;
    }

    User userByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    Team team(String idOrUniqueId) {
        for (Team t : teams.values()) if (t.id.equals(idOrUniqueId) || t.uid.equals(idOrUniqueId)) return t;
        throw refuse(404, "Team not found");
    }

    Member admin(Team t, String userId) {
        Member m = t.members.get(userId);
        if (m == null || !"1".equals(m.type)) throw refuse(401, "Only a team admin can do this");
        return m;
    }

    Message message(String idOrUniqueId) {
        for (Message m : messages.values()) if (m.id.equals(idOrUniqueId) || m.uid.equals(idOrUniqueId)) return m;
        throw refuse(404, "Message not found");
    }

    Board board(String id) {
        Board b = id == null ? null : boards.get(id);
        if (b == null) throw refuse(404, "Board not found");
        return b;
    }

    Card card(String id) {
        Card c = id == null ? null : cards.get(id);
        if (c == null) throw refuse(404, "Card not found");
        return c;
    }

    /** The signed-in user's own detail; a user_logo of "0" means no picture, as the drawer header reads it. */
    Map<String, Object> userDetail(User u) {
        return obj("user_id", u.id, "user_name", u.name, "user_email", u.email, "user_logo", u.logo == null ? "0" : u.logo);
    }

    /** A user as TeamMembers, for the board and team member pools of a card. */
    Map<String, Object> person(String userId) {
        User u = users.get(userId);
        return obj("user_id", u.id, "member_id", u.id, "Name", u.name, "user_logo", u.logo);
    }

    /** A team as Teams, seen by the given user (user_type "0" for a non-member). */
    Map<String, Object> teamView(Team t, String viewer) {
        Member m = viewer == null ? null : t.members.get(viewer);
        Message last = null;
        for (Message msg : messages.values()) if (msg.teamId.equals(t.id)) last = msg;
        return obj("Id", t.id, "Name", t.name, "Description", t.description, "visibility", t.visibility,
                "created_by", t.createdBy, "creation_time", t.created, "modification_time", t.modified,
                "team_logo", t.logo, "user_name", users.get(t.createdBy).name, "user_type", m == null ? "0" : m.type,
                "team_unique_id", t.uid, "data_type", "team", "message", last == null ? null : last.text,
                "msg_creation_time", last == null ? t.created : last.created, "type", last == null ? null : last.type,
                "show_team_member_name", t.showNames, "screenshot_enable", t.screenshot,
                "show_team_notification", m == null ? "1" : m.notify);
    }

    /** The teams the user belongs to, latest activity first. */
    List<Map<String, Object>> teamsOf(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Team t : teams.values()) if (t.members.containsKey(userId)) list.add(teamView(t, userId));
        list.sort(Comparator.comparing((Map<String, Object> t) -> (String) t.get("msg_creation_time")).reversed());
        return list;
    }

    Map<String, Object> memberView(Team t, Member m) {
        User u = users.get(m.userId);
        return obj("Id", m.id, "user_id", u.id, "member_id", u.id, "Name", u.name, "user_type", m.type,
                "user_logo", u.logo, "team_id", t.id, "team_unique_id", t.uid, "data_type", "team");
    }

    /** A message as TeamMessages, pinned as the given user pinned it. */
    Map<String, Object> messageView(Message m, String viewer) {
        Team t = teams.get(m.teamId);
        User u = users.get(m.userId);
        return obj("Id", m.id, "Name", m.text, "type", m.type, "created_by", m.userId, "creation_time", m.created,
                "file_name_new", m.file, "Sender", u.name, "attachment_id", m.file == null ? null : m.id,
                "Team_id", t.id, "data_type", "team", "sender_logo", u.logo, "attachment_size_bytes", m.size,
                "team_unique_id", t.uid, "msg_unique_id", m.uid, "parent_message_id", m.parent,
                "pinned", m.pinnedBy.contains(viewer) ? "1" : "0");
    }

    /** One page of a team's messages, newest first, only those after afterId when it is given. */
    List<Map<String, Object>> messagesOf(Team t, String viewer, String afterId, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message m : messages.values()) {
            if (m.teamId.equals(t.id) && (blank(afterId) || Long.parseLong(m.id) > Long.parseLong(afterId.trim()))) {
                list.add(messageView(m, viewer));
            }
        }
        return pageOf(reversed(list), page);
    }

    Message newMessage(Team t, String userId, String text, String type, String parent) {
        Message m = new Message();
        m.id = newId();
        m.uid = uniqueId();
        m.teamId = t.id;
        m.userId = userId;
        m.text = text;
        m.type = type;
        m.parent = parent;
        m.created = now();
        messages.put(m.id, m);
        return m;
    }
}
