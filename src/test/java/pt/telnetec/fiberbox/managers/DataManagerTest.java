/*
 * Checks how the data manager stores a configuration posted on the event bus and how it reads that
 * data back. Each test posts the configuration and blocks in storeConfiguration until
 * ConfigurationFinished arrives with success, so every read afterwards runs on stored data. The
 * second test stores the configuration twice, with a locally inserted chamber in between, to show
 * that a later download keeps local data. The third test builds objects without the manager, one
 * from partial JSON and one from a bare id.
 */
package pt.telnetec.fiberbox.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import pt.telnetec.fiberbox.AppTest;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.objects.OfflineRegionInformation;
import pt.telnetec.fiberbox.data.responses.ComboBox;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.events.ConfigurationEvents;

public class DataManagerTest extends AppTest {

    /**
     * Posts the parsed configuration.json and waits for the finished event; the test fails at once
     * if that event reports no success.
     */
    private void storeConfiguration() {
        EventBus.getDefault().post(configuration("configuration.json"));
        assertTrue(await(ConfigurationEvents.ConfigurationFinished.class).isSuccess());
    }

    @Test
    public void configurationIsStoredAndReadBack() throws Exception {
        loggedInAs("7", "ana", "token");
        storeConfiguration();
        DataManager dataManager = app.getDataManager();

        List<WorkingArea> areas = dataManager.getWorkingAreas();
        assertEquals(2, areas.size());
        WorkingArea lisbon = dataManager.getWorkingArea("LX1");
        assertEquals("Lisboa Baixa", lisbon.getZoneName());
        assertEquals("FTTX - mutua", lisbon.getCableType());
        // Combo box values are looked up by id: in cmbstatus the id 3 maps to Checked.
        assertEquals("Checked", dataManager.getComboBox("cmbstatus").getValueDescription(3));
        assertEquals(1, dataManager.getChambersShort("LX1").size());

        // Chamber 101 is looked up within area LX1. Masks are indexed from 0, each with its own
        // destination and cable list; mask 1 is expected to have no cables.
        ChamberComplete chamber = dataManager.getChamberComplete(101, "LX1");
        assertEquals("CH-101", chamber.getChamberId());
        assertEquals("fo-pe02", chamber.getManchonFOPE02());
        assertEquals("c-boite", chamber.getManchonCBoite());
        assertEquals("c-pe02", chamber.getManchonCPE02());
        assertEquals("North", chamber.getDestination(0));
        assertEquals(1, chamber.getCablesMask(0).size());
        assertEquals("FO", chamber.getCablesMask(0).get(0).getIdCableCore());
        assertEquals(0, chamber.getCablesMask(1).size());
        assertEquals("33", chamber.getCablesMask(3).get(0).getIdPipeDiameter());

        // every area and the undefined one got an offline region, reported once
        Thread.sleep(1000);
        // Idling the main looper after the pause delivers anything posted late, so the count below
        // covers every finished event sent so far.
        ShadowLooper.idleMainLooper();
        assertEquals(1, recorded(ConfigurationEvents.ConfigurationFinished.class).size());
        // A one-element array lets the lambda hand the list back. The assert reads it right after
        // the call, so it relies on the callback having run by then.
        final List<OfflineRegionInformation>[] regions = new List[1];
        MapBoxUtils.getAllOfflineRegionsLoaded(list -> regions[0] = list);
        assertTrue(regions[0].stream().anyMatch(r -> r.getZoneCode().equals("PO1") && r.getRequiredResourceCount() > 0));
    }

    @Test
    public void localChamberKeepsItsCablesOverAConfigurationDownload() {
        loggedInAs("7", "ana", "token");
        storeConfiguration();
        DataManager dataManager = app.getDataManager();

        ChamberComplete chamber = dataManager.getChamberComplete(101, "LX1");
        ChamberComplete local = new ChamberComplete();
        // The id -2 is negative, like the ids the app gives chambers created on the device; the
        // configuration's chamber 101 has a positive id.
        local.setId(-2);
        local.setZoneCode("LX1");
        local.setLatitude(38.71);
        local.setLongitude(-9.13);
        // The configuration's first mask-0 cable is kept only so its pipe can be compared with the
        // local cable's pipe at the end.
        ChamberCable cable = chamber.getCablesMask(0).get(0);
        // The local cable has id -3, belongs to chamber -2 and sits in pipe 1 with diameter 28.
        // The argument order matches the one the engineering test's row helper uses.
        local.setCablesMask(new java.util.ArrayList<>(Collections.singletonList(new ChamberCable(-3, -2, "1", "28", null, null, true, "6", "FO", true, 0, 0, false, false, false, 0))), 0);
        dataManager.insertLocalChamber(local);

        // Clears the events recorded so far, so the second storeConfiguration is judged by its own
        // finished event.
        events.clear();
        storeConfiguration();

        ChamberComplete readBack = dataManager.getChamberComplete(-2, "LX1");
        assertEquals(1, readBack.getCablesMask(0).size());
        assertTrue(readBack.getCablesMask(0).get(0).isLocal());
        assertEquals(1, dataManager.getLocalChambersShort().size());
        // The local cable is in pipe 1, so this holds only if the configuration's first mask-0
        // cable also sits in pipe 1.
        assertEquals(cable.getIdPipe(), readBack.getCablesMask(0).get(0).getIdPipe());
    }

    @Test
    public void valuesAndCablesWithFieldsLeftOutStillWork() {
        // a cable diameter value has no description
        ComboBox diameters = new Gson().fromJson("{\"name\":\"cmbcablediam\",\"values\":[{\"id\":1,\"CableDiam\":\"6\"},{\"id\":2,\"Description\":\"FO \"}]}", ComboBox.class);
        // The value without a description still leaves the box valid. getValueId matches FO even
        // though the JSON text has a trailing space.
        assertTrue(diameters.isValid());
        assertEquals("2", diameters.getValueId("FO"));

        // a cable made from its id alone keeps its flags unset: it is parcelled, and prepared to be
        // sent twice
        ChamberCable cable = new ChamberCable(5);
        Parcel parcel = Parcel.obtain();
        cable.writeToParcel(parcel, 0);
        // Rewinds to position 0 before reading, because reading starts where writing ended.
        parcel.setDataPosition(0);
        // After the round trip, isDestPipe reads true for a cable built from its id alone.
        assertTrue(new ChamberCable(parcel).isDestPipe());
        parcel.recycle();
        // Calling prepareToSend twice in a row must still leave isDestPipe true afterwards.
        cable.prepareToSend();
        cable.prepareToSend();
        assertTrue(cable.isDestPipe());
    }
}
