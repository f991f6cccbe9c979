/*
 * Declares the event types passed over the app's event bus. Most are empty markers whose class
 * alone carries the message; three carry one value, set through their constructor.
 */
package com.dx168.efsmobile.me;

public class Event {

    public static class JumpToHomeEvent {
    }

    public static class JumpToMeEvent {
    }

    public static class JumpToLiveEvent {
    }

    public static class JumpToQuoteEvent {
    }

    public static class JumpToTradeEvent {
    }

    public static class JumpToSignEvent {
    }

    /**
     * BindPhoneFragment posts this with true after a successful bind; the constructor always
     * overwrites the false default.
     */
    public static class LoginEvent {
        public boolean loginSuccess = false;

        public LoginEvent(boolean loginSuccess) {
            this.loginSuccess = loginSuccess;
        }
    }

    public static class LogoutEvent {
    }

    public static class TokenExpireEvent {
    }

    public static class UploadAvatarEvent {
        public String avatarPath;

        public UploadAvatarEvent(String avatarPath) {
            this.avatarPath = avatarPath;
        }
    }

    public static class WxLoginEvent {
        public String code;

        public WxLoginEvent(String code) {
            this.code = code;
        }
    }

    public static class ShowGestureEvent {
    }

    public static class SetGestureEvent {
    }

    public static class CloseGestureEvent {
    }

    public static class UpdateGlobalSettingEvent {
    }
    
    public static class GetEasychatErrorEvent {
    }

}
