/*
 * Checks DatabaseHelper lookups against the four built-in modes, and how TIMEOUT maps stored
 * milliseconds back to a choice.
 */
package battery.batterysaver.powerbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DatabaseHelperTest extends AppTestBase {

    @Test
    public void modeNamesMatchWholeIgnoringCase() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Name lookup ignores case but needs the whole name: a prefix of General does not match.
        assertTrue(db.checkModeNameExist("gEnErAl"));
        assertFalse(db.checkModeNameExist("Gen"));
    }

    @Test
    public void unknownIdsFindAndDeleteNothing() {
        DatabaseHelper db = new DatabaseHelper(app);
        assertNull(db.getModeById(99));
        assertFalse(db.deleteMode(99));
        assertEquals(4, db.getListMode().size());
    }

    @Test
    public void timeoutsThatMatchNoneAreNever() {
        // 45000 ms matches no choice and falls back to NEVER.
        assertEquals(TIMEOUT.NEVER, TIMEOUT.fromMillis(45000));
        assertEquals(TIMEOUT.SECOND_30, TIMEOUT.fromMillis(30000));
    }
}
