/*
 * Represents the server's configuration reply: a success flag, an integer error code, combo box
 * definitions, and lists of zones, chambers and four cable groups keyed chamberscables_a to
 * chamberscables_d. Every collection except combos arrives wrapped in a list of components, and
 * its getter unwraps only the first component's values. When CollectionsUtils.isEmpty reports the
 * outer list or that first component's values empty, the getter falls back to a new empty list.
 */
package pt.telnetec.fiberbox.data.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.server.ChamberCablesComponent;
import pt.telnetec.fiberbox.data.server.ChambersComponent;
import pt.telnetec.fiberbox.data.server.ZonesComponent;
import pt.telnetec.fiberbox.utils.CollectionsUtils;

public class Configuration
{
    private boolean success;
    private int errorMsg;
    private List<ComboBox> combos;
    @SerializedName("zones") private List<ZonesComponent> zones;
    private List<ChambersComponent> chambers;
    @SerializedName("chamberscables_a") private List<ChamberCablesComponent> chamberCablesA;
    @SerializedName("chamberscables_b") private List<ChamberCablesComponent> chamberCablesB;
    @SerializedName("chamberscables_c") private List<ChamberCablesComponent> chamberCablesC;
    @SerializedName("chamberscables_d") private List<ChamberCablesComponent> chamberCablesD;

    public Configuration(boolean success, int errorMsg)
    {
        this.success = success;
        this.errorMsg = errorMsg;
        combos = null;
        zones = null;
        chambers = null;
        chamberCablesA = null;
        chamberCablesB = null;
        chamberCablesC = null;
        chamberCablesD = null;
    }

    public boolean isSuccess()
    {
        return success;
    }
    public int getErrorMsg() { return errorMsg; }

    /**
     * When present, the stored list itself is returned, so caller changes persist; the empty
     * fallback is a new list on each call, so additions to it are lost.
     */
    public List<ComboBox> getCombos() { return CollectionsUtils.isEmpty(combos) ? new ArrayList<ComboBox>() : combos; }
    /**
     * Only zones.get(0) is consulted; further components are ignored, e.g. two components holding
     * 3 and 5 zones yield the 3.
     */
    public List<WorkingArea> getZones() { return ! CollectionsUtils.isEmpty(zones) && ! CollectionsUtils.isEmpty(zones.get(0).getValues()) ? zones.get(0).getValues() : new ArrayList<WorkingArea>(); }
    public List<ChamberComplete> getChambers() { return ! CollectionsUtils.isEmpty(chambers) && ! CollectionsUtils.isEmpty(chambers.get(0).getValues()) ? chambers.get(0).getValues() : new ArrayList<ChamberComplete>(); }
    /**
     * The four cable getters share this shape and differ only in which JSON group they read.
     */
    public List<ChamberCable> getChamberCablesA() { return ! CollectionsUtils.isEmpty(chamberCablesA) && ! CollectionsUtils.isEmpty(chamberCablesA.get(0).getValues()) ? chamberCablesA.get(0).getValues() : new ArrayList<ChamberCable>(); }
    public List<ChamberCable> getChamberCablesB() { return ! CollectionsUtils.isEmpty(chamberCablesB) && ! CollectionsUtils.isEmpty(chamberCablesB.get(0).getValues()) ? chamberCablesB.get(0).getValues() : new ArrayList<ChamberCable>(); }
    public List<ChamberCable> getChamberCablesC() { return ! CollectionsUtils.isEmpty(chamberCablesC) && ! CollectionsUtils.isEmpty(chamberCablesC.get(0).getValues()) ? chamberCablesC.get(0).getValues() : new ArrayList<ChamberCable>(); }
    public List<ChamberCable> getChamberCablesD() { return ! CollectionsUtils.isEmpty(chamberCablesD) && ! CollectionsUtils.isEmpty(chamberCablesD.get(0).getValues()) ? chamberCablesD.get(0).getValues() : new ArrayList<ChamberCable>(); }
}
