/*
 * Hooks that tell a view holder it was selected or that its selection was cleared.
 */
package com.calralix.snews.android.fragment.interfaces;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
