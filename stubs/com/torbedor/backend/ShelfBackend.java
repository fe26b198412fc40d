/*
 * Stand-in for the app's backend server, on this machine's loopback (the JDK's HTTP server): keeps
 * each user's uploaded shelf file after checking its signature, answers the cloud shelf's download
 * info and file, pages each signed-in user's reading history, gives the catalogue's chapter counts and a
 * placeholder cover. History and catalogue come from stubs/backend-data.json.
 */
package com.torbedor.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.util.Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.utils.MD5;
import com.torbedor.utils.ZYPlatformUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ShelfBackend {

    private static final String UPLOAD = "/taiji_cloud/open/bookcase/uploadData";
    private static final String FILE = "/taiji_cloud/open/bookcase/file";

    private final Map<String, byte[]> shelves = new ConcurrentHashMap<>();
    private final JSONObject data;
    private final byte[] cover;

    private ShelfBackend() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8));
        cover = Files.readAllBytes(Paths.get("stubs/cover.png"));
    }

    /** Starts the server on loopback (port 0: any free port) and returns its base URL. */
    public static String start(int port) throws IOException {
        ShelfBackend backend = new ShelfBackend();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (Exception e) {
                backend.send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String user = query.getOrDefault("usr", "");
        switch (path) {
            case UPLOAD:
                String sign = exchange.getRequestHeaders().getFirst("X-SIG-Sign");
                String expected = sha256(MD5.getMD5(body) + "&" + sorted(query) + "&" + path + "&"
                        + exchange.getRequestHeaders().getFirst("X-SIG-Timestamp") + ZYPlatformUtil.getSecret());
                byte[] file = filePart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
                if (!expected.equals(sign) || user.isEmpty() || file == null) {
                    json(exchange, 403, result(403, "签名校验失败"));
                } else {
                    shelves.put(user, file);
                    json(exchange, 200, result(0, "备份成功"));
                }
                break;
            case "/taiji_cloud/open/bookcase/downloadData":
                user = params(new String(body, StandardCharsets.UTF_8)).getOrDefault("usr", "");
                if (!shelves.containsKey(user)) {
                    json(exchange, 200, result(20711, "无书籍同步"));
                } else {
                    JSONObject result = result(0, "云端有您备份的书架，是否同步到本机？");
                    result.put("body", base(exchange) + FILE + "?usr=" + java.net.URLEncoder.encode(user, "UTF-8"));
                    json(exchange, 200, result);
                }
                break;
            case FILE:
                byte[] kept = shelves.get(user);
                send(exchange, kept == null ? 404 : 200, kept == null ? new byte[0] : kept, "application/octet-stream");
                break;
            case "/usercenter/cartoon/read/list":
                if (user.isEmpty()) {
                    json(exchange, 401, result(401, "未登录"));
                    break;
                }
                json(exchange, 200, history(user, number(query.get("last_id")), number(query.get("size")), base(exchange)));
                break;
            case "/zyboot/bookstore/bookupdate":
                JSONArray reader = new JSONArray();
                for (String id : new String(body, StandardCharsets.UTF_8).split(",")) {
                    JSONObject book = data.getJSONObject("catalogue").getJSONObject(id.trim());
                    if (book != null) {
                        reader.add(new JSONObject().fluentPut("bookId", number(id)).fluentPut("chapterCnt", book.get("chapterCnt")));
                    }
                }
                json(exchange, 200, result(0, "ok").fluentPut("body", new JSONObject().fluentPut("reader", reader)));
                break;
            case "/cover":
                send(exchange, 200, cover, "image/png");
                break;
            default:
                send(exchange, 404, new byte[0], "text/plain");
        }
    }

    /** The user's history, newest first, from the cursor on; listId is the next cursor or -1. */
    private JSONObject history(String user, int lastId, int size, String base) {
        List<JSONObject> records = new ArrayList<>();
        JSONArray all = data.getJSONObject("history").getJSONArray(user);
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject record = all.getJSONObject(i);
            JSONObject book = data.getJSONObject("catalogue").getJSONObject(record.getString("id"));
            records.add(new JSONObject().fluentPutAll(record).fluentPutAll(book).fluentRemove("chapterCnt")
                    .fluentPut("chapterCount", book.get("chapterCnt"))
                    .fluentPut("pic", base + "/cover?bid=" + record.get("id")));
        }
        records.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("updateTime")).reversed());
        int end = Math.min(records.size(), lastId + Math.max(size, 1));
        List<JSONObject> page = lastId < end ? records.subList(lastId, end) : new ArrayList<>();
        JSONObject body = new JSONObject().fluentPut("list", page)
                .fluentPut("page", new JSONObject().fluentPut("listId", end < records.size() ? end : -1).fluentPut("size", page.size()));
        return result(0, "ok").fluentPut("body", body);
    }

    /** The part named "file" of a multipart body. */
    private static byte[] filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"file\"")) {
                return part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String sorted(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().isEmpty() && !entry.getValue().isEmpty()) {
                builder.append(builder.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return builder.toString();
    }

    private static String sha256(String text) throws Exception {
        return Util.sha256BytesToHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes()));
    }

    /** The first value of each name, decoded. */
    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new TreeMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static JSONObject result(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    private void json(HttpExchange exchange, int status, JSONObject json) throws IOException {
        send(exchange, status, json.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
