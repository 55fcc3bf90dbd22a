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

    public void a(String description) {
        this.description = description;
    }

    public void b(String url) {
        this.url = url;
    }

    public void c(String title) {
        this.title = title;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        bundle.putString("url", url);
        bundle.putString("title", title);
        return bundle;
    }
}
