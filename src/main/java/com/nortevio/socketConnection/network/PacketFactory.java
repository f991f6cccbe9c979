package com.nortevio.socketConnection.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * The wire format of a SocketConnection's packets, and the packets the connection sends by itself.
 */
public interface PacketFactory {

    byte[] encode(Packet packet);

    /**
     * Reads the next packet, blocking until it is whole; throws at the end of the stream.
     */
    Packet decode(InputStream in) throws IOException;

    Packet createHeartBeatPacket();

    /**
     * The packet that authenticates a new connection, or null when there is nothing to
     * authenticate with.
     */
    Packet createAuthPacket();
}
