package apiserver;

import static apiserver.Store.blank;
import static apiserver.Store.obj;
import static apiserver.Store.ok;
import static apiserver.Store.refuse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's team endpoints (see ApiServer): teams and their members, settings, reports and
 * guest queries, team messages with their attachments, pins, likes and view counts, and trending posts.
 * Member types: "1" admin, "2" member, "3" guest (read only). Teams are "private" unless made "public".
 */
class TeamRoutes {
    private final Store s;

    TeamRoutes(Store store) {
        this.s = store;
    }

    void register(Map<String, ApiServer.Route> routes) {
        routes.put("/app_start_data", this::startData);
        routes.put("/team_update", this::update);
        routes.put("/team_logo", this::logo);
        routes.put("/team_list", q -> ok(obj("message", "", "teams", s.teamsOf(s.user(q.p("user_id")).id))));
        routes.put("/team_public", this::publicTeams);
        routes.put("/team_detail", this::detail);
        routes.put("/team_member_search", this::memberSearch);
        routes.put("/user_search", this::userSearch);
        routes.put("/team_member_add", this::memberAdd);
        routes.put("/team_member_remove", this::memberRemove);
        routes.put("/team_delete", this::delete);
        routes.put("/team_user_setting", this::setting);
        routes.put("/report_team", this::report);
        routes.put("/guest_message", this::guestMessage);
        routes.put("/guest_message_list", this::guestMessages);
        routes.put("/team_message_list", this::messageList);
        routes.put("/team_message_create", this::messageCreate);
        routes.put("/team_attachment", this::attachment);
        routes.put("/team_message_edit", this::messageEdit);
        routes.put("/team_message_delete", this::messageDelete);
        routes.put("/bookmark_msg", this::bookmark);
        routes.put("/image_tracking", this::imageTracking);
        routes.put("/image_share_tracking", this::imageShare);
        routes.put("/post_likes", this::like);
        routes.put("/trending_post", this::trending);
    }

    /** The user's teams and, for each, its latest page of messages. */
    private Map<String, Object> startData(ApiServer.Request q) {
        String user = s.user(q.p("user_id")).id;
        List<Map<String, Object>> teams = s.teamsOf(user);
        List<List<Map<String, Object>>> messages = new ArrayList<>();
        for (Map<String, Object> team : teams) messages.add(s.messagesOf(s.teams.get(team.get("Id")), user, null, 1));
        return ok(obj("message", "", "teams", teams, "teams_message_list", messages));
    }

    /** Creates a team when no team_id is given (its creator is its admin), else edits it. */
    private Map<String, Object> update(ApiServer.Request q) {
        Store.User u = s.user(q.p("user_id"));
        Store.Team t;
        boolean create = blank(q.p("team_id"));
        if (create) {
            t = new Store.Team();
            t.id = s.newId();
            t.uid = Store.uniqueId();
            t.name = q.need("team_name");
            t.visibility = "private";
            t.createdBy = u.id;
            t.created = Store.now();
            Store.Member admin = new Store.Member();
            admin.id = s.newId();
            admin.userId = u.id;
            admin.type = "1";
            t.members.put(u.id, admin);
            s.teams.put(t.id, t);
        } else {
            t = s.team(q.p("team_id"));
            s.admin(t, u.id);
            if (!blank(q.p("team_name"))) t.name = q.p("team_name").trim();
        }
        if (q.p("team_description") != null) t.description = q.p("team_description").trim();
        if (!blank(q.p("team_visibility"))) t.visibility = q.p("team_visibility").trim();
        t.modified = Store.now();
        return ok(obj("message", create ? "Team created" : "Team updated", "team", s.teamView(t, u.id)));
    }

    private Map<String, Object> logo(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_id"));
        s.admin(t, q.p("user_id"));
        Store.Upload file = q.files.get("team_logo_file");
        if (file == null) throw refuse(400, "Please choose a logo");
        t.logo = s.keep(file);
        return ok(obj("message", "Team logo updated", "team_logo", t.logo, "team", s.teamView(t, q.p("user_id"))));
    }

