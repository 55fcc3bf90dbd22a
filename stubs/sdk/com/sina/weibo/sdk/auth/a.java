// Stand-in for the Sina Weibo SDK (outside code no registry serves): the sign-in listener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.a.c;

public interface a
{
    void onComplete(Bundle values);

    void onWeiboException(c e);

    void onCancel();
}
