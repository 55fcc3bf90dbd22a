/*
 * Starts a promotion activity from the host activity last passed to attach, and tells native code
 * when that activity finishes. The host is kept in a static field, so the static launchIGP starts
 * nothing and returns false until some instance has been attached. The launch uses request code
 * 400, and onActivityResult matches that code to call JNIBridge.NativeOnIGPClosed.
 */
package com.solsatra.android.ANMP.GloftGOHM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftGOHM.IGPFreemiumActivity;
import com.solsatra.android.ANMP.GloftGOHM.PackageUtils.PluginManager.ActivityPlugin;

public class InGamePromotionPlugin
  implements ActivityPlugin
{
  private static Activity activity = null;

  public static boolean launchIGP(int language, boolean isPortrait)
  {
    int igpTmpLang = language;
    if (activity != null)
    {
      Intent intent = new Intent(activity, IGPFreemiumActivity.class);
      // A negative language, such as -1, is sent as 0.
      if (language < 0)
        igpTmpLang = 0;
      
    	intent.putExtra("language", igpTmpLang);
    	intent.putExtra("isPortrait", isPortrait);
	    activity.startActivityForResult(intent, 400);
	    return true;
    }
    return false;
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 400)
    {
      JNIBridge.NativeOnIGPClosed();
      return true;
    }

    return false;
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onStop()
  {
  }

  @Override
  public void attach(Activity hostActivity, ViewGroup parentView)
  {
    activity = hostActivity;
  }
}
