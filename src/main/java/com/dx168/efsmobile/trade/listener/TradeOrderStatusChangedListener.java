/*
 * Filters trade-server packets down to order-state ones and forwards each one as a new
 * TradeOrderStatusChanged to the registered callback. The packet arrives on the connection's
 * thread, and the callback runs on the main looper. The callback field is read only when the
 * posted task runs, so a removeListener made in between stops that delivery. Removing this object
 * from the packet source is still up to its owner.
 */
package com.dx168.efsmobile.trade.listener;

import android.os.Handler;
import android.os.Looper;

import com.dx168.efsmobile.trade.Event;
import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.nortevio.socketConnection.listener.PacketListener;
import com.nortevio.socketConnection.network.Packet;
import com.nortevio.socketConnection.network.SocketConnection;

/**
 * Tells a screen, on the main thread, each time the trade server reports that an order of the
 * account changed, until removeListener.
 */
public class TradeOrderStatusChangedListener implements PacketListener {

    public interface OnOrderChangedListener {
        void onOrderChanged(Event.TradeOrderStatusChanged tradeOrderStatusChanged);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null after removeListener; each posted task reads it once into a local variable before using
     * it.
     */
    private volatile OnOrderChangedListener listener;

    public TradeOrderStatusChangedListener(OnOrderChangedListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    @Override
    public boolean shouldProcess(Packet packet) {
        // Every packet is cast to TradePacket, and only the header's wCmd is compared.
        return ((TradePacket) packet).header.wCmd == Command.ORDER_STATE.getId();
    }

    @Override
    public void processReceiverPacket(Packet packet, SocketConnection socketConnection) {
        // The body is not read, so each order-state packet produces exactly one callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnOrderChangedListener current = listener;
                if (current != null) {
                    current.onOrderChanged(new Event.TradeOrderStatusChanged());
                }
            }
        });
    }

    @Override
    public void processSendFailPacket(Packet packet, SocketConnection socketConnection) {
    }
}
