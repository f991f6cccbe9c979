/*
 * Passes the body of every MARKET_STATUS packet to onProcess as a MarketStatus. Requested answers
 * and pushed changes share that command.
 */
package com.dx168.trade.listener;

import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.nortevio.socketConnection.listener.PacketListener;
import com.nortevio.socketConnection.network.Packet;
import com.nortevio.socketConnection.network.SocketConnection;

/**
 * Told of the market's status: each answer to a status request and each change the server
 * pushes.
 */
public abstract class TradeStatusListener implements PacketListener {

    public abstract void onProcess(MarketStatus marketStatus);

    @Override
    public boolean shouldProcess(Packet packet) {
        // Only the command id is checked, so any MARKET_STATUS packet, asked for or not, reaches
        // onProcess.
        return ((TradePacket) packet).header.wCmd == Command.MARKET_STATUS.getId();
    }

    @Override
    public void processReceiverPacket(Packet packet, SocketConnection socketConnection) {
        onProcess(((TradePacket) packet).<MarketStatus>getBody(MarketStatus.class));
    }

    /**
     * A status packet that fails to send is dropped without any notice.
     */
    @Override
    public void processSendFailPacket(Packet packet, SocketConnection socketConnection) {
    }
}
