/*
 * Gives the host activity to SendInfo as its context when attached; its other callbacks are empty,
 * and onActivityResult always returns false, so this plugin handles no activity result.
 */
package com.solsatra.android.ANMP.GloftGOHM;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftGOHM.PackageUtils.PluginManager.ActivityPlugin;

public class SendInfoPlugin
  implements ActivityPlugin
{
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    return false;
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onStop()
  {
  }

  @Override
  public void attach(Activity activity, ViewGroup parentView)
  {
    SendInfo.setContext(activity);
  }
}
