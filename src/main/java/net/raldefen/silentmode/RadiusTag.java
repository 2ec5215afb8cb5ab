/*
 * Carries one location row's id and radius from LocationsAdapter to RadiusClickListener through
 * the view tag.
 */
package net.raldefen.silentmode;

class RadiusTag {
    Long locationId;
    Long radius;
}
