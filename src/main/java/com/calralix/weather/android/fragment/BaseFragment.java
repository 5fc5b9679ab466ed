/*
 * Base class for the weather screens. On attach it keeps the host activity and, when the host
 * implements IReplaceFragmentListener, uses the host to swap fragments into its container. Each
 * replace helper passes the container id reported by the host, the target fragment, and the
 * fragment's simple class name as tag. Each helper does nothing when the listener or the fragment
 * is null. Back presses are not consumed by default.
 */
package com.calralix.weather.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calralix.weather.android.activity.BaseActivity;
import com.calralix.weather.android.fragment.interfaces.IFragmentBackPressedListener;
import com.calralix.weather.android.fragment.interfaces.IReplaceFragmentListener;
import com.calralix.weather.android.utils.DebugLog;

public class BaseFragment extends Fragment implements IFragmentBackPressedListener {
    protected IReplaceFragmentListener mReplaceFragmentListener;

    protected Activity activityParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables options-menu callbacks for every subclass before normal creation runs.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        activityParent = activity;
        try {
            // If the host does not implement the interface, the cast failure is only logged. The
            // listener keeps its previous value, which is null for a fresh fragment, so the
            // replace helpers below then do nothing.
            mReplaceFragmentListener = (IReplaceFragmentListener) activity;
        } catch (ClassCastException e) {
            DebugLog.e(getClass().getSimpleName(), "Error",
                    new ClassCastException(activity.toString() + " must implement IReplaceFragmentListener"));
        }
        super.onAttach(activity);
    }

    protected ActionBar getActionBar() {
        if(getActivity() != null) {
            // Assumes the host is an AppCompatActivity; any other activity type throws
            // ClassCastException here. Returns null while detached.
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        } else {
            return null;
        }
    }

    public void setActionBarTitle(CharSequence title){
        FragmentActivity ac = getActivity();
        if(ac == null){
            return;
        }
        // Only hosts extending BaseActivity receive the title, and other hosts ignore the call.
        if(ac instanceof BaseActivity) {
            ((BaseActivity) ac).setActionBarTitle(title);
        }
    }


    protected void replaceFragment(BaseFragment fragment) {
        if (mReplaceFragmentListener != null && fragment !=null) {
            // The simple class name is the tag, so two fragments of the same class share one tag.
            mReplaceFragmentListener.replaceFragment(mReplaceFragmentListener.getContainerResourceId(), fragment, fragment.getClass().getSimpleName());
        }
    }

    protected void replaceFragmentWithoutBackStack(BaseFragment fragment) {
        if (mReplaceFragmentListener != null && fragment !=null) {
            mReplaceFragmentListener.replaceFragmentWithoutBackStack(mReplaceFragmentListener.getContainerResourceId(), fragment, fragment.getClass().getSimpleName());
        }
    }

    public void bulkPopAndReplaceFragment(BaseFragment fragment) {
        if (mReplaceFragmentListener != null && fragment !=null) {
            mReplaceFragmentListener.bulkPopAndReplaceFragment(mReplaceFragmentListener.getContainerResourceId(), fragment, fragment.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returning false reports the press as unhandled, and subclasses override this to claim
        // it.
        return false;
    }
}
