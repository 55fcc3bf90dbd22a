/*
 * Keeps two plugin lists, one per interface, and fans each lifecycle call out to them,
 * ActivityPlugins first and then PluginListeners, each list in registration order. onCreate
 * becomes attach for ActivityPlugins; onStop reaches only ActivityPlugins and onDestroy only
 * PluginListeners, since each interface declares only one of those two methods.
 */
package com.solsatra.android.ANMP.GloftGOHM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftGOHM.PackageUtils.PluginSystem.PluginListener;

import java.util.ArrayList;

/**
 * Hands the game activity's lifecycle to its plugins, of either plugin interface.
 */
public class PluginManager
{
  /**
   * A plugin that receives its activity and parent view through attach and has no destroy call.
   */
  public interface ActivityPlugin
  {
    void onStart();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onStop();

    void attach(Activity activity, ViewGroup parentView);
  }

  private final ArrayList<ActivityPlugin> m_activityPlugins = new ArrayList<ActivityPlugin>();
  private final ArrayList<PluginListener> m_pluginListeners = new ArrayList<PluginListener>();

  /**
   * Registering the same plugin twice makes it receive every call twice.
   */
  public void registerPlugin(ActivityPlugin plugin)
  {
    m_activityPlugins.add(plugin);
  }

  public void registerPlugin(PluginListener plugin)
  {
    m_pluginListeners.add(plugin);
  }

  public void onCreate(Activity activity, ViewGroup parentView)
  {
    for (ActivityPlugin plugin : m_activityPlugins)
      plugin.attach(activity, parentView);
    for (PluginListener plugin : m_pluginListeners)
      plugin.onCreate(activity, parentView);
  }

  public void onStart()
  {
    for (ActivityPlugin plugin : m_activityPlugins)
      plugin.onStart();
    for (PluginListener plugin : m_pluginListeners)
      plugin.onStart();
  }

  public void onResume()
  {
    for (ActivityPlugin plugin : m_activityPlugins)
      plugin.onResume();
    for (PluginListener plugin : m_pluginListeners)
      plugin.onResume();
  }

  public void onPause()
  {
    for (ActivityPlugin plugin : m_activityPlugins)
      plugin.onPause();
    for (PluginListener plugin : m_pluginListeners)
      plugin.onPause();
  }

  public void onStop()
  {
    for (ActivityPlugin plugin : m_activityPlugins)
      plugin.onStop();
  }

  public void onDestroy()
  {
    for (PluginListener plugin : m_pluginListeners)
      plugin.onDestroy();
  }

  // true when a plugin took the result
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The first plugin returning true takes the result and the rest are not asked; e.g. if an
    // ActivityPlugin takes it, no PluginListener sees it.
    for (ActivityPlugin plugin : m_activityPlugins)
      if (plugin.onActivityResult(requestCode, resultCode, data))
        return true;
    for (PluginListener plugin : m_pluginListeners)
      if (plugin.onActivityResult(requestCode, resultCode, data))
        return true;
    return false;
  }
}
