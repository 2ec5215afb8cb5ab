/*
 * Removes a VIP when its row checkbox is clicked. The view tag holds the entry id set by
 * ContactsAdapter; the entry is deleted and the full list reloads.
 */
package net.raldefen.silentmode;

import android.view.View;

class VipClickListener implements android.view.View.OnClickListener {
    final ContactsAdapter adapter;

    VipClickListener(ContactsAdapter contactsAdapter) {
        this.adapter = contactsAdapter;
    }

    @Override
    public void onClick(View view) {
        Long id = (Long)view.getTag();
        adapter.fragment.contactDao.delete(id);

        adapter.fragment.loadContacts(null);
    }
}
