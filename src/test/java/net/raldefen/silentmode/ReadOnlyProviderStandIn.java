/*
 * Base for test content providers that serve queries only. Creation always succeeds and getType
 * gives no type for any URI, while insert, delete and update throw UnsupportedOperationException,
 * so any write against a subclass fails at once.
 */
package net.raldefen.silentmode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** Base of the provider stand-ins: they only answer queries. */
abstract class ReadOnlyProviderStandIn extends ContentProvider {
  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    throw new UnsupportedOperationException();
  }
}
