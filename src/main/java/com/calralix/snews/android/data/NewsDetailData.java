/*
 * A plain holder for one article's detail, filled field by field through setters that store each
 * value as passed, null included, with no checks or conversion; every field starts as null, or
 * false for ad.
 */
package com.calralix.snews.android.data;

import java.util.Date;

/**
 * The fields of one article that getListNewsDetail copies from a JSONNewsListItem.
 */
public class NewsDetailData {
    private String id;
    private String title;
    private String longpub;
    /**
     * Held as a Date, so a caller must convert any textual time before calling setPublished.
     */
    private Date published;
    private String publisher;
    private String imageCaption;
    private String description;
    private String detailHtml;
    private String relateHtml;
    private String url;
    private String originalImageUrl;
    private boolean ad;
    private String originalUrl;
    private String publisherId;

    /**
     * Builds an empty instance for the setters to fill.
     */
    public NewsDetailData() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLongpub(String longpub) {
        this.longpub = longpub;
    }

    public void setPublished(Date published) {
        // Keeps the caller's Date object itself, so later changes made to it through that
        // reference show here too.
        this.published = published;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setImageCaption(String imageCaption) {
        this.imageCaption = imageCaption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailHtml(String detailHtml) {
        this.detailHtml = detailHtml;
    }

    public void setRelateHtml(String relateHtml) {
        this.relateHtml = relateHtml;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }
}
