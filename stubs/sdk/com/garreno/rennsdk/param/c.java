// Stand-in for the Renren SDK's friend list request (outside code no registry serves).
package com.garreno.rennsdk.param;

import com.garreno.rennsdk.RennParam;
import com.garreno.rennsdk.RennRequest;

public class c extends RennParam {
    public c() {
        super("/v2/user/friend/list", RennRequest.Method.GET);
    }

    public void a(Long userId) {
        params.put("userId", String.valueOf(userId));
    }

    public void b(Integer pageNumber) {
        params.put("pageNumber", String.valueOf(pageNumber));
    }

    public void a(Integer pageSize) {
        params.put("pageSize", String.valueOf(pageSize));
    }
}
