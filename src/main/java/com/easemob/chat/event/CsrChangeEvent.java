/*
 * Event object with a public command message body field; CsrChangeReceiver posts it with that
 * field left unset.
 */
package com.easemob.chat.event;

import com.hyphenate.chat.EMCmdMessageBody;

public class CsrChangeEvent {

    public EMCmdMessageBody cmdMessageBody;

    public CsrChangeEvent() {

    }
}
