/*
 * Inflates the fragment_news_search layout and returns it as the fragment's view, keeping a
 * reference in viewCurrent; it adds no behaviour of its own.
 */
package com.calralix.snews.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;

public class NewsSearchFragment extends Fragment{

    View viewCurrent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCurrent = inflater.inflate(R.layout.fragment_news_search, container, false);

        return viewCurrent;
    }
}
