/*
 * Backs a ListView of publisher rows, reusing row views through a holder stored as each row's tag.
 * Each bind sets the publisher name and attaches a fresh star click handler that passes the row
 * position to the registered listener. It also shows or hides the drag handle according to the
 * edit-mode flag. Changing that flag redraws the list, but replacing the item list does not, so
 * callers must call notifyDataSetChanged themselves after setPublisherListItems.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.data.PublisherListItemData;

import java.util.List;

public class FavoritePublisherListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so a recycled row skips repeated findViewById lookups.
	 */
	static class ViewHolder {
		View viewMainContent;
		ImageView imageStar;
		TextView textViewLabel;
		ImageView imageTouchArea;
	}


	private Context mContext;
	private List<PublisherListItemData> mItems;
	private OnImageStarClickedListener mOnImageStarClickedListener;
	/**
	 * When true, rows show an enabled drag handle; starts false.
	 */
	private boolean mEditModeEnabled;

	public interface OnImageStarClickedListener {
		void onClick(final View view,final int position);
	}
	public FavoritePublisherListAdapter(Context context) {
		this(context, null);
	}
	public FavoritePublisherListAdapter(Context context, List<PublisherListItemData> items) {
		mContext = context;
		mItems = items;
		mOnImageStarClickedListener = null;
		mEditModeEnabled = false;
	}
	public void setPublisherListItems(List<PublisherListItemData> items) {
		mItems = items;
	}
	public void setOnImageStarClickedListener(OnImageStarClickedListener listener) {
		mOnImageStarClickedListener = listener;
	}
	/**
	 * Notifies only when the value really changes, so repeated calls with the same flag cause no
	 * redraw.
	 */
	public void setEditModeEnabled(boolean enabled) {
		if (mEditModeEnabled != enabled) {
			mEditModeEnabled = enabled;
			notifyDataSetChanged();
		}
	}
	public boolean getEditModeEnabled() {
		return mEditModeEnabled;
	}
	
	@Override
	public int getCount() {
		return (mItems == null) ? 0 : mItems.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for a null list or any position outside 0..size-1.
		return (mItems == null) ? null : ((position < 0 || position >= mItems.size()) ? null : mItems.get(position)) ;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No null check is needed because getCount reports 0 for a null list, so no row is
		// requested then.
		PublisherListItemData item = mItems.get(position);
		
		if (convertView == null) {
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_item_publisherlist, null);
			
			holder = new ViewHolder();
			holder.viewMainContent = convertView.findViewById(R.id.LinearLayoutContent);
			holder.imageStar = (ImageView) convertView.findViewById(R.id.publisher_list_item_star);
			holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
			holder.imageTouchArea = (ImageView) convertView.findViewById(R.id.imageViewDragMove);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind so that a recycled row reports its current
		// position, not the one it was first built for. The external star listener must be set
		// before any click.
		holder.imageStar.setOnClickListener(new InnerImageStarOnClickListener(holder.imageStar, position));
		holder.textViewLabel.setText(item.getPublisherName());
		
		// GONE makes the handle take no space outside edit mode, and disabling it stops it from
		// receiving touches.
		if (mEditModeEnabled) {
			holder.imageTouchArea.setVisibility(View.VISIBLE);
			holder.imageTouchArea.setEnabled(true);
		} else {
			holder.imageTouchArea.setVisibility(View.GONE);
			holder.imageTouchArea.setEnabled(false);
		}
		
		return convertView;
	}
	/**
	 * Forwards a star click with the star view and the position captured at bind time.
	 */
	class InnerImageStarOnClickListener implements View.OnClickListener {
		private View view;
		private int position;
		
		public InnerImageStarOnClickListener(View v, int pos) {
			view = v;
			position = pos;
		}

		@Override
		public void onClick(View v) {
			mOnImageStarClickedListener.onClick(view, position);
		}
		
	}
}
