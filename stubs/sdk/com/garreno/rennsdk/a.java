// Stand-in for the Renren SDK's sign-in listener (outside code no registry serves).
package com.garreno.rennsdk;

public interface a {
    void onLoginCanceled();

    void onLoginSuccess();
}
