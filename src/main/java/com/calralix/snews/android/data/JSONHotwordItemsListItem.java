/*
 * Parses one hotword entry: id, title, the isHot flag, published and updated times, and optionally
 * the nested news list. The nested list goes through ArrayListJSONNewsListItem.parseEnableThrow,
 * with no ranking entry and with duplicate ids removed. ArrayListJSONHotwordItemsListItem builds
 * these entries and passes emptyNewsList to skip the nested parse.
 */
package com.calralix.snews.android.data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHotwordItemsListItem implements Serializable {

	private static final long serialVersionUID = 9156563645649749361L;
	public static final String FORMAT_NEWSLIST_DATE = "yyyyMMddHHmmss";
	public static final boolean ALLOW_PUBLISH_DEFAULT = true;

	private String id; // json: id
	private String title; // json: title
	private ArrayListJSONNewsListItem listNewsListItems; // json: newsList
	private Date publishedTime; // json: published
	private Boolean isHot; 

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
	
	public boolean isHot() {
		return isHot;
	}

	public Date getPublishedTime() {
		return publishedTime;
	}

	public ArrayListJSONNewsListItem getNewsList() {
		return listNewsListItems;
	}

	private Date updateTime; // json: updated

	public JSONHotwordItemsListItem() {

	}

	public JSONHotwordItemsListItem(JSONObject object, Boolean emptyNewsList) throws JSONException,
			ParseException {
		this.parseEnableThrow(object, emptyNewsList);
	}

	public boolean parse(JSONObject jsonObject) {
		try {
			// parse always reads the nested newsList, so a missing newsList makes it return false.
			// Fields set before the failure are kept.
			parseEnableThrow(jsonObject, false);
			return true;
		} catch (JSONException e) {

		} catch (ParseException e) {

		}

		return false;
	}

	public void parseEnableThrow(JSONObject object, Boolean emptyNewsList)
			throws JSONException, ParseException {
		this.id = object.getString("id");
		this.title = object.getString("title");
		this.isHot = object.getBoolean("isHot");

		// date time
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_NEWSLIST_DATE);
		this.publishedTime = sdf.parse(object.getString("published"));
		this.updateTime = sdf.parse(object.getString("updated"));

		// With emptyNewsList set, the list is empty instead of null, so callers can still ask for
		// its size.
		if (emptyNewsList)
			listNewsListItems = new ArrayListJSONNewsListItem();
		else
			// 取HotwordNews List
			listNewsListItems = ArrayListJSONNewsListItem
					.parseEnableThrow(object.getJSONArray("newsList"));

	}

}
