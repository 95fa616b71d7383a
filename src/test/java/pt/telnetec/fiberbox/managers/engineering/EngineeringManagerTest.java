package pt.telnetec.fiberbox.managers.engineering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import pt.telnetec.fiberbox.AppTest;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.events.ConfigurationEvents;
import pt.telnetec.fiberbox.events.EngineeringEvents;

/**
 * The area LX1 of the test configuration asks for a 12 mm cable (FTTX mutualisee, ZTD: the new
 * cable counts twice); it takes 40 % of a 28 pipe, 30 % of a 33, 20 % of a 45.
 */
public class EngineeringManagerTest extends AppTest {

    private static ChamberCable row(String pipe, String diameter, String subPipe, String subDiameter,
                                    String cable, String core, boolean operator, double occupation, boolean unusable) {
        return new ChamberCable(1, 101, pipe, diameter, subPipe, subDiameter, true, cable, core, operator, occupation, 0, unusable, false, false, 0);
    }

    /** Asks for the best pipe as the chamber screen does; returns the final response. */
    private EngineeringEvents.Response bestPipe(WorkingArea area, int chamberId, ChamberCable... cables) {
        EventBus.getDefault().post(new EngineeringEvents.Request(area, Arrays.asList(cables), chamberId));
        return await(EngineeringEvents.Response.class, r -> r.getChamberId() == chamberId
                && (r.getRuleIndex() == -1 || (r.getRuleIndex() == -2 && !r.isSuccess())));
    }

    private void assertRule(int chamberId, int rule) {
        List<EngineeringEvents.Response> responses = recorded(EngineeringEvents.Response.class);
        for (EngineeringEvents.Response r : responses) {
            if (r.getChamberId() == chamberId && r.getRuleIndex() > 0) {
                assertEquals("rule " + r.getRuleIndex(), r.getRuleIndex() == rule, r.isSuccess());
            }
        }
    }

    @Test
    public void eachRulePicksItsPipe() {
        loggedInAs("7", "ana", "token");
        EventBus.getDefault().post(configuration("configuration.json"));
        await(ConfigurationEvents.ConfigurationFinished.class);
        WorkingArea area = app.getDataManager().getWorkingArea("LX1");

        // Rule 1: a plain pipe holding operator cables only, with room left (10 + 2 x 40 <= 100)
        assertEquals("1", bestPipe(area, 1, row("1", "28", null, null, "6", "FO", true, 10, false)).getPipeId());
        assertRule(1, 1);

        // Rule 2: the smallest empty sub pipe
        assertEquals("s3", bestPipe(area, 2,
                row("2", "60", "s1", "28", "6", "CU", false, 0, false),
                row("2", "60", "s2", "33", "", null, false, 0, false),
                row("2", "60", "s3", "28", "", null, false, 0, false)).getPipeId());
        assertRule(2, 2);

        // Rule 3: two empty pipes are enough for FTTX mutualisee; the smaller one
        assertEquals("6", bestPipe(area, 3,
                row("5", "45", null, null, "", null, false, 0, false),
                row("6", "33", null, null, "", null, false, 0, false)).getPipeId());
        assertRule(3, 3);

        // Rule 4: the smallest pipe filled by FO cables that still fits
        assertEquals("8", bestPipe(area, 4,
                row("7", "45", null, null, "6", "FO", false, 20, false),
                row("8", "33", null, null, "6", "FO", false, 10, false)).getPipeId());
        assertRule(4, 4);

        // Rule 5: too few empty pipes; a pipe with other cables that still fits
        assertEquals("9", bestPipe(area, 5, row("9", "33", null, null, "6", "CU", false, 20, false)).getPipeId());
        assertRule(5, 5);

        // Rule 6: too few empty pipes for rule 3, the one empty pipe; an unusable pipe is never offered
        assertEquals("10", bestPipe(area, 6,
                row("10", "45", null, null, "", null, false, 0, false),
                row("12", "28", null, null, "", null, false, 0, true)).getPipeId());
        assertRule(6, 6);
    }

    @Test
    public void noPipeWhenSaturatedOrTheAreaLacksItsCableData() {
        loggedInAs("7", "ana", "token");
        EventBus.getDefault().post(configuration("configuration.json"));
        await(ConfigurationEvents.ConfigurationFinished.class);
        WorkingArea area = app.getDataManager().getWorkingArea("LX1");

        // 90 % used: no rule lets the cable in; the unusable empty pipe and the one holding a cable over 21 are left out
        EngineeringEvents.Response full = bestPipe(area, 20,
                row("11", "28", null, null, "6", "CU", false, 90, false),
                row("12", "45", null, null, "", null, false, 0, true),
                row("13", "45", null, null, "22", "FO", true, 0, false));
        assertEquals(-1, full.getRuleIndex());
        assertFalse(full.isSuccess());

        // the pre-check needs the area's cable diameter and density
        WorkingArea bare = new WorkingArea("X1", "Bare", 38.7, -9.1, "RCA", "", "");
        EngineeringEvents.Response precheck = bestPipe(bare, 21, row("1", "28", null, null, "6", "FO", true, 10, false));
        assertEquals(-2, precheck.getRuleIndex());
        assertFalse(precheck.isSuccess());
        assertTrue(recorded(EngineeringEvents.Response.class).stream().noneMatch(r -> r.getChamberId() == 21 && r.getRuleIndex() > 0));
    }
}
