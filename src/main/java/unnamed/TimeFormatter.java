/*
 * Formats a millisecond duration as mm:ss, or as h:mm:ss when there are hours, through one shared
 * StringBuilder-backed Formatter.
 */
package unnamed;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {
    private static StringBuilder builder;
    private static Formatter formatter;

    static{
        builder = new StringBuilder();
        formatter = new Formatter(builder, Locale.getDefault());
    }

    public static String formatTime(long millis){
        if(millis < 0){
            return "--:--";
        }

        long seconds = (millis % (60 * 1000)) / 1000;
        long minutes = (millis % (60 * 60 * 1000)) / (60 * 1000);
        // Hours wrap at 24. Example: 3,725,000 ms gives 1:02:05 and 65,000 ms gives 01:05.
        long hours = (millis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);

        // Clears the shared buffer so that output from the previous call is not kept.
        builder.setLength(0);
        if(hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
