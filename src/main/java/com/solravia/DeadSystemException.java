/*
 * Supplies fixed settings for a dialog, with sizes, radii, text sizes and flags as literals, while
 * the colors and strings come from slices of one shared short table that are handed to helpers in
 * other classes. Every getter that reads the table first calls getEncodedData, so each depends on
 * that guard. The int getters pass the helper's String result through one more helper that yields
 * an int. No state changes, so the getters can be called in any order.
 */
package com.solravia;

import com.vallenix.fileexplorer.feature.activity._u6e1u6e8u6e1u6df;
import com.vallenix.fileexplorer.feature.activity._u6e8u6e0u6e6u6e4;
import com.vallenix.fileexplorer.feature.activity.u6e6u6e5u6e0u6e7;

public class DeadSystemException {

  /**
   * The getters below read this table in slices laid end to end: 0 to 7, 7 to 14, 14 to 21, then
   * 21 plus 50 gives 71, and so on until 162 plus 16 gives 178, the table's full length, so no
   * value is shared or skipped. Changing one slice's length shifts the start index of every later
   * slice.
   */
  private static final short[] encodedData = { 2582, 2563, 2561, 2561, 2673, 2675, 2675, 1510, 1527, 1521, 1521, 1409, 1411, 1411, 1130, 1145, 1145, 1144, 1150, 1145, 1145, 1577, 1548, 1546, 1549, 1603,
		1582, 1562, 1603, 1591, 1542, 1551, 1542, 1540, 1553, 1538, 1550, 1603, 1573, 1548, 1553, 1603, 1578, 1549, 1552, 1559, 1538, 1549, 1559, 1603, 1590, 1555, 1543, 1538, 1559, 1542, 1552, 1603, 1570, 1549,
		1543, 1603, 1581, 1542, 1556, 1603, 1582, 1548, 1543, 1552, 1602, 2992, 2965, 2950, 2958, 2963, 2959, 2986, 2952, 2947, 2973, 883, 879, 879, 875, 872, 801, 820, 820, 879, 873, 821, 894, 894, 820,
		873, 855, 858, 844, 881, 860, 2995, 3029, 2979, 3029, 2981, 3029, 3026, 1254, 1269, 1269, 1266, 1156, 1269, 1269, 2058, 2073, 2073, 2072, 2078, 2073, 2073, 3037, 3022, 3022, 3017, 3004, 3022,
		3022, 2352, 2390, 2336, 2390, 2342, 2390, 2385, -12211, -10834, -12211, -10836, -12211, -10855, -12211, -10834, -12211, -10848, -12211, -10841, 788, 775, 775, 768, 886, 775, 775, 1555, 1653, 1539, 1653,
		1541, 1653, 1650, -8927, -9997, -8927, -10036, -8927, -10037, -8927, -10036, -8927, -10034, -8927, -9999, -8927, -10048, -8927, -9996 };

  public static int getButton1HoverColor() {
    // The arguments are the table, a start index, a count and a per-slice number, and the String
    // that comes back is turned into an int by a second helper.
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e3u6e8u6e3u6df._ۧ۟ۧۦ(getEncodedData(), 0, 7, 2613));
  }

  public static int getButton2HoverColor() {
    // This follows the same pattern with a helper from another class. Which helper is used differs
    // from getter to getter, so keep each call as it stands.
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e8u6e0u6e6u6e4._۟ۡۥۡۡ(getEncodedData(), 7, 7, 1477));
  }

  public static int getDialogBackgroundColor() {
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e8u6e0u6e6u6e4._۟ۡۥۡۡ(getEncodedData(), 14, 7, 1097));
  }

  public static String getDialogMesg() {
    // Returns the 50-value slice starting at 21 directly as a String, with no int conversion.
    return u6e6u6e5u6e0u6e7._۟ۦۣۥۡ(getEncodedData(), 21, 50, 1635);
  }

  public static int getDialogRadius() {
    return 26;
  }

  public static String getDialogTitle() {
    return u6e6u6e5u6e0u6e7._۟ۦۣۥۡ(getEncodedData(), 71, 10, 3047);
  }

  public static String getImage() {
    // Unlike most getters, this one reads nothing from the table, and its value comes entirely
    // from a helper that takes no arguments.
    return _u6e1u6e8u6e1u6df._ۣ۟۠ۢ();
  }

  public static int getImageHeight() {
    return 145;
  }

  public static int getImageWidth() {
    return 145;
  }

  public static String getLink() {
    // Returned as a String, and the 20-value slice starting at 81 covers indices 81 to 100.
    return _u6e3u6e8u6e3u6df._ۧ۟ۧۦ(getEncodedData(), 81, 20, 795);
  }

  public static int getMesgColor() {
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(u6e6u6e5u6e0u6e7._۟ۦۣۥۡ(getEncodedData(), 101, 7, 2960));
  }

  public static float getMesgTextSize() {
    return 15.0f;
  }

  public static int getShowCount() {
    return 1;
  }

  public static int getTitleColor() {
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e3u6e8u6e3u6df._ۧ۟ۧۦ(getEncodedData(), 108, 7, 1221));
  }

  public static float getTitleTextSize() {
    return 20.0f;
  }

  public static int getTopBackgroundColor() {
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e1u6e8u6e1u6df._۟ۦۣ۟ۧ(getEncodedData(), 115, 7, 2089));
  }

  public static int getbtn1BackColor() {
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e8u6e0u6e6u6e4._۟ۡۥۡۡ(getEncodedData(), 122, 7, 3070));
  }

  public static int getbtn1Color() {
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e3u6e8u6e3u6df._ۧ۟ۧۦ(getEncodedData(), 129, 7, 2323));
  }

  public static int getbtn1Radius() {
    return 17;
  }

  public static float getbtn1TextSize() {
    return 12.0f;
  }

  public static String getbtn1Title() {
    // The 12 values starting at 136 end at 147, just before the slice for getbtn2BackColor starts
    // at 148.
    return _u6e1u6e8u6e1u6df._۟ۦۣ۟ۧ(getEncodedData(), 136, 12, 2168);
  }

  public static int getbtn2BackColor() {
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e3u6e8u6e3u6df._ۧ۟ۧۦ(getEncodedData(), 148, 7, 823));
  }

  public static int getbtn2Color() {
    return _u6e3u6e8u6e3u6df._ۤۢۥۧ(_u6e1u6e8u6e1u6df._۟ۦۣ۟ۧ(getEncodedData(), 155, 7, 1584));
  }

  public static int getbtn2Radius() {
    return 17;
  }

  public static float getbtn2TextSize() {
    return 12.0f;
  }

  public static String getbtn2Title() {
    // This is the final slice: 162 plus 16 reaches 178, so it ends on index 177, the table's last.
    return u6e6u6e5u6e0u6e7._۟ۦۣۥۡ(getEncodedData(), 162, 16, 1300);
  }

  public static boolean isAlwaysShowToast() {
    return true;
  }

  // Hands out the encoded table only while the guard check is positive, otherwise null.
  public static short[] getEncodedData() {
    return u6e6u6e5u6e0u6e7._۠ۡۡ۟() > 0 ? encodedData : null;
  }

}
