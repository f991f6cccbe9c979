package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): the
 * content of a message.
 */
public abstract class EMMessageBody {
}
