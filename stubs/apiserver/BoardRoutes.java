package apiserver;

import static apiserver.Store.blank;
import static apiserver.Store.obj;
import static apiserver.Store.ok;
import static apiserver.Store.refuse;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's board endpoints (see ApiServer): boards with their lists (columns) and members,
 * favourites, cards with comments, members and attachments, and each board's chat. A new board gets the lists
 * To Do, In Progress and Done; its creator is its first member, and whoever is added to one of its cards
 * becomes a member too. Boards are public unless created with visibility "private".
 */
class BoardRoutes {
    private final Store s;

    BoardRoutes(Store store) {
        this.s = store;
    }

    void register(Map<String, ApiServer.Route> routes) {
        routes.put("/board_insert", this::insert);
        routes.put("/boardDetails", q -> boards(q, true));
        routes.put("/publicBoards", q -> boards(q, false));
        routes.put("/save_favourite", this::favourite);
        routes.put("/board", this::board);
        routes.put("/create_list", this::createList);
        routes.put("/card_insert", this::cardInsert);
        routes.put("/card_update_call", this::cardUpdate);
        routes.put("/card_update", this::cardUpdate);
        routes.put("/card_detail", this::cardDetail);
        routes.put("/card_archive", this::archive);
        routes.put("/card_comment", this::comment);
        routes.put("/card_attachment", this::cardAttachment);
        routes.put("/bug_integration_attachment", this::linkAttachment);
        routes.put("/card_member_add", this::cardMemberAdd);
        routes.put("/card_member_remove", this::cardMemberRemove);
        routes.put("/board_notification_list", q -> ok(obj("message", "", "board_notification_result",
                Store.reversed(s.board(q.need("board_id")).chat))));
        routes.put("/board_notification_create", this::chatMessage);
        routes.put("/upload_file", this::chatFile);
    }

    private Map<String, Object> insert(ApiServer.Request q) {
        Store.User u = s.user(q.p("user_id"));
        Store.Board b = new Store.Board();
        b.id = s.newId();
        b.name = q.need("board_name");
        b.ownerId = u.id;
        b.visibility = blank(q.p("visibility")) ? "public" : q.p("visibility").trim();
        b.created = Store.now();
        b.members.add(u.id);
        for (String list : Arrays.asList("To Do", "In Progress", "Done")) b.columns.add(new String[]{s.newId(), list});
        s.boards.put(b.id, b);
        return ok(obj("message", "Board " + b.name + " created"));
    }

    /** The user's boards, or the public boards; either filtered by board_name_contains when given. */
    private Map<String, Object> boards(ApiServer.Request q, boolean own) {
        String user = own ? s.user(q.p("user_id")).id : q.p("user_id");
        String name = q.p("board_name_contains") == null ? "" : q.p("board_name_contains").trim().toLowerCase();
        List<Map<String, Object>> projects = new ArrayList<>();
        for (Store.Board b : s.boards.values()) {
            if ((own ? b.members.contains(user) : "public".equals(b.visibility)) && b.name.toLowerCase().contains(name)) {
                projects.add(obj("project_id", b.id, "project_name", b.name, "favourite", b.favourites.contains(user) ? "1" : "0"));
            }
        }
        return ok(obj("message", "", "projects", projects));
    }

    /** Marks or unmarks the board as the user's favourite. */
    private Map<String, Object> favourite(ApiServer.Request q) {
        return Store.toggle(s.board(q.need("board_id")).favourites, s.user(q.p("user_id")).id, "Added to favourites", "Removed from favourites");
    }

    /** The board's lists, each with its cards that are not archived. */
    private Map<String, Object> board(ApiServer.Request q) {
        Store.Board b = s.board(q.need("board_id"));
        List<Map<String, Object>> lists = new ArrayList<>();
        for (String[] column : b.columns) {
            List<Map<String, Object>> bugs = new ArrayList<>();
            for (Store.Card c : s.cards.values()) {
                if (c.boardId.equals(b.id) && c.status.equals(column[0]) && !c.archived) bugs.add(bug(c));
            }
            lists.add(obj("status", column[0], "status_name", column[1], "bugs", bugs));
        }
        return ok(obj("message", "", "cardList", lists));
    }

