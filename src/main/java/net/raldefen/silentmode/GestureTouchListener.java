/*
 * Forwards each touch on the meetings list to the fragment's gestureDetector and returns its
 * answer, so a swipe the detector handles is consumed there.
 */
package net.raldefen.silentmode;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	final MeetingsFragment fragment;
	GestureTouchListener(MeetingsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.gestureDetector.onTouchEvent(event);
	}
}
