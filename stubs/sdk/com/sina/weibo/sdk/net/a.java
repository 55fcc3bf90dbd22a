// Stand-in for the Sina Weibo SDK (outside code no registry serves): the async request runner. Weibo's server can't be
// had: each request goes to the URL the caller names with its scheme and host replaced by the system property
// weibo.api.host (e.g. http://127.0.0.1:8080, a server on this machine).
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.a.c;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class a
{
    public a(Context context)
    {
    }

    // Makes the request (GET or POST) on its own thread and hands back the body, or an exception.
    public void a(final String url, final j params, final String method, final g listener)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                String response;
                try
                {
                    response = request(url, params, method);
                }
                catch (c e)
                {
                    listener.onWeiboException(e);
                    return;
                }
                catch (Exception e)
                {
                    listener.onWeiboException(new c(e.toString()));
                    return;
                }
                listener.onComplete(response);
            }
        }.start();
    }

    private static String request(String url, j params, String method) throws Exception
    {
        String query = params.encode();
        String target = System.getProperty("weibo.api.host", "http://127.0.0.1") + new URL(url).getFile();
        if ("GET".equals(method))
            target += "?" + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try
        {
            connection.setRequestMethod(method);
            if ("POST".equals(method))
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null)
            {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
                in.close();
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            if (status != HttpURLConnection.HTTP_OK)
                throw new c("HTTP " + status + ": " + text);
            return text;
        }
        finally
        {
            connection.disconnect();
        }
    }
}
