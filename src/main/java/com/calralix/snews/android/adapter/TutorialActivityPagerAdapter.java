/*
 * Feeds a ViewPager two fragment pages whose views are built in code. Each page reads its index
 * from its arguments and picks its text and button label from it. Index 0 gets the first-page
 * strings and a button that asks the hosting TutorialActivity to advance. Any other index gets the
 * second-page strings and a button that sets a static flag on MainActivity and finishes the
 * activity.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.MainActivity;
import com.calralix.snews.android.activity.TutorialActivity;
import com.calralix.snews.android.util.CommonUtil;

/**
 * The two pages of the first-run tutorial. Page 1 tells how to switch categories and moves on to
 * page 2 (TutorialActivity.changeFragment). Page 2 tells about the menu and closes the tutorial:
 * it sets MainActivity.flagTutorial, so MainActivity opens the drawer and records the tutorial as
 * shown (saveShowTutrial) when it resumes.
 */
public class TutorialActivityPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 2;

    public TutorialActivityPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Fixed at 2, so getItem only ever receives positions 0 and 1.
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet, so each position gets a new page once and reuses it after that.
        return TutorialPageFragment.newInstance(position);
    }

    /**
     * One tutorial page: a message and a button.
     */
    public static class TutorialPageFragment extends Fragment {
        private static final String ARG_PAGE = "ARG_PAGE";

        /**
         * The index goes into the arguments rather than a field because the system rebuilds
         * fragments through the no-argument constructor and restores only their arguments.
         */
        public static TutorialPageFragment newInstance(int page) {
            TutorialPageFragment fragment = new TutorialPageFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            // Without arguments the page falls back to index 0, the first page.
            final int page = getArguments() != null ? getArguments().getInt(ARG_PAGE) : 0;
            // Converted once and used both as the inner padding and as the gap above the button.
            int padding = CommonUtil.convertDpToPixel(context, 16);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);

            TextView message = new TextView(context);
            message.setGravity(Gravity.CENTER);
            // The single-argument setTextSize takes scaled pixels, so the text follows the user's
            // font-size setting.
            message.setTextSize(16);
            message.setText(page == 0 ? R.string.tutorial_page1_message : R.string.tutorial_page2_message);
            layout.addView(message, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Button button = new Button(context);
            button.setText(page == 0 ? R.string.tutorial_button_next : R.string.tutorial_button_start);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.topMargin = padding;
            layout.addView(button, buttonParams);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    // The cast assumes the page is hosted by TutorialActivity; any other host
                    // throws ClassCastException here.
                    if (page == 0) {
                        // 2ページ目へ
                        ((TutorialActivity) activity).changeFragment();
                    } else {
                        // チュートリアルを閉じる。MainActivity が再開時にドロワーを開き、表示済みを保存する
                        MainActivity.flagTutorial = true;
                        activity.finish();
                    }
                }
            });
            return layout;
        }
    }
}
