package com.dx168.efsmobile.config;

import android.content.Context;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.ServerDomain;
import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.nortevio.chart.config.CustomIndexConfig;
import com.nortevio.chart.config.IndexConfigHelper;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;

import java.util.ArrayList;

import rx.Observer;

/**
 * Sets up the chart of a category: the quote server it asks, its custom index configs and the
 * user's index permissions.
 */
public class ChartFragmentConfigHelper {

    public static void setUpDomain() {
        QuoteDataProviderFactory.setDomain(ServerDomain.get(ServerDomainType.QUOTES));
    }

    /**
     * The quote server, and the category's index configs from the config server.
     */
    public static void setUpOnCreate(Context context, final String categoryId) {
        setUpDomain();
        ApiFactory.getIndexConfigApi().getIndexConfigs(categoryId)
                .subscribe(new Observer<ArrayList<CustomIndexConfig>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<CustomIndexConfig> configs) {
                        IndexConfigHelper.setIndexConfigs(categoryId, configs);
                    }
                });
    }

    /**
     * Hands the chart the category's index permissions that UserPermissionHelper loaded.
     */
    public static void setUpOnStart(Context context, String categoryId) {
        IndexPermissionHelper.setIndexPermissions(categoryId, UserPermissionHelper.getIndexPermissions(categoryId));
    }
}
