package net.raldefen.fbs.util;

public class RingModes {

  // Profile codes: 0 AUTO, 1 SILENT, 2 VIBRATE_ONCE, 3 VIBRATE, 4 NORMAL
  public static int modeFromDuration(long logDur) {
    // Inverse of durationFromMode for 70, 35 and 150. Every other duration maps to 3, so NORMAL's
    // -1 comes back as 3, not 4.
    if (70 == logDur) {
      return 1;
    }
    else if (35 == logDur) {
      return 0;
    }
    else if (150 == logDur) {
      return 2;
    }
    else {
      return 3;
    }
  }

  /**
   * Case-sensitive. Unknown names and null fall back to 0 (AUTO).
   */
  public static int modeFromName(String logMode) {
    if ("SILENT".equals(logMode)) {
      return 1;
    }
    else if ("AUTO".equals(logMode)) {
      return 0;
    }
    else if ("NORMAL".equals(logMode)) {
      return 4;
    }
    else if ("VIBRATE".equals(logMode)) {
      return 3;
    }
    else if ("VIBRATE_ONCE".equals(logMode)) {
      return 2;
    }
    else {
      return 0;
    }
  }

  /**
   * VIBRATE and unknown modes give 0. NORMAL gives -1.
   */
  public static long durationFromMode(int mode) {
    if (1 == mode) {
      return 70;
    }
    else if (0 == mode) {
      return 35;
    }
    else if (2 == mode) {
      return 150;
    }
    else if (4 == mode) {
      return -1;
    }
    else {
      return 0;
    }
  }

  /**
   * Mode 0 and any unknown mode both give "AUTO". nameFromMode(modeFromName(x)) returns x for each
   * of the five names.
   */
  public static String nameFromMode(int mode) {
    switch(mode) {
      case 1:
        return "SILENT";
      case 2:
        return "VIBRATE_ONCE";
      case 3:
        return "VIBRATE";
      case 4:
        return "NORMAL";
      default:
        return "AUTO";
    }
  }
}
