package com.nortevio.data;

/**
 * Response envelope of the live-room and user-center services, T being the payload. Its callers
 * only wait for it to arrive and read nothing inside.
 */
public class Result<T> {
}
