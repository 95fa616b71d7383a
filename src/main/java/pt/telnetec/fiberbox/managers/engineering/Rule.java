/*
 * Base for the placement rules; each returns a chosen pipe or null and carries the index reported
 * in responses.
 */
package pt.telnetec.fiberbox.managers.engineering;

import java.util.List;

@SuppressWarnings("CanBeFinal")
abstract class Rule {

  private int ruleIndex;

  Rule(int ruleIndex) {
    this.ruleIndex = ruleIndex;
  }

  int getRuleIndex() {
    return ruleIndex;
  }

  public abstract Pipe apply(List<Pipe> pipes, SaturationRule saturationRule);

}