    private Map<String, Object> createList(ApiServer.Request q) {
        Store.Board b = s.board(q.need("board_id"));
        String name = blank(q.p("status_name")) ? q.need("name") : q.p("status_name").trim();
        b.columns.add(new String[]{s.newId(), name});
        return ok(obj("message", "List " + name + " created"));
    }

    private static void checkList(Store.Board b, String status) {
        for (String[] column : b.columns) if (column[0].equals(status)) return;
        throw refuse(404, "This list is not on the board");
    }

    private Map<String, Object> cardInsert(ApiServer.Request q) {
        Store.User u = s.user(q.p("user_id"));
        Store.Board b = s.board(q.need("project"));
        checkList(b, q.need("status"));
        Store.Card c = new Store.Card();
        c.id = s.newId();
        c.boardId = b.id;
        c.status = q.need("status");
        c.name = q.need("name");
        c.description = q.p("description");
        c.createdBy = u.id;
        c.created = Store.now();
        s.cards.put(c.id, c);
        return ok(obj("message", "Card created", "cardId", Integer.valueOf(c.id)));
    }

    private Map<String, Object> cardUpdate(ApiServer.Request q) {
        Store.Card c = s.card(q.need("card_id"));
        switch (q.need("update_type")) {
            case "status":
                checkList(s.boards.get(c.boardId), q.need("status_id"));
                c.status = q.need("status_id");
                break;
            case "name":
                c.name = q.need("name");
                break;
            case "description":
                c.description = q.p("description");
                break;
            case "due_date":
                c.dueDate = LocalDate.parse(q.need("due_date")) + " 00:00:00";
                break;
            case "severity":
                c.severity = q.need("severity_id");
                break;
            case "classification":
                c.classification = q.need("classification_id");
                break;
            default:
                throw refuse(400, "Unknown update_type");
        }
        return ok(obj("message", "Card updated"));
    }

    private Map<String, Object> bug(Store.Card c) {
        return obj("bug_id", c.id, "bug_name", c.name, "bug_description", c.description, "bug_due_date", c.dueDate,
                "severity_id", c.severity, "classification_id", c.classification, "status_id", c.status,
                "project_id", c.boardId, "creation_time", c.created, "created_by", c.createdBy,
                "user_name", s.users.get(c.createdBy).name);
    }

    /**
     * The card with its comments (newest first), members and attachments, the board's members, and the
     * members of the teams of the board's creator: the people who can be added to the card.
     */
    private Map<String, Object> cardDetail(ApiServer.Request q) {
        Store.Card c = s.card(q.need("card_id"));
        Store.Board b = s.boards.get(c.boardId);
        Set<String> pool = new LinkedHashSet<>();
        for (Store.Team t : s.teams.values()) if (t.members.containsKey(b.ownerId)) pool.addAll(t.members.keySet());
        List<Map<String, Object>> teamMembers = new ArrayList<>(), boardMembers = new ArrayList<>(), cardMembers = new ArrayList<>();
        for (String user : pool) teamMembers.add(s.person(user));
        for (String user : b.members) boardMembers.add(s.person(user));
        for (String user : c.members) cardMembers.add(cardMember(c, s.users.get(user)));
        return ok(obj("message", "", "boardDetail", Collections.singletonList(bug(c)), "comments", Store.reversed(c.comments),
                "teamMembers", teamMembers, "boardMembers", boardMembers, "cardMembers", cardMembers,
                "attachement_detail", c.attachments));
    }

    private Map<String, Object> archive(ApiServer.Request q) {
        s.card(q.need("card_id")).archived = true;
        return ok(obj("message", "Card archived"));
    }

    private Map<String, Object> comment(ApiServer.Request q) {
        Store.Card c = s.card(q.need("card_id"));
        Map<String, Object> comment = obj("comment_id", s.newId(), "comment_description", q.need("comment_description"),
                "creation_time", Store.now(), "user_name", s.user(q.p("user_id")).name);
        c.comments.add(comment);
        return ok(obj("message", "Comment added", "comments", Collections.singletonList(comment)));
    }

