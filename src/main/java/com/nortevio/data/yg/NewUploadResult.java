package com.nortevio.data.yg;

/**
 * Reply of the tracking and feedback upload service.
 */
public class NewUploadResult {
}
