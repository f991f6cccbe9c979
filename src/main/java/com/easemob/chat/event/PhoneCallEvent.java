/*
 * Event carrying one phone number string, stored as given to the constructor.
 */
package com.easemob.chat.event;

public class PhoneCallEvent {

    public String phoneNumber;
    public PhoneCallEvent (String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
