/*
 * Fragment that shows quote categories as tabs over a ViewPager, with QuoteCustomPresenter calling
 * back renderCategories and renderQuoteChanged. The presenter and the bus registration are created
 * in onViewCreated and torn down in onDestroyView. Quote updates are re-posted on the main thread
 * as UpdateQuoteEvent, but only when they concern the current page or one of its neighbours. The
 * toolbar action opens chat, or asks the user to bind a phone or to retry loading the chat config.
 */
package com.dx168.efsmobile.quote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.quote.adapter.FragmentAdapter;
import com.dx168.efsmobile.quote.presenter.QuoteCustomPresenter;
import com.dx168.efsmobile.quote.view.QuoteCustomView;
import com.dx168.efsmobile.redot.RedDotHelper;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.util.List;

public class QuoteCustomFragment extends BaseFragment implements QuoteCustomView {
    private static final String TAG = "QuoteCustomFragment";

    @InjectView(R.id.tabs)
    TabLayout tabLayout;

    @InjectView(R.id.vp_quotes_custome)
    ViewPager viewPager;

    FragmentAdapter adapter;

    @InjectView(R.id.toolbar_right_text_action)
    TextView toolbarRightTextAction;

    private QuoteCustomPresenter presenter;

    /**
     * Posting through this main-looper handler delivers UpdateQuoteEvent on the main thread,
     * whichever thread calls renderQuoteChanged.
     */
    Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Ensures setupWithViewPager runs only once per created view, when the first non-empty category list arrives.
     * Later lists only update the adapter.
     */
    private boolean isInitTabLayout=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_custom, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Subscribe
    public void showRedDot(RedDotHelper.NewRedDotEvent redDotEvent){
        Log.d("debugTest", "QuoteCustomFragment showRedDot: "+redDotEvent.flag);
        try {
            if (redDotEvent.flag) {
                RedDotHelper.mark(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            } else {
                RedDotHelper.hide(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new QuoteCustomPresenter();
        presenter.setView(this);
        // Registration here is paired with the unregister in onDestroyView.
        BusProvider.getInstance().register(this);

        // The adapter and the flag are set before presenter.onCreated(), so a renderCategories
        // callback arriving from it finds them ready. Resetting the flag lets a recreated view
        // bind its tabs again.
        adapter = new FragmentAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(adapter);
        isInitTabLayout = true;
        presenter.onCreated();

        //是否显示客服在线状态
        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        //是否显示客服在线状态
        if (Util.isShowChat(getActivity().getApplicationContext())) {
            RedDotHelper.update(toolbarRightTextAction, RedDotHelper.Type.CHAT_MESSAGE);
        }
    }

    /**
     * Accepts a quote only while the fragment is visible, for the current page and its immediate
     * neighbours, which ViewPager keeps prepared off screen by default.
     */
    private boolean isShouldUpdateQuote(Quote quote) {
        if (!isVisible() || adapter == null) {
            return false;
        }

        int index = viewPager.getCurrentItem();
        Category category = adapter.getItemCategory(index);
        // Custom categories are relabelled with market "MINE" in onCustomCategoriesChanged, so the
        // current page accepts every quote when it is a custom category. For example, with current
        // index 2 set to "MINE", a quote from any market passes. If index 2 is some other market,
        // the quote passes only if its market matches page 1 or page 3.
        if (category != null && (category.market.equals(quote.market) || category.market.equals("MINE"))) {
            return true;
        }

        category = adapter.getItemCategory(index - 1);
        if (category != null && category.market.equals(quote.market)) {
            return true;
        }

        category = adapter.getItemCategory(index + 1);
        if (category != null && category.market.equals(quote.market)) {
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "onHiddenChanged: " + hidden);
        // The presenter is only created in onViewCreated, so it may still be null here.
        if (presenter != null) {
            presenter.onHidenChanged(hidden);
        }

        if (hidden) {
            //切换tab disableAddButton
            Util.setIsShowAddButton(false);
            BusProvider.getInstance().post(new QuoteCustomListFragment.AddButtonChangeEvent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @OnClick(R.id.toolbar_right_text_action)
    public void onRightActionClick() {
        if (Util.isShowChat(getActivity())) {
            try {
                Tracker.getInstance(getActivity()).addLog(new LogData.Builder(getActivity()).eventNew("EFS_EFSService", "客服"));
            // Chat opens only when the user's HX ID, its password and the CSR HX ID are all
            // non-empty. If any is empty, a missing phone number leads to the bind-phone prompt.
            // Otherwise the user is offered a retry of Util.getChatConfig.
            if (TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXID())
                    || TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXIDPwd())
                    || TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getCsr().getHXID())) {
                if (TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getPhone())) {
                    //未绑定手机，提示跳转绑定页面
                    final BaseMessageDialog dialog=new BaseMessageDialog(getActivity());
                    dialog.setMessage("您尚未绑定手机，无法使用客服功能。是否立即跳转绑定页面？");
                    dialog.setCancelMessage("取消");
                    dialog.initConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    dialog.show();
                } else {
                    //提示后台初始化失败 弹出dialog默认重试
                    final BaseMessageDialog errorDialog=new BaseMessageDialog(getActivity());
                    errorDialog.initConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            errorDialog.dismiss();
                            Util.getChatConfig(getActivity());
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    errorDialog.setMessage("客服信息初始化失败，是否重试？");
                    errorDialog.show();
                }
            } else {
                // Entering chat clears the red dot and refreshes the badge.
                ChatHelper.getInstance(getActivity()).goChat();
                RedDotHelper.hide(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Subscribe
    public void onLogout(com.dx168.efsmobile.me.Event.LogoutEvent logoutEvent) {
        // Logging out triggers the same presenter.loadData() reload as logging in.
        presenter.loadData();
    }

    @Subscribe
    public void onLoginSucceed(com.dx168.efsmobile.me.Event.LoginEvent loginEvent) {
        presenter.loadData();
    }

    @Override
    public void renderCategories(List<Category> categories) {
        adapter.setCategories(categories);
        if (adapter.getCount()>0&&isInitTabLayout) {
            isInitTabLayout=false;
            tabLayout.setupWithViewPager(viewPager);
        }
        BusProvider.getInstance().post(new QuoteCustomListFragment.CustomCategoriesChangeEvent());
    }

    @Override
    public void renderQuoteChanged(final Quote quote) {
        if (isShouldUpdateQuote(quote)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new QuoteCustomListFragment.UpdateQuoteEvent(quote));
                }
            });
        }
    }

    @Subscribe
    public void onCustomCategoriesChanged(QuoteCustomListFragment.CustomCategoriesChangeEvent customCategoriesChangeEvent){
        // Every returned category has its market and name overwritten in place, giving it the
        // "MINE" market that isShouldUpdateQuote checks. A null list leaves the adapter's custom
        // categories unchanged.
        List<Category> categoryList=QuoteUtil.getCustomCategories(getActivity());
        if (categoryList!=null) {
            for (int i = 0; i < categoryList.size(); i++) {
                categoryList.get(i).market="MINE";
                categoryList.get(i).marketName="自选";
            }
            adapter.setCustomCategories(categoryList);
        }
    }
}
