package com.nortevio.data;

/**
 * Response envelope of the live-room and user-center services, T being the payload in data.
 */
public class Result<T> {
    public T data;
}
