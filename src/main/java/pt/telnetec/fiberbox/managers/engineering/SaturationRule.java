/*
 * Decides whether a pipe can take the new cable. The constructor turns the type and density labels
 * into enums and picks a saturation method from them. loadCableOccupation must then find the entry
 * for the cable diameter. isValid uses that entry to look up how much the cable occupies in the
 * pipe's diameter and checks the total against the method's limit.
 */
package pt.telnetec.fiberbox.managers.engineering;

import android.util.Log;

import java.util.List;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.data.objects.CableDiameter;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.Utils;

public class SaturationRule {

  private static final String TAG = "SaturationRule";
  private CableType cableType;
  private Density density;
  private SaturationMethod method;
  private String cableDiameter;
  private CableDiameter cableOccupation;

  public SaturationRule(String cableType, String cableDiameter, String density) {
    this.cableType = CableType.fromString(cableType);
    this.density = Density.fromString(density);
    this.cableDiameter = cableDiameter;

    // FTTX mutualisee uses ONE_ONE in ZTD and ONE_ZERO otherwise. RCA and Collecte use ONE_ONE in
    // ZTD and the 30 limit otherwise. Every other type, including UNKNOWN, uses ONE_ONE; any
    // density other than ZTD, including UNKNOWN, takes the non-ZTD branch.
    if (this.cableType == CableType.FTTX_MUTUALISEE) {
      if (this.density == Density.ZTD) {
        this.method = SaturationMethod.ONE_ONE;
      } else {
        this.method = SaturationMethod.ONE_ZERO;
      }
    } else if (this.cableType == CableType.RCA || this.cableType == CableType.COLLECTE) {
      if (this.density == Density.ZTD) {
        this.method = SaturationMethod.ONE_ONE;
      } else {
        this.method = SaturationMethod.ONE_ONE_LESS_THEN_THIRTY;
      }
    } else {
      this.method = SaturationMethod.ONE_ONE;

    }
  }

  public String toTest() {
    return "new SaturationRule(\"" + cableType + "\",\"" + cableDiameter + "\",\"" + density + "\");";
  }

  SaturationMethod getMethod() {
    return method;
  }

  /**
   * Call only after loadCableOccupation has returned true, because cableOccupation is null until
   * then.
   */
  boolean isValid(Pipe pipe) {
    double newCableOccupation = Utils.parseDouble(cableOccupation.getCableOccupation(pipe.getDiameter()));
    // A new occupation that is zero or less, or exactly 100, is rejected before any method is
    // applied.
    if (newCableOccupation <= 0 || newCableOccupation == 100) {
      Log.w(TAG, "Invalid occupation cableDiam=" + cableDiameter + ",will occupy " + newCableOccupation + ", in pipe " + pipe.getDiameter());
      return false;
    }
    boolean result = false;
    switch (this.method) {
      case ONE_ZERO:
        result = applyOneZero(newCableOccupation, pipe.getOccupation());
        break;
      case ONE_ONE:
        result = applyOneOne(newCableOccupation, pipe.getOccupation());
        break;
      case ONE_ONE_LESS_THEN_THIRTY:
        result = applyOneOneLessThenThirty(newCableOccupation, pipe.getOccupation());
        break;
    }
    Log.w(TAG, "Current pipe occupation " + pipe.getOccupation() + ", new cable occupation " + newCableOccupation +
        ", method=" + method + ",isValid? " + result);
    return result;
  }

  /**
   * Picks the combo entry whose description equals cableDiameter exactly; on no match the field is
   * left unchanged and false is returned.
   */
  boolean loadCableOccupation(DataManager dataManager) {
    List<CableDiameter> combo = dataManager.getCableDiameterCombo(Constants.COMBO_BOX_MASK_CABLE_DIAMETER);
    int index = CollectionsUtils.indexOf(combo, cableDiameter, new CollectionsUtils.Comparator<CableDiameter, String>() {
      @Override
      public boolean isEquals(CableDiameter o, String o2) {
        return o.getDescription().equals(o2);
      }
    });
    if (index == -1) {
      Log.w(TAG, "Invalid saturation cable diameter " + cableDiameter);
      return false;
    }
    cableOccupation = combo.get(index);
    return true;
  }

  CableType getCableType() {
    return cableType;
  }

  @Override
  public String toString() {
    return this.cableType + "," + this.cableDiameter + "," + this.density + "," + this.method;
  }

  /**
   * The new cable counts once: a current 70 plus a new 30 gives 100, which passes.
   */
  private boolean applyOneZero(double newOccupation, double currentOccupation) {
    return (currentOccupation + newOccupation) <= 100;
  }

  /**
   * The new cable counts twice: a current 40 and a new 25 give 90, which passes, while a new 31
   * gives 102 and fails.
   */
  private boolean applyOneOne(double newOccupation, double currentOccupation) {
    return (currentOccupation + newOccupation + newOccupation) <= 100;
  }

  /**
   * Same doubling with a ceiling of 30: a current 10 and a new 10 give 30, which passes.
   */
  private boolean applyOneOneLessThenThirty(double newOccupation, double currentOccupation) {
    return (currentOccupation + newOccupation + newOccupation) <= 30;
  }

  enum SaturationMethod {
    ONE_ZERO, ONE_ONE, ONE_ONE_LESS_THEN_THIRTY
  }


}
