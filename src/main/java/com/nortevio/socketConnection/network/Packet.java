package com.nortevio.socketConnection.network;

/**
 * A packet sent or received through a SocketConnection. A sent packet waits for the answer that
 * carries its packet id; it is sent again while it waits and expires after the send timeout.
 */
public abstract class Packet {

    /** When the packet was first sent, 0 before. */
    long firstSendTime;
    /** How long it may wait for its answer, in milliseconds. */
    long timeout;

    /**
     * Identifies a request; its answer carries the same id.
     */
    public abstract String getPacketId();

    public abstract boolean isHeartBeatPacket();

    /**
     * True once the packet has waited its whole send timeout without an answer.
     */
    public boolean isExpired() {
        return firstSendTime > 0 && System.currentTimeMillis() - firstSendTime >= timeout;
    }
}
