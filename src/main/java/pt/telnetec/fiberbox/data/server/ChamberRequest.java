/*
 * Builds the outgoing payload for one chamber: the chamber itself, wrapped as a single-element
 * chambers component, plus four cable components filled from getCablesMask with indices 0 to 3 and
 * serialized under chamberscables_a to chamberscables_d. Each cable in every group has
 * prepareToSend called on it inside the constructor, so the request is ready for serialization as
 * soon as it is built.
 */
package pt.telnetec.fiberbox.data.server;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;

import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;

public class ChamberRequest
{
    @SerializedName("chambers") private ChambersComponent chambers;
    @SerializedName("chamberscables_a") private ChamberCablesComponent chamberCablesA;
    @SerializedName("chamberscables_b") private ChamberCablesComponent chamberCablesB;
    @SerializedName("chamberscables_c") private ChamberCablesComponent chamberCablesC;
    @SerializedName("chamberscables_d") private ChamberCablesComponent chamberCablesD;

    public ChamberRequest(ChamberComplete chamber)
    {
        // The name strings passed here match the fields' SerializedName keys.
        chambers = new ChambersComponent("chambers", Collections.singletonList(chamber));
        chamberCablesA = new ChamberCablesComponent("chamberscables_a", chamber.getCablesMask(0));
        chamberCablesB = new ChamberCablesComponent("chamberscables_b", chamber.getCablesMask(1));
        chamberCablesC = new ChamberCablesComponent("chamberscables_c", chamber.getCablesMask(2));
        chamberCablesD = new ChamberCablesComponent("chamberscables_d", chamber.getCablesMask(3));

        for(ChamberCable cable : chamberCablesA.getValues()) {
            cable.prepareToSend();
        }
        for(ChamberCable cable : chamberCablesB.getValues()) {
            cable.prepareToSend();
        }
        for(ChamberCable cable : chamberCablesC.getValues()) {
            cable.prepareToSend();
        }
        for(ChamberCable cable : chamberCablesD.getValues()) {
            cable.prepareToSend();
        }
    }
}
