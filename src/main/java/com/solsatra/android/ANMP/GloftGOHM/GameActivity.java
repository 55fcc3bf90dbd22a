/*
 * Builds the game's screen and forwards its lifecycle: onCreate sets the shared context, makes a
 * frame layout as the whole content view, registers three plugins and attaches them to it, then
 * wires the social libraries. Activity results go to the plugins and then to m_sinaWeibo, whether
 * or not a plugin took them.
 */
package com.solsatra.android.ANMP.GloftGOHM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.solsatra.android.ANMP.GloftGOHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftGOHM.PackageUtils.InGamePromotionPlugin;
import com.solsatra.android.ANMP.GloftGOHM.PackageUtils.PluginManager;
import com.solsatra.GLSocialLib.VK.VKAndroidGLSocialLib;
import com.solsatra.GLSocialLib.renren.RenrenAndroidGLSocialLib;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib;
import com.solsatra.glads.GLAdsPlugin;

/**
 * The game's main activity: the parent view the ads use as their container, the plugins and the social libraries.
 * The C++ engine draws and calls the Java side from here on.
 */
public class GameActivity extends Activity
{
  FrameLayout m_parentView;
  final PluginManager m_pluginManager = new PluginManager();
  SinaWeiboAndroidGLSocialLib m_sinaWeibo;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Set before anything else, since helpers such as InGameBrowser and LocationPlugin read the
    // context later through SUtils.
    SUtils.setContext(this);

    m_parentView = new FrameLayout(this);
    setContentView(m_parentView);

    m_pluginManager.registerPlugin(new InGamePromotionPlugin());
    m_pluginManager.registerPlugin(new SendInfoPlugin());
    m_pluginManager.registerPlugin(new GLAdsPlugin());
    // Plugins are attached in registration order; which registerPlugin overload each one went
    // through depends on its static type.
    m_pluginManager.onCreate(this, m_parentView);

    // Static fields, since VKAndroidGLSocialLib is used without an instance.
    VKAndroidGLSocialLib.activity = this;
    VKAndroidGLSocialLib.context = this;
    // The instance is not kept; only what its constructor does remains.
    new RenrenAndroidGLSocialLib(this, this);
    m_sinaWeibo = new SinaWeiboAndroidGLSocialLib(this, this);

    bebo.custom.Message.Start(this);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    m_pluginManager.onStart();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    m_pluginManager.onResume();
  }

  @Override
  protected void onPause()
  {
    // Plugins pause before the superclass, the reverse of start and resume.
    m_pluginManager.onPause();
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    m_pluginManager.onStop();
    super.onStop();
  }

  @Override
  protected void onDestroy()
  {
    m_pluginManager.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    m_pluginManager.onActivityResult(requestCode, resultCode, data);
    m_sinaWeibo.onActivityResult(requestCode, resultCode, data);
  }
}
