package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): a chat
 * message with its body and the extension attributes that go to the service with it.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, FILE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final Type type;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private Direct direct = Direct.SEND;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    EMMessage(Type type) {
        this.type = type;
    }

    /**
     * A message from the logged-in user, to be addressed and given a body.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createImageSendMessage(String imagePath, String to) {
        return create(Type.IMAGE, new EMFileMessageBody(imagePath, null), to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return create(Type.FILE, new EMFileMessageBody(filePath, null), to);
    }

    private static EMMessage create(Type type, EMMessageBody body, String to) {
        EMMessage message = createSendMessage(type);
        message.addBody(body);
        message.setTo(to);
        return message;
    }

    public Type getType() {
        return type;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * The user on the other side: the receiver of a sent message, the sender of a received one.
     */
    String conversationId() {
        return direct == Direct.SEND ? to : from;
    }
}
