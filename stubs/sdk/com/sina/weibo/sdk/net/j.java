// Stand-in for the Sina Weibo SDK (outside code no registry serves): a request's parameters.
package com.sina.weibo.sdk.net;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class j
{
    private final LinkedHashMap<String, String> m_params = new LinkedHashMap<String, String>();

    public j(String appKey)
    {
    }

    public void a(String key, String value)
    {
        m_params.put(key, value);
    }

    public void a(String key, long value)
    {
        m_params.put(key, String.valueOf(value));
    }

    public void a(String key, int value)
    {
        m_params.put(key, String.valueOf(value));
    }

    // key=value&... URL-encoded
    String encode()
    {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> param : m_params.entrySet())
        {
            if (encoded.length() > 0)
                encoded.append('&');
            encoded.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
        }
        return encoded.toString();
    }
}
