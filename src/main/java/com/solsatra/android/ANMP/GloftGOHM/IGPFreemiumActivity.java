/*
 * Reads the language and orientation extras from its intent, locks the screen to sensor portrait
 * or, by default, sensor landscape, and loads a JavaScript-enabled page; back closes it with
 * RESULT_OK.
 */
package com.solsatra.android.ANMP.GloftGOHM;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The in-game promotion: a web page for the game's language, in the orientation asked.
 */
public class IGPFreemiumActivity extends Activity
{
  WebView m_webView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    int language = getIntent().getIntExtra("language", 0);
    if (getIntent().getBooleanExtra("isPortrait", false))
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    else
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    m_webView = new WebView(this);
    m_webView.getSettings().setJavaScriptEnabled(true);
    setContentView(m_webView);
    // The language number is appended as text to the configured URL, e.g. extra 3 gives the URL
    // followed by 3; a missing extra gives 0.
    m_webView.loadUrl(getString(R.string.igp_url) + language);
  }

  @Override
  public void onBackPressed()
  {
    setResult(RESULT_OK);
    finish();
  }
}
