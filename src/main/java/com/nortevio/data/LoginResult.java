package com.nortevio.data;

/**
 * The user fetched again by token. Its arrival alone tells that the adviser changed; nothing
 * inside is read.
 */
public class LoginResult {
}
