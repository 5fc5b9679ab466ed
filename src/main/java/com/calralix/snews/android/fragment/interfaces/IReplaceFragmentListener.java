/*
 * Contract for swapping the BaseFragment shown in a view id, with or without a tag and back-stack
 * entry, plus a bulk pop-and-replace and a container id query.
 */
package com.calralix.snews.android.fragment.interfaces;

import com.calralix.snews.android.fragment.BaseFragment;

public interface IReplaceFragmentListener {
    void bulkPopAndReplaceFragment(int viewId, BaseFragment fragment, String tag);
    void replaceFragment(int viewId, BaseFragment fragment);
    void replaceFragment(int viewId, BaseFragment fragment, String tag);
    void replaceFragmentWithoutBackStack(int viewId, BaseFragment fragment);
    int getContainerResourceId();
    void replaceFragmentWithoutBackStack(int viewId, BaseFragment fragment, String tag);
}