    private Map<String, Object> fileAttachment(Store.Card c, Store.Upload file, String source) {
        Map<String, Object> attachment = obj("attachment_id", s.newId(), "file_name_new", s.keep(file),
                "file_name_original", file.name, "file_type", Store.mime(file), "creation_time", Store.now(),
                "isCover", "0", "fileSource", source);
        c.attachments.add(attachment);
        return ok(obj("message", "Attachment added"));
    }

    private Map<String, Object> cardAttachment(ApiServer.Request q) {
        s.user(q.p("user_id"));
        Store.Upload file = q.files.get("file");
        if (file == null) throw refuse(400, "Please choose a file");
        return fileAttachment(s.card(q.need("card_id")), file, "self");
    }

    /** A link to a file elsewhere (fileSource googledrive, dropbox, onedrive ...), or that file itself as "files". */
    private Map<String, Object> linkAttachment(ApiServer.Request q) {
        s.user(q.p("user_id"));
        Store.Card c = s.card(q.need("bug_id"));
        Store.Upload file = q.files.get("files");
        if (file != null) return fileAttachment(c, file, q.need("fileSource"));
        String link = q.need("link");
        c.attachments.add(obj("attachment_id", s.newId(), "file_name_original", q.p("name"), "creation_time", Store.now(),
                "isCover", "0", "fileSource", q.need("fileSource"), "viewLink", link, "downloadLink", link,
                "previewLink", q.p("icon")));
        return ok(obj("message", "Attachment added"));
    }

    /** A card member as CardMembers; member_id names the membership, one per card and user. */
    private static Map<String, Object> cardMember(Store.Card c, Store.User u) {
        return obj("Name", u.name, "user_logo", u.logo, "member_id", c.id + "_" + u.id, "user_id", u.id);
    }

    private Map<String, Object> cardMemberAdd(ApiServer.Request q) {
        s.user(q.p("user_id"));
        Store.Card c = s.card(q.need("card_id"));
        Store.User member = s.user(q.need("member_id"));
        c.members.add(member.id);
        s.boards.get(c.boardId).members.add(member.id);
        return ok(obj("message", member.name + " added to the card", "cardMembers", Collections.singletonList(cardMember(c, member))));
    }

    private Map<String, Object> cardMemberRemove(ApiServer.Request q) {
        s.user(q.p("user_id"));
        if (!s.card(q.need("card_id")).members.remove(q.need("member_id"))) throw refuse(404, "Not a member of this card");
        return ok(obj("message", "Member removed from the card"));
    }

    /** A board chat entry as BoardNotificationResult. */
    private Map<String, Object> chatEntry(ApiServer.Request q, String text, String type) {
        Store.Board b = s.board(q.need("board_id"));
        Store.User u = s.user(q.p("user_id"));
        Map<String, Object> entry = obj("Id", s.newId(), "Name", text, "type", type, "created_by", u.id,
                "creation_time", Store.now(), "sender", u.name, "sender_logo", u.logo, "data_type", "board", "Team_id", b.id);
        b.chat.add(entry);
        return entry;
    }

    private Map<String, Object> chatMessage(ApiServer.Request q) {
        Map<String, Object> entry = chatEntry(q, q.need("board_notification"), "notification");
        return ok(obj("message", "Message sent", "board_notification_result", Collections.singletonList(entry)));
    }

    private Map<String, Object> chatFile(ApiServer.Request q) {
        Store.Upload file = q.files.get("file");
        if (file == null) throw refuse(400, "Please choose a file");
        Map<String, Object> entry = chatEntry(q, file.name, Store.mime(file));
        entry.put("file_name_new", s.keep(file));
        entry.put("attachment_id", entry.get("Id"));
        entry.put("attachment_size_bytes", String.valueOf(file.bytes.length));
        return ok(obj("message", "File sent", "board_notification_result", Collections.singletonList(entry)));
    }
}
