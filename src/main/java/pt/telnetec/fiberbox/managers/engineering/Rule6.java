package pt.telnetec.fiberbox.managers.engineering;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks empty tubes with no type of sub pipes and that satisfy method occupation
 * Applies only when there are fewer empty tubes than rule number 3 requires,
 * and selects the smallest valid tube
 */

class Rule6 extends Rule {
  Rule6() {
    super(6);
  }

  @Override
  public Pipe apply(List<Pipe> pipes, SaturationRule saturationRule) {
    List<Pipe> emptyPipes = new ArrayList<>();
    int countEmpty = 0;
    for (Pipe pipe : pipes) {
      if (pipe.isEmpty()) {
        countEmpty++;
        if (saturationRule.isValid(pipe)) {
          emptyPipes.add(pipe);
        }
      }
    }
    // Exact inverse of Rule3's threshold, so Rule3 and Rule6 never both reach the selection step.
    // Returns the smallest valid empty pipe or null.
    if (countEmpty >= ((saturationRule.getCableType() == CableType.FTTX_MUTUALISEE || saturationRule
        .getCableType() == CableType.NRA_SR) ? 2 : 4)) {
      return null;
    }
    return EngineeringUtils.findSmallerPipe(emptyPipes);
  }
}
