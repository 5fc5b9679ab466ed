package com.calralix.snews.android.data;

import java.io.Serializable;

/**
 * The first element of "groups" of a venderList reply (id and title).
 */
public class PublisherListGroupData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public PublisherListGroupData() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
