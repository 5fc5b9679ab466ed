/*
 * Base class for list adapters whose rows can be of several classes. A subclass lists those
 * classes, and each row's view type is the index of its item's class in that list. Items come from
 * the full data list unless a non-empty filtered list is set. An empty or null filtered list falls
 * back to the full list. getHideCount reports how many items the filter removes.
 */
package com.calralix.snews.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 複数種別のリストを扱い、かつ複数種別のViewTypeを扱うことができるようにするAbstractクラスです。
 */
public abstract class BaseMultipleTypeListAdapter extends BaseAdapter {
    /** ViewTypeとして扱うクラスの一覧 */
    protected List<Class> mViewTypes;
    protected Context mContext;
    /** データ一覧 **/
    protected List<? extends Object> mListData;
    /** 表示用のデータ */
    protected List<? extends Object> mFilteredListData;
    protected LayoutInflater mLayoutInflater;

    /**
     * コンストラクタ
     *
     * @param context レイアウトに使用するContext
     */
    public BaseMultipleTypeListAdapter(Context context, List<? extends Object> data) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListData = data;
        // The subclass hook runs inside this constructor, before the subclass's own field
        // initializers. Any subclass field it reads is still at its default value.
        mViewTypes = createInitialListTypes();
    }

    /**
     * ViewTypeのListを作成する
     *
     * @return ViewTypeのリスト
     */
    protected abstract List<Class> createInitialListTypes();

    @Override
    public int getViewTypeCount() {
        // ListView reads this once when the adapter is set, so the class list should not grow
        // afterwards.
        if (mViewTypes == null)
            return 0;
        return mViewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mViewTypes == null)
            return 0;
        if (mListData == null)
            return 0;
        if (position < 0 || mListData.size() <= position)
            return 0;
        if (mFilteredListData == null || mFilteredListData.size() == 0) {
            Object object = mListData.get(position);
            // Matching uses the item's exact runtime class, so a subclass instance does not match
            // its parent's entry. Every item class must be registered; otherwise indexOf gives -1,
            // which is not a valid view type. For example, with types [A, B], an item of class B
            // gets view type 1.
            return mViewTypes.indexOf(object.getClass());
        }

        Object object = mFilteredListData.get(position);
        return mViewTypes.indexOf(object.getClass());
    }

    @Override
    public int getCount() {
        if (mListData == null)
            return 0;
        if (mFilteredListData == null) {
            return mListData.size();
        }
        if (mFilteredListData.size() == 0) {
            return mListData.size();
        }
        return mFilteredListData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mListData == null)
            return null;
        if (position < 0 || mListData.size() <= position)
            return null;

        if (mFilteredListData == null || mFilteredListData.size() == 0) {
            return mListData.get(position);
        }
        return mFilteredListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Returns full size minus filtered size; for example, 10 items filtered down to 4 gives 6. It
     * is 0 when no filter list or an empty one is set.
     */
    public int getHideCount() {
        if (mListData == null)
            return 0;
        if (mFilteredListData == null || mFilteredListData.size() == 0)
            return 0;
        return mListData.size() - mFilteredListData.size();
    }

    /**
     * Only the full list is replaced, and the filtered list is left as is. Callers must call
     * notifyDataSetChanged themselves to refresh the views.
     */
    public void setmListData(List<? extends Object> mListData) {
        this.mListData = mListData;
    }
}
