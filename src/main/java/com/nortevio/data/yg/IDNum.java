package com.nortevio.data.yg;

/**
 * The user found by an ID card number; phone is where the reset code goes.
 */
public class IDNum extends UserResult {
    public String phone;
}
