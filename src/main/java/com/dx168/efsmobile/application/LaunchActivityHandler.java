/*
 * A process-wide singleton that decides when a launch promotion is shown to a registered fragment.
 * loadLaunchActivity fetches a home pop window message, using the test endpoint when the debug
 * preference is set. If its first article has an image, the message goes into UserHelper.message
 * and LaunchActivityWindowEvent is posted. launch shows a stored TopMessage only when a visible
 * fragment is registered, flag is set, the message has not been shown and its image is preloaded.
 * Otherwise it starts the preload, whose success calls launch again. The message and its show
 * count persist in SharedPreferences named after the package.
 */
package com.dx168.efsmobile.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.nortevio.data.HomePopWindowMessage;
import com.nortevio.data.TopMessage;
import com.nortevio.data.e.TopMessageType;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belromex.library.provider.ApiFactory;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LaunchActivityHandler {

    /**
     * The context passed to the first getInstance call; it is held for the singleton's lifetime,
     * and contexts from later calls are ignored.
     */
    private Context context;

    /**
     * Volatile so that double-checked locking never exposes a half-built instance to another
     * thread.
     */
    private static volatile LaunchActivityHandler launchActivityHandler;

    private SharedPreferences sharedPreferences;

    /**
     * Set only between register and unregister; while it is null or hidden, launch shows nothing.
     */
    private Fragment fragment;

    private Handler handler = new Handler();

    /**
     * Must be true for a show. save sets it and launch clears it before showing, so a further show
     * needs a new message saved.
     */
    private boolean flag = false;

    /**
     * Becomes true when Picasso delivers the bitmap and false again on a failed load; the show
     * check requires it.
     */
    private boolean isPreLoadedImage = false;

    /**
     * Held here so the image callback stays reachable until the download finishes.
     */
    private Target target;

    /**
     * Carries no data; receivers read the message from UserHelper.message.
     */
    public static class LaunchActivityWindowEvent {

    }

    public static class LaunchActivityEvent {
        public TopMessage topMessage;

        public LaunchActivityEvent(TopMessage topMessage) {
            this.topMessage = topMessage;
        }
    }

    private LaunchActivityHandler() {
    }

    /**
     * Fields are set on a local before it is published to the volatile field, so other threads see
     * context and sharedPreferences already set.
     */
    public static LaunchActivityHandler getInstance(Context context) {
        if (launchActivityHandler == null) {
            synchronized (LaunchActivityHandler.class) {
                if (launchActivityHandler == null) {
                    LaunchActivityHandler handler = new LaunchActivityHandler();
                    handler.context = context;
                    handler.sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    launchActivityHandler = handler;
                }
            }
        }
        return launchActivityHandler;
    }

    public void register(Fragment fragment) {
        this.fragment = fragment;
    }

    public void unregister() {
        this.fragment = null;
    }

    /**
     * The order matters: flag is cleared and the count raised before the post. A repeat call, such
     * as from the image callback, then fails the checks and returns.
     */
    public void launch() {
        if (isShouldShowLaunchActivity()) {
            flag = false;
            markLaunchActivity();
            final TopMessage topMessage = get();
            // The event is posted after 10 ms through the handler, not directly from this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new LaunchActivityEvent(topMessage));
                }
            }, 10);
        }
    }

    public void loadLaunchActivity() {
        // The key_saveDebug preference only picks the test endpoint; both branches handle the
        // reply the same way.
        boolean isDebug = SharedPreferenceUtil.getBoolean(context, "key_saveDebug", false);
        if (isDebug) {
            // Runs on the io scheduler and delivers on the main thread, so the bus post in
            // preLoadWindowImage happens there.
            ApiFactory.getActivityApi().getHomePopWindowTest(UserHelper.getInstance(context).getUser().getUserType(), 3,true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<HomePopWindowMessage>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are ignored, so no window is requested.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(HomePopWindowMessage homePopWindowMessage) {
                            preLoadWindowImage(homePopWindowMessage);
                        }
                    });
        } else {
            ApiFactory.getActivityApi().getHomePopWindow(UserHelper.getInstance(context).getUser().getUserType(), 3,true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<HomePopWindowMessage>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(HomePopWindowMessage homePopWindowMessage) {
                    preLoadWindowImage(homePopWindowMessage);
                }
            });
        }
    }

    /**
     * Keeps the message in UserHelper.message only if its first article has a non-empty image, and
     * then asks for the window that shows it. A null or empty message is ignored.
     */
    private void preLoadWindowImage(HomePopWindowMessage homePopWindowMessage) {
        if (homePopWindowMessage != null && homePopWindowMessage.getArticles() != null && homePopWindowMessage.getArticles().size() > 0) {
            HomePopWindowMessage.ArticlesBean articlesBean = homePopWindowMessage.getArticles().get(0);
            if (!TextUtils.isEmpty(articlesBean.getAttributes().getImg())){
                UserHelper.message = homePopWindowMessage;
                BusProvider.getInstance().post(new LaunchActivityWindowEvent());
            }
        }
    }

    /**
     * Downloads only for a message whose type is not NONE and whose image URL is non-empty. On
     * success it marks the image preloaded and calls launch, which reruns every check and now
     * passes the preload one.
     */
    private void preLoadImage(TopMessage topMessage) {
        if (topMessage != null) {
            if (topMessage.getType() != TopMessageType.NONE && !TextUtils.isEmpty(topMessage.getImgUrl())) {
                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        isPreLoadedImage = true;
                        launch();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Leaves the flag false, so the next launch call starts the download
                        // again.
                        isPreLoadedImage = false;
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                Picasso.with(context).load(topMessage.getImgUrl()).into(target);

            }
        }
    }

    /**
     * Stores the message as JSON under launch_activity and resets its show count to 0, so each
     * saved message can show once. A NONE message is not stored and flag stays as it was; commit
     * writes synchronously.
     */
    private void save(TopMessage topMessage) {
        if (topMessage.getType() != TopMessageType.NONE) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json = NBSGsonInstrumentation.toJson(gson,topMessage);
            editor.putString("launch_activity", json);
            editor.putInt("launch_activity_times", 0);
            editor.commit();
            flag = true;
        }
    }

    private int getLaunchTimes() {
        return sharedPreferences.getInt("launch_activity_times", 0);
    }

    /**
     * Returns null when nothing is saved, since the empty default fails the isEmpty check.
     */
    private TopMessage get() {
        String json = sharedPreferences.getString("launch_activity", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return NBSGsonInstrumentation.fromJson(gson,json, TopMessage.class);
    }

    /**
     * The cheap in-memory checks run first. The preload starts only once every other check passes,
     * and this call still returns false; the show happens when the image callback calls launch.
     */
    private boolean isShouldShowLaunchActivity() {
        if (fragment == null) {
            return false;
        }

        if (fragment.isHidden()) {
            return false;
        }

        if (!flag) {
            return false;
        }

        // Limits each saved message to a single show, since save resets the count to 0 and
        // markLaunchActivity raises it.
        if (getLaunchTimes() >= 1) {
            return false;
        }

        TopMessage topMessage = get();
        if (topMessage == null || topMessage.getType() == TopMessageType.NONE) {
            return false;
        }

        if (!isPreLoadedImage){
            preLoadImage(topMessage);
            return false;
        }

        return true;
    }

    /**
     * A read-modify-write of the count, committed synchronously so the next check already sees 1.
     */
    private void markLaunchActivity() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("launch_activity_times", getLaunchTimes() + 1);
        editor.commit();
    }

    /**
     * After this, getLaunchTimes reads 0 and get returns null, so nothing shows until another
     * message is saved.
     */
    public void clearLaunchActivity(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("launch_activity");
        editor.remove("launch_activity_times");
        editor.commit();
    }
}
