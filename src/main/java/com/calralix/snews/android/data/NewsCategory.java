/*
 * Enumerates news list categories, and valueOf maps an integer back to a constant by its
 * declaration order.
 */
package com.calralix.snews.android.data;

public enum NewsCategory
{
    TOPICS,

    HEADLINE,
    CATEGORY_LIST,
    DOMESTIC,
    WORLD,
    ECONOMY,
    ENTAME,
    SPORTS,
    TECHNOLOGY,
    ITEM,
    MAGAZINE,

    RANKING_ALL,
    RANKING_WEEKLY,
    RANKING_DAILY,

    PUBLISHER_FAVORITE,
    PUBLISHER_NEWSPAPER,
    PUBLISHER_MAGAZINE,
    PUBLISHER_NETNEWS,

    PUBLISHER_DETAIL,
    HOTWORD_LIST,
    HOTWORD_DETAIL,

    LIST_DEFAULT,
    //検索結果
    SEARCH,
    FOLLOW_LIST,
    //for Phone
    TOPICS_PHOINE,

    UNKONWN;

    /**
     * The index equals the ordinal, so 0 gives TOPICS. Reordering the constants changes what every
     * stored number means, and an out-of-range value throws ArrayIndexOutOfBoundsException.
     */
    public static NewsCategory valueOf(int value)
    {
        return values()[value];
    }

}
