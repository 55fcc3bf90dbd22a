/*
 * Opens a web page in its own activity: the static entry builds the intent from the context SUtils
 * holds, and onCreate loads the passed URL in a JavaScript-enabled web view.
 */
package com.solsatra.android.ANMP.GloftGOHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftGOHM.GLUtils.SUtils;

/**
 * The game's in-game browser: shows a page over the game; back goes back in the page's history, then closes.
 */
public class InGameBrowser extends Activity
{
  WebView m_webView;

  public static void showInGameBrowserWithUrl(String url)
  {
    Context context = SUtils.getApplicationContext();
    Intent intent = new Intent(context, InGameBrowser.class);
    intent.putExtra("url", url);
    // Starting an activity from a context that is not an activity needs a new task, or Android
    // refuses the start.
    if (!(context instanceof Activity))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    m_webView = new WebView(this);
    m_webView.getSettings().setJavaScriptEnabled(true);
    // A plain WebViewClient keeps link navigation inside this view rather than handing it to
    // another app.
    m_webView.setWebViewClient(new WebViewClient());
    setContentView(m_webView);
    m_webView.loadUrl(getIntent().getStringExtra("url"));
  }

  @Override
  public void onBackPressed()
  {
    if (m_webView.canGoBack())
      m_webView.goBack();
    else
      finish();
  }
}
