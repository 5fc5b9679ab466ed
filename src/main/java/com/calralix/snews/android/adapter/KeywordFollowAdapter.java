/*
 * Drives a RecyclerView of followed keywords that the user can reorder by dragging a handle and
 * remove with a delete button. A touch-down on a row's handle asks the drag-start listener to
 * begin a drag. Each resulting onItemMove reorders the list in place and then rewrites the whole
 * list to shared preferences under numbered keys. Deleting removes the row first and then tells
 * the delete listener the old position and label. Rows use a tablet or phone layout, depending on
 * the flag given at construction.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.fragment.interfaces.ItemTouchHelperAdapter;
import com.calralix.snews.android.fragment.interfaces.ItemTouchHelperViewHolder;
import com.calralix.snews.android.fragment.interfaces.OnStartDragListener;
import com.calralix.snews.android.fragment.interfaces.OnWordFollowListChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeywordFollowAdapter extends RecyclerView.Adapter<KeywordFollowAdapter.RecyclerViewHolder> implements
ItemTouchHelperAdapter {
	
	private List<String> listData;
	public String item;
	private OnItemDeleteClickListener mClickDeleteListener;
	private OnEditPositionItemListener onEditPositionItemListener;



	public Context mContext;
	public Boolean isTablet;

	private OnStartDragListener mDragStartListener;

    private OnWordFollowListChangedListener mListChangedListener;
    public KeywordFollowAdapter(List<String> listItem , Context context, Boolean isTablet,
								OnWordFollowListChangedListener listChangedListener, OnStartDragListener dragLlistenrt ) {
		// The fresh list is immediately replaced by the caller's list, which the adapter then
		// changes in place on move, add and remove.
		listData = new ArrayList<>();
		this.listData = listItem;
		this.mContext = context;
		this.isTablet = isTablet;
        this.mListChangedListener = listChangedListener;
        this.mDragStartListener = dragLlistenrt;
	}

	public List<String> getListData() {
		return listData;
	}
	

	/**
	 * Replaces the backing list and redraws every row; no preferences are written here.
	 */
	public void updateList(List<String> listItem) {
		this.listData = listItem;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return listData.size();
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v;
		LayoutInflater inflater = LayoutInflater.from(viewGroup
				.getContext());
		if (isTablet){
			v = inflater.inflate(
					R.layout.listview_item_key_word_follow_tablet, viewGroup, false);
		}else {
			v = inflater.inflate(
					R.layout.listview_item_key_word_follow_phone, viewGroup, false);
		}


		return new RecyclerViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder viewHolder, int i) {
		viewHolder.tvName.setText(listData.get(i));

		viewHolder.linearLayoutEditLocation.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only touch-down starts the drag, and returning false leaves the event for other
				// handlers.
				if(MotionEventCompat.getActionMasked(event) ==
						MotionEvent.ACTION_DOWN) {
					mDragStartListener.onStartDrag(viewHolder);
				}

				return false;
			}
		});
	}

	public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
			ItemTouchHelperViewHolder {
		public TextView tvName;
		public Button btnDelete;
		public ImageButton btnEditLocation;
		public LinearLayout linearLayoutDelete;
		public LinearLayout linearLayoutEditLocation;



		public RecyclerViewHolder(View itemView) {
			super(itemView);

			tvName = (TextView) itemView.findViewById(R.id.textViewKeywordFollow);
			btnDelete = (Button) itemView.findViewById(R.id.img_delete_keyword_follow);
			btnEditLocation = (ImageButton) itemView.findViewById(R.id.img_edit_location_word_follow);
			linearLayoutEditLocation  = (LinearLayout) itemView.findViewById(R.id.linear_layout_edit_location_word_follow) ;

			// isTablet is the outer adapter's flag. On phones the label is set to 12, which
			// setTextSize(float) takes as scaled pixels.
			if (!isTablet){
				tvName.setTextSize(12);
			}

			tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position and label are read before removeItem because removal shifts the
					// list. The delete listener must be set before any delete click.
					final int pos = getAdapterPosition();
					final String itemLabel = listData.get(pos);
					removeItem(pos);
					mClickDeleteListener.onDeleteItem(pos, itemLabel);
				}
			});
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void onItemSelected() {
			// Greys the row while it is being dragged; onItemClear resets it to transparent (0).
			itemView.setBackgroundColor(Color.parseColor("#9A9A9A"));
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(0);
		}
	}

	public void addItem(int position, String userInput) {
		listData.add(position, userInput);
		notifyItemInserted(position);
	}

	public void removeItem(int position) {
		listData.remove(position);
		notifyItemRemoved(position);

	}




	public interface OnItemDeleteClickListener {
		public void onDeleteItem(final int position, final String item);
	}
	public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
		mClickDeleteListener = listener;
	}

	public interface OnEditPositionItemListener {
		public void onEditItem(final List<String> list);
	}

	public void setOnEditPositionItemListener(OnEditPositionItemListener listener) {
		onEditPositionItemListener = listener;
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Moves the item one step at a time with adjacent swaps, shifting the items in between.
		// For example, moving 0 to 2 in [A, B, C] gives [B, A, C] and then [B, C, A].
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(listData, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(listData, i, i - 1);
			}
		}
		notifyItemMoved(fromPosition, toPosition);
		updateListFollow();
	}

	private void updateListFollow(){
		// Rewrites the whole list after every move step: it blanks the first five numbered keys,
		// then writes each entry. commit writes synchronously on the calling thread.
		SharedPreferences prefs = mContext.getSharedPreferences("snews", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("key_word_search_follow1", "");
		editor.putString("key_word_search_follow2", "");
		editor.putString("key_word_search_follow3", "");
		editor.putString("key_word_search_follow4", "");
		editor.putString("key_word_search_follow5", "");

		// Keys are numbered from 1, so listData index 0 goes to key_word_search_follow1.
		for (int i = 1; i < listData.size() + 1; i++) {
			editor.putString(String.format("key_word_search_follow" + i), listData.get(i - 1) );
		}
		editor.commit();
	}

}
