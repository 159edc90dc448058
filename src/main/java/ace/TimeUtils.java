package ace;

import java.util.Locale;

/** Durations as text. */
public class TimeUtils {
    /** "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }
}
