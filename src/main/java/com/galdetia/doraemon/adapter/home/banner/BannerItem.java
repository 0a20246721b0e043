/*
 * Plain holder filled through setters. Of its three fields, BannerAdapter reads only the image URL
 * when binding a page, and the whole item is passed to onItemClick.
 */
package com.galdetia.doraemon.adapter.home.banner;

/**
 * One banner picture and the link it opens.
 */
public class BannerItem {
    private String imageUrl;
    private String thumbnailUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
