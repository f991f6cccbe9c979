package com.dx168.trade.model;

/**
 * Why a trade request failed without an answer to act on.
 */
public enum ErrorCode {
    /** No connection to the trade server. */
    SOCKET_CLOSED,
    /** No answer within the request's timeout. */
    TIME_OUT,
    /** The server no longer knows the login token: the user has to log in again. */
    TOKEN_IS_EXPIRED,
    OTHER
}
