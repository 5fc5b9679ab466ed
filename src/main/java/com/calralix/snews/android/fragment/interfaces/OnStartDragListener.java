/*
 * Callback asking the host to start dragging a given KeywordFollowAdapter view holder.
 */
package com.calralix.snews.android.fragment.interfaces;

import com.calralix.snews.android.adapter.KeywordFollowAdapter;

public interface OnStartDragListener {

    /**
     * ドラッグ操作の開始
     * @param viewHolder ドラッグする項目
     */
    void onStartDrag(KeywordFollowAdapter.RecyclerViewHolder viewHolder);
}