    /** Public teams whose name holds the query; corrected_query is the query, or the closest name when none does. */
    private Map<String, Object> publicTeams(ApiServer.Request q) {
        String query = q.need("team_name_contains");
        List<Map<String, Object>> found = new ArrayList<>();
        String closest = query;
        int best = Integer.MAX_VALUE;
        for (Store.Team t : s.teams.values()) {
            if (!"public".equals(t.visibility)) continue;
            if (t.name.toLowerCase().contains(query.toLowerCase())) found.add(s.teamView(t, q.p("user_id")));
            int distance = distance(t.name.toLowerCase(), query.toLowerCase());
            if (distance < best) {
                best = distance;
                closest = t.name;
            }
        }
        return ok(obj("message", "", "teams", found, "corrected_query", found.isEmpty() ? closest : query));
    }

    /** Levenshtein edit distance. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    /** A private team shows its members and messages to its members only. */
    private Store.Team visible(String team, String user) {
        Store.Team t = s.team(team);
        if (!"public".equals(t.visibility) && (user == null || !t.members.containsKey(user))) throw refuse(401, "This team is private");
        return t;
    }

    private Map<String, Object> detail(ApiServer.Request q) {
        Store.Team t = visible(q.need("team_id"), q.p("user_id"));
        List<Map<String, Object>> members = new ArrayList<>();
        for (Store.Member m : t.members.values()) members.add(s.memberView(t, m));
        return ok(obj("message", "", "team_members", Store.pageOf(members, Store.page(q.p("page"))),
                "team_size", String.valueOf(members.size()), "team", s.teamView(t, q.p("user_id"))));
    }

    private Map<String, Object> memberSearch(ApiServer.Request q) {
        Store.Team t = visible(q.need("team_id"), q.p("user_id"));
        String text = q.p("search_string") == null ? "" : q.p("search_string").trim().toLowerCase();
        List<Map<String, Object>> members = new ArrayList<>();
        for (Store.Member m : t.members.values()) {
            if (s.users.get(m.userId).name.toLowerCase().contains(text)) members.add(s.memberView(t, m));
        }
        return ok(obj("message", "", "team_members", members));
    }

