package com.hyphenate.exceptions;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): a
 * refused account call.
 */
public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
