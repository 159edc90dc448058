/*
 * Opens the video page at its stream path. Its list holds a URL entry row first, then one row per
 * stream saved through StreamHistoryDao. One test saves and deletes a stream directly through the
 * DAO and refreshes the page. The other types a URL into the entry row, clicks its button and
 * checks the started player intent and the saved history. openStreamPage idles the main looper
 * after openPath so the list is filled before it is counted.
 */
package com.vallenix.fileexplorer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.StreamHistoryDao;
import ace.StreamInputItem;
import ace.StreamItem;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.talroro.M3PlayerActivity;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.ui.view.VideoStreamInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The stream page of the video page, as MainActivity builds it. */
@RunWith(RobolectricTestRunner.class)
public class VideoFileGridViewPageTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private FileGridViewPage openStreamPage() {
        FileGridViewPage page = main.createPageFor("video://stream");
        assertTrue(page instanceof VideoFileGridViewPage);
        page.openPath("video://stream");
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void savedStreamsAreListedBelowTheUrlEntry() {
        new StreamHistoryDao(main).save("http://example.com/a.m3u8");
        FileGridViewPage page = openStreamPage();

        // One saved stream gives two rows: the URL entry at position 0, then the stream.
        assertEquals(2, page.getItemCount());
        assertTrue(page.getItem(0) instanceof StreamInputItem);
        assertEquals("http://example.com/a.m3u8", ((StreamItem) page.getItem(1)).getUrl());

        new StreamHistoryDao(main).delete("http://example.com/a.m3u8");
        // refresh(true) reloads the history, so after the deletion only the entry row remains.
        page.refresh(true);
        assertEquals(1, page.getItemCount());
    }

    @Test
    public void theUrlEntryPlaysTheStreamAndSavesIt() {
        FileGridViewPage page = openStreamPage();
        assertEquals(1, page.getItemCount());
        View content = page.getContentView();
        // Laying out the content makes the RecyclerView create its child views, so getChildAt(0)
        // returns the entry row.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        RecyclerView list = page.getRecyclerView();
        // In the entry row, child 0 is the text field and child 1 the button, as the casts below
        // expect.
        VideoStreamInputView entry = (VideoStreamInputView) list.getChildAt(0);

        ((EditText) entry.getChildAt(0)).setText("http://example.com/live.m3u8");
        ((Button) entry.getChildAt(1)).performClick();

        // The click starts M3PlayerActivity with ACTION_VIEW and the typed URL as its data.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(M3PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.com/live.m3u8", started.getDataString());
        // The typed URL is also saved to the history exactly once.
        List<StreamItem> saved = new StreamHistoryDao(main).loadAll();
        assertEquals(1, saved.size());
        assertEquals("http://example.com/live.m3u8", saved.get(0).getUrl());
        // the list is back to the URL entry alone
        assertEquals(1, page.getItemCount());
    }
}
