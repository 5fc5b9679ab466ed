/*
 * Callback that moves a list item from one int position to another.
 */
package com.calralix.snews.android.fragment.interfaces;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);
}
