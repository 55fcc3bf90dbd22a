// Stand-in for the Renren SDK's notification request to friends (outside code no registry serves).
package com.garreno.rennsdk.param;

import android.text.TextUtils;

import com.garreno.rennsdk.RennParam;
import com.garreno.rennsdk.RennRequest;

public class e extends RennParam {
    public e() {
        super("/v2/notification/put", RennRequest.Method.POST);
    }

    public void a(Long[] userIds) {
        params.put("userIds", TextUtils.join(",", userIds));
    }

    public void a(String content) {
        params.put("content", content);
    }
}
