/*
 * Round-trips trade packets through TradePacketFactory's encode and decode. Two packets are
 * written back to back into one stream and decoded in turn. Because the second decode succeeds,
 * the first must have read only its own packet's bytes. A stream cut one byte short must end in
 * EOFException, not a partial packet.
 */
package com.dx168.trade.network;

import com.dx168.trade.model.Parameter;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import static org.junit.Assert.assertEquals;

public class TradePacketFactoryTest {

    private final TradePacketFactory factory = new TradePacketFactory(null);

    @Test
    public void packetsComeBackWholeFromTheirBytes() throws Exception {
        Parameter.LoginParamter login = new Parameter.LoginParamter();
        login.traderId = "880001";
        // A non-ASCII password checks that text survives the body's encoding.
        login.tradePassword = "密码";
        TradePacket first = new TradePacket(Command.LOGIN, login);
        TradePacket second = new TradePacket(Command.KICKED_OFF, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(factory.encode(first));
        stream.write(factory.encode(second));
        ByteArrayInputStream in = new ByteArrayInputStream(stream.toByteArray());

        // Packet id, command id and body fields must all come back as they were encoded.
        TradePacket read = (TradePacket) factory.decode(in);
        assertEquals(first.getPacketId(), read.getPacketId());
        assertEquals(Command.LOGIN.getId(), read.header.wCmd);
        Parameter.LoginParamter body = read.getBody(Parameter.LoginParamter.class);
        assertEquals("880001", body.traderId);
        assertEquals("密码", body.tradePassword);
        read = (TradePacket) factory.decode(in);
        assertEquals(second.getPacketId(), read.getPacketId());
        // A packet made with a null body decodes with an empty-string body.
        assertEquals("", read.body);
    }

    @Test(expected = EOFException.class)
    public void aCutPacketIsNotRead() throws Exception {
        byte[] bytes = factory.encode(new TradePacket(Command.LOGIN, new Parameter.LoginParamter()));
        factory.decode(new ByteArrayInputStream(bytes, 0, bytes.length - 1));
    }
}
