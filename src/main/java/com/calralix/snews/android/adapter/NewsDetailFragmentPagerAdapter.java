/*
 * Pages through a list of news items one article at a time, creating a NewsDetailFragment for each
 * position with the whole list and the category title. Each created fragment gets a back-reference
 * to this adapter, is added to fragmentList and is recorded with its position in a weak map. Page
 * titles come from the item at that position, shortened and, for the ranking category, prefixed
 * with the rank. getPage turns an item id into a page index.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.fragment.NewsDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class NewsDetailFragmentPagerAdapter extends FragmentPagerAdapter {
    public static final String TAG = "NewsDetailFragmentPagerAdapter";


    /**
     * Titles longer than this many characters are cut and given a trailing "...".
     */
    public static final Integer MAX_LENGTH_TITLE = 15;

    private Context mContext;
    private List<JSONNewsListItem> mNewsList;
    /**
     * Keys are weak, so a fragment's position entry disappears once nothing else refers to the
     * fragment.
     */
    private WeakHashMap<NewsDetailFragment, Integer> weakHashMapCreatedFragments;


    private ViewPager mViewPager;

    private int mCurrentPosition;

    private String mCategoryTitle;


    /**
     * Linear scan that returns the index of the first item whose id equals the given one. An empty
     * list or no match returns 0, the same as a match on the first item. Item ids must be non-null
     * because equals is called on them.
     */
    public int getPage(String id) {
        int page = 0;
        for (int i = 0; i < mNewsList.size(); i++) {
            if (mNewsList.get(i).getId().equals(id)
                    ) {
                page = i;
                break;
            } else {
                page = 0;
            }
        }

        return page;

    }


    //コンストラクタ
    public NewsDetailFragmentPagerAdapter(FragmentManager fm, Context context, String category_title, List<JSONNewsListItem> newsList, ViewPager viewPager) {
        super(fm);


        mContext = context;
        mCategoryTitle = category_title;
        mNewsList = newsList;

        mViewPager = viewPager;

        weakHashMapCreatedFragments = new WeakHashMap<NewsDetailFragment, Integer>();
        fragmentList = new ArrayList<>();

    }


    @Override
    public int getCount() {
        // One page per news item; the list is held by reference, so the caller's changes to it
        // change the count.
        return mNewsList.size();
    }


    //PagerTitleStripに追加されるたびにフラグメントが作成される
    @Override
    public Fragment getItem(int position) {
        // Also records the pager's current item in mCurrentPosition at the moment of creation.
        NewsDetailFragment fragment = NewsDetailFragment.newInstance(position, mCurrentPosition = mViewPager.getCurrentItem(), mNewsList, mCategoryTitle);
        //メニューを処理
        fragment.setPagerAdapter(this);
        fragment.setHasOptionsMenu(true);
        // Fragment equality is identity, so the add is skipped only when this very instance is
        // already listed; nothing here ever removes entries.
        if (!fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }

        weakHashMapCreatedFragments.put(fragment, position);
        return fragment;
    }

    //PagerTitleStripに表示されるタイトルを返す。タイトルは15文字
    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // An empty list, or an item of type hotWord or ranking, yields a null title.
        if (mNewsList.size() > 0) {
            if (
                    !"hotWord".equals(mNewsList.get(position).getType())
                            && !"ranking".equals(mNewsList.get(position).getType())
                    ) {

                // The topics title is used unless it is empty, so it must be non-null.
                if (!mNewsList.get(position).getTopicsTitle().equals("")) {
                    title = mNewsList.get(position).getTopicsTitle();
                } else {
                    title = mNewsList.get(position).getTitle();
                }

                // A 20-character title keeps its first 15 characters plus "...", 18 characters in
                // all.
                if (title.length() > MAX_LENGTH_TITLE) {
                    title = title.substring(0, MAX_LENGTH_TITLE) + "...";
                }
                // Matched against the same string as the ranking tab title, pages get a one-based
                // rank: position 0 becomes "1位：" plus the title.
                if (mCategoryTitle.equals("ランキング")) {
                    String titleRank = "" + (position + 1) + "位：" + title;
                    return titleRank;
                } else {
                    return title;
                }

            } else {
                title = null;
            }
        } else {
            title = null;
        }
        return title;
    }


    boolean isSendGa = false;
    List<NewsDetailFragment> fragmentList;

    /**
     * Returns the live list, not a copy, so callers see fragments added later.
     */
    public List<NewsDetailFragment> getFragmentList() {
        return fragmentList;
    }

    public void setIsSendGA(boolean isSendGa) {
        this.isSendGa = isSendGa;

    }

    public boolean isSendGA() {
        return this.isSendGa;
    }


    //リスナー
    public interface OnLoadListener {
        //ページ内容読み込み完了
        void onLoadFinished(NewsDetailFragmentPagerAdapter pagerAdapter);
    }


}
