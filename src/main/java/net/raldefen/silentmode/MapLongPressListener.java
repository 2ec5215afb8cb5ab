package net.raldefen.silentmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

/**
 * Listener for the MapLongPress event
 *
 */
class MapLongPressListener implements com.google.android.gms.maps.e {
    /**
     * The MapFragment class this listener is associated with
     */
    final MapsFragment host;
    private final Activity activity;

    MapLongPressListener(MapsFragment host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void a(LatLng latLng) {
        // The naming dialog is shown only when the map option is on; otherwise the pressed point
        // is dropped and nothing is saved.
        if (SettingsStore.getInstance().isMapEnabled()) {
            EditText input = new EditText(activity);
            DialogInterface.OnClickListener saveListener = new SaveLocationListener(this, input, latLng, activity);

            AlertDialog.Builder saveLocationDlgBuilder = new AlertDialog.Builder(activity);
            saveLocationDlgBuilder.setTitle(activity.getString(R.string.enter_location_name));
            saveLocationDlgBuilder.setView(input);
            // One listener instance serves both OK and Cancel, and the EditText it receives is the
            // dialog's own view, so it sees what the user typed.
            saveLocationDlgBuilder.setPositiveButton(R.string.ok, saveListener)
                    .setNegativeButton(R.string.cancel, saveListener)
                    .show();
        }
    }
}
