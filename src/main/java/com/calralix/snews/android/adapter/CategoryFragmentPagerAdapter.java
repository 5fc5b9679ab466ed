/*
 * Supplies one NewsListFragment page per news category. Pages come from a category list passed to
 * the constructor, or from the built-in title, style and feed arrays when that list is null. The
 * list is static, so each new adapter replaces it for all instances and for the static getPage
 * lookup. For list entries, getItem maps the service id to a feed URL and a NewsCategory through
 * two switch tables. Every finishUpdate notifies an optional listener.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.fragment.NewsListFragment;

import java.util.List;

public class CategoryFragmentPagerAdapter extends FragmentPagerAdapter {
    // タイトル
    public static String[] pageTitles = new String[]{
            "国内", "海外", "経済", "エンタメ", "スポーツ",
            "テクノロジー", "ネタ", "雑誌"
    };
    // カテゴリー間の違いを示すEnum
    public static NewsCategory[] pageStyles = new NewsCategory[]{
            NewsCategory.DOMESTIC, NewsCategory.WORLD, NewsCategory.ECONOMY,
            NewsCategory.ENTAME, NewsCategory.SPORTS,
            NewsCategory.TECHNOLOGY, NewsCategory.ITEM, NewsCategory.MAGAZINE,
    };
    // 対応するAPI
    public static String[] pageURLs = new String[]{
            "https://news.example/json/category/domestic.json",
            "https://news.example/json/category/world.json",
            "https://news.example/json/category/economy.json",
            "https://news.example/json/category/entame.json",
            "https://news.example/json/category/sports.json",
            "https://news.example/json/category/technology.json",
            "https://news.example/json/category/item.json",
            "https://news.example/json/category/magazine.json"
    };

    /**
     * Passing null removes the listener, and finishUpdate then notifies no one.
     */
    public void setOnFinishUpdatePagerListener(OnFinishUpdatePagerListener mListener) {
        this.mListener = mListener;
    }

    public interface OnFinishUpdatePagerListener {
        void onFinishUpdatePager(CategoryFragmentPagerAdapter pagerAdapter, ViewGroup container);
    }

    private OnFinishUpdatePagerListener mListener = null;
    /**
     * Static and overwritten by each constructor, so getPage and every adapter use whichever list
     * was passed last.
     */
    private static List<JSONNewsListItem> mCategoryList;
    private Context mContext;
    private ViewPager viewPager;

    public CategoryFragmentPagerAdapter(FragmentManager fm, Context context,
                                        List<JSONNewsListItem> categoryList, ViewPager viewPager) {
        super(fm);


        mContext = context;
        mCategoryList = categoryList;
        this.viewPager = viewPager;
    }

    /**
     * Returns the index of the first page whose title equals the given one, or 0 if none matches.
     * For example, with no list, "経済" gives 2. With a list, the match is against getService, the
     * same value getPageTitle shows, not against the service id.
     */
    public static int getPage(String title) {
        if (mCategoryList == null) {
            for (int i = 0; i < pageTitles.length; i++) {
                if (pageTitles[i].equals(title)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < mCategoryList.size(); i++) {
                if (mCategoryList.get(i).getService().equals(title)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The count follows the list size when a list is set. getItem then takes each page's feed and
     * style from the list entry's service id.
     */
    @Override
    public int getCount() {
        if (mCategoryList != null) {
            return mCategoryList.size();
        }
        return pageTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The currently shown page is passed to each new fragment along with its own position.
        int selected = viewPager.getCurrentItem();
        if (mCategoryList != null) {
            // The service id is used in a switch, so a null id throws NullPointerException.
            String serviceId = mCategoryList.get(position).getServiceId();
            return NewsListFragment.createInstance(getAPIByCategoryID(serviceId), getStyleByCategoryID(serviceId), position, selected);
        }
        return NewsListFragment.createInstance(pageURLs[position], pageStyles[position], position, selected);
    }


    private NewsCategory getStyleByCategoryID(String categoryID) {
        // Any id not listed below falls back to DOMESTIC.
        NewsCategory newsCategory = NewsCategory.DOMESTIC;
        switch (categoryID) {
            case "domestic":
                newsCategory = NewsCategory.DOMESTIC;
                break;
            case "world":
                newsCategory = NewsCategory.WORLD;
                break;
            case "economy":
                newsCategory = NewsCategory.ECONOMY;
                break;
            case "entame":
                newsCategory = NewsCategory.ENTAME;
                break;
            case "sports":
                newsCategory = NewsCategory.SPORTS;
                break;
            case "technology":
                newsCategory = NewsCategory.TECHNOLOGY;
                break;
            case "item":
                newsCategory = NewsCategory.ITEM;
                break;
            case "magazine":
                newsCategory = NewsCategory.MAGAZINE;
                break;
        }
        return newsCategory;

    }

    private String getAPIByCategoryID(String categoryID) {
        // Any id not listed below yields an empty string as the feed URL.
        String api = "";
        switch (categoryID) {
            case "domestic":
                api = "https://news.example/json/category/domestic.json";
                break;
            case "world":
                api = "https://news.example/json/category/world.json";
                break;
            case "economy":
                api = "https://news.example/json/category/economy.json";
                break;
            case "entame":
                api = "https://news.example/json/category/entame.json";
                break;
            case "sports":
                api = "https://news.example/json/category/sports.json";
                break;
            case "technology":
                api = "https://news.example/json/category/technology.json";
                break;
            case "item":
                api = "https://news.example/json/category/item.json";
                break;
            case "magazine":
                api = "https://news.example/json/category/magazine.json";
                break;
        }
        return api;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (mCategoryList != null) {
            // Titles come from getService, so getPage can map a shown title back to its index.
            return mCategoryList.get(position).getService();
        }
        return pageTitles[position];
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The listener runs after super.finishUpdate, so it sees the pager's fragment changes
        // already carried out.
        super.finishUpdate(container);
        if (null != mListener) {
            mListener.onFinishUpdatePager(this, container);
        }


    }
}
