package com.valsalor.dvsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the measurement SDK's server (bootstrap, visit and the other measurement requests):
 * a small HTTP server on 127.0.0.1 with a free port. Each path answers with the status and body it
 * was given (404 when none), and every request it receives is recorded as its path and query.
 */
public class MeasurementServer {

    private final HttpServer server;
    private final Map<String, String[]> answers = new HashMap<>();
    private final List<String> received = new ArrayList<>();

    public MeasurementServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] answer;
                synchronized (MeasurementServer.this) {
                    received.add(exchange.getRequestURI().toString());
                    answer = answers.get(exchange.getRequestURI().getPath());
                }
                byte[] body = (answer == null ? "" : answer[1]).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(answer == null ? 404 : Integer.parseInt(answer[0]), body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /**
     * The base address the SDK's RequestUrlBuilder is given.
     */
    public String getBaseAddress() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Makes requests to a path (such as "/bootstrap") answer with this status and body.
     */
    public synchronized void answer(String path, int status, String body) {
        answers.put(path, new String[]{String.valueOf(status), body});
    }

    /**
     * The path and query of every request received so far, in order.
     */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }
}
