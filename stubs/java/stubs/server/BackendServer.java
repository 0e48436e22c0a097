// Stand-in for the app's backend service, which can't be had here (see the class comment).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's backend service, which can't be had here. A small HTTP server (JDK
 * com.sun.net.httpserver) on loopback that answers every method of app/net/archive/*Request from
 * in-memory data loaded from a seed file (stubs/server/seed.json), and stores and serves files.
 *
 * POST /api takes multipart/form-data with the parts "method", "params" (a JSON object) and, for
 * an insert, the files "file" (the archive) and "photo" (each picture). It answers
 * {"code":1,"msg":"ok","page":1,"data":...}, or {"code":0,"msg":why} on a failure.
 * GET /files/PATH serves a seeded or uploaded file.
 *
 * In a test: BackendServer server = BackendServer.start(0); point the app at server.getUrl();
 * server.stop() at the end. From a shell: java stubs.server.BackendServer [port] [seed file].
 */
public class BackendServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    public static final int DEFAULT_PORT = 8765;
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_PASSED = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_TAKEN_DOWN = 3;
    /**
     * The flag the app sends for its list of failed or taken-down uploads.
     */
    public static final String FLAG_FAILED_OR_TAKEN_DOWN = "44";

    private final HttpServer http;
    private final String url;
    private final JSONObject data;
    private final JSONArray archives;
    private final Set<String> offlineTips = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;

    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    /**
     * Port 0 takes a free port.
     */
    public static BackendServer start(int port, String seedPath) throws IOException {
        return new BackendServer(port, seedPath);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Backend stand-in at " + server.getUrl() + " (Ctrl+C stops it)");
    }

    private BackendServer(int port, String seedPath) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        url = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        data = JSON.parseObject(seed.replace("${base}", url));
        JSONObject seedFiles = data.getJSONObject("files");
        for (String path : seedFiles.keySet()) {
            files.put("files/" + path, fileBytes(seedFiles.getJSONObject(path)));
        }
        archives = data.getJSONArray("archives");
        for (int i = 0; i < archives.size(); i++) {
            JSONObject archive = archives.getJSONObject(i);
            archive.put("categorys", categories(archive.getJSONArray("categorys")));
            archive.put("archiveFileSize", sizeOf(archive.getString("staticArchiveFile")));
            nextId = Math.max(nextId, archive.getIntValue("id") + 1);
        }
        for (Object game : data.getJSONArray("games")) {
            ((JSONObject) game).put("downloadSize", sizeOf(((JSONObject) game).getString("downloadUrl")));
            ((JSONObject) game).put("fileSize", sizeOf(((JSONObject) game).getString("downloadUrl")));
        }
        for (String id : data.getJSONObject("configs").keySet()) {
            JSONObject config = data.getJSONObject("configs").getJSONObject(id);
            config.put("downloadSize", sizeOf(config.getString("downloadUrl")));
        }
        offlineTips.addAll(data.getJSONArray("offlineTips").toJavaList(String.class));
        http.createContext("/api", this::handleApi);
        http.createContext("/files/", this::handleFile);
        http.start();
    }

    /**
     * The base URL, ending in "/", e.g. http://127.0.0.1:41234/.
     */
    public String getUrl() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The review step: moves the archive to the status (0 pending, 1 passed, 2 failed, 3 taken
     * down) with the reason; a failed or taken-down archive raises its creator's review tip.
     */
    public synchronized boolean review(int id, int status, String reason) {
        JSONObject archive = findArchive(String.valueOf(id));
        if (archive == null) {
            return false;
        }
        archive.put("publishStatus", status);
        archive.put("unpassReason", status == STATUS_FAILED || status == STATUS_TAKEN_DOWN ? reason : null);
        archive.put("updateDateTimeMillis", System.currentTimeMillis());
        if (status == STATUS_FAILED || status == STATUS_TAKEN_DOWN) {
            offlineTips.add(archive.getString("creatorId"));
        }
        return true;
    }

    /**
     * A copy of the archive as the server holds it, or null.
     */
    public synchronized JSONObject getArchive(int id) {
        JSONObject archive = findArchive(String.valueOf(id));
        return archive == null ? null : JSON.parseObject(archive.toJSONString());
    }

    private synchronized JSONObject call(String method, JSONObject params, Map<String, List<byte[]>> parts, Map<String, String> names) {
        switch (method) {
            case "v3.migaArchive.list":
                return page(listArchives(params), params);
            case "v3.migaArchive.queryById": {
                JSONObject archive = findArchive(params.getString("id"));
                return archive == null ? fail("no archive " + params.getString("id")) : ok(archive);
            }
            case "v3.migaArchive.insert":
                return insert(params, parts, names);
            case "v3.migaArchive.uploadDownloadDta": {
                JSONObject archive = findArchive(params.getString("id"));
                if (archive == null) {
                    return fail("no archive " + params.getString("id"));
                }
                archive.put("downloads", archive.getIntValue("downloads") + 1);
                return ok(String.valueOf(archive.getIntValue("downloads")));
            }
            case "v3.migaArchive.getOnlineTotal": {
                int total = 0;
                for (int i = 0; i < archives.size(); i++) {
                    total += archives.getJSONObject(i).getIntValue("publishStatus") == STATUS_PASSED ? 1 : 0;
                }
                return ok(total);
            }
            case "v3.migaArchive.review":
                return review(params.getIntValue("id"), params.getIntValue("publishStatus"), params.getString("unpassReason"))
                        ? ok(true) : fail("no archive " + params.getString("id"));
            case "v3.migaArchiveUserOfflineTips.queryByUserId":
                return ok(offlineTips.contains(params.getString("uid")));
            case "v3.migaArchiveUserOfflineTips.cancel":
                return ok(offlineTips.remove(params.getString("uid")));
            case "v3.migaDefaultConfig.queryById": {
                JSONObject config = data.getJSONObject("configs").getJSONObject(params.getString("id"));
                return config == null ? fail("no config " + params.getString("id")) : ok(config);
            }
            case "v3.migaArchiveCategory.list": {
                List<Object> list = new ArrayList<>();
                for (Object category : data.getJSONArray("categories")) {
                    if (!"true".equals(params.getString("flag")) || ((JSONObject) category).getBooleanValue("enabled")) {
                        list.add(category);
                    }
                }
                return page(list, params);
            }
            case "v3.migaArchiveSearchWord.queryAll":
                return page(data.getJSONArray("searchWords"), params);
            case "v3.clientversion.checkUpdates":
                return ok(data.getJSONObject("clientVersion"));
            case "v3.tool.PackageConfig.queryByPackageName":
                for (Object config : data.getJSONArray("packageConfigs")) {
                    if (((JSONObject) config).getString("packageName").equals(params.getString("packageName"))) {
                        return ok(config);
                    }
                }
                // An unknown package is no error: the answer holds no config.
                return ok(null);
            case "v3.migaMap.list":
                return page(data.getJSONArray("maps"), params);
            case "v3.migaZbsq.list":
                return page(data.getJSONArray("zbsq"), params);
            case "v3.melonModuleWarehousePackageR.list":
                return page(data.getJSONArray("games"), params);
            case "v3.melonModulePositionImg.list":
                return page(data.getJSONArray("positionImgs"), params);
            case "v3.whitelistUser.queryByUserId":
                return ok(data.getJSONArray("whitelist").contains(params.getString("uid")));
            case "v3.app.checkUpdates": {
                List<Object> updates = new ArrayList<>();
                JSONArray apps = JSON.parseArray(params.getString("apps") == null ? "[]" : params.getString("apps"));
                for (Object game : data.getJSONArray("games")) {
                    for (Object app : apps) {
                        if (((JSONObject) game).getString("packageName").equals(((JSONObject) app).getString("package_name"))
                                && ((JSONObject) game).getIntValue("versionCode") > ((JSONObject) app).getIntValue("version_code")) {
                            updates.add(game);
                        }
                    }
                }
                return page(updates, params);
            }
            default:
                return fail("unknown method " + method);
        }
    }

    /**
     * flag: the review status (absent: passed; "44": failed or taken down); accountId / userId:
     * the creator; categoryId; keyword in the field searchType names ("archiveName" or
     * "creator"); filterPackageName: the game; listType "1": recommended only. order: "2" last
     * updated, "4" recommended, "5" most downloaded, otherwise newest.
     */
    private List<Object> listArchives(JSONObject params) {
        String flag = params.getString("flag") == null ? String.valueOf(STATUS_PASSED) : params.getString("flag");
        String owner = params.getString("accountId") != null ? params.getString("accountId") : params.getString("userId");
        String keyword = params.getString("keyword") == null ? "" : params.getString("keyword").toLowerCase();
        String field = "creator".equals(params.getString("searchType")) ? "creator" : "archiveName";
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < archives.size(); i++) {
            JSONObject archive = archives.getJSONObject(i);
            int status = archive.getIntValue("publishStatus");
            boolean statusMatches = FLAG_FAILED_OR_TAKEN_DOWN.equals(flag)
                    ? status == STATUS_FAILED || status == STATUS_TAKEN_DOWN : flag.equals(String.valueOf(status));
            if (statusMatches
                    && (isEmpty(owner) || owner.equals(archive.getString("creatorId")))
                    && (isEmpty(params.getString("categoryId")) || hasCategory(archive, params.getString("categoryId")))
                    && (isEmpty(params.getString("filterPackageName")) || params.getString("filterPackageName").equals(archive.getString("packageName")))
                    && (!"1".equals(params.getString("listType")) || archive.getIntValue("recommend") > 0)
                    && (archive.getString(field) == null ? "" : archive.getString(field).toLowerCase()).contains(keyword)) {
                list.add(archive);
            }
        }
        String order = params.getString("order") == null ? "" : params.getString("order");
        String key = "2".equals(order) ? "updateDateTimeMillis" : "4".equals(order) ? "recommend" : "5".equals(order) ? "downloads" : "id";
        list.sort(Comparator.comparingLong((Object archive) -> ((JSONObject) archive).getLongValue(key))
                .thenComparingLong(archive -> ((JSONObject) archive).getLongValue("id")).reversed());
        return list;
    }

    private JSONObject insert(JSONObject params, Map<String, List<byte[]>> parts, Map<String, String> names) {
        String owner = params.getString("accountId");
        String name = isEmpty(params.getString("name")) ? params.getString("title") : params.getString("name");
        if (isEmpty(owner)) {
            return fail("sign in to upload");
        }
        if (isEmpty(name)) {
            return fail("the archive needs a name");
        }
        if (!parts.containsKey("file")) {
            return fail("the archive file is missing");
        }
        int id = nextId++;
        JSONObject archive = new JSONObject();
        archive.put("id", id);
        archive.put("archiveName", name);
        archive.put("archiveDescription", isEmpty(params.getString("description")) ? params.getString("remark") : params.getString("description"));
        archive.put("creatorId", owner);
        archive.put("creator", data.getJSONObject("users").getString(owner) == null ? owner : data.getJSONObject("users").getString(owner));
        archive.put("packageName", params.getString("packageName"));
        archive.put("versionName", params.getString("versionName"));
        archive.put("versionCode", params.getIntValue("versionCode"));
        archive.put("updateDateTimeMillis", isEmpty(params.getString("time")) ? System.currentTimeMillis() : params.getLongValue("time"));
        String file = store("uploads/" + id + "/" + String.valueOf(names.get("file")).replaceAll("[^A-Za-z0-9._-]", "_"), parts.get("file").get(0));
        archive.put("staticArchiveFile", file);
        archive.put("archiveFileSize", sizeOf(file));
        archive.put("encryptStatus", 1);
        archive.put("publishStatus", STATUS_PENDING);
        archive.put("singletonType", params.getIntValue("count") > 1 ? 2 : 1);
        archive.put("categorys", categories(JSON.parseArray("[" + (params.getString("extra") == null ? "" : params.getString("extra")) + "]")));
        JSONArray pics = new JSONArray();
        List<byte[]> photos = parts.containsKey("photo") ? parts.get("photo") : new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            JSONObject pic = new JSONObject();
            pic.put("title", name);
            pic.put("url", store("uploads/" + id + "/photo" + i + ".jpg", photos.get(i)));
            pics.add(pic);
        }
        archive.put("staticArchiveWatermarkPics", pics);
        archive.put("downloads", 0);
        archive.put("recommend", 0);
        archives.add(archive);
        return ok(String.valueOf(id));
    }

    private JSONArray categories(JSONArray ids) {
        JSONArray list = new JSONArray();
        for (Object category : data.getJSONArray("categories")) {
            if (ids.contains(((JSONObject) category).getIntValue("id"))) {
                list.add(category);
            }
        }
        return list;
    }

    private static boolean hasCategory(JSONObject archive, String categoryId) {
        for (Object category : archive.getJSONArray("categorys")) {
            if (categoryId.equals(((JSONObject) category).getString("id"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject findArchive(String id) {
        for (int i = 0; i < archives.size(); i++) {
            if (archives.getJSONObject(i).getString("id").equals(id)) {
                return archives.getJSONObject(i);
            }
        }
        return null;
    }

    private String store(String path, byte[] content) {
        files.put("files/" + path, content);
        return url + "files/" + path;
    }

    private long sizeOf(String fileUrl) {
        byte[] content = fileUrl == null ? null : files.get(fileUrl.replace(url, ""));
        return content == null ? 0 : content.length;
    }

    private static JSONObject ok(Object value) {
        JSONObject answer = new JSONObject();
        answer.put("code", 1);
        answer.put("msg", "ok");
        answer.put("data", value);
        return answer;
    }

    private static JSONObject page(List<Object> list, JSONObject params) {
        int page = Math.max(1, params.getIntValue("page"));
        int limit = params.getIntValue("limit") > 0 ? params.getIntValue("limit") : list.size();
        int from = Math.min(list.size(), (page - 1) * limit);
        JSONObject answer = ok(new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit))));
        answer.put("page", page);
        return answer;
    }

    private static JSONObject fail(String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", msg);
        return answer;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static byte[] fileBytes(JSONObject file) throws IOException {
        if (file.containsKey("base64")) {
            return Base64.getDecoder().decode(file.getString("base64"));
        }
        if (file.containsKey("text")) {
            return file.getString("text").getBytes(StandardCharsets.UTF_8);
        }
        // An archive as the app packs it (ArchiveUtils.packArchive): the 4-byte big-endian size of
        // its files, then the zip, all masked by XOR with the key "normal_archive".
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[4]);
        int size = 0;
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            JSONObject entries = file.getJSONObject("archive");
            for (String name : entries.keySet()) {
                byte[] content = entries.getString(name).getBytes(StandardCharsets.UTF_8);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(content);
                zip.closeEntry();
                size += content.length;
            }
        }
        byte[] bytes = out.toByteArray();
        byte[] key = "normal_archive".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((i < 4 ? size >> (24 - 8 * i) : bytes[i]) ^ key[i % key.length]);
        }
        return bytes;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, List<byte[]>> parts = new HashMap<>();
            Map<String, String> names = new HashMap<>();
            readForm(exchange, parts, names);
            String params = parts.containsKey("params") ? new String(parts.get("params").get(0), StandardCharsets.UTF_8) : "{}";
            String method = parts.containsKey("method") ? new String(parts.get("method").get(0), StandardCharsets.UTF_8) : "";
            answer = call(method, JSON.parseObject(params), parts, names);
        } catch (Exception e) {
            answer = fail(e.toString());
        }
        send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        byte[] content;
        synchronized (this) {
            content = files.get(exchange.getRequestURI().getPath().substring(1));
        }
        if (content == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".json") ? "application/json"
                : path.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, content);
    }

    /**
     * Splits a multipart/form-data body into its parts by name (and the file name of file parts).
     */
    private static void readForm(HttpExchange exchange, Map<String, List<byte[]>> parts, Map<String, String> names) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(type);
        if (!boundary.find()) {
            return;
        }
        InputStream input = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        String raw = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String chunk : raw.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\sname=\"([^\"]*)\"").matcher(split < 0 ? "" : chunk.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] content = chunk.substring(split + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(content);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, split));
            if (fileName.find()) {
                names.put(name.group(1), fileName.group(1));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
