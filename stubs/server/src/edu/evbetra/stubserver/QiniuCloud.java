// Stand-in: the cloud storage part of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocketFactory;

/**
 * The Qiniu cloud that the served SDK uploads to, played by this server. A proxy on loopback, which
 * the run points the JVM's http(s).proxyHost and proxyPort at, passes the SDK's calls to the cloud's
 * hosts on to this server: the zone query to https://uc.qbox.me (tunnelled; the certificate names that
 * host too), answered with a plain-http upload host, and the form upload to it (token, key, file), kept
 * in memory and served back under /qiniu/, where the qiniu_server preference points.
 */
public class QiniuCloud {
    /** The upload token that getuploadtoken hands out, in the SDK's form: access key, sign, policy. */
    static final String TOKEN = "stand-in:sign:" + Base64.getUrlEncoder().encodeToString(
            "{\"scope\":\"teacher\",\"deadline\":4102444800,\"saveKey\":\"qiniu/$(etag)\"}".getBytes(StandardCharsets.UTF_8));

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final ServerSocket proxy;
    private final int serverPort;

    QiniuCloud(int serverPort) throws IOException {
        this.serverPort = serverPort;
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        start(this::accept);
    }

    /** The port of the proxy that the JVM's proxy settings name. */
    public int proxyPort() {
        return proxy.getLocalPort();
    }

    void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    /** The zone of every bucket: one upload host, reached over plain http through the proxy. */
    void zone(HttpExchange exchange) throws IOException {
        JsonObject hosts = new JsonObject();
        hosts.add("main", new JsonArray());
        hosts.getAsJsonArray("main").add("up.qiniup.com");
        JsonObject up = new JsonObject();
        for (String kind : new String[] {"acc", "src", "old_acc", "old_src"}) {
            up.add(kind, hosts);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ttl", 86400);
        answer.add("up", up);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The form upload: keeps the file under its key (by default qiniu/ and its hash) and answers key and hash. */
    void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + "boundary=".length())))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head >= 0 && name.find()) {
                fields.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        JsonObject answer = new JsonObject();
        if (!TOKEN.equals(fields.get("token")) || !fields.containsKey("file")) {
            answer.addProperty("error", "bad token or no file");
            send(exchange, 401, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        String hash;
        try {
            hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String key = fields.getOrDefault("key", "qiniu/" + hash);
        files.put(key, file);
        answer.addProperty("key", key);
        answer.addProperty("hash", hash);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded file, by its key. */
    void file(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath().substring(1));
        send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
    }

    private void accept() {
        try {
            while (true) {
                Socket client = proxy.accept();
                start(() -> tunnel(client));
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    /** CONNECT opens a tunnel to this server's TLS port; a plain request (absolute URL) is passed on over TLS. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String line = readLine(in);
            Socket server;
            if (line.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // the proxy's headers
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
            } else {
                server = SSLSocketFactory.getDefault().createSocket(InetAddress.getLoopbackAddress(), serverPort);
                server.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            start(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client, client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException closed) {
            // either side closed
        }
        close(from, to);
    }

    private static void close(Socket from, Socket to) {
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            line.append((char) c);
        }
        return line.toString().trim();
    }

    private static void start(Runnable work) {
        Thread thread = new Thread(work, "qiniu cloud");
        thread.setDaemon(true);
        thread.start();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Reqid", "stand-in");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
