/*
 * Volley request that downloads a Shift_JIS XML fortune document with GET and turns it into a list
 * of FortuneConstellation objects. Volley calls parseNetworkResponse off the main thread, where a
 * pull parser walks the XML. readFortune goes through the children of the root, readConstellation
 * reads each entry's attributes and its STARS text, and skipParse drops any other element along
 * with its whole subtree. Any exception during parsing becomes a ParseError for the error
 * listener; on success Volley passes the list to deliverResponse, which hands it to the listener
 * given to the constructor.
 */
package com.calralix.snews.android.net;

import android.util.Xml;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calralix.snews.android.data.FortuneConstellation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 占い用のレスポニスの変換
 */
public class FortuneXmlRequest extends Request<List<FortuneConstellation>> {
	/**
	 * Charset passed to the pull parser so the raw response bytes are decoded as Shift_JIS rather
	 * than guessed from the document.
	 */
	protected static final String	PROTOCOL_CHARSET	= "SHIFT_JIS";
    private final Response.Listener<List<FortuneConstellation>> mListener;

    public FortuneXmlRequest(
				    		Response.Listener<List<FortuneConstellation>> listener,
				    		Response.ErrorListener errorListener)
    {
		// The endpoint is fixed and takes no parameters, so every instance fetches the same
		// document.
		super(Method.GET, "https://fortune-service.example/app/f12seiza/uranai_todayluck_app.xml", errorListener);
		mListener = listener;
		// Starts with a 20000 ms timeout and allows at most two retries, so three attempts in
		// total; the 1.0 multiplier sets how Volley lengthens the timeout between attempts.
		setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 2, 1.0f));
    }

    @Override
    protected Response<List<FortuneConstellation>> parseNetworkResponse(NetworkResponse response) {
    	Response<List<FortuneConstellation>> result;
    	try {
			XmlPullParser xpp = Xml.newPullParser();
			InputStream inputStream = new ByteArrayInputStream(response.data);
			xpp.setInput(inputStream, PROTOCOL_CHARSET);
			// nextTag skips the XML declaration and whitespace and stops on the first start tag;
			// readFortune then requires that tag to be FORTUNE.
			xpp.nextTag(); // FORTUNE
			List<FortuneConstellation> retObject = this.readFortune(xpp);
			// The cache entry comes from the response headers, so Volley can serve this list from
			// its cache as those headers allow.
			result = Response.success(retObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (XmlPullParserException e) {
            result = Response.error(new ParseError(e));
        } catch (IOException e) {
		    result = Response.error(new ParseError(e));
		} catch (Exception e) {
			result = Response.error(new ParseError(e));
		}
    	return result;
    }

    @Override
    protected void deliverResponse(List<FortuneConstellation> response) {
        mListener.onResponse(response);
    }

	/**
	 * Must be called while positioned on the FORTUNE start tag. Returns CONSTELLATION entries in
	 * document order and ends on FORTUNE's end tag, because each child is fully consumed before
	 * the loop calls next again. An empty FORTUNE element gives an empty list.
	 */
	private List<FortuneConstellation> readFortune(XmlPullParser in) throws XmlPullParserException, IOException {
		List<FortuneConstellation> items = new ArrayList<FortuneConstellation>();
		in.require(XmlPullParser.START_TAG, null, "FORTUNE");
		while (in.next() != XmlPullParser.END_TAG) {
			if (in.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = in.getName();
			// Starts by looking for the entry tag
			if (name.equals("CONSTELLATION")) {
				FortuneConstellation item = readConstellation(in);
				items.add(item);
			} else {
				skipParse(in);
			}
		}
		return items;
	}

	private FortuneConstellation readConstellation(XmlPullParser in) throws XmlPullParserException, IOException {
		// <CONSTELLATION INDEX="01" NAME="おひつじ座" URL="...">
		in.require(XmlPullParser.START_TAG, null, "CONSTELLATION");
		// Attributes can only be read while the parser sits on the start tag, so all three are
		// taken before the loop below moves it. Any attribute that is missing comes back as null.
		String index = readConstellationIndex(in);
		String name = readConstellationName(in);
		String url = readConstellationUrl(in);
		
		// 星の数
		String stars = null;
		// Ends on CONSTELLATION's own end tag. stars stays null when there is no STARS child, and
		// if STARS appears more than once, the last one wins.
		while (in.next() != XmlPullParser.END_TAG) {
			if (in.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String stName = in.getName();
			if (stName.equals("STARS")) {
				stars = readStars(in);
			} else {
				skipParse(in);
			}
		}
		FortuneConstellation retObj = FortuneConstellation.newInstance(index, name, url, stars);
		return retObj;
	}

	private void skipParse(XmlPullParser in) throws XmlPullParserException, IOException {
		if (in.getEventType() != XmlPullParser.START_TAG) {			
			throw new IllegalStateException();
		}
		// Counts nesting until the matching end tag. For <A><B/></A> it starts at 1 on A, goes to
		// 2 at B's start and 1 at B's end, and stops at 0 on A's end tag, leaving the caller's
		// next() to move on to the sibling.
		int depth = 1;
		while (depth > 0) {
			int nt = in.next();
			switch (nt) {
			case XmlPullParser.START_TAG:
				depth ++;
				break;
			case XmlPullParser.END_TAG:
				depth --;
				break;
			}
		}
	}

	// property index
	private			String	readConstellationIndex(XmlPullParser in) throws XmlPullParserException, IOException{
		String	RetObj = readAttribute(in, "CONSTELLATION", "INDEX");
		return(RetObj);
	}

	// property name
	private		String		readConstellationName(XmlPullParser in) throws XmlPullParserException, IOException{
		String		RetObj = readAttribute(in, "CONSTELLATION", "NAME");
		return(RetObj);
	}
	// property url
	private		String		readConstellationUrl(XmlPullParser in) throws XmlPullParserException, IOException{
		String		RetObj = readAttribute(in, "CONSTELLATION", "URL");
		return(RetObj);
	}
	// property stars
	private		String		readStars(XmlPullParser in) throws XmlPullParserException, IOException{
		final String    TAGNAME = "STARS";
		String		RetObj = readContent(in, TAGNAME);
		return(RetObj);
	}

	// １層のみ対応
	private		String		readContent(XmlPullParser in, String tagName) throws XmlPullParserException, IOException{
		// Precondition is the named start tag; on return the parser sits on the matching end tag.
		in.require(XmlPullParser.START_TAG, null, tagName);
        String content = readText(in);
        // A child element inside the tag makes readText return "" while still on that child's
        // start tag, so this require throws and the whole response becomes a ParseError.
        in.require(XmlPullParser.END_TAG, null, tagName);
		return content;
	}

	/**
	 * For <STARS>3</STARS> it returns "3" and nextTag leaves the parser on the end tag. For
	 * <STARS/> next() is already the end tag, so it returns "" without moving further.
	 */
	private		String		readText(XmlPullParser in) throws IOException, XmlPullParserException {
        String result = "";
        if (in.next() == XmlPullParser.TEXT) {
            result = in.getText();
            in.nextTag();
        }
        return result;
    }

	private String readAttribute(XmlPullParser in, String tagName, String atName) throws XmlPullParserException, IOException {
		String result = null;
		// Throws XmlPullParserException unless the parser is on a start tag named tagName.
		in.require(XmlPullParser.START_TAG, null, tagName);
		String tag = in.getName();
		String attrName = in.getAttributeValue(null, atName);
		if (tag.equals(tagName)) {
			result = attrName;
		}
		return result;
	}

}
