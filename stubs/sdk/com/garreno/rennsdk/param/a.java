// Stand-in for the Renren SDK's user profile request (outside code no registry serves):
// the signed-in user (/v2/user/login/get), or the user given (/v2/user/get).
package com.garreno.rennsdk.param;

import com.garreno.rennsdk.RennParam;
import com.garreno.rennsdk.RennRequest;

public class a extends RennParam {
    public a() {
        super("/v2/user/login/get", RennRequest.Method.GET);
    }

    public void a(Long userId) {
        path = "/v2/user/get";
        params.put("userId", String.valueOf(userId));
    }
}
