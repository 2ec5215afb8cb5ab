/*
 * Serves queries for the contacts authority from a list that addContact fills, once install has
 * registered the class with Robolectric. query chooses the match key from the URI. If the first
 * path segment is phone_lookup, it compares each contact's number with the second segment;
 * otherwise it compares the contact's id, as text. Each match adds one row whose columns follow
 * the projection.
 */
package net.raldefen.silentmode;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's contacts provider: answers PhoneLookup by number, Contacts/{id} and
 * its photo (none is stored, so the photo is not found) from the contacts a test puts in it.
 */
public class ContactsProviderStandIn extends ReadOnlyProviderStandIn {
  /**
   * Each entry is {id as Long, name, number}, and query reads the fields by position.
   */
  final List<Object[]> contacts = new ArrayList<Object[]>();

  static ContactsProviderStandIn install() {
    return Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
  }

  void addContact(long id, String name, String number) {
    contacts.add(new Object[]{id, name, number});
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    if (projection == null) {
      projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
    }
    MatrixCursor cursor = new MatrixCursor(projection);
    List<String> segments = uri.getPathSegments();
    boolean byNumber = "phone_lookup".equals(segments.get(0));
    for (Object[] contact : contacts) {
      String key = byNumber ? (String) contact[2] : String.valueOf(contact[0]);
      // Every URI passed in needs at least two path segments. Example: phone_lookup/5551234
      // matches the contact stored with number 5551234, and contacts/3 matches id 3, compared as
      // the string "3".
      if (!key.equals(segments.get(1))) {
        continue;
      }
      Object[] values = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) {
        // Any column other than DISPLAY_NAME gets the id, so a projection asking for _ID or other
        // columns receives the id in each of them.
        values[i] = ContactsContract.Contacts.DISPLAY_NAME.equals(projection[i]) ? contact[1] : contact[0];
      }
      cursor.addRow(values);
    }
    return cursor;
  }

  @Override
  public android.content.res.AssetFileDescriptor openAssetFile(Uri uri, String mode)
      throws FileNotFoundException {
    throw new FileNotFoundException("no photo");
  }
}
