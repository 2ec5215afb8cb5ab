/*
 * Gathers the preference key strings for the app's settings in one place, so every reader and
 * writer of a setting uses the same name.
 */
package net.raldefen.fbs.util;

public class PrefKeys {
  /**
   * Each value is its constant's name in lower case, for example PREF_ENABLE_MAP is
   * pref_enable_map.
   */
  public static String PREF_ON_FACE_DOWN = "pref_on_face_down";
  public static String PREF_ENABLE_MAP = "pref_enable_map";
  public static String PREF_ENABLE_CALENDAR = "pref_enable_calendar";
  public static String PREF_ON_FACE_DOWN_ON_CHARGING = "pref_on_face_down_on_charging";
  public static String PREF_RING_PROFILE = "pref_ring_profile";
  public static String PREF_RING_PROFILE_ON_DEACTIVATION = "pref_ring_profile_on_deactivation";
  public static String PREF_ACTIVATE_ON_INCOMING_CALL = "pref_activate_on_incoming_call";
  public static String PREF_IGNORE_ALL_DAY = "pref_ignore_all_day";
  public static String PREF_IGNORE_TENTATIVE = "pref_ignore_tentative";
  public static String PREF_IGNORE_SELF_APPOINTMENT = "pref_ignore_self_appointment";
  public static String PREF_VIP_VIBRATE_DURATION = "pref_vip_vibrate_duration";
  public static String PREF_IGNORE_APP_PROFILE_ON_MULTI_CALL = "pref_ignore_app_profile_on_multi_call";
}
