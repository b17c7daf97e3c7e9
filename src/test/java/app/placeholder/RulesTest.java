/*
 * Pins the limits of InputValidator and the six-minute time slots of TimeUtil.
 */
package app.placeholder;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.*;

public class RulesTest {

    @Test
    public void inputValidatorLimits() {
        InputValidator v = InputValidator.getInstance();
        // Keys may have up to 15 characters; 16 fails.
        assertTrue(v.isValidKey("abcdefghijklmno"));
        assertFalse(v.isValidKey("abcdefghijklmnop"));
        assertFalse(v.isValidValue("a b"));
        assertTrue(v.isValidValue("a1"));
        // A blank value passes the list check, but an empty one fails it.
        assertTrue(v.isValidValues(Arrays.asList(" ", "ok")));
        assertFalse(v.isValidValues(Arrays.asList("ok", "")));
        char[] c = new char[255];
        Arrays.fill(c, 'x');
        // The total length may reach 255 characters; one more fails.
        assertTrue(v.isWithinTotalLength(Arrays.asList(new String(c))));
        assertFalse(v.isWithinTotalLength(Arrays.asList(new String(c), "x")));
    }

    @Test
    public void timeSlotsOfSixMinutes() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is fixed to UTC so the calendar time is 13:25:10 UTC, and the previous
        // zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(1970, Calendar.JANUARY, 2, 13, 25, 10);
            long t = cal.getTimeInMillis();
            // 13:25 is slot 134; a day and a part counts as two days
            assertEquals(String.valueOf(134 + 2 * 240), TimeUtil.getTimeSlot(t));
            // Slot 134 covers 13:24 to 13:30, so 13:25:10 is 4 min 50 s, or 290000 ms, from its
            // end and 50 s from the next minute.
            assertEquals(290000, TimeUtil.getMillisToSlotEnd(t));
            assertEquals(50000, TimeUtil.getMillisToNextMinute(t));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
