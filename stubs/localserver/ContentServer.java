package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * A local replacement for the app's content servers, for this machine: one HTTP server answering
 * every path of the app's Retrofit APIs (com.belromex.library.provider) and serving the app's web
 * pages (data/page) and images (data/images). Content comes from the
 * JSON files in stubs/localserver/data (or the folder the system property localserver.data names),
 * read on each request and filtered by the request's parameters: an item is kept when each
 * parameter it also holds as a field has that value (or, for an array field, is one of its
 * values). Users, SMS codes, price warnings, push switches and device tokens are kept in memory.
 * The chart data of the quote domain (QuoteService) come from the quote server's prices.
 * Requests are handled one at a time on the server's thread.
 */
class ContentServer implements HttpHandler {

    /**
     * Items per page of the lists paged backwards in time (columns, important events, news flashes,
     * financial news).
     */
    private static final int PAGE_SIZE = 10;

    private static final Pattern LIVE_ROOMS = Pattern.compile("/api/v1/room/([^/]+)/detail/getRoomsDetailByRoomToken\\.json");

    private final File dataDir = new File(System.getProperty("localserver.data", "stubs/localserver/data"));
    private final Gson gson = new Gson();
    private final Random random = new Random();
    /** This server's address, which replaces http://localserver/ in the data files. */
    private final String base;
    private final List<JsonObject> users;
    private final List<JsonObject> pushSettings;
    /** Codes sent, by token id: {phone, code}. */
    private final Map<String, String[]> smsSent = new HashMap<>();
    /** The last code per phone, shared JVM-wide through LocalServers. */
    private final Map<String, String> lastSmsCodes;
    private final QuoteServer quotes;
    private final Map<String, JsonObject> warnings = new LinkedHashMap<>();
    private long lastWarningId;
    private final Map<String, String> deviceTokens = new HashMap<>();
    /** The WeChat users of the access tokens given for their authorization codes. */
    private final Map<String, JsonObject> wxTokens = new HashMap<>();
    /** Head images uploaded, by the path they are served under. */
    private final Map<String, byte[]> headImages = new HashMap<>();
    /** Uploads, feedback and statistics as received: path and body, shared JVM-wide through LocalServers. */
    private final List<String> received;

