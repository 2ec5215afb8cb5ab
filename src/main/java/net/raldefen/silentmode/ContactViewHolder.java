/*
 * Holds the three views of one contact row, so ContactsAdapter looks them up only once per row
 * view.
 */
package net.raldefen.silentmode;

import android.widget.CheckBox;
import android.widget.QuickContactBadge;
import android.widget.TextView;

class ContactViewHolder {
    TextView nameView;
    QuickContactBadge photoView;
    CheckBox vipCheckBox;
}
