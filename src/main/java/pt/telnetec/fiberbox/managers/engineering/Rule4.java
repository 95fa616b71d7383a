package pt.telnetec.fiberbox.managers.engineering;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pt.telnetec.fiberbox.Constants;

/**
 * Check pipes without sub pipes filled only by FO cables according to the saturation rules
 * <p>
 * if there are 2 or more, choose the smallest
 */

class Rule4 extends Rule {
  Rule4() {
    super(4);
  }

  @Override
  public Pipe apply(List<Pipe> pipes, SaturationRule saturationRule) {
    List<Pipe> fillByCable = new ArrayList<>();
    for (Pipe pipe : pipes) {
      if (!pipe.hasSubPipes() && pipe.hasCables()) {
        boolean filledOnlyByFO = true;
        for (Cable cable : pipe.getCables()) {
          // Any cable whose core is not exactly "FO" disqualifies the pipe; the match is case
          // sensitive.
          if (!TextUtils.equals(cable.getCore(), Constants.CABLE_CORE_FIBER)) {
            filledOnlyByFO = false;
            break;
          }
        }
        if (filledOnlyByFO) {
          if (saturationRule.isValid(pipe)) {
            fillByCable.add(pipe);
          }
        }
      }
    }
    // Picks the smallest valid pipe even when only one qualifies; null when none does.
    return EngineeringUtils.findSmallerPipe(fillByCable);
  }
}
