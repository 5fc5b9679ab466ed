/*
 * Lists the user's followed keywords, read from the "snews" shared preferences, as tabs of a
 * ViewPager, with one page per keyword. When no keyword is stored, the pager is hidden and a
 * NoWordFollowFragment is placed in the other container instead. Tab taps and page swipes are
 * synced both ways. The first drag or settle of a page hides the swipe tutorial through NewsUtil.
 * An edit button logs an analytics event and opens EditWordFollowActivity. On a fresh start the
 * screen checks for Google Play services and shows an error dialog if they are unavailable.
 */
package com.calralix.snews.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.tabs.TabLayout;
import com.calralix.snews.android.R;
import com.calralix.snews.android.adapter.HotwordFollowPagerAdapter;
import com.calralix.snews.android.fragment.BaseFragment;
import com.calralix.snews.android.fragment.NoWordFollowFragment;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.DeployUtil;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.NewsUtil;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.weather.android.NiftyWeather;

import java.util.ArrayList;
import java.util.List;

public class WordFollowListActivity extends AppCompatActivity implements HotwordFollowPagerAdapter.OnFinishUpdatePagerListener {
    private Context mContext = this;
    public static final String ARG_API_URL = "ARG_API_URL";
    private boolean mIsShowDialog = true;
    public static final int DEFAULT_SHOW_NEXT_REVIEW_CONFIRM_COUNT = 10;
    private LinearLayout linearLayoutViewPage;
    private NewsUtil newsUtil;
    private ImageView mImageViewTutorialSwipe;
    private FirebaseAnalyticsUtil mFirebaseAnalytics;
    private SNewsAppli mAppGlobal;
    private int adType;
    private Button buttonEditFollow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(mContext);
        getIntent();
        mAppGlobal = (SNewsAppli) getApplication();
        // Sets the slide-in-from-right / slide-out-to-left transition for opening this screen.
        overridePendingTransition(R.anim.layout_slide_in_right, R.anim.layout_slide_out_left);
        setContentView(R.layout.activity_word_follow_list);
        NiftyWeather.initialize(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) findViewById(R.id.tab);
        linearLayoutViewPage = (LinearLayout) findViewById(R.id.viewpager_other);
        // getListKeywordFollow rereads preferences on each call, so the size check and the adapter
        // both see the stored keywords at this moment.
        if (getListKeywordFollow().size() > 0) {

            HotwordFollowPagerAdapter pagerAdapter = new HotwordFollowPagerAdapter(getSupportFragmentManager(), mContext, mViewPager, getListKeywordFollow());
            pagerAdapter.setOnFinishUpdatePagerListener(this);
            mViewPager.setAdapter(pagerAdapter);
            tabs.setupWithViewPager(mViewPager);
            mViewPager.setVisibility(View.VISIBLE);
            tabs.setTabsFromPagerAdapter(pagerAdapter);
            // INVISIBLE rather than GONE hides the fallback container while keeping its layout
            // space.
            linearLayoutViewPage.setVisibility(View.INVISIBLE);

        } else {
            mViewPager.setVisibility(View.INVISIBLE);
            linearLayoutViewPage.setVisibility(View.VISIBLE);
            new BaseFragment();
            NoWordFollowFragment hotWordFollowWebViewFragment = NoWordFollowFragment
                    .createInstance("https://news.example/json/keyword/wordonly-list.json");
            // The fragment is tagged with its simple class name, so it can be found later by that
            // tag.
            getSupportFragmentManager().beginTransaction()
                    .replace(getContainerResourceId(), hotWordFollowWebViewFragment,
                            hotWordFollowWebViewFragment.getClass().getSimpleName()).commit();

        }
        // Extending TabLayoutOnPageChangeListener keeps the tab indicator following the pager. The
        // super calls must stay, or the tabs stop tracking swipes.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs) {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(final int arg0) {
                super.onPageScrollStateChanged(arg0);
                // Hide the swipe tutorial once the user starts dragging or settling a page
                if (ViewPager.SCROLL_STATE_DRAGGING == arg0 || ViewPager.SCROLL_STATE_SETTLING == arg0) {
                    // Both fields used here are assigned further down in onCreate. This works
                    // because scroll callbacks only arrive after onCreate has finished.
                    if (mImageViewTutorialSwipe.getVisibility() == View.VISIBLE && mImageViewTutorialSwipe.isClickable()) {
                        newsUtil.hideTutorialAnimationAndSave();
                    }
                }
            }
        });
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Together with the page listener above, this keeps tabs and pages synced in both
                // directions.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Must run after setSupportActionBar. Before that, getSupportActionBar returns null and
        // restoreActionBar would throw.
        restoreActionBar();
        mImageViewTutorialSwipe = (ImageView) findViewById(R.id.imageViewTutorialSwipe);
        newsUtil = new NewsUtil(this, mImageViewTutorialSwipe);
        DeployUtil.preVersionCode( this);
        mAppGlobal.setActivityOrientaion(this);
        buttonEditFollow = (Button) findViewById(R.id.button_edit_follow);
        if (mAppGlobal.isTablet())
            CommonUtil.convertDpToPixel(mContext, 65);
        else
            CommonUtil.convertDpToPixel(mContext, 50);
        buttonEditFollow.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The analytics event is sent before the edit screen starts, so every tap
                        // is counted even if navigation fails.
                        mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "Follow _ TapEdit");
                        Intent a = new Intent(mContext, EditWordFollowActivity.class);
                        startActivity(a);
                    }
                });
        // savedInstanceState is null only on the first creation, so recreation (for example after
        // rotation) does not show the Play services dialog again. 4096 is the request code passed
        // with the dialog.
        if (savedInstanceState == null) {
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

            if (status != ConnectionResult.SUCCESS) {
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, status, 4096);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // The title comes from a string resource, so it follows the device locale.
        String title = getString(R.string.title_activity_hot_follow_list);
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation starts MainActivity with IS_SHOW_DIALOG set to false. This activity is not
        // finished here, and returning true marks the event as handled.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("IS_SHOW_DIALOG", false);
        startActivity(intent);
        getCurrentFocus();
        return true;
    }

    /**
     * Reads keys key_word_search_follow1 through key_word_search_follow5 in order. Missing or
     * empty values are skipped and duplicates are kept. For example, with 1="A", 2="", 3="B" and
     * the others missing, the result is ["A", "B"]. The result has at most five entries, and a new
     * list is built on each call.
     */
    public List<String> getListKeywordFollow() {
        List<String> mListKeywordFollow = new ArrayList<String>();
        SharedPreferences mSharedPreferences = getSharedPreferences("snews", Context.MODE_PRIVATE);
        mSharedPreferences.edit();
        for (int i = 1; i < 6; i++) {
            String mKeyWordFollow = mSharedPreferences.getString(String.format("key_word_search_follow" + i), "");
            if (!mKeyWordFollow.equals("") && mKeyWordFollow.length() > 0) {
                mListKeywordFollow.add(mKeyWordFollow);
            }
        }
        return mListKeywordFollow;
    }

    @Override
    public void onFinishUpdatePager(HotwordFollowPagerAdapter pagerAdapter, ViewGroup container) {

    }

    public int getContainerResourceId() {
        // This is the container that receives NoWordFollowFragment when no keyword is followed.
        return R.id.viewpager_other;
    }
}
