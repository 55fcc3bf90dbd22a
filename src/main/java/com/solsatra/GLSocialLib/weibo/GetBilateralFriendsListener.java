/*
 * Hands the getBilateralFriends reply to nativeOnSWDataLoad, or on error logs it and passes its
 * text to nativeOnSWFailWithError.
 */
package com.solsatra.GLSocialLib.weibo;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.net.g;

// Request listener for the bilateral friends call.
final class GetBilateralFriendsListener implements g {
    @Override
    public final void onComplete(String response) {
        // ParseServerResponse gets the label getBilateralFriends along with the reply; only a true
        // result lets the unmodified string through.
        if (SinaWeiboAndroidGLSocialLib.ParseServerResponse(response, "getBilateralFriends")) {
            SinaWeiboAndroidGLSocialLib.nativeOnSWDataLoad(response);
        }
    }

    @Override
    public final void onWeiboException(c exception) {
        ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + exception.toString());
        SinaWeiboAndroidGLSocialLib.nativeOnSWFailWithError(exception.toString());
    }
}
