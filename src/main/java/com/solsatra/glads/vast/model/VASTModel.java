package com.solsatra.glads.vast.model;

import java.util.ArrayList;
import java.util.HashMap;

// What the player needs of a VAST ad: the media file, the click-through and the tracking URLs by event name.
public class VASTModel
{
	public String mediaUrl;
	public String clickThrough;
	public HashMap<String, ArrayList<String>> trackings = new HashMap<String, ArrayList<String>>();
}
