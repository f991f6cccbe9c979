/*
 * Interface a news-express screen implements so a caller can switch per-page loading, error and
 * content states and render a fetched list, with a flag for when loading is finished.
 */
package com.dx168.efsmobile.home.view;

import android.content.Context;

import com.nortevio.data.NewsExpress;

import java.util.List;

public interface NewsExpressView {

    Context getContext();

    void showLoading(int page);

    void showError(int page);

    void showContent(int page);

    void renderNewsExpress(List<NewsExpress> newsExpressList, boolean loadFinished);
}
