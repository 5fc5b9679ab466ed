/*
 * Base class for the app's fragments. It turns on options-menu callbacks and records the host
 * activity on attach. When that activity implements IReplaceFragmentListener, it keeps the
 * activity as the navigator that swaps fragments into the host's container. The three replace
 * helpers do nothing if attachment supplied no listener or if the new fragment is null, and they
 * tag each swap with the new fragment's simple class name. Back presses are reported as not
 * handled unless a subclass overrides that.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calralix.snews.android.activity.BaseActivity;
import com.calralix.snews.android.fragment.interfaces.IFragmentBackPressedListener;
import com.calralix.snews.android.fragment.interfaces.IReplaceFragmentListener;
import com.calralix.snews.android.util.DebugLog;

public class BaseFragment extends Fragment implements IFragmentBackPressedListener {

    protected Activity activityParent;
    protected IReplaceFragmentListener mReplaceFragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the fragment is flagged for menu callbacks from creation
        // onward; without it, onCreateOptionsMenu overrides in subclasses would not be invoked.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {

        this.activityParent = activity;

        try {
            // A host that does not implement the interface only gets a warning logged, and the
            // listener stays unset. The replace helpers below then return early instead of
            // throwing.
            mReplaceFragmentListener = (IReplaceFragmentListener) this.activityParent;
        } catch (ClassCastException e) {
            ClassCastException ce = new ClassCastException(activity.toString() + " must implement IReplaceFragmentListener");
            DebugLog.w(this.getClass().getSimpleName(), "Error: %s", ce);
        }

        super.onAttach(activity);
    }

    // ActionBar取得
    protected ActionBar getActionBar() {
        ActionBar actionBar = null;

        // ActionBar取得
        if (getActivity() != null) {
            // Returns null while detached, and also when the AppCompat host has no support action
            // bar.
            actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        }
        return actionBar;
    }

    // ActionBarのタイトル設定
    public void setActionBarTitle(CharSequence title) {
        // ActionBarのタイトルをセットする
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // Hosts that are not BaseActivity are skipped silently, so the title only changes inside
        // BaseActivity screens.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setActionBarTitle(title);
        }
    }

    // fragment置き換え
    protected void replaceFragment(BaseFragment newFragment) {

        if (mReplaceFragmentListener == null) {
            return;
        }

        if (newFragment == null) {
            return;
        }

        String fragmentName = newFragment.getClass().getSimpleName();
        // The container id comes from the listener, so the fragment never needs to know its host's
        // layout. Two fragments of the same class share the same tag.
        mReplaceFragmentListener.replaceFragment(mReplaceFragmentListener.getContainerResourceId(), newFragment, fragmentName);
    }

    // fragment置き換え
    protected void replaceFragmentWithoutBackStack(BaseFragment newFragment) {

        if (mReplaceFragmentListener == null) {
            return;
        }

        if (newFragment == null) {
            return;
        }

        String fragmentName = newFragment.getClass().getSimpleName();
        // Differs from replaceFragment only in which listener method receives the container id,
        // fragment and tag.
        mReplaceFragmentListener.replaceFragmentWithoutBackStack(mReplaceFragmentListener.getContainerResourceId(), newFragment, fragmentName);
    }

    // fragment置き換え（Popの後、Placeする）
    public void bulkPopAndReplaceFragment(BaseFragment newFragment) {

        if (mReplaceFragmentListener == null) {
            return;
        }

        if (newFragment == null) {
            return;
        }

        String fragmentName = newFragment.getClass().getSimpleName();
        mReplaceFragmentListener.bulkPopAndReplaceFragment(mReplaceFragmentListener.getContainerResourceId(), newFragment, fragmentName);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returning false tells the caller the press was not consumed; subclasses return true when
        // they handle it themselves.
        return false;
    }
}
