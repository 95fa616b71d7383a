/*
 * Helpers the rules use to pick the pipes with the smallest numeric diameter from a candidate
 * list.
 */
package pt.telnetec.fiberbox.managers.engineering;

import java.util.ArrayList;
import java.util.List;

import pt.telnetec.fiberbox.utils.CollectionsUtils;

class EngineeringUtils {

  /**
   * Returns the first pipe of smallest diameter, or null for an empty or null list; ties keep the
   * earlier pipe because isSmallerThan is strict.
   */
  static Pipe findSmallerPipe(List<Pipe> pipes) {
    if (CollectionsUtils.isEmpty(pipes)) return null;
    Pipe smallerPipe = null;
    for (Pipe pipe : pipes) {
      if (smallerPipe == null || pipe.isSmallerThan(smallerPipe)) {
        smallerPipe = pipe;
      }
    }
    return smallerPipe;
  }

  /**
   * Returns every pipe sharing the smallest diameter, or null for empty input. Example: diameters
   * 40, 32, 32 give the two 32 pipes.
   */
  static List<Pipe> findSmallerPipes(List<Pipe> pipes) {
    if (CollectionsUtils.isEmpty(pipes)) return null;
    List<Pipe> smallerPipes = new ArrayList<>();
    String smaller = null;
    for (Pipe pipe : pipes) {
      if (CollectionsUtils.isEmpty(smallerPipes) || pipe.getDiameter().equals(smaller)) {
        smallerPipes.add(pipe);
        smaller = pipe.getDiameter();
      } else if (pipe.isSmallerThan(smaller)) {
        smallerPipes.clear();
        smallerPipes.add(pipe);
        smaller = pipe.getDiameter();
      }
    }
    return smallerPipes;
  }
}
