// Stand-in for the Renren SDK's client (outside code no registry serves): sign-in from the settings
// renren.access.token and renren.user.id (cancelled without them), requests through RennService.
package com.garreno.rennsdk;

import android.app.Activity;
import android.content.Context;

public class RennClient {
    private static RennClient instance;
    private final AccessToken token = new AccessToken();
    private long userId = -1;
    private String tokenType;
    private a loginListener;

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null) {
            instance = new RennClient();
        }
        return instance;
    }

    // app id, api key and secret: the stand-in's sign-in does not ask Renren's server, so it needs none
    public void a(String appId, String apiKey, String secret) {
    }

    // scope: granted with the token given in the settings
    public void a(String scope) {
    }

    public void c(String tokenType) {
        this.tokenType = tokenType;
    }

    public void a(a listener) {
        loginListener = listener;
    }

    // sign-in
    public void a(Activity activity) {
        String accessToken = System.getProperty("renren.access.token");
        String uid = System.getProperty("renren.user.id");
        if (accessToken == null || uid == null) {
            loginListener.onLoginCanceled();
            return;
        }
        token.b = accessToken;
        userId = Long.parseLong(uid);
        loginListener.onLoginSuccess();
    }

    // sign-out
    public void d() {
        token.b = null;
        userId = -1;
    }

    public AccessToken a() {
        return token;
    }

    public boolean c() {
        return token.b != null;
    }

    // the signed-in user's id, -1 when none
    public long b() {
        return userId;
    }

    public RennService e() {
        return new RennService(tokenType + " " + token.b);
    }
}
