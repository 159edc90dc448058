/*
 * Checks ViewModeSharePreferences through its singleton: a per-path view mode is read back only
 * for its own path, an unknown path reads as an empty string, and saving the global view_mode
 * clears the per-path value.
 */
package com.vallenix.fileexplorer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewModeSharePreferencesTest {
    @Test
    public void pathValueIsReadBackAndAGlobalValueClearsIt() {
        ViewModeSharePreferences prefs = ViewModeSharePreferences.getInstance();
        prefs.savePathSetting("/sdcard/DCIM", "grid");
        assertEquals("grid", prefs.getPathString("/sdcard/DCIM"));
        assertEquals("", prefs.getPathString("/sdcard/Music"));

        prefs.saveGlobalSetting("view_mode", "list");
        assertEquals("list", prefs.getGlobalString("view_mode"));
        assertEquals("", prefs.getPathString("/sdcard/DCIM"));
    }
}
