/*
 * A paging banner that shows one image per DxActivity in a ViewPager with a circle indicator, and
 * moves forward on its own once started. setData drops entries that have no image and refreshes
 * the adapter, which builds or reuses one page view per position and binds its image and click
 * handling. start creates a Timer whose task posts to the view's Handler; each tick advances one
 * page, wrapping to the first, but only while isAutoPlay is true. Touching the pager clears that
 * flag and lifting or cancelling sets it again, so ticks keep arriving but are skipped during a
 * gesture. stop cancels the timer.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortevio.data.DxActivity;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.google.common.collect.Lists;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityBannerView extends LinearLayout {
    private static final String TAG = "ActivityBannerView";

    /**
     * Caches inflated page views by position so instantiateItem can reuse them; entries are never
     * removed, so after new data a position gets its old view back with fresh bindings.
     */
    private Map<Integer, View> viewMap = new HashMap<>();

    private Handler handler = new Handler();
    private List<DxActivity> activities = Lists.newArrayList();
    /**
     * Read on every timer tick; false turns a tick into a no-op without cancelling the timer.
     */
    private volatile boolean isAutoPlay = true;

    private ViewPager viewPager;
    private Timer timer;
    private DxCirclePageIndicator pageIndicator;
    private Context context;

    /**
     * Page count follows activities, so the pager shows exactly the entries that survived
     * setData's filtering.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;

            // Reuses the cached view, then rebinds image and listener below, so a recycled view
            // always shows the current entry at this position.
            if (viewMap.get(position) != null) {
                view = viewMap.get(position);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.widget_activity_banner_item,
                        null);
                viewMap.put(position, view);
            }

            final DxActivity activity = activities.get(position);

            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    HashMap<String, String> map = new HashMap<>();
                    // Logs the position as a string to both analytics services, e.g. the third
                    // page sends "2" and "Position_2".
                    map.put("Position_", position + "");
                    MobclickAgent.onEvent(getContext(), "EFS_Main_Banner", map);
                    TCAgent.onEvent(getContext(), "EFS_Main_Banner", "Position_" + position);

                    // With no phone on the current user the click only posts JumpToMeEvent; the
                    // activity page opens only when a phone is present.
                    String phone = UserHelper.getInstance(context).getUser().getPhone();
                    if (TextUtils.isEmpty(phone)) {
                        BusProvider.getInstance().post(new Event.JumpToMeEvent());
                    } else {
                        getContext().startActivity(WebViewActivity.buildDXActivityIntent(activity, getContext()));
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // Any exception from the image load is printed and swallowed, so the page stays in
            // place with no image.
            try {
                Picasso.with(getContext()).load(activity.img).into(imageView);
            } catch (Exception e){
                e.printStackTrace();
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, which is
        // how setData's new list reaches pages already on screen.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * Removes entries with an empty img from the caller's own list and then keeps that same list;
     * for [a, b with img "", c] the caller's list becomes [a, c] and getCount returns 2.
     */
    public void setData(List<DxActivity> activities) {
        Iterator<DxActivity> iterator = activities.iterator();
        while (iterator.hasNext()){
            DxActivity dxActivity = iterator.next();
            if (TextUtils.isEmpty(dxActivity.img)){
                iterator.remove();
            }
        }

        this.activities = activities;
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * True only after setData has supplied at least one entry with an image.
     */
    public boolean hasActivity() {
        return pagerAdapter.getCount() != 0;
    }

    public ActivityBannerView(Context context) {
        this(context, null);
    }

    public ActivityBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.widget_activity_banner, this, true);

        viewPager = (ViewPager) findViewById(R.id.vp_activity_banner);
        this.context = context;
        pageIndicator = (DxCirclePageIndicator) findViewById(R.id.vp_activity_banner_circleIndicator);
        // activities is still empty here, so the count passed is 0 and the pager uses its default
        // offscreen limit.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pause auto play while the user is touching the pager
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isAutoPlay = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isAutoPlay = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isAutoPlay = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isAutoPlay = true;
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works while the
                // flag is toggled.
                return false;
            }
        });
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Does nothing with no pages. Calling stop first means repeated start calls replace the timer
     * instead of stacking a second one. The first tick comes after 3000 ms and later ticks every
     * 5000 ms. Each tick is posted to the Handler so that banner touches the pager on the
     * Handler's thread, not the timer thread.
     */
    public void start() {
        if (pagerAdapter.getCount() == 0) {
            return;
        }

        stop();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAutoPlay) {
                            banner();
                        }
                    }
                });
            }
        }, 3000, 5000);
    }

    /**
     * Wraps at the end: with 3 pages the current item goes 0, 1, 2, then back to 0.
     */
    private void banner() {
        int currentPage = viewPager.getCurrentItem();
        int totalPage = pagerAdapter.getCount();
        if (currentPage >= totalPage - 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(currentPage + 1);
        }
    }


    /**
     * The null check and reset make repeated calls no-ops; start must be called again to resume.
     */
    public void stop() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Only lasts until the next touch, because the touch listener overwrites this flag on down,
     * move, up and cancel.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

}
