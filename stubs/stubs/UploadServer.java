// Stand-in for the Qiniu upload service (cloud storage), for runs and tests (JDK only). It takes the
// Qiniu SDK's form upload (token, key, file), checks the token with the keys of upload.json, stores
// the file under its key and serves it back, so the uploaded URL (domain + key) works.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST / with multipart/form-data fields token, key and file stores the file as storeDir/&lt;key&gt;
 * and answers 200 {"hash":..., "key":...} (application/json, with an X-Reqid header, as the SDK
 * expects); a bad or expired token gets 401 {"error":...}. GET /&lt;key&gt; serves a stored file.
 * The keys (accessKey, secretKey) are read from dataDir/upload.json when it starts. Only form
 * uploads are taken, which the SDK uses for files up to its 4 MiB putThreshold.
 */
public class UploadServer {

    public final File dataDir;

    public final File storeDir;

    private String accessKey;

    private String secretKey;

    private HttpServer server;

    private ExecutorService executor;

    public UploadServer(File dataDir, File storeDir) {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
    }

    /** Reads the keys and listens on 127.0.0.1:port; port 0 picks a free one. */
    @SuppressWarnings("unchecked")
    public void start(int port) throws IOException {
        Map<String, Object> upload = (Map<String, Object>) Json.parse(new String(
                Files.readAllBytes(new File(dataDir, "upload.json").toPath()), StandardCharsets.UTF_8));
        accessKey = (String) upload.get("accessKey");
        secretKey = (String) upload.get("secretKey");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /** "127.0.0.1:port", the form the SDK takes as an upload host. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + getHost();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                upload(ex);
                return;
            }
            File file = fileFor(ex.getRequestURI().getPath().substring(1));
            if (file == null || !file.isFile()) {
                sendJson(ex, 404, error("no such file"));
                return;
            }
            ex.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void upload(HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            sendJson(ex, 400, error("expected multipart/form-data"));
            return;
        }
        Map<String, byte[]> form = parseForm(ex.getRequestBody().readAllBytes(),
                type.substring(at + "boundary=".length()).replace("\"", ""));
        byte[] token = form.get("token");
        if (token == null || UploadToken.verify(accessKey, secretKey, new String(token, StandardCharsets.UTF_8)) == null) {
            sendJson(ex, 401, error("bad token"));
            return;
        }
        byte[] data = form.get("file");
        if (data == null) {
            sendJson(ex, 400, error("file is missing"));
            return;
        }
        // Qiniu's etag of one block: urlsafe base64 of 0x16 followed by the SHA-1 of the data.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
        // This is the one-block etag for data of any size. Qiniu builds the etag of data over 4
        // MiB from the SHA-1 of the joined block SHA-1s, with 0x96 in front, so large uploads get
        // a different hash here than there.
        byte[] etag = new byte[21];
        etag[0] = 0x16;
        System.arraycopy(sha1, 0, etag, 1, 20);
        String hash = Base64.getUrlEncoder().encodeToString(etag);
        // Without a key, Qiniu uses the hash as the key.
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        File file = fileFor(key);
        if (file == null) {
            sendJson(ex, 400, error("bad key"));
            return;
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("hash", hash);
        answer.put("key", key);
        sendJson(ex, 200, answer);
    }

    /** The stored file for key, or null when the key would lead out of storeDir. */
    private File fileFor(String key) throws IOException {
        File file = new File(storeDir, key).getCanonicalFile();
        return key.isEmpty() || !file.toPath().startsWith(storeDir.getCanonicalFile().toPath()) ? null : file;
    }

    /** Field name to value of a multipart/form-data body. */
    private static Map<String, byte[]> parseForm(byte[] body, String boundary) {
        Map<String, byte[]> form = new HashMap<>();
        // With a CRLF put in front, every delimiter, the first one too, is CRLF "--" boundary.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                name += "name=\"".length();
                form.put(headers.substring(name, headers.indexOf('"', name)),
                        Arrays.copyOfRange(data, headersEnd + 4, next));
            }
            pos = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error", message);
        return error;
    }

    private static void sendJson(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
        byte[] bytes = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Args: data folder (default stubs/data), store folder (default target/uploads), port (default 8091). */
    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(new File(args.length > 0 ? args[0] : "stubs/data"),
                new File(args.length > 1 ? args[1] : "target/uploads"));
        server.start(args.length > 2 ? Integer.parseInt(args[2]) : 8091);
        System.out.println("Upload stand-in: " + server.getBaseUrl() + " (upload host " + server.getHost()
                + "), files stored in " + server.storeDir.getAbsolutePath());
    }
}
