package com.yin.android.sociallibrary.share_media;

import android.graphics.Bitmap;

/**
 * Stand-in for the social library's WeChat mini-program share content: the fields it carries.
 */
public class WXMiniMedia {
    private String description;
    private String path;
    private String userName;
    private String title;
    private String webpageUrl;
    private Bitmap thumbData;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public Bitmap getThumbData() {
        return thumbData;
    }

    public void setThumbData(Bitmap thumbData) {
        this.thumbData = thumbData;
    }
}
