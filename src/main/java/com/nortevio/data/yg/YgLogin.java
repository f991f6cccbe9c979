package com.nortevio.data.yg;

/**
 * A login reply of the user center (also given for a phone bind and an avatar upload), carrying
 * the logged-in user.
 */
public class YgLogin extends UserResult {
    public User user;
}
