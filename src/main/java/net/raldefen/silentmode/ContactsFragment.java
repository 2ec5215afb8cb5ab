/*
 * Shows the saved VIP contacts in a list and lets the user add one from the system contact picker
 * or filter the list by name. onCreateView opens the ContactDao cursor, first deleting saved
 * entries whose contact is gone from the address book, and hands that cursor to a ContactsAdapter.
 * loadContacts swaps in a new cursor for searches and after changes, and onDestroyView closes the
 * current cursor. Adding a contact runs from onOptionsItemSelected, which starts the picker with
 * request code 1001, to onActivityResult, which stores the picked contact as a CalendarRef.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.raldefen.fbs.dao.ContactDao;
import net.raldefen.fbs.model.CalendarRef;

public class ContactsFragment extends Fragment {
    ListView contactList;
    Cursor cursor;
    ContactsAdapter adapter;
    Menu menu;
    ContactDao contactDao;

    /** Reads thumbnail of the contact photo from system storage */
    Bitmap loadContactPhoto(long contactId) {
        // Builds the contact URI from its id and appends the photo directory, which holds the
        // thumbnail.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        AssetFileDescriptor fd = null;
        Bitmap bm = null;
        try {
            // openAssetFileDescriptor throws FileNotFoundException when the contact has no photo,
            // which leaves bm null.
            fd = getActivity().getContentResolver().openAssetFileDescriptor(photoUri, "r");
            FileDescriptor filedesc = fd.getFileDescriptor();
            if (filedesc != null) {
                bm = BitmapFactory.decodeFileDescriptor(filedesc, null, null);
            }
        } catch (FileNotFoundException e) {
        // Keep returning null at the end
        } finally {
            // The descriptor is closed on every path. A failing close is ignored, because decoding
            // has already finished by then.
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException ignore) {}
        }

        return bm;
    }

    void loadContacts(String filter) {
        // Filter by name when a query is given, otherwise show all contacts
        if (filter != null && filter.length() > 0) {
            cursor = contactDao.queryByName(filter);
        }
        else {
            cursor = contactDao.getAll();
        }

        // CursorAdapter.changeCursor closes the cursor it replaces, so the field always refers to
        // the cursor in use.
        adapter.changeCursor(cursor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, is only logged and nothing
        // is saved.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                // Request code 1001 matches the one onOptionsItemSelected uses when starting the
                // picker.
                Uri contactUri = data.getData();

                Cursor cursor = getActivity().getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                // The name stays empty when the query returns no row.
                String contactName = "";
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(0);
                }
                cursor.close();

                // The last path segment of the picked URI is parsed as the contact id;
                // Long.valueOf throws if it is not numeric.
                String contactId = contactUri.getLastPathSegment();
                CalendarRef contact = new CalendarRef();
                contact.setId(Long.valueOf(contactId));
                contact.setName(contactName);
                contactDao.save(contact);
                break;
            }
            // Show the whole list again, including the new contact
            loadContacts(null);
        }
        else {
            Log.e("ContactsFragment", "Contact picker activity returns :" + resultCode);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_menu, menu);
        this.menu = menu;

        // The menu's search view reloads the list on each text change through
        // ContactSearchListener.
        SearchView searchView = (SearchView)menu.findItem(R.id.menu_search_contact).getActionView();
        searchView.setOnQueryTextListener(new ContactSearchListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.contacts, container, false);
        contactList = (ListView)view.findViewById(R.id.contact_list_view);

        AdView adView = (AdView)view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        contactDao = FreeBusySilentMode.getContactDao();
        cursor = contactDao.getAll();

        boolean requery = false;
        if (cursor != null && cursor.getCount() > 0) {
            // Remove VIP entries whose contact no longer exists in the address book
            int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int idIndex = cursor.getColumnIndex(ContactsContract.Data._ID);

            // A fresh cursor starts before its first row, so moveToNext visits every row, starting
            // with the first.
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(contactIdIndex);
                long id = cursor.getLong(idIndex);
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                // A query with zero rows means the contact no longer exists, so its saved entry is
                // deleted. A null cursor is skipped, and the entry is kept.
                Cursor c = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                if (c != null) {
                    if (c.getCount() == 0) {
                        contactDao.delete(id);
                        requery = true;
                    }
                    c.close();
                }
            }
        }

        // Deletions make the open cursor stale, so it is closed and a fresh one is read before the
        // adapter sees it.
        if (requery) {
            cursor.close();
            cursor = contactDao.getAll();
        }

        adapter = new ContactsAdapter(this, getActivity(), cursor);
        contactList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view opens its own cursor.
        cursor.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_add_vip:
            	// ACTION_PICK on the contacts URI opens the system contact picker.
            	Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The picked contact is delivered to onActivityResult
            	startActivityForResult(intent, 1001);
                // True marks the item as handled; any other item returns false.
                result = true;
                break;
        }

        return result;
    }
}
