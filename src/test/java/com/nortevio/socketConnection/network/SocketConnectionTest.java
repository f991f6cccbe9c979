/*
 * Runs a TradeSocketConnection against a one-client local server thread that decodes each incoming
 * packet, records its id and echoes it back only at a chosen copy count. The tests check that
 * resending stops once an answer arrives, and that with no answer the packet is reported failed
 * and expired after all its resends. Results reach the test thread through thread-safe lists
 * filled by the server thread and the connection's listener.
 */
package com.nortevio.socketConnection.network;

import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.dx168.trade.network.TradePacketFactory;
import com.dx168.trade.network.TradeSocketConnection;
import com.nortevio.socketConnection.listener.PacketListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A trade connection whose packets wait 600 ms for their answer and are sent again twice meanwhile,
 * against a server that answers a packet only when it has come a given number of times.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    /**
     * Built with a null context, since it only encodes and decodes here.
     */
    private final TradePacketFactory factory = new TradePacketFactory(null);
    /**
     * Ids of every packet the server decodes, in arrival order; written by the server thread and
     * read by the test thread.
     */
    private final List<String> copies = new CopyOnWriteArrayList<>();
    private final List<Packet> answered = new CopyOnWriteArrayList<>();
    private final List<Packet> failed = new CopyOnWriteArrayList<>();
    private final TradeSocketConnection connection = new TradeSocketConnection();

    @After
    public void close() {
        connection.release();
    }

    @Test
    public void aPacketIsSentAgainUntilItsAnswerComes() throws Exception {
        // The server answers the second copy, so the first send and one resend.
        TradePacket packet = send(2);
        waitFor(answered);

        assertEquals(packet.getPacketId(), answered.get(0).getPacketId());
        // The answer stops any third copy.
        assertEquals(2, copies.size());
        // Outlasts the 600 ms send timeout, so a late failure report would show.
        Thread.sleep(700);
        assertTrue(failed.isEmpty());
    }

    @Test
    public void aPacketWithoutAnswerFailsAsExpiredAfterTheSendTimeout() throws Exception {
        // The copy count never reaches this, so no answer is ever sent.
        TradePacket packet = send(Integer.MAX_VALUE);
        waitFor(failed);

        assertEquals(packet.getPacketId(), failed.get(0).getPacketId());
        assertTrue(failed.get(0).isExpired());
        // The first send plus the two resends set by setResendTimes(2).
        assertEquals(3, copies.size());
        assertTrue(answered.isEmpty());
    }

    /**
     * Connects to a new server that answers at the given copy of a packet, and sends one packet.
     */
    private TradePacket send(final int answerAtCopy) throws IOException {
        // Port 0 lets the system choose a free port.
        final ServerSocket server = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            try (Socket client = server.accept()) {
                while (true) {
                    TradePacket request = (TradePacket) factory.decode(client.getInputStream());
                    copies.add(request.getPacketId());
                    // Echoes the request itself, so its packet id matches the one waiting for an
                    // answer.
                    if (copies.size() == answerAtCopy) {
                        client.getOutputStream().write(factory.encode(request));
                    }
                }
            } catch (IOException closed) {
                // the connection was released
            }
        });
        // Keeps the endlessly looping reader from holding the JVM open after the test.
        thread.setDaemon(true);
        thread.start();
        connection.setFactory(factory);
        connection.setServer("127.0.0.1", server.getLocalPort());
        connection.setSendTimeout(600);
        connection.setResendTimes(2);
        connection.addPacketListener(new PacketListener() {
            @Override
            public boolean shouldProcess(Packet packet) {
                // Heartbeats are kept out so the lists only see the trade packet.
                return !packet.isHeartBeatPacket();
            }

            @Override
            public void processReceiverPacket(Packet packet, SocketConnection socketConnection) {
                answered.add(packet);
            }

            @Override
            public void processSendFailPacket(Packet packet, SocketConnection socketConnection) {
                failed.add(packet);
            }
        });
        assertTrue(connection.connect(false));
        TradePacket packet = new TradePacket(Command.FUND, null);
        connection.sendPacket(packet);
        return packet;
    }

    /**
     * Polls every 50 ms for up to 100 rounds, about 5 s, before failing.
     */
    private static void waitFor(List<Packet> packets) throws InterruptedException {
        for (int i = 0; i < 100 && packets.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(packets.isEmpty());
    }
}
