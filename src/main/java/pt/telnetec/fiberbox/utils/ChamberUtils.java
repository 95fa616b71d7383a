/*
 * Computes per-cable and per-pipe occupation for a chamber's cables. calculateOccupations first
 * matches each cable's diameter description against the cable-diameter combo list from
 * DataManager. It stores that cable's own occupation, or -1.0 when no diameter resolves, and sums
 * the positive values by pipe id. A second pass then writes each pipe's total onto every cable in
 * that pipe. The comparator lets CollectionsUtils.indexOf match a diameter by its description
 * string.
 */
package pt.telnetec.fiberbox.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.data.objects.CableDiameter;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.managers.DataManager;

import timber.log.Timber;

public class ChamberUtils {

    public static final CollectionsUtils.Comparator<CableDiameter, String> DIAMETER_STRING_COMPARATOR = new CollectionsUtils.Comparator<CableDiameter, String>() {
        @Override
        public boolean isEquals(CableDiameter object1, String object2) {
            return TextUtils.equals(object1.getDescription(), object2);
        }
    };

    public static void calculateOccupations(List<ChamberCable> chamberCables, DataManager dataManager) {

        if (!CollectionsUtils.isEmpty(chamberCables)) {
            List<CableDiameter> cableDiameters = dataManager.getCableDiameterCombo(Constants.COMBO_BOX_MASK_CABLE_DIAMETER);
            Map<String, Double> pipesOccupation = new HashMap<>();
            for (ChamberCable chamberCable : chamberCables) {
                String value;
                // A cable inside a sub-pipe takes its diameter from the sub-pipe rather than from
                // the cable itself.
                if (!TextUtils.isEmpty(chamberCable.getIdSubPipe())) {
                    value = chamberCable.getIdSubPipeDiam();
                } else {
                    value = chamberCable.getCableDiameter();
                }
                if (TextUtils.isEmpty(value)) {
                    chamberCable.setCableOccupation(-1.0);
                } else {
                    // The lookup is by exact description text; a value absent from the combo list
                    // falls to the -1.0 branch below.
                    int index = CollectionsUtils.indexOf(cableDiameters, value, DIAMETER_STRING_COMPARATOR);
                    if (index >= 0) {
                        CableDiameter cableDiameter = cableDiameters.get(index);
                        chamberCable.setCableOccupation(Utils.parseDouble(cableDiameter.getCableOccupation(chamberCable.getIdPipeDiameter())));
                        // HashMap accepts a null key, so cables without a pipe id are summed
                        // together under one shared total.
                        double occupation = pipesOccupation.containsKey(chamberCable.getIdPipe()) ? pipesOccupation.get(chamberCable.getIdPipe()) : 0;
                        // Only positive occupations enter the pipe sum; for example, cables of
                        // 0.3, -1.0 and 0.2 in one pipe give a total of 0.5.
                        occupation += chamberCable.getCableOccupation() > 0 ? chamberCable.getCableOccupation() : 0;
                        pipesOccupation.put(chamberCable.getIdPipe(), occupation);
                    } else {
                        chamberCable.setCableOccupation(-1.0);
                    }
                }
            }
            // This runs after every cable has been summed, so each cable gets its pipe's full
            // total, not a running partial one.
            for (ChamberCable chamberCable : chamberCables) {
                // A pipe whose total is 0, or which had no resolved cable at all, gives its cables
                // 0.0.
                if (pipesOccupation.containsKey(chamberCable.getIdPipe()) && pipesOccupation.get(chamberCable.getIdPipe()) > 0) {
                    chamberCable.setOccupation(pipesOccupation.get(chamberCable.getIdPipe()));
                } else {
                    chamberCable.setOccupation(0.0);
                }
            }
        }
        Timber.d("calculateOccupations " + chamberCables);
    }

}
