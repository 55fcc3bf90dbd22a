// Stand-in for the Renren SDK's request kinds (outside code no registry serves).
package com.garreno.rennsdk;

public class RennRequest {
    public enum Method {
        GET, POST
    }
}
