package com.garreno.sharecomponent.a;

import android.os.Bundle;

import com.garreno.sharecomponent.message.ShareMessage;

/**
 * 链接分享内容
 */
public class d extends ShareMessage {
    private String description;
    private String url;
    private String title;
    private String message;
    private String thumbUrl;

    public void a(String description) {
        this.description = description;
    }

    public void b(String url) {
        this.url = url;
    }

    public void c(String title) {
        this.title = title;
    }

    public void d(String message) {
        this.message = message;
    }

    public void e(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("thumb_url", thumbUrl);
        return bundle;
    }
}
