// Stand-in for the Renren SDK's API service (outside code no registry serves): each request is real HTTP to the
// Renren API path, on the host named by the setting renren.api.host (e.g. http://127.0.0.1:8080), with the bearer
// token; the answer's "response" goes to onSuccess, its "error" to onFailed(code, message). Runs on the caller's thread.
package com.garreno.rennsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class RennService {
    private final String authorization;

    RennService(String authorization) {
        this.authorization = authorization;
    }

    public void a(RennParam param, e callback) throws IOException, JSONException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : param.params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        boolean get = param.method == RennRequest.Method.GET;
        URL url = new URL(System.getProperty("renren.api.host") + param.path
                + (get && query.length() > 0 ? "?" + query : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(param.method.name());
        connection.setRequestProperty("Authorization", authorization);
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        connection.disconnect();
        JSONObject error = answer.optJSONObject("error");
        if (error != null) {
            callback.onFailed(error.optString("code"), error.optString("message"));
        } else {
            callback.onSuccess(new f(answer.opt("response")));
        }
    }
}
