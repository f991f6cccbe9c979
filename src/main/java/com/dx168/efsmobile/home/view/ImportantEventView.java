package com.dx168.efsmobile.home.view;

import android.content.Context;

import com.nortevio.data.ImportantEvent;

import java.util.List;

/**
 * Important events list screen; loading, error and content states are told with the load's type
 * (ImportantEventPresenter.TYPE_LOAD_*).
 */
public interface ImportantEventView {

    Context getContext();

    void showLoading(int lastAction);

    void showError(int lastAction);

    void showContent(int lastAction);

    void renderImportantEvents(List<ImportantEvent> importantEventList, boolean isRefresh);
}
