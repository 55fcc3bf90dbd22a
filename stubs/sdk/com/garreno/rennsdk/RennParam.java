// Stand-in for the Renren SDK's request parameters (outside code no registry serves): the API path, GET or POST,
// and the parameters sent.
package com.garreno.rennsdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class RennParam {
    protected String path;
    final RennRequest.Method method;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    public RennParam(String path, RennRequest.Method method) {
        this.path = path;
        this.method = method;
    }
}
