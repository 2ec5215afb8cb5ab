/*
 * Applies the choice from the radius dialog to one location. RingModes turns the chosen index into
 * a radius, and the location is then either deleted or given that radius. Afterwards the dialog
 * closes, the tracker's nearby count is updated, the list reloads and the app status is refreshed.
 */
package net.raldefen.silentmode;

import android.content.DialogInterface;

import net.raldefen.fbs.util.RingModes;

class RadiusChoiceListener implements DialogInterface.OnClickListener {
    final RadiusClickListener clickListener;

    private final Long locationId;

    RadiusChoiceListener(RadiusClickListener clickListener, Long locationId) {
        this.clickListener = clickListener;
        this.locationId = locationId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long radius = RingModes.radiusFromChoice(which);
        // A radius of -1 means the location is deleted instead of given a radius.
        if (-1 == radius) {
            clickListener.adapter.fragment.locationDao.delete(locationId);
        }
        else {
            clickListener.adapter.fragment.locationDao.setRadius(locationId, radius);
        }

        dialog.dismiss();
        FreeBusySilentMode.getLocationTracker().updateNearbyCount();

        // Show the changed location in the list
        clickListener.adapter.fragment.reloadLocations();
       FreeBusySilentMode.refreshStatus();
   }
}
