/*
 * Hands the GetUserData reply to nativeOnSWDataLoad, or on error logs it and passes its text to
 * nativeOnSWFailWithError.
 */
package com.solsatra.GLSocialLib.weibo;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.net.g;

// Request listener for the GetUserData call.
final class GetUserDataListener implements g {
    @Override
    public final void onComplete(String response) {
        if (SinaWeiboAndroidGLSocialLib.ParseServerResponse(response, "GetUserData")) {
            SinaWeiboAndroidGLSocialLib.nativeOnSWDataLoad(response);
        }
    }

    @Override
    public final void onWeiboException(c exception) {
        // Unlike the other listeners here, this log line names GetUserData() instead of using the
        // generic SinaWeiboError prefix.
        ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java GetUserData() " + exception.toString());
        SinaWeiboAndroidGLSocialLib.nativeOnSWFailWithError(exception.toString());
    }
}
