/*
 * Holds a meeting row's child views; MeetingCursorAdapter.bindView fills it once and keeps it in
 * the row's tag for reuse.
 */
package net.raldefen.silentmode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MeetingRowViewHolder {
    View colorBar;
    TextView subjectView;
    TextView timeView;

    ImageView allDayIcon;
    ImageView tentativeIcon;
    ImageView activatedIcon;

    ImageView silenceButton;
}
