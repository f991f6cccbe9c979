/*
 * Singleton that owns the trade socket connection and a TradeHandler bound to it. It configures
 * the connection, exposes connect and disconnect, and sends requests. initProxy must run first: it
 * sets timeouts, resend count, packet factory and server, then registers a login listener and a
 * packet listener. The packet listener forwards every non-heartbeat received or send-failed packet
 * to the handler. On login success the login listener marks the connection authed, persists token,
 * account and password through TradeHelper on a first login, and starts market-status and config
 * fetches. sendRequest sends at once when connected, connects first for login, re-login,
 * verification-code and reset-password commands, and otherwise fails the callback with
 * SOCKET_CLOSED.
 */
package com.dx168.trade;

import android.content.Context;
import android.util.Log;

import com.nortevio.socketConnection.listener.ConnectionListener;
import com.nortevio.socketConnection.listener.PacketListener;
import com.nortevio.socketConnection.network.Packet;
import com.nortevio.socketConnection.network.SocketConnection;
import com.dx168.trade.listener.LoginListener;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StatusCode;
import com.dx168.trade.model.gg.TradeConfig;
import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.dx168.trade.network.TradePacketFactory;
import com.dx168.trade.network.TradeSocketConnection;

public class TradeProxy {

    private static final String TAG = "TradeProxy";
    private static volatile TradeProxy tradeProxy;
    /**
     * Passed to setSendTimeout in both initProxy overloads.
     */
    public static final int TIME_OUT = 20000;
    Context context;

    private boolean isInit = false;
    private boolean isDebug = false;
    private TradeSocketConnection socketConnection = new TradeSocketConnection();
    /**
     * The handler wraps this same connection instance, so packets it sends and responses the
     * listener forwards share one socket.
     */
    private TradeHandler tradeHandler = new TradeHandler(socketConnection);
    /**
     * 请求数据的PacketListener
     */
    private PacketListener packetListener;
    /**
     * Read by the login listener when a first login succeeds and persisted then, so it must be set
     * before the login response arrives.
     */
    String loginAccount;
    /**
     * Copied into TradeHelper's in-memory password on a successful first login.
     */
    String tradePassword;

    /**
     * 是否是测试服环境
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * socket链接地址
     */
    private String getHost() {
        return isDebug ? "192.168.19.192" : "trade-gateway.example";
    }

    /**
     * socket链接端口
     */
    private int getPort() {
        return isDebug ? 62022 : 6203;
    }

    /**
     * 私有化构造函数
     */
    private TradeProxy() {
    }

    /**
     * Runs the runnable synchronously on the caller's thread; nothing is queued.
     */
    void post(Runnable runnable) {
        runnable.run();
    }

    /**
     * 获取单例
     */
    public static TradeProxy getInstance() {
        // Double-checked locking; the volatile field makes the second check see a fully built
        // instance.
        if (tradeProxy == null) {
            synchronized (TradeProxy.class) {
                if (tradeProxy == null) {
                    tradeProxy = new TradeProxy();
                }
            }
        }
        return tradeProxy;
    }

    /**
     * 初始化数据
     */
    public synchronized void initProxy(Context context, boolean isDebug) {
        // isInit makes repeat calls no-ops, so a later call with another isDebug or context is
        // ignored until release() resets the flag.
        if (!isInit) {
            isInit = true;
            this.isDebug = isDebug;
            this.context = context;
            socketConnection.setConnectTimeout(5000);
            socketConnection.setIsAutoAuth(true);
            socketConnection.setIsAutoReconnect(false);
            socketConnection.setSendTimeout(TIME_OUT);
            socketConnection.setResendTimes(3);
            socketConnection.setFactory(new TradePacketFactory(context));
            // getHost and getPort read isDebug, so it must be assigned earlier in this method or
            // the wrong server is used.
            socketConnection.setServer(getHost(), getPort());
            initListener();
            Log.i(TAG, "--TradeProxy init");
        } else {
            Log.i(TAG, "--TradeProxy already init");
        }
    }

