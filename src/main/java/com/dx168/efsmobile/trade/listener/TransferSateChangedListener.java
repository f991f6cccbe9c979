/*
 * Filters trade-server packets down to transfer-state ones and decodes each body as a Result on
 * the connection's thread. It then reports on the main looper: onSuccess with a new
 * TransferGoldChangeEvent and the Result when isSuccess is true, otherwise onFail. The callback is
 * read when the posted task runs, so removeListener also stops reports that are already queued.
 * Unregistering the object from the packet source is left to its owner.
 */
package com.dx168.efsmobile.trade.listener;

import android.os.Handler;
import android.os.Looper;

import com.dx168.efsmobile.trade.Event;
import com.dx168.trade.model.Result;
import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.nortevio.socketConnection.listener.PacketListener;
import com.nortevio.socketConnection.network.Packet;
import com.nortevio.socketConnection.network.SocketConnection;

/**
 * Tells a transfer screen, on the main thread, how each bank transfer of the account ended, until
 * removeListener.
 */
public class TransferSateChangedListener implements PacketListener {

    public interface OnTransferStateChangedListener {
        void onSuccess(Event.TransferGoldChangeEvent event, Result result);

        void onFail();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null after removeListener; read into a local variable inside each posted task.
     */
    private volatile OnTransferStateChangedListener listener;

    public TransferSateChangedListener(OnTransferStateChangedListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    @Override
    public boolean shouldProcess(Packet packet) {
        // Only the header's command is compared; the body is decoded later, in
        // processReceiverPacket.
        return ((TradePacket) packet).header.wCmd == Command.TRANSFER_STATE.getId();
    }

    @Override
    public void processReceiverPacket(Packet packet, SocketConnection socketConnection) {
        // Decoded before posting, on the thread that delivered the packet, so the main thread only
        // reads the finished Result.
        final Result result = ((TradePacket) packet).getBody(Result.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnTransferStateChangedListener current = listener;
                if (current == null) {
                    return;
                }
                // A failure carries no details: onFail receives neither the Result nor an event.
                if (result.isSuccess()) {
                    current.onSuccess(new Event.TransferGoldChangeEvent(), result);
                } else {
                    current.onFail();
                }
            }
        });
    }

    @Override
    public void processSendFailPacket(Packet packet, SocketConnection socketConnection) {
    }
}
