// Stand-in: the backend stand-in (stubs/server) that the app talks to here, not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on loopback, answering the app's calls under /api/ from a {@link Store} loaded from
 * seed/*.json, by the handlers that the *Handlers classes of this package register, and
 * media files under /media/. The app reaches it with web_server = {@link #host()}.
 */
public class StubServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    public final Store store;
    /** The cloud storage that the Qiniu SDK uploads to, with the proxy that leads there. */
    public final QiniuCloud cloud;
    private final Router router = new Router();
    private final HttpsServer server;

    /** Starts on the port (0: a free one), with the keystore and seed files of the folder. */
    public StubServer(File dir, int port) throws Exception {
        store = new Store(new File(dir, "seed"));
        registerHandlers();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "keystore.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this::answer);
        server.createContext("/", this::page);
        server.createContext("/media/", this::media);
        cloud = new QiniuCloud(server.getAddress().getPort());
        server.createContext("/v2/query", cloud::zone);
        server.createContext("/qiniu/", cloud::file);
        server.start();
    }

    /** The stubs/server folder: the system property stub.server.dir, else relative to the working folder. */
    public static StubServer start() throws Exception {
        return new StubServer(new File(System.getProperty("stub.server.dir", "stubs/server")), 0);
    }

    /** What the web_server preference holds to reach this server. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        cloud.stop();
        server.stop(0);
    }

    /** Every class of this package named *Handlers registers its answers through register(Router). */
    private void registerHandlers() throws Exception {
        File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
        for (String name : dir.list()) {
            if (name.endsWith("Handlers.class")) {
                Class<?> handlers = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
                handlers.getMethod("register", Router.class).invoke(null, router);
            }
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String sessionId = sessionId(exchange);
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Request request = new Request(exchange.getRequestMethod(), path, params, sessionId, store.teacherOf(sessionId));
        JsonObject answer;
        try {
            answer = router.dispatch(request, store);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Router.error(500, e.toString());
        }
        // Seed URLs name the media of this server without its port.
        byte[] body = answer.toString().replace("https://127.0.0.1/media/", "https://" + host() + "/media/").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Any file under /media/: a short silent WAV made here. */
    private void media(HttpExchange exchange) throws IOException {
        int samples = 800;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        byte[] body = wav.array();
        Arrays.fill(body, 44, body.length, (byte) 128);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The pages that the app's WebViews load: HTML from the store, or 404. */
    private void page(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod()) && "/".equals(exchange.getRequestURI().getPath())) {
            cloud.upload(exchange);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String sessionId = sessionId(exchange);
        String path = exchange.getRequestURI().getPath().substring(1);
        String html = router.page(new Request(exchange.getRequestMethod(), path, params, sessionId, store.teacherOf(sessionId)), store);
        byte[] body = (html == null ? "" : html).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sessionId(HttpExchange exchange) {
        String sessionId = null;
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("sessionid=")) {
                    sessionId = part.trim().substring("sessionid=".length());
                }
            }
        }
        return sessionId;
    }

    private static void parse(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
