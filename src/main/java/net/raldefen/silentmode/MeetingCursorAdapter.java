/*
 * Binds rows of a meeting cursor to list views for MeetingsFragment. newView inflates the row
 * layout. bindView caches the row's child views in a MeetingRowViewHolder on first use, reads the
 * meeting columns by name, and then sets the calendar color bar, the time text, the highlight for
 * a running meeting, the all-day and tentative icons, and the silence button. The silence button
 * carries a MeetingTag with the meeting id, ring profile and end time, which SilenceClickListener
 * reads when it is pressed. The ignore settings are read on each bind, so a change to them shows
 * on the next rebind.
 */
package net.raldefen.silentmode;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

import net.raldefen.fbs.util.DrawableResolver;

class MeetingCursorAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    final MeetingsFragment controller;

    public MeetingCursorAdapter(MeetingsFragment aController, Context context, Cursor c) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for content changes.
        super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        this.controller = aController;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A null cursor leaves the view as it was.
        if (null != cursor) {

            MeetingRowViewHolder holder = (MeetingRowViewHolder) view.getTag();

            // Row views are recycled, so the holder is built and the click listener attached only
            // the first time a view is bound; later binds reuse the tag.
            if (holder == null) {
                holder = new MeetingRowViewHolder();
                holder.colorBar = view.findViewById(R.id.list_meeting_row_color);
                holder.timeView = (TextView) view
                        .findViewById(R.id.list_meeting_row_time);
                holder.subjectView = (TextView) view
                        .findViewById(R.id.list_meeting_row_subject);
                holder.allDayIcon = (ImageView) view
                        .findViewById(R.id.list_meeting_row_all_day_image);
                holder.tentativeIcon = (ImageView) view
                        .findViewById(R.id.list_meeting_row_tentative_image);
                holder.activatedIcon = (ImageView) view
                        .findViewById(R.id.list_meeting_user_activated);
                holder.silenceButton = (ImageView) view
                        .findViewById(R.id.list_meeting_row_silence);
                // One SilenceClickListener per row view; it finds its meeting through the button's
                // tag, which is replaced on every bind.
                holder.silenceButton.setOnClickListener(new SilenceClickListener(this));

                view.setTag(holder);
            }

            final boolean ignoreTentative = SettingsStore.getInstance().isIgnoreTentative();
            final boolean ignoreAllDay = SettingsStore.getInstance().isIgnoreAllDay();

            // The cursor must supply all eight columns below, because every index is used without
            // a check.
            final int idColumnId = cursor.getColumnIndex("_id");
            final int startTimeColumnId = cursor
                    .getColumnIndex("start_time");
            final int endTimeColumnId = cursor
                    .getColumnIndex("end_time");
            final int calendarIdColumnId = cursor
                    .getColumnIndex("calendar_id");
            final int subjectColumnId = cursor
                    .getColumnIndex("subject");
            final int isAllDayColumnId = cursor
                    .getColumnIndex("is_allday");
            final int availabilityColumnId = cursor
                    .getColumnIndex("availability");
            final int ringProfileColumnId = cursor
                    .getColumnIndex("ring_profile");

            final long meetingId = cursor.getLong(idColumnId);
            final long startTime = cursor.getLong(startTimeColumnId);
            final long endTime = cursor.getLong(endTimeColumnId);
            final long calendarId = cursor.getLong(calendarIdColumnId);
            // is_allday counts as true only when it is exactly 1.
            final boolean allDay = 1 == cursor
                    .getInt(isAllDayColumnId);
            final String subject = cursor.getString(subjectColumnId);
            final int availability = cursor.getInt(availabilityColumnId);
            final String ringProfile = cursor.getString(ringProfileColumnId);

            if (holder.colorBar != null) {

                // A calendar with no known color leaves the recycled bar with whatever color it
                // had last.
                final Integer color = FreeBusySilentMode.getCalendarColor(calendarId);
                if (color != null) {
                    holder.colorBar.setBackgroundColor(color - 16777216);
                }
            }

            if (holder.timeView != null) {
                // The Formatter writes into sb; formatDateRange returns that Formatter, so
                // toString yields the range text.
                StringBuilder sb = new StringBuilder(50);
                Formatter f = new Formatter(sb, Locale.getDefault());
                String time = null;
                if (allDay) {
                    // All-day meetings show only a date, and it is taken from the end time rather
                    // than the start.
                    time = DateUtils.formatDateTime(controller.getActivity()
                            .getApplicationContext(), endTime,
                            (DateUtils.FORMAT_SHOW_DATE));

                } else {
                    // Timed meetings show a start-to-end time range in the default time zone; for
                    // instance, a 9:00 to 10:30 meeting shows both times.
                    time = DateUtils
                            .formatDateRange(controller.getActivity()
                                            .getApplicationContext(), f,
                                    startTime, endTime,
                                    (DateUtils.FORMAT_SHOW_TIME),
                                    TimeZone.getDefault().getID()).toString();
                }

                holder.timeView.setText(time);

                // A meeting running now (start inclusive, end exclusive) gets the 0xFFFFFFE0
                // background. The exceptions are all-day meetings while all-day events are ignored
                // and availability 2 while tentative ones are. Every other row is reset to white
                // because views are recycled.
                final long now = System.currentTimeMillis();
                // Worked case: with now exactly equal to endTime, the meeting is already over and
                // the row turns white.
                if (now >= startTime && now < endTime) {
                    if (allDay) {
                        if (ignoreAllDay == false)
                            view.setBackgroundColor(0xFFFFFFE0);
                        else
                            view.setBackgroundColor(Color.WHITE);
                    } else if (2 == availability) {
                        if (ignoreTentative == false)
                            view.setBackgroundColor(0xFFFFFFE0);
                        else
                            view.setBackgroundColor(Color.WHITE);
                    } else
                        view.setBackgroundColor(0xFFFFFFE0);
                } else
                    view.setBackgroundColor(Color.WHITE);
            }

            if (holder.subjectView != null) {
                // Style and color are set on every bind so that recycled rows always look the
                // same.
                holder.subjectView.setTypeface(null, Typeface.BOLD);
                holder.subjectView.setTextColor(Color.BLACK);
                holder.subjectView.setText(subject);
            }

            if (holder.allDayIcon != null) {
                if (allDay) {
                    holder.allDayIcon.setVisibility(View.VISIBLE);
                } else
                    holder.allDayIcon.setVisibility(View.GONE);
            }

            if (holder.tentativeIcon != null) {
                // The tentative icon shows for availability 1 or 2, while the ignore-tentative
                // setting only concerns availability 2.
                if (2 == availability
                        || 1 == availability) {
                    holder.tentativeIcon.setVisibility(View.VISIBLE);
                } else
                    holder.tentativeIcon.setVisibility(View.GONE);

            }

            // Both views are needed here; if either is missing, the button gets no fresh
            // MeetingTag on this bind.
            if (holder.silenceButton != null && holder.activatedIcon != null) {


                // A new tag on each bind, so a click reads this row's meeting and not the one the
                // recycled view showed before.
                final MeetingTag tag = new MeetingTag();
                tag.meetingId = meetingId;
                tag.ringProfile = ringProfile;
                tag.endTime = endTime;

                holder.silenceButton.setTag(tag);

                if ("AUTO".equals(ringProfile)) {
                    // Automatic profile: use the calendar's profile, or the default one
                    String accountProfile = controller.calendarDao
                            .getRingProfile(calendarId);
                    // Example: a meeting on AUTO whose calendar has profile P shows P's icon, and
                    // with the calendar also on AUTO it shows the global profile's icon. The tag
                    // still holds the raw AUTO value.
                    if ("AUTO".equals(accountProfile))
                        accountProfile = SettingsStore.getInstance()
                                .getRingProfile();

                    holder.silenceButton
                            .setImageResource(DrawableResolver
                                    .profileIconForName(accountProfile));
                    holder.activatedIcon.setVisibility(View.VISIBLE);
                    holder.activatedIcon.setImageResource(R.drawable.meeting_activated);
                } else {
                    // A profile set on the meeting itself shows that profile's icon with the
                    // user_activated marker.
                    holder.activatedIcon.setVisibility(View.VISIBLE);
                    holder.silenceButton
                            .setImageResource(DrawableResolver
                                    .profileIconForName(ringProfile));
                    holder.activatedIcon.setImageResource(R.drawable.user_activated);
                }

                // A meeting whose end has passed gets a gray button, and SilenceClickListener also
                // declines to open the dialog once endTime is not in the future.
                final long now = System.currentTimeMillis();
                if (now > endTime) {
                    holder.silenceButton.setBackgroundColor(Color.GRAY);
                } else {
                    holder.silenceButton.setBackgroundColor(Color.WHITE);
                }

                // The button is hidden for availability 1, for availability 2 while tentative
                // events are ignored, and for all-day rows while all-day events are.
                if (1 == availability) {
                    holder.silenceButton.setVisibility(View.INVISIBLE);
                    holder.activatedIcon.setVisibility(View.INVISIBLE);
                } else if (availability == 2 && ignoreTentative) {
                    holder.silenceButton.setVisibility(View.INVISIBLE);
                    holder.activatedIcon.setVisibility(View.INVISIBLE);
                } else if (allDay && ignoreAllDay) {
                    holder.activatedIcon.setVisibility(View.INVISIBLE);
                    holder.silenceButton.setVisibility(View.INVISIBLE);
                } else {
                    // This branch only shows the button; activatedIcon was already made visible in
                    // the profile branch above.
                    holder.silenceButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the row itself.
        return inflater.inflate(R.layout.list_meeting_row, parent, false);
    }
}
