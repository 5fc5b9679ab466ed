/*
 * Holds one publisher entry as plain mutable fields; because the class is Serializable, the whole
 * object, including its Date, can be written out and read back with Java serialization.
 */
package com.calralix.snews.android.data;

import java.io.Serializable;
import java.util.Date;

/**
 * One publisher of a venderList reply (or of the saved favourites).
 */
public class PublisherListItemData implements Serializable {
    /**
     * Kept fixed so instances serialized earlier still read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String publisherName;
    private boolean isIos;
    private boolean isWin8;
    private boolean isAndroid;
    // 出版社のニュース一覧 JSON の URL
    private String jsonUrl;
    private String imageUrl;
    /**
     * The getter returns this stored Date itself, so a caller that changes the returned object
     * changes this entry too.
     */
    private Date updateTime;

    public PublisherListItemData() {
    }

    public String getId() {
        return id;
    }

    /**
     * No check is done, so a null or duplicate id is stored as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setIsIos(boolean isIos) {
        this.isIos = isIos;
    }

    public void setIsWin8(boolean isWin8) {
        this.isWin8 = isWin8;
    }

    public void setIsAndroid(boolean isAndroid) {
        this.isAndroid = isAndroid;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
