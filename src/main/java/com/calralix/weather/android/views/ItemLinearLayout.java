/*
 * Adapter-driven LinearLayout in which an Adapter creates and binds ViewHolders and the layout
 * keeps one cached holder per item, adding or trimming holders when the item count changes.
 * Attaching an adapter builds nothing; children are created, bound and placed only when the
 * adapter calls notifyDataSetChanged, which reaches layoutChildViews through the registered
 * observer. Holders are reused across notifications, so onBindViewHolder must overwrite all state
 * of a reused view.
 */
package com.calralix.weather.android.views;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ItemLinearLayout extends LinearLayout {

    private Adapter mAdapter;

    List<ViewHolder> mCachedViewHolders = new ArrayList<>();
    ItemLinearLayoutDataObserver mObserver = new ItemLinearLayoutDataObserver();

    public ItemLinearLayout(Context context) {
        super(context);
    }

    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replacing an adapter unregisters the shared observer and drops all children and cached
     * holders, and null leaves the layout empty. Unregistering first matters because the
     * android.database Observable throws if the same observer is registered twice, as happens when
     * the same adapter is set again.
     */
    public void setAdapter(Adapter adapter){
        if(mAdapter != null){
            mAdapter.unregisterAdapterDataObserver(mObserver);
            removeAllViews();
            mCachedViewHolders.clear();
        }

        if(adapter == null){
            mAdapter = null;
            return;
        }

        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(mObserver);
    }

    private void layoutChildViews(){

        final int length = mAdapter.getItemCount();

        // A positive diff means holders must be created, a negative one means surplus holders are
        // removed from the end; with 5 cached and 3 items diff is -2, and the do-while runs for i
        // = -2 and -1, removing two holders.
        final int diff = length - mCachedViewHolders.size();

        if (diff > 0) {
            for (int i = diff; i > 0; --i) {
                ViewHolder viewHolder = mAdapter.onCreateViewHolder(this);
                mCachedViewHolders.add(viewHolder);
            }
        } else if (diff < 0) {
            int i = diff;
            do {
                final int index = mCachedViewHolders.size() - 1;
                removeViewHolder(index);
            } while (++i < 0);
        }


        // Every holder is rebound at its position and its view placed at the same child index; a
        // view that is already attached is detached from its current parent and re-added, so the
        // child order follows the item positions.
        for(int position = 0; position < length; ++position){

            ViewHolder viewHolder = mCachedViewHolders.get(position);

            viewHolder.mItemPosition = position;

            mAdapter.onBindViewHolder(viewHolder, position);

            if(viewHolder.isAddedView()
                    && viewHolder.mItemView != this) {
                ViewGroup prevViewGroup = (ViewGroup) viewHolder.mItemView.getParent();
                prevViewGroup.removeView(viewHolder.mItemView);
                this.addView(viewHolder.mItemView, position);
            } else if(!viewHolder.isAddedView()){
                this.addView(viewHolder.mItemView, position);
            }
        }
    }

    private void removeViewHolder(int index) {

        ViewHolder viewHolder = mCachedViewHolders.get(index);

        if (viewHolder.isAddedView()) {
            this.removeView(viewHolder.mItemView);
        }

        this.mCachedViewHolders.remove(index);
    }


    /**
     * Subclasses call notifyDataSetChanged after changing their data; it is the only trigger for a
     * layout pass.
     */
    public static abstract class Adapter<VH extends ViewHolder>{

        private final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.registerObserver(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.unregisterObserver(observer);
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }
    }

    public static abstract class ViewHolder{

        private View mItemView;
        private int mItemPosition;

        public ViewHolder(View view) {
            mItemView = view;
        }

        /**
         * Set during the latest layout pass just before onBindViewHolder, and 0 until the holder
         * has been laid out once.
         */
        public int getItemPosition() {
            return mItemPosition;
        }


        private boolean isAddedView() {
            return mItemView.getParent() != null;
        }
    }

    static class AdapterDataObserver {
        public void onChanged() {
            // Do nothing
        }
    }

    static class AdapterDataObservable extends Observable<AdapterDataObserver> {
        public void notifyChanged() {
            // Observers are notified from the last registered to the first.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }

    private class ItemLinearLayoutDataObserver extends AdapterDataObserver{
        @Override
        public void onChanged() {
            layoutChildViews();
        }
    }
}
