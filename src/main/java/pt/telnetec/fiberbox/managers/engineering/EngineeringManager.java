/*
 * Listens on the default EventBus for requests about a chamber and answers with the pipe a new
 * cable should go into. A request builds a SaturationRule from the working area's cable type,
 * diameter and density. It then groups the chamber's cable rows into pipes with their sub pipes
 * and cables, drops unusable pipes, and tries six rules in a fixed order until one returns a pipe.
 * Progress goes back as Response events: -2 for the input check, each tried rule's index with
 * whether it matched, -1 when no pipe is found, and finally the chosen pipe's id.
 */
package pt.telnetec.fiberbox.managers.engineering;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.events.EngineeringEvents;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.Utils;

import timber.log.Timber;

public class EngineeringManager {

  private EventBus bus;
  private DataManager dataManager;
  /**
   * Tried in list order; the first rule that returns a pipe wins, so list order sets priority.
   */
  private List<Rule> rules;
  private static final String TAG = "EngineeringManager";
  /**
   * Matches a pipe to a cable row by pipe id, so rows that share a pipe end up in one Pipe.
   */
  private static final CollectionsUtils.Comparator<Pipe, ChamberCable> comparator = new CollectionsUtils.Comparator<Pipe, ChamberCable>() {
    @Override
    public boolean isEquals(Pipe o, ChamberCable o2) {
      return TextUtils.equals(o.getId(), o2.getIdPipe());
    }
  };

  public EngineeringManager(DataManager dataManager) {
    bus = EventBus.getDefault();
    // Registering here makes the instance receive Request events as soon as it is built.
    bus.register(this);
    this.dataManager = dataManager;

    rules = new ArrayList<>();
    rules.add(new Rule1());
    rules.add(new Rule2());
    rules.add(new Rule3());
    rules.add(new Rule4());
    rules.add(new Rule5());
    rules.add(new Rule6());

    Timber.d("Start");
  }

  /**
   * ASYNC delivery runs this handler off the posting thread, so the data lookup and rule checks do
   * not block the poster.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onMessage(EngineeringEvents.Request event) {
    Timber.d("EngineeringEvent request " + event.getWorkingArea() + "," + event.getChamberId() + "," + event.getCables
        ());
    // Without a diameter or density no saturation rule can be built, so the -2 step is reported as
    // failed and nothing more is posted.
    if (TextUtils.isEmpty(event.getWorkingArea().getCableDiameter()) || TextUtils.isEmpty(event.getWorkingArea()
        .getCableDensity())) {
      bus.post(new EngineeringEvents.Response(event.getChamberId(), -2,
          false));
      return;
    }
    // Reports the input step as passed before the rules run.
    bus.post(new EngineeringEvents.Response(event.getChamberId(), -2, true));

    SaturationRule rule = new SaturationRule(event.getWorkingArea().getCableType(), event.getWorkingArea()
        .getCableDiameter(), event.getWorkingArea().getCableDensity());
    Timber.d("Saturation rule " + rule);

    Pair<Rule, Pipe> pair = checkRules(event.getCables(), rule, event.getChamberId());
    // null covers both a failed occupation lookup and no rule matching; both are reported as -1
    // with false.
    if (pair == null) {
      bus.post(new EngineeringEvents.Response(event.getChamberId(), -1,
          false));
    } else {
      bus.post(new EngineeringEvents.Response(event.getChamberId(), pair.second.getId()));
    }
  }

  /**
   * Returns the first matching rule with its pipe, or null. Each rule tried posts its index and
   * whether it matched, so listeners see rules 1 up to the winner, or all six when none matches.
   */
  Pair<Rule, Pipe> checkRules(List<ChamberCable> cables, SaturationRule saturationRule, int chamberId) {
    // isValid depends on the occupation entry loaded here, so the rules are not tried without it.
    if (!saturationRule.loadCableOccupation(dataManager)) {
      Timber.w("Problem loading saturation rule occupation");
      return null;
    }

    List<Pipe> pipes = getProcessedPipes(cables);
    // Filters in place the same list that every rule then receives.
    excludeInvalidPipes(pipes);

    for (Rule rule : rules) {
      Pipe selectedPipe = rule.apply(pipes, saturationRule);
      Timber.d("Checking rule " + rule.getRuleIndex() + " applies?" + selectedPipe);
      if (selectedPipe != null) {
        bus.post(new EngineeringEvents.Response(chamberId, rule.getRuleIndex(), true));
        return new Pair<>(rule, selectedPipe);
      } else {
        bus.post(new EngineeringEvents.Response(chamberId, rule.getRuleIndex(), false));
      }
    }
    return null;
  }

  /**
   * Builds one Pipe per distinct pipe id, in input order; the first row for an id sets that pipe's
   * diameter, flags and occupation. Example: rows (P1, S1, cable A) and (P1, S1, cable B) give a
   * single P1 holding one S1 that carries both cables.
   */
  private static List<Pipe> getProcessedPipes(List<ChamberCable> cables) {
    List<Pipe> pipes = new ArrayList<>();
    for (ChamberCable chamberCable : cables) {
      Pipe bigPipe;
      int index = CollectionsUtils.indexOf(pipes, chamberCable, comparator);
      if (index == -1) {
        bigPipe = new Pipe(chamberCable.getIdPipe(), chamberCable.getIdPipeDiameter(), chamberCable.isDestPipe(),
            chamberCable.isNonUsablePipe(), chamberCable.getOccupation());
        pipes.add(bigPipe);
      } else {
        bigPipe = pipes.get(index);
      }
      Pipe smallPipe = bigPipe;
      if (!TextUtils.isEmpty(chamberCable.getIdSubPipe())) {
        // addSubPipe returns the stored sub pipe when its id is already present, so cables from
        // later rows land on the same object.
        smallPipe = bigPipe.addSubPipe(new Pipe(chamberCable.getIdSubPipe(), chamberCable.getIdSubPipeDiam(),
            chamberCable.isDestPipe(), chamberCable.isNonUsablePipe(), chamberCable.getOccupation()));
      }
      // Rows without a usable cable diameter or core stand for an empty pipe or sub pipe and add
      // no cable.
      if (!Utils.isEmptyOrInvalid(chamberCable.getCableDiameter()) && !TextUtils.isEmpty(chamberCable
          .getIdCableCore())) {
        smallPipe.addCable(new Cable(chamberCable.getCableDiameter(), chamberCable.getIdCableCore(), chamberCable
            .isFromOperator(), chamberCable.getCableOccupation()));
      }
    }
    return pipes;
  }

  private static void excludeInvalidPipes(List<Pipe> pipes) {
    Timber.d("All pipes compiled " + pipes);
    // Index-based removal with i-- so the element that shifts into slot i is checked as well.
    for (int i = 0; i < pipes.size(); i++) {
      Pipe pipe = pipes.get(i);
      // Only the pipe's own cables are size-checked, not those inside its sub pipes.
      if (!pipe.isDestination() || pipe.isNotUse() || pipe.hasCableBiggerThen("21")) {
        Timber.d("Pipe discarded " + pipe.getId() + ";isDestination?" + pipe.isDestination() +
            ";isUnusable?" + pipe.isNotUse() + ";hasCableBiggerThan24?" + pipe.hasCableBiggerThen("21"));
        pipes.remove(i);
        i--;
      }
    }
  }
}
