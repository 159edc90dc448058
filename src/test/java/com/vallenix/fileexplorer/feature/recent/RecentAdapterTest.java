/*
 * Checks the recent list adapter's row count and view types, and the file-type chooser adapter's
 * selection and callback. Both adapters need only the application context. The chooser's row
 * holder is filled by hand before bindContent so that its check box can be clicked.
 */
package com.vallenix.fileexplorer.feature.recent;

import static org.junit.Assert.assertEquals;

import ace.RecentEntry;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.recent.adapter.RecentAdapter;
import com.vallenix.fileexplorer.feature.recent.adapter.RecentChooseFileTypeAdapter;
import com.vallenix.fileexplorer.feature.recent.entity.RecentFileSelectTypeItem;
import com.vallenix.fileexplorer.feature.recent.viewHolder.RecentFileTypeContentViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rows of the recent list and the file-type chooser's selection. */
@RunWith(RobolectricTestRunner.class)
public class RecentAdapterTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void entriesAndAFooterRow() {
        RecentAdapter adapter = new RecentAdapter(context);
        adapter.setItems(Collections.emptyList());
        // An empty list gives zero rows, so the footer row only appears when there are entries.
        assertEquals(0, adapter.getItemCount());
        adapter.setItems(Arrays.asList(new RecentEntry(1, "a", "/a"), new RecentEntry(2, "b", "/b"),
                new RecentEntry(50, "c", "/c")));
        // Three entries give four rows; the extra row at position 3 is the footer.
        assertEquals(4, adapter.getItemCount());
        // Entry rows report the first value the entry was built with, here 2 and 50. The footer at
        // position 3 reports 100.
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(50, adapter.getItemViewType(2));
        assertEquals(100, adapter.getItemViewType(3));
    }

    @Test
    public void checkingTypesReportsTheCount() {
        List<RecentFileSelectTypeItem> types = Arrays.asList(new RecentFileSelectTypeItem(R.drawable.page_ic_file, R.string.st, true),
                new RecentFileSelectTypeItem(R.drawable.page_ic_file, R.string.sq, false),
                new RecentFileSelectTypeItem(R.drawable.page_ic_file, R.string.ss, false));
        List<Integer> counts = new ArrayList<>();
        // counts::add receives the number of checked types after each toggle.
        RecentChooseFileTypeAdapter adapter = new RecentChooseFileTypeAdapter(context, types, counts::add);
        // Only the type built with true starts selected.
        assertEquals(Collections.singletonList(types.get(0)), adapter.getSelectedItems());

        // The row's views come through hidden ids: the test hands the holder its views.
        RecentFileTypeContentViewHolder row = new RecentFileTypeContentViewHolder(new View(context));
        row.iconView = new ImageView(context);
        row.labelView = new TextView(context);
        row.checkBox = new CheckBox(context);
        adapter.bindContent(row, 1);
        assertEquals(context.getString(R.string.sq), row.labelView.getText().toString());
        row.checkBox.performClick();
        // Checking position 1 appends it after the type that was already selected, so here the
        // selection keeps list order.
        assertEquals(Arrays.asList(types.get(0), types.get(1)), adapter.getSelectedItems());
        row.checkBox.performClick();
        // Two clicks on the same row report 2 and then 1, because the second click unchecks the
        // row again.
        assertEquals(Arrays.asList(2, 1), counts);

        // selectAll(true) yields exactly the full list, with no duplicates of the types that were
        // already checked.
        adapter.selectAll(true);
        assertEquals(types, adapter.getSelectedItems());
    }
}
