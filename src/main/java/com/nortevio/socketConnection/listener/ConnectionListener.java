package com.nortevio.socketConnection.listener;

import com.nortevio.socketConnection.network.SocketConnection;

/**
 * Told of a SocketConnection's state; called on the connection's own threads.
 */
public interface ConnectionListener {

    void connected(SocketConnection connection);

    /**
     * The connection was closed, by this side or by the server.
     */
    void connectionClosed();

    /**
     * Connecting failed, or the connection broke with an error.
     */
    void connectionError(Exception e);

    /**
     * The connection was lost and is made again in this many seconds.
     */
    void reconnectingIn(int seconds);
}
