package net.raldefen.fbs.util;

public class RingModes {

  public static int choiceFromRadius(long radius) {
    // Inverse of radiusFromChoice for 70, 35 and 150. Every other radius maps to 3 (disable), so
    // remove's -1 comes back as 3, not 4.
    if (70 == radius) {
      return 1;
    }
    else if (35 == radius) {
      return 0;
    }
    else if (150 == radius) {
      return 2;
    }
    else {
      return 3;
    }
  }

  // Profile codes: 0 AUTO, 1 SILENT, 2 VIBRATE_ONCE, 3 VIBRATE, 4 NORMAL
  /**
   * Case-sensitive. Unknown names and null fall back to 0 (AUTO).
   */
  public static int modeFromName(String name) {
    if ("SILENT".equals(name)) {
      return 1;
    }
    else if ("AUTO".equals(name)) {
      return 0;
    }
    else if ("NORMAL".equals(name)) {
      return 4;
    }
    else if ("VIBRATE".equals(name)) {
      return 3;
    }
    else if ("VIBRATE_ONCE".equals(name)) {
      return 2;
    }
    else {
      return 0;
    }
  }

  /**
   * The radius in metres for a radius dialog choice. Choice 3 (disable) and unknown choices give
   * 0; choice 4 (remove) gives -1.
   */
  public static long radiusFromChoice(int choice) {
    if (1 == choice) {
      return 70;
    }
    else if (0 == choice) {
      return 35;
    }
    else if (2 == choice) {
      return 150;
    }
    else if (4 == choice) {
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
