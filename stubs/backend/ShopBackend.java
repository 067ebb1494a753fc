// ShopBackend: a stand-in for the shop's backend (the PHP scripts the app calls), for local runs
// and tests. It is NOT the real server: it keeps users, carts, orders and feedback in memory only,
// reads its product catalogue from stubs/backend/catalogue.csv, and prints the SMS messages the
// real backend would send (OTP, forgotten password) on its console. The calls and answers are
// those the app's code sends and reads (README: "The backend stand-in").
//
// Run from the repo root:  java stubs/backend/ShopBackend.java [port] [catalogue file]
// (defaults: 8080 and stubs/backend/catalogue.csv; -Dshop.catalogue=FILE also sets the file).
// From tests:  HttpServer server = new ShopBackend(Path.of(DEFAULT_CATALOGUE)).serve(8080);  ...  server.stop(0);
// Each ShopBackend is fresh, with its own empty users, carts and orders.

package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ShopBackend {

    public static final String DEFAULT_CATALOGUE = "stubs/backend/catalogue.csv";

    record Product(String category, int id, String name, String image, String labelRate, int oldPrice, int price) {}

    static final class User {
        int id;
        String fullName, mobile, password, email = "", city = "", locality = "", flat = "", pincode = "", state = "", landmark = "";
    }

    static final class CartLine {
        int id, userId, quantity;
        Product product;
    }

    record OrderLine(int id, Product product, int quantity) {}

    record Order(int id, int userId, String date, long payment, String paymentMethod, String paymentId,
                 String deliveryCharge, List<OrderLine> lines) {}

    private final List<Product> catalogue;
    private final List<User> users = new ArrayList<>();
    private final List<CartLine> cart = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Set<String> feedback = new HashSet<>();   // mobile + "|" + date
    private int nextUserId = 1, nextCartId = 1, nextOrderId = 1, nextOrderItemId = 1;

    public ShopBackend(Path catalogueFile) throws IOException {
        catalogue = readCatalogue(catalogueFile);
    }

    /** Serves this backend on localhost:port (0 = any free port); stop it with server.stop(0). */
    public HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Path.of(args.length > 1 ? args[1] : System.getProperty("shop.catalogue", DEFAULT_CATALOGUE));
        ShopBackend backend = new ShopBackend(file);
        HttpServer server = backend.serve(port);
        System.out.println("Shop backend stand-in listening on http://localhost:" + server.getAddress().getPort()
                + "/ (" + backend.catalogue.size() + " products from " + file + ")");
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> fields = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
            String answer = answer(file, fields);
            int status = answer == null ? 404 : 200;
            byte[] body = (answer == null ? "Not found: " + path : answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) { out.write(body); }
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The answer body for one call (file = the .php name), or null for an unknown file. */
    public synchronized String answer(String file, Map<String, String> f) {
        String action = f.getOrDefault("action", "");
        switch (file) {
            case "limit_categories_list.php": return products(action, 4);
            case "product_categories_list.php": return products(action, Integer.MAX_VALUE);
            case "app_user_login_register.php":
                switch (action) {
                    case "Login": return login(f);
                    case "Register": return register(f);
                    case "UpdateProfile": return updateProfile(f);
                    case "ForgotPassword": return forgotPassword(f);
                    default: return "Unknown action";
                }
            case "otp_verification_for_mobile.php": return "OTPVerifying".equals(action) ? sendOtp(f) : "Unknown action";
            case "my_cart_list.php": return cartList(f);
            case "update_product_my_cart.php": return updateCart(action, f);
            case "order_product.php": return order(f);
            case "my_order_list.php":
                if ("OrderList".equals(action)) return orderList(f);
                if ("OrderItemList".equals(action)) return orderItemList(f);
                return "";
            case "apps_feedback_submit.php": return feedback(f);
            default: return null;
        }
    }

    // ---- catalogue ----

    private String products(String category, int limit) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Product p : catalogue) {
            if (rows.size() >= limit) break;
            if (!"SearchProduct".equals(category) && !p.category().equals(category)) continue;
            rows.add(obj("item_id", p.id(), "item_name", p.name(), "item_image", p.image(),
                    "label_rate", p.labelRate(), "old_price", p.oldPrice(), "item_price", p.price()));
        }
        return rows.isEmpty() ? "" : json(rows);
    }

    private static List<Product> readCatalogue(Path file) throws IOException {
        List<Product> list = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#") || line.startsWith("category,")) continue;
            String[] c = line.split(",", -1);
            if (c.length != 7) throw new IOException("Bad catalogue line (want 7 fields): " + line);
            list.add(new Product(c[0].trim(), Integer.parseInt(c[1].trim()), c[2].trim(), c[3].trim(), c[4].trim(),
                    Integer.parseInt(c[5].trim()), Integer.parseInt(c[6].trim())));
        }
        return list;
    }

    private Product product(String id) {
        for (Product p : catalogue) if (String.valueOf(p.id()).equals(id.trim())) return p;
        return null;
    }

    // ---- users ----

    private User user(String id) {
        for (User u : users) if (String.valueOf(u.id).equals(id.trim())) return u;
        return null;
    }

    private User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile.trim())) return u;
        return null;
    }

    private String login(Map<String, String> f) {
        String who = f.getOrDefault("mobile", "").trim();
        for (User u : users) {
            boolean match = u.mobile.equals(who) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(who));
            if (match && u.password.equals(f.getOrDefault("password", ""))) {
                return json(List.of(obj("id", u.id, "full_name", u.fullName, "email", u.email, "mobile", u.mobile,
                        "city", u.city, "locality_area", u.locality, "flatno_building_name", u.flat,
                        "pincode", u.pincode, "state", u.state, "landmark", u.landmark)));
            }
        }
        return "fail";
    }

    private String register(Map<String, String> f) {
        String name = f.getOrDefault("full_name", "").trim(), mobile = f.getOrDefault("mobile", "").trim();
        String password = f.getOrDefault("password", "");
        if (name.isEmpty() || mobile.isEmpty() || password.isEmpty()) return "Full name, mobile and password are required";
        if (userByMobile(mobile) != null) return "exist";
        User u = new User();
        u.id = nextUserId++;
        u.fullName = name;
        u.mobile = mobile;
        u.password = password;
        users.add(u);
        return json(List.of(obj("id", u.id, "full_name", u.fullName, "mobile", u.mobile)));
    }

    private String updateProfile(Map<String, String> f) {
        User u = user(f.getOrDefault("user_id", ""));
        if (u == null) return "User not found";
        String name = f.getOrDefault("full_name", "").trim(), email = f.getOrDefault("email", "").trim();
        if (name.isEmpty()) return "Full name is required";
        for (User other : users) {
            if (other != u && !email.isEmpty() && other.email.equalsIgnoreCase(email)) return "This email is already used by another account";
        }
        u.fullName = name;
        u.email = email;
        u.city = f.getOrDefault("city", "").trim();
        u.locality = f.getOrDefault("locality_area", "").trim();
        u.flat = f.getOrDefault("flat_no", "").trim();
        u.pincode = f.getOrDefault("pincode", "").trim();
        u.state = f.getOrDefault("state", "").trim();
        u.landmark = f.getOrDefault("landmark", "").trim();
        return "success";
    }

    private String forgotPassword(Map<String, String> f) {
        User u = userByMobile(f.getOrDefault("mobile", ""));
        if (u == null) return "invalid_mobile";
        sms(u.mobile, "Your shop account password is " + u.password);
        return "success";
    }

    private String sendOtp(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "").trim(), otp = f.getOrDefault("otp_value", "").trim();
        if (mobile.isEmpty() || otp.isEmpty()) return "Mobile number and OTP are required";
        if (userByMobile(mobile) != null) return "exist";
        sms(mobile, "Your OTP is " + otp);
        return "verify";
    }

    /** Sending an SMS is a device's work; the stand-in prints it instead. */
    private static void sms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
    }

    // ---- cart ----

    private CartLine cartLine(int userId, int productId) {
        for (CartLine c : cart) if (c.userId == userId && c.product.id() == productId) return c;
        return null;
    }

    private String cartList(Map<String, String> f) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CartLine c : cart) {
            if (!String.valueOf(c.userId).equals(f.getOrDefault("user_id", "").trim())) continue;
            rows.add(obj("id", c.id, "user_id", c.userId, "product_id", c.product.id(), "item_name", c.product.name(),
                    "item_image", c.product.image(), "label_rate", c.product.labelRate(), "unit_price", c.product.price(),
                    "item_price", c.product.price() * c.quantity, "item_quantity", c.quantity));
        }
        return rows.isEmpty() ? "no_data" : json(rows);
    }

    /** Prices come from the catalogue; the item_price the app sends is not trusted. */
    private String updateCart(String action, Map<String, String> f) {
        User u = user(f.getOrDefault("user_id", ""));
        Product p = product(f.getOrDefault("product_id", ""));
        if (u == null || p == null) return "error";
        CartLine line = cartLine(u.id, p.id());
        Integer qty = intOrNull(f.get("item_quantity"));
        switch (action) {
            case "AddProduct":
                if (line != null) return "exist";
                if (qty == null || qty < 1) return "error";
                line = new CartLine();
                line.id = nextCartId++;
                line.userId = u.id;
                line.product = p;
                line.quantity = qty;
                cart.add(line);
                return "success";
            case "UpdateProduct":   // quantity 0 takes the item out, as the app expects
                if (line == null || qty == null || qty < 0) return "error";
                if (qty == 0) cart.remove(line); else line.quantity = qty;
                return "success";
            case "RemoveProduct":
                if (line == null) return "error";
                cart.remove(line);
                return "success";
            default:
                return "error";
        }
    }

    // ---- orders ----

    private String order(Map<String, String> f) {
        User u = user(f.getOrDefault("user_id", ""));
        if (u == null) return "User not found";
        List<OrderLine> lines = new ArrayList<>();
        long total = 0;
        for (CartLine c : cart) {
            if (c.userId != u.id) continue;
            lines.add(new OrderLine(nextOrderItemId++, c.product, c.quantity));
            total += (long) c.product.price() * c.quantity;
        }
        if (lines.isEmpty()) return "Your cart is empty";
        String payment = f.getOrDefault("order_payment", "").trim();
        long amount = payment.matches("\\d+(\\.\\d+)?") ? (long) Double.parseDouble(payment) : total;
        String date = f.getOrDefault("order_date", "").trim();
        if (date.isEmpty()) date = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
        orders.add(new Order(nextOrderId++, u.id, date, amount, f.getOrDefault("payment_method", ""),
                f.getOrDefault("payment_id", ""), f.getOrDefault("delivery_charge", ""), lines));
        cart.removeIf(c -> c.userId == u.id);
        return "order";
    }

    private String orderList(Map<String, String> f) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {   // newest first
            Order o = orders.get(i);
            if (!String.valueOf(o.userId()).equals(f.getOrDefault("user_id", "").trim())) continue;
            rows.add(obj("order_id", o.id(), "order_date", o.date(), "date_order_placed", null,
                    "order_payment", o.payment(), "payment_method", o.paymentMethod()));
        }
        return rows.isEmpty() ? "no_data" : json(rows);
    }

    private String orderItemList(Map<String, String> f) {
        for (Order o : orders) {
            if (!String.valueOf(o.id()).equals(f.getOrDefault("order_id", "").trim())) continue;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (OrderLine l : o.lines()) {
                rows.add(obj("order_item_id", l.id(), "item_name", l.product().name(), "item_image", l.product().image(),
                        "label_rate", l.product().labelRate(), "item_quantity", l.quantity(),
                        "item_price", l.product().price() * l.quantity()));
            }
            return json(rows);
        }
        return "";
    }

    // ---- feedback ----

    private String feedback(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "").trim(), message = f.getOrDefault("message", "").trim();
        if (mobile.isEmpty() || message.isEmpty()) return "Mobile number and message are required";
        String date = f.getOrDefault("date", "").trim();
        if (date.isEmpty()) date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        return feedback.add(mobile + "|" + date) ? "success" : "exist";
    }

    // ---- tiny JSON writer ----

    private static Integer intOrNull(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static String json(List<Map<String, Object>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, Object> row : rows) {
            if (sb.length() > 1) sb.append(',');
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : row.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(quote(e.getKey())).append(':');
                Object v = e.getValue();
                sb.append(v == null ? "null" : v instanceof Number ? v.toString() : quote(v.toString()));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
