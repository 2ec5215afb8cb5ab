/*
 * Maps app state to drawable resource ids: today's date to a day icon, ringer modes and profile
 * names to profile icons, and a profile name to a small index. The methods are static and keep no
 * state.
 */
package net.raldefen.fbs.util;

import android.media.AudioManager;

import java.util.Calendar;
import java.util.TimeZone;

import net.raldefen.silentmode.R;

public class DrawableResolver {
  public static int dayOfMonthIcon() {
    // day_31 is the starting value, so day 31 has no case and falls through to it; days 1 to 30
    // each have their own case.
    int resId = R.drawable.day_31;
    // The default time zone makes the icon follow the device's local date at the moment of the
    // call.
    Calendar today = Calendar.getInstance(TimeZone.getDefault());
    int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);

    switch(dayOfMonth) {
      case 1: resId = R.drawable.day_1; break;
      case 2: resId = R.drawable.day_2; break;
      case 3: resId = R.drawable.day_3; break;
      case 4: resId = R.drawable.day_4; break;
      case 5: resId = R.drawable.day_5; break;
      case 6: resId = R.drawable.day_6; break;
      case 7: resId = R.drawable.day_7; break;
      case 8: resId = R.drawable.day_8; break;
      case 9: resId = R.drawable.day_9; break;
      case 10: resId = R.drawable.day_10; break;
      case 11: resId = R.drawable.day_11; break;
      case 12: resId = R.drawable.day_12; break;
      case 13: resId = R.drawable.day_13; break;
      case 14: resId = R.drawable.day_14; break;
      case 15: resId = R.drawable.day_15; break;
      case 16: resId = R.drawable.day_16; break;
      case 17: resId = R.drawable.day_17; break;
      case 18: resId = R.drawable.day_18; break;
      case 19: resId = R.drawable.day_19; break;
      case 20: resId = R.drawable.day_20; break;
      case 21: resId = R.drawable.day_21; break;
      case 22: resId = R.drawable.day_22; break;
      case 23: resId = R.drawable.day_23; break;
      case 24: resId = R.drawable.day_24; break;
      case 25: resId = R.drawable.day_25; break;
      case 26: resId = R.drawable.day_26; break;
      case 27: resId = R.drawable.day_27; break;
      case 28: resId = R.drawable.day_28; break;
      case 29: resId = R.drawable.day_29; break;
      case 30: resId = R.drawable.day_30; break;
    }

    return resId;
  }

  /**
   * Takes an AudioManager ringer mode, not a RingModes code: silent and vibrate get their icons,
   * anything else gives profile_ring.
   */
  public static int profileIconForRingerMode(int ringerMode) {
    if (AudioManager.RINGER_MODE_SILENT == ringerMode) {
      return R.drawable.profile_silent;
    }
    else if (AudioManager.RINGER_MODE_VIBRATE == ringerMode) {
      return R.drawable.profile_vibrate;
    }
    else {
      return R.drawable.profile_ring;
    }
  }

  /**
   * AUTO, unknown names and null all get the silent icon, like SILENT; calling equals on the
   * literal keeps a null name from throwing.
   */
  public static int profileIconForName(String profileName) {
    if ("SILENT".equals(profileName)) {
      return R.drawable.profile_silent;
    }
    else if ("AUTO".equals(profileName)) {
      return R.drawable.profile_silent;
    }
    else if ("NORMAL".equals(profileName)) {
      return R.drawable.profile_ring;
    }
    else if ("VIBRATE".equals(profileName)) {
      return R.drawable.profile_vibrate;
    }
    else if ("VIBRATE_ONCE".equals(profileName)) {
      return R.drawable.profile_vibrate_once;
    }

    return R.drawable.profile_silent;
  }

  /**
   * NORMAL and null give 2 and VIBRATE gives 1. Any other name, including SILENT, AUTO and
   * VIBRATE_ONCE, gives 0. These indices are not RingModes codes, where NORMAL is 4.
   */
  public static int ringTypeIndex(String type) {
    if ("NORMAL".equals(type) || null == type) {
      return 2;
    }
    else if ("VIBRATE".equals(type)) {
      return 1;
    }
    else {
      return 0;
    }
  }
}
