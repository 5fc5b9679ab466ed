/*
 * Provides a single-page pager that shows search results for one keyword. The constructor
 * URL-encodes the keyword and builds the search URL. It stores the keyword, title, URL and
 * activity flag in static fields that getItem and getPageTitle read back, so building a new
 * adapter changes what every instance returns. The one page is a NewsListResultSearchFragment, and
 * each pager update is reported to an optional listener.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.fragment.NewsListResultSearchFragment;

import java.net.URLEncoder;

public class MainActivitySearchPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private ViewPager viewPager = null;
    private static String keywordSearch;
    private static int flagSearchActivity;

    public static String pageTitles;
    public static String pageURLs;
    private static String encodeKeywordSearch;

    public static NewsCategory pageStyles = NewsCategory.SEARCH;

    NewsListResultSearchFragment newsListResultSearchFragment;


    public MainActivitySearchPagerAdapter(FragmentManager fm, Context mContext, ViewPager viewPager, String keyword, int flagActivity) {
        super(fm);
        this.mContext = mContext;
        this.viewPager = viewPager;
        MainActivitySearchPagerAdapter.keywordSearch = keyword;

        // The tab title shows the keyword unencoded.
        pageTitles = keywordSearch;

        try {
            // UTF-8 form encoding turns "a b" into "a+b"; if encoding throws for any reason, the
            // raw keyword goes into the URL instead.
            encodeKeywordSearch = URLEncoder.encode(keywordSearch, "UTF-8");
        } catch (Exception e) {
            encodeKeywordSearch = keywordSearch;
        }

        pageURLs="https://news.calralix.com/cs/catalog/news_pssearch/search-renewal-app/1.htm?q="+encodeKeywordSearch;


        MainActivitySearchPagerAdapter.flagSearchActivity = flagActivity;
    }


    private OnFinishUpdatePagerListener mListener = null;

    public interface OnFinishUpdatePagerListener {
        public void onFinishUpdatePager(MainActivitySearchPagerAdapter mainActivitySearchPagerAdapter, ViewGroup container);
    }

    public void setOnFinishUpdatePagerListener(OnFinishUpdatePagerListener listener) {
        this.mListener = listener;
    }


    @Override
    public int getCount() {
        // Exactly one page, the search result list.
        return 1;
    }

    int k=0;

    //PagerTitleStripに追加されるたびにフラグメントが作成される
    @Override
    public Fragment getItem(int position) {
        int currentItem = viewPager.getCurrentItem();

        // Keeps a reference to the fragment it creates; every argument comes from the static
        // fields set by the latest constructor call.
        return newsListResultSearchFragment=NewsListResultSearchFragment.createInstance(
                MainActivitySearchPagerAdapter.pageURLs,
                MainActivitySearchPagerAdapter.pageStyles,
                position,
                currentItem,
                MainActivitySearchPagerAdapter.keywordSearch,
                MainActivitySearchPagerAdapter.flagSearchActivity);
    }

    //PagerTitleStripに表示されるタイトルを返す。
    @Override
    public CharSequence getPageTitle(int position) {
        return MainActivitySearchPagerAdapter.pageTitles;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The superclass commits the pending fragment transaction before the listener is notified.
        super.finishUpdate(container);
        if (mListener != null) {
            // call your activity
            mListener.onFinishUpdatePager(this, container);
        }
    }
}
