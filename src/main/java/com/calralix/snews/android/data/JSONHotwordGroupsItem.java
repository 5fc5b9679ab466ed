/*
 * Parses hotword group objects from JSON. parseEnableThrow requires title and isTopics and falls
 * back to an empty id; parse reports failure as false. The static helpers build a list from an
 * array and return null if any element lacks a required key. parseNewsGroups builds a
 * JSONNewsGroupsItem rather than this type. Only title, topics and id are filled from JSON, so the
 * icon URL and platform flags keep their field defaults.
 */
package com.calralix.snews.android.data;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Hotword群组
public class JSONHotwordGroupsItem implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 5206258087247523628L;
	public static final boolean ALLOW_PUBLISH_DEFAULT = true;
	
	private String id; // json: id
	private String title; // json: title
	private String iconURL;
	private boolean topics; // json: isTopics
	private boolean allowIOS;
	private boolean allowWinStore;
	private boolean allowAndroid;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIconURL() {
		return iconURL;
	}

	public boolean isTopics() {
		return topics;
	}

	public boolean isAllowIOS() {
		return allowIOS;
	}

	public boolean isAllowWinStore() {
		return allowWinStore;
	}

	public boolean isAllowAndroid() {
		return allowAndroid;
	}

	public JSONHotwordGroupsItem(JSONObject object) throws JSONException,
			ParseException {
		this.parseEnableThrow(object);
	}

	public boolean parse(JSONObject object) {
		try {
			parseEnableThrow(object);
			return true;
		} catch (JSONException e) {
		}

		return false;
	}

	public void parseEnableThrow(JSONObject object) throws JSONException {

		// getString and getBoolean throw JSONException for a missing key. If title is present but
		// isTopics is not, title has already been overwritten when parse returns false.
		this.title = object.getString("title");
		this.topics = object.getBoolean("isTopics");
		
		try {
			// The id is optional and becomes an empty string when absent.
			this.id = object.getString("id");
		} catch (JSONException e) {
			this.id = "";
		}

	}

	/**
	 * create JSONNewsGroupsItem with JSONObject
	 * 
	 * @param object
	 * @return JSONNewsGroupsItem
	 */
	public static JSONNewsGroupsItem parseNewsGroups(JSONObject object) {
		try {
			// Delegates to the JSONNewsGroupsItem constructor, which reads its own set of keys.
			return new JSONNewsGroupsItem(object);
		} catch (JSONException e) {
		}

		return null;
	}

	public static List<JSONHotwordGroupsItem> parseNewsGroupsArray(JSONArray array) {
		try {
			return parseNewsGroupsArrayEnableThrow(array);
		} catch (JSONException e) {
		}

		return null;
	}

	public static List<JSONHotwordGroupsItem> parseNewsGroupsArrayEnableThrow(
			JSONArray array) throws JSONException {
		List<JSONHotwordGroupsItem> list = new ArrayList<JSONHotwordGroupsItem>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = (JSONObject) array.get(i);
			try {
				// A JSONException from one malformed element is not caught here and aborts the
				// whole list.
				list.add(new JSONHotwordGroupsItem(jsonObject));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
