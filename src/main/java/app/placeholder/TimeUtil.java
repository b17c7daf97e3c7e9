package app.placeholder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
    public static final int FORMAT_VERSION = 1;
    private static final int MODE_CURRENT = 1000;
    private static final int MODE_NEXT_MINUTE = 1001;
    private static final int MODE_SLOT_END = 1002;

    // Index of the 6-minute slot, counting 240 slots per day
    public static String getTimeSlot(long momentMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(momentMillis);
        // Ten 6-minute slots per hour; for example, 13:25 gives 130 + 5 - 1 = 134, plus 240 per day.
        int hourPortion = calendar.get(Calendar.HOUR_OF_DAY) * 10;
        int minutePortion = (calendar.get(Calendar.MINUTE) / 6) + 1;
        return String.valueOf(((hourPortion + minutePortion) - 1) + (240 * getDaysSinceEpoch(momentMillis)));
    }

    private static long getDaysSinceEpoch(long momentMillis) {
        long extra = 0;
        try {
            // Parsed in the default time zone, so the epoch is local midnight. A partial day
            // rounds up: 1.5 days counts as 2, while an exact midnight adds nothing. A parse
            // failure yields 0.
            long epoch = new SimpleDateFormat("yyyy").parse("1970").getTime();
            long whole = (momentMillis - epoch) / 86400000;
            if ((momentMillis - epoch) % 86400000 > 0) {
                extra = 1;
            }
            return extra + whole;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long getMillisToNextMinute(long momentMillis) {
        return computeDelay(momentMillis, MODE_NEXT_MINUTE);
    }

    public static long getMillisToSlotEnd(long momentMillis) {
        return computeDelay(momentMillis, MODE_SLOT_END);
    }

    /**
     * MODE_SLOT_END gives seconds to the end of the current 6-minute slot; 13:25:10 gives 360 -
     * (60 + 10) = 290 s. MODE_NEXT_MINUTE gives seconds to the next minute, which is 60 at
     * second 0, plus 60 more when the slot number is divisible by 6. Any other mode gives 0, and
     * milliseconds are ignored.
     */
    private static long computeDelay(long momentMillis, int mode) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(momentMillis);
        int hourPortion = calendar.get(Calendar.HOUR_OF_DAY) * 10;
        int minutePortion = (calendar.get(Calendar.MINUTE) / 6) + 1;
        int second = calendar.get(Calendar.SECOND);
        int secondsDelta = 0;
        if (mode == MODE_SLOT_END) {
            secondsDelta = 360 - ((calendar.get(Calendar.MINUTE) % 6) * 60 + second);
        } else if (mode == MODE_NEXT_MINUTE) {
            secondsDelta = 60 - (second % 60);
            if ((hourPortion + minutePortion) % 6 == 0) {
                secondsDelta += 60;
            }
        }
        return secondsDelta * 1000;
    }

    /**
     * The same day of month less than two days apart, so 5 January and 5 February are not the
     * same day.
     */
    public static boolean isSameDay(long leftMillis, long rightMillis) {
        return getDayOfMonth(leftMillis) == getDayOfMonth(rightMillis)
                && Math.abs(leftMillis - rightMillis) < 2 * 86400000L;
    }

    private static int getDayOfMonth(long momentMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(momentMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
