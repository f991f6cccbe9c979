package com.nortevio.data.e;

/**
 * The company servers a user can belong to, with each one's service phone number.
 */
public enum Server {
    YG(3, "000-0000-0000");

    public final int serverId;
    public final String phoneNumber;

    Server(int serverId, String phoneNumber) {
        this.serverId = serverId;
        this.phoneNumber = phoneNumber;
    }

    /**
     * The server with this id; YG, the default of every user, for an id no server has.
     */
    public static Server from(int serverId) {
        for (Server server : values()) {
            if (server.serverId == serverId) {
                return server;
            }
        }
        return YG;
    }
}
