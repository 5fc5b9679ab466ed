/*
 * Stand-in part: the news replies of the stand-in of the app's own servers (StandInServer), i.e.
 * what news.calralix.com and news.example answer: news lists per category, the category cards,
 * the publisher lists and each publisher's feed, the hot words, the keyword search, the article
 * JSON and the article page. Every reply is computed from the stand-in's own data set
 * (stubs/standin-data/articles.json and publishers.json) and the request, in the formats the
 * app's parsers read (NewsInformationModel, NewsCategoryModel, JSONNewsListItem,
 * PublisherListModel, NewsHotwordListModel). The data set is read and the replies are written
 * with Gson.
 */
package com.calralix.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StandInNews {

    /** One article of the data set. */
    static final class Article {
        String id;
        String title;
        String category;
        String categoryId;
        String publisher;
        String publisherId;
        int minutesAgo;
        int reads;
        String imageUrl;
        String description;
        String detailHtml;
        List<String> keywords = new ArrayList<>();
    }

    /** One publisher of the data set; kind is newspaper, magazine or webnews. */
    static final class Publisher {
        String id;
        String name;
        String kind;
    }

    /** A hot word: a keyword held by at least two articles. */
    static final class HotWord {
        String id;
        String word;
        List<Article> articles = new ArrayList<>();
    }

    // venderList file name -> publisher kind, and the group title of that list
    private static final String[][] VENDER_LISTS = {
            {"news", "newspaper", "新聞"},
            {"magazine", "magazine", "雑誌"},
            {"webnews", "webnews", "Webニュース"},
    };

    private static final DateTimeFormatter FORMAT_PUBLISHED =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.JAPAN);
    private static final DateTimeFormatter FORMAT_LONGPUB =
            DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm", Locale.JAPAN);
    private static final DateTimeFormatter FORMAT_SHORTPUB =
            DateTimeFormatter.ofPattern("HH:mm", Locale.JAPAN);
    private static final DateTimeFormatter FORMAT_UPDATE_TIME =
            DateTimeFormatter.ofPattern("HH時mm分", Locale.JAPAN);

    final List<Article> articles = new ArrayList<>();
    final List<Publisher> publishers = new ArrayList<>();
    /** categoryId -> category name, in the order of first appearance in the data. */
    final Map<String, String> categories = new LinkedHashMap<>();
    /** keyword -> order of first appearance, for stable hot word ids. */
    private final Map<String, Integer> keywordOrder = new LinkedHashMap<>();

    /** Writes the replies: HTML in strings as it is, null values kept. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    static StandInNews load(Path dataDir) throws IOException {
        StandInNews news = new StandInNews();
        try (Reader in = Files.newBufferedReader(dataDir.resolve("publishers.json"), StandardCharsets.UTF_8)) {
            news.publishers.addAll(List.of(GSON.fromJson(in, Publisher[].class)));
        }
        try (Reader in = Files.newBufferedReader(dataDir.resolve("articles.json"), StandardCharsets.UTF_8)) {
            news.articles.addAll(List.of(GSON.fromJson(in, Article[].class)));
        }
        for (Article a : news.articles) {
            for (String k : a.keywords) {
                news.keywordOrder.putIfAbsent(k, news.keywordOrder.size());
            }
            news.categories.putIfAbsent(a.categoryId, a.category);
        }
        return news;
    }

    // ------------------------------------------------------------------ lookups

    Article article(String id) {
        for (Article a : articles) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    Publisher publisher(String id) {
        for (Publisher p : publishers) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The articles, newest first. */
    List<Article> newestFirst(List<Article> list) {
        List<Article> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt((Article a) -> a.minutesAgo));
        return sorted;
    }

    /** Keywords held by at least two articles, most articles first, then the newest. */
    List<HotWord> hotWords() {
        Map<String, HotWord> map = new LinkedHashMap<>();
        for (Article a : newestFirst(articles)) {
            for (String k : a.keywords) {
                HotWord h = map.get(k);
                if (h == null) {
                    h = new HotWord();
                    h.word = k;
                    h.id = "kw" + (1000 + keywordOrder.get(k));
                    map.put(k, h);
                }
                h.articles.add(a);
            }
        }
        List<HotWord> list = new ArrayList<>();
        for (HotWord h : map.values()) {
            if (h.articles.size() >= 2) {
                list.add(h);
            }
        }
        // stable sort: equal counts keep the order of their newest article
        list.sort((x, y) -> y.articles.size() - x.articles.size());
        return list;
    }

    // ------------------------------------------------------------------ items

    /** One article as a news list item (JSONNewsListItem keys). */
    Map<String, Object> item(Article a, String host, ZonedDateTime now, String type) {
        ZonedDateTime published = now.minusMinutes(a.minutesAgo);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("id", a.id);
        m.put("title", a.title);
        m.put("longpub", FORMAT_LONGPUB.format(published));
        m.put("shortpub", FORMAT_SHORTPUB.format(published));
        m.put("publisher", a.publisher);
        m.put("publisherId", a.publisherId);
        m.put("category", a.category);
        m.put("categoryId", a.categoryId);
        m.put("service", a.category);
        m.put("serviceId", a.categoryId);
        m.put("url", articleUrl(a, host));
        m.put("imageUrl", a.imageUrl);
        m.put("crop", "center");
        m.put("description", a.description);
        m.put("published", FORMAT_PUBLISHED.format(published));
        m.put("updated", FORMAT_PUBLISHED.format(published));
        m.put("isIos", true);
        m.put("isWin8", true);
        m.put("isAndroid", true);
        m.put("detailHtml", a.detailHtml);
        m.put("readNum", a.reads);
        List<Object> kw = new ArrayList<>();
        for (String k : a.keywords) {
            Map<String, Object> name = new LinkedHashMap<>();
            name.put("name", k);
            kw.add(name);
        }
        // the parser reads keyword as a string holding JSON array text
        m.put("keyword", GSON.toJson(kw));
        return m;
    }

    static String articleUrl(Article a, String host) {
        return "https://" + host + "/article/" + a.categoryId + "/" + a.id;
    }

    private static Map<String, Object> hotWordItem(HotWord h) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "hotWord");
        m.put("id", h.id);
        m.put("title", h.word);
        return m;
    }

    private static String envelope(String id, String title, boolean isPhone, String appVer, List<Object> items) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("title", title);
        g.put("isPhone", isPhone);
        g.put("isIos", true);
        g.put("isWin8", true);
        g.put("isAndroid", true);
        if (appVer != null) {
            g.put("appVer", appVer);
        }
        return envelope(g, items);
    }

    /** The envelope every list reply shares: {"groups":[group],"items":[...]}. */
    private static String envelope(Map<String, Object> group, List<?> items) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("groups", Collections.singletonList(group));
        root.put("items", items);
        return GSON.toJson(root);
    }

    // ------------------------------------------------------------------ replies

    /**
     * /json/category/NAME.json. Returns null (404) for a name the app does not use or a category
     * without articles.
     */
    String categoryList(String name, String host, ZonedDateTime now, String appVer, Map<String, Integer> readCounts) {
        List<Object> items = new ArrayList<>();
        switch (name) {
            case "main_tab":
                // the phone's top tab: isPhone adds the link row to the ranking at the end
                return envelope(name, "トップ", true, appVer, topItems(host, now));
            case "topics":
                return envelope(name, "トップ", false, appVer, topItems(host, now));
            case "headline":
                for (Article a : newestFirst(articles)) {
                    items.add(item(a, host, now, ""));
                }
                return envelope(name, "速報", false, appVer, items);
            case "accessranking":
                return envelope(name, "ランキング", false, appVer, rankingItems(host, now, readCounts));
            case "topics-category":
                for (String categoryId : categories.keySet()) {
                    Article newest = newestFirst(ofCategory(categoryId)).get(0);
                    items.add(item(newest, host, now, ""));
                }
                return envelope(name, "カテゴリ", false, appVer, items);
            default:
                if (!categories.containsKey(name)) {
                    return null;
                }
                for (Article a : newestFirst(ofCategory(name))) {
                    items.add(item(a, host, now, ""));
                }
                return envelope(name, categories.get(name), false, appVer, items);
        }
    }

    private List<Article> ofCategory(String categoryId) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) {
            if (a.categoryId.equals(categoryId)) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * The top tab, made of all articles newest first: one mainImage, plain rows, a group of five
     * hot words, three subImage pictures, a currentPickup row, longTitle rows, then plain rows.
     */
    private List<Object> topItems(String host, ZonedDateTime now) {
        List<Article> all = newestFirst(articles);
        List<Object> items = new ArrayList<>();
        int i = 0;
        if (i < all.size()) {
            items.add(item(all.get(i++), host, now, "mainImage"));
        }
        for (int n = 0; n < 4 && i < all.size(); n++) {
            items.add(item(all.get(i++), host, now, ""));
        }
        List<HotWord> hot = hotWords();
        if (hot.size() >= 5) {
            for (int n = 0; n < 5; n++) {
                items.add(hotWordItem(hot.get(n)));
            }
        }
        if (i + 3 < all.size()) {
            for (int n = 0; n < 3; n++) {
                Article a = all.get(i++);
                Map<String, Object> m = item(a, host, now, "subImage");
                m.put("topicsTitle", shortTitle(a.title));
                items.add(m);
            }
            items.add(item(all.get(i++), host, now, "currentPickup"));
        }
        for (int n = 0; n < 3 && i < all.size(); n++) {
            items.add(item(all.get(i++), host, now, "longTitle"));
        }
        for (int n = 0; n < 10 && i < all.size(); n++) {
            items.add(item(all.get(i++), host, now, ""));
        }
        return items;
    }

    private static String shortTitle(String title) {
        int cut = title.indexOf(' ');
        int cutWide = title.indexOf('\u3000');
        if (cut < 0 || (cutWide >= 0 && cutWide < cut)) {
            cut = cutWide;
        }
        return cut > 0 ? title.substring(0, cut) : title;
    }

    /**
     * The access ranking: base reads of the data set plus the article reads the stand-in has
     * served, most first. rankingTrend: 0 new (within an hour), 1 up, 2 down, 3 unchanged against
     * the order of the base reads alone.
     */
    private List<Object> rankingItems(String host, ZonedDateTime now, Map<String, Integer> readCounts) {
        List<Article> base = new ArrayList<>(newestFirst(articles));
        base.sort((x, y) -> y.reads - x.reads);
        List<Article> current = new ArrayList<>(newestFirst(articles));
        current.sort((x, y) -> totalReads(y, readCounts) - totalReads(x, readCounts));
        List<Object> items = new ArrayList<>();
        for (int rank = 0; rank < current.size() && rank < 30; rank++) {
            Article a = current.get(rank);
            Map<String, Object> m = item(a, host, now, "");
            m.put("readNum", totalReads(a, readCounts));
            int before = base.indexOf(a);
            String trend;
            if (a.minutesAgo < 60) {
                trend = "0";
            } else if (rank < before) {
                trend = "1";
            } else if (rank > before) {
                trend = "2";
            } else {
                trend = "3";
            }
            m.put("rankingTrend", trend);
            items.add(m);
        }
        return items;
    }

    private static int totalReads(Article a, Map<String, Integer> readCounts) {
        return a.reads + readCounts.getOrDefault(a.id, 0);
    }

    /** /json/venderList/NAME.json, or null for an unknown list. */
    String publisherList(String name, String host, ZonedDateTime now) {
        for (String[] list : VENDER_LISTS) {
            if (!list[0].equals(name)) {
                continue;
            }
            List<Object> items = new ArrayList<>();
            for (Publisher p : publishers) {
                if (!p.kind.equals(list[1])) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("publisherName", p.name);
                m.put("isIos", true);
                m.put("isWin8", true);
                m.put("isAndroid", true);
                m.put("jsonUrl", "https://" + host + "/json/vender/" + p.id + ".json");
                m.put("imageUrl", "https://" + host + "/img/publisher/" + p.id + ".png");
                List<Article> own = newestFirst(ofPublisher(p.id));
                ZonedDateTime updated = own.isEmpty() ? now : now.minusMinutes(own.get(0).minutesAgo);
                m.put("updateTime", FORMAT_UPDATE_TIME.format(updated));
                items.add(m);
            }
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", name);
            g.put("title", list[2]);
            return envelope(g, items);
        }
        return null;
    }

    private List<Article> ofPublisher(String publisherId) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) {
            if (a.publisherId.equals(publisherId)) {
                list.add(a);
            }
        }
        return list;
    }

    /** /json/vender/ID.json: that publisher's articles, newest first; null for an unknown one. */
    String publisherFeed(String publisherId, String host, ZonedDateTime now, String appVer) {
        Publisher p = publisher(publisherId);
        if (p == null) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        for (Article a : newestFirst(ofPublisher(p.id))) {
            items.add(item(a, host, now, ""));
        }
        return envelope(p.id, p.name, false, appVer, items);
    }

    /** /json/keyword/wordonly-list.json. */
    String hotWordList(String host, ZonedDateTime now) {
        List<HotWord> hot = hotWords();
        List<Object> items = new ArrayList<>();
        for (int n = 0; n < hot.size(); n++) {
            HotWord h = hot.get(n);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", h.id);
            m.put("title", h.word);
            m.put("isHot", n < 5);
            m.put("published", FORMAT_PUBLISHED.format(now.minusMinutes(h.articles.get(0).minutesAgo)));
            m.put("updated", FORMAT_PUBLISHED.format(now));
            List<Object> newsList = new ArrayList<>();
            for (Article a : h.articles) {
                newsList.add(item(a, host, now, ""));
            }
            m.put("newsList", newsList);
            items.add(m);
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", "wordonly");
        g.put("title", "注目のキーワード");
        g.put("isTopics", false);
        return envelope(g, items);
    }

    /** The keyword search: articles whose title, description or keywords hold the word. */
    String search(String word, String host, ZonedDateTime now, String appVer) {
        String w = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        List<Object> items = new ArrayList<>();
        if (!w.isEmpty()) {
            for (Article a : newestFirst(articles)) {
                boolean hit = a.title.toLowerCase(Locale.ROOT).contains(w)
                        || a.description.toLowerCase(Locale.ROOT).contains(w);
                for (String k : a.keywords) {
                    hit |= k.toLowerCase(Locale.ROOT).contains(w);
                }
                if (hit) {
                    items.add(item(a, host, now, ""));
                }
            }
        }
        return envelope("search", "「" + (word == null ? "" : word) + "」の検索結果", false, appVer, items);
    }

    /** The article JSON: one item object at top level, with its detail HTML. */
    String articleJson(Article a, String host, ZonedDateTime now) {
        Map<String, Object> m = item(a, host, now, "");
        m.put("originalImageUrl", a.imageUrl);
        m.put("imageCaption", a.title);
        return GSON.toJson(m);
    }

    /** The article page that the article link opens in a browser or WebView. */
    String articleHtml(Article a, ZonedDateTime now) {
        ZonedDateTime published = now.minusMinutes(a.minutesAgo);
        return "<!DOCTYPE html><html lang=\"ja\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(a.title)
                + "</title></head><body><h1>" + escape(a.title) + "</h1><p>" + escape(a.publisher) + " "
                + FORMAT_LONGPUB.format(published) + "</p><img src=\"" + escape(a.imageUrl) + "\" alt=\"\">"
                + a.detailHtml + "</body></html>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static ZonedDateTime now() {
        // The app parses the times in the device's default time zone. The stand-in runs in the
        // same JVM as the app under Robolectric, so the JVM's zone is the device's.
        return ZonedDateTime.now(ZoneId.systemDefault()).withNano(0);
    }

    /** The hue of an article's picture: one per category, in data order. */
    int hueOf(Article a) {
        int index = new ArrayList<>(categories.keySet()).indexOf(a.categoryId);
        return Math.floorMod(index * 45 + 200, 360);
    }
}
