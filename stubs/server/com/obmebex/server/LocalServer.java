package com.obmebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in, on this machine, for the game's servers: the OSS file host (ServerConfig.ossBaseUrl: version,
 * market list and icons, product packs, promotion images, video template list), the payment API
 * (ServerConfig.apiBaseUrl, ProductClient, UserClient, HuaweiOrderClient), the licence server
 * (LicenseDeviceClient), the login service (LoginRequest) and the video address service the template list
 * names. Clients find it through the system property "obmebex.server", which start() sets.
 * Files come from {@link #root}; in text files "$SERVER" becomes this server's address. Users, sms codes,
 * accounts and purchases live in memory until stop(). Billing answers unpaid unless a test calls grant();
 * the licence server always refuses.
 */
public class LocalServer {

    public static final String PROPERTY = "obmebex.server";

    /** Folder the files are served from, by path. */
    public static File root = new File("stubs/server/files");

    /** Devices one user may have bound; registering one more answers "login_failure". */
    public static int deviceLimit = 3;

    private static HttpServer server;
    private static ExecutorService executor;
    private static String base;

    private static final Map<String, Set<String>> devices = new HashMap<>();
    private static final Map<String, List<String>> purchases = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final List<String> smsSent = new ArrayList<>();
    private static final Map<String, String[]> accounts = new HashMap<>();
    /** Sms codes come from one seed, so that a run's script can type the code its phone was sent. */
    private static final Random random = new Random(1);
    private static int orderCount;

    /** Product catalogue per module: {id, name, price, original price}. */
    private static final Map<String, String[][]> catalogue = new HashMap<>();

    static {
        String[] numbers = {"一", "二", "三", "四", "五", "六"};
        String[][] ccjump = new String[13][];
        for (int i = 0; i < 12; i++) {
            ccjump[i] = new String[] {(i / 2 + 1) + (i % 2 == 0 ? "a" : "b"), numbers[i / 2] + "年级" + (i % 2 == 0 ? "上册" : "下册"), "12.00", "12.00"};
        }
        ccjump[12] = new String[] {"bundle", "全套", "98.00", "144.00"};
        catalogue.put("ccjump", ccjump);
    }

    /**
     * Starts the server on a loopback port (the one "obmebex.server" already names, else a free one),
     * sets the property and returns the base URL, e.g. "http://127.0.0.1:8123". Starting twice returns the same.
     */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return base;
        }
        String old = System.getProperty(PROPERTY, "");
        int port = old.matches("http://127\\.0\\.0\\.1:\\d+") ? Integer.parseInt(old.substring(17)) : 0;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    LocalServer.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, base);
        return base;
    }

    /** Stops the server and forgets users, codes, accounts and purchases. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        devices.clear();
        purchases.clear();
        smsCodes.clear();
        smsSent.clear();
        accounts.clear();
    }

    /** Records that the user bought the product in the module, as the payment service would after payment. */
    public static synchronized void grant(String userId, String moduleId, String productId) {
        List<String> list = purchased(userId, moduleId);
        if (!list.contains(productId)) {
            list.add(productId);
        }
    }

    /** The last sms code sent to the phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Every sms sent so far, as the phone shows it: "sms to PHONE: CODE". */
    public static synchronized List<String> smsSent() {
        return new ArrayList<String>(smsSent);
    }

    /** Adds a login account for LoginRequest and returns its user id. */
    public static synchronized String addAccount(String username, String pwd) {
        String userId = String.valueOf(100001 + accounts.size());
        accounts.put(username, new String[] {pwd, userId});
        return userId;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // A doubled slash ("//auth/login") parses as an authority, so it is put back into the path.
        String path = (uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath();
        path = path.replaceAll("/+", "/");
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        Map<String, String> params = parse(uri.getRawQuery());
        params.putAll(parse(body));

        String answer = answer(path, params, body);
        if (answer != null) {
            boolean json = answer.startsWith("[") || answer.startsWith("{");
            send(exchange, 200, json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", answer.getBytes("UTF-8"));
            return;
        }

        File file = new File(root, path);
        if (!file.isFile()) {
            // OSS answers a missing key with an XML <Error> body, which MarketManager looks for.
            String error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code><Key>" + path + "</Key></Error>";
            send(exchange, 404, "application/xml", error.getBytes("UTF-8"));
            return;
        }
        byte[] data = readAll(new FileInputStream(file));
        String name = file.getName();
        if (name.endsWith(".txt") || name.endsWith(".json")) {
            data = new String(data, "UTF-8").replace("$SERVER", base).getBytes("UTF-8");
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json" : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        // Range "bytes=N-", as DownloadTask sends to resume.
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || data.length == 0) {
            send(exchange, 200, type, data);
        } else {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= data.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(exchange, 416, type, new byte[0]);
            } else {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                send(exchange, 206, type, Arrays.copyOfRange(data, from, data.length));
            }
        }
    }

    /** The answer of an api path, or null when the path is not one (then it is a file). */
    private static synchronized String answer(String path, Map<String, String> params, String body) {
        String[] p = path.substring(1).split("/");
        if (path.startsWith("/payment/v1.0/products/")) {
            if (p.length == 4) {
                // products/{moduleId}
                return products(p[3], new ArrayList<String>());
            } else if (p.length == 7 && p[3].equals("available")) {
                // products/available/{userId}/{moduleId}/{channel}: the products not bought yet
                return products(p[5], purchased(p[4], p[5]));
            } else if (p.length == 6 && p[3].equals("purchase")) {
                // products/purchase/{userId}/{moduleId}
                StringBuilder out = new StringBuilder("[");
                for (String id : purchased(p[4], p[5])) {
                    out.append(out.length() > 1 ? "," : "").append(quote(id));
                }
                return out.append("]").toString();
            }
        } else if (path.equals("/payment/v1.0/users/create/user/device")) {
            Set<String> set = devices(params.get("user_id"));
            if (!set.contains(params.get("device")) && set.size() >= deviceLimit) {
                return "login_failure";
            }
            set.add(params.get("device"));
            return params.get("user_id");
        } else if (path.equals("/payment/v1.0/users/unbind/user/device")) {
            return devices(params.get("user_id")).remove(params.get("device")) ? "success" : "failure";
        } else if (path.startsWith("/payment/v1.0/users/sms/") && p.length == 5) {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(p[4], code);
            smsSent.add("sms to " + p[4] + ": " + code);
            return code;
        } else if (path.startsWith("/payment/v1.0/huawei/") && p.length == 5 && p[4].equals("orders")) {
            return order(p[3], params);
        } else if (path.startsWith("/licensing/device/v1/")) {
            return "false";
        } else if (path.equals("/auth/login")) {
            String[] account = accounts.get(jsonString(body, "username"));
            if (account != null && account[0].equals(jsonString(body, "pwd"))) {
                return "{\"msg\":\"SUCCESS\",\"userid\":" + quote(account[1]) + "}";
            }
            return "{\"msg\":\"FAILURE\"}";
        } else if (path.equals("/video/ups.json")) {
            // The address list of one video: a flv stream, then an mp4 one.
            String vid = params.get("vid");
            return "{\"data\":{\"stream\":[{\"stream_type\":\"flvhd\",\"segs\":[{\"cdn_url\":" + quote(base + "/video/media/" + vid + ".flv")
                    + "}]},{\"stream_type\":\"mp4hd\",\"segs\":[{\"cdn_url\":" + quote(base + "/video/media/" + vid + ".mp4") + "}]}]}}";
        }
        return null;
    }

    /** The module's products, less the excluded ids, as a JSON array of ClientProduct. */
    private static String products(String moduleId, List<String> excluded) {
        StringBuilder out = new StringBuilder("[");
        String[][] products = catalogue.get(moduleId);
        for (int i = 0; products != null && i < products.length; i++) {
            String[] product = products[i];
            if (!excluded.contains(product[0])) {
                int discount = Math.round(Float.parseFloat(product[3]) - Float.parseFloat(product[2]));
                out.append(out.length() > 1 ? "," : "").append("{\"productId\":").append(quote(product[0]))
                        .append(",\"productName\":").append(quote(product[1])).append(",\"productContent\":").append(quote(product[1]))
                        .append(",\"note\":\"\",\"productPrice\":").append(quote(product[2]))
                        .append(",\"productOriginPrice\":").append(quote(product[3])).append(",\"discount\":").append(discount).append("}");
            }
        }
        return out.append("]").toString();
    }

    /** Creates an order for a product of the module, as a HuaweiOrder; null (404) for an unknown product. */
    private static String order(String userId, Map<String, String> params) {
        String[][] products = catalogue.get(params.get("module_id"));
        for (int i = 0; products != null && i < products.length; i++) {
            if (products[i][0].equals(params.get("product_id"))) {
                String requestId = "order" + System.currentTimeMillis() + (++orderCount);
                String[] fields = {products[i][1], products[i][1], "local-merchant", params.get("app_id"), products[i][2], requestId,
                        base + "/payment/v1.0/huawei/notify", "2", userId};
                String sign;
                try {
                    sign = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(Arrays.toString(fields).getBytes("UTF-8"))));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return "{\"productName\":" + quote(fields[0]) + ",\"productDescription\":" + quote(fields[1]) + ",\"merchantId\":" + quote(fields[2])
                        + ",\"appId\":" + quote(fields[3]) + ",\"amount\":" + quote(fields[4]) + ",\"requestId\":" + quote(fields[5])
                        + ",\"notifyUrl\":" + quote(fields[6]) + ",\"sdkChannel\":1,\"urlVersion\":" + quote(fields[7])
                        + ",\"sign\":" + quote(sign) + ",\"merchantName\":\"Local Merchant\"}";
            }
        }
        return null;
    }

    private static List<String> purchased(String userId, String moduleId) {
        String key = userId + "/" + moduleId;
        if (!purchases.containsKey(key)) {
            purchases.put(key, new ArrayList<String>());
        }
        return purchases.get(key);
    }

    private static Set<String> devices(String userId) {
        if (!devices.containsKey(userId)) {
            devices.put(userId, new HashSet<String>());
        }
        return devices.get(userId);
    }

    /** A string member of a flat JSON object, or null. */
    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Form or query parameters. */
    private static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null && s.contains("=") && !s.startsWith("{")) {
            try {
                for (String pair : s.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
