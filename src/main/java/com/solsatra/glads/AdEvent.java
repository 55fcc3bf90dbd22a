package com.solsatra.glads;

/**
 * One tracking event, handed to the engine by GLAds.trackEvent.
 */
class AdEvent
{
	int eventCategory;
	int eventId;
	int eventType;
	int creativeId;
	int campaignId;
	int locationId;
	int adFormat;
	String extraData;
	int duration;
}
