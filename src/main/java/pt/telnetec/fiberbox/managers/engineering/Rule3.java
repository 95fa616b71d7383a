package pt.telnetec.fiberbox.managers.engineering;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks all empty tubes (without cables or sub pipes) and keeps those that satisfy the method occupation
 * <p>
 * if there are at least 2 empty tubes (4 unless the cable type is FTTX mutualisee or NRA-SR),
 * choose the smallest valid tube
 */

class Rule3 extends Rule {
  Rule3() {
    super(3);
  }

  @Override
  public Pipe apply(List<Pipe> pipes, SaturationRule saturationRule) {
    List<Pipe> emptyPipes = new ArrayList<>();
    // Counts every empty pipe, including ones that fail saturation, so the threshold depends on
    // all empty pipes, not only the valid ones.
    int countEmpty = 0;
    for (Pipe pipe : pipes) {
      if (pipe.isEmpty()) {
        countEmpty++;
        if (saturationRule.isValid(pipe)) {
          emptyPipes.add(pipe);
        }
      }
    }
    // Threshold is 2 for FTTX mutualisee and NRA-SR and 4 otherwise; Rule5 and Rule6 use the
    // inverse test. Returns null when no empty pipe is valid.
    if (countEmpty >= ((saturationRule.getCableType() == CableType.FTTX_MUTUALISEE || saturationRule
        .getCableType() == CableType.NRA_SR) ? 2 : 4)) {
      return EngineeringUtils.findSmallerPipe(emptyPipes);
    }
    return null;
  }
}
