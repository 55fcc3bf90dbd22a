// Stand-in for the Sina Weibo SDK (outside code no registry serves): the app's key, redirect URL and scope for sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo
{
    public final String m_appKey;

    public final String m_redirectUrl;

    public final String m_scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope)
    {
        m_appKey = appKey;
        m_redirectUrl = redirectUrl;
        m_scope = scope;
    }
}
