package com.solsatra.glads.vast.util;

import java.net.HttpURLConnection;
import java.net.URL;

// Sends a GET to the url (a tracking ping); the answer is not read.
public class HttpGetThread extends Thread
{
	static final String logTag = HttpGetThread.class.getName();
	private String url;

	public HttpGetThread(String url)
	{
		this.url = url;
	}

	@Override
	public void run()
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			connection.getResponseCode();
			connection.disconnect();
		}
		catch (Exception e)
		{
			VASTLog.w(logTag, "GET " + url + " failed: " + e);
		}
	}
}
