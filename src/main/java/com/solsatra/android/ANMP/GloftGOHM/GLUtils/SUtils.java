/*
 * Holds the process-wide context that the game's activity sets, and reports the kind of network in
 * use; setContext must run before CheckConnectionType, which reads it.
 */
package com.solsatra.android.ANMP.GloftGOHM.GLUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SUtils
{
  public static final int CONNECTION_NONE = 0;
  public static final int CONNECTION_WIFI = 1;
  public static final int CONNECTION_MOBILE = 2;

  private static Context s_context = null;

  // the game's start hands its activity here
  public static void setContext(Context context)
  {
    s_context = context;
  }

  public static Context getApplicationContext()
  {
    return s_context;
  }

  public static int CheckConnectionType()
  {
    ConnectivityManager manager = (ConnectivityManager) s_context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    // No active network, or one not yet connected, counts as none; any connected type other than
    // Wi-Fi, e.g. Ethernet, counts as mobile.
    if (info == null || !info.isConnected())
      return CONNECTION_NONE;
    if (info.getType() == ConnectivityManager.TYPE_WIFI)
      return CONNECTION_WIFI;
    return CONNECTION_MOBILE;
  }
}
