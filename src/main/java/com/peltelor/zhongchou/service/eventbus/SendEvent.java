/*
 * Event object carrying the result of a send: a success flag, the item id, a numeric type and a
 * SendType string, plus an optional result tag set afterwards.
 */
package com.peltelor.zhongchou.service.eventbus;

public class SendEvent {
    // 区分发送理人 和动态的标识
    public static final String SEND_DONGTAI = "dongtai";
    public static final String SEND_CHOU = "chou";

    private boolean sendState;
    private int type;
    private String sendItemId;
    /**
     * Set only by the constructors; with no setter, it stays fixed for the life of the event.
     */
    private String SendType;
    private String resultTag;

    /**
     * Leaves type at 0 and resultTag null; use the four-argument form or setType when a type is
     * needed.
     */
    public SendEvent(boolean sendSate, String sendItemId, String Type) {
        this.sendState = sendSate;
        this.sendItemId = sendItemId;
        this.SendType = Type;
    }

    public SendEvent(boolean sendSate, String sendItemId, int type, String Type) {
        this.sendState = sendSate;
        this.sendItemId = sendItemId;
        this.type = type;
        this.SendType = Type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isSendState() {
        return sendState;
    }

    public String getSendItemId() {
        return sendItemId;
    }

    public void setSendState(boolean sendState) {
        this.sendState = sendState;
    }

    public void setSendItemId(String sendItemId) {
        this.sendItemId = sendItemId;
    }

    public String getResultTag() {
        return resultTag;
    }

    public void setResultTag(String resultTag) {
        this.resultTag = resultTag;
    }

    public String getSendType() {
        return SendType;
    }

}
