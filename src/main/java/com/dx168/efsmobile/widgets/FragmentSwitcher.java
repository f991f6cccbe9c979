package com.dx168.efsmobile.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of several fragments at a time in a container, by position: a fragment is added the
 * first time it is shown and hidden, not removed, when another one is, so it keeps its state (and
 * hears onHiddenChanged). A fragment that the manager restored under the same tag is used in place
 * of the new one.
 */
public class FragmentSwitcher {

    private final FragmentManager manager;
    private final int containerId;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    public FragmentSwitcher(FragmentManager manager, int containerId) {
        this.manager = manager;
        this.containerId = containerId;
    }

    public void addFragment(Fragment fragment, String tag) {
        Fragment restored = manager.findFragmentByTag(tag);
        fragments.add(restored != null ? restored : fragment);
        tags.add(tag);
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    public void switchToFragment(int index) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(containerId, fragment, tags.get(i));
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
