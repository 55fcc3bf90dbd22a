package com.solsatra.glads;

import android.view.ViewGroup;

// the game's view, kept for the engine's device calls
class AndroidDevice
{
	static ViewGroup container = null;

	static void SetContainer(ViewGroup view)
	{
		container = view;
	}
}
