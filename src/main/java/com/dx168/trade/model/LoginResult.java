package com.dx168.trade.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a login: on success the token that later requests and connections authenticate
 * with.
 */
public class LoginResult extends Result {
    @SerializedName("TOKEN")
    public String token;

    /** Whether the account signed the protocol of settlement by proxy (SecureProtocolFragment). */
    @SerializedName("PROTOCOLSIGNED")
    public boolean protocolSigned;
}
