/*
 * Holds one entry of a news list and fills itself from a JSON object. All parsing runs through
 * parseEnableThrow, which both the JSON constructor and parse call. It reads id and title for
 * every entry. Hot-word entries stop there, while all other entries need a fixed set of keys and
 * fall back to defaults for the rest. parse does the same work but turns a JSON or date failure
 * into false instead of an exception. The layout counters, sub-image list and pick-up selection
 * number are never read from JSON and only change through their setters, and clone copies the item
 * field by field.
 */
package com.calralix.snews.android.data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONNewsListItem implements Serializable, Cloneable
{
    private int readNum;
    private String category;
    private String categoryId;
    private String subCategory;
    private String subCategoryId;
    /**
     * Both dates are parsed with FORMAT_NEWSLIST_DATE in the device's default time zone. A
     * published value that fails to parse, or a missing updated key, gives the fixed fallback
     * timestamp instead.
     */
    private Date publishedTime;
    private Date updateTime;
    private String description;
    private String detailHtml;
    private String imageURL;
    private String newsDetailURL;
    private String id;
    private String title;
    private String topicsTitle;
    private String publishedTimeShortString;
    private String publishedTimeLongString;
    private String publisher;
    private String publisherId;
    private String service;
    private String serviceId;
    private String rankingTrend;
    /**
     * Each allow flag takes ALLOW_PUBLISH_DEFAULT when its key is absent, and hot-word entries
     * force allowAndroid to true.
     */
    private boolean allowAndroid;
    private boolean allowIOS;
    private String allowMovie;
    private String canShowAlerm;
    private boolean allowWinStore;
    private String originalImageUrl;
    private String imageCaption;
    /**
     * Raw text of the keyword key; keyWord holds the name of each object parsed out of it.
     */
    private String jsonArrayKeyWord;
    /**
     * Starts empty so getKeyWord returns a list before any parse, but setKeyWord can replace it
     * with any list, including null.
     */
    private List<String> keyWord = new ArrayList<String>();
    private String relateHtml;
    private String originalUrl;
    private String type;
    private boolean isAd;
    private String shortDes;
    private String url;
    private String shortPub;
    private String originalURL;
    private String crop;

    /**
     * longTitleNo and hotWordNo start at zero and only change through their setters; parsing
     * leaves them alone.
     */
    private int longTitleNo;

    private int hotWordNo;

    /**
     * Null until setSubImageList is called, since parsing never builds it.
     */
    private List<JSONNewsListItem> mSubImageList;

    /**
     * Used for isIos, isWin8 and isAndroid when the JSON lacks them.
     */
    public static final boolean ALLOW_PUBLISH_DEFAULT = true;
    private static final long serialVersionUID = -7162390621883908162L;

    /**
     * Values the type key is compared with; of these, only TOPIC_TYPE_HOTWORD changes how this
     * class parses.
     */
    public static final String TOPIC_TYPE_MAIN = "mainImage";
    public static final String TOPIC_TYPE_RANKING = "ranking";
    public static final String TOPIC_TYPE_AD = "Advertisement";
    public static final String TOPIC_TYPE_HOTWORD = "hotWord";
    public static final String TOPIC_TYPE_LONG_TITLE = "longTitle";
    public static final String TOPIC_TYPE_PICKUP = "currentPickup";
    public static final String TOPIC_TYPE_PICKUP_SUB = "subImage";


    /**
     * Pattern for published and updated: a 14-digit value read as year, month, day, hour, minute
     * and second.
     */
    public static final String FORMAT_NEWSLIST_DATE = "yyyyMMddHHmmss";

    /**
     * Starts at zero and only changes through setPickUpSubSelectNo.
     */
    private int pickUpSubSelectNo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONNewsListItem()
    {
    }

    /**
     * Throws instead of returning a status, so the caller gets either a filled item or an
     * exception.
     */
    public JSONNewsListItem(JSONObject json) throws JSONException, ParseException
    {
        parseEnableThrow(json);
    }

    public String getRankingTrend() {
        return rankingTrend;
    }

    public void setRankingTrend(String rankingTrend) {
        this.rankingTrend = rankingTrend;
    }

    public String getShortDes() {
        return shortDes;
    }

    public void setShortDes(String shortDes) {
        this.shortDes = shortDes;
    }

    public String getId() {
        return this.id;
    }

    public String getTopicsTitle() {
        return this.topicsTitle;
    }

    public String getTitle()
    {
        return this.title;
    }

    public boolean isAllowIOS() {
        return allowIOS;
    }

    public boolean isAllowWinStore() {
        return allowWinStore;
    }

    public String getPublishedTimeShortString()
    {
        return this.publishedTimeShortString;
    }

    public String getPublishedTimeLongString()
    {
        return this.publishedTimeLongString;
    }

    public boolean isAllowAndroid()
    {
        return allowAndroid;
    }

    public Date getPublishedTime()
    {
        return this.publishedTime;
    }

    public Date getUpdateTime()
    {
        return this.updateTime;
    }

    public String getPublisher()
    {
        return this.publisher;
    }

    public String getService()
    {
        return this.service;
    }

    public String getServiceId()
    {
        return this.serviceId;
    }

    public String getCategory()
    {
        return this.category;
    }

    public String getCategoryId()
    {
        return this.categoryId;
    }

    public String getSubCategory() { return  this.subCategory; }

    public String getSubCategoryId() { return  this.subCategoryId; }

    public int getReadNum()
    {
        return this.readNum;
    }

    public String getNewsDetailURL()
    {
        return this.newsDetailURL;
    }

    public String getImageURL()
    {
        return this.imageURL;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getDetailHtml()
    {
        return this.detailHtml;
    }

    public List<String> getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(List<String> keyWord) {
        this.keyWord = keyWord;
    }
    public void setDetailHtml(String pHtml)
    {
        this.detailHtml = pHtml;
    }
    public String getRelateHtml() {
        return relateHtml;
    }

    public void setRelateHtml(String relateHtml) {
        this.relateHtml = relateHtml;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public void setImageCaption(String imageCaption) {
        this.imageCaption = imageCaption;
    }

    public String getShortPub() {
        return shortPub;
    }


    public void setShortPub(String shortPub) {
        this.shortPub = shortPub;
    }

    /**
     * Returns false on any JSONException or ParseException. Fields assigned before the failure
     * keep their new values, so a false result can leave a partly filled item.
     */
    public boolean parse(JSONObject json)
    {
        try
        {
            parseEnableThrow(json);
        }
        catch (JSONException e)
        {
            return false;
        }
        catch (ParseException e)
        {
            return false;
        }

        return true;
    }

    public void parseEnableThrow(JSONObject json) throws JSONException, ParseException
    {
        // A missing type becomes the empty string, which then takes the full parsing path below.
        try {
            this.type = json.getString("type");
        }catch (JSONException e){
            this.type="";
        }

        // id and title are required for every type; a missing one throws JSONException before any
        // later field is read.
        this.id = json.getString("id");
        this.title = json.getString("title");

        // Hot-word entries carry only id and title. Both URLs become empty, allowAndroid is forced
        // on, and every other field keeps whatever value it held before.
        if(TOPIC_TYPE_HOTWORD.equals(this.type)){
            this.allowAndroid=true;
            this.newsDetailURL = "";
            this.imageURL = "";
            return;
        }

        // From here each plain getString is required: a missing key throws out of the method, and
        // the fields set earlier keep their values.
        this.publishedTimeLongString = json.getString("longpub");
        this.publisher = json.getString("publisher");
        this.category = json.getString("category");
        this.categoryId = json.getString("categoryId");
        this.newsDetailURL = json.getString("url");
        this.imageURL = json.getString("imageUrl");

        // A missing crop falls back to center.
        try{
            this.crop = json.getString("crop");
        }catch(JSONException e)
        {
            this.crop = "center";
        }

        this.description = json.getString("description");

        try{
            this.shortDes = json.getString("shortDes");
        }catch(JSONException e)
        {
            this.shortDes = "";
        }

        // A new formatter is built on each call. The published key must exist, but an unparseable
        // value is replaced by the fallback string, which parses with the same pattern.
        SimpleDateFormat smf2 = new SimpleDateFormat(FORMAT_NEWSLIST_DATE);
        String str = json.getString("published");
        try{
            this.publishedTime = smf2.parse(str);

        }catch (ParseException e)
        {
            this.publishedTime = smf2.parse("20100101000000");
        }

        try{
            this.rankingTrend = json.getString("rankingTrend");
        }catch (JSONException e)
        {
            // rankingTrend defaults to the string 0, not to an empty string, when absent.
            this.rankingTrend="0";
        }

        try{
            this.topicsTitle = json.getString("topicsTitle");
        }catch (JSONException e)
        {
            this.topicsTitle ="";
        }

        try{
            this.publisherId = json.getString("publisherId");
        }catch (JSONException e)
        {
            this.publisherId="";
        }

        try{
            this.publishedTimeShortString = json.getString("shortpub");
        }catch (JSONException e)
        {
            this.publishedTimeShortString="";
        }

        try{
            this.subCategory = json.getString("subCategory");
        }catch (JSONException e)
        {
            this.subCategory="";
        }

        try{
            this.subCategoryId = json.getString("subCategoryId");
        }catch (JSONException e)
        {
            this.subCategoryId="";
        }

        // Only a missing updated key is caught here; a present but unparseable value throws
        // ParseException to the caller.
        try{
            this.updateTime = smf2.parse(json.getString("updated"));
        }catch (JSONException e){
            this.updateTime = smf2.parse("20100101000000");
        }

        try {
            this.allowIOS = json.getBoolean("isIos");
        } catch (JSONException e) {
            this.allowIOS=ALLOW_PUBLISH_DEFAULT;
        }

        try {
            this.allowWinStore = json.getBoolean("isWin8");
        } catch (JSONException e) {
            this.allowWinStore=ALLOW_PUBLISH_DEFAULT;
        }

        try {
            this.allowAndroid = json.getBoolean("isAndroid");
        } catch (JSONException e) {
            this.allowAndroid=ALLOW_PUBLISH_DEFAULT;
        }

        try{
            this.originalImageUrl = json.getString("originalImageUrl");
        }catch (JSONException e)
        {
            this.originalImageUrl="";
        }
        try{
            this.imageCaption = json.getString("imageCaption");
        }catch (JSONException e)
        {
            this.imageCaption="";
        }

        try{
            this.detailHtml = json.getString("detailHtml");
        }catch (JSONException e)
        {
            this.detailHtml="";
        }

        try{
            this.originalUrl = json.getString("originalUrl");
        }catch (JSONException e)
        {
            this.originalUrl ="";
        }

        try{
            this.url = json.getString("url");
        }catch (JSONException e)
        {
            this.url ="";
        }

        try{
            this.relateHtml = json.getString("relateHtml");
        }
        catch(JSONException e)
        {
            this.relateHtml="";
        }
        try{
            // readNum is 0 when the key is absent or cannot be read as an int.
            this.readNum = json.getInt("readNum");
        }catch (JSONException e)
        {
            this.readNum=0;
        }
        try{
            this.isAd = json.getBoolean("isAd");
        }catch (JSONException e)
        {
            this.isAd = false;
        }

        try {
            this.service = json.getString("service");
        } catch (JSONException e) {
            this.service = "";
        }

        try {
            this.serviceId = json.getString("serviceId");
        } catch (JSONException e) {
            this.serviceId = "";
        }

        // The keyword key holds JSON array text inside a string, and each element must be an
        // object with a name. For example, [{"name":"a"},{"name":"b"}] gives the list a, b.
        try{
            this.jsonArrayKeyWord = json.getString("keyword");
            // An empty string yields an empty list without any parsing.
            if(jsonArrayKeyWord.equals("") || jsonArrayKeyWord.length() <= 0) {
                keyWord = new ArrayList<String>();
            }
            else{
                JSONArray jsonArray = new JSONArray(jsonArrayKeyWord);
                keyWord = new ArrayList<String>();
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject json2 =  jsonArray.getJSONObject(i);
                    String kw = json2.getString("name");
                    keyWord.add(kw);
                }
            }
        } catch (JSONException e) {
            // Any bad element, including one without a name, discards the whole list, so keywords
            // are kept all or nothing.
            this.jsonArrayKeyWord = "";
            keyWord = new ArrayList<String>();
        }

    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLongTitleNo(int longTitleNo) {
        this.longTitleNo = longTitleNo;
    }

    public int getLongTitleNo() {
        return this.longTitleNo;
    }

    public int getHotWordNo() {
        return hotWordNo;
    }

    public void setHotWordNo(int hotWordNo) {
        this.hotWordNo=hotWordNo;
    }

    public List<JSONNewsListItem> getSubImageList() {
        return mSubImageList;
    }

    public void setSubImageList(List<JSONNewsListItem> subImageList) {
        this.mSubImageList = subImageList;
    }

    public String getCrop() {
        return crop;
    }

    public int getPickUpSubSelectNo() {
        return pickUpSubSelectNo;
    }

    public void setPickUpSubSelectNo(int pickUpSubSelectNo) {
        this.pickUpSubSelectNo = pickUpSubSelectNo;
    }

    /**
     * super.clone copies fields one by one, so the copy shares keyWord, mSubImageList and both
     * Date objects with the original. Because the class is Cloneable, super.clone does not throw
     * here, but if the catch ran the method would return null.
     */
    @Override
    public JSONNewsListItem clone() {
        JSONNewsListItem copyItem = null;
        try{
            copyItem = (JSONNewsListItem) super.clone();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return copyItem;
    }

}
