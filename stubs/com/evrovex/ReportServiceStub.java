/*
 * Stand-in for the game's report service (https://report-service.example), a server that is not
 * rebuilt here: an HTTP server on this machine's loopback that keeps each posted body by path and
 * answers with what was set for that path. start() sends the app's requests for that host to it;
 * other https requests keep the JDK's own handler.
 */
package com.evrovex;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServiceStub {
    private static final String HOST = "report-service.example";
    private static ReportServiceStub sInstance;
    public final Map<String, List<String>> bodies = new ConcurrentHashMap<>();
    private final Map<String, Map.Entry<Integer, String>> answers = new ConcurrentHashMap<>();

    private ReportServiceStub() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>())
                    .add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map.Entry<Integer, String> answer = answers.getOrDefault(path, Map.entry(200, "{\"code\":0}"));
            byte[] body = answer.getValue().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer.getKey(), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String local = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        // Made before the factory is set, so it keeps the JDK's https handler for other hosts.
        URL jdkHttps = new URL("https://" + HOST + "/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return HOST.equals(u.getHost()) ? new URL(local + u.getFile()).openConnection()
                        : new URL(jdkHttps, u.toExternalForm()).openConnection();
            }
        });
    }

    /**
     * Starts the one stand-in of this process on first use.
     */
    public static synchronized ReportServiceStub start() throws IOException {
        if (sInstance == null) {
            sInstance = new ReportServiceStub();
        }
        return sInstance;
    }

    /**
     * What the service answers from now on to requests for path, e.g. the category request.
     */
    public void answer(String path, int status, String body) {
        answers.put(path, Map.entry(status, body));
    }
}
