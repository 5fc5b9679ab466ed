/*
 * Turns a JSON array of hotword objects into a list of JSONHotwordItemsListItem, keeping only the
 * first entry seen for each id. parse wraps parseEnableThrow and returns null when any element
 * fails JSON or date parsing, while parseEnableThrow passes those exceptions to the caller.
 */
package com.calralix.snews.android.data;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayListJSONHotwordItemsListItem extends
		ArrayList<JSONHotwordItemsListItem> {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -6883921837191127350L;

	public static ArrayListJSONHotwordItemsListItem parse(JSONArray array,
			Boolean emptyNewsList) {
		try {
			return parseEnableThrow(array, emptyNewsList);
		} catch (JSONException e) {
		} catch (ParseException e) {
		}

		return null;
	}

	public static ArrayListJSONHotwordItemsListItem parseEnableThrow(
			JSONArray array, Boolean emptyNewsList) throws JSONException,
			ParseException {
		ArrayListJSONHotwordItemsListItem list = new ArrayListJSONHotwordItemsListItem();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = (JSONObject) array.get(i);
			JSONHotwordItemsListItem item = new JSONHotwordItemsListItem(
					jsonObject, emptyNewsList);

			// When emptyNewsList is false, items whose news list is null or empty are dropped.
			// When it is true, every item is kept, because its news list was built empty on
			// purpose.
			if (!emptyNewsList
					&& (item.getNewsList() == null || item.getNewsList().size() == 0))
				continue;

			int size = list.size();
			boolean existsFlag = false;
			// The linear scan compares ids with equals, so a later duplicate is dropped and the
			// first one's position is kept.
			for (int id = 0; id < size; id++) {
				JSONHotwordItemsListItem obj = list.get(id);

				if (item.getId().equals(obj.getId())) {
					existsFlag = true;
					break;
				}
			}
			if (!existsFlag) {
				list.add(item);
			}
		}
		return list;
	}

}
