/*
 * Binds rows of the saved VIP contact cursor to list rows. newView inflates the row layout and
 * bindView fills it, creating a ContactViewHolder once per view and reusing it when the view is
 * recycled. Each row's checkbox carries the saved row id for VipClickListener, and the photo badge
 * carries the address-book contact id. Photos come from ContactsFragment.loadContactPhoto.
 */
package net.raldefen.silentmode;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

class ContactsAdapter extends CursorAdapter {
    final ContactsFragment fragment;

    private final LayoutInflater inflater;

    public ContactsAdapter(ContactsFragment fragment, Context context, Cursor c) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch its cursor for content changes.
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            ContactViewHolder holder = (ContactViewHolder)view.getTag();
            // A recycled view already has its holder as its tag, so the view lookups and the click
            // listener are set up only once per view.
            if (holder == null) {
                holder = new ContactViewHolder();
                holder.nameView = (TextView)view.findViewById(R.id.contact_name);
                holder.photoView = (QuickContactBadge)view.findViewById(R.id.contact_photo);
                holder.vipCheckBox = (CheckBox)view.findViewById(R.id.contact_vip);

                VipClickListener checkListener = new VipClickListener(this);
                holder.vipCheckBox.setOnClickListener(checkListener);

                view.setTag(holder);
            }

            // The cursor must provide _ID, CONTACT_ID and DISPLAY_NAME. _ID is the saved entry's
            // id, and CONTACT_ID is the contact it points to.
            int idIndex = cursor.getColumnIndex(ContactsContract.Data._ID);
            int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int displayIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            long id = cursor.getLong(idIndex);
            long contactId = cursor.getLong(contactIdIndex);
            String displayName = cursor.getString(displayIndex);
            Bitmap photo = fragment.loadContactPhoto(contactId);

            holder.nameView.setText(displayName);

            // A contact without a readable photo falls back to the default picture.
            if (photo == null) {
                holder.photoView.setImageResource(R.drawable.ic_contact_picture);
            } else {
                holder.photoView.setImageBitmap(photo);
            }

            holder.photoView.setTag(contactId);
            holder.vipCheckBox.setTag(id);
            // Every listed row is a saved VIP, so the box always starts checked. A click goes to
            // VipClickListener, which deletes the entry by the id tag set above.
            holder.vipCheckBox.setChecked(true);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.contact_list_row, parent, false);
    }
}
