/*
 * Stand-in part: today's fortune of the stand-in of the app's own servers (StandInServer), i.e.
 * what fortune-service.example answers: the XML that FortuneXmlRequest reads (twelve CONSTELLATION
 * entries in sign order, Shift_JIS) and the page each entry's URL opens. The score of a sign is
 * worked out from the day (in Japan) and the sign.
 */
package com.calralix.standin;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.Random;

final class StandInFortune {

    static final String XML_PATH = "/app/f12seiza/uranai_todayluck_app.xml";
    static final String PAGE_PREFIX = "/app/f12seiza/detail/";

    // sign order of the app (ConstellationUtil, R.array.constellation_array): おひつじ座 first
    private static final String[] SIGNS = {
            "おひつじ座", "おうし座", "ふたご座", "かに座", "しし座", "おとめ座",
            "てんびん座", "さそり座", "いて座", "やぎ座", "みずがめ座", "うお座",
    };
    private static final String[] COLORS = {"赤", "青", "黄色", "緑", "白", "オレンジ", "水色", "むらさき"};
    private static final String[] ITEMS = {"ハンカチ", "手帳", "腕時計", "マグカップ", "スニーカー", "音楽プレーヤー", "鉛筆", "帽子"};
    private static final String[] MESSAGES = {
            // five stars first, one star last
            "思いがけない良い知らせが届きそう。人との約束を大切に。",
            "新しいことを始めるのに向いた日。気になることに挑戦してみて。",
            "落ち着いて進めれば、大きな成果につながります。",
            "周りの人の助けがうれしい一日。お礼の言葉を忘れずに。",
            "少し疲れが出やすい日。早めに休むと明日に元気が残ります。",
    };

    private StandInFortune() {
    }

    /** 1..5 for a day and a sign (0-based). */
    static int stars(LocalDate day, int sign) {
        return 1 + new Random(day.toEpochDay() * 31 + sign).nextInt(5);
    }

    static String starText(int stars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(i < stars ? '★' : '☆');
        }
        return sb.toString();
    }

    static byte[] xml(String host, ZonedDateTime now) {
        LocalDate day = now.withZoneSameInstant(StandInWeather.JST).toLocalDate();
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>\n");
        sb.append("<FORTUNE DATE=\"").append(day).append("\">\n");
        for (int i = 0; i < SIGNS.length; i++) {
            String index = String.format("%02d", i + 1);
            sb.append("  <CONSTELLATION INDEX=\"").append(index)
                    .append("\" NAME=\"").append(SIGNS[i])
                    .append("\" URL=\"https://").append(host).append(PAGE_PREFIX).append(index).append(".html\">")
                    .append("<STARS>").append(starText(stars(day, i))).append("</STARS>")
                    .append("</CONSTELLATION>\n");
        }
        sb.append("</FORTUNE>\n");
        return sb.toString().getBytes(Charset.forName("Shift_JIS"));
    }

    /** The page of one sign, for PAGE_PREFIX + "NN.html", or null (404). */
    static String page(String file, ZonedDateTime now) {
        if (!file.matches("\\d{2}\\.html")) {
            return null;
        }
        int sign = Integer.parseInt(file.substring(0, 2)) - 1;
        if (sign < 0 || sign >= SIGNS.length) {
            return null;
        }
        LocalDate day = now.withZoneSameInstant(StandInWeather.JST).toLocalDate();
        Random r = new Random(day.toEpochDay() * 17 + sign);
        int stars = stars(day, sign);
        return "<!DOCTYPE html><html lang=\"ja\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + SIGNS[sign] + "の今日の運勢</title>"
                + "</head><body><h1>" + SIGNS[sign] + "の今日の運勢</h1>"
                + "<p>" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日</p>"
                + "<p>総合運: " + starText(stars) + "</p>"
                + "<p>" + MESSAGES[Math.min(MESSAGES.length - 1, 5 - stars)] + "</p>"
                + "<p>ラッキーカラー: " + COLORS[r.nextInt(COLORS.length)] + "</p>"
                + "<p>ラッキーアイテム: " + ITEMS[r.nextInt(ITEMS.length)] + "</p>"
                + "</body></html>";
    }
}
