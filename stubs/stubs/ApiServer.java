// Stand-in for the app's API server, for runs and tests (JDK only). It answers the app's data keys
// from the files of a data folder, encrypted the way app.util.CryptoUtil decrypts, and serves that
// folder's files/ for download with Range support.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST /api/&lt;appKey&gt;/&lt;dataKey&gt;[_debug] with body {"&lt;dataKey&gt;": {params}} answers
 * encrypt({"&lt;dataKey&gt;": "&lt;ApiResponse json&gt;"}); GET /files/&lt;name&gt; serves dataDir/files/&lt;name&gt;.
 * The data folder holds config.json (the UpdateConfig object), codes.json (array of gift codes)
 * and upload.json (accessKey, secretKey, bucket, keyPrefix, domain). Files are read on each
 * request, so edits show at once. In their strings "{base}" becomes this server's address as the
 * client reached it and "{upload}" the upload stand-in's address (see setUploadBaseUrl).
 */
public class ApiServer {

    /** AES key shared with app.util.CryptoUtil. */
    public static final String KEY = "danke-api-key-16";

    /** The data keys answered; anything else gets code 404. */
    private static final List<String> DATA_KEYS = Arrays.asList("v3.config.load", "v3.clientversion.checkUpdates",
            "v3.subway.redeemCodelist", "v3.cdn.getImageUploadToken", "v3.cdn.getFileUploadToken");

    /**
     * Takes only one range of the form start-end or start-; a suffix range such as bytes=-500 or a
     * list of ranges does not match, and the whole file is sent with 200, whereas an HTTP server
     * following RFC 7233 would answer a suffix range with the last 500 bytes.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})");

    public final File dataDir;

    private final List<String> servedPaths = Collections.synchronizedList(new ArrayList<>());

    private HttpServer server;

    private ExecutorService executor;

    private String uploadBaseUrl;

    public ApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Listens on 127.0.0.1:port; port 0 picks a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Request paths served so far, in order, e.g. "/api/danke/v3.config.load_debug". */
    public List<String> getServedPaths() {
        synchronized (servedPaths) {
            return new ArrayList<>(servedPaths);
        }
    }

    /** What "{upload}" stands for in the data; null (the default) means this server's own base. */
    public void setUploadBaseUrl(String url) {
        uploadBaseUrl = url;
    }

    /** AES/ECB/PKCS5Padding with KEY, UTF-8 text, Base64 without line breaks. */
    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            servedPaths.add(path);
            String[] parts = path.split("/");
            // "", "api", appKey, dataKey
            if (parts.length != 4 || parts[3].isEmpty()) {
                sendText(ex, 404, "expected /api/<appKey>/<dataKey>");
                return;
            }
            String dataKey = parts[3].endsWith("_debug")
                    ? parts[3].substring(0, parts[3].length() - "_debug".length()) : parts[3];
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : getBaseUrl();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

