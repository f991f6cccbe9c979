package com.dx168.efsmobile.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.e.Server;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.tools.Util;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.checkUpdate.UpdateManager;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.feedback.FeedbackActivity;
import com.dx168.efsmobile.webview.SimpleWebViewActivity;
import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.util.Timer;

import org.joda.time.LocalTime;

public class ExpiredAboutActivity extends BaseActivity {
    @InjectView(R.id.tv_service_phone)
    TextView phoneNumber;

    @InjectView(R.id.tv_app_version)
    TextView appVersion;

    @InjectView(R.id.tv_copyright)
    TextView copyright;

    private Timer timer;
    private int count = 0;
    private static boolean isDebug = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_expired);
        // ButterKnife.inject must run after setContentView, because it looks up the annotated
        // views in the layout that was just set; without it the setText calls below would hit null
        // fields.
        ButterKnife.inject(this);
        phoneNumber.setText(Util.getPhoneNumber(this));
        appVersion.setText("3.6.0");
        // The year is read once, when the activity is created, from today's date in the default
        // time zone.
        copyright.setText("Copyright © " + new LocalTime().toDateTimeToday().getYear() + " Example Co., Ltd.");
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        // An empty title leaves only the back icon on the transparent bar.
        setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @OnClick(R.id.btn_about)
    public void onAboutClick(View view) {
    }

    /**
     * Sets the debug flag first, then resolves the Server for this company id and installs it as
     * the domain, and only after that clears ApiFactory and asks MessageProxy to resync
     * categories.
     */
    private void switchEnvironment(boolean isDebug) {
        Domain.setIsDebug(isDebug);
        Server server = Server.from(Util.getCompanyId(this));
        Domain.setDOMAIN(server);
        ApiFactory.clear();
        MessageProxy.getInstance().syncCategories();
    }

    @OnClick(R.id.tv_phone_call)
    public void onPhoneCallClick() {
        Server server = Util.getServer(this);
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; the
        // number comes from Util.getServer, not from the text shown in phoneNumber.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + server.phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.tv_service_use_protocol)
    public void onServiceAndUsageClick(View view) {
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        // The page address comes from PageDomain for APP_USAGE and travels under the "url" key,
        // with the heading under "title".
        intent.putExtra("url", PageDomain.get(PageDomainType.APP_USAGE));
        intent.putExtra("title", "服务与使用条款");
        startActivity(intent);
    }

    @OnClick(R.id.btn_suggestion)
    public void onSuggestionClick() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_upgrade)
    public void onUpgradeClick() {
        ToastUtil.getInstance().showToast("正在检查, 请稍后..");
        // The waiting toast appears before UpdateManager is created, and the instance is not
        // stored in a field.
        UpdateManager updateManager = new UpdateManager(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // timer stays null unless a Timer was created; cancel drops any tasks still scheduled, so
        // none run after the screen leaves the foreground.
        if (timer != null) {
            timer.cancel();
        }
    }

}
