// Stand-in for the Renren SDK's request callback (outside code no registry serves).
package com.garreno.rennsdk;

public interface e {
    void onFailed(String errorCode, String message);

    void onSuccess(f response);
}
