/*
 * Renders hotword items in a ListView, each row showing the item title, how long ago its first
 * news entry was published, and a ribbon icon. Rows are recycled through a tag-held holder unless
 * the layout id used last differs from the current one, in which case a new row is inflated. Every
 * constructor ends with topics mode on and the topics layout selected, so titles are shown.
 * getNewsPublishedPassedTime produces the elapsed-time text, switching from relative counts to a
 * formatted date after three days.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.data.JSONHotwordItemsListItem;
import com.calralix.snews.android.util.NewsListImageLoader;
import com.calralix.snews.android.util.NewsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HotwordListAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView textViewDate;
		TextView textViewSubTitle;
		ImageView imageViewIconTitle;
		TextView textViewTimePassed;

		Uri uriImage;
	}
	
	private static String sDateFormatNewsList = null;
	
	private Context context;
	private List<JSONHotwordItemsListItem> items;
	private boolean isTopicsNews;
	private NewsListImageLoader loaderNewsListImage;
	private int layoutResId;
	/**
	 * Layout id of the last inflated row, compared in getView to decide whether a recycled row
	 * still matches the current layout.
	 */
	private Integer lastLoadedLayoutResId;
	


	public HotwordListAdapter(Context ctx) {
		context = ctx;
		items = null;
		isTopicsNews = false;
		loaderNewsListImage = null;
		lastLoadedLayoutResId = null;

		setIsTopicsNews(false);
	}

	public HotwordListAdapter(Context ctx, List<JSONHotwordItemsListItem> listItem) {
		context = ctx;
		items = listItem;
		isTopicsNews = false;
		setIsTopicsNews(false);
	}

	public HotwordListAdapter(Context ctx, List<JSONHotwordItemsListItem> listItem, NewsListImageLoader imageLoader) {
		context = ctx;
		items = listItem;
		isTopicsNews = false;
		loaderNewsListImage = imageLoader;
		setIsTopicsNews(true);
	}

	public void setNewsListItems(List<JSONHotwordItemsListItem> listItem) {
		items = listItem;
	}
	public void setImageLoader(NewsListImageLoader imageLoader) {
		loaderNewsListImage = imageLoader;
	}
	/**
	 * Whatever the argument, turns topics mode on and selects the topics row layout.
	 */
	public void setIsTopicsNews(boolean isTopics) {
			this.isTopicsNews = true;
			this.layoutResId = R.layout.listview_item_hotword_topics;

	}

	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	public Object getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JSONHotwordItemsListItem item = items.get(position);

		// Inflates a new row when there is none to reuse or the layout id differs from the last
		// one inflated, so a row built from another layout is not reused.
		if (convertView == null || !lastLoadedLayoutResId.equals(this.layoutResId)) {
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutResId, null);
			lastLoadedLayoutResId = this.layoutResId;

			holder = new ViewHolder();
			holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
			holder.textViewSubTitle = (TextView) convertView.findViewById(R.id.textViewNewsSubTitle);
			holder.imageViewIconTitle = (ImageView) convertView.findViewById(R.id.imageViewIconTitle);
			holder.textViewTimePassed = (TextView) convertView.findViewById(R.id.textViewTimePassed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(isTopicsNews){
			holder.textViewSubTitle.setText(item.getTitle());
			holder.textViewSubTitle.setVisibility(View.VISIBLE);
		}else{
			holder.textViewSubTitle.setText("");
			holder.textViewSubTitle.setVisibility(View.GONE);
		}
		

		// The time comes from the first entry of the item's news list, so each item needs at least
		// one news entry.
		final Date newsPublishedTime =item.getNewsList().get(0).getPublishedTime();
		final String strNewsPublishedTime = getNewsPublishedPassedTime(context, newsPublishedTime);
		holder.textViewTimePassed.setText(strNewsPublishedTime);

		// The new-arrival ribbon takes precedence over the hot ribbon. With neither, INVISIBLE
		// hides the icon but keeps its space.
		if (NewsUtil.isNewArrivals(NewsUtil.getNewsPublishedDiff(newsPublishedTime))) {
			holder.imageViewIconTitle.setImageResource(R.mipmap.icon_ribbon_new);
			holder.imageViewIconTitle.setVisibility(View.VISIBLE);
		} else if (item.isHot()) {
			holder.imageViewIconTitle.setImageResource(R.mipmap.icon_ribbon_up);
			holder.imageViewIconTitle.setVisibility(View.VISIBLE);
		} else {
			holder.imageViewIconTitle.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	private static String getNewsPublishedPassedTime(Context context, Date publishedTime) {
		String strNewsPassedTime = null;
		
		long diff = NewsUtil.getNewsPublishedDiff(publishedTime);
		// Converts elapsed milliseconds to whole minutes, truncating. For example, 5,400,000 ms
		// gives 90 minutes, which falls in the hour branch; there 5,400,000 / 3,600,000 truncates
		// to 1, so it prints 1 with the hour suffix.
		final long diffMinutes = diff / (60 * 1000);
		
		// A negative difference, for a time in the future, also lands here and prints a negative
		// count.
		if (diffMinutes < 60) {
			strNewsPassedTime = diffMinutes + "分前";
		} else if (60 <= diffMinutes && diffMinutes < (24 * 60)) {
			strNewsPassedTime = (diff / (60 * 60 * 1000)) + "時間前";
		} else if ((24 * 60) <= diffMinutes && diffMinutes < (3 * 24 * 60)) {
			strNewsPassedTime = (diff / (24 * 60 * 60 * 1000)) + "日前";
		} else {
			// From three days on, the absolute date is printed using the pattern held in the
			// string resources.
			strNewsPassedTime = new SimpleDateFormat(context.getResources().getString(R.string.newslist_date_format)).format(publishedTime);
		}
		return strNewsPassedTime;
	}

	public boolean isEmpty() {
		return (items == null || items.size() == 0);
	}
	
}
