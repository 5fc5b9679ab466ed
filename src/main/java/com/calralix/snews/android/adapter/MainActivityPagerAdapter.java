/*
 * Builds a looping news-category pager. Eleven category tabs repeat loopCount times so the
 * ViewPager can be swiped far in either direction, and each position folds back onto a category
 * with a modulo. For each position it builds a NewsListFragment from the parallel title, category
 * and URL arrays, picking the tablet or phone URL set from the app-global object. After each pager
 * update it passes itself and the container to an optional listener.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.fragment.NewsListFragment;
import com.calralix.snews.android.util.SNewsAppli;

public class MainActivityPagerAdapter extends FragmentPagerAdapter {


	/**
	 * Number of times the category list repeats; with eleven titles getCount gives 11 * 60 = 660
	 * pages.
	 */
	public static final int loopCount = 60;
	private Context mContext;
	private ViewPager viewPager;
	private SNewsAppli mAppGlobal;


	public ViewPager getViewPager() {
		return viewPager;
	}


	//ページタイトル
	public static String[] pageTitles = new String[]{
		"トップ",
		"ランキング",
		"エンタメ",
		"国内",
		"海外",
		"スポーツ",
		"経済",
		"ネタ",
		"IT",
		"雑誌",
		"速報"
	};

	//カテゴリー
	public static NewsCategory[] pageStyles = new NewsCategory[]{
			NewsCategory.TOPICS,
			NewsCategory.RANKING_DAILY,
			NewsCategory.ENTAME,
			NewsCategory.DOMESTIC,
			NewsCategory.WORLD,
			NewsCategory.SPORTS,
			NewsCategory.ECONOMY,
			NewsCategory.ITEM,
			NewsCategory.TECHNOLOGY,
			NewsCategory.MAGAZINE,
			NewsCategory.HEADLINE
	};

	//URL
	public static String[] pageURLs_Phone = new String[]{
			"https://news.calralix.com/json/category/main_tab.json",
			"https://news.calralix.com/json/category/accessranking.json",
			"https://news.calralix.com/json/category/entame.json",
			"https://news.calralix.com/json/category/domestic.json",
			"https://news.calralix.com/json/category/world.json",
			"https://news.calralix.com/json/category/sports.json",
			"https://news.calralix.com/json/category/economy.json",
			"https://news.calralix.com/json/category/item.json",
			"https://news.calralix.com/json/category/technology.json",
			"https://news.calralix.com/json/category/magazine.json",
			"https://news.calralix.com/json/category/headline.json"
	};
	/**
	 * Has the same order and length as the phone URLs and pageStyles, so index p picks the same
	 * category in every array.
	 */
	public static String[] pageURLs_Tablet = new String[]{
			"https://news.calralix.com/json/category/topics.json",
			"https://news.calralix.com/json/category/accessranking.json",
			"https://news.calralix.com/json/category/entame.json",
			"https://news.calralix.com/json/category/domestic.json",
			"https://news.calralix.com/json/category/world.json",
			"https://news.calralix.com/json/category/sports.json",
			"https://news.calralix.com/json/category/economy.json",
			"https://news.calralix.com/json/category/item.json",
			"https://news.calralix.com/json/category/technology.json",
			"https://news.calralix.com/json/category/magazine.json",
			"https://news.calralix.com/json/category/headline.json"
	};

	public MainActivityPagerAdapter(FragmentManager fm, SNewsAppli mAppGlobal, Context context, ViewPager viewPager) {
		super(fm);
		mContext = context;
		this.viewPager = viewPager;
		this.mAppGlobal = mAppGlobal;
	}


	/**
	 * Optional; while null, finishUpdate does only the superclass work.
	 */
	private OnFinishUpdatePagerListener mListener = null;

	public interface OnFinishUpdatePagerListener {
		public void onFinishUpdatePager(MainActivityPagerAdapter mainActivityPagerAdapter, ViewGroup container);
	}

	public void setOnFinishUpdatePagerListener(OnFinishUpdatePagerListener listener) {
		this.mListener = listener;
	}


	@Override
	public int getCount() {
		return MainActivityPagerAdapter.pageTitles.length * loopCount;
	}


	//PagerTitleStripに追加されるたびにフラグメントが作成される
	@Override
	public Fragment getItem(int position) {

		// Read when the fragment is created and passed on with it. FragmentPagerAdapter caches
		// fragments it has already made, so this value is not refreshed for pages created earlier.
		int currentItem = viewPager.getCurrentItem();

		int p = position;

		// Folds the looped position onto a category index: position 25 gives 25 % 11 = 3, the
		// fourth title, while the raw position is still passed to the fragment.
		if (p >= MainActivityPagerAdapter.pageTitles.length) {
			p = p % MainActivityPagerAdapter.pageTitles.length;
		}

		// All three arrays are indexed with p, so each must stay at least as long as pageTitles.
		if(mAppGlobal.isTablet()){
			return NewsListFragment.createInstance(
					MainActivityPagerAdapter.pageURLs_Tablet[p],
					MainActivityPagerAdapter.pageStyles[p],
					position,
					currentItem);
		}else{
			return NewsListFragment.createInstance(
					MainActivityPagerAdapter.pageURLs_Phone[p],
					MainActivityPagerAdapter.pageStyles[p],
					position,
					currentItem);
		}



	}

	//PagerTitleStripに表示されるタイトルを返す。
	@Override
	public CharSequence getPageTitle(int position) {

		int p = position;

		// Uses the same folding as getItem, so a tab's title matches its fragment's category.
		if (p >= MainActivityPagerAdapter.pageTitles.length) {
			p = p % MainActivityPagerAdapter.pageTitles.length;
		}

		return MainActivityPagerAdapter.pageTitles[p];
	}


	@Override
	public void finishUpdate(ViewGroup container) {
		// FragmentPagerAdapter commits its pending fragment transaction here, so the listener runs
		// after pages have been added or removed.
		super.finishUpdate(container);
		if (mListener != null) {
			// call your activity
			mListener.onFinishUpdatePager(this, container);
		}
	}


}
