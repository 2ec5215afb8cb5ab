/*
 * Tests the VIP tab and call handling: saving, picking, searching and removing VIPs. It also
 * checks how UpdaterService, started over a running SILENT event, changes the ringer and vibrator
 * as the shadow phone moves through ringing, idle and off-hook. Each test begins with a normal
 * ringer, so restoring it can be checked.
 */
package net.raldefen.silentmode;

import static net.raldefen.silentmode.Fixture.MINUTE;
import static net.raldefen.silentmode.Fixture.audio;
import static net.raldefen.silentmode.Fixture.event;
import static net.raldefen.silentmode.Fixture.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import net.raldefen.fbs.model.CalendarRef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class CallsAndVipTest {
  private static final String VIP = "+4930100";
  private ContactsProviderStandIn contacts;
  /**
   * Kept so tearDown can destroy the service and stop its call handling from reaching the next
   * test.
   */
  private ServiceController<UpdaterService> service;

  @Before
  public void setUp() {
    Fixture.atTenOClock();
    contacts = ContactsProviderStandIn.install();
    contacts.addContact(5, "Alice", VIP);
    contacts.addContact(6, "Bob", "+4930200");
    audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
  }

  @After
  public void tearDown() {
    if (service != null) {
      service.destroy();
    }
  }

  /**
   * VIPs are stored as CalendarRef rows carrying the contact id and a name.
   */
  private static void saveVip(long contactId, String name) {
    CalendarRef vip = new CalendarRef();
    vip.setId(contactId);
    vip.setName(name);
    FreeBusySilentMode.getContactDao().save(vip);
  }

  private ContactsFragment openVipTab() {
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Navigation item 1 is the VIP tab; idling lets its fragment load before it is looked up by
    // tag.
    main.getActionBar().setSelectedNavigationItem(1);
    Fixture.idle();
    return (ContactsFragment) main.getFragmentManager().findFragmentByTag("ContactsTag");
  }

  private static CharSequence name(ListView list, int position) {
    View row = list.getAdapter().getView(position, null, list);
    return ((TextView) row.findViewById(R.id.contact_name)).getText();
  }

  @Test
  public void vipIsPickedSearchedAndRemoved() {
    saveVip(6, "Bob");
    ContactsFragment fragment = openVipTab();

    fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_vip));
    Intent pick = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // The pick result's URI ends in the contact id, here 5, which the fragment adds as a VIP.
    shadowOf(fragment.getActivity()).receiveResult(pick, Activity.RESULT_OK,
        new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));

    ListView list = fragment.contactList;
    assertEquals(2, list.getAdapter().getCount());
    // Both VIPs are listed, with the picked one first.
    assertEquals("Alice", name(list, 0));
    ImageView photo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.contact_photo);
    // A contact without a photo shows the default contact picture.
    assertEquals(R.drawable.ic_contact_picture, shadowOf(photo.getDrawable()).getCreatedFromResId());

    // The popup only supplies a menu and an inflater, so the fragment can build its search item.
    PopupMenu popup = new PopupMenu(fragment.getActivity(), list);
    fragment.onCreateOptionsMenu(popup.getMenu(), popup.getMenuInflater());
    ((SearchView) popup.getMenu().findItem(R.id.menu_search_contact).getActionView()).setQuery("al", false);
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("Alice", name(list, 0));

    View row = list.getAdapter().getView(0, null, list);
    row.findViewById(R.id.contact_vip).performClick();
    // Unchecking deletes the VIP; findRowId gives -1 for a contact that is not stored.
    assertEquals(-1, FreeBusySilentMode.getContactDao().findRowId(5));
    assertEquals(1, list.getAdapter().getCount());
    // The row's view, recycled for the VIP left, shows its box checked again.
    assertTrue(((CheckBox) list.getAdapter().getView(0, row, list).findViewById(R.id.contact_vip)).isChecked());

    // Leaving the tab closes the list's cursor.
    fragment.getActivity().getActionBar().setSelectedNavigationItem(0);
    Fixture.idle();
    // Switching tabs must close the fragment's cursor.
    assertTrue(fragment.cursor.isClosed());
  }

  @Test
  public void vipsGoneFromTheAddressBookDropOut() {
    saveVip(9, "Gone");
    // Contact 9 has no address-book entry, so it shows neither in the tab nor in getAll.
    assertEquals(0, openVipTab().contactList.getAdapter().getCount());
    Cursor all = FreeBusySilentMode.getContactDao().getAll();
    assertEquals(0, all.getCount());
    all.close();
  }

  private ShadowTelephonyManager phone() {
    saveVip(5, "Alice");
    long now = Fixture.now();
    // A cached event with the SILENT profile, running from ten minutes ago to twenty minutes
    // ahead.
    event(1, 7, now - 10 * MINUTE, now + 20 * MINUTE, "SILENT");
    // Starting the service makes it listen for call-state changes until it is destroyed.
    service = Robolectric.buildService(UpdaterService.class).create().startCommand(0, 1);
    return shadowOf((TelephonyManager) Fixture.app().getSystemService(Context.TELEPHONY_SERVICE));
  }

  private ShadowVibrator vibrator() {
    return shadowOf((Vibrator) Fixture.app().getSystemService(Context.VIBRATOR_SERVICE));
  }

  @Test
  public void vipRepeatedCallRingsThroughAndUnknownCallersStaySilent() {
    prefs().putBoolean("pref_ignore_app_profile_on_multi_call", true)
        .putString("pref_vip_vibrate_duration", "2").commit();
    ShadowTelephonyManager phone = phone();
    // Here activation waits for a call, so this only computes the target and the ringer stays
    // normal.
    FreeBusySilentMode.updateSilentMode();
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());

    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, VIP);
    // A ringing call applies the silent target.
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    // The pattern is a 0 delay followed by on/off pairs of 300 ms: the duration setting 2 gives
    // two pairs, and the test below without it gives one.
    assertArrayEquals(new long[]{0, 300, 300, 300, 300}, vibrator().getPattern());

    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    // Idle restores the kept normal mode and clears the saved one.
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
    assertNull(FreeBusySilentMode.getSavedRingerMode());

    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, VIP);
    // The same VIP calling again is let through, so the ringer stays normal.
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+4930200");
    // A caller who is not a VIP meets the silent ringer; going off-hook restores normal.
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
  }

  @Test
  public void withoutTheRepeatedCallSettingAVipStaysSilent() {
    ShadowTelephonyManager phone = phone();
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, VIP);
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, VIP);
    // Without the repeated-call setting, a second VIP call is silenced too, with one vibration
    // pair.
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    assertArrayEquals(new long[]{0, 300, 300}, vibrator().getPattern());
  }

  @Test
  public void vibrateOnceGivesAnUnknownCallerOneVibration() {
    ShadowTelephonyManager phone = phone();
    // VIBRATE_ONCE still silences the ringer but gives an unknown caller a single 300 ms
    // vibration.
    FreeBusySilentMode.getEventDao().setRingProfile(1, "VIBRATE_ONCE");
    FreeBusySilentMode.updateSilentMode();
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+4930200");
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    assertEquals(300, vibrator().getMilliseconds());

    // Once the service is stopped, calls no longer reach it.
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    // Destroying the service stops call handling, so the next ring leaves the ringer normal.
    service.destroy();
    service = null;
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+4930200");
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
  }

  @Test
  public void withActivateOnIncomingCallOffACallLeavesTheRingerToTheApp() {
    // With this setting off, updateSilentMode silences at once; the call neither vibrates nor
    // changes the ringer, which stays silent after idle.
    prefs().putBoolean("pref_activate_on_incoming_call", false).commit();
    ShadowTelephonyManager phone = phone();
    FreeBusySilentMode.updateSilentMode();
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+4930200");
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    assertFalse(vibrator().isVibrating());
  }
}
