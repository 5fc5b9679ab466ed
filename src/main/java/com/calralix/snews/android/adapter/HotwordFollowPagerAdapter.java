/*
 * Supplies one pager page per followed keyword, each a list fragment that loads a search URL built
 * from the URL-encoded keyword. The constructor fills three parallel lists (titles, styles, URLs)
 * with one entry per keyword at the same index. getCount, getItem and getPageTitle all read those
 * lists by that index, so they must stay the same length. After each pager update pass,
 * finishUpdate tells an optional listener.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.fragment.WordFollowListFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HotwordFollowPagerAdapter extends FragmentPagerAdapter{

	public interface OnFinishUpdatePagerListener {
		public void onFinishUpdatePager(HotwordFollowPagerAdapter adapter, ViewGroup container);
	}

	private Context mContext;



	public List<String> pageTitles = new ArrayList<String>();
	public List<NewsCategory> pageStyles = new ArrayList<NewsCategory>();
	public List<String> pageURLs = new ArrayList<String>();

	private ViewPager viewPager;
	private OnFinishUpdatePagerListener mListener = null;


	public HotwordFollowPagerAdapter(FragmentManager fm, Context context, ViewPager mViewPager, List<String> listKeywordFollow) {
		super(fm);

		mContext = context;
		viewPager = mViewPager;

		for (int i = 0; i < listKeywordFollow.size(); i++) {
			String keyword ="";

			// Falls back to the raw keyword if UTF-8 encoding throws, so a page is still added for
			// every keyword.
			try {
				keyword = URLEncoder.encode(listKeywordFollow.get(i).toString(),"UTF-8");

			} catch (Exception e) {
				keyword = listKeywordFollow.get(i).toString();
			}

			pageTitles.add(listKeywordFollow.get(i).toString());
			pageURLs.add("https://news.example/cs/catalog/news_pssearch/search-renewal-app/1.htm?q="+keyword);
			pageStyles.add(NewsCategory.FOLLOW_LIST);
		}


	}

	public void setOnFinishUpdatePagerListener(OnFinishUpdatePagerListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return pageTitles.size();
	}

	public Fragment getItem(int position) {


		// Passes the pager's selected page at the moment this fragment is created, not the
		// position of the page being built.
		int catalogPosition = viewPager.getCurrentItem();

		return WordFollowListFragment.createInstance(pageURLs.get(position), pageStyles.get(position),position,catalogPosition, pageTitles.get(position));
	}

	/**
	 * ページのタイトルを返す
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return pageTitles.get(position);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// super runs first so the listener sees a finished update; the listener is optional.
		if (mListener != null) {
			mListener.onFinishUpdatePager(this, container);
		}
	}

	/**
	 * Joins keywords with single spaces and no trailing space, e.g. [a, b] gives "a b"; an empty
	 * list gives an empty string.
	 */
	public String getAllKeywordFollow(List<String> listKeywordFollow){
		String keyword = "";
		for (int i = 0; i < listKeywordFollow.size(); i++) {
			keyword += listKeywordFollow.get(i);

			if (i != (listKeywordFollow.size() - 1)){
				keyword += " ";
			}
			
		}
		return keyword;
	}

}
