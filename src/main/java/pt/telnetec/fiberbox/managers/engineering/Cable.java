/*
 * Holds one cable's diameter and core strings, whether it comes from the operator, and its
 * occupation value, all fixed in the constructor; pipes collect these and the placement rules read
 * them to filter and rank pipes.
 */
package pt.telnetec.fiberbox.managers.engineering;

@SuppressWarnings ("CanBeFinal")
public class Cable {

  private String diameter;
  // Compared against Constants.CABLE_CORE_FIBER when rules look for fiber-only pipes or sum fiber
  // occupation.
  private String core;
  private boolean fromOperator;
  private double occupation;

  public Cable(String diameter, String core, boolean fromOperator, double occupation) {
    this.diameter = diameter;
    this.core = core;
    this.fromOperator = fromOperator;
    this.occupation = occupation;
  }

  boolean isFromOperator() {
    return fromOperator;
  }

  String getDiameter() {
    return diameter;
  }

  String getCore() {
    return core;
  }

  double getOccupation() {
    return occupation;
  }

  @Override
  public String toString() {
    return "diam=" + diameter + ";core=" + core + ";operator?" + fromOperator + ";occupation=" + occupation;
  }
}
