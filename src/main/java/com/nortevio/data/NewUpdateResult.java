package com.nortevio.data;

/**
 * Reply of the app update check.
 */
public class NewUpdateResult {
}
