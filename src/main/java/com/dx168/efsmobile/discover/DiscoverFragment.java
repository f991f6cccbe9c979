/*
 * Builds the discovery screen: a banner of published activities, or a plain title when there are
 * none, then five entry rows whose subtitles come from online config, plus a toolbar chat button
 * shown only when chat is enabled. onCreateView binds the views; onViewCreated registers with the
 * event bus and fills the banner and subtitles; onDestroyView unbinds and unregisters. Banner
 * scrolling is started from onResume and when the fragment is shown, and stopped from onStop and
 * when it is hidden. A published-activities event refills the banner, and three of the five row
 * clicks also log an analytics event to two agents.
 */
package com.dx168.efsmobile.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.DxActivity;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.discover.calendar.CalendarActivity;
import com.dx168.efsmobile.redot.RedDotHelper;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.ActivityBannerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.lang.reflect.Type;
import java.util.List;

public class DiscoverFragment extends BaseFragment {
    @InjectView(R.id.activity_banner_view)
    ActivityBannerView activityBannerView;
    @InjectView(R.id.toolbar_right_text_action)
    TextView toolbarRightTextAction;

    @InjectView(R.id.rl_live_hall)
    RelativeLayout liveHallLayout;
    @InjectView(R.id.rl_vip)
    RelativeLayout vipLayout;
    @InjectView(R.id.rl_activities)
    RelativeLayout activitiesLayout;
    @InjectView(R.id.rl_calendar)
    RelativeLayout calendarLayout;
    @InjectView(R.id.rl_school)
    RelativeLayout schoolLayout;
    @InjectView(R.id.tv_live_hall_describe)
    TextView liveHallDescribe;
    @InjectView(R.id.tv_vip_describe)
    TextView vipDescribe;
    @InjectView(R.id.tv_activities_describe)
    TextView activitiesDescribe;
    @InjectView(R.id.tv_calendar_describe)
    TextView calendarDescribe;
    @InjectView(R.id.tv_school_describe)
    TextView schoolDescribe;

    /**
     * Parsed subtitles from online config; only a five-element array is used, in the order of the
     * five rows.
     */
    private String[] discoverDescription;

    @InjectView(R.id.ll_temp_title_container)
    RelativeLayout tempTitleContainerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is undone in onDestroyView; without it the @Subscribe handler would not
        // receive banner updates.
        BusProvider.getInstance().register(this);
        initActivityBannerView();
        initDescription();

        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the "efs.discovery.subtitles" parameter as a JSON string array and applies it to the
     * rows in order: live hall, VIP, activities, calendar, school.
     */
    private void initDescription() {
        Type type = new TypeToken<String[]>() {
        }.getType();
        String config = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "efs.discovery.subtitles");
        Gson gson = new Gson();
        discoverDescription = (String[]) NBSGsonInstrumentation.fromJson(gson, config, type);
        // Any other length, or a failed parse giving null, falls back to all five built-in
        // strings, never to a partial mix.
        if (discoverDescription != null && discoverDescription.length == 5){
            liveHallDescribe.setText(discoverDescription[0]);
            vipDescribe.setText(discoverDescription[1]);
            activitiesDescribe.setText(discoverDescription[2]);
            calendarDescribe.setText(discoverDescription[3]);
            schoolDescribe.setText(discoverDescription[4]);
        }else {
            liveHallDescribe.setText(R.string.live_hall_describe);
            vipDescribe.setText(R.string.vip_describe);
            activitiesDescribe.setText(R.string.tip_activities);
            calendarDescribe.setText(R.string.calendar_describe);
            schoolDescribe.setText(R.string.school_describe);
        }
    }

    /**
     * Called at setup and again on each published-activities event, so it must handle switching
     * between the banner and the title container in either direction.
     */
    private void initActivityBannerView() {
        List<DxActivity> dxActivities = Util.getPublishedActivities(getActivity());
        // An empty or null list hides the banner and shows the static title container instead, so
        // the two views never show together.
        if (dxActivities == null || dxActivities.size() == 0) {
            activityBannerView.setVisibility(View.GONE);
            tempTitleContainerView.setVisibility(View.VISIBLE);
        } else {
            activityBannerView.setVisibility(View.VISIBLE);
            tempTitleContainerView.setVisibility(View.GONE);
            activityBannerView.setData(dxActivities);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden by its container still resumes, so the banner scrolls only when it is
        // actually visible.
        if (isVisible()) {
            start();
        }
        // Refreshes the unread-chat indicator on the toolbar button each time the screen comes
        // back.
        RedDotHelper.update(toolbarRightTextAction, RedDotHelper.Type.CHAT_MESSAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
        stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the injected views, so start and stop must null-check the banner after
        // this point.
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
    }

    @OnClick(R.id.toolbar_right_text_action)
    public void onServiceClick() {
        ChatHelper.getInstance(getActivity()).goChat();
    }

    @OnClick(R.id.rl_live_hall)
    public void onLiveHallClick() {
        // The live-page address is a format string whose placeholder is filled with the current
        // user's name.
        getActivity().startActivity(WebViewActivity.buildIntent(getActivity(),
                String.format(PageDomain.get(PageDomainType.LIVE_PAGE), UserHelper.getInstance(getActivity()).getUser().getUsername()),
                "直播大厅", true, false));
        MobclickAgent.onEvent(getActivity(), "EFS_Discovery_ShowLive");
        TCAgent.onEvent(getActivity(),"EFS_Discovery_ShowLive");
    }

    @OnClick(R.id.rl_vip)
    public void onVipClick() {
        ToastUtil.getInstance().showToast("顶尖高手");
    }

    @OnClick(R.id.rl_activities)
    public void onActivitiesClick() {
        // The user type is appended as a query parameter with a leading '&' to the configured
        // activity page address.
        String activityPageUrl = PageDomain.get(PageDomainType.DISCOVER_ACTIVITY_PAGE) +
                "&userType=" + UserHelper.getInstance(getActivity()).getUser().getUserType();
        startActivity(WebViewActivity.buildIntent(getActivity(), activityPageUrl, "活动", false));
    }

    @OnClick(R.id.rl_calendar)
    public void onCalendarClick() {
        startActivity(new Intent(getActivity(), CalendarActivity.class));
        MobclickAgent.onEvent(getActivity(), "EFS_Discovery_FinacialCalendar");
        TCAgent.onEvent(getActivity(),"EFS_Discovery_FinacialCalendar");
    }

    @OnClick(R.id.rl_school)
    public void onSchoolClick() {
        getActivity().startActivity(WebViewActivity.buildIntent(getActivity(), PageDomain.get(PageDomainType.DISCOVER_SCHOOL_PAGE), "新手学堂", false));
        MobclickAgent.onEvent(getActivity(), "EFS_Discovery_Beginners");
        TCAgent.onEvent(getActivity(),"EFS_Discovery_Beginners");
    }

    /**
     * Hide and show transitions do not trigger onResume or onStop, so scrolling is toggled here as
     * well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Guards against a call after the views were unbound, when the banner field is null.
     */
    private void start() {
        if (activityBannerView != null) {
            activityBannerView.start();
        }
    }

    private void stop() {
        if (activityBannerView != null) {
            activityBannerView.stop();
        }
    }


    /**
     * Runs when the service publishes an activity list; getActivity being null means the fragment
     * is detached, so the views are skipped.
     */
    @Subscribe
    public void onPublishedActivitiesEvent(DxService.PublishedActivitiesEvent event) {
        if (getActivity() != null) {
            initActivityBannerView();
        }
    }
}
