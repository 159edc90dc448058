/*
 * Supplies every setting of the notice dialog in CreateHttpCallException$ through static getters.
 * Sizes, radius and show rules are fixed literals, while text, link and colors come from passing
 * the shared short table and three numbers to decoder helpers. Each color getter passes a decoded
 * string through ColorDecoder.toColor to get the int that the views take. showNotice and
 * showNoticeIfEnabled are the entry points, and they show the dialog only when
 * ColorDecoder.enabledFlag is positive.
 */
package com.component;

import android.content.Context;

public class CreateHttpCallException {
    public static String getTitle() {

        return ColorDecoder.decode(encodedTable(), 148, 10, 1870);
    }
    public static String getMesg() {

        return TableDecoder.decode(encodedTable(), 27, 72, 2791);
    }
    public static float getTitleTextSize() {

        return 22;
    }
    public static int getTitleColor() {

        return ColorDecoder.toColor(ColorDecoder.decode(encodedTable(), 158, 7, 751));
    }

    public static String getLink() {

        return StringDecoder.decode(encodedTable(), 7, 20, 2019);
    }
    public static float getMesgTextSize() {

        return 15;
    }

    public static int getMesgColor() {

        return ColorDecoder.toColor(ColorDecoder.decode(encodedTable(), 99, 7, 2555));
    }

    public static String getPositiveBtnTitle() {

        return TitleDecoder.decode(encodedTable(), 132, 16, 2096);
    }

    public static float getPositiveBtnTextSize() {

        return 14;
    }

    public static int getPositiveBtnTextColor() {

        return ColorDecoder.toColor(StringDecoder.decode(encodedTable(), 125, 7, 2093));
    }

    public static String getNegativeTitle() {

        return TitleDecoder.decode(encodedTable(), 113, 12, 2359);
    }

    public static float getNegativeBtnTextSize() {

        return 14;
    }

    public static int getNegativeBtnTextColor() {

        return ColorDecoder.toColor(StringDecoder.decode(encodedTable(), 106, 7, 2819));
    }

    public static int getDialogBackgroundColor() {

        return ColorDecoder.toColor(TableDecoder.decode(encodedTable(), 0, 7, 943));
    }

    /**
     * This value goes to setCornerRadius, so it is measured in pixels, not dp.
     */
    public static int getDialogRadius() {

        return 25;
    }

    /**
     * Returning true makes showDialog2 ignore the stored count, so getShowTime has no effect while
     * this stays true.
     */
    public static boolean isAlwaysShow() {

        return true;
    }

    public static int getShowTime() {

        return 1;
    }
    /**
     * Every text, link and color getter reads this array, but only through encodedTable, so the
     * table flag decides whether the decoders receive it or null.
     */
    private static final short[] encodedData = { 908, 927, 927, 927, 927, 927, 927, 1931, 1943, 1943, 1939, 1936, 2009, 1996, 1996, 1943, 1937, 1997, 1926,
            1926, 1996, 1927, 1962, 2011, 1978, 1940, 1956, 2733, 2696, 2702, 2697, 2759, 2698, 2718, 2759, 2739, 2690, 2699, 2690, 2688, 2709,
            2694, 2698, 2759, 2707, 2696, 2759, 2709, 2690, 2711, 2696, 2709, 2707, 2759, 2694, 2697, 2718, 2759, 2690, 2709, 2709, 2696,
            2709, 2708, 2759, 2696, 2709, 2759, 2706, 2711, 2691, 2694, 2707, 2690, 2708, 2759, 2689, 2696, 2709, 2759, 2707, 2703, 2690, 2759,
            2699, 2694, 2707, 2690, 2708, 2707, 2759, 2705, 2690, 2709, 2708, 2702, 2696, 2697, 2761, 2520, 2493, 2493, 2493, 2493, 2493, 2493,
            2848, 2885, 2885, 2885, 2885, 2885, 2885, -12030, -11039, -12030, -11037, -12030, -11050, -12030, -11039, -12030, -11025, -12030,
            -11032, 2062, 2077, 2077, 2074, 2156, 2077, 2077, -12283, -10793, -12283, -10776, -12283, -10769, -12283, -10776, -12283, -10774,
            -12283, -10795, -12283, -10780, -12283, -10800, 1817, 1852, 1839, 1831, 1850, 1830, 1795, 1825, 1834, 1844, 716, 735, 735, 728, 686,
            735, 735 };
    /**
     * Taking Object means callers need no Context type, but a non-Context argument throws
     * ClassCastException at the cast, and only when the flag is positive.
     */
    public static void showNoticeIfEnabled(Object object) {
        if (ColorDecoder.enabledFlag() > 0) {
            CreateHttpCallException$.showDialog2((Context) object);
        }
    }
    /**
     * Passes the Context straight on, so the same flag check applies.
     */
    public static void showNotice(Context context) {
        showNoticeIfEnabled(context);
    }
    // Gives the encoded string table only while the table flag is negative.
    public static short[] encodedTable() {
        return TableDecoder.tableFlag() < 0 ? encodedData : null;
    }

}
