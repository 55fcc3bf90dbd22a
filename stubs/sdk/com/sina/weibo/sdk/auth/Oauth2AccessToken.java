// Stand-in for the Sina Weibo SDK (outside code no registry serves): the OAuth2 access token of the signed-in user.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken
{
    private String m_uid = "";

    private String m_token = "";

    private long m_expiresTime = 0;

    public Oauth2AccessToken()
    {
    }

    // The token the sign-in answered: access_token, uid and expires_in (seconds from now).
    public static Oauth2AccessToken parseAccessToken(Bundle values)
    {
        if (values == null)
            return null;
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(values.getString("uid", ""));
        token.setToken(values.getString("access_token", ""));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn))
            token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        return token;
    }

    // Valid: a token that has not expired.
    public boolean a()
    {
        return !TextUtils.isEmpty(m_token) && System.currentTimeMillis() < m_expiresTime;
    }

    public String getUid()
    {
        return m_uid;
    }

    public void setUid(String uid)
    {
        m_uid = uid;
    }

    public String getToken()
    {
        return m_token;
    }

    public void setToken(String token)
    {
        m_token = token;
    }

    public long getExpiresTime()
    {
        return m_expiresTime;
    }

    public void setExpiresTime(long expiresTime)
    {
        m_expiresTime = expiresTime;
    }
}
