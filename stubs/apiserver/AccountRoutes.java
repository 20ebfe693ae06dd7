package apiserver;

import static apiserver.Store.blank;
import static apiserver.Store.obj;
import static apiserver.Store.ok;
import static apiserver.Store.refuse;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the backend's account, location tracking and payment endpoints (see ApiServer). Payments:
 * /paytm_checksum signs an order with a secret that only this server holds and records the order;
 * /paytm_transaction_response records a plan or a donation only for a successful transaction of such an
 * order of the same user, whose amount matches and which carries back the checksum issued for it, as the
 * gateway hands it back. Nothing outside this server knows the secret. Free is recorded without an order.
 */
class AccountRoutes {
    private final Store s;
    private final ApiServer server;
    private final byte[] secret = new byte[32];

    AccountRoutes(Store store, ApiServer server) {
        this.s = store;
        this.server = server;
        new SecureRandom().nextBytes(secret);
    }

    void register(Map<String, ApiServer.Route> routes) {
        routes.put("/user_signup", this::signup);
        routes.put("/auth", this::login);
        routes.put("/google_auth", this::googleLogin);
        routes.put("/user_update", this::update);
        routes.put("/user_logout", this::logout);
        routes.put("/user_location_tracking", this::locationTracking);
        routes.put("/paytm_checksum", this::checksum);
        routes.put("/paytm_transaction_response", this::transaction);
    }

    private Map<String, Object> signup(ApiServer.Request q) {
        String email = q.need("user_email");
        if (s.userByEmail(email) != null) throw refuse(400, "This email is already registered");
        Store.User u = s.newUser(q.need("user_name"), email);
        u.password = q.need("password");
        return signedIn(u, q, "Your account is created");
    }

    private Map<String, Object> login(ApiServer.Request q) {
        Store.User u = s.userByEmail(q.need("username"));
        if (u == null) throw refuse(404, "No account with this email");
        if (u.password == null || !u.password.equals(q.p("password"))) throw refuse(401, "Incorrect password");
        return signedIn(u, q, "Login successful");
    }

    /** Signs in the Google account's user by email, creating the user the first time. */
    private Map<String, Object> googleLogin(ApiServer.Request q) {
        String email = q.need("userEmail");
        Store.User u = s.userByEmail(email);
        if (u == null) {
            u = s.newUser(blank(q.p("userName")) ? email : q.p("userName").trim(), email);
            if (!blank(q.p("user_logo")) && !"null".equals(q.p("user_logo"))) u.logo = q.p("user_logo");
        }
        return signedIn(u, q, "Login successful");
    }

    private Map<String, Object> signedIn(Store.User u, ApiServer.Request q, String message) {
        if (q.p("user_fcm_token") != null) u.fcm = q.p("user_fcm_token");
        return ok(obj("message", message, "user_detail", s.userDetail(u)), "user_logo", u.logo,
                "user_subscription_type", u.plan);
    }

    /** The form sends the profile fields; the multipart form adds the user_logo file. */
    private Map<String, Object> update(ApiServer.Request q) {
        Store.User u = s.user(q.p("user_id"));
        if (!blank(q.p("userEmail"))) {
            Store.User other = s.userByEmail(q.p("userEmail").trim());
            if (other != null && other != u) throw refuse(400, "This email is already registered");
            u.email = q.p("userEmail").trim();
        }
        if (!blank(q.p("userName"))) u.name = q.p("userName").trim();
        for (String field : Arrays.asList("user_mobile", "user_age", "user_content_preferred_lang", "user_gender")) {
            if (q.p(field) != null) u.profile.put(field, q.p(field));
        }
        Store.Upload logo = q.files.get("user_logo");
        if (logo != null) u.logo = s.keep(logo);
        return ok(obj("message", "Profile updated", "user_logo", u.logo, "user_detail", s.userDetail(u)), "user_logo", u.logo);
    }

    private Map<String, Object> logout(ApiServer.Request q) {
        Store.User u = s.users.get(q.p("user_id"));
        if (u != null) u.fcm = null;
        return ok(obj("message", "Logged out"));
    }

    /** Records the user's location and app version; answers the app's settings and the user's plan. */
    private Map<String, Object> locationTracking(ApiServer.Request q) {
        Store.User u = s.users.get(q.p("user_id"));
        if (u != null) u.profile.putAll(q.params);
        String files = server.url() + "attachments/";
        return ok(obj("message", "Location saved"), "force_update", "0", "new_app", "0",
                "aws_storage_based_cdn_url", files, "temp_storage_based_cdn_url", files, "temp_storage_sync_date", s.started,
                "user_image_url", server.url() + "user_logo/", "team_image_url", server.url() + "board_logo/",
                "user_subscription_type", u == null ? "free" : u.plan);
    }

    private Map<String, Object> checksum(ApiServer.Request q) {
        Store.User u = s.user(q.p("user_id"));
        Store.Order order = new Store.Order();
        order.id = q.need("order_id");
        order.amount = q.need("TXN_AMOUNT");
        order.userId = u.id;
        if (s.orders.containsKey(order.id)) throw refuse(400, "This order id is already used");
        s.orders.put(order.id, order);
        Map<String, String> fields = new TreeMap<>(q.params);
        fields.remove("user_id");
        order.checksum = sign(fields);
        return ok(obj("message", "Checksum generated", "paytmChecksum", order.checksum));
    }

    private Map<String, Object> transaction(ApiServer.Request q) {
        Store.User u = s.user(q.p("user_id"));
        String plan = q.p("subscription_type");
        if ("free".equalsIgnoreCase(plan) && "TXN_SUCCESS".equals(q.p("STATUS"))) {
            u.plan = "free";
            return ok(obj("message", "Your plan is now Free"));
        }
        Store.Order order = s.orders.get(q.p("ORDERID"));
        if (order == null || !order.userId.equals(u.id) || !"TXN_SUCCESS".equals(q.p("STATUS"))
                || !sameAmount(order.amount, q.p("TXNAMOUNT")) || !order.checksum.equals(q.p("CHECKSUMHASH"))) {
            throw refuse(400, "The payment could not be verified");
        }
        s.orders.remove(order.id);
        if (!blank(plan)) {
            u.plan = plan.trim().toLowerCase();
            return ok(obj("message", "Your plan is now " + plan));
        }
        s.records.add(obj("donation", order.amount, "user_id", u.id, "order_id", order.id, "TXNID", q.p("TXNID")));
        return ok(obj("message", "Thank you for your donation"));
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** HMAC-SHA256 with this server's secret over the fields sorted by name, as "name=value|...". */
    private String sign(Map<String, String> sortedFields) {
        StringBuilder text = new StringBuilder();
        sortedFields.forEach((name, value) -> text.append(name).append('=').append(value).append('|'));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
