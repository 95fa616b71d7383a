/*
 * Models a duct in a chamber: its id, diameter, occupation, destination and unusable flags, plus
 * nested sub pipes and the cables it carries. EngineeringManager builds this tree, and the rules
 * query it for emptiness, cable makeup and relative size.
 */
package pt.telnetec.fiberbox.managers.engineering;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.Utils;

class Pipe {
  private String id;
  private String diameter;
  private double occupation;
  private boolean isDestination;
  private boolean notUse;
  private List<Pipe> subPipes;
  private List<Cable> cables;

  public Pipe(String id, String diameter, boolean isDestination, boolean notUse, double occupation) {
    this.id = id;
    this.diameter = diameter;
    this.isDestination = isDestination;
    this.notUse = notUse;
    this.subPipes = new ArrayList<>();
    this.cables = new ArrayList<>();
    this.occupation = occupation;
  }

  public String getId() {
    return id;
  }

  boolean isDestination() {
    return isDestination;
  }

  boolean isNotUse() {
    return notUse;
  }

  /**
   * Uses equals, which compares ids, so adding a sub pipe whose id is already stored returns the
   * stored one and drops the argument.
   */
  Pipe addSubPipe(Pipe pipe) {
    int i = subPipes.indexOf(pipe);
    if (i == -1) {
      subPipes.add(pipe);
      return pipe;
    }
    return subPipes.get(i);
  }

  void addCable(Cable cable) {
    this.cables.add(cable);
  }

  /**
   * Compares numerically, so "21" means 21.0; a non-numeric cable diameter makes parseDouble
   * throw.
   */
  boolean hasCableBiggerThen(String diam) {
    double maxDiam = Double.parseDouble(diam);
    for (Cable cable : cables) {
      if (Double.parseDouble(cable.getDiameter()) > maxDiam) {
        return true;
      }
    }
    return false;
  }

  /**
   * False when there are no cables, so an empty pipe never counts as operator-only.
   */
  boolean isOperatorOnly() {
    if (CollectionsUtils.isEmpty(this.cables)) {
      return false;
    } else {
      for (Cable cable : this.cables) {
        if (!cable.isFromOperator()) {
          return false;
        }
      }
      return true;
    }
  }

  boolean hasSubPipes() {
    return !CollectionsUtils.isEmpty(this.subPipes);
  }

  List<Pipe> getSubPipes() {
    return this.subPipes;
  }

  @Override
  public String toString() {
    return "id=" + this.id + ",diam=" + this.diameter + ",dest?" + this.isDestination + ",notUse?" + notUse +
        ",occup=" + this.occupation + ",cables=" + this.cables + ",subPipes=" + this.subPipes + "\n";
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Pipe) {
      return TextUtils.equals(id, ((Pipe) o).getId());
    }
    return super.equals(o);
  }

  boolean hasCables() {
    return !CollectionsUtils.isEmpty(this.cables);
  }

  boolean isSmallerThan(Pipe pipe) {
    return isSmallerThan(pipe.diameter);
  }

  /**
   * Both diameters must parse; -1 from Utils.parseInt counts as a failure and yields false.
   * Example: 32 against 40 is true, and 40 against 40 is false.
   */
  boolean isSmallerThan(String diam) {
    int d = Utils.parseInt(this.diameter);
    int d2 = Utils.parseInt(diam);
    return d != -1 && d2 != -1 && d < d2;
  }

  /**
   * Empty means no direct cables and no sub pipes, so a pipe holding only empty sub pipes is not
   * empty.
   */
  boolean isEmpty() {
    return !hasCables() && !hasSubPipes();
  }

  List<Cable> getCables() {
    return this.cables;
  }

  String getDiameter() {
    return diameter;
  }

  double getOccupation() {
    return occupation;
  }
}
