/*
 * Builds a quick event from the widget dialog's wheels: it starts now, is not all-day, has
 * availability 0, belongs to calendar id -1 and lasts the chosen duration. After the event is
 * saved, its ring profile is set, the handler is signalled and the dialog closes.
 */
package net.raldefen.silentmode;

import android.view.View;

import java.util.Date;

import kankan.wheel.widget.WheelView;

import net.raldefen.fbs.model.Appointment;
import net.raldefen.fbs.util.RingModes;

class WidgetSetClickListener implements View.OnClickListener {

    final WidgetDialogFragment fragment;

    private final WheelView profileWheel;

    private final WheelView durationWheel;

    WidgetSetClickListener(WidgetDialogFragment wdf, WheelView p, WheelView d) {
        fragment = wdf;
        profileWheel = p;
        durationWheel = d;
    }

    @Override
    public void onClick(View view) {
        int currentProfileIdx = profileWheel.getCurrentItem();

        int currentDurationIdx = durationWheel.getCurrentItem();

        long startTime = System.currentTimeMillis();

        Appointment event = new Appointment();

        event.setAllDay(false);
        event.setAvailability(0);
        event.setCalendarId(-1L);
        // The end is the start plus minutes times 60,000 ms; for example, wheel index 4 gives 90
        // minutes, which is 5,400,000 ms.
        event.setEnd(new Date(startTime + 60 * 1000 * fragment.durations[currentDurationIdx]));
        event.setOrganizer("default");
        event.setStart(new Date(startTime));
        event.setSubject(fragment.getString(R.string.quick_event));

        long eventId = fragment.repository.save(event);
        // Profile wheel index i maps to ring mode i + 1, so the first wheel entry becomes mode 1.
        fragment.repository.setRingProfile(eventId, RingModes.nameFromMode(currentProfileIdx + 1));

        fragment.handler.sendEmptyMessage(0);
        fragment.dismiss();
    }
}
