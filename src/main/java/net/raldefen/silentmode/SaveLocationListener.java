/*
 * Handles the name dialog opened by a map long-press. On the positive button it stores a GeoZone
 * at the pressed point, marks the zone on the shared map and refreshes nearby-zone state. The zone
 * gets the trimmed name, the point's coordinates, a fixed radius and, when geocoding works, a
 * locality.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.raldefen.fbs.model.GeoZone;
import net.raldefen.fbs.util.ZoneCircles;

class SaveLocationListener implements DialogInterface.OnClickListener {
	private final EditText nameInput;
	private final LatLng location;
	private final Activity activity;
	final MapLongPressListener longPressListener;

	SaveLocationListener(MapLongPressListener longPressListener, EditText nameInput,
			LatLng location, Activity activity) {
		this.longPressListener = longPressListener;
		this.nameInput = nameInput;
		this.location = location;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button saves nothing.
		if (AlertDialog.BUTTON_POSITIVE == which) {
			GeoZone geo = new GeoZone();
			// Trimmed input is stored as the name; the same trimmed text labels the marker.
			geo.setName(nameInput.getText().toString().trim());
			geo.setLatitude(location.latitude);
			geo.setLongitude(location.longitude);
			// Every zone saved here gets radius 70.
			geo.setRadius(70L);
			Geocoder gc = new Geocoder(activity, Locale.getDefault());
			try {
				// Only the first result's locality is kept, and it stays unset when there is no
				// result.
				List<Address> addresses = gc.getFromLocation(
						location.latitude, location.longitude, 1);
				if (addresses != null && addresses.size() > 0) {
					String cityName = addresses.get(0).getLocality();
					geo.setLocality(cityName);
				}
			} catch (IOException e) {
				// The locality is left unset when geocoding fails.
			}
			// If saving throws, nothing is drawn, since the marker and circle are added after it.
			FreeBusySilentMode.getLocationDao().save(geo);
			MarkerOptions options = new MarkerOptions();
			options.position(location);
			String name = nameInput.getText().toString().trim();
			options.title(name);
			// MapsFragment.googleMap is a static field shared with MapsFragment and must be set
			// before this click.
			MapsFragment.googleMap.addMarker(options);
			CircleOptions circle = ZoneCircles.createCircle(geo);

			// When createCircle returns null, only the marker is drawn.
			if (null != circle) {
				MapsFragment.googleMap.addCircle(circle);
			}
			// The nearby count is recounted with the new zone before the status refresh.
			FreeBusySilentMode.getLocationTracker().updateNearbyCount();
			FreeBusySilentMode.refreshStatus();
		}
	}
}
