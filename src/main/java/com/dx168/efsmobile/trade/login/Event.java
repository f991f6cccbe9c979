/*
 * Groups marker event classes for the login flow; four carry no data, and ResetTradePasswordEvent
 * carries a success flag that its constructor sets.
 */
package com.dx168.efsmobile.trade.login;

public class Event {
    public static class ShowIDViewEvent {
    }

    public static class ShowResetViewEvent {
    }

    public static class ResetTradePasswordEvent {
        public boolean success = false;

        public ResetTradePasswordEvent(boolean success) {
            super();
            this.success = success;
        }
    }

    public static class SignProtocolSuccessEvent {
    }

    public static class ShowSignProtocolEvent {
    }

}
