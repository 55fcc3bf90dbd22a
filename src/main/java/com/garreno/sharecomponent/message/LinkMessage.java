/*
 * Holds the five text fields of a shared link and writes them into a new Bundle under snake_case
 * keys, which the client reads as intent extras. ShareSender adds the message id and client data
 * on top.
 */
package com.garreno.sharecomponent.message;

import android.os.Bundle;

/**
 * 链接分享内容
 */
public class LinkMessage extends ShareMessage {
    private String description;
    private String url;
    private String title;
    private String message;
    private String thumbUrl;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("message", message);
        // Unset fields are stored as null values under their keys rather than left out.
        bundle.putString("thumb_url", thumbUrl);
        return bundle;
    }
}
