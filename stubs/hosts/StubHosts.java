/*
 * Stub: a small replacement, written for this app, of its company's two servers, which can't be had
 * here. Run from the project's root: java stubs/hosts/StubHosts.java <keystore> (needs root for
 * ports 80 and 443 of 127.0.0.1). The names the app's code calls reach it through stubs/hosts/hosts.
 *
 * The video host (ringtone-host.example):
 *   POST /getvideostatus.php  form fields package, token, password: {"data":{"posts":[{"file_name",
 *                             "filesize"}, ...]}}, one post per .mp4 in videos/<package>/
 *   GET  /videos/<package>/<name>.mp4 and /videos/<package>/thumbs/<name>.webp: the files
 *   GET  /privacy_policy.html: the privacy page, privacy_policy.html beside this file
 * The promo host (ads-host.example):
 *   GET  /getappads.php?package=<id>: {"data":{"posts":["<package>_<title>", ...]}} from apps.txt
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubHosts {

    static final Path DIR = Paths.get("stubs", "hosts").toAbsolutePath();
    static final Path VIDEOS = DIR.resolve("videos");

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/getvideostatus.php", StubHosts::videoList);
            server.createContext("/videos/", StubHosts::file);
            server.createContext("/privacy_policy.html", StubHosts::privacyPage);
            server.createContext("/getappads.php", StubHosts::promoApps);
            server.start();
        }
        System.out.println("stub hosts ready");
    }

    static void videoList(HttpExchange exchange) throws IOException {
        Map<String, String> form = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String pkg = form.get("package");
        if (!"POST".equals(exchange.getRequestMethod()) || empty(pkg) || empty(form.get("token")) || pkg.contains("/") || pkg.contains("..")) {
            send(exchange, 400, "{\"error\":\"package and token are required\"}");
            return;
        }
        List<String> posts = new ArrayList<>();
        File[] files = VIDEOS.resolve(pkg).toFile().listFiles((d, name) -> name.endsWith(".mp4"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                posts.add("{\"file_name\":" + quote("http://ringtone-host.example/videos/" + pkg + "/" + f.getName())
                        + ",\"filesize\":\"" + f.length() + "\"}");
            }
        }
        send(exchange, 200, "{\"data\":{\"posts\":[" + String.join(",", posts) + "]}}");
    }

    static void file(HttpExchange exchange) throws IOException {
        Path path = DIR.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!path.startsWith(VIDEOS) || !Files.isRegularFile(path)) {
            send(exchange, 404, "not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.toString().endsWith(".webp") ? "image/webp" : "video/mp4");
        exchange.sendResponseHeaders(200, Files.size(path));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(path, out);
        }
    }

    static void privacyPage(HttpExchange exchange) throws IOException {
        byte[] page = Files.readAllBytes(DIR.resolve("privacy_policy.html"));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    static void promoApps(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (empty(fields(query == null ? "" : query).get("package"))) {
            send(exchange, 400, "{\"error\":\"package is required\"}");
            return;
        }
        List<String> posts = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("apps.txt"))) {
            if (!line.trim().isEmpty()) {
                posts.add(quote(line.trim()));
            }
        }
        send(exchange, 200, "{\"data\":{\"posts\":[" + String.join(",", posts) + "]}}");
    }

    static Map<String, String> fields(String encoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
