/*
 * Event carrying one integer position, stored as given to the constructor.
 */
package com.easemob.chat.event;

public class ResendMessageEvent {
    public int position;

    public ResendMessageEvent(int position) {
        this.position = position;
    }
}
