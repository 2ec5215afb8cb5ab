/*
 * Lists the saved locations and holds the state the radius dialog uses: a shared
 * AlertDialog.Builder and the radius labels that RadiusClickListener reads. onCreateView opens the
 * first LocationDao cursor, onResume swaps in a fresh one through reloadLocations, and
 * onDestroyView closes the current cursor. The map menu item replaces this fragment with a
 * MapsFragment.
 */
package net.raldefen.silentmode;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.raldefen.fbs.dao.LocationDao;

public class LocationsFragment extends Fragment {
    ListView listView;
    Cursor cursor;
    LocationsAdapter adapter;
    LocationDao locationDao;
    AlertDialog.Builder dialogBuilder;
    /**
     * Labels in dialog order. The chosen index is the choice that RingModes converts to and
     * from a radius.
     */
    String[] radiusLabels;

    final void reloadLocations() {
        // changeCursor closes the cursor it replaces. RadiusChoiceListener also calls this method
        // after each edit.
        cursor = locationDao.queryAll();
        adapter.changeCursor(cursor);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.location_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.locations, container, false);
        listView = (ListView)view.findViewById(R.id.location_list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        locationDao = FreeBusySilentMode.getLocationDao();
        cursor = locationDao.queryAll();

        adapter = new LocationsAdapter(this, getActivity(), cursor);
        listView.setAdapter(adapter);

        // One builder is reused for every radius dialog; RadiusClickListener sets its items and
        // title before each show.
        dialogBuilder = new AlertDialog.Builder(getActivity());
        // Five choices. Their order must match the choices RingModes maps.
        radiusLabels = new String[5];
        radiusLabels[0] = getString(R.string.radius_small);
        radiusLabels[1] = getString(R.string.radius_medium);
        radiusLabels[2] = getString(R.string.radius_large);
        radiusLabels[3] = getString(R.string.radius_disable);
        radiusLabels[4] = getString(R.string.radius_remove);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.menu_map_view:
                Fragment mapsFragment = new MapsFragment();
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                // No addToBackStack call is made, so this swap is not recorded on the back stack.
                fragmentTransaction.replace(android.R.id.content, mapsFragment, "MapsTag");
                fragmentTransaction.commit();
                result = true;
                break;
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view opens its own cursor.
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so rows changed while the fragment was paused appear.
        reloadLocations();
    }
}
