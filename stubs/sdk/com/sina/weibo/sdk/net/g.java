// Stand-in for the Sina Weibo SDK (outside code no registry serves): the request listener.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.a.c;

public interface g
{
    void onComplete(String response);

    void onWeiboException(c e);
}
