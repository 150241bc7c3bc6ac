/*
 * Stands in for the chain's backend: a small working replacement of the mobile API that the app
 * talks to, used for development and tests. Every answer is computed from stubs/data.json and the
 * request; accounts, tokens and changed passwords live in memory only.
 */
package backendstub;

import backendstub.Data.Account;
import backendstub.Data.Release;
import backendstub.Data.Store;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStub {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String API = "/api/v1/mobile/";
    private static final long REFRESH_TTL_MS = 7L * 24 * 3600 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The app's envelope: code 0 = success, otherwise message is shown to the user. */
    record Envelope(int code, String message, Object data) {}
    record LoginRequest(String storeCode, String empNo, String password) {}
    record RefreshRequest(String refreshToken) {}
    record ChangePasswordRequest(String oldPassword, String newPassword) {}
    record StoreSummary(String id, String code, String name, String status, String businessMode) {}
    record LoginResponse(String token, long expireAt, String refreshToken, long refreshExpireAt, String primaryStoreId,
                         String chainBrand, String empNo, String ownerUserId, List<StoreSummary> stores) {}
    record ChangePasswordResponse(String token, long expireAt, String refreshToken, long refreshExpireAt) {}
    record OwnerMe(String storeCode, String primaryStoreId, String chainBrand, List<StoreSummary> stores) {}
    record AppVersionInfo(String version, int versionCode, int minSupportedCode, String downloadUrl, long size,
                          String sha256, String notes, String publishedAt, String minAndroid) {}
    record MobileRelease(String version, int versionCode, int minSupportedCode, String date, String file, long size,
                         String sha256, String minAndroid, String notes) {}
    record MobileManifest(int schema, String updatedAt, MobileRelease release) {}

    private record Grant(Account account, long expiresAt) {}
    private record Download(Path path, long size, String sha256) {}

    /** Ends a request with this HTTP status and envelope code/message. */
    private static final class Fail extends RuntimeException {
        final int http, code;
        Fail(int http, int code, String message) { super(message); this.http = http; this.code = code; }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Data data;
    private final Reports reports;
    private final long accessTtlMs;
    private final String startedAt = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
    private final Map<Account, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Download> downloads = new HashMap<>();
    private final Release release;

    private BackendStub(int port, Path dataFile, long accessTtlSeconds) throws IOException {
        data = Data.load(dataFile);
        reports = new Reports(data, LocalDate.now(), System.currentTimeMillis());
        accessTtlMs = accessTtlSeconds * 1000;
        data.accounts().forEach(a -> passwords.put(a, a.password()));
        for (Release r : Data.list(data.releases())) {
            Path file = dataFile.toAbsolutePath().getParent().resolve("download").resolve(r.file());
            downloads.put(r.file(), new Download(file, Files.size(file), sha256(file)));
        }
        release = Data.list(data.releases()).stream().max(Comparator.comparingInt(Release::versionCode)).orElse(null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a stub on 127.0.0.1 (port 0 = any free port). */
    public static BackendStub start(int port, Path dataFile, long accessTtlSeconds) throws IOException {
        return new BackendStub(port, dataFile, accessTtlSeconds);
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Args: [port (8080)] [data file (stubs/data.json)] [access-token TTL seconds (900)]. */
    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of(args.length > 1 ? args[1] : "stubs/data.json"), args.length > 2 ? Long.parseLong(args[2]) : 900);
        System.out.println("Backend stub listening on http://127.0.0.1:" + stub.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            try {
                if (method.equals("GET") && path.equals("/data/mobile.json")) {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(manifest()).getBytes(StandardCharsets.UTF_8));
                } else if (method.equals("GET") && path.startsWith("/download/")) {
                    Download d = downloads.get(path.substring("/download/".length()));
                    if (d == null) throw new Fail(404, 404, "文件不存在");
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(d.path()));
                } else if (path.startsWith(API)) {
                    sendJson(ex, 200, new Envelope(0, "ok", api(ex, method + " " + path.substring(API.length()))));
                } else {
                    throw new Fail(404, 404, "接口不存在");
                }
            } catch (Fail f) {
                sendJson(ex, f.http, new Envelope(f.code, f.getMessage(), null));
            } catch (RuntimeException e) {
                sendJson(ex, 500, new Envelope(500, "服务器内部错误", null));
            }
        } finally {
            ex.close();
        }
    }

    private Object api(HttpExchange ex, String route) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        return switch (route) {
            case "POST auth/login" -> login(read(ex, LoginRequest.class));
            case "POST auth/refresh" -> refresh(read(ex, RefreshRequest.class));
            case "GET app/version" -> appVersion(ex);
            case "GET auth/me" -> me(account(ex));
            case "GET stores" -> summaries(account(ex));
            case "POST auth/change-password" -> changePassword(account(ex), read(ex, ChangePasswordRequest.class));
            case "GET report/overview" -> reports.overview(scope(ex, q), date(q, "from"), until(q));
            case "GET report/trend" -> {
                List<Store> stores = scope(ex, q);
                int days = number(q, "days", 7, 1, 366);
                yield reports.trend(stores, days, q.containsKey("end") ? date(q, "end") : LocalDate.now());
            }
            case "GET report/dishes" -> {
                List<Store> stores = scope(ex, q);
                yield reports.dishes(stores, date(q, "from"), until(q), number(q, "limit", 20, 1, 100));
            }
            case "GET report/payments" -> reports.payments(scope(ex, q), date(q, "from"), until(q));
            case "GET report/compare" -> reports.compare(stores(account(ex)), date(q, "from"), until(q));
            case "GET report/member" -> reports.member(scope(ex, q), date(q, "from"), until(q));
            case "GET report/hourly" -> reports.hourly(scope(ex, q), date(q, "date"));
            case "GET report/refund-discount" -> reports.refundDiscount(scope(ex, q), date(q, "from"), until(q));
            case "GET report/live-tables" -> reports.liveTables(scope(ex, q),
                    q.getOrDefault("storeId", "").isBlank() ? "all" : q.get("storeId"), System.currentTimeMillis());
            default -> throw new Fail(404, 404, "接口不存在");
        };
    }

    // --- accounts and tokens ---

    private LoginResponse login(LoginRequest r) {
        Account a = data.accounts().stream()
                .filter(x -> x.storeCode().equalsIgnoreCase(trim(r.storeCode())) && x.empNo().equalsIgnoreCase(trim(r.empNo())))
                .findFirst().filter(x -> passwords.get(x).equals(r.password()))
                .orElseThrow(() -> new Fail(200, 1001, "账号或密码错误"));
        return issue(a);
    }

    /** Rotates: the used refresh token is spent, a new pair is issued. */
    private LoginResponse refresh(RefreshRequest r) {
        Grant g = r.refreshToken() == null ? null : refreshTokens.remove(r.refreshToken());
        if (g == null || g.expiresAt() < System.currentTimeMillis()) throw new Fail(401, 401, "登录已过期，请重新登录");
        return issue(g.account());
    }

    /** Keeps the new password in memory, ends the account's other sessions and issues new tokens. */
    private ChangePasswordResponse changePassword(Account a, ChangePasswordRequest r) {
        if (!passwords.get(a).equals(r.oldPassword())) throw new Fail(200, 1002, "原密码错误");
        if (r.newPassword() == null || !r.newPassword().matches("[A-Za-z0-9]{4,12}")) {
            throw new Fail(200, 1003, "新密码请用 4~12 位字母或数字");
        }
        passwords.put(a, r.newPassword());
        accessTokens.values().removeIf(g -> g.account().equals(a));
        refreshTokens.values().removeIf(g -> g.account().equals(a));
        LoginResponse t = issue(a);
        return new ChangePasswordResponse(t.token(), t.expireAt(), t.refreshToken(), t.refreshExpireAt());
    }

    /** Expiry times are epoch milliseconds. */
    private LoginResponse issue(Account a) {
        long now = System.currentTimeMillis();
        String token = newToken(), refresh = newToken();
        Grant access = new Grant(a, now + accessTtlMs), longLived = new Grant(a, now + REFRESH_TTL_MS);
        accessTokens.put(token, access);
        refreshTokens.put(refresh, longLived);
        return new LoginResponse(token, access.expiresAt(), refresh, longLived.expiresAt(), a.stores().get(0),
                data.chainBrand(), a.empNo(), a.ownerUserId(), summaries(a));
    }

    private static String newToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The account of a valid, unexpired bearer token, else HTTP 401. */
    private Account account(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Grant g = auth == null || !auth.startsWith("Bearer ") ? null : accessTokens.get(auth.substring(7).trim());
        if (g == null || g.expiresAt() < System.currentTimeMillis()) throw new Fail(401, 401, "登录已过期，请重新登录");
        return g.account();
    }

    private OwnerMe me(Account a) {
        return new OwnerMe(a.storeCode(), a.stores().get(0), data.chainBrand(), summaries(a));
    }

    private List<Store> stores(Account a) { return a.stores().stream().map(data::store).toList(); }

    private List<StoreSummary> summaries(Account a) {
        return stores(a).stream().map(s -> new StoreSummary(s.id(), s.code(), s.name(), s.status(), s.businessMode())).toList();
    }

    /** The account's stores, or only storeId when given; a store of another account is refused. */
    private List<Store> scope(HttpExchange ex, Map<String, String> q) {
        List<Store> mine = stores(account(ex));
        String id = q.get("storeId");
        if (id == null || id.isBlank()) return mine;
        return List.of(mine.stream().filter(s -> s.id().equals(id)).findFirst()
                .orElseThrow(() -> new Fail(200, 403, "无权查看该门店")));
    }

    // --- updates ---

    private AppVersionInfo appVersion(HttpExchange ex) {
        if (release == null) throw new Fail(200, 404, "暂无版本信息");
        String host = ex.getRequestHeaders().getFirst("Host");
        Download d = downloads.get(release.file());
        return new AppVersionInfo(release.version(), release.versionCode(), release.minSupportedCode(),
                "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/download/" + release.file(),
                d.size(), d.sha256(), release.notes(), reports.day(release.dayOffset()).toString(), release.minAndroid());
    }

    private MobileManifest manifest() {
        if (release == null) throw new Fail(404, 404, "暂无版本信息");
        Download d = downloads.get(release.file());
        return new MobileManifest(1, startedAt, new MobileRelease(release.version(), release.versionCode(),
                release.minSupportedCode(), reports.day(release.dayOffset()).toString(), release.file(), d.size(),
                d.sha256(), release.minAndroid(), release.notes()));
    }

    private static String sha256(Path file) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- request and response helpers ---

    private static String trim(String s) { return s == null ? "" : s.trim(); }

    private static <T> T read(HttpExchange ex, Class<T> type) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            T body = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
            if (body == null) throw new Fail(200, 400, "请求格式错误");
            return body;
        } catch (JsonParseException e) {
            throw new Fail(200, 400, "请求格式错误");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A yyyy-MM-dd parameter, as the app sends LocalDate.toString(). */
    private static LocalDate date(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isBlank()) throw new Fail(200, 400, "缺少参数：" + name);
        try {
            return LocalDate.parse(v);
        } catch (DateTimeParseException e) {
            throw new Fail(200, 400, "日期格式错误：" + name);
        }
    }

    /** The "to" parameter, which may not lie before "from". */
    private static LocalDate until(Map<String, String> q) {
        LocalDate to = date(q, "to");
        if (date(q, "from").isAfter(to)) throw new Fail(200, 400, "开始日期不能晚于结束日期");
        return to;
    }

    private static int number(Map<String, String> q, String name, int fallback, int min, int max) {
        try {
            int v = q.containsKey(name) ? Integer.parseInt(q.get(name)) : fallback;
            if (v >= min && v <= max) return v;
        } catch (NumberFormatException ignored) {
            // falls through to the error below
        }
        throw new Fail(200, 400, "参数超出范围：" + name);
    }

    private static void sendJson(HttpExchange ex, int status, Envelope body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
