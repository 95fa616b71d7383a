package pt.telnetec.fiberbox.managers.engineering;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the empty sub pipes of every pipe that has sub pipes
 * <p>
 * Selects the smallest empty sub pipe of the first pipe that has any
 */
class Rule2 extends Rule {
  Rule2() {
    super(2);
  }

  @Override
  public Pipe apply(List<Pipe> pipes, SaturationRule saturationRule) {
    for (Pipe pipe : pipes) {
      // No saturation check here. Pipes are scanned in list order, so an earlier pipe's sub pipe
      // wins over smaller sub pipes in later pipes.
      if (pipe.hasSubPipes()) {
        List<Pipe> emptyPipes = new ArrayList<>();
        for (Pipe subPipe : pipe.getSubPipes()) {
          if (subPipe.isEmpty()) {
            emptyPipes.add(subPipe);
          }
        }
        Pipe smallerPipe = EngineeringUtils.findSmallerPipe(emptyPipes);
        if (smallerPipe != null) {
          return smallerPipe;
        }
      }
    }
    return null;
  }
}
