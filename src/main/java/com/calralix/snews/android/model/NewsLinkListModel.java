/*
 * Builds a list of NewsLinks from JSON text. For type "all", it takes up to two "related" links.
 * It then shuffles the "hot" and "pop" links together and adds them until the list holds at most
 * ten links. For any other type, the text is parsed as a bare JSON array. getNewsLinkByType
 * returns null when a key or the text cannot be read. createInstance never sets mResult;
 * serialization writes it as a nullable string.
 */
package com.calralix.snews.android.model;

import com.calralix.snews.android.data.NewsLinks;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsLinkListModel implements Serializable {
    private transient JSONArray mResult = null;
    List<NewsLinks> links;

    public static final String KEY_RELATED = "related";
    public static final String KEY_HOT = "hot";
    public static final String KEY_POP = "pop";

    /**
     * Boxed Integers; they are unboxed in the size arithmetic below.
     */
    public static final Integer MAX_NEWS_LIST = 10;
    public static final Integer MAX_RELATED_NEWS_LIST = 2;


    public static NewsLinkListModel createInstance(String jsonString, String type)
            throws JSONException {

        NewsLinkListModel model = new NewsLinkListModel();
        model.links = new ArrayList<>();

        // "All" expects a JSON object holding the named arrays; any other type expects a top-level
        // array and is not used further.
        if("all".equals(type)){
            // A missing or malformed "related" array gives null, which the next lines turn into an
            // empty list.
            List<NewsLinks> links =  getNewsLinkByType(jsonString, "related");
            if(links == null){
                links = new ArrayList<>();
            }
            // Keeps at most two: 5 related links become the first 2, and 1 stays 1.
            links = links.subList(0,links.size() > MAX_RELATED_NEWS_LIST ? MAX_RELATED_NEWS_LIST : links.size() );
            if(links != null && links.size() > 0){
                model.links.addAll(links);
            }

            List<NewsLinks> links2 = new ArrayList<>();
            List<NewsLinks> links3 =  getNewsLinkByType(jsonString, "hot");
            List<NewsLinks> links4 =  getNewsLinkByType(jsonString, "pop");
             if(links3 != null && links3.size() > 0){
                 links2.addAll(links3);
             }
            if(links4 != null && links4.size() > 0){
                links2.addAll(links4);
            }


            if(links2.size() > 0){
                // The random order means the chosen hot and pop links can differ between calls.
                Collections.shuffle(links2);
            }

            if(links2.size() > 0){
                // Takes min(10 - related count, hot+pop count): with 2 related and 12 others, 8
                // are added for 10 in all; with 0 related and 3 others, all 3 are added.
                model.links.addAll(links2.subList(0, (MAX_NEWS_LIST-links.size() > links2.size()) ? links2.size() : (MAX_NEWS_LIST-links.size()) ));
            }
        }else{
            // A string that is not a JSON array throws JSONException to the caller.
            model.links  = NewsLinks.perseJson(new JSONArray(jsonString));
        }

        return model;
    }

    /**
     * A JSONException is printed and null is returned; callers must handle null.
     */
    public static List<NewsLinks> getNewsLinkByType(String jsonString, String type){
        try {
            return NewsLinks.perseJson(new JSONObject(jsonString).getJSONArray(type));
        }catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(mResult != null ? mResult.toString() : null);
    }

    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException, JSONException {
        ois.defaultReadObject();
        String result = (String) ois.readObject();
        mResult = result != null ? new JSONArray(result) : null;
    }

    public JSONArray getResult() {
        return mResult;
    }

    public void setResult(JSONArray mResult) {
        this.mResult = mResult;
    }

    public List<NewsLinks> getLinks() {
        return links;
    }

    public void setLinks(List<NewsLinks> links) {
        this.links = links;
    }



}
