package com.dx168.trade.network;

import com.dx168.trade.TradeGsonHelper;
import com.nortevio.data.Jsonable;
import com.nortevio.socketConnection.network.Packet;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A packet of the trade protocol: a header with the command (wCmd) and the packet id, which an
 * answer repeats, and a JSON body, "" when there is none.
 */
public class TradePacket extends Packet {

    private static final AtomicInteger lastPacketId = new AtomicInteger();

    public final Header header = new Header();
    public String body = "";

    public static class Header {
        public int wCmd;
        public int packetId;
    }

    TradePacket() {
    }

    /**
     * A new request with the next packet id.
     */
    public TradePacket(Command command, Jsonable body) {
        header.wCmd = command.getId();
        header.packetId = lastPacketId.incrementAndGet();
        if (body != null) {
            this.body = body.toJson();
        }
    }

    /**
     * The command and the packet id, as "30017-12".
     */
    @Override
    public String getPacketId() {
        return header.wCmd + "-" + header.packetId;
    }

    @Override
    public boolean isHeartBeatPacket() {
        return header.wCmd == Command.HEART_BEAT.getId();
    }

    public <T> T getBody(Type type) {
        return TradeGsonHelper.getGson().fromJson(body, type);
    }

    @Override
    public String toString() {
        return getPacketId() + " " + body;
    }
}
