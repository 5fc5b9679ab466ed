/*
 * A Volley GET request whose response body is an XML envelope holding JSON text. Parsing takes the
 * text of a content element nested in result inside response, drops its first line, and parses the
 * rest as a JSONObject. On success that object is passed to the listener; a missing content
 * element or any parsing exception becomes a ParseError. A static helper also turns timestamp
 * strings into Calendar values.
 */
package com.calralix.weather.android.net;

import android.util.Xml;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ForecastRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;

    protected static final String PROTOCOL_CHARSET = "utf-8";

    public ForecastRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;

        // 20-second timeout and two retries. A backoff multiplier of 1.0 keeps each retry at 20
        // seconds, so a request makes at most three attempts.
        RetryPolicy policy = new DefaultRetryPolicy(20000, 2, 1.0f);
        setRetryPolicy(policy);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        try {
            String json = getResponseContent(response);
            // Null when no text was found inside response/result/content.
            if (json == null) {
                return Response.error(new ParseError(response));
            }
            // Line endings are normalized so the first-line split below works for CRLF and CR
            // bodies as well.
            json = json.replace("\r\n", "\n").replace("\r", "\n");
            json = json.replace("\n", "\n");

            // 先頭行を取り除く.
            int sep = json.indexOf("\n");
            // Everything up to and including the first newline is dropped. With no newline the
            // whole text is parsed. Example: "header\n{\"a\":1}" becomes "{\"a\":1}".
            if (sep >= 0 && sep < json.length()) {
                json = json.substring(sep + 1);
            }

            JSONObject jsonObject = new JSONObject(json);
            // Cache entry is derived from the HTTP headers of the same response.
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        catch (XmlPullParserException e) {
            return Response.error(new ParseError(e));
        }
        catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The three flags track nesting, so a content tag counts only inside result inside response,
     * and tags outside that chain are ignored. Each TEXT event inside content overwrites result,
     * so the return value is the last text chunk the parser reports there. Null is returned when
     * none appears.
     */
    private String getResponseContent(NetworkResponse response) throws UnsupportedEncodingException, XmlPullParserException, IOException {

        String result = null;
        boolean optContent = false;
        boolean optResult = false;
        boolean optResponse = false;

        XmlPullParser parser = Xml.newPullParser();
        // Bytes are decoded as UTF-8 regardless of the response headers.
        parser.setInput(new ByteArrayInputStream(response.data), PROTOCOL_CHARSET);
        int event = parser.getEventType();

        while(event != XmlPullParser.END_DOCUMENT){
            switch(event){
                case XmlPullParser.START_TAG:

                    String key = parser.getName();
                    // Tag names are compared case-sensitively.
                    if (key.equals("response")) {
                        optResponse = true;
                    }
                    else if (optResponse && key.equals("result")) {
                        optResult = true;
                    }
                    else if (optResult && key.equals("content")) {
                        optContent = true;
                    }

                    break;

                case XmlPullParser.TEXT:
                    if (optContent) {
                        result = parser.getText();
                    }
                    break;

                case XmlPullParser.END_TAG:

                    key = parser.getName();
                    if (key.equals("response")) {
                        optResponse = false;
                    }
                    else if (optResponse && key.equals("result")) {
                        optResult = false;
                    }
                    else if (optResult && key.equals("content")) {
                        optContent = false;
                    }

                    break;
            }

            event = parser.next();
        }

        return result;

    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    /**
     * 日付文字列をCalendarに変換する.
     *
     * @param dateStr 日付を表す文字列（書式："yyyy-MM-dd'T'HH:mm:ssZZZ"）
     * @return 日付 (変換失敗の場合：null）
     */
    public static Calendar parseCalendarText(String dateStr) {

        // Returns null when parsing fails. A new formatter is built on every call, so no
        // SimpleDateFormat instance is shared between threads. The formatter uses the default
        // locale, and ZZZ reads a numeric offset such as "2015-04-01T06:00:00+0900".
        Calendar calendar = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");

        try {
            Date date = df.parse(dateStr);

            calendar = Calendar.getInstance();
            calendar.setTime(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }

}
