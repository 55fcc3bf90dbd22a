/*
 * Shows one ad whose model and listener arrive through static fields, which VastAdController fills
 * in before starting this activity, so onCreate finds them set. The video view's listeners drive
 * the tracking: the first prepare fires start, completion fires complete and then closes, and an
 * error closes without complete. Back also closes, and close fires the close event, tells the
 * listener and finishes. Pause and resume save and restore the playback offset and report to the
 * listener.
 */
package com.solsatra.glads.vast;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;
import com.solsatra.glads.vast.model.VASTModel;
import com.solsatra.glads.vast.util.HttpTools;

import java.util.ArrayList;

// The VAST player: plays the media file (the intent's data) full screen and fires the ad's tracking URLs.
public class VASTActivity extends Activity
{
	/**
	 * Statics, so a later play replaces them for any instance still running; every handler below
	 * reads them without a null check.
	 */
	static VASTModel model;
	static VastAdControllerListener listener;
	private VideoView videoView;
	/**
	 * Playback offset in milliseconds, taken in onPause and sought to in onResume; 0 plays from
	 * the start.
	 */
	private int position = 0;
	/**
	 * Keeps start from firing more than once if the player is prepared again.
	 */
	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		videoView = new VideoView(this);
		setContentView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				if (!started)
				{
					started = true;
					fireEvent(TRACKING_EVENTS_TYPE.start);
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Completion fires complete before close, so a finished ad reports start,
				// complete, close in that order.
				fireEvent(TRACKING_EVENTS_TYPE.complete);
				close();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// Returning true marks the error handled, so it does not also reach the completion
				// listener and send a complete event.
				close();
				return true;
			}
		});
		videoView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without a ClickThrough in the VAST, taps do nothing.
				if (!TextUtils.isEmpty(model.clickThrough))
				{
					listener.vastClick();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.clickThrough)));
				}
			}
		});
		videoView.setVideoURI(getIntent().getData());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		listener.vastResume();
		// onResume also runs right after onCreate, so the first launch seeks to 0 and starts;
		// VideoView holds both until the URI is prepared.
		videoView.seekTo(position);
		videoView.start();
	}

	@Override
	protected void onPause()
	{
		position = videoView.getCurrentPosition();
		videoView.pause();
		listener.vastPause();
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		close();
	}

	void close()
	{
		fireEvent(TRACKING_EVENTS_TYPE.close);
		listener.vastDismiss();
		finish();
	}

	void fireEvent(TRACKING_EVENTS_TYPE type)
	{
		// Keys are the VAST's event attributes, so they must match the enum name exactly, such as
		// "start"; an event with no Tracking tag pings nothing but still reaches the listener.
		ArrayList<String> urls = model.trackings.get(type.name());
		if (urls != null)
		{
			for (String url : urls)
				HttpTools.httpGetURL(url);
		}
		listener.vastEvent(type);
	}
}
