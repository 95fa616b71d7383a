package pt.telnetec.fiberbox.managers.engineering;

import android.util.Log;

import java.util.List;

/**
 * Looks in all pipes without sub pipes whose cables all come from the operator.
 * <p>
 * The first such pipe whose occupation still allows the new cable under the saturation rule is chosen.
 */

class Rule1 extends Rule {
  private final static String TAG = "Rule1";

  Rule1() {
    super(1);
  }

  @Override
  public Pipe apply(List<Pipe> pipes, SaturationRule saturationRule) {
    for (Pipe pipe : pipes) {
      // Only plain pipes whose cables all come from the operator. The first pipe that passes
      // saturation wins, not the smallest.
      if (pipe.hasCables() && !pipe.hasSubPipes() && pipe.isOperatorOnly()) {
        Log.d(TAG, "Compliant pipe found " + pipe + " checking occupation");
        if (saturationRule.isValid(pipe)) {
          return pipe;
        }
      }
    }
    return null;
  }
}
