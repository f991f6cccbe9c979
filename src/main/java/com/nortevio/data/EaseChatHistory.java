package com.nortevio.data;

import java.util.List;

/**
 * A page of the chat history kept by the customer-service system.
 */
public class EaseChatHistory {
    public List<EaseChatMessage> data;
}
