/*
 * Integer codes for ad event types, 0 through 10, each distinct, kept as static ints rather than
 * an enum.
 */
package com.solsatra.glads;

class AdEventType
{
	static final int SHOWN = 0;
	static final int COMPLETED = 1;
	static final int CLOSED = 2;
	static final int ABANDONED = 3;
	static final int DISPLAY = 4;
	static final int CLICK = 5;
	static final int CLICKED = 6;
	static final int SKIPPED = 7;
	static final int INTERRUPTED = 8;
	static final int bannerStateChanged = 9;
	static final int fullScreenClosed = 10;
}
