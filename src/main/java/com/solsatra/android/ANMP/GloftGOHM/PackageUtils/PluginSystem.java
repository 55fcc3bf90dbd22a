/*
 * Holds PluginListener, the interface PluginManager drives through create, start, resume, pause,
 * destroy and activity results; it has no stop call.
 */
package com.solsatra.android.ANMP.GloftGOHM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class PluginSystem
{
  public interface PluginListener
  {
    void onCreate(Activity activity, ViewGroup parentView);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    boolean onActivityResult(int requestCode, int resultCode, Intent intent);
  }
}
