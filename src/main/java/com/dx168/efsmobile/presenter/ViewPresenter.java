package com.dx168.efsmobile.presenter;

/**
 * A presenter driven by the lifecycle of the screen that shows its view.
 */
public interface ViewPresenter {

    void onCreated();

    void onResume();

    void onPause();

    /**
     * The view is gone: drop it and stop pending work.
     */
    void onDestroy();
}
