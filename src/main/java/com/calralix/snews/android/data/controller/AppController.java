/*
 * Holds one lazily created, process-wide news list that callers store with setNewsList, read with
 * getNewsList and reset to null with init.
 */
package com.calralix.snews.android.data.controller;

import com.calralix.snews.android.data.ArrayListJSONNewsListItem;

public final class AppController {

    private static AppController sInstance;

    private ArrayListJSONNewsListItem newsList = null;

    private AppController() {}

    /**
     * Synchronized so that concurrent first calls all receive the same instance.
     */
    public static synchronized AppController getInstance() {
        if (sInstance == null) {
            sInstance = new AppController();
        }
        return sInstance;
    }

    public void init() {
        newsList = null;
    }

    public void setNewsList(ArrayListJSONNewsListItem list) {
        newsList = list;
    }

    /**
     * Returns null until setNewsList has run, or after init.
     */
    public ArrayListJSONNewsListItem getNewsList() {
        return newsList;
    }
}
