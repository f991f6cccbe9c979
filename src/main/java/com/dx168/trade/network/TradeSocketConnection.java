package com.dx168.trade.network;

import com.nortevio.socketConnection.network.SocketConnection;

/**
 * The connection to the trade server; its packets are TradePackets (TradePacketFactory).
 */
public class TradeSocketConnection extends SocketConnection {
}
