/*
 * Maps a density label containing ZTD or ZMD to a value, logging and falling back to UNKNOWN
 * otherwise; SaturationRule reads it to choose its method.
 */
package pt.telnetec.fiberbox.managers.engineering;

import timber.log.Timber;

public enum Density {
  ZTD, ZMD, UNKNOWN;

  static Density fromString(String s) {
    if (s.contains("ZTD")) {
      return ZTD;
    } else if (s.contains("ZMD")) {
      return ZMD;
    }
    Timber.e("unknown density %s", s);
    return UNKNOWN;
  }

  @Override
  public String toString() {
    switch (this) {
      case ZTD:
        return "ZTD";
      // UNKNOWN prints as "ZMD".
      default:
        return "ZMD";
    }
  }
}
