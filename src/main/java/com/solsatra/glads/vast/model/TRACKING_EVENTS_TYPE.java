package com.solsatra.glads.vast.model;

// The VAST tracking events the player fires.
public enum TRACKING_EVENTS_TYPE
{
	start, complete, close
}