    /** Users whose name or email holds the keyword and who are not yet members of the team. */
    private Map<String, Object> userSearch(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_id"));
        String keyword = q.need("keyword").toLowerCase();
        List<Map<String, Object>> users = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!t.members.containsKey(u.id) && (u.name.toLowerCase().contains(keyword) || u.email.toLowerCase().contains(keyword))) {
                users.add(obj("Id", u.id, "Name", u.name, "Email", u.email, "user_logo", u.logo));
            }
        }
        return ok(obj("message", "", "userlist", users));
    }

    /**
     * Adds a member or changes a member's type. An admin (user_id) may add anyone; without one, a user may
     * only join a public team as a guest, or an existing member's type is changed.
     */
    private Map<String, Object> memberAdd(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_id"));
        Store.User member = s.user(q.need("member_id"));
        String type = q.need("member_type");
        if (!type.matches("[123]")) throw refuse(400, "Unknown member type");
        String by = q.p("user_id");
        Store.Member existing = t.members.get(member.id);
        if (!blank(by) && !by.equals(member.id)) {
            s.admin(t, by);
        } else if (existing == null && (!"public".equals(t.visibility) || !"3".equals(type))) {
            throw refuse(401, "Only a team admin can add members to this team");
        }
        if (existing != null) {
            existing.type = type;
            return ok(obj("message", member.name + " is now " + (type.equals("1") ? "an admin" : type.equals("2") ? "a member" : "a guest")));
        }
        Store.Member m = new Store.Member();
        m.id = s.newId();
        m.userId = member.id;
        m.type = type;
        t.members.put(member.id, m);
        return ok(obj("message", member.name + " joined " + t.name));
    }

    /** Removes a member: the member leaves, or an admin removes them. */
    private Map<String, Object> memberRemove(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_id"));
        String member = q.need("member_id");
        if (!t.members.containsKey(member)) throw refuse(404, "Not a member of this team");
        if (!member.equals(q.p("user_id"))) s.admin(t, q.p("user_id"));
        t.members.remove(member);
        return ok(obj("message", member.equals(q.p("user_id")) ? "You left " + t.name : "Member removed"));
    }

    private Map<String, Object> delete(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_id"));
        s.admin(t, q.p("user_id"));
        s.teams.remove(t.id);
        s.messages.values().removeIf(m -> m.teamId.equals(t.id));
        return ok(obj("message", "Team deleted"));
    }

    /** Notifications are each member's own; member names and screenshots are the team's, set by an admin. */
    private Map<String, Object> setting(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_unique_id"));
        Store.Member m = t.members.get(q.p("user_id"));
        if (m == null) throw refuse(401, "Not a member of this team");
        if (q.p("show_team_notification") != null) m.notify = q.p("show_team_notification");
        if ("1".equals(m.type)) {
            if (q.p("show_team_member_name") != null) t.showNames = q.p("show_team_member_name");
            if (q.p("screenshot_enable") != null) t.screenshot = q.p("screenshot_enable");
        }
        return ok(obj("message", "Settings saved", "data", obj("show_team_member_name", t.showNames,
                "show_team_notification", m.notify, "screenshot_enable", t.screenshot)));
    }

    private Map<String, Object> report(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_unique_id"));
        s.records.add(obj("report_team", t.id, "user_id", s.user(q.p("user_id")).id, "report_id", q.p("report_id"),
                "report_name", q.p("report_name")));
        return ok(obj("message", "Thank you, " + t.name + " is reported"));
    }

    private Map<String, Object> guestMessage(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_id"));
        Store.User u = s.user(q.p("user_id"));
        t.queries.add(obj("Id", s.newId(), "Message", q.need("message"), "creation_time", Store.now(), "user_name", u.name));
        return ok(obj("message", "Your query is sent to the admins of " + t.name));
    }

    private Map<String, Object> guestMessages(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_id"));
        s.admin(t, q.p("user_id"));
        return ok(obj("message", "", "guest_query", Store.reversed(t.queries)));
    }

    /**
     * A page of messages, newest first; teams[0] is the team as the user sees it. The chat pages back through
     * the whole thread (next_list_id), so last_message_id, the newest message the app has seen, narrows nothing.
     */
    private Map<String, Object> messageList(ApiServer.Request q) {
        Store.Team t = visible(q.need("team_unique_id"), q.p("user_id"));
        return ok(obj("message", "", "team_messages", s.messagesOf(t, q.p("user_id"), null, Store.page(q.p("next_list_id"))),
                "teams", Collections.singletonList(s.teamView(t, q.p("user_id")))));
    }

    /** Admins and members may post; guests only read. */
    private Store.Team postable(ApiServer.Request q) {
        Store.Team t = s.team(q.need("team_id"));
        Store.Member m = t.members.get(s.user(q.p("user_id")).id);
        if (m == null || "3".equals(m.type)) throw refuse(401, "Only members can send messages to " + t.name);
        return t;
    }

    private Map<String, Object> messageCreate(ApiServer.Request q) {
        Store.Team t = postable(q);
        Store.Message m = s.newMessage(t, q.p("user_id"), q.p("message"), "notification", q.p("parent_message_id"));
        return ok(obj("message", "Message sent", "team_messages", Collections.singletonList(s.messageView(m, q.p("user_id")))));
    }

    /** A file message: its type is the file's MIME type (image/..., video/..., application/...). */
    private Map<String, Object> attachment(ApiServer.Request q) {
        Store.Team t = postable(q);
        Store.Upload file = q.files.get("file");
        if (file == null) throw refuse(400, "Please choose a file");
        Store.Message m = s.newMessage(t, q.p("user_id"), q.p("message"), Store.mime(file), q.p("parent_message_id"));
        m.file = s.keep(file);
        m.original = file.name;
        m.size = String.valueOf(file.bytes.length);
        return ok(obj("message", "File sent", "team_messages", Collections.singletonList(s.messageView(m, q.p("user_id")))));
    }

    private Map<String, Object> messageEdit(ApiServer.Request q) {
        Store.Message m = s.message(q.need("message_unique_id"));
        if (!m.userId.equals(q.p("user_id"))) throw refuse(401, "You can edit only your own messages");
        m.text = q.need("message");
        return ok(obj("message", "Message updated"));
    }

    private Map<String, Object> messageDelete(ApiServer.Request q) {
        Store.Message m = s.message(q.need("message_id"));
        if (!m.userId.equals(q.p("user_id"))) s.admin(s.teams.get(m.teamId), q.p("user_id"));
        s.messages.remove(m.id);
        return ok(obj("message", "Message deleted"));
    }

    /** Pins or unpins the message for this user. */
    private Map<String, Object> bookmark(ApiServer.Request q) {
        return Store.toggle(s.message(q.need("msg_unique_id")).pinnedBy, s.user(q.p("user_id")).id, "Message pinned", "Message unpinned");
    }

    private Map<String, Object> imageTracking(ApiServer.Request q) {
        Store.Message m = s.message(q.need("file_id"));
        if ("Download".equalsIgnoreCase(q.p("type"))) m.downloads++;
        else m.views++;
        return ok(obj("message", "Tracked"));
    }

    private Map<String, Object> imageShare(ApiServer.Request q) {
        s.message(q.need("attachment_id")).shares++;
        return ok(obj("message", "Tracked"));
    }

    /** Likes or unlikes the post for this user. */
    private Map<String, Object> like(ApiServer.Request q) {
        return Store.toggle(s.message(q.need("message_id")).likedBy, s.user(q.p("user_id")).id, "Liked", "Unliked");
    }

    /** Images and videos of public teams as Posts, most liked and viewed first. */
    private Map<String, Object> trending(ApiServer.Request q) {
        String user = q.p("user_id");
        List<Store.Message> media = new ArrayList<>();
        for (Store.Message m : s.messages.values()) {
            if (m.file != null && (m.type.startsWith("image") || m.type.startsWith("video"))
                    && "public".equals(s.teams.get(m.teamId).visibility)) media.add(m);
        }
        media.sort(Comparator.comparingInt((Store.Message m) -> m.likedBy.size()).thenComparingInt(m -> m.views)
                .thenComparingLong(m -> Long.parseLong(m.id)).reversed());
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Store.Message m : media) {
            Map<String, Object> team = s.teamView(s.teams.get(m.teamId), user);
            Store.User author = s.users.get(m.userId);
            String likes = String.valueOf(m.likedBy.size());
            posts.add(obj("attachment_id", m.id, "parent_message_id", m.id, "msg_unique_id", m.uid, "Name", m.text,
                    "file_name_new", m.file, "file_name_original", m.original, "file_type", m.type,
                    "attachment_size_bytes", m.size, "creation_time", m.created, "user_name", author.name,
                    "user_logo", author.logo, "team_id", team.get("Id"), "team_unique_id", team.get("team_unique_id"),
                    "team_name", team.get("Name"), "team_logo", team.get("team_logo"), "user_type", team.get("user_type"),
                    "show_team_member_name", team.get("show_team_member_name"), "screenshot_enable", team.get("screenshot_enable"),
                    "show_team_notification", team.get("show_team_notification"), "image_view_count", String.valueOf(m.views),
                    "likes", likes, "user_likes", likes, "post_liked_by_user", m.likedBy.contains(user) ? user : "0"));
        }
        return ok(obj("message", "", "posts", posts));
    }
}
