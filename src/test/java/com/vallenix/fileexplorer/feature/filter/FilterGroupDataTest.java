/*
 * Checks the check rules of FilterGroupData and two file filters. A Size group keeps a single
 * checked item, with a later check replacing the earlier one, while a Type group allows several in
 * check order and a second switch unchecks an item. FileSystemFilter rejects a path under
 * Android/data, and FileMediaFilter accepts a .jpg but not a .txt; both reject null.
 */
package com.vallenix.fileexplorer.feature.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ace.PathFileItem;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.filter.data.FileMediaFilter;
import com.vallenix.fileexplorer.feature.filter.data.FileSystemFilter;
import com.vallenix.fileexplorer.feature.filter.data.FilterGroupData;
import com.vallenix.fileexplorer.feature.filter.data.FilterItemData;
import com.vallenix.fileexplorer.feature.filter.type.FilterGroupType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The filter groups' check rules and the file filters. */
@RunWith(RobolectricTestRunner.class)
public class FilterGroupDataTest {
    @Test
    public void aSizeGroupKeepsOneCheckedATypeGroupSeveral() {
        FilterGroupData size = FilterGroupData.create(FilterGroupType.Size);
        // The Size group takes its name from R.string.sq.
        assertEquals(R.string.sq, size.nameResId);
        // Size items are added from literal labels, while type items are added from string
        // resources.
        FilterItemData small = size.addFinderItem("< 1 MB");
        FilterItemData large = size.addFinderItem("> 100 MB");
        size.switchCheckedState(small);
        size.switchCheckedState(large);
        // Checking large after small leaves only large checked.
        assertEquals(Collections.singletonList(large), size.getChecked());

        FilterGroupData type = FilterGroupData.create(FilterGroupType.Type);
        FilterItemData pictures = type.addFinderItem(R.string.st);
        FilterItemData music = type.addFinderItem(R.string.ss);
        type.switchCheckedState(pictures);
        type.switchCheckedState(music);
        // The order follows checking: pictures, then music.
        assertEquals(Arrays.asList(pictures, music), type.getChecked());
        // Switching a checked item again unchecks it.
        type.switchCheckedState(music);
        assertEquals(Collections.singletonList(pictures), type.getChecked());
    }

    @Test
    public void filtersDropPrivateFoldersAndKeepMedia() {
        FileSystemFilter system = new FileSystemFilter();
        // A path under Android/data is rejected, while a Download path is kept.
        assertFalse(system.accept(new PathFileItem("/sdcard/Android/data/org.app/a.txt")));
        assertTrue(system.accept(new PathFileItem("/sdcard/Download/a.txt")));
        FileMediaFilter media = new FileMediaFilter();
        assertTrue(media.accept(new PathFileItem("/sdcard/a.jpg")));
        assertFalse(media.accept(new PathFileItem("/sdcard/a.txt")));
        // Null is rejected rather than throwing.
        assertFalse(media.accept(null));
        assertFalse(system.accept(null));
    }
}
