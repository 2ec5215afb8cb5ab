/*
 * Opens SettingsActivity on click. The intent is built with the given activity as context and is
 * started through MapsFragment.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
    final MapsFragment fragment;
    private final Activity activity;

    OpenSettingsListener(MapsFragment mapsFragment, Activity activity) {
        this.fragment = mapsFragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        fragment.startActivity(intent);
    }
}