    /**
     * 重新设置连接参数，不检查是否已初始化，也不注册监听器
     */
    public synchronized void initProxy(Context context, boolean isDebug, boolean force) {
        // Because initListener is not called here, responses reach TradeHandler only if the
        // two-argument overload has registered listeners at some point.
        this.isDebug = isDebug;
        this.context = context;
        socketConnection.setConnectTimeout(5000);
        socketConnection.setIsAutoAuth(true);
        socketConnection.setIsAutoReconnect(false);
        socketConnection.setSendTimeout(TIME_OUT);
        socketConnection.setResendTimes(3);
        socketConnection.setFactory(new TradePacketFactory(context));
        socketConnection.setServer(getHost(), getPort());
    }

    /**
     * 登录响应
     */
    private LoginListener loginListener;

    /**
     * 初始化请求响应
     */
    private void initListener() {
        // The listener objects are created once and kept, so re-initializing after release() adds
        // the same instances again.
        if (packetListener == null) {
            packetListener = new PacketListener() {
                @Override
                public boolean shouldProcess(Packet packet) {
                    // Heartbeats never reach the handler, so they never go through the packet-id
                    // lookup.
                    return !packet.isHeartBeatPacket();
                }

                @Override
                public void processReceiverPacket(Packet packet, SocketConnection socketConnection) {
                    if (tradeHandler != null) {
                        // The cast relies on the TradePacketFactory set in initProxy producing
                        // TradePacket instances.
                        tradeHandler.response((TradePacket) packet);
                    }
                }

                @Override
                public void processSendFailPacket(Packet packet, SocketConnection socketConnection) {
                    if (tradeHandler != null) {
                        tradeHandler.responseSendFailed((TradePacket) packet);
                    }
                }
            };
        }

        if (loginListener == null) {
            loginListener = new LoginListener() {
                @Override
                public void onProcess(Result status, boolean isReLogin) {
                    // Success always marks the connection authed. Token, account, password and the
                    // expired flag are written only when this is not a re-login, so a re-login
                    // keeps the stored token.
                    if (status.state == StatusCode.SUCCESS.getId()) {
                        socketConnection.setAuthed(true);
                        if (!isReLogin) {
                            TradeHelper.saveLoginToken(context, ((LoginResult) status).token);
                            TradeHelper.saveLoginAccount(context, loginAccount);
                            TradeHelper.setTradePassword(tradePassword);
                            saveTokenIsExpired(false);
                        }
                        onLoginSuccess();
                    } else {
                        // A kicked-off result leaves stored login data. Any other failure clears
                        // the token, but only on a first login.
                        if (status.state == StatusCode.KICKED_OFF.getId()) {
                            // 被踢下线时保留登录信息
                        } else {
                            if (!isReLogin) { // 非重新登录时清空token
                                TradeHelper.clearLoginInfo(context);
                            }
                        }
                    }
                }

                @Override
                public void onFailure() {

                }
            };
        }
        addPacketListener(loginListener);
        addPacketListener(packetListener);
    }

    public void setAuthed(boolean authed) {
        if (socketConnection != null) {
            socketConnection.setAuthed(authed);
        }
    }

    /**
     * 登录成功后回调
     */
    private void onLoginSuccess() {
        // retry(2L) resubscribes at most twice after an error, giving up to three attempts per
        // fetch. Errors are only logged.
        TradeHelper.setLoginType(context, 1);//登录成功后，登录类型设置为1

        //登录成功后需要调用的接口写这里
        //开盘状态
        TradeApi.getMarketStatus().retry(2L).subscribe(new TradeSubscriber<MarketStatus>() {
            @Override
            public void onError(TradeException baseException) {
                Log.d(TAG, baseException.msg);
            }

            @Override
            public void onNext(MarketStatus marketStatus) {

            }
        });

        //行情对接配置信息
        TradeApi.getConfig().retry(2L).subscribe(new TradeSubscriber<TradeConfig>() {
            @Override
            public void onError(TradeException baseException) {
                Log.d(TAG, baseException.msg);
            }

            @Override
            public void onNext(TradeConfig tradeConfig) {
                // Only a successful config replaces the cached and persisted online config;
                // otherwise the previous one stays.
                if (tradeConfig.isSuccess()) {
                    TradeHelper.setOnlineTradeConfig(context, tradeConfig);
                }
            }
        });
    }

