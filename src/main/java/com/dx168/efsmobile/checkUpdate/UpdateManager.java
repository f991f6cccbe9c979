package com.dx168.efsmobile.checkUpdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.nortevio.data.NewUpdateResult;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks the update service for the newest version of the app, as soon as it is made. A newer one
 * is offered in a dialog whose button opens its download. A check the user asked for (isManual)
 * also tells when the app is up to date or the check failed.
 */
public class UpdateManager {

    private final Context context;
    private final boolean isManual;

    public UpdateManager(Context context, boolean isManual) {
        this.context = context;
        this.isManual = isManual;
        ApiFactory.getUpdateApi().checkAppUpdate("android", context.getPackageName(), Util.getUmengChannel(context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewUpdateResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (UpdateManager.this.isManual) {
                            ToastUtil.getInstance().showToast("检查更新失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onNext(NewUpdateResult result) {
                        onChecked(result);
                    }
                });
    }

    /**
     * The version of the installed app, e.g. "3.6.0".
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void onChecked(final NewUpdateResult result) {
        if (result.versionName != null && Util.compareVersionName(getVersionName(context), result.versionName)) {
            final BaseMessageDialog dialog = new BaseMessageDialog(context);
            dialog.setTitle("发现新版本 " + result.versionName);
            dialog.setMessage(result.description);
            dialog.setCancelMessage("以后再说");
            dialog.initConfirmButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.downloadUrl)));
                }
            });
            dialog.show();
        } else if (isManual) {
            ToastUtil.getInstance().showToast("已是最新版本");
        }
    }
}
