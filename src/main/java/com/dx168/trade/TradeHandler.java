/*
 * Keeps pending request callbacks keyed by packet id, sends packets through the shared
 * SocketConnection, and routes each received or send-failed packet back to the callback waiting
 * for it. A response is matched by exact packet id first. If there is no exact match and the id
 * contains one of the numbers 30017 to 30028, any pending key containing the same number is used
 * instead. The response and send-failure paths remove the entry before invoking the callback, so
 * one entry is never answered twice. clear() errors out everything still pending and empties the
 * map.
 */
package com.dx168.trade;

import android.util.Log;

import com.nortevio.socketConnection.network.SocketConnection;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.network.TradePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class TradeHandler {
    private static final String TAG = "TradeHandler";
    private SocketConnection socketConnection;
    /**
     * Entries exist only for requests sent with a non-null callback; the key is the packet id the
     * response must carry.
     */
    private Map<String, CallBack> tradeRequestMap = new HashMap<>();

    TradeHandler(SocketConnection socketConnection) {
        this.socketConnection = socketConnection;
    }

    private void putCallBack(TradePacket packet, CallBack callback) {
        tradeRequestMap.put(packet.getPacketId(), callback);
    }

    void removeCallBack(String requestId) {
        tradeRequestMap.remove(requestId);
    }

    /**
     * The callback is registered before the packet goes out, so a reply that arrives quickly still
     * finds it. With a null callback nothing is stored, and response() drops the reply.
     */
    void sendPacket(TradePacket packet, CallBack callBack) {
        if (callBack != null) {
            putCallBack(packet, callBack);
        }
        socketConnection.sendPacket(packet);
    }

    void response(TradePacket packet) {
        CallBack callBack = tradeRequestMap.get(packet.getPacketId());
        String itemKey = null;
        //无同号请求时按命令号匹配等待中的请求
        if (callBack == null && (packet.getPacketId().contains("30017") ||
                packet.getPacketId().contains("30018") ||
                packet.getPacketId().contains("30019") ||
                packet.getPacketId().contains("30020") ||
                packet.getPacketId().contains("30021") ||
                packet.getPacketId().contains("30022") ||
                packet.getPacketId().contains("30023") ||
                packet.getPacketId().contains("30024") ||
                packet.getPacketId().contains("30025") ||
                packet.getPacketId().contains("30026") ||
                packet.getPacketId().contains("30027") ||
                packet.getPacketId().contains("30028"))
                ) {
            // Walks every pending key. itemKey keeps the last key that shares the response's
            // number, and callBack is re-read after each key, so it ends as the callback of the
            // last match in HashMap order. For example, if the response id contains 30018 and keys
            // "a30018" and "b30018" are both pending, whichever is iterated last is answered and
            // the other stays pending.
            Set<String> set = tradeRequestMap.keySet();
            for (String key : set) {
                if (key.contains("30017") && packet.getPacketId().contains("30017")) {
                    itemKey = key;
                } else if (key.contains("30018") && packet.getPacketId().contains("30018")) {
                    itemKey = key;
                } else if (key.contains("30019") && packet.getPacketId().contains("30019")) {
                    itemKey = key;
                } else if (key.contains("30020") && packet.getPacketId().contains("30020")) {
                    itemKey = key;
                } else if (key.contains("30021") && packet.getPacketId().contains("30021")) {
                    itemKey = key;
                } else if (key.contains("30022") && packet.getPacketId().contains("30022")) {
                    itemKey = key;
                } else if (key.contains("30023") && packet.getPacketId().contains("30023")) {
                    itemKey = key;
                } else if (key.contains("30024") && packet.getPacketId().contains("30024")) {
                    itemKey = key;
                } else if (key.contains("30025") && packet.getPacketId().contains("30025")) {
                    itemKey = key;
                } else if (key.contains("30026") && packet.getPacketId().contains("30026")) {
                    itemKey = key;
                } else if (key.contains("30027") && packet.getPacketId().contains("30027")) {
                    itemKey = key;
                } else if (key.contains("30028") && packet.getPacketId().contains("30028")) {
                    itemKey = key;
                }
                callBack = tradeRequestMap.get(itemKey);
            }
        }

        // Both the exact id and the fallback key are removed. Removing the exact id is a no-op
        // when the fallback matched. Removal happens before onCallBack, so a duplicate response
        // finds nothing.
        if (callBack != null) {
            removeCallBack(packet.getPacketId());
            if (itemKey != null) {
                removeCallBack(itemKey);
            }
            callBack.onCallBack(packet);
        }
    }

    /**
     * Packets with no registered callback are ignored. Expired packets report TIME_OUT and any
     * other send failure reports OTHER.
     */
    void responseSendFailed(TradePacket packet) {
        CallBack callBack = tradeRequestMap.get(packet.getPacketId());
        if (callBack != null) {
            removeCallBack(packet.getPacketId());
            if (packet.isExpired()) {
                Log.d(TAG, packet.toString());
                callBack.error(ErrorCode.TIME_OUT, "请求超时");
            } else {
                Log.d(TAG, packet.toString());
                callBack.error(ErrorCode.OTHER, "请求失败");
            }
        }
    }

    /**
     * Each remaining callback gets an OTHER error while the keys are iterated, and then the whole
     * map is emptied in one step rather than entry by entry.
     */
    void clear() {
        Set<String> keySet = tradeRequestMap.keySet();
        if (null != keySet && !keySet.isEmpty()) {
            for (String key : keySet) {
                CallBack callBack = tradeRequestMap.get(key);
                if (callBack != null) {
                    callBack.error(ErrorCode.OTHER, "请求失败");
                }
            }
        }
        tradeRequestMap.clear();
    }

}
