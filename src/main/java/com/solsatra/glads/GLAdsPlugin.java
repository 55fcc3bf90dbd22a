/*
 * Passes host lifecycle events to GLAds: onCreate hands the game's parent view to GLAds and
 * AndroidDevice, onPause and onResume call GLAds.pause and GLAds.resume, the other callbacks do
 * nothing, and onActivityResult returns false, so the plugin claims no result.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * This is the plugin that handles GLAds
 */
public class GLAdsPlugin implements com.solsatra.android.ANMP.GloftGOHM.PackageUtils.PluginSystem.PluginListener
{
	@Override
	public void onCreate(Activity activity, ViewGroup parentView)
	{
		GLAds.setParentView(parentView);

		/** === BEGIN AndroidDevice === **/
		AndroidDevice.SetContainer(parentView);
		/** === END AndroidDevice === **/
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onPause()
	{
		GLAds.pause();
	}

	@Override
	public void onResume()
	{
		GLAds.resume();
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		return false;
	}

}
