/*
 * Hands the sendFeed reply to nativeOnSWDataLoad, or on error logs it and passes its text to
 * nativeOnSWFailWithError.
 */
package com.solsatra.GLSocialLib.weibo;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.net.g;

// Request listener for the sendFeed call.
final class SendFeedListener implements g {
    @Override
    public final void onComplete(String response) {
        // A reply that ParseServerResponse rejects is dropped here, so nativeOnSWDataLoad is not
        // called for it.
        if (SinaWeiboAndroidGLSocialLib.ParseServerResponse(response, "sendFeed")) {
            SinaWeiboAndroidGLSocialLib.nativeOnSWDataLoad(response);
        }
    }

    @Override
    public final void onWeiboException(c exception) {
        ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + exception.toString());
        SinaWeiboAndroidGLSocialLib.nativeOnSWFailWithError(exception.toString());
    }
}
