package com.solsatra.glads;

// the two kinds of HTML ad a web view shows
class AdUrlConfig
{
	static final int BANNER = 0;
	static final int FULL_SCREEN = 1;
}
