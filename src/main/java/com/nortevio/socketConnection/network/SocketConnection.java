/*
 * Keeps at most one live socket, guarded by this object's lock: connect builds the socket, its
 * reading thread and its sending executor together, and close tears all three down and hands back
 * what sat in the waiting map. A write error, a read error and disconnect all lead to close
 * followed by onClosed, which tells the connection listeners and fails every packet still waiting.
 * Listener calls mostly run outside the lock. The reconnector field marks the one reconnect
 * executor that is current, so a replaced reconnect task sees the change and stops.
 */
package com.nortevio.socketConnection.network;

import android.util.Log;

import com.nortevio.socketConnection.listener.ConnectionListener;
import com.nortevio.socketConnection.listener.PacketListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A TCP connection to a server that speaks in packets. Packets are written on one sending thread;
 * a sent packet is sent again (resendTimes times, spread over the send timeout) until its answer
 * arrives, and is handed to the packet listeners as failed when the timeout passes or the
 * connection closes first. A reading thread hands each packet received to the packet listeners.
 * While connected a heart-beat packet goes out at a fixed interval; with auto-auth a new
 * connection first sends the factory's auth packet; with auto-reconnect a lost connection is made
 * again after a delay.
 */
public class SocketConnection {

    private static final String TAG = "SocketConnection";
    /**
     * Time between the end of one heart beat and the next; the first goes out one interval after
     * connecting.
     */
    private static final long HEART_BEAT_INTERVAL = 30000;
    /**
     * Delay before each reconnect attempt; the same number is passed to reconnectingIn.
     */
    private static final int RECONNECT_DELAY_SECONDS = 5;

    private String host;
    private int port;
    /**
     * Milliseconds passed to Socket.connect; 0 there means waiting without limit.
     */
    private int connectTimeout = 10000;
    /**
     * Copied into each packet when it is sent, and read again whenever a resend interval is worked
     * out.
     */
    private int sendTimeout = 20000;
    /**
     * With 0 the packet is never sent again: it is checked once, after the whole send timeout, and
     * then fails.
     */
    private int resendTimes;
    private boolean isAutoAuth;
    private boolean isAutoReconnect;
    /**
     * Reset to false by close; set to true only by callers through setAuthed.
     */
    private volatile boolean authed;
    /**
     * Used from the reading thread, the sending thread and connect, so it must be set before
     * connect.
     */
    private PacketFactory factory;

    /**
     * Copy-on-write lists let listeners be added or removed while another thread runs through
     * them.
     */
    private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /** Sent packets waiting for their answer, by packet id. */
    private final Map<String, Packet> waiting = new ConcurrentHashMap<>();

    /**
     * Null whenever no connection stands; it is set only after the reading thread has started.
     */
    private Socket socket;
    private OutputStream out;
    /**
     * One per connection, made in connect and shut down in close.
     */
    private ScheduledExecutorService sender;
    /**
     * The reconnect executor that is current; replaced on each loss and cleared by disconnect or
     * by a successful reconnect.
     */
    private ScheduledExecutorService reconnector;

