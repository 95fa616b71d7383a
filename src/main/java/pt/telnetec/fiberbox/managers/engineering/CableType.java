/*
 * Maps free-text cable type labels to a fixed set of kinds by substring match, and back to a
 * label; SaturationRule uses the kind to choose its method, and the rules use it to set how many
 * empty pipes they require.
 */
package pt.telnetec.fiberbox.managers.engineering;

import timber.log.Timber;

enum CableType {
  FTTX_MUTUALISEE, FTTX_NON_MUTUALISEE, NRA_SR, RCA, COLLECTE, UNKNOWN;

  static CableType fromString(String s) {
    // Checks run in this order and the first substring found wins; s must not be null, because
    // contains would throw.
    if (s.contains("FTTX - mutua")) {
      return FTTX_MUTUALISEE;
    } else if (s.contains("FTTX - non mutua")) {
      return FTTX_NON_MUTUALISEE;
    } else if (s.contains("NRA-SR")) {
      return NRA_SR;
    } else if (s.contains("RCA")) {
      return RCA;
    } else if (s.contains("Collecte")) {
      return COLLECTE;
    }
    Timber.e("unknown cable type %s", s);
    return UNKNOWN;
  }

  @Override
  public String toString() {
    switch (this) {
      case FTTX_MUTUALISEE:
        return "FTTX - mutua";
      case FTTX_NON_MUTUALISEE:
        return "FTTX - non mutua";
      case NRA_SR:
        return "NRA-SR";
      case RCA:
        return "RCA";
      // UNKNOWN also prints as "Collecte", so parsing UNKNOWN.toString() gives COLLECTE.
      default:
        return "Collecte";
    }
  }
}
