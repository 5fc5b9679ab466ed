/*
 * Holds the fixed endpoint addresses used to fetch news lists, keyword lists, publisher lists and
 * the daily fortune. Apart from the search prefix and the favorite entries, each value is a
 * complete address that is requested as is.
 */
package com.calralix.snews.android.service;

/**
 * APIの定数管理
 */
public class APIParameters {

    /** ニュース検索 */
    public static final String URI_API_SEARCH = "https://news.example/cs/catalog/news_pssearch/search-renewal-app/1.htm?q=";
    /**
     * Each of the following addresses returns one JSON feed: the daily access ranking, the
     * featured topics, the phone main tab and the headlines.
     */
    public static final String URL_API_NEWS_RANKING_DAILY = "https://news.example/json/category/accessranking.json";
    public static final String URL_API_NEWS_FEATURED = "https://news.example/json/category/topics.json";
    public static final String URL_API_NEWS_FEATURED_PHONE = "https://news.example/json/category/main_tab.json";
    public static final String URL_API_NEWS_HEADLINE = "https://news.example/json/category/headline.json";
    /**
     * Returns the list of keywords only, without articles.
     */
    public static final String URL_API_KEYWORD = "https://news.example/json/keyword/wordonly-list.json";
    public static final String URL_API_NEWS_ALL_CATEGORY = "https://news.example/json/category/topics-category.json";
    /**
     * One JSON feed per news category; the category is chosen by picking the constant, not by a
     * query parameter.
     */
    public static final String URL_API_NEWSCATEGORY_DOMESTIC = "https://news.example/json/category/domestic.json";
    public static final String URL_API_NEWSCATEGORY_WORLD = "https://news.example/json/category/world.json";
    public static final String URL_API_NEWSCATEGORY_ECONOMY = "https://news.example/json/category/economy.json";
    public static final String URL_API_NEWSCATEGORY_ENTAME = "https://news.example/json/category/entame.json";
    public static final String URL_API_NEWSCATEGORY_SPORTS = "https://news.example/json/category/sports.json";
    public static final String URL_API_NEWSCATEGORY_TECHNOLOGY = "https://news.example/json/category/technology.json";
    public static final String URL_API_NEWSCATEGORY_MAGAZINE = "https://news.example/json/category/magazine.json";
    public static final String URL_API_NEWSCATEGORY_NETA = "https://news.example/json/category/item.json";
    /**
     * This is a custom-scheme marker rather than a network address, and it has the same value as
     * PROTOCOL_FAVORITE_LIST.
     */
    public static final String URL_API_PUBLISHER_FAVORITE = "favorite:///";
    /**
     * Publisher lists, split into newspapers, magazines and web news.
     */
    public static final String URL_API_PUBLISHER_NEWSPAPER = "https://news.example/json/venderList/news.json";
    public static final String URL_API_PUBLISHER_MAGAZINE = "https://news.example/json/venderList/magazine.json";
    public static final String URL_API_PUBLISHER_NETNEWS = "https://news.example/json/venderList/webnews.json";
    /**
     * This is the only endpoint here that returns XML instead of JSON.
     */
    public static final String URL_API_FORTUNE ="https://uranai.example/app/f12seiza/uranai_todayluck_app.xml";
    public static final String PROTOCOL_FAVORITE_LIST = "favorite:///";
}
