package wechat;

/**
 * A stand-in for WeChat's sign-in (WeChat's SDK and app: a sign-in service, not rebuilt here). No
 * WeChat app opens and no panel asks: asked to sign in, it hands back at once the authorization code
 * of the WeChat account signed in on this device, as WeChat's callback does. That account is the
 * WeChat user of the local content server's data (stubs/localserver/data/users.json), whose code
 * WeChat's API there exchanges for its profile.
 */
public class WeChatSignIn {

    /**
     * What WeChat calls back once the user signed in.
     */
    public interface Callback {
        void onCode(String code);
    }

    public static void signIn(Callback callback) {
        callback.onCode("wx-code-demo-2");
    }
}
