// Stand-in for the Renren SDK's token holder (outside code no registry serves).
package com.garreno.rennsdk;

public class AccessToken {
    // the access token, null when signed out
    public String b;
}
