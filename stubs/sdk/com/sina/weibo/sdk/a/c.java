// Stand-in for the Sina Weibo SDK (outside code no registry serves): the SDK's exception.
package com.sina.weibo.sdk.a;

public class c extends RuntimeException
{
    public c(String message)
    {
        super(message);
    }
}
