/*
 * Holds the three views of one location row, so LocationsAdapter looks them up only once per view.
 */
package net.raldefen.silentmode;

import android.widget.ImageView;
import android.widget.TextView;

class LocationViewHolder {
    TextView nameView;
    TextView localityView;
    ImageView radiusView;
}
