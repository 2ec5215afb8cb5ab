/*
 * Shows the saved zones on a Google map, or a notice that opens the settings screen when the map
 * setting is off. The inflated view, the map and the LocationDao are static fields, so every
 * instance of this fragment shares and reuses them. onCreateView builds either the map or the
 * notice. onResume moves the camera to the last known location and draws one circle and one marker
 * per saved zone. The menu item swaps back to a LocationsFragment.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.location.Location;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import net.raldefen.fbs.dao.LocationDao;
import net.raldefen.fbs.model.GeoZone;
import net.raldefen.fbs.util.ZoneCircles;

public class MapsFragment extends Fragment {
    private static View mapView;
    static GoogleMap googleMap;
    private static LocationDao locationDao;

    private void moveCameraTo(Location location) {
        // Does nothing before the map is ready or when no location is known; the update it builds
        // targets the location at zoom 15.
        if (googleMap != null && null != location) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 15);
            googleMap.a(update);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);

        locationDao = FreeBusySilentMode.getLocationDao();

        // Detach the cached view from its previous parent
        if (mapView != null) {
            // A view can have only one parent, and Android throws when a view that still has a
            // parent is added again. The reused view must therefore leave its old container before
            // it is returned.
            ViewGroup parent = (ViewGroup)mapView.getParent();
            if (parent != null) {
                parent.removeView(mapView);
            }
        }

        final boolean isMapEnabled = SettingsStore.getInstance().isMapEnabled();
        final Activity activity = getActivity();

        if ( !isMapEnabled ) {
            mapView = inflater.inflate(R.layout.no_map, container, false);
            TextView warningText = (TextView)mapView.findViewById(R.id.no_map_status);
            // The notice text opens the settings screen on click through OpenSettingsListener.
            OpenSettingsListener warningClickListener = new OpenSettingsListener(this, activity);
            warningText.setOnClickListener(warningClickListener);
        }
        else {
            try {
                mapView = inflater.inflate(R.layout.maps, container, false);
                // The map fragment with id map is looked up only after the maps layout has been
                // inflated.
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
                googleMap = mapFragment.getMap();
                // A null map leaves googleMap null, so moveCameraTo and the zone drawing in
                // onResume are skipped.
                if (googleMap != null) {
                    googleMap.a(true);
                    googleMap.a(new MapLongPressListener(this, activity));
                }
            }
            // Keep the previous view if inflation fails
            catch (InflateException e) {
            }
        }

        return mapView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.menu_location_view:
                Fragment locationsFragment = new LocationsFragment();
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.content, locationsFragment, "MapsTag");
                fragmentTransaction.commit();
                result = true;
                break;
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When user returnes to the fragment - update the view with the current location
        Location currentLocation = FreeBusySilentMode.getLocationTracker().getLastLocation();
        if (currentLocation != null) {
            moveCameraTo(currentLocation);
        }

        if (googleMap != null) {

            googleMap.b();

            final SettingsStore settings = SettingsStore.getInstance();

            // Zones are drawn only while the map setting is on.
            if (settings.isMapEnabled()) {
                // Read active zones data and add them to the map
                List<GeoZone> zones = locationDao.getAll();
                for (GeoZone zone : zones) {
                    CircleOptions circleOptions = ZoneCircles.createCircle(zone);
                    // createCircle may return null for a zone; that zone still gets its marker
                    // below.
                    if (circleOptions != null) {
                        googleMap.addCircle(circleOptions);
                    }

                    LatLng latLng = new LatLng(zone.getLatitude(), zone.getLongitude());
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(zone.getName());
                    googleMap.addMarker(markerOptions);
                }
            }
        }
    }

}
