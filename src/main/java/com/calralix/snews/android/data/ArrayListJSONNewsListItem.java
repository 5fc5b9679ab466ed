/*
 * Holds parsed news entries, with helpers that project each entry into parallel lists of detail
 * URLs, ids, topic titles or NewsDetailData copies, all in list order. The private
 * parseEnableThrow reads the JSON array in one pass. It skips entries not allowed on Android or
 * lacking a detail URL, numbers longTitle entries, folds hotWord entries into groups of five and
 * subImage runs into groups of up to three, and drops repeated ids unless iTopicsPhone is set. It
 * can also append a ranking placeholder at the end. parse returns null on failure, while the
 * public parseEnableThrow overloads throw.
 */
package com.calralix.snews.android.data;

import com.calralix.snews.android.util.DebugLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayListJSONNewsListItem extends ArrayList<JSONNewsListItem> {

	private static final long serialVersionUID = 5966771846036560044L;

	public ArrayList<String> getListNewsDetailUrl() {
		ArrayList<String> newsList = new ArrayList<String>();
		int size = this.size();
		for (int i = 0; i < size; i++) {
			newsList.add(get(i).getNewsDetailURL());
		}
		return newsList;// 回傳新聞網址列表
	}

	public ArrayList<NewsDetailData> getListNewsDetail() {
		ArrayList<NewsDetailData> newsList = new ArrayList<NewsDetailData>();
		int size = this.size();
		for (int i = 0; i < size; i++) {
			// Only the fields read below are copied. Others, such as the type, keyword group or
			// sub image list, stay at NewsDetailData's defaults.
			NewsDetailData ndd = new NewsDetailData();
			JSONNewsListItem jsonNewsList = get(i);

			String id = jsonNewsList.getId();
			String title = jsonNewsList.getTitle();
			String longpub = jsonNewsList.getPublishedTimeLongString();
			Date datetime = jsonNewsList.getPublishedTime();
			String author = jsonNewsList.getPublisher();
			String caption = jsonNewsList.getImageCaption();
			String description = jsonNewsList.getDescription();
			String html = jsonNewsList.getDetailHtml();
			String relatedhtml = jsonNewsList.getRelateHtml();
			String url = jsonNewsList.getNewsDetailURL();
			String imgUrl = jsonNewsList.getOriginalImageUrl();
			String originalUrl = jsonNewsList.getOriginalUrl();
			String publisherId = jsonNewsList.getPublisherId();
			boolean isAd = jsonNewsList.isAd();

			ndd.setId(id);
			ndd.setTitle(title);
			ndd.setLongpub(longpub);
			ndd.setPublished(datetime);
			ndd.setPublisher(author);
			ndd.setImageCaption(caption);
			ndd.setDescription(description);
			ndd.setDetailHtml(html);
			ndd.setRelateHtml(relatedhtml);
			ndd.setUrl(url);
			ndd.setOriginalImageUrl(imgUrl);
			ndd.setAd(isAd);
			ndd.setOriginalUrl(originalUrl);
			ndd.setPublisherId(publisherId);

			newsList.add(ndd);
		}
		return newsList;// 回傳新聞內容列表
	}

	/**
	 * 
	 * 取新聞主題列表 for JSONNewsListArray
	 */
	public ArrayList<String> getListNewsDetailTopicsTitle() {
		ArrayList<String> newsList = new ArrayList<String>();
		int size = this.size();
		for (int i = 0; i < size; i++) {
			newsList.add(get(i).getTopicsTitle());
			// Logs each topic title with an empty tag, calling the getter a second time.
			DebugLog.d("", "getTopicsTitle" + get(i).getTopicsTitle());
		}
		return newsList;// 回傳新聞主題列表
	}

	public ArrayList<String> getListNewsID() {
		ArrayList<String> newsID = new ArrayList<String>();
		int size = this.size();
		for (int i = 0; i < size; i++) {
			newsID.add(get(i).getId());
		}
		return newsID;// 回傳ID列表
	}

	public static ArrayListJSONNewsListItem parse(JSONArray array,
			boolean mitopicsPhone) {
		try {
			// The one flag is passed as both addRanking and iTopicsPhone. True skips the
			// duplicate-id check and appends the ranking entry; false does neither. On any failure
			// the entries already read are discarded and null is returned.
			return parseEnableThrow(array, mitopicsPhone, mitopicsPhone);
		} catch (JSONException e) {
		} catch (ParseException e) {
		}

		return null;
	}

	public static ArrayListJSONNewsListItem parseEnableThrow(JSONArray array)
			throws JSONException, ParseException {
		// Defaults to no ranking entry, with the duplicate-id check on.
		return parseEnableThrow(array, false);
	}

	public static ArrayListJSONNewsListItem parseEnableThrow(JSONArray array,
			boolean addRanking) throws JSONException, ParseException {
		return parseEnableThrow(array, addRanking, false);
	}

	private static ArrayListJSONNewsListItem parseEnableThrow(JSONArray array,
			boolean addRanking, boolean iTopicsPhone) throws JSONException, ParseException {
		JSONNewsListItem item = new JSONNewsListItem();
		ArrayListJSONNewsListItem list = new ArrayListJSONNewsListItem();

		/* KeyWord记录变数(HotWord) */
		List<String> keyword = new ArrayList<String>();
		// hotwordno counts finished groups of five and becomes the group id; keywords_count counts
		// the titles in the current group.
		int hotwordno = 0;
		int keywords_count = 0;

		/* SubImage记录变数(PhotoNews) */
		List<JSONNewsListItem> subimageList = new ArrayList<JSONNewsListItem>();
		int subImageCount = 0;

		/* 长短标题记录变数(最新新闻) */
		int longTitleCount = 0;

		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = (JSONObject) array.get(i);
			item = new JSONNewsListItem(jsonObject);

			/* 不允许Android的新闻,就跳过 */
			if (!item.isAllowAndroid())
				continue;

			// Entries with an empty detail URL are skipped, except hotWord entries, which only
			// carry a title.
			if (item.getNewsDetailURL().equals("")
					&& !"hotWord".equals(item.getType())) {
				continue;
			}

			/* 长标题编号 */
			if ("longTitle".equals(item.getType())) {
				// Numbers run 0, 1, 2 in array order. They count longTitle entries that passed the
				// filters above, including ones dropped later as duplicate ids.
				item.setLongTitleNo(longTitleCount);
				longTitleCount++;
			}

			/* HotWord每5笔合并为一组 */
			if ("hotWord".equals(item.getType())) {
				// Example with seven hotWords h1 to h7: h1 to h4 are skipped. h5 enters the list
				// holding [h1..h5] with hotWordNo 0. h6 opens a fresh list with hotwordno 1, and
				// h7 is skipped. A trailing group of fewer than five is never added. A new list is
				// made instead of clearing the old one, because the fifth item of the previous
				// group still holds that list.
				if (keywords_count == 5) {// 满5笔即为一个Round
					// 重设参数,并归0
					keyword = new ArrayList<String>();
					hotwordno++;
					keywords_count = 0;
				}
				keywords_count++;
				keyword.add(item.getTitle());
				if (keywords_count != 5) {// 若不到5行
					continue;// 则下一个
				}
				item.setKeyWord(keyword);
				item.setHotWordNo(hotwordno); // 设定群组ID
			}

			/*** SubImage处理作业 ****/
			if ("subImage".equals(item.getType())) {

				// 当这是此次第1笔时
				if (subImageCount == 0) {
					// A new buffer replaces the old one instead of clearing it, since the last
					// item of the previous group keeps a reference to it.
					if (!subimageList.isEmpty()) { // 且,若目前buffer非空
						// 将buffer清空
						subimageList = new ArrayList<JSONNewsListItem>();
					}
				}

				// 准备记录一笔相关参数.
				JSONNewsListItem subimage_info = item.clone();
				subImageCount++;
				subimageList.add(subimage_info);

				// 预判下一笔 若不是subImage/或累积已达3笔
				JSONNewsListItem temp = i + 1 < length ? new JSONNewsListItem(
						(JSONObject) array.get(i + 1)) : null;
				// Runs of subImage entries are cut into groups of at most 3. Only the last entry
				// of each group enters the list, holding clones of the whole group. For example, 4
				// in a row give [1,2,3] on the third and [4] on the fourth. The peek reads element
				// i + 1; when a subImage is the last array element, its group is closed there.
				if (temp == null || !"subImage".equals(temp.getType())
						|| subImageCount == 3) {
					item.setSubImageList(subimageList);
					// Resetting the count makes the next subImage start a new buffer, even when it
					// follows directly after a full group of three.
					subImageCount = 0;// 归0
				} else {
					continue; // 若不是上述情况就跳下一个
				}
			}

			/**
			 * 当List是ITOPIC的Phone版时，則不需檢查即可加入該新聞，
			 * 若不是ITOPIC的Phone版， 則需檢查是否有重複新聞項目需濾除
			 */
			if (!iTopicsPhone) {
				// 检查是否重复
				boolean existsFlag = false;
				// Keeps the first entry per id. This check is skipped when iTopicsPhone is true,
				// so those lists may hold repeats.
				int size = list.size();
				// A linear scan over everything kept so far, so the cost grows with the square of
				// the list length.
				for (int id = 0; id < size; id++) {
					JSONNewsListItem obj = list.get(id);

					if (item.getId().equals(obj.getId())) {
						existsFlag = true;
						break;
					}
				}
				// 如果已存在,就不在加入List
				if (existsFlag) {
					continue;
				}
			}
			// 新增至list
			list.add(item);
		}

		// The ranking entry is a bare JSONNewsListItem with only its type set. It is added after
		// the loop, so it always comes last and skips the duplicate check.
		if (addRanking) {
			/* 加入超人气排行 */
			JSONNewsListItem rankingItem = new JSONNewsListItem();
			rankingItem.setType("ranking");
			list.add(rankingItem);
		}

		return list;
	}

}
