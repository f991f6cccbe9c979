package com.nortevio.data;

/**
 * Response envelope of the live-room and user-center services, T being the payload in data.
 */
public class Result<T> {
    public int code;
    public T data;

    /**
     * Only code 1 counts as success.
     */
    public boolean isSuccess() {
        return code == 1;
    }
}