    ContentServer(Map<String, String> lastSmsCodes, List<String> received, QuoteServer quotes, String host, int port) throws IOException {
        this.lastSmsCodes = lastSmsCodes;
        this.received = received;
        this.quotes = quotes;
        base = "http://" + host + ":" + port + "/";
        users = objects(read("users.json"));
        pushSettings = objects(read("pushSettings.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this);
        server.start();
        log("content server on " + base + ", data in " + dataDir.getAbsolutePath());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (headImages.containsKey(path)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, headImages.get(path).length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(headImages.get(path));
            }
            return;
        }
        File file = new File(dataDir, path);
        // Images, and the app's web pages as plain HTML
        if ((path.startsWith("/images/") || path.startsWith("/page/")) && file.isFile()) {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html;charset=UTF-8" : "image/png");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
            return;
        }
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] raw = in.readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(params(body));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(parts(type, raw));
        }
        int status = 200;
        byte[] answer;
        try {
            answer = gson.toJson(answer(path, params, body)).getBytes(StandardCharsets.UTF_8);
        } catch (Refused refused) {
            status = refused.status;
            answer = new byte[0];
            log(exchange.getRequestMethod() + " " + path + " " + params + " -> HTTP " + status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private Object answer(String path, Map<String, String> p, String body) throws IOException, Refused {
        switch (path) {
            // ActivityApi, TopBannerApi: the home pop-up and the banner activities
            case "/api/1/content/android/strategy/activity":
                return wrap("articles", gson.toJsonTree(list("popups.json", p)));
            case "/api/1/content/android/navigations":
                return wrap("articles", gson.toJsonTree(list("navigations.json", p)));
            // MobileServiceApi
            case "/api/1/content/android/columns":
                return olderThan(list("columns.json", p), "publishTimeMs", Long.parseLong(p.get("timestamp")), PAGE_SIZE);
            case "/api/1/content/android/importantEvents":
                return olderThan(list("importantEvents.json", p), "publishTimeMs", Long.parseLong(p.get("timestamp")), PAGE_SIZE);
            case "/api/1/content/android/newsExpress":
                return olderThan(list("newsExpress.json", p), "publishTimeMs", Long.parseLong(p.get("timestamp")), PAGE_SIZE);
            case "/api/1/content/android/financialNews":
                return olderThan(list("financialNews.json", p), "publishTimeMs", Long.parseLong(p.get("timestamp")), PAGE_SIZE);
            case "/api/1/content/android/homeAds":
                return list("homeAds.json", p);
            case "/aggregate/financialcalendar":
                return between(list("financeCalendars.json", p), "publishTime", Long.parseLong(p.get("start")), Long.parseLong(p.get("end")));
            // QuotesApi: the latest size histories of fid, newest first
            case "/api/calendar/histories": {
                List<JsonObject> histories = list("calendarHistories.json", p);
                sort(histories, "datetime", true);
                return histories.subList(0, Math.min(Integer.parseInt(p.get("size")), histories.size()));
            }
            // QuoteService: time shares and K lines of the quote server's prices
            case "/api/hq/mtdata3.do":
            case "/api/hq/hismtdata2.do":
            case "/api/hq/mkdata.do":
            case "/api/hq/dkdata.do": {
                JsonObject data = quotes.chartData(path.substring("/api/hq/".length(), path.length() - ".do".length()), p);
                if (data == null) {
                    throw new Refused(404);
                }
                return data;
            }
            // TradePlanApi
            case "/api/bid/last": {
                List<JsonObject> last = olderThan(list("bids.json", p), "createTime", Long.MAX_VALUE, 1);
                return tradePlanResult(last.isEmpty() ? null : last.get(0));
            }
            case "/api/dynamic/list":
                return tradePlanResult(read("dynamics.json"));
            case "/api/plan/list":
                return tradePlanResult(read("tradePlans.json"));
            // EasychatApi: the chat account of the entry for this token and union id
            case "/api/chat/config": {
                List<JsonObject> configs = list("easychat.json", p);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", configs.isEmpty() ? 0 : 1);
                answer.addProperty("msg", configs.isEmpty() ? "没有客服账号" : "");
                answer.add("data", configs.isEmpty() ? null : configs.get(0).get("data"));
                answer.addProperty("currentTime", System.currentTimeMillis());
                return answer;
            }
            // EasychatApi: the chat history of the entries for this token, newest first
            case "/api/chat/history": {
                List<JsonObject> history = list("easychatHistory.json", p);
                sort(history, "sendTimestamp", true);
                JsonObject answer = wrap("data", gson.toJsonTree(history));
                answer.addProperty("offset", 0);
                answer.addProperty("total", history.size());
                return answer;
            }
            // IndexPermissionApi, IndexConfigApi: the chart indexes of a user type, of a category
            case "/api/index/permissions":
                return list("indexPermissions.json", p);
            case "/api/index/configs":
                return list("indexConfigs.json", p);
            // LocalConfigApi, UpdateApi: the first entry for the parameters, or {}
            case "/cgi-bin/config/queryConfigVersion":
                return first(list("configVersion.json", p));
            case "/cgi-bin/config/queryConfig":
                return first(list("config.json", p));
            case "/cgi-bin/state/wechatState":
                return first(list("wechatState.json", p));
            case "/cgi-bin/config/queryVersion":
                return first(list("version.json", p));
            // SmsVerifyApi: the code goes to this log instead of the phone
            case "/verify/sms-verify/send": {
                String phone = p.get("phone");
                String code = String.format("%06d", random.nextInt(1000000));
                String tokenId = UUID.randomUUID().toString();
                smsSent.put(tokenId, new String[]{phone, code});
                lastSmsCodes.put(phone, code);
                log("SMS code for " + phone + " (" + p.get("usage") + "): " + code);
                JsonObject token = new JsonObject();
                token.addProperty("id", tokenId);
                JsonObject answer = wrap("data", wrap("token", token));
                answer.addProperty("success", true);
                answer.addProperty("message", "验证码已发送");
                return answer;
            }
            // UserCenterApi
            case "/apis/user/base/getUserByToken": {
                JsonObject answer = wrap("data", wrap("user", userOfToken(p.get("token"))));
                answer.addProperty("code", 1);
                return answer;
            }
            case "/apis/user/base/getIDNum": {
                JsonObject user = find(users, "identification", p.get("identification"));
                JsonObject answer = userResult(user != null, user == null ? "用户信息不存在" : "");
                answer.add("phone", user == null ? null : user.get("phone"));
                return answer;
            }
            case "/apis/user/base/resetPassword": {
                String phone = checkSmsCode(p.get("tokenId"), p.get("verifyCode"));
                JsonObject user = find(users, "phone", phone);
                if (user == null) {
                    return userResult(false, phone == null ? "验证码错误" : "用户不存在");
                }
                user.addProperty("password", p.get("password"));
                return userResult(true, "密码重置成功");
            }
            case "/apis/user/base/login": {
                JsonObject user = find(users, "phone", p.get("username"));
                if (user == null) {
                    user = find(users, "username", p.get("username"));
                }
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    return userResult(false, "账号或密码错误");
                }
                return withUser(userResult(true, "登录成功"), user);
            }
            case "/apis/user/base/register": {
                String phone = checkSmsCode(p.get("tokenId"), p.get("verifyCode"));
                if (phone == null || !phone.equals(p.get("phone"))) {
                    return userResult(false, "验证码错误");
                }
                if (find(users, "phone", phone) != null) {
                    return userResult(false, "该手机号已注册");
                }
                JsonObject user = new JsonObject();
                user.addProperty("username", phone);
                user.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
                user.addProperty("phone", phone);
                user.addProperty("password", p.get("password"));
                user.addProperty("userType", 0);
                user.addProperty("serverId", Integer.valueOf(p.get("serverId")));
                JsonObject ext = new JsonObject();
                ext.addProperty("token", UUID.randomUUID().toString());
                ext.addProperty("headImage", "");
                user.add("ext", ext);
                users.add(user);
                log("registered " + phone);
                return withUser(userResult(true, "注册成功"), user);
            }
            case "/apis/user/base/updateNickname": {
                JsonObject user = userOfToken(p.get("token"));
                user.addProperty("nickname", p.get("nickname"));
                return withUser(userResult(true, "昵称修改成功"), user);
            }
            // The user's head image, as uploaded (MeFragment), is served by this server
            case "/apis/user/base/getUploadUserImage/android/yg": {
                JsonObject user = userOfToken(p.get("token"));
                String image = "/avatars/" + UUID.randomUUID() + ".png";
                headImages.put(image, p.get("attachment").getBytes(StandardCharsets.ISO_8859_1));
                user.getAsJsonObject("ext").addProperty("headImage", base + image.substring(1));
                return withUser(userResult(true, "头像设置成功"), user);
            }
            case "/apis/user/base/wxBindPhone": {
                JsonObject user = find(users, "unionid", p.get("unionid"));
                if (user == null) {
                    return userResult(false, "微信账号不存在");
                }
                String phone = checkSmsCode(p.get("tokenId"), p.get("verifyCode"));
                if (phone == null || !phone.equals(p.get("phone"))) {
                    return userResult(false, "验证码错误");
                }
                user.addProperty("phone", phone);
                JsonObject answer = userResult(true, "绑定成功");
                answer.add("user", user);
                return answer;
            }
            // WxLoginApi, WeChat's OAuth API: an access token for the authorization code of a user
            // (wxCode), then that user's WeChat profile
            case "/sns/oauth2/access_token": {
                // Only the code parameter is looked at. WeChat's own endpoint also requires appid,
                // secret and grant_type and refuses a request without them; this one ignores them.
                JsonObject user = find(users, "wxCode", p.get("code"));
                if (user == null) {
                    JsonObject error = wrap("errcode", new JsonPrimitive(40029));
                    error.addProperty("errmsg", "invalid code");
                    return error;
                }
                String token = UUID.randomUUID().toString();
                wxTokens.put(token, user);
                // WeChat's answer also holds openid, expires_in, refresh_token and scope. This one
                // has only the token and unionid. The token stays in wxTokens for as long as this
                // server runs, where WeChat's expires.
                JsonObject answer = wrap("access_token", new JsonPrimitive(token));
                answer.add("unionid", user.get("unionid"));
                return answer;
            }
            case "/sns/userinfo": {
                JsonObject user = wxTokens.get(p.get("access_token"));
                if (user == null) {
                    // An unknown access token ends here with HTTP 401 and no body, where WeChat
                    // answers with a JSON errcode and errmsg.
                    throw new Refused(401);
                }
                // WeChat's profile also holds openid, sex, province, city, country and privilege.
                // Only these three fields are given here, taken from the user's entry in the
                // in-memory users list.
                JsonObject answer = wrap("unionid", user.get("unionid"));
                answer.add("nickname", user.get("nickname"));
                answer.add("headimgurl", user.get("headimgurl"));
                return answer;
            }
            // JryApi: price warnings; an id that is not there answers 406
            case "/jry-device/warning/save": {
                JsonObject warning = new JsonObject();
                warning.addProperty("id", ++lastWarningId);
                warning.addProperty("deviceId", p.get("deviceId"));
                warning.addProperty("sid", p.get("sid"));
                warning.addProperty("priceTarget", Double.valueOf(p.get("priceTarget")));
                warnings.put(String.valueOf(lastWarningId), warning);
                return changeWarning(warning, p);
            }
            case "/jry-device/warning/list": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject warning : warnings.values()) {
                    if (matches(warning, p)) {
                        found.add(warning);
                    }
                }
                return found;
            }
            case "/jry-device/warning/update": {
                JsonObject warning = warning(p);
                warning.addProperty("priceTarget", Double.valueOf(p.get("priceTarget")));
                return changeWarning(warning, p);
            }
            case "/jry-device/warning/switch":
                return changeWarning(warning(p), p);
            case "/jry-device/warning/delete":
                return warnings.remove(warning(p).get("id").getAsString());
            // YGJryApi: device token and push switches
            case "/jry-device/ajax/notification/saveAndroidDeviceToken.do": {
                deviceTokens.put(p.get("deviceId"), p.get("deviceToken"));
                log("device token of " + p.get("deviceId") + ": " + p.get("deviceToken"));
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 1);
                return answer;
            }
            case "/jry-device/dxapp/fit/api/wp/getDxAppFitList": {
                List<String> types = Arrays.asList(p.get("dataTypes").split(","));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject setting : pushSettings) {
                    if (matches(setting, p) && types.contains(setting.get("dataType").getAsString())) {
                        found.add(setting);
                    }
                }
                return found;
            }
            case "/jry-device/dxapp/fit/api/wp/markDataFlag": {
                Map<String, String> key = new HashMap<>();
                key.put("serverId", p.get("serverId"));
                key.put("dataType", p.get("dataType"));
                JsonObject setting = first(list(pushSettings, key));
                if (setting.entrySet().isEmpty()) {
                    setting.addProperty("serverId", Long.valueOf(p.get("serverId")));
                    setting.addProperty("dataType", p.get("dataType"));
                    pushSettings.add(setting);
                }
                setting.addProperty("flag", p.get("flag"));
                return setting;
            }
            // NewUploadApi, StatisticsApi: kept and logged
            case "/cgi-bin/upload/action":
            case "/cgi-bin/upload/feedback":
            case "/cgi-bin/upload/attachment":
            case "/cgi-bin/upload/uploadAnalytics": {
                received.add(path + " " + body);
                log("received " + path + ": " + body);
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                return answer;
            }
            default:
                Matcher liveRooms = LIVE_ROOMS.matcher(path);
                if (liveRooms.matches()) {
                    // HomeColumnLiveApi
                    p.put("channel", liveRooms.group(1));
                    JsonObject answer = wrap("data", gson.toJsonTree(list("liveRooms.json", p)));
                    answer.addProperty("code", 1);
                    return answer;
                }
                // A base URL's path (e.g. /mobile-content-client/ of the test environment) is dropped.
                int slash = path.indexOf('/', 1);
                if (slash > 0) {
                    return answer(path.substring(slash), p, body);
                }
                throw new Refused(404);
        }
    }

    /**
     * The user whose session token this is; 401 when there is none.
     */
    private JsonObject userOfToken(String token) throws Refused {
        for (JsonObject user : users) {
            if (user.getAsJsonObject("ext").get("token").getAsString().equals(token)) {
                return user;
            }
        }
        throw new Refused(401);
    }

    /**
     * The answer with the user, less the password.
     */
    private static JsonObject withUser(JsonObject answer, JsonObject user) {
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        answer.add("user", shown);
        return answer;
    }

    /**
     * The warning whose id the request names; 406 when there is none.
     */
    private JsonObject warning(Map<String, String> p) throws Refused {
        JsonObject warning = warnings.get(p.get("id"));
        if (warning == null) {
            throw new Refused(406);
        }
        return warning;
    }

    /**
     * Takes the request's price now and open state (when sent) and stamps the warning now.
     */
    private static JsonObject changeWarning(JsonObject warning, Map<String, String> p) {
        warning.addProperty("priceNow", Double.valueOf(p.get("priceNow")));
        if (p.containsKey("isOpen")) {
            warning.addProperty("isOpen", Boolean.valueOf(p.get("isOpen")));
        }
        warning.addProperty("dtUpdateTime", System.currentTimeMillis());
        return warning;
    }

    /**
     * The phone the code was sent to under tokenId, when code is that code (it is then used up);
     * otherwise null.
     */
    private String checkSmsCode(String tokenId, String code) {
        String[] sent = smsSent.get(tokenId);
        if (sent == null || !sent[1].equals(code)) {
            return null;
        }
        smsSent.remove(tokenId);
        return sent[0];
    }

    private static JsonObject userResult(boolean success, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", success ? 1 : 0);
        result.addProperty("success", success);
        result.addProperty("msg", msg);
        return result;
    }

    private static JsonObject tradePlanResult(JsonElement data) {
        JsonObject result = wrap("data", data);
        result.addProperty("code", 1);
        return result;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /**
     * The data files name this server's own address as http://localserver/, e.g. for images.
     */
    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text.replace("http://localserver/", base));
    }

    private static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array.getAsJsonArray()) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    private List<JsonObject> list(String name, Map<String, String> p) throws IOException {
        return list(objects(read(name)), p);
    }

    private static List<JsonObject> list(List<JsonObject> items, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (matches(item, p)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * True when each parameter that the item also holds as a field has its value, or is one of the
     * values of an array field.
     */
    private static boolean matches(JsonObject item, Map<String, String> p) {
        for (Map.Entry<String, String> param : p.entrySet()) {
            JsonElement field = item.get(param.getKey());
            if (field == null) {
                continue;
            }
            JsonArray values = new JsonArray();
            if (field.isJsonArray()) {
                values = field.getAsJsonArray();
            } else {
                values.add(field);
            }
            boolean found = false;
            for (JsonElement value : values) {
                found |= value.getAsString().equals(param.getValue());
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject find(List<JsonObject> items, String field, String value) {
        for (JsonObject item : items) {
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject first(List<JsonObject> items) {
        return items.isEmpty() ? new JsonObject() : items.get(0);
    }

    /**
     * At most size items whose time field is before the given time, newest first.
     */
    private static List<JsonObject> olderThan(List<JsonObject> items, String field, long before, int size) {
        sort(items, field, true);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get(field).getAsLong() < before && page.size() < size) {
                page.add(item);
            }
        }
        return page;
    }

    /**
     * The items whose time field lies from start to end, oldest first.
     */
    private static List<JsonObject> between(List<JsonObject> items, String field, long start, long end) {
        sort(items, field, false);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            long time = item.get(field).getAsLong();
            if (time >= start && time <= end) {
                found.add(item);
            }
        }
        return found;
    }

    private static void sort(List<JsonObject> items, final String field, final boolean newestFirst) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonPrimitive x = a.getAsJsonPrimitive(field);
                JsonPrimitive y = b.getAsJsonPrimitive(field);
                int order = x.isNumber() ? Double.compare(x.getAsDouble(), y.getAsDouble()) : x.getAsString().compareTo(y.getAsString());
                return newestFirst ? -order : order;
            }
        });
    }

    /**
     * The fields of a multipart body, each value the ISO-8859-1 text of its bytes, so that a file
     * keeps its bytes.
     */
    private static Map<String, String> parts(String type, byte[] raw) {
        Map<String, String> parts = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd > 0 && name.find() && name.start() < headersEnd) {
                // The part ends with the line break before the next boundary
                parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2));
            }
        }
        return parts;
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!params.containsKey(name)) {
                    params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void log(String line) {
        System.out.println("[localserver] " + line);
    }

    /**
     * Ends a request with an HTTP status and no body.
     */
    private static class Refused extends Exception {
        final int status;

        Refused(int status) {
            this.status = status;
        }
    }
}
