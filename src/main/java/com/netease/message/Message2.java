/*
 * Builds messages that carry a type, a response listener and optional wParam, lParam and payload
 * values, using static factories because the constructor is private. The full factories set the
 * full flag and the partial ones leave it false. The short forms, create and createBasic, fill
 * both ints with -1 and the payload with null.
 */
package com.netease.message;

public class Message2 {
    int msgType;
    ResponseListener listener;
    
    /**
     * Set to true only by createFull; createPartial leaves it at the default false.
     */
    boolean full;
    
    public int wParam;
    public int lParam;
    public Object payload;
    
    private Message2 (int msgType, ResponseListener listener) {
        this.msgType = msgType;
        this.listener = listener;
    }
    
    //给定 wParam lParam payload，并标记为 full
    public static Message2 createFull(int msgType, int wParam, int lParam, Object payload, ResponseListener listener) {
        Message2 msg = new Message2(msgType, listener);
        msg.wParam = wParam;
        msg.lParam = lParam;
        msg.payload = payload;
        msg.full = true;
        return msg;
    }
    
    public static Message2 create(int msgType, ResponseListener listener) {
        return createFull(msgType, -1, -1, null, listener);
    }
    
    //给定 wParam lParam payload
    public static Message2 createPartial(int msgType, int wParam, int lParam, Object payload, ResponseListener listener) {
        Message2 msg = new Message2(msgType, listener);
        msg.wParam = wParam;
        msg.lParam = lParam;
        msg.payload = payload;
        return msg;
    }
    
    public static Message2 createBasic(int msgType, ResponseListener listener) {
        return createPartial(msgType, -1, -1, null, listener);
    }
    
    public int getType() {
        return msgType;
    }
    
    public ResponseListener getListener() {
        return listener;
    }
  
    public boolean isFull() {
        return full;
    }
}
