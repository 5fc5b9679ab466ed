/*
 * Pairs a JSONHotwordItemsListItem with a position; TagView shows the item's title and passes the
 * Tag to click listeners.
 */
package com.commonsware.cwac.tv;

import com.calralix.snews.android.data.JSONHotwordItemsListItem;

public class Tag {
	public JSONHotwordItemsListItem item;
	public int position;
	public Tag(JSONHotwordItemsListItem item, int position){
		this.position = position;
		this.item = item;
	}
}
