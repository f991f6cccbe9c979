package com.nortevio.socketConnection.listener;

import com.nortevio.socketConnection.network.Packet;
import com.nortevio.socketConnection.network.SocketConnection;

/**
 * Receives the packets of a SocketConnection, on its reading thread, and the packets it failed to
 * send or that got no answer in time. Only the packets that shouldProcess accepts reach it.
 */
public interface PacketListener {

    boolean shouldProcess(Packet packet);

    void processReceiverPacket(Packet packet, SocketConnection socketConnection);

    void processSendFailPacket(Packet packet, SocketConnection socketConnection);
}
