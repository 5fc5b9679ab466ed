/*
 * Stand-in for the app's own servers: news.calralix.com and news.example (news lists, publishers,
 * hot words, search, article JSON and pages, pictures, weekly weather JSON) and
 * fortune-service.example (today's fortune XML and pages). It plays them on 127.0.0.1 with the
 * JDK's HTTP server. A request for https://HOST/PATH?QUERY reaches it as
 * http://127.0.0.1:PORT/HOST/PATH?QUERY (the test-side helper com.calralix.standin.StandIn
 * installs the URL handler that does this). Every reply is computed from the stand-in's data set
 * (stubs/standin-data) and the request; an unknown host or path answers 404.
 *
 * Run on its own: java -cp CLASSES:GSON_JAR com.calralix.standin.StandInServer [PORT]
 * (from the project directory, or with -Dstandin.data=DIR; the replies are written with Gson).
 */
package com.calralix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    public static final String HOST_NEWS = "news.calralix.com";
    public static final String HOST_NEWS_EXAMPLE = "news.example";
    public static final String HOST_FORTUNE = "fortune-service.example";

    private static final String TYPE_JSON = "application/json; charset=utf-8";
    private static final String TYPE_HTML = "text/html; charset=utf-8";
    private static final String TYPE_XML = "text/xml; charset=Shift_JIS";
    private static final String TYPE_PNG = "image/png";

    private static final Pattern CATEGORY = Pattern.compile("/json/category/([A-Za-z_-]+)\\.json");
    private static final Pattern VENDER_LIST = Pattern.compile("/json/venderList/([a-z]+)\\.json");
    private static final Pattern VENDER_FEED = Pattern.compile("/json/vender/([A-Za-z0-9_-]+)\\.json");
    private static final Pattern ARTICLE_JSON = Pattern.compile("/json/([a-z]+)/([A-Za-z0-9_-]+)");
    private static final Pattern ARTICLE_PAGE = Pattern.compile("/article/([a-z]+)/([A-Za-z0-9_-]+)");
    private static final Pattern NEWS_IMAGE = Pattern.compile("/img/news/([A-Za-z0-9_-]+)\\.png");
    private static final Pattern PUBLISHER_IMAGE = Pattern.compile("/img/publisher/([A-Za-z0-9_-]+)\\.png");
    private static final Pattern WEATHER = Pattern.compile("/weather/weekly-json/([^/]+)/1\\.txt");
    private static final String SEARCH = "/cs/catalog/news_pssearch/search-renewal-app/1.htm";
    private static final String HOT_WORDS = "/json/keyword/wordonly-list.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final StandInNews news;
    private final String defaultAppVer;
    private volatile String appVer;
    private final Map<String, Integer> readCounts = new ConcurrentHashMap<>();

    private StandInServer(HttpServer http, ExecutorService executor, StandInNews news, String defaultAppVer) {
        this.http = http;
        this.executor = executor;
        this.news = news;
        this.defaultAppVer = defaultAppVer;
        this.appVer = defaultAppVer;
    }

    /**
     * Starts a stand-in on 127.0.0.1:port (0 picks a free port). The data set is read from
     * -Dstandin.data, or from stubs/standin-data of the project directory (found from the working
     * directory upwards); the default appVer is the versionName of src/main/AndroidManifest.xml.
     */
    public static StandInServer start(int port) throws IOException {
        Path project = projectDir();
        String dataProp = System.getProperty("standin.data");
        Path data = dataProp != null ? Paths.get(dataProp) : project.resolve("stubs/standin-data");
        StandInNews news = StandInNews.load(data);
        String version = manifestVersion(project.resolve("src/main/AndroidManifest.xml"));

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer server = new StandInServer(http, executor, news, version);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The appVer of the news lists (the latest app version); null restores the default. */
    public void setAppVer(String version) {
        appVer = version != null ? version : defaultAppVer;
    }

    public String getAppVer() {
        return appVer;
    }

    /** How often the article JSON of an article was fetched since the last reset. */
    public int getReadCount(String articleId) {
        return readCounts.getOrDefault(articleId, 0);
    }

    /** Forgets the reads and restores the default appVer. */
    public void reset() {
        readCounts.clear();
        appVer = defaultAppVer;
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    private static Path projectDir() {
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path p = dir; p != null; p = p.getParent()) {
            if (Files.isDirectory(p.resolve("stubs/standin-data"))) {
                return p;
            }
        }
        return dir;
    }

    private static String manifestVersion(Path manifest) {
        try {
            String text = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("android:versionName\\s*=\\s*\"([^\"]*)\"").matcher(text);
            return m.find() ? m.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(String type, String text) {
            return text == null ? null : new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        try {
            if (!method.equals("GET") && !method.equals("HEAD")) {
                reply = new Reply(405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
            } else {
                reply = route(rawPath, exchange.getRequestURI().getRawQuery());
                if (reply == null) {
                    reply = new Reply(404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", ("error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (Boolean.getBoolean("standin.log")) {
            String query = exchange.getRequestURI().getRawQuery();
            System.err.println("[stand-in] " + reply.status + " " + method + " " + rawPath.substring(1)
                    + (query != null ? "?" + query : ""));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** rawPath is /HOST/PATH. Returns null for 404. */
    private Reply route(String rawPath, String rawQuery) {
        int slash = rawPath.indexOf('/', 1);
        if (slash < 0) {
            return null;
        }
        String host = rawPath.substring(1, slash).toLowerCase();
        String path = decode(rawPath.substring(slash));
        ZonedDateTime now = StandInNews.now();

        if (host.equals(HOST_FORTUNE)) {
            if (path.equals(StandInFortune.XML_PATH)) {
                return new Reply(200, TYPE_XML, StandInFortune.xml(host, now));
            }
            if (path.startsWith(StandInFortune.PAGE_PREFIX)) {
                return Reply.text(TYPE_HTML, StandInFortune.page(path.substring(StandInFortune.PAGE_PREFIX.length()), now));
            }
            return null;
        }
        if (!host.equals(HOST_NEWS) && !host.equals(HOST_NEWS_EXAMPLE)) {
            return null;
        }

        Matcher m;
        if ((m = CATEGORY.matcher(path)).matches()) {
            return Reply.text(TYPE_JSON, news.categoryList(m.group(1), host, now, appVer, readCounts));
        }
        if ((m = VENDER_LIST.matcher(path)).matches()) {
            return Reply.text(TYPE_JSON, news.publisherList(m.group(1), host, now));
        }
        if ((m = VENDER_FEED.matcher(path)).matches()) {
            return Reply.text(TYPE_JSON, news.publisherFeed(m.group(1), host, now, appVer));
        }
        if (path.equals(HOT_WORDS)) {
            return Reply.text(TYPE_JSON, news.hotWordList(host, now));
        }
        if (path.equals(SEARCH)) {
            return Reply.text(TYPE_JSON, news.search(queryParam(rawQuery, "q"), host, now, appVer));
        }
        if ((m = ARTICLE_JSON.matcher(path)).matches()) {
            StandInNews.Article a = news.article(m.group(2));
            if (a == null || !a.categoryId.equals(m.group(1))) {
                return null;
            }
            readCounts.merge(a.id, 1, Integer::sum);
            return Reply.text(TYPE_JSON, news.articleJson(a, host, now));
        }
        if ((m = ARTICLE_PAGE.matcher(path)).matches()) {
            StandInNews.Article a = news.article(m.group(2));
            if (a == null || !a.categoryId.equals(m.group(1))) {
                return null;
            }
            return Reply.text(TYPE_HTML, news.articleHtml(a, now));
        }
        if ((m = NEWS_IMAGE.matcher(path)).matches()) {
            StandInNews.Article a = news.article(m.group(1));
            if (a == null) {
                return null;
            }
            return new Reply(200, TYPE_PNG, StandInPng.picture(news.hueOf(a), a.id.hashCode()));
        }
        if ((m = PUBLISHER_IMAGE.matcher(path)).matches()) {
            StandInNews.Publisher p = news.publisher(m.group(1));
            if (p == null) {
                return null;
            }
            return new Reply(200, TYPE_PNG, StandInPng.picture(Math.floorMod(p.id.hashCode(), 360), p.id.hashCode()));
        }
        if (host.equals(HOST_NEWS) && (m = WEATHER.matcher(path)).matches()) {
            return Reply.text(TYPE_JSON, StandInWeather.forecast(m.group(1), now));
        }
        return null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort()
                + "/  (e.g. /" + HOST_NEWS + "/json/category/main_tab.json), appVer " + server.getAppVer());
    }
}
