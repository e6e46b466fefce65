package com.netease.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the push server the client's push link (network/socket/IMSocket, driven by
 * com.netease.PushClient) connects to. TCP; each packet is a 4-byte little-endian length
 * (counting itself) and a body: service, command, status, sequence (little-endian shorts) and the
 * payload (strings: a little-endian short length and UTF-8). Every reply echoes the request's
 * sequence:
 * <ul>
 * <li>1/1 connect: status 403, the RSA handshake is refused, so the link stays plain;</li>
 * <li>2/3 ping: answered by the heartbeat ack 2/101, status 200;</li>
 * <li>3/1 device, 3/2 secret, 3/4 device info, 3/5 user device info: 200;</li>
 * <li>3/3 login (app key, user, password, version, channel): 200 when user and password match a
 * seeded account, else 401;</li>
 * <li>4/1 session login (priority, user): 200 for a known user (remembered on the connection),
 * else 404; 4/2 session (password): 200 when it is that user's password, else 401;</li>
 * <li>anything else: 400.</li>
 * </ul>
 * Accounts (the HTTP stand-in's): alice/alice123, bob/bob123, carol/carol123; a user is named by
 * the screen name or as name@mailone.example, in any case. The client finds it through the
 * wbhd.server setting: host of the setting, its port + 1.
 * Run: mvn -B -q test-compile && java -cp target/test-classes com.netease.stub.PushServer 8100
 */
public class PushServer {

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Map<String, String> accounts = new LinkedHashMap<>();
    private final List<String> frames = new ArrayList<>();
    private final List<Socket> open = new ArrayList<>();

    private PushServer(int port) throws IOException {
        socket = new ServerSocket(port);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "push-stub");
            t.setDaemon(true);
            return t;
        });
        addAccount("alice", "alice123");
        addAccount("bob", "bob123");
        addAccount("carol", "carol123");
    }

    public static PushServer start(int port) throws IOException {
        PushServer server = new PushServer(port);
        server.pool.execute(() -> {
            try {
                while (true) {
                    Socket client = server.socket.accept();
                    synchronized (server) {
                        server.open.add(client);
                    }
                    server.pool.execute(() -> server.serve(client));
                }
            } catch (IOException closed) {
                // stop() closed the socket
            }
        });
        return server;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
        pool.shutdownNow();
    }

    public synchronized void addAccount(String name, String password) {
        accounts.put(name.toLowerCase(Locale.ROOT), password);
    }

    /** The frames received so far, as "service/command user status-of-the-reply" (no user: "-") */
    public synchronized List<String> getFrames() {
        return new ArrayList<>(frames);
    }

    /** Connections the client has not closed yet */
    public synchronized int getOpenConnections() {
        return open.size();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        PushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8100);
        System.out.println("push stand-in on 127.0.0.1:" + server.getPort()
                + " (users alice/alice123, bob/bob123, carol/carol123; the app's wbhd.server is"
                + " http://127.0.0.1:" + (server.getPort() - 1) + ")");
        Thread.currentThread().join(); // the server's threads are daemons
    }

    private synchronized String passwordOf(String user) {
        if (user == null) {
            return null;
        }
        String name = user.toLowerCase(Locale.ROOT);
        if (name.endsWith("@mailone.example")) {
            name = name.substring(0, name.indexOf('@'));
        }
        return accounts.get(name);
    }

    /** Little-endian reader over a frame body */
    private static class Fields {
        final byte[] data;
        int pos;

        Fields(byte[] data) {
            this.data = data;
        }

        int readShort() throws EOFException {
            if (pos + 2 > data.length) throw new EOFException();
            int v = (short) ((data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8);
            pos += 2;
            return v;
        }

        String readString() throws EOFException {
            int n = readShort() & 0xFFFF;
            if (n < 0 || pos + n > data.length) throw new EOFException();
            String s = new String(data, pos, n, StandardCharsets.UTF_8);
            pos += n;
            return s;
        }
    }

    private void serve(Socket client) {
        String sessionUser = null;
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] len = new byte[4];
                in.readFully(len);
                int length = (len[0] & 0xFF) | (len[1] & 0xFF) << 8 | (len[2] & 0xFF) << 16
                        | (len[3] & 0xFF) << 24;
                if (length < 12 || length > 128 * 1024) {
                    return; // not this protocol
                }
                byte[] body = new byte[length - 4];
                in.readFully(body);
                Fields f = new Fields(body);
                int service = f.readShort(), command = f.readShort();
                f.readShort(); // status
                int sequence = f.readShort();
                int replyCommand = command, status;
                String user = null;
                try {
                    if (service == 1 && command == 1) {
                        status = 403;
                    } else if (service == 2 && command == 3) {
                        replyCommand = 101;
                        status = 200;
                    } else if (service == 3 && command == 3) {
                        f.readString(); // app key
                        user = f.readString();
                        String password = f.readString();
                        String known = passwordOf(user);
                        status = known != null && known.equals(password) ? 200 : 401;
                    } else if (service == 3 && command >= 1 && command <= 5) {
                        status = 200;
                    } else if (service == 4 && command == 1) {
                        f.readShort(); // priority
                        user = f.readString();
                        sessionUser = passwordOf(user) != null ? user : null;
                        status = sessionUser != null ? 200 : 404;
                    } else if (service == 4 && command == 2) {
                        user = sessionUser;
                        String known = passwordOf(sessionUser);
                        status = known != null && known.equals(f.readString()) ? 200 : 401;
                    } else {
                        status = 400;
                    }
                } catch (EOFException e) {
                    status = 400;
                }
                synchronized (this) {
                    frames.add(service + "/" + command + " " + (user != null ? user : "-") + " " + status);
                }
                out.write(packet(service, replyCommand, status, sequence));
                out.flush();
            }
        } catch (IOException closed) {
            // the client closed the link, or stop()
        } finally {
            synchronized (this) {
                open.remove(client);
            }
        }
    }

    private static byte[] packet(int service, int command, int status, int sequence) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 4 + 8;
        for (int v : new int[] { length, 0 }) {
            out.write(v & 0xFF);
            out.write(v >>> 8 & 0xFF);
        }
        for (int v : new int[] { service, command, status, sequence }) {
            out.write(v & 0xFF);
            out.write(v >>> 8 & 0xFF);
        }
        return out.toByteArray();
    }
}
