/*
 * Caches one account row's child views so an adapter looks them up once, and keeps a reference to
 * the owning AccountPrefActivity.
 */
package net.raldefen.silentmode;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

class AccountRowViewHolder {
    final AccountPrefActivity activity;
    TextView titleView;
    TextView subtitleView;
    CheckBox checkBox;
    View colorHolder;
    ImageButton profileButton;

    AccountRowViewHolder(AccountPrefActivity a) {
        activity = a;
    }
}
