/*
 * Stand-in for the app's own server: every path of ApiURL, kept in memory. Users register and log
 * in by email or phone; OTPs are random 6-digit codes, kept as the text messages they would be
 * sent as and never put in a reply: register, a changed phone in edit_profile and change_password
 * take only the code last texted to the phone, once. Each user has a referral code and a wallet
 * ($10 to both sides of a referral, less what orders take from it); promo codes
 * ("id,CODE,percent") and drivers' positions ("lat,lng") come from small data files.
 * pay/pay.php is billing: it answers unpaid unless a test sets `paid`, and takes amounts in whole
 * cents only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppServer implements HttpHandler {

    /** A driver this near the posted point, in miles, can take the order. */
    static final double DRIVER_RANGE_MILES = 25;
    static final double REFERRAL_CREDIT = 10;

    /** Billing: only a test sets this. */
    public static volatile boolean paid = false;

    static class User {
        String userId, firstname, lastname, dre, email, phone, password, refferalCode, deviceToken = "";
        double wallet;
    }

    private final List<User> users = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<String[]> promoCodes = new ArrayList<>();
    private final List<double[]> drivers = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> textMessages = new HashMap<>();

    public AppServer(String dataDir) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataDir, "promo_codes.csv"), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                promoCodes.add(line.trim().split(","));
            }
        }
        for (String line : Files.readAllLines(Paths.get(dataDir, "drivers.csv"), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                String[] point = line.trim().split(",");
                drivers.add(new double[]{Double.parseDouble(point[0]), Double.parseDouble(point[1])});
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = StubServers.body(exchange);
        JsonObject reply;
        switch (path) {
            case "register.php": reply = register(StubServers.form(body)); break;
            case "login.php": reply = login(StubServers.form(body)); break;
            case "edit_profile.php": reply = editProfile(StubServers.form(body)); break;
            case "forgot_password.php": reply = forgotPassword(StubServers.form(body)); break;
            case "change_password.php": reply = changePassword(StubServers.form(body)); break;
            case "send-otp.php": reply = sendOtp(StubServers.form(body)); break;
            case "device_token_user.php": reply = deviceToken(StubServers.form(body)); break;
            case "get_wallet_amount.php": reply = walletAmount(StubServers.form(body)); break;
            case "apply_promo_code.php": reply = applyPromoCode(StubServers.form(body)); break;
            case "driver_availability.php": reply = driverAvailability(StubServers.form(body)); break;
            case "place_order_directional.php": reply = placeOrder("Directional", body); break;
            case "place_order_flyer.php": reply = placeOrder("Flyer", body); break;
            case "place_order_promotional.php": reply = placeOrder("Promotional", body); break;
            case "order_list.php": reply = orderList(StubServers.form(body)); break;
            case "rate_driver.php": reply = rateDriver(StubServers.form(body)); break;
            case "pay/pay.php": reply = pay(JsonParser.parseString(body).getAsJsonObject()); break;
            default:
                StubServers.reply(exchange, 404, "{\"error\":\"No such path\"}");
                return;
        }
        StubServers.reply(exchange, 200, reply.toString());
    }

    private static JsonObject result(String key, Object flag) {
        JsonObject reply = new JsonObject();
        if (flag instanceof Boolean) {
            reply.addProperty(key, (Boolean) flag);
        } else {
            reply.addProperty(key, (Number) flag);
        }
        return reply;
    }

    private static JsonObject failure(String key, String message) {
        JsonObject reply = result("success", 0);
        reply.addProperty(key, message);
        return reply;
    }

    private User byId(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** The user other than `except` whose email (any case) or phone is `login`. */
    private User byLogin(String login, User except) {
        for (User user : users) {
            if (user != except && (user.email.equalsIgnoreCase(login) || user.phone.equals(login))) {
                return user;
            }
        }
        return null;
    }

    /** A new code for the phone, kept as the text message it would be sent as. */
    private void otp(String phone) {
        textMessages.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
    }

    /** Whether `code` is the last one texted to the phone; a matching code is used up. */
    private boolean verified(String phone, String code) {
        if (code == null || !code.equals(textMessages.get(phone))) {
            return false;
        }
        textMessages.remove(phone);
        return true;
    }

    /** The last code sent to the phone, as its owner reads it. */
    public synchronized String lastOtp(String phone) {
        return textMessages.get(phone);
    }

    private JsonObject register(Map<String, String> form) {
        String email = form.getOrDefault("email", "").trim();
        String phone = form.getOrDefault("phone", "").trim();
        if (email.isEmpty() || phone.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            return failure("error", "Email, phone and password are required");
        }
        if (byLogin(email, null) != null || byLogin(phone, null) != null) {
            return failure("error", "Email or phone number is already registered");
        }
        User referrer = null;
        String code = form.get("refferal_code");
        if (code != null) {
            for (User user : users) {
                if (user.refferalCode.equalsIgnoreCase(code.trim())) {
                    referrer = user;
                }
            }
            if (referrer == null) {
                return failure("error", "Invalid referral code");
            }
        }
        if (!verified(phone, form.get("otp"))) {
            return failure("error", "Please enter valid otp");
        }
        User user = new User();
        user.userId = String.valueOf(users.size() + 1);
        user.firstname = form.getOrDefault("firstname", "");
        user.lastname = form.getOrDefault("lastname", "");
        user.dre = form.getOrDefault("dre", "");
        user.email = email;
        user.phone = phone;
        user.password = form.get("password");
        user.refferalCode = (user.firstname.replaceAll("[^A-Za-z]", "") + "XXX").substring(0, 3).toUpperCase(Locale.US) + (1000 + users.size() + 1);
        if (referrer != null) {
            user.wallet += REFERRAL_CREDIT;
            referrer.wallet += REFERRAL_CREDIT;
        }
        users.add(user);
        JsonObject reply = result("success", 1);
        reply.addProperty("meassage", "Registered successfully");
        return reply;
    }

    private JsonObject login(Map<String, String> form) {
        User user = byLogin(form.getOrDefault("email", "").trim(), null);
        if (user == null || !user.password.equals(form.get("password"))) {
            return failure("error", "Invalid email/phone or password");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("user_id", user.userId);
        detail.addProperty("firstname", user.firstname);
        detail.addProperty("lastname", user.lastname);
        detail.addProperty("dre", user.dre);
        detail.addProperty("email", user.email);
        detail.addProperty("phone", user.phone);
        detail.addProperty("refferal_code", user.refferalCode);
        JsonObject reply = result("success", 1);
        reply.add("user_detail", detail);
        return reply;
    }

    private JsonObject editProfile(Map<String, String> form) {
        User user = byId(form.getOrDefault("user_id", ""));
        if (user == null) {
            return failure("error", "User not found");
        }
        String email = form.getOrDefault("email", user.email).trim();
        String phone = form.getOrDefault("phone", user.phone).trim();
        if (byLogin(email, user) != null || byLogin(phone, user) != null) {
            return failure("error", "Email or phone number is already registered");
        }
        if (!phone.equals(user.phone) && !verified(phone, form.get("otp"))) {
            return failure("error", "Please enter valid otp");
        }
        user.firstname = form.getOrDefault("firstname", user.firstname);
        user.lastname = form.getOrDefault("lastname", user.lastname);
        user.dre = form.getOrDefault("dre", user.dre);
        user.email = email;
        user.phone = phone;
        if (!form.getOrDefault("password", "").isEmpty()) {
            user.password = form.get("password");
        }
        JsonObject reply = result("success", 1);
        reply.addProperty("meassage", "Profile updated successfully");
        return reply;
    }

    private JsonObject forgotPassword(Map<String, String> form) {
        String phone = form.getOrDefault("phone", "").trim();
        for (User user : users) {
            if (user.phone.equals(phone)) {
                otp(phone);
                JsonObject reply = result("success", 1);
                reply.addProperty("user_id", user.userId);
                return reply;
            }
        }
        return failure("msg", "No account is registered with this phone number");
    }

    private JsonObject changePassword(Map<String, String> form) {
        User user = byId(form.getOrDefault("user_id", ""));
        if (user == null || form.getOrDefault("new_password", "").isEmpty()) {
            return failure("error", "Password could not be changed");
        }
        if (!verified(user.phone, form.get("otp"))) {
            return failure("error", "Please enter valid otp");
        }
        user.password = form.get("new_password");
        JsonObject reply = result("success", 1);
        reply.addProperty("meassage", "Password changed successfully");
        return reply;
    }

    private JsonObject sendOtp(Map<String, String> form) {
        otp(form.getOrDefault("phone", ""));
        return result("success", 1);
    }

    private JsonObject deviceToken(Map<String, String> form) {
        User user = byId(form.getOrDefault("user_id", ""));
        if (user == null) {
            JsonObject reply = result("status", 0);
            reply.addProperty("error", "User not found");
            return reply;
        }
        user.deviceToken = form.getOrDefault("device_token", "");
        return result("status", 1);
    }

    private JsonObject walletAmount(Map<String, String> form) {
        User user = byId(form.getOrDefault("user_id", ""));
        if (user == null) {
            return result("success", 0);
        }
        JsonObject reply = result("success", 1);
        reply.addProperty("amount", String.format(Locale.US, "%.2f", user.wallet));
        return reply;
    }

    private JsonObject applyPromoCode(Map<String, String> form) {
        String code = form.getOrDefault("promo_code", "").trim();
        for (String[] promo : promoCodes) {
            if (promo[1].equalsIgnoreCase(code)) {
                JsonObject promoCode = new JsonObject();
                promoCode.addProperty("id", promo[0]);
                promoCode.addProperty("discount_percentage", promo[2]);
                JsonObject reply = result("success", true);
                reply.add("promo_code", promoCode);
                return reply;
            }
        }
        JsonObject reply = result("success", false);
        reply.addProperty("message", "Invalid promo code");
        return reply;
    }

    private JsonObject driverAvailability(Map<String, String> form) {
        try {
            double lat = Double.parseDouble(form.getOrDefault("lat", ""));
            double lng = Double.parseDouble(form.getOrDefault("long", ""));
            for (double[] driver : drivers) {
                if (StubServers.distanceMetres(lat, lng, driver[0], driver[1]) / 1609.344 <= DRIVER_RANGE_MILES) {
                    return result("success", 1);
                }
            }
        } catch (NumberFormatException e) {
            return failure("msg", "Please select a valid address");
        }
        return failure("msg", "No driver is available near this address");
    }

    /** Keeps the posted order with a new id, status Pending (order_status 0), and takes its wallet_amount. */
    private JsonObject placeOrder(String serviceType, String body) {
        JsonObject order = JsonParser.parseString(body).getAsJsonObject();
        User user = order.has("user_id") ? byId(order.get("user_id").getAsString()) : null;
        if (user == null) {
            return failure("error", "User not found");
        }
        double walletAmount = order.has("wallet_amount") ? Double.parseDouble(order.get("wallet_amount").getAsString()) : 0;
        if (walletAmount > user.wallet + 0.005) {
            return failure("error", "Wallet balance is too low");
        }
        user.wallet -= walletAmount;
        order.addProperty("order_id", String.valueOf(1000 + orders.size() + 1));
        order.addProperty("service_type", serviceType);
        order.addProperty("status", "Pending");
        order.addProperty("order_status", "0");
        order.addProperty("is_rated", "0");
        orders.add(order);
        JsonObject reply = result("success", 1);
        reply.addProperty("meassage", "Your order has been placed successfully");
        return reply;
    }

    private JsonObject orderList(Map<String, String> form) {
        String userId = form.getOrDefault("user_id", "");
        if (byId(userId) == null) {
            return result("success", 0);
        }
        JsonObject grouped = new JsonObject();
        for (String serviceType : new String[]{"Directional", "Flyer", "Promotional"}) {
            JsonArray list = new JsonArray();
            for (JsonObject order : orders) {
                if (order.get("user_id").getAsString().equals(userId) && order.get("service_type").getAsString().equals(serviceType)) {
                    list.add(order);
                }
            }
            grouped.add(serviceType, list);
        }
        JsonObject reply = result("success", 1);
        reply.add("order", grouped);
        return reply;
    }

    private JsonObject rateDriver(Map<String, String> form) {
        JsonObject order = order(form.getOrDefault("order_id", ""));
        if (order == null || !order.get("user_id").getAsString().equals(form.get("user_id"))) {
            return failure("error", "Order not found");
        }
        if (!"10".equals(order.get("order_status").getAsString())) {
            return failure("error", "The order is not completed yet");
        }
        order.addProperty("rating", form.getOrDefault("rating", ""));
        order.addProperty("rating_notes", form.getOrDefault("notes", ""));
        order.addProperty("is_rated", "1");
        JsonObject reply = result("success", 1);
        reply.addProperty("meassage", "Thank you for rating the driver");
        return reply;
    }

    private JsonObject order(String orderId) {
        for (JsonObject order : orders) {
            if (order.get("order_id").getAsString().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The push token the user's device registered last. */
    public synchronized String deviceToken(String userId) {
        return byId(userId).deviceToken;
    }

    /** What the driver's side does as an order moves on: its status and its step. */
    public synchronized void updateOrder(String orderId, String status, String orderStatus) {
        JsonObject order = order(orderId);
        order.addProperty("status", status);
        order.addProperty("order_status", orderStatus);
    }

    private JsonObject pay(JsonObject request) {
        boolean ok = paid && request.has("payment_method_nonce") && request.has("amount")
                && request.get("amount").getAsString().matches("\\d+(\\.\\d{1,2})?");
        return result("success", ok);
    }
}
