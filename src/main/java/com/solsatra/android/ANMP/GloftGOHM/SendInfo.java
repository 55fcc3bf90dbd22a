/*
 * Keeps a context statically; it is null until setContext runs.
 */
package com.solsatra.android.ANMP.GloftGOHM;

import android.content.Context;

public class SendInfo
{
  static Context s_context = null;

  public static void setContext(Context context)
  {
    s_context = context;
  }
}
