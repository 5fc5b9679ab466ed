/*
 * Hosts one weather child fragment under a fixed tag and passes menu visibility and activity
 * results on to it. onCreateView adds the child only on first creation; after a state restore the
 * child fragment manager brings it back by itself. The mViewCreated flag limits setMenuVisibility
 * forwarding to the time between onCreateView and onDestroyView.
 */
package com.calralix.snews.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calralix.snews.android.R;
import com.calralix.weather.android.fragment.Weather2Fragment;

public class WeatherContainerFragment extends BaseFragment {


    private static final String TAG_FRAGMENT_WEATHER = "TAG_FRAGMENT_WEATHER";
    /**
     * True only while the view exists; setMenuVisibility reads it before touching the child
     * fragment manager.
     */
    private boolean mViewCreated = false;

    public static WeatherContainerFragment newInstance() {
        return new WeatherContainerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_weather, container, false);

        // Add Fragment
        if (null == savedInstanceState) {
            FragmentManager fm = getChildFragmentManager();
            Fragment fragmentWeather = fm.findFragmentByTag(TAG_FRAGMENT_WEATHER);
            if (null == fragmentWeather) {
                fragmentWeather = Weather2Fragment.newInstance(false);
                // Copies the container's current visibility, because setMenuVisibility calls made
                // before the view existed were not forwarded.
                fragmentWeather.setMenuVisibility(isMenuVisible());
                fm.beginTransaction().add(R.id.container, fragmentWeather, TAG_FRAGMENT_WEATHER).commit();
            } else {
                fragmentWeather.setMenuVisibility(isMenuVisible());
            }
        }

        mViewCreated = true;

        return v;
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that reach this container are handed to the weather child, if it exists, after
        // the base handling.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_WEATHER);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Calls made before onCreateView only update this fragment; onCreateView copies the state
        // to the child later.
        if (mViewCreated) {
            FragmentManager fm = getChildFragmentManager();
            Fragment fragmentWeather = fm.findFragmentByTag(TAG_FRAGMENT_WEATHER);
            if (null != fragmentWeather) {
                fragmentWeather.setMenuVisibility(menuVisible);
            }
        }
    }
}
