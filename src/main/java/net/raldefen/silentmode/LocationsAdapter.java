/*
 * Binds saved location rows to list rows, showing the name, the locality and a radius icon whose
 * color and scale reflect the stored radius and the map setting. Each radius icon carries a
 * RadiusTag with the row's id and radius. RadiusClickListener reads that tag to open the radius
 * dialog.
 */
package net.raldefen.silentmode;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class LocationsAdapter extends CursorAdapter {
    final LocationsFragment fragment;

    private final LayoutInflater inflater;

    public LocationsAdapter(LocationsFragment fragment, Context context, Cursor c) {
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
       if (cursor != null) {
            final SettingsStore settings = SettingsStore.getInstance();
            // The setting is read on every bind, so a changed map setting shows the next time a
            // row is bound.
            final boolean mapEnabled = settings.isMapEnabled();

            LocationViewHolder holder = (LocationViewHolder)view.getTag();
            if (holder == null) {
                holder = new LocationViewHolder();
                holder.nameView = (TextView)view.findViewById(R.id.location_name);
                holder.localityView = (TextView)view.findViewById(R.id.location_locality);
                holder.radiusView = (ImageView)view.findViewById(R.id.location_radius);

                RadiusClickListener radiusListener = new RadiusClickListener(this);
                holder.radiusView.setOnClickListener(radiusListener);

                view.setTag(holder);
            }

            // Columns are looked up by name, so the cursor must provide _id, name, locality and
            // radius.
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            int localityIndex = cursor.getColumnIndex("locality");
            int radiusIndex = cursor.getColumnIndex("radius");
            long id = cursor.getLong(idIndex);
            String name = cursor.getString(nameIndex);
            String locality = cursor.getString(localityIndex);
            long radius = cursor.getLong(radiusIndex);
            // These defaults (gray, full size) apply to a zero radius and to any radius other than
            // 35 or 70.
            int color = Color.GRAY;
            float radiusRatio = 1;

            holder.nameView.setText(name);
            holder.localityView.setText(locality);

            RadiusTag tag = new RadiusTag();
            tag.locationId = id;
            tag.radius = radius;

            // A zero radius is drawn gray at full scale, whatever the map setting.
            if (0L == radius) {
                holder.radiusView.setBackgroundColor(Color.GRAY);
                holder.radiusView.setScaleX(radiusRatio);
                holder.radiusView.setScaleY(radiusRatio);
            }
            else {
                // With the map on, a radius of 35 draws at 0.4 and 70 draws at 0.65 of full size;
                // any other nonzero value, for example 100, keeps 1. With the map off, every
                // nonzero radius keeps scale 1.
                if (mapEnabled) {
                    if (35 == radius) {
                        radiusRatio = 0.4f;
                    } else if (70 == radius) {
                        radiusRatio =0.65f;
                    }
                }

                if (mapEnabled) {
                    // White marks a nonzero radius only while the map is on; otherwise the icon
                    // looks the same gray as a zero radius.
                    color = Color.WHITE;
                } else {
                    color = Color.GRAY;
                }
                holder.radiusView.setBackgroundColor(color);
                holder.radiusView.setScaleX(radiusRatio);
                holder.radiusView.setScaleY(radiusRatio);
            }
            // The tag is replaced on every bind, so a recycled view always carries the id and
            // radius of its current row.
            holder.radiusView.setTag(tag);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.location_list_row, parent, false);
    }
}
