package com.netease.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the server end of the HTTP-tunnelled socket (http/socket/HttpSocket): an echo.
 * Every tunnel id has one byte stream; what is written comes back on the read side.
 * <ul>
 * <li>POST /sohp?action=write&amp;id=I&amp;seq=S, body = the bytes from up-link offset S on: the
 * bytes past what was received are kept (a gap is refused); answer "writeBytes=N", N = bytes
 * received in all;</li>
 * <li>GET /sohp?action=read&amp;id=I&amp;seq=S: the bytes from offset S on, held up to 10 s until
 * there are some (then an empty answer);</li>
 * <li>GET /sohp?action=info&amp;id=I: "writeBytes=N".</li>
 * </ul>
 * Run: mvn -B -q test-compile && java -cp target/test-classes com.netease.stub.TunnelServer 8101
 */
public class TunnelServer {

    private static final long READ_HOLD_MILLIS = 10000;

    private final HttpServer server;
    private final Map<String, ByteArrayOutputStream> streams = new HashMap<>();

    private TunnelServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tunnel-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/sohp", this::handle);
    }

    public static TunnelServer start(int port) throws IOException {
        TunnelServer tunnel = new TunnelServer(port);
        tunnel.server.start();
        return tunnel;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        synchronized (streams) {
            streams.notifyAll();
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        TunnelServer tunnel = start(args.length > 0 ? Integer.parseInt(args[0]) : 8101);
        System.out.println("sohp tunnel stand-in on http://127.0.0.1:" + tunnel.getPort());
        Thread.currentThread().join();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = query(exchange.getRequestURI().getRawQuery());
        String action = p.getOrDefault("action", ""), id = p.getOrDefault("id", "");
        byte[] body = readBody(exchange.getRequestBody());
        byte[] answer;
        int status = 200;
        try {
            long seq = p.containsKey("seq") ? Long.parseLong(p.get("seq")) : 0;
            synchronized (streams) {
                ByteArrayOutputStream stream = streams.computeIfAbsent(id, k -> new ByteArrayOutputStream());
                switch (action) {
                    case "write": {
                        long have = stream.size();
                        if (seq <= have && seq + body.length > have) {
                            int skip = (int) (have - seq);
                            stream.write(body, skip, body.length - skip);
                            streams.notifyAll();
                        }
                        answer = ("writeBytes=" + stream.size()).getBytes(StandardCharsets.UTF_8);
                        break;
                    }
                    case "info":
                        answer = ("writeBytes=" + stream.size()).getBytes(StandardCharsets.UTF_8);
                        break;
                    case "read": {
                        long until = System.currentTimeMillis() + READ_HOLD_MILLIS;
                        long left;
                        while (stream.size() <= seq && (left = until - System.currentTimeMillis()) > 0) {
                            streams.wait(left);
                        }
                        byte[] all = stream.toByteArray();
                        int from = (int) Math.min(seq, all.length);
                        answer = new byte[all.length - from];
                        System.arraycopy(all, from, answer, 0, answer.length);
                        break;
                    }
                    default:
                        status = 400;
                        answer = ("unknown action " + action).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (NumberFormatException | InterruptedException e) {
            status = 400;
            answer = "bad seq".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
