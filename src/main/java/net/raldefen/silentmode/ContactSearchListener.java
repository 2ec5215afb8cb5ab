/*
 * Reloads the contact list on every change of the search text, passing the text to
 * ContactsFragment.loadContacts as a name filter; submitting the query adds nothing.
 */
package net.raldefen.silentmode;

import android.widget.SearchView;

class ContactSearchListener implements SearchView.OnQueryTextListener {
    final ContactsFragment fragment;

    ContactSearchListener(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.loadContacts(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