    /**
     * Login state is the connection's authed flag, not whether a token is stored.
     */
    public boolean isLogin() {
        return socketConnection != null && socketConnection.isAuthed();
    }

    /**
     * 驻线程连接
     */
    public void connect() {
        connect(false);
    }

    String getLoginAccount() {
        return TradeHelper.getLoginAccount(context);
    }

    String getLoginToken() {
        return TradeHelper.getLoginToken(context);
    }

    void clearLoginToken() {
        TradeHelper.clearLoginToken(context);
    }

    void saveTokenIsExpired(boolean isExpired) {
        TradeHelper.saveTokenIsExpired(context, isExpired);
    }

    /**
     * 连接
     */
    public void connect(final boolean isForce) {
        // Each call starts a new thread for the blocking connect and ignores its result; outcomes
        // are observable only through connection listeners.
        if (socketConnection == null) {
            Log.i(TAG, "socketConnection is null");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    socketConnection.connect(isForce);
                }
            }).start();
        }
    }

    /**
     * 驻线程取消链接
     */
    public void disconnect() {
        if (socketConnection != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    socketConnection.disconnect();
                }
            }).start();
        }
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        // Goes through the static singleton field rather than this. They are the same object
        // because the constructor is private and only getInstance creates it.
        return tradeProxy.socketConnection != null && tradeProxy.socketConnection.isConnected();
    }

    /**
     * 释放连接
     */
    public void release() {
        Log.i(TAG, "--trade proxy release");
        // Resetting isInit lets the two-argument initProxy reconfigure the connection and add the
        // listeners again.
        socketConnection.release();
        isInit = false;
    }

    /**
     * 设置请求连接参数
     */
    public void setServer(String host, int port) {
        socketConnection.setServer(host, port);
    }

    /**
     * 发送请求，如果发送失败从CallBack的error中处理
     */
    void sendRequest(final TradePacket tradePacket, final CallBack callBack) {
        // When connected, the packet goes out on the caller's thread.
        if (isConnected()) {
            tradeHandler.sendPacket(tradePacket, callBack);
        } else {
            // 登录、获取验证码、重置密码时先建立连接再发送
            if (tradePacket.header.wCmd == Command.LOGIN.getId()
                    || tradePacket.header.wCmd == Command.LOGIN_AGAIN.getId()
                    || tradePacket.header.wCmd == Command.GET_VARIF_CODE.getId()
                    || tradePacket.header.wCmd == Command.RESET_PASSWORD.getId()) {
                // Connecting blocks, so it runs on a new thread; the send happens only if
                // connect(true) returns true.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = socketConnection.connect(true);
                        if (result) {
                            tradeHandler.sendPacket(tradePacket, callBack);
                        } else {
                            if (callBack != null) {
                                callBack.error(ErrorCode.SOCKET_CLOSED, "请求失败");
                            }
                        }
                    }
                }).start();
            } else {
                if (callBack != null) {
                    callBack.error(ErrorCode.SOCKET_CLOSED, "请求失败");
                }
            }
        }
        // The packet id is set on a TradeCallback even when the callback has already received an
        // error. In the connect-first case this line can run before the background send.
        if (callBack instanceof TradeCallback) {
            TradeCallback tradeCallback = (TradeCallback) callBack;
            tradeCallback.setPacketId(tradePacket.getPacketId());
        }
    }

    /**
     * After removal, a response with this id finds no callback and is dropped.
     */
    void removeCallBack(String requestId) {
        if (tradeHandler != null) {
            tradeHandler.removeCallBack(requestId);
        }
    }

    public void addPacketListener(PacketListener packetListener) {
        socketConnection.addPacketListener(packetListener);
    }

    public void removePacketListener(PacketListener packetListener) {
        socketConnection.removePacketListener(packetListener);
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        socketConnection.addConnectionListener(connectionListener);
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        socketConnection.removeConnectionListener(connectionListener);
    }
}
