/*
 * Wraps a combo box value whose description packs a label together with per-pipe occupation rules.
 */
package pt.telnetec.fiberbox.data.objects;

import java.util.HashMap;
import java.util.Map;

import pt.telnetec.fiberbox.data.responses.ComboBox;

public class CableDiameter extends ComboBox.Value {

    private Map<String, String> pipeToCableOccupationMap = new HashMap<>();

    public CableDiameter(ComboBox.Value value) {
        super(value.getId(), null);

        // For "D20:pipe1=0.4" the description becomes "D20" and the map gets pipe1→0.4;
        // getCableOccupation("1") then finds it, and an unknown id gives null.
        String[] splitDescription = value.getDescription().split(":");
        for (String entry : splitDescription) {
            if (entry.contains("=")) {
                String[] rule = entry.split("=");
                pipeToCableOccupationMap.put(rule[0], rule[1]);
            } else super.setDescription(entry);
        }
    }

    public String getCableOccupation(String pipeId) {
        return pipeToCableOccupationMap.get("pipe" + pipeId);
    }
}
