package pt.telnetec.fiberbox.managers.engineering;

import java.util.ArrayList;
import java.util.List;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.utils.CollectionsUtils;

/**
 * Check non-empty tubes according to the saturation rules
 * Applies only when there are fewer than 2 empty tubes (4 unless the cable type is FTTX mutualisee or NRA-SR)
 * Keeps the smallest valid tubes
 * if there are 2 or more, choose the tube with more fo occupation. if they have the same fo occupation,
 * choose the lowest caudal
 */

class Rule5 extends Rule {
  Rule5() {
    super(5);
  }

  @Override
  public Pipe apply(List<Pipe> pipes, SaturationRule saturationRule) {
    List<Pipe> fillOnlyCableFo = new ArrayList<>();
    int countEmpty = 0;
    for (Pipe pipe : pipes) {
      // Empty pipes are only counted. Non-empty ones, including pipes with sub pipes, go through
      // the saturation check.
      if (pipe.isEmpty()) {
        countEmpty++;
        continue;
      }
      if (saturationRule.isValid(pipe)) {
        fillOnlyCableFo.add(pipe);
      }
    }

    // Inverse of Rule3's count test, so this rule applies only where that test failed.
    if (countEmpty >= ((saturationRule.getCableType() == CableType.FTTX_MUTUALISEE || saturationRule
        .getCableType() == CableType.NRA_SR) ? 2 : 4)) {
      return null;
    }
    fillOnlyCableFo = EngineeringUtils.findSmallerPipes(fillOnlyCableFo);
    if (CollectionsUtils.isEmpty(fillOnlyCableFo)) {
      return null;
    }

    // Among equally small pipes, the highest FO occupation wins and ties go to the lowest other
    // occupation. For example, FO 20 with other 10 beats FO 20 with other 15. A full tie keeps the
    // earlier pipe.
    Pipe bestPipe = null;
    double bestFO = -1, bestOthers = -1;
    for (Pipe pipe : fillOnlyCableFo) {
      double occupationFO = 0, occupationOther = 0;
      for (Cable cable : pipe.getCables()) {
        if (cable.getCore().equals(Constants.CABLE_CORE_FIBER)) {
          occupationFO += cable.getOccupation();
        } else {
          occupationOther += cable.getOccupation();
        }
      }
      if (bestPipe == null || occupationFO > bestFO || (occupationFO == bestFO && occupationOther < bestOthers)) {
        bestPipe = pipe;
        bestFO = occupationFO;
        bestOthers = occupationOther;
      }
    }

    return bestPipe;
  }
}
