// Stand-in for the Renren SDK's feed request, a shared link on the user's page (outside code no registry serves).
package com.garreno.rennsdk.param;

import com.garreno.rennsdk.RennParam;
import com.garreno.rennsdk.RennRequest;

public class d extends RennParam {
    public d() {
        super("/v2/feed/put", RennRequest.Method.POST);
    }

    public void a(String message) {
        params.put("message", message);
    }

    public void b(String title) {
        params.put("title", title);
    }

    public void c(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void d(String description) {
        params.put("description", description);
    }

    public void e(String targetUrl) {
        params.put("targetUrl", targetUrl);
    }
}
