/*
 * Checks the event counter against a Robolectric application context. Counts add up per key,
 * deleting zeroes them without dropping rows, and a later add starts again from zero.
 */
package com.calsaza.popads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopAdsSQLiteHelperTest {
    @Test
    public void countsAddUpPerKeyAndDeleteZeroesThem() {
        PopAdsSQLiteHelper log = new PopAdsSQLiteHelper(RuntimeEnvironment.getApplication());
        // Same key twice: 1 + 2 gives 3.
        log.addEventLog("vungle|r|shown", 1);
        log.addEventLog("vungle|r|shown", 2);
        log.addEventLog("unity|i|loaded", 1);

        Map<String, Integer> events = log.getAllEventLogs();
        assertEquals(Integer.valueOf(3), events.get("vungle|r|shown"));
        assertEquals(Integer.valueOf(1), events.get("unity|i|loaded"));

        log.deleteEventLogs();
        assertTrue(log.getAllEventLogs().isEmpty());
        // Both rows remain after the delete, only with zero counts, and getAllEventLogs leaves
        // those out.
        assertEquals(2, log.countEventLog());

        log.addEventLog("unity|i|loaded", 4);
        assertEquals(1, log.getAllEventLogs().size());
        // The zeroed count plus 4 gives 4, and the other zeroed key is still left out.
        assertEquals(Integer.valueOf(4), log.getAllEventLogs().get("unity|i|loaded"));
    }
}
