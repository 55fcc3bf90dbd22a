// Stand-in for the Renren SDK's response (outside code no registry serves): the answer's "response".
package com.garreno.rennsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class f {
    private final Object response;

    f(Object response) {
        this.response = response;
    }

    public JSONObject a() {
        return (JSONObject) response;
    }

    public JSONArray b() {
        return (JSONArray) response;
    }

    @Override
    public String toString() {
        return String.valueOf(response);
    }
}
