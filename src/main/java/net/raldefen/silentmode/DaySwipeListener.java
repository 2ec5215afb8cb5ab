package net.raldefen.silentmode;

import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DaySwipeListener extends GestureDetector.SimpleOnGestureListener {
    final MeetingsFragment controller;

    DaySwipeListener(MeetingsFragment mf) {
        super();
        controller = mf;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        // e1 can be null when the down event of the gesture was not delivered.
        if (e1 == null || e2 == null)
            return false;

        final float dx = e2.getX() - e1.getX();
        final float dy = e1.getY() - e2.getY();

        // A mostly horizontal fling of at least 100 px and 100 px/s moves one day.
        // A rightward fling goes back a day, a leftward one goes forward.
        if (Math.abs(dy) < 500 && Math.abs(vx) >= 100 && Math.abs(dx) >= 100) {
            if (dx > 0) {
                controller.selectedDate -= DateUtils.DAY_IN_MILLIS;
            } else
                controller.selectedDate += DateUtils.DAY_IN_MILLIS;

            controller.reloadMeetings();
            return true;
        }
        return false;
    }

}
