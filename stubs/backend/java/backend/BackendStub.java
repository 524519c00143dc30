// Stand-in for the store's backend server (HTTP API + WebSocket), for local runs and tests on loopback.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One small HTTP/1.1 server on the loopback interface. It answers the app's Retrofit endpoints
 * (see {@link Routes}) wrapped as {"code","msg","data"}, and upgrades "GET /wss/" to a WebSocket
 * (RFC 6455 text frames) that carries the app's socket messages.
 *
 * <pre>
 *   BackendStub s = BackendStub.start(0);   // any free port
 *   s.baseUrl();                            // http://127.0.0.1:PORT/  (the app's base-URL setting)
 *   s.socketUrl();                          // ws://127.0.0.1:PORT/wss/
 *   s.push("order_1", Map.of("oid", 5001)); // send a socket message to connected clients
 *   s.stop();
 * </pre>
 * Stand-in routes: POST /_stub/push?type=T (body: msg fields), GET /_stub/sms?mobile=M (last code
 * sent), GET /_stub/records/NAME (a collection), GET /_stub/files/ID (an upload, contract pdf or shop QR picture).
 */
public final class BackendStub {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    final Records records;
    final Routes routes;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private final List<WsConn> sockets = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    private BackendStub(int port, Records records) throws IOException {
        this.records = records;
        this.routes = new Routes(records);
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.routes.base = baseUrl();
        pool.execute(this::acceptLoop);
    }

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port, Records.load());
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The value for the app's base-URL setting (CacheKeys.baseUrl / SP "app_url"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The app builds baseUrl + "wss/"; OkHttp accepts it with an http scheme too. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + port() + "/wss/";
    }

    public void stop() {
        running = false;
        for (WsConn c : sockets) c.close();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /**
     * Sends a socket message of the given type (order_1, public, ess, rec, act_1, act_2,
     * dist_rec, ...) to every connected socket; fields go into data.msg ("list" into data.list)
     * and missing ones are filled from the records. Returns the message sent.
     */
    public String push(String type, Map<String, Object> fields) {
        JsonObject f = fields == null ? new JsonObject() : GSON.toJsonTree(fields).getAsJsonObject();
        return pushJson(type, f, 0);
    }

    private String pushJson(String type, JsonObject fields, int uid) {
        JsonObject msg = routes.socketMessage(type, fields, uid);
        String text = GSON.toJson(msg);
        for (WsConn c : sockets) {
            if (uid == 0 || c.uid == 0 || c.uid == uid) c.send(text);
        }
        return text;
    }

    public int connectedSockets() {
        return sockets.size();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        BackendStub s = start(port);
        System.out.println("backend stand-in: " + s.baseUrl() + "  socket: " + s.socketUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (running) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] rl = line.split(" ");
                if (rl.length < 2) return;
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
                if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                    webSocket(sock, in, out, rl[1], headers);
                    return;
                }
                byte[] body = readBody(in, headers);
                byte[][] answer = handle(rl[0], rl[1], headers, body);
                boolean close = "close".equalsIgnoreCase(headers.get("connection"));
                String head = "HTTP/1.1 " + new String(answer[0], StandardCharsets.UTF_8) + "\r\n"
                        + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                        + "Content-Type: " + new String(answer[1], StandardCharsets.UTF_8) + "\r\n"
                        + "Content-Length: " + answer[2].length + "\r\n"
                        + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(rl[0])) out.write(answer[2]);
                out.flush();
                if (close) return;
            }
        } catch (IOException ignored) {
        }
    }

    /** Returns {status line, content type, body}. */
    private byte[][] handle(String method, String target, Map<String, String> headers, byte[] raw) {
        String path = target;
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        if (path.startsWith("http://") || path.startsWith("https://")) path = path.replaceFirst("^https?://[^/]+", "");
        while (path.startsWith("/")) path = path.substring(1);
        Req req = new Req(method, path, headers, new JsonObject());
        try {
            parseBody(req, headers.getOrDefault("content-type", ""), raw);
        } catch (RuntimeException e) {
            return json(wrap("0", "bad request body: " + e.getMessage(), JsonNull.INSTANCE));
        }
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && !req.body.has(dec(kv.substring(0, i)))) req.body.addProperty(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        if (path.startsWith("_stub/")) {
            synchronized (routes) {
                return stubRoute(req, path.substring(6));
            }
        }
        try {
            JsonElement data = routes.handle(req);
            return json(wrap("1", "ok", data));
        } catch (Req.Fail f) {
            return json(wrap(f.code, f.getMessage(), f.data == null ? JsonNull.INSTANCE : f.data));
        } catch (RuntimeException e) {
            return json(wrap("0", "stand-in error: " + e, JsonNull.INSTANCE));
        }
    }

    private byte[][] stubRoute(Req req, String what) {
        if (what.equals("push")) {
            String type = req.need("type");
            JsonObject fields = req.body.deepCopy();
            fields.remove("type");
            int uid = fields.has("_uid") ? fields.remove("_uid").getAsInt() : 0;
            JsonObject sent = JsonParser.parseString(pushJson(type, fields, uid)).getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("sockets", sockets.size());
            d.add("message", sent);
            return json(wrap("1", "ok", d));
        }
        if (what.equals("sms")) {
            String mobile = req.need("mobile");
            JsonObject last = null;
            for (JsonObject o : records.where("sms", o -> mobile.equals(Records.str(o, "mobile")))) last = o;
            return json(wrap(last == null ? "0" : "1", last == null ? "no code sent" : "ok", last == null ? JsonNull.INSTANCE : last));
        }
        if (what.equals("routes")) {
            return json(wrap("1", "ok", GSON.toJsonTree(routes.paths())));
        }
        if (what.startsWith("records/")) {
            return json(wrap("1", "ok", Records.array(records.all(what.substring(8)))));
        }
        if (what.startsWith("files/")) {
            byte[][] f = routes.file(what.substring(6));
            if (f != null) return new byte[][]{"200 OK".getBytes(), f[0], f[1]};
            return new byte[][]{"404 Not Found".getBytes(), "text/plain".getBytes(), "no such file".getBytes()};
        }
        return new byte[][]{"404 Not Found".getBytes(), "text/plain".getBytes(), "unknown stand-in route".getBytes()};
    }

    static JsonObject wrap(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", Records.pub(data));
        return o;
    }

    private static byte[][] json(JsonObject o) {
        return new byte[][]{"200 OK".getBytes(), "application/json; charset=utf-8".getBytes(),
                GSON.toJson(o).getBytes(StandardCharsets.UTF_8)};
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseBody(Req req, String type, byte[] raw) {
        if (raw.length == 0) return;
        String t = type.toLowerCase(Locale.ROOT);
        if (t.startsWith("multipart/")) {
            String boundary = null;
            for (String p : type.split(";")) {
                p = p.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
            if (boundary != null) multipart(req, raw, boundary);
            return;
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (t.contains("x-www-form-urlencoded")) {
            for (String kv : text.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) req.body.addProperty(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            return;
        }
        if (text.isEmpty()) return;
        JsonElement e = JsonParser.parseString(text);
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) req.body.add(x.getKey(), x.getValue());
        }
    }

    private static void multipart(Req req, byte[] raw, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(raw, delim, headEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, end));
            String name = null, filename = null, ctype = "application/octet-stream";
            for (String h : head.split("\r\n")) {
                String hl = h.toLowerCase(Locale.ROOT);
                if (hl.startsWith("content-disposition")) {
                    name = param(h, "name");
                    filename = param(h, "filename");
                } else if (hl.startsWith("content-type")) {
                    ctype = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                if (filename != null) req.files.put(name, new Req.Upload(filename, ctype, content));
                else req.body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            } else if (filename != null) {
                req.files.put("file", new Req.Upload(filename, ctype, content));
            }
            pos = next;
        }
    }

    private static String param(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(b, off, n - off);
            if (k < 0) throw new IOException("connection closed");
            off += k;
        }
        return b;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String sz = readLine(in);
                if (sz == null) break;
                int n = Integer.parseInt(sz.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) break;
                    }
                    break;
                }
                b.write(readN(in, n));
                readLine(in);
            }
            return b.toByteArray();
        }
        String len = headers.get("content-length");
        if (len == null) return new byte[0];
        return readN(in, Integer.parseInt(len.trim()));
    }

    // ---- WebSocket -------------------------------------------------------------------------

    private void webSocket(Socket sock, InputStream in, OutputStream out, String target, Map<String, String> headers) throws IOException {
        String key = headers.get("sec-websocket-key");
        if (key == null) return;
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        String token = headers.get("authorization");
        int q = target.indexOf("token=");
        if (q >= 0) token = dec(target.substring(q + 6).split("&")[0]);
        JsonObject user = routes.userForToken(token);
        WsConn conn = new WsConn(sock, out, user == null ? 0 : Records.integer(user, "id"));
        sockets.add(conn);
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (running) {
                int b0 = in.read();
                if (b0 < 0) break;
                int b1 = in.read();
                if (b1 < 0) break;
                int op = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) len = ((in.read() & 0xff) << 8) | (in.read() & 0xff);
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | (in.read() & 0xff);
                }
                byte[] mask = (b1 & 0x80) != 0 ? readN(in, 4) : null;
                byte[] payload = readN(in, (int) len);
                if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (op == 8) {
                    conn.frame(8, payload);
                    break;
                } else if (op == 9) {
                    conn.frame(10, payload);
                } else if (op == 1 || op == 0 || op == 2) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        routes.socketInput(new String(message.toByteArray(), StandardCharsets.UTF_8), conn.uid);
                        message.reset();
                    }
                }
            }
        } catch (SocketException ignored) {
        } finally {
            sockets.remove(conn);
        }
    }

    private static final class WsConn {
        final Socket sock;
        final OutputStream out;
        final int uid;

        WsConn(Socket sock, OutputStream out, int uid) {
            this.sock = sock;
            this.out = out;
            this.uid = uid;
        }

        void send(String text) {
            frame(1, text.getBytes(StandardCharsets.UTF_8));
        }

        synchronized void frame(int op, byte[] p) {
            try {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                b.write(0x80 | op);
                if (p.length < 126) b.write(p.length);
                else if (p.length < 65536) {
                    b.write(126);
                    b.write(p.length >> 8);
                    b.write(p.length);
                } else {
                    b.write(127);
                    for (int i = 7; i >= 0; i--) b.write((int) ((long) p.length >> (8 * i)));
                }
                b.write(p);
                out.write(b.toByteArray());
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void close() {
            try {
                sock.close();
            } catch (IOException ignored) {
            }
        }
    }
}
