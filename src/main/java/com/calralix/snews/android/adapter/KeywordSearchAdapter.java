/*
 * Drives a RecyclerView of saved search keywords: tapping a label reports it to an item listener,
 * and tapping delete removes it. Removal updates the list, notifies the view, then shifts the five
 * numbered keys in shared preferences down over the removed slot, keeping stored keywords packed
 * in list order. Both listeners are called without null checks, so they must be set before the
 * user can tap. The tablet flag chooses between two row layouts when rows are created.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;

import java.util.ArrayList;
import java.util.List;

public class KeywordSearchAdapter extends RecyclerView.Adapter<KeywordSearchAdapter.RecyclerViewHolder> {

	/**
	 * This initial list is replaced by the constructor with the caller's list; later add and
	 * remove calls change that list in place.
	 */
	private List<String> listData = new ArrayList<>();
	public String item;
	private OnItemClickListener mOnItemClickLinstener;
	private OnItemDeleteClickListener mClickDeleteListener;
    public Context mContext;
    public Boolean isTable = Boolean.TRUE;

	public KeywordSearchAdapter(List<String> listItem , Context context, Boolean tablet ) {

		this.listData = listItem;
        this.mContext = context;
        this.isTable = tablet;
        
	}

	public List<String> getListData() {
		return listData;
	}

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
        if (isTable){
            v = inflater.inflate(
                    R.layout.listview_item_key_word_search_table, viewGroup, false);
        }else {
            v = inflater.inflate(
                    R.layout.listview_item_key_word_search_phone, viewGroup, false);
        }


		return new RecyclerViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {
		viewHolder.tvName.setText(listData.get(i));
	}

	public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView tvName;
		public Button btnDelete;
		public LinearLayout linearLayoutDelete;



		public RecyclerViewHolder(View itemView) {
			super(itemView);

			tvName = (TextView) itemView.findViewById(R.id.textViewKeywordSearch);
			btnDelete = (Button) itemView.findViewById(R.id.img_delete_keyword_search);

			tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Reports the row's current adapter position and the label text as currently
                    // shown.
                    mOnItemClickLinstener.onClick(getAdapterPosition(),tvName.getText().toString());
				}
			});
			btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The position is captured before removal so the listener gets the deleted
                	// item's index. The listener hears of it only after the list and preferences
                	// are updated.
                	final int pos = getAdapterPosition();
                    removeItem(getAdapterPosition());
					mClickDeleteListener.onDeleteItem(pos);



                }
            });
		}



		@Override
		public void onClick(View v) {

		}
	}

	public void addItem(int position, String userInput) {
		listData.add(position, userInput);
		notifyItemInserted(position);
	}

	/**
	 * Expects position to match the stored slot key_word_search(position+1), since the list, the
	 * view and the stored keys are all updated for that same index.
	 */
	public void removeItem(int position) {
		listData.remove(position);
		notifyItemRemoved(position);
		deleteItemList(position);

	}


    public interface OnItemClickListener {
        public void onClick(int pos, String keyword);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickLinstener = listener;
    }

	public interface OnItemDeleteClickListener {
		public void onDeleteItem(final int position);
	}

	public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
		mClickDeleteListener = listener;
	}

    /**
     * All five values are read from the stored state first, so every shift below copies
     * pre-deletion values.
     */
    private void deleteItemList(int position){
        String key1 = "";
        String key2 = "";
        String key3 = "";
        String key4 = "";
        String key5 = "";
        SharedPreferences prefs = mContext.getSharedPreferences("snews", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        key1 = prefs.getString("key_word_search1", "");
        key2 = prefs.getString("key_word_search2", "");
        key3 = prefs.getString("key_word_search3", "");
        key4 = prefs.getString("key_word_search4", "");
        key5 = prefs.getString("key_word_search5", "");

        // Each case moves every key above the removed slot down by one and blanks the last. For
        // example, position 1 sets key2 from key3, key3 from key4, key4 from key5 and key5 to
        // empty, leaving key1 alone. Positions outside 0..4 change nothing, but commit still runs.
        switch (position) {
            case 0:
                editor.putString("key_word_search5", "");
                editor.putString("key_word_search4", key5);
                editor.putString("key_word_search3", key4);
                editor.putString("key_word_search2", key3);
                editor.putString("key_word_search1", key2);
                break;
            case 1:
                editor.putString("key_word_search5", "");
                editor.putString("key_word_search4", key5);
                editor.putString("key_word_search3", key4);
                editor.putString("key_word_search2", key3);
                break;
            case 2:
                editor.putString("key_word_search5", "");
                editor.putString("key_word_search4", key5);
                editor.putString("key_word_search3", key4);
                break;
            case 3:
                editor.putString("key_word_search5", "");
                editor.putString("key_word_search4", key5);
                break;
            case 4:
                editor.putString("key_word_search5", "");
                break;

        }
        editor.commit();
    }

}
