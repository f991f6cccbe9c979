package com.dx168.trade.listener;

import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.Result;
import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.nortevio.socketConnection.listener.PacketListener;
import com.nortevio.socketConnection.network.Packet;
import com.nortevio.socketConnection.network.SocketConnection;

/**
 * Told of each login's outcome: the answers to a login (isReLogin false) and to a new
 * connection's authentication with the login token (isReLogin true), and the server's notice that
 * the account logged in elsewhere (state StatusCode.KICKED_OFF).
 */
public abstract class LoginListener implements PacketListener {

    public abstract void onProcess(Result result, boolean isReLogin);

    /**
     * The login or authentication got no answer.
     */
    public abstract void onFailure();

    @Override
    public boolean shouldProcess(Packet packet) {
        int command = ((TradePacket) packet).header.wCmd;
        return command == Command.LOGIN.getId() || command == Command.LOGIN_AGAIN.getId()
                || command == Command.KICKED_OFF.getId();
    }

    @Override
    public void processReceiverPacket(Packet packet, SocketConnection socketConnection) {
        TradePacket tradePacket = (TradePacket) packet;
        LoginResult result = tradePacket.getBody(LoginResult.class);
        onProcess(result, tradePacket.header.wCmd != Command.LOGIN.getId());
    }

    @Override
    public void processSendFailPacket(Packet packet, SocketConnection socketConnection) {
        onFailure();
    }
}
