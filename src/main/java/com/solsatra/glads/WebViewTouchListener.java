package com.solsatra.glads;

import android.view.MotionEvent;
import android.view.View;

// the touched web view takes the focus, so the page gets the input
class WebViewTouchListener implements View.OnTouchListener
{
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus())
			v.requestFocus();
		return false;
	}
}
