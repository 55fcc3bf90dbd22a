/*
 * Runs a message loop on its own thread and exposes a Handler bound to that loop through the
 * static m_handler, so other code can post work there.
 */
package com.solsatra.GLSocialLib.weibo;

import android.os.Handler;
import android.os.Looper;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

public final class SinaWeiboAndroidGLSocialLibThread extends Thread {
    /**
     * Null until run reaches the Handler creation, so posting before then has no target.
     */
    public static Handler m_handler;

    @Override
    public final void run() {
        try {
            ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: SinaWeiboAndroidGLSocialLibThread Looper.prepare()");
            // Handler() needs this thread's Looper, so prepare must come first or the constructor
            // throws.
            Looper.prepare();
            ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: SinaWeiboAndroidGLSocialLibThread m_handler = new Handler()");
            m_handler = new Handler();
            ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: SinaWeiboAndroidGLSocialLibThread Looper.loop();");
            Looper.loop();
            ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: SinaWeiboAndroidGLSocialLibThread end loop");
        } catch (Throwable error) {
            ConsoleAndroidGLSocialLib.Log_Major_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboAndroidGLSocialLibThread halted due to an error " + error.toString());
        }
    }
}
