/*
 * Binds one keyword row in a RecyclerView and reports a tap anywhere on the row to an optional
 * listener, by the row's position.
 */
package com.calralix.snews.android.data;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;

public class KeywordHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public TextView tvKeyword;
    public ImageButton btnDelete;
    public interface  KeywordOnClickListener{
        public  void onKeywordItemClick(int position);
    }
    public KeywordOnClickListener listener;

    /**
     * Only the keyword text view is looked up; the row view itself receives the clicks.
     */
    public KeywordHolder(View itemView){
        super(itemView);
        this.tvKeyword = (TextView) itemView.findViewById(R.id.textViewKeywordSearch);
        itemView.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // With no listener set, taps are dropped. Every view id reaches the default branch, so any
        // click reports getPosition.
        if (listener != null) {
            switch (view.getId()) {
                default:
                    listener.onKeywordItemClick(getPosition());
                    break;
            }
        }
    }

}
