package com.netease.network.socket;

import android.os.Build;

import com.netease.app.im.LoginRequest;

/**
 * Builds the request frames of the push link. Services: 1 the link itself (connect, which the
 * server may answer with an RSA block to start the RC4 stream), 2 heartbeat (ping 3, answered by
 * the heartbeat ack 101), 3 device registration and login (device 1, secret 2, login 3, device
 * info 4, user device info 5), 4 the user's session (login 1, session 2).
 */
public class DeviceInfoProvider {

    public static final int SERVICE_LINK = 1;
    public static final int SERVICE_HEARTBEAT = 2;
    public static final int SERVICE_DEVICE = 3;
    public static final int SERVICE_SESSION = 4;

    public static final int COMMAND_CONNECT = 1;
    public static final int COMMAND_PING = 3;
    public static final int COMMAND_PING_ACK = 101;
    public static final int COMMAND_DEVICE = 1;
    public static final int COMMAND_SECRET = 2;
    public static final int COMMAND_LOGIN = 3;
    public static final int COMMAND_DEVICE_INFO = 4;
    public static final int COMMAND_USER_DEVICE = 5;
    public static final int COMMAND_SESSION_LOGIN = 1;
    public static final int COMMAND_SESSION = 2;

    private static DeviceInfoProvider instance;

    public static synchronized DeviceInfoProvider getInstance() {
        if (instance == null) {
            instance = new DeviceInfoProvider();
        }
        return instance;
    }

    private static DeviceInfoCallback frame(int serviceId, int commandId, PacketBuffer fields) {
        DeviceInfoCallback frame = new DeviceInfoCallback(serviceId, commandId);
        frame.setPayload(fields != null ? fields.toByteArray() : null);
        return frame;
    }

    private static PacketBuffer strings(String[] values) {
        PacketBuffer out = new PacketBuffer();
        for (int i = 0; i < values.length; i++) {
            out.writeString(values[i]);
        }
        return out;
    }

    /** This device: model, OS version and manufacturer */
    public DeviceInfoCallback getDeviceInfo() {
        return frame(SERVICE_DEVICE, COMMAND_DEVICE_INFO,
                strings(new String[] { Build.MODEL, Build.VERSION.RELEASE, Build.MANUFACTURER }));
    }

    /** The device info the server holds for a user */
    public DeviceInfoCallback request(int userId) {
        PacketBuffer out = new PacketBuffer();
        out.writeInt(userId);
        return frame(SERVICE_DEVICE, COMMAND_USER_DEVICE, out);
    }

    public DeviceInfoCallback createPing() {
        return frame(SERVICE_HEARTBEAT, COMMAND_PING, null);
    }

    public DeviceInfoCallback buildDeviceRequest(String deviceId) {
        return frame(SERVICE_DEVICE, COMMAND_DEVICE, strings(new String[] { deviceId }));
    }

    public DeviceInfoCallback buildSecretRequest(String secret) {
        return frame(SERVICE_DEVICE, COMMAND_SECRET, strings(new String[] { secret }));
    }

    public DeviceInfoCallback buildLoginRequest(String appKey, String user, String password,
            String extraOne, String extraTwo) {
        return frame(SERVICE_DEVICE, COMMAND_LOGIN,
                strings(new String[] { appKey, user, password, extraOne, extraTwo }));
    }

    /** Opens the link; a reply with status 200 carries the RSA block of the RC4 key */
    public DeviceInfoCallback createConnect() {
        return frame(SERVICE_LINK, COMMAND_CONNECT, null);
    }

    public LoginRequest createLogin(String user) {
        return new LoginRequest(SERVICE_SESSION, COMMAND_SESSION_LOGIN, user);
    }

    public DeviceInfoCallback createSession(String password) {
        return frame(SERVICE_SESSION, COMMAND_SESSION, strings(new String[] { password }));
    }
}
