package com.solsatra.glads.vast;

import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;

// What the VAST player tells the ad's owner.
public interface VastAdControllerListener
{
	// the player starts
	void vastReady();

	void vastEvent(TRACKING_EVENTS_TYPE type);

	void vastClick();

	void vastPause();

	void vastResume();

	void vastDismiss();

	// the VAST could not be read or has no media file: nothing is shown
	void vastError();
}
