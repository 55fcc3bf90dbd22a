/*
 * Turns a VAST XML string into a VASTModel and starts VASTActivity on its media URL, handing over
 * the model and listener through that activity's static fields. Each load ends in exactly one of
 * vastReady or vastError. Parsing and the activity start both run on the main looper.
 */
package com.solsatra.glads.vast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import com.solsatra.glads.vast.model.VASTModel;
import com.solsatra.glads.vast.util.VASTLog;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class VastAdController
{
	static final String logTag = VastAdController.class.getName();
	private Context context;
	private VastAdControllerListener listener;

	public VastAdController(Context context, VastAdControllerListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	// Reads the VAST and plays its media file full screen; without one the listener is told.
	// Both come after load returns, once the caller has set itself up.
	public void load(final String vastXml)
	{
		// The post makes even a main-thread caller get its callback later, and parsing happens on
		// the main thread.
		new Handler(context.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				play(parse(vastXml));
			}
		});
	}

	private void play(VASTModel model)
	{
		// A null model means the XML could not be read.
		if (model == null || TextUtils.isEmpty(model.mediaUrl))
		{
			VASTLog.w(logTag, "no media file in the VAST");
			listener.vastError();
			return;
		}

		// The statics must be set before startActivity, because the activity's onCreate and
		// handlers read them.
		VASTActivity.model = model;
		VASTActivity.listener = listener;
		listener.vastReady();
		context.startActivity(new Intent(context, VASTActivity.class).setData(Uri.parse(model.mediaUrl)));
	}

	/**
	 * Only start tags are looked at, at any depth: the first MediaFile wins, a later ClickThrough
	 * replaces an earlier one, and Tracking URLs pile up per event. For example, two Tracking tags
	 * with event="start" give a list of two URLs, and both are pinged.
	 */
	static VASTModel parse(String vastXml)
	{
		VASTModel model = new VASTModel();
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(vastXml));
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
			{
				if (type != XmlPullParser.START_TAG)
					continue;

				String name = parser.getName();
				if (name.equals("MediaFile") && model.mediaUrl == null)
				{
					model.mediaUrl = parser.nextText().trim();
				}
				else if (name.equals("ClickThrough"))
				{
					model.clickThrough = parser.nextText().trim();
				}
				else if (name.equals("Tracking"))
				{
					// A Tracking tag with no event attribute is stored under a null key, which
					// fireEvent never looks up.
					String event = parser.getAttributeValue(null, "event");
					if (!model.trackings.containsKey(event))
						model.trackings.put(event, new ArrayList<String>());
					model.trackings.get(event).add(parser.nextText().trim());
				}
			}
		}
		catch (Exception e)
		{
			// Any failure drops everything read so far, and play then reports vastError.
			VASTLog.w(logTag, "bad VAST: " + e);
			return null;
		}
		return model;
	}
}
