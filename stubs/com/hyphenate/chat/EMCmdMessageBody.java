package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): the
 * body of a command message that the service sends; none arrives here.
 */
public class EMCmdMessageBody extends EMMessageBody {
}
