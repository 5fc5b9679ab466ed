/*
 * Callback that receives the list of strings in its new order after a reorder.
 */
package com.calralix.snews.android.fragment.interfaces;

import java.util.List;

public interface OnWordFollowListChangedListener {

    /**
     * 順序の入れ替え
     * @param contents 入れ替え後のリスト
     */
    void onNoteListChanged(List<String> contents);
}
