/*
 * Hosts the VK OAuth authorize page in a WebView placed inside the vk_webViewPlaceholder container
 * of vk_layout, with VKWebViewClient handling its navigation. When onConfigurationChanged runs,
 * the same WebView is detached, the layout is reinflated and initUI reattaches it without
 * reloading the page. WebView state also travels through the instance-state bundle.
 */
package com.solsatra.GLSocialLib.VK;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftGOHM.R;

public class VKLoginActivity extends Activity {

	protected WebView				webView;
	protected FrameLayout   		container;
    

	/**
	 * Only the first successful call creates the WebView and loads the page. Later calls only
	 * attach the existing view to the current container. If the placeholder is missing, nothing is
	 * created or attached.
	 */
	protected void initUI()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("VKLoginActivity: initUI()");
		
		container = (FrameLayout) findViewById(R.id.vk_webViewPlaceholder);
		
		if(container!=null) {
			if (webView == null) {
				ConsoleAndroidGLSocialLib.Log_Debug("VKLoginActivity: initUI() -> create webView");
				webView = new WebView(this);
				webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				webView.setVisibility(View.VISIBLE);
				webView.getSettings().setSavePassword(false);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				webView.setScrollbarFadingEnabled(true);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.setWebViewClient(new VKWebViewClient(this));
				// response_type=token asks VK to redirect to blank.html with the token in the URL.
				// The scope asks for friends, wall, photos and offline access.
				webView.loadUrl("https://api.vk.com/oauth/authorize?client_id=YOUR_VK_APP_ID&scope=friends,wall,photos,offline&redirect_uri=https://oauth.vk.com/blank.html&display=touch&response_type=token");
				
			}
			// A view can have only one parent. Before initUI runs again, the WebView must leave
			// the old container, which onConfigurationChanged does first.
			container.addView(webView);
    	}
		

    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {    
	    
	  ConsoleAndroidGLSocialLib.Log_Debug("VKLoginActivity: onConfigurationChanged(Configuration newConfig)");
     
	  // webView is only created once a container exists, so container is non-null whenever webView
	  // is.
	  if(webView!=null) container.removeView(webView);
	  
		// Checks the orientation of the screen
	    super.onConfigurationChanged(newConfig);
	    setContentView(R.layout.vk_layout);
	    
	    initUI();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.vk_layout);
		ConsoleAndroidGLSocialLib.Log_Debug("VKLoginActivity: onCreate(Bundle savedInstanceState)");
		initUI();
		
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		ConsoleAndroidGLSocialLib.Log_Debug("VKLoginActivity: onRestoreInstanceState(Bundle savedInstanceState)");
		
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already built and loaded the WebView, and restoreState then replaces that
        // fresh page with the saved history.
        if (webView != null) 
        {
            webView.restoreState(savedInstanceState);
        }
    }

	@Override
    protected void onSaveInstanceState(Bundle toSaveInstanceState) 
	{
		ConsoleAndroidGLSocialLib.Log_Debug("VKLoginActivity: onSaveInstanceState(Bundle toSaveInstanceState)");
		
		super.onSaveInstanceState(toSaveInstanceState);
        if (webView != null) 
        {
            webView.saveState(toSaveInstanceState);
        }
    }
	
}