    public void setServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSendTimeout(int sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public void setResendTimes(int resendTimes) {
        this.resendTimes = resendTimes;
    }

    public void setIsAutoAuth(boolean isAutoAuth) {
        this.isAutoAuth = isAutoAuth;
    }

    public void setIsAutoReconnect(boolean isAutoReconnect) {
        this.isAutoReconnect = isAutoReconnect;
    }

    public void setFactory(PacketFactory factory) {
        this.factory = factory;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Connects to the server unless already connected; isForce drops a present connection and
     * makes a new one. Blocks up to the connect timeout; returns whether a connection stands.
     */
    public boolean connect(boolean isForce) {
        // Done before taking the lock; it also cancels any pending reconnect.
        if (isForce) {
            disconnect();
        }
        synchronized (this) {
            // Another thread, such as a reconnect task, may have connected while this one waited
            // for the lock.
            if (isConnected()) {
                return true;
            }
            Socket newSocket = new Socket();
            try {
                newSocket.connect(new InetSocketAddress(host, port), connectTimeout);
                out = newSocket.getOutputStream();
                // If this reader fails at once, its onLost blocks on this lock until socket is set
                // below, so the early error still closes this connection.
                startReading(newSocket, newSocket.getInputStream());
            } catch (IOException e) {
                Log.w(TAG, "connect to " + host + ":" + port + " failed", e);
                closeQuietly(newSocket);
                // These error callbacks run while the lock is held.
                for (ConnectionListener listener : connectionListeners) {
                    listener.connectionError(e);
                }
                return false;
            }
            socket = newSocket;
            // Heart beats never enter waiting, so they are written once and never resent or failed
            // by a timeout.
            sender = Executors.newSingleThreadScheduledExecutor();
            sender.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    sendPacket(factory.createHeartBeatPacket());
                }
            }, HEART_BEAT_INTERVAL, HEART_BEAT_INTERVAL, TimeUnit.MILLISECONDS);
        }
        for (ConnectionListener listener : connectionListeners) {
            listener.connected(this);
        }
        // The auth packet follows the connected callbacks and goes through the normal send path,
        // so it is resent and can fail like any request.
        if (isAutoAuth) {
            Packet authPacket = factory.createAuthPacket();
            if (authPacket != null) {
                sendPacket(authPacket);
            }
        }
        return true;
    }

    /**
     * Closes the connection; it is not made again.
     */
    public void disconnect() {
        List<Packet> unanswered;
        synchronized (this) {
            // Cancels a pending reconnect even when no connection stands; this is how a forced
            // connect or release also stops auto-reconnect.
            if (reconnector != null) {
                reconnector.shutdownNow();
                reconnector = null;
            }
            if (!isConnected()) {
                return;
            }
            unanswered = close();
        }
        onClosed(unanswered);
    }

    /**
     * Closes the connection and forgets every listener.
     */
    public void release() {
        // Disconnects first so the listeners still hear connectionClosed and the failed packets
        // before they are removed.
        disconnect();
        packetListeners.clear();
        connectionListeners.clear();
    }

    /**
     * Sends the packet on the sending thread. Without a connection it fails at once.
     */
    public void sendPacket(final Packet packet) {
        final ScheduledExecutorService currentSender;
        synchronized (this) {
            if (!isConnected()) {
                currentSender = null;
            } else {
                currentSender = sender;
                // Reset on every call, so sending the same packet object again restarts its
                // timeout.
                packet.firstSendTime = System.currentTimeMillis();
                packet.timeout = sendTimeout;
                if (!packet.isHeartBeatPacket()) {
                    // A second packet with the same id replaces the first here; the first one's
                    // resend task then finds another object and stops without failing it.
                    waiting.put(packet.getPacketId(), packet);
                }
            }
        }
        if (currentSender == null) {
            // Without a connection the failure is reported at once on the caller's thread.
            onSendFailed(packet);
            return;
        }
        try {
            currentSender.execute(new Runnable() {
                @Override
                public void run() {
                    write(packet);
                }
            });
        } catch (RejectedExecutionException closedMeanwhile) {
            // closing failed the packet already
            return;
        }
        if (!packet.isHeartBeatPacket()) {
            scheduleResend(currentSender, packet);
        }
    }

    /**
     * Checks the packet after each share of the send timeout: sends it again while it waits,
     * fails it once it has expired.
     */
    private void scheduleResend(final ScheduledExecutorService currentSender, final Packet packet) {
        // Adding resendTimes rounds up so resendTimes + 1 intervals cover the timeout: 20000 ms
        // with 2 resends gives 20002 / 3 = 6667, so checks near 6667 and 13334 resend and the one
        // near 20001 fails the packet; the floor of 1 ms covers a send timeout of 0.
        long interval = Math.max(1, (sendTimeout + resendTimes) / (resendTimes + 1));
        try {
            currentSender.schedule(new Runnable() {
                @Override
                public void run() {
                    // A different entry, or none, means the answer arrived, close cleared the map,
                    // or a newer packet took the id.
                    if (waiting.get(packet.getPacketId()) != packet) {
                        return;
                    }
                    if (packet.isExpired()) {
                        waiting.remove(packet.getPacketId());
                        onSendFailed(packet);
                    } else {
                        Log.d(TAG, "resend " + packet.getPacketId());
                        write(packet);
                        // Each round works the interval out again from the current settings.
                        scheduleResend(currentSender, packet);
                    }
                }
            }, interval, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException closedMeanwhile) {
            // closing failed the packet already
        }
    }

    /**
     * Takes the stream under the lock but writes outside it, so a slow write does not block
     * connect or close; an error is reported against the socket written to, so an old socket's
     * failure after a reconnect is ignored.
     */
    private void write(Packet packet) {
        Socket current;
        OutputStream stream;
        synchronized (this) {
            current = socket;
            stream = out;
        }
        // The connection closed between queueing the write and running it.
        if (current == null) {
            return;
        }
        try {
            stream.write(factory.encode(packet));
            stream.flush();
        } catch (IOException e) {
            onLost(current, e);
        }
    }

    private void startReading(final Socket readSocket, final InputStream in) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Packet packet = factory.decode(in);
                        // Removing by id ends the resend loop of the request this answers; packets
                        // with no waiting entry simply pass through to the listeners.
                        waiting.remove(packet.getPacketId());
                        for (PacketListener listener : packetListeners) {
                            if (listener.shouldProcess(packet)) {
                                // A RuntimeException from one listener is logged so the other
                                // listeners still get the packet and the loop keeps reading.
                                try {
                                    listener.processReceiverPacket(packet, SocketConnection.this);
                                } catch (RuntimeException e) {
                                    Log.e(TAG, "packet listener failed on " + packet.getPacketId(), e);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    onLost(readSocket, e);
                }
            }
        }, TAG + " reader");
        // A daemon thread does not keep the process alive; it ends when decode throws after the
        // socket is closed.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The connection broke or the server closed it: closes it, fails what waits for an answer
     * and, with auto-reconnect, connects again after a delay.
     */
    private void onLost(Socket lostSocket, IOException e) {
        List<Packet> unanswered;
        final ScheduledExecutorService executor;
        synchronized (this) {
            // Reader and writer of one connection may both report it, and closing a socket makes
            // its reader throw too; only the first report about the current socket goes on.
            if (lostSocket != socket) {
                return;
            }
            Log.i(TAG, "connection lost: " + e);
            unanswered = close();
            // A fresh executor per loss, replacing any earlier one so its pending task sees it is
            // no longer current.
            executor = isAutoReconnect ? Executors.newSingleThreadScheduledExecutor() : null;
            if (executor != null) {
                if (reconnector != null) {
                    reconnector.shutdownNow();
                }
                reconnector = executor;
            }
        }
        onClosed(unanswered);
        if (executor != null) {
            for (ConnectionListener listener : connectionListeners) {
                listener.reconnectingIn(RECONNECT_DELAY_SECONDS);
            }
            try {
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Disconnect or a later loss replaced this executor, so this attempt is
                        // dropped.
                        synchronized (SocketConnection.this) {
                            if (reconnector != executor) {
                                return;
                            }
                        }
                        // Returns true at once if someone else connected meanwhile; on failure the
                        // task tries again every 5 seconds until it succeeds or is cancelled.
                        if (!connect(false)) {
                            try {
                                executor.schedule(this, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
                            } catch (RejectedExecutionException cancelled) {
                                // disconnected meanwhile
                            }
                            return;
                        }
                        synchronized (SocketConnection.this) {
                            if (reconnector == executor) {
                                reconnector = null;
                                // shutdown rather than shutdownNow, as this task runs on that
                                // executor.
                                executor.shutdown();
                                return;
                            }
                        }
                        // Disconnect ran while connecting, so the connection just made is dropped
                        // again.
                        disconnect();
                    }
                }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
            } catch (RejectedExecutionException cancelled) {
                // disconnected meanwhile
            }
        }
    }

    /**
     * Closes the socket and returns the packets that waited for an answer.
     */
    private synchronized List<Packet> close() {
        // Callers reach this only with a live socket, which guarantees sender is not null here.
        closeQuietly(socket);
        socket = null;
        out = null;
        // Drops queued writes and resend checks; their packets are still in waiting and come back
        // in the returned list.
        sender.shutdownNow();
        sender = null;
        authed = false;
        // Copied before clearing so the packets can be failed after the lock is released.
        List<Packet> unanswered = new ArrayList<>(waiting.values());
        waiting.clear();
        return unanswered;
    }

    /**
     * Listeners learn of the close before any of the packet failures.
     */
    private void onClosed(List<Packet> unanswered) {
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosed();
        }
        for (Packet packet : unanswered) {
            onSendFailed(packet);
        }
    }

    /**
     * Runs on whichever thread reports the failure: the caller, the sending thread or the one that
     * closed.
     */
    private void onSendFailed(Packet packet) {
        for (PacketListener listener : packetListeners) {
            if (listener.shouldProcess(packet)) {
                listener.processSendFailPacket(packet, this);
            }
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A listener added twice is called twice; remove takes out one occurrence.
     */
    public void addPacketListener(PacketListener packetListener) {
        packetListeners.add(packetListener);
    }

    public void removePacketListener(PacketListener packetListener) {
        packetListeners.remove(packetListener);
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.add(connectionListener);
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }
}
