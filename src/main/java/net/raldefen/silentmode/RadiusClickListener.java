/*
 * Links a tapped radius icon to the radius dialog, using the builder and labels that
 * LocationsFragment holds, and passes the row's location id on to RadiusChoiceListener.
 */
package net.raldefen.silentmode;

import android.view.View;

import net.raldefen.fbs.util.RingModes;

/**
 * Opens the radius dialog for the clicked row with its current choice preselected.
 */
class RadiusClickListener implements android.view.View.OnClickListener {
    final LocationsAdapter adapter;

    RadiusClickListener(LocationsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
       RadiusTag tag = (RadiusTag)view.getTag();
       // A view that has not been bound yet has no tag, and the click is ignored.
       if (tag != null) {
            // choiceFromRadius maps the stored radius to the label index shown as preselected.
            int radiusIndex = RingModes.choiceFromRadius(tag.radius);
            Long locationId = tag.locationId;

            adapter.fragment.dialogBuilder.setSingleChoiceItems(adapter.fragment.radiusLabels, radiusIndex, new RadiusChoiceListener(this, locationId));
            adapter.fragment.dialogBuilder.setTitle(R.string.radius);
            adapter.fragment.dialogBuilder.show();
        }
    }
}
