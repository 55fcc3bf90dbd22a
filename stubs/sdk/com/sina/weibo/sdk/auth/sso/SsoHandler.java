// Stand-in for the Sina Weibo SDK (outside code no registry serves): sign-in through the Weibo app. The Weibo app is
// a host: it answers the sign-in with an activity result that the game hands back to a(requestCode, resultCode, data).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.a;

public class SsoHandler
{
    private static final int REQUEST_CODE_SSO_AUTH = 0x80CD;

    private final Activity m_activity;

    private final AuthInfo m_authInfo;

    private a m_listener;

    public SsoHandler(Activity activity, AuthInfo authInfo)
    {
        m_activity = activity;
        m_authInfo = authInfo;
    }

    // Starts the Weibo app's sign-in.
    public void a(a listener)
    {
        m_listener = listener;
        Intent intent = new Intent();
        intent.setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
        intent.putExtra("appKey", m_authInfo.m_appKey);
        intent.putExtra("redirectUri", m_authInfo.m_redirectUrl);
        intent.putExtra("scope", m_authInfo.m_scope);
        intent.putExtra("packagename", m_activity.getPackageName());
        m_activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    // The Weibo app's answer: OK with the token's extras, cancelled, or an error.
    public void a(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_CODE_SSO_AUTH || m_listener == null)
            return;
        if (resultCode == Activity.RESULT_OK && data != null)
            m_listener.onComplete(data.getExtras());
        else if (resultCode == Activity.RESULT_CANCELED)
            m_listener.onCancel();
        else
            m_listener.onWeiboException(new c("sign-in failed, result " + resultCode));
    }
}