            Map<String, Object> response;
            try {
                response = answer(dataKey, body, base);
            } catch (ApiError e) {
                response = reply(e.code, e.getMessage(), null);
            } catch (Exception e) {
                response = reply(500, "data error: " + e, null);
            }
            Map<String, Object> outer = new LinkedHashMap<>();
            outer.put(dataKey, Json.write(response));
            sendText(ex, 200, encrypt(Json.write(outer)));
        } catch (Exception e) {
            e.printStackTrace();
            sendText(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The params object under the plain data key; an empty body means no params. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> params(String dataKey, String body) {
        if (body.trim().isEmpty()) {
            return Collections.emptyMap();
        }
        Object parsed;
        try {
            parsed = Json.parse(body);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "bad body: " + e.getMessage());
        }
        Object params = parsed instanceof Map ? ((Map<String, Object>) parsed).get(dataKey) : null;
        if (!(params instanceof Map)) {
            throw new ApiError(400, "bad body: no object under " + dataKey);
        }
        return (Map<String, Object>) params;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(String dataKey, String body, String base) throws IOException {
        if (!DATA_KEYS.contains(dataKey)) {
            throw new ApiError(404, "unknown data key: " + dataKey);
        }
        Map<String, Object> params = params(dataKey, body);
        switch (dataKey) {
            case "v3.config.load":
                return reply(0, "ok", loadConfig(base));
            case "v3.clientversion.checkUpdates":
                return reply(0, "ok", loadConfig(base).get("updateInfo"));
            case "v3.subway.redeemCodelist": {
                List<Object> codes = (List<Object>) readJson("codes.json");
                int page = intParam(params, "page", 1);
                int pageSize = intParam(params, "pageSize", 10);
                int count = codes.size();
                int from = (int) Math.min(count, (long) (page - 1) * pageSize);
                int to = (int) Math.min(count, (long) from + pageSize);
                Map<String, Object> response = reply(0, "ok", new ArrayList<>(codes.subList(from, to)));
                response.put("curPage", page);
                response.put("totalPages", Math.max(1, (count + pageSize - 1) / pageSize));
                response.put("count", count);
                response.put("pageSize", pageSize);
                return response;
            }
            default: {
                // v3.cdn.getImageUploadToken, v3.cdn.getFileUploadToken
                Map<String, Object> upload = (Map<String, Object>) resolve(readJson("upload.json"), base);
                Object keyPrefix = params.get("keyPrefix");
                if (keyPrefix == null || keyPrefix.toString().isEmpty()) {
                    keyPrefix = upload.get("keyPrefix");
                }
                long deadline = System.currentTimeMillis() / 1000 + 3600;
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("uploadToken", UploadToken.make((String) upload.get("accessKey"),
                        (String) upload.get("secretKey"), (String) upload.get("bucket"), deadline));
                info.put("keyPrefix", keyPrefix);
                info.put("domain", upload.get("domain"));
                return reply(0, "ok", info);
            }
        }
    }

    /** config.json with placeholders filled and updateInfo.downloadSize set to the served file's size. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> loadConfig(String base) throws IOException {
        Map<String, Object> config = (Map<String, Object>) readJson("config.json");
        Object info = config.get("updateInfo");
        if (info instanceof Map) {
            Object url = ((Map<String, Object>) info).get("downloadUrl");
            String prefix = "{base}/files/";
            if (url instanceof String && ((String) url).startsWith(prefix)) {
                File file = fileFor(((String) url).substring(prefix.length()));
                if (file != null) {
                    ((Map<String, Object>) info).put("downloadSize", file.length());
                }
            }
        }
        return (Map<String, Object>) resolve(config, base);
    }

    private Object readJson(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** Copy of value with "{base}" and "{upload}" replaced in every string. */
    private Object resolve(Object value, String base) {
        if (value instanceof String) {
            return ((String) value).replace("{base}", base)
                    .replace("{upload}", uploadBaseUrl != null ? uploadBaseUrl : base);
        } else if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put((String) e.getKey(), resolve(e.getValue(), base));
            }
            return map;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(resolve(item, base));
            }
            return list;
        }
        return value;
    }

    private static int intParam(Map<String, Object> params, String name, int def) {
        Object value = params.get(name);
        if (value == null || value.toString().isEmpty()) {
            return def;
        }
        try {
            int n = Integer.parseInt(value.toString());
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(400, "bad " + name + ": " + value);
    }

    private static Map<String, Object> reply(int code, String msg, Object results) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        response.put("results", results);
        return response;
    }

    private void handleFile(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            servedPaths.add(path);
            File file = fileFor(path.substring("/files/".length()));
            if (file == null) {
                sendText(ex, 404, "not found");
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches()) {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(m.group(2)));
                }
                if (start >= length || end < start) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    sendText(ex, 416, "range not satisfiable");
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
            ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            long count = end - start + 1;
            ex.sendResponseHeaders(status, count == 0 ? -1 : count);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(start);
                byte[] buf = new byte[16 * 1024];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    count -= n;
                }
            }
        } finally {
            ex.close();
        }
    }

    /** A plain file directly in dataDir/files, or null. */
    private File fileFor(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals("..")) {
            return null;
        }
        File file = new File(new File(dataDir, "files"), name);
        return file.isFile() ? file : null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Args: data folder (default stubs/data), port (default 8090). */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args.length > 0 ? args[0] : "stubs/data"));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("API stand-in: " + server.getBaseUrl() + "/api/<appKey>/<dataKey>, files: "
                + server.getBaseUrl() + "/files/<name>, data: " + server.dataDir.getAbsolutePath());
    }
}
