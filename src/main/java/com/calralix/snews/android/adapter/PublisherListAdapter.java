/*
 * Backs a list of publishers, one row per item, showing its name and a star that marks whether its
 * id appears in the separate favorite list. Rows reuse their views through a ViewHolder kept in
 * the view tag. Each bind installs a fresh click listener on the star that toggles the icon and
 * reports the row position and new state to the adapter-level ImageStarClickedListener. The
 * favorite list and that listener must both be set before rows are drawn or clicked.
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

public class PublisherListAdapter extends BaseAdapter {

    private List<PublisherListItemData> items;
    private List<PublisherListItemData> favoriteItems;
    private Context context;

    static class ViewHolder {
        ImageView imageStar;
        TextView textViewLabel;
    }

    /**
     * Leaves items null, so the count is 0 and getItem returns null until setPublisherListItems is
     * called.
     */
    public PublisherListAdapter(Context context) {
        this.context = context;
        this.items = null;
    }


    public PublisherListAdapter(Context context, List<PublisherListItemData> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * Stores the reference only and does not notify the list, so a redraw needs
     * notifyDataSetChanged from the caller.
     */
    public void setPublisherListItems(List<PublisherListItemData> items) {
        this.items = items;
    }

    /**
     * Must be non-null before getView runs, because getView walks it without a null check.
     */
    public void setFavoritePublisherListItems(List<PublisherListItemData> items) {
        this.favoriteItems = items;
    }


    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }


    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        } else {
            return items.get(position);
        }
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reads items directly, so getView needs a non-null list even though getCount guards
        // against null.
        PublisherListItemData item = items.get(position);


        ViewHolder holder;
        // Inflates and caches the two child views only for new rows; recycled rows take them from
        // the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_publisherlist, null);
            holder = new ViewHolder();
            holder.imageStar = (ImageView) convertView.findViewById(R.id.publisher_list_item_star);
            holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean isFavorite = false;
        // Linear search of the favorites by id, one full pass over the favorite list per bound
        // row.
        for (int i = 0, size = favoriteItems.size(); i < size; i++) {
            if (favoriteItems.get(i).getId().equals(item.getId())) {
                isFavorite = true;
                break;
            }
        }
        // Every bind replaces the star's listener and captures the current listenerImageStar. The
        // toggled state lives in that listener, so the next bind recomputes it from favoriteItems.
        holder.imageStar.setOnClickListener(new InnerImageStarOnClickListener(holder.imageStar, position, isFavorite, listenerImageStar));
        if (isFavorite) {
            holder.imageStar.setImageResource(R.mipmap.ic_star_normal_black);
        } else {
            holder.imageStar.setImageResource(R.mipmap.ic_star_disabled_black);
        }

        holder.textViewLabel.setText(item.getPublisherName());


        return convertView;
    }


    /**
     * Holds the star's checked state for one bound row and flips it on each click.
     */
    private class InnerImageStarOnClickListener implements View.OnClickListener {

        private View view;
        private int position;

        private boolean isChecked = false;


        ImageStarClickedListener listener;

        public InnerImageStarOnClickListener(View view, int position, boolean isChecked, ImageStarClickedListener listener) {
            super();
            this.view = view;
            this.position = position;
            this.listener = listener;
            this.isChecked = isChecked;
        }

        @Override
        public void onClick(View v) {
            // The icon switches first and the listener then gets the new state, so a favorite row
            // reports false after one click.
            if (isChecked) {
                ((ImageView) v).setImageResource(R.mipmap.ic_star_disabled_black);
                isChecked = false;
            } else {
                ((ImageView) v).setImageResource(R.mipmap.ic_star_normal_black);
                isChecked = true;
            }

            // The captured listener is called without a null check, so
            // setOnImageStarClickedListener must run before rows are bound.
            listener.onClick(view, position, isChecked);


        }
    }


    private ImageStarClickedListener listenerImageStar;


    public void setOnImageStarClickedListener(ImageStarClickedListener listener) {
        this.listenerImageStar = listener;
    }

    public interface ImageStarClickedListener {
        /**
         * isFavorite carries the state after the click.
         */
        void onClick(View view, int position, boolean isFavorite);
    }


}
