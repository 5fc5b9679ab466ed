/*
 * Parses a directory group object from JSON where every key is optional. A missing isPhone gives
 * false, a missing id gives an empty string, missing isIos, isWin8 or isAndroid gives true, and a
 * missing appVer gives null. Because each key's failure is caught on its own, a partial object
 * still yields an instance. Title, icon URL and topics are not read here, so they keep their field
 * defaults. The static helpers wrap the constructor for one object or a whole array and return
 * null on a JSONException.
 */
package com.calralix.snews.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 目錄群組
public class JSONNewsGroupsItem implements Serializable {

	private static final long serialVersionUID = -468564879450633553L;
	public static final boolean ALLOW_PUBLISH_DEFAULT = true;
	
	private String id; // json: id
	private String title;
	private String iconURL;
	private boolean topics;
	private boolean allowIOS; // json: isIos
	private boolean allowWinStore; // json: isWin8
	private boolean allowAndroid; // json: isAndroid
	private String appVer;
	private boolean phone;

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

	public String getAppVer() {
		return appVer;
	}

	public boolean isPhone() {
		return phone;
	}

	public JSONNewsGroupsItem() {

	}

	public JSONNewsGroupsItem(JSONObject object) throws JSONException {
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
		// Each key has its own try block, so one missing or mistyped key doesn't stop the others
		// from being read.
		try {
			this.phone = object.getBoolean("isPhone");
		} catch (JSONException e) {
			this.phone = false;
		}

		try {
			this.id = object.getString("id");
		} catch (JSONException e) {
			this.id = "";
		}

		try {
			this.allowIOS = object.getBoolean("isIos");
		} catch (JSONException e) {
			// The platform flags default to true, so a group without these keys counts as allowed
			// everywhere.
			this.allowIOS = true;
		}
		try {
			this.allowWinStore = object.getBoolean("isWin8");
		} catch (JSONException e) {
			this.allowWinStore = true;
		}
		try {
			this.allowAndroid = object.getBoolean("isAndroid");
		} catch (JSONException e) {
			this.allowAndroid = true;
		}
		try {
			this.appVer = object.getString("appVer");
		} catch (JSONException e) {
			// A null appVer means the object had no version value.
			this.appVer = null;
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
			return new JSONNewsGroupsItem(object);
		} catch (JSONException e) {
		}

		return null;
	}

	/**
	 * Returns null rather than an empty list when any element fails, so callers must check for
	 * null.
	 */
	public static List<JSONNewsGroupsItem> parseNewsGroupsArray(JSONArray array) {
		try {
			return parseNewsGroupsArrayEnableThrow(array);
		} catch (JSONException e) {
		}

		return null;
	}

	public static List<JSONNewsGroupsItem> parseNewsGroupsArrayEnableThrow(
			JSONArray array) throws JSONException {
		List<JSONNewsGroupsItem> list = new ArrayList<JSONNewsGroupsItem>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			// An element that is not a JSONObject causes a ClassCastException, which neither this
			// method nor parseNewsGroupsArray catches.
			JSONObject jsonObject = (JSONObject) array.get(i);
			list.add(new JSONNewsGroupsItem(jsonObject));
		}
		return list;
	}
}
