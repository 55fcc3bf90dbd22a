// Stand-in for the Renren SDK's request of the friends who use this app (outside code no registry serves).
package com.garreno.rennsdk.param;

import com.garreno.rennsdk.RennParam;
import com.garreno.rennsdk.RennRequest;

public class b extends RennParam {
    public b() {
        super("/v2/user/friend/app/list", RennRequest.Method.GET);
    }
}
