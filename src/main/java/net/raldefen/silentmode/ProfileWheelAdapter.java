/*
 * Feeds the quick-event dialog's profile wheel three entries, each a label paired with an icon.
 * The two arrays are indexed in parallel, so item i shows profileNames[i] with profileIcons[i].
 * WidgetSetClickListener turns the chosen index into a ring mode by adding one.
 */
package net.raldefen.silentmode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class ProfileWheelAdapter extends AbstractWheelTextAdapter {
    final WidgetDialogFragment fragment;
    private String profileNames[];
    private int[] profileIcons;

    protected ProfileWheelAdapter(WidgetDialogFragment fragment, Context context) {
        super(context, R.layout.profile_wheel, 0);
        this.fragment = fragment;
        // Both arrays must keep the same length and order; the item count comes from profileNames,
        // while getItem uses the same index into profileIcons.
        this.profileNames = new String[]{
                fragment.getString(R.string.ring_profile_silent),
                fragment.getString(R.string.ring_profile_vibrate_once),
                fragment.getString(R.string.ring_profile_vibrate)};
        this.profileIcons = new int[]{
                R.drawable.profile_silent,
                R.drawable.profile_vibrate_once,
                R.drawable.profile_vibrate};
        b(R.id.profile_wheel_str);
    }

    @Override
    public int a() {
        return profileNames.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The base class builds the row and its text; only the icon is set here.
        View view = super.getItem(index, convertView, parent);
        ImageView image = (ImageView) view.findViewById(R.id.profile_wheel_img);
        image.setImageResource(profileIcons[index]);
        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return profileNames[index];
    }
}
