package com.dx168.efsmobile.home;

import com.dx168.efsmobile.application.BaseFragment;

/**
 * A list page of the home screen that can load its content again.
 */
public abstract class HomeBaseFragment extends BaseFragment {

    /**
     * Loads the page's list anew, from the newest items.
     */
    public abstract void refresh();
}
