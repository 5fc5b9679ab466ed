/*
 * Drives a looping pager with the same eleven category tabs as the main pager, but only one page
 * has content. The page at the middle of the looped range, offset by the tapped tab index, gets a
 * WeatherContainerFragment, and every other position gets an empty BaseFragment. Titles fold
 * positions onto the category list with a modulo. After each update the pager reports itself and
 * its container to an optional listener.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.fragment.BaseFragment;
import com.calralix.snews.android.fragment.WeatherContainerFragment;
import com.calralix.snews.android.util.SNewsData;

public class TenkiActivityPagerAdapter extends FragmentPagerAdapter {


	/**
	 * With eleven titles the pager has 11 * 60 = 660 pages, and the midpoint used in getItem is
	 * 330.
	 */
	public static final int loopCount = 60;
	private Context mContext;
	private ViewPager viewPager;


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
	public static String[] pageURLs = new String[]{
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

	public TenkiActivityPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
		super(fm);
		mContext = context;
		this.viewPager = viewPager;
	}


	private OnFinishUpdatePagerListener mListener = null;

	public interface OnFinishUpdatePagerListener {
		public void onFinishUpdatePager(TenkiActivityPagerAdapter adapter, ViewGroup container);

		public int getContainerResourceId();
	}

	public void setOnFinishUpdatePagerListener(OnFinishUpdatePagerListener listener) {
		this.mListener = listener;
	}


	@Override
	public int getCount() {
		return TenkiActivityPagerAdapter.pageTitles.length * loopCount;
	}


	//PagerTitleStripに追加されるたびにフラグメントが作成される
	@Override
	public Fragment getItem(int position) {

		// Read on each creation. FragmentPagerAdapter caches fragments, so a later change to the
		// tapped index does not rebuild pages already created.
		int p = SNewsData.getPositionTap();

		// only the tapped page (counted from the middle of the looped pages) shows the weather
		if (position == (TenkiActivityPagerAdapter.pageTitles.length * loopCount / 2) + p) {
			// With a tapped index of 2 the weather sits at position 332; positions are not folded
			// here, so only that one of the 660 positions qualifies.
			return WeatherContainerFragment.newInstance();
		} else {
			return new BaseFragment();
		}
	}

	//PagerTitleStripに表示されるタイトルを返す。
	@Override
	public CharSequence getPageTitle(int position) {

		int p = position;

		// Because 330 is a multiple of 11, position 330 + p folds back to p, so the weather page
		// carries the tapped tab's title.
		if (p >= TenkiActivityPagerAdapter.pageTitles.length) {
			p = p % TenkiActivityPagerAdapter.pageTitles.length;
		}

		return TenkiActivityPagerAdapter.pageTitles[p];
	}


	@Override
	public void finishUpdate(ViewGroup container) {
		// The superclass commits pending fragment work first, so the listener sees the pages in
		// place.
		super.finishUpdate(container);
		if (mListener != null) {
			// call your activity
			mListener.onFinishUpdatePager(this, container);
		}
	}
}
