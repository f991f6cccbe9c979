/*
 * Turns TradePackets into bytes and back for the socket connection, and makes the heartbeat and
 * authentication packets it sends. encode writes the header fields and then the body, and decode
 * reads them in the same order. The auth packet is built from the token and account saved through
 * TradeHelper at the moment it is asked for.
 */
package com.dx168.trade.network;

import android.content.Context;
import android.text.TextUtils;

import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.Parameter;
import com.nortevio.socketConnection.network.Packet;
import com.nortevio.socketConnection.network.PacketFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The trade protocol's wire format: the command as 2 bytes (unsigned), the packet id as 4 bytes,
 * the body's length as 4 bytes, all big-endian, then the body in UTF-8. A new connection
 * authenticates with the saved login token (Command.LOGIN_AGAIN) when there is one.
 */
public class TradePacketFactory implements PacketFactory {

    private final Context context;

    public TradePacketFactory(Context context) {
        this.context = context;
    }

    @Override
    public byte[] encode(Packet packet) {
        TradePacket tradePacket = (TradePacket) packet;
        // The length field counts UTF-8 bytes, not chars, so the body is encoded before its length
        // is written; a body of "é" is 2 bytes long.
        byte[] body = tradePacket.body.getBytes(StandardCharsets.UTF_8);
        // 10 header bytes: 2 for the command, 4 for the id and 4 for the length.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(10 + body.length);
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // writeShort keeps only the low 16 bits; every Command id fits, the largest being
            // 30027.
            out.writeShort(tradePacket.header.wCmd);
            out.writeInt(tradePacket.header.packetId);
            out.writeInt(body.length);
            out.write(body);
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream don't fail, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @Override
    public Packet decode(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        TradePacket packet = new TradePacket();
        // Read unsigned to match the 2-byte command; a command above 32767 would otherwise come
        // out negative.
        packet.header.wCmd = data.readUnsignedShort();
        packet.header.packetId = data.readInt();
        int length = data.readInt();
        // new byte[length] would throw an unchecked NegativeArraySizeException; this check turns a
        // negative length into an IOException, like other read failures.
        if (length < 0) {
            throw new IOException("bad body length " + length);
        }
        byte[] body = new byte[length];
        // readFully waits for all length bytes, or throws EOFException if the stream ends first.
        data.readFully(body);
        packet.body = new String(body, StandardCharsets.UTF_8);
        return packet;
    }

    @Override
    public Packet createHeartBeatPacket() {
        // A null body leaves the body as "" and so a length of 0, but the packet id still
        // advances.
        return new TradePacket(Command.HEART_BEAT, null);
    }

    @Override
    public Packet createAuthPacket() {
        String token = TradeHelper.getLoginToken(context);
        // With no saved token, null or empty, there is nothing to authenticate with, so no auth
        // packet is made.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Parameter.LoginParamter parameter = new Parameter.LoginParamter();
        parameter.traderId = TradeHelper.getLoginAccount(context);
        parameter.token = token;
        parameter.usertype = 1;
        return new TradePacket(Command.LOGIN_AGAIN, parameter);
    }
}
