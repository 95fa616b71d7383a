/*
 * Checks how ChamberUtils.calculateOccupations fills in occupation figures on chamber cables once
 * a configuration has loaded. The test logs in and posts the configuration from configuration.json
 * on the EventBus. It waits for loading to finish, then runs the calculation over five cables and
 * asserts each cable's own occupation and the total for its pipe.
 */
package pt.telnetec.fiberbox.utils;

import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import pt.telnetec.fiberbox.AppTest;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.events.ConfigurationEvents;

public class ChamberUtilsTest extends AppTest {

    /**
     * Only the pipe, sub pipe and diameter fields vary between test cables; every other
     * constructor argument is fixed.
     */
    private static ChamberCable cable(String pipe, String pipeDiameter, String subPipe, String subPipeDiameter, String diameter) {
        return new ChamberCable(1, 101, pipe, pipeDiameter, subPipe, subPipeDiameter, true, diameter, "FO", false, 0, 0, false, false, false, 0);
    }

    @Test
    public void occupationsFollowTheCableDiameterCombo() {
        loggedInAs("7", "ana", "token");
        EventBus.getDefault().post(configuration("configuration.json"));
        // Blocks until ConfigurationFinished arrives, so the calculation below runs on the loaded
        // configuration.
        await(ConfigurationEvents.ConfigurationFinished.class);

        List<ChamberCable> cables = Arrays.asList(
                cable("1", "28", null, null, "6"),      // first combo entry: 10 % of a 28 pipe
                cable("1", "28", null, null, "12"),     // 40 %
                cable("2", "45", "s1", "20", "6"),      // a sub pipe is looked up by its own diameter
                cable("3", "33", null, null, "99"),     // unknown diameter
                cable("4", "33", null, null, ""));      // no diameter
        ChamberUtils.calculateOccupations(cables, app.getDataManager());

        assertEquals(10.0, cables.get(0).getCableOccupation(), 0.001);
        assertEquals(40.0, cables.get(1).getCableOccupation(), 0.001);
        // Both cables in pipe 1 carry the pipe's total: 10 + 40 = 50.
        assertEquals(50.0, cables.get(0).getOccupation(), 0.001);
        assertEquals(50.0, cables.get(1).getOccupation(), 0.001);
        assertEquals(60.0, cables.get(2).getCableOccupation(), 0.001);
        assertEquals(-1.0, cables.get(3).getCableOccupation(), 0.001);
        // An unknown diameter gives -1 as the cable's own figure, yet the pipe total stays 0, so
        // that -1 is not added in.
        assertEquals(0.0, cables.get(3).getOccupation(), 0.001);
        assertEquals(-1.0, cables.get(4).getCableOccupation(), 0.001);
    }
}
