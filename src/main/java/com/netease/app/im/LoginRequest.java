package com.netease.app.im;

import com.netease.network.socket.DeviceInfoCallback;
import com.netease.network.socket.PacketBuffer;

/**
 * The session login frame: the priority (short) and the user name.
 */
public class LoginRequest extends DeviceInfoCallback {

    private short priority;
    private final String user;

    public LoginRequest(int serviceId, int commandId, String user) {
        super(serviceId, commandId);
        this.user = user;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    @Override
    protected void writePayload(PacketBuffer out) {
        out.writeShort(priority);
        out.writeString(user);
    }
}
