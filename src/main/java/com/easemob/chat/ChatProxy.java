/*
 * Logs a user into the chat SDK in two steps: it first tries to create the account on a background
 * thread, then logs in on the handler's thread whether or not creation succeeded. The SDK's login
 * results are passed to the caller's callback through the same handler, so the caller hears them
 * on that thread. One shared instance holds the handler and the first context it was given. The
 * class also adds a single contact to the helper's contact list, and it logs out without looking
 * at the result.
 */
package com.easemob.chat;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.domain.EaseUser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class ChatProxy{
    /**
     * Built with no looper argument, so it binds to the looper of the thread that first calls
     * getInstance. That thread must have a looper, usually the main thread, or construction
     * throws.
     */
    private Handler handler=new Handler();
    private Context context;
    private static ChatProxy instance;
    private final static String TAG="ChatProxy";

    /**
     * Creates the shared instance on first use; the context is stored only on that first call, and
     * any later context is ignored.
     */
    public static ChatProxy getInstance(Context context){
        if(instance==null){
            instance=new ChatProxy();
            instance.context=context;
        }
        return instance;
    }
    /**
     * 添加联系人
     */
    public void addCsr(final EaseUser csr){
        // Wraps the one user in a list because the helper updates contacts in bulk. The cast fails
        // unless the installed helper is an HXSDKHelperForDX.
        List<EaseUser> easeUserList=new ArrayList<EaseUser>();
        easeUserList.add(csr);
        ((HXSDKHelperForDX)HXSDKHelper.getInstance()).updateContactList(easeUserList);
    }

    /**
     * Registration always runs first, and login follows from inside register.
     */
    public void loginHX(String userId,String pwd,EMCallBack emCallBack){
        register(userId,pwd,emCallBack);
    }
    /**
     * 在后台线程注册账号，之后在主线程登录
     */
    private void register(final String username, final String pwd, final EMCallBack emCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // createAccount blocks, hence the new thread. The success branch and the exception
                // branch post the same login, so an existing account, or any other creation error,
                // still leads to a login attempt.
                try {
                    // call method in SDK
                    EMClient.getInstance().createAccount(username, pwd);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            login(username,pwd,emCallBack);
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // 若注册异常则说明该用户已被注册,改用直接登陆。
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            login(username,pwd,emCallBack);
                        }
                    });
                }
            }
        }).start();
    }

    private void login(final String userName,final String pwd,final EMCallBack emCallBack){
        // SDK results may arrive on the SDK's own threads. Each one is reposted to the handler and
        // forwarded only when the caller gave a callback, so passing null is allowed.
        EMClient.getInstance().login(userName, pwd, new EMCallBack() {//回调

            @Override
            public void onSuccess() {
                Log.d(TAG,"---onSuccess:userName="+userName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(emCallBack!=null){
                            emCallBack.onSuccess();
                        }
                    }
                });


            }
            @Override
            public void onProgress(int progress, final String status) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(emCallBack!=null){
                            emCallBack.onProgress(progress,status);
                        }
                    }
                });

            }
            @Override
            public void onError(final int code, final String message) {
                Log.d(TAG,"---onError:"+message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(emCallBack!=null){
                            emCallBack.onError(code,message);
                        }
                    }
                });

            }
        });
    }

    //logout 环信
    public void logout(){
		// Success, progress and errors of logout are all dropped, so callers get no signal when it
		// finishes.
		EMClient.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});
		
	}

}
