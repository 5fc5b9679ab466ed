/*
 * Describes one menu entry: a display name, a menu group number, an icon resource id, an API URL
 * and a NewsCategory. The three constructors differ in where the name comes from and whether a
 * category is given. There are no setters, so the fields are fixed after construction.
 */
package com.calralix.snews.android.data;

import android.content.res.Resources;

public class NewsCategoryItem
{
    /**
     * Fixed display titles in Japanese, separate from the string resources used by the Resources
     * constructor.
     */
    public static final String NEWS_TOP_TITLE                     = "トップ"                       ;
    public static final String NEWS_HEADLINE_TITLE                = "速報"                        ;
    public static final String NEWS_CATEGORY_TOPIC_TITLE          = "カテゴリ"                     ;
    public static final String CATEGORY_WORLD_TITLE               = "海外"                        ;
    public static final String CATEGORY_DOMESTIC_TITLE            = "国内"                        ;
    public static final String CATEGORY_MAGAZINE_TITLE            = "雑誌"                        ;
    public static final String CATEGORY_ECONOMY_TITLE             = "経済"                        ;
    public static final String CATEGORY_SPORTS_TITLE              = "スポーツ"                     ;
    public static final String CATEGORY_ENTAME_TITLE              = "エンタメ"                     ;
    public static final String CATEGORY_TECHNOLOGY_TITLE          = "テクノロジー"                 ;
    public static final String CATEGORY_ITEM_TITLE                = "ネタ"                        ;
    public static final String NEWS_RANKING_DAILY_TITLE           = "ランキング"                    ;

    /**
     * Values stored in menuCategory; the class does not check that a given number is one of them.
     */
    public static final int MENUCATEGORY_UNKONWN = 0;
    public static final int MENUCATEGORY_FEATURED = 1;
    public static final int MENUCATEGORY_PUBLISHER = 2;
    public static final int MENUCATEGORY_GENRE = 3;
    public static final int MENUCATEGORY_RANKING = 4;
    public static final int MENUCATEGORY_ADCROPS = 5;
    public static final int MENUCATEGORY_HOTWORD = 6;

    public final static String NEWS_WEATHER_TITLE = "天気";
    public final static String NEWS_IT_TITLE = "IT";

    private String name;
    private NewsCategory newsCategory;
    private int menuCategory;
    private int iconResource;
    private String apiURL;

    public String getName()
    {
        return this.name;
    }

    public NewsCategory getNewsCategory() {
        return this.newsCategory;
    }

    public int getMenuCategory()
    {
        return this.menuCategory;
    }

    public int getIconResource()
    {
        return this.iconResource;
    }

    public String getApiURL()
    {
        return this.apiURL;
    }

    /**
     * Takes the name as given and marks the category UNKONWN.
     */
    public NewsCategoryItem(String name, int menuCategory, int iconResource, String apiURL)
    {
        this.name = name;
        this.menuCategory = menuCategory;
        this.iconResource = iconResource;
        this.apiURL = apiURL;
        this.newsCategory = NewsCategory.UNKONWN;
    }

    /**
     * Resolves the name from nameResource once, so the item keeps that text afterwards. An unknown
     * id makes Resources.getString throw.
     */
    public NewsCategoryItem(Resources res, NewsCategory newsCategory, int nameResource, int menuCategory, int iconResource, String apiURL)
    {
        this.name = res.getString(nameResource);
        this.menuCategory = menuCategory;
        this.iconResource = iconResource;
        this.apiURL = apiURL;
        this.newsCategory = newsCategory;
    }

    /**
     * Blank entry that carries only a menu group: empty name and URL, icon id 0 and category
     * UNKONWN.
     */
    public NewsCategoryItem(int menuCategory)
    {
        this.name = "";
        this.menuCategory = menuCategory;
        this.iconResource = 0;
        this.apiURL = "";
        this.newsCategory = NewsCategory.UNKONWN;
    }
}
