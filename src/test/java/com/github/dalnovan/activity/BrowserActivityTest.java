/*
 * Drives the browser screens under Robolectric. The tests cover opening an HTML file from the file
 * manager's main screen, recording history, private browsing, and the bookmark and history lists.
 * The shadow WebView never reports a page as finished by itself, so finish calls the client's
 * onPageFinished by hand, and the history checks run after it. List screens are measured and laid
 * out at a fixed size so their RecyclerView creates rows that can be read and clicked. Activities
 * started from the browser are caught with getNextStartedActivity and built from that intent.
 */
package com.github.dalnovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.BookmarkStore;
import ace.BrowserOptions;
import ace.HistoryStore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.github.browser.R;
import com.github.dalnovan.WebExplorer;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static File page(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            // Each page's body is its own file name, so pages can be told apart by content.
            out.write("<html><body>" + name + "</body></html>");
        }
        return file;
    }

    private static String fileUrl(String name) throws IOException {
        // Pages go in the app's files folder; the result is the file URI as a string, in the form
        // the browser lists show.
        return Uri.fromFile(page(ApplicationProvider.getApplicationContext().getFilesDir(), name)).toString();
    }

    private static BrowserActivity browser(Intent intent) {
        // setup takes the activity through create, start and resume, so its WebView exists and has
        // been given the intent's URL.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity browser) {
        // The WebView is taken as the first child of the content view.
        return (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Loads url in the browser as a link would, and lets the page finish. */
    private static void visit(BrowserActivity browser, String url) {
        webView(browser).loadUrl(url);
        finish(browser);
    }

    /** The page loaded last finishes (the shadow WebView doesn't call back by itself). */
    private static void finish(BrowserActivity browser) {
        WebView webView = webView(browser);
        // Announces the URL the WebView loaded last, which is the page just visited.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    /** The shown rows of a list screen. */
    private static List<View> rows(Activity list) {
        // Idles the main looper first, so posted adapter updates are applied before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = list.findViewById(R.id.m);
        // Without a measure and layout the RecyclerView has no child views. 1080 by 4000 px leaves
        // room for every row in these tests.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(view.getChildAt(i));
        }
        return rows;
    }

    private static List<String> urls(Activity list) {
        List<String> urls = new ArrayList<>();
        for (View row : rows(list)) {
            urls.add(((TextView) row.findViewById(R.id.browser_item_url)).getText().toString());
        }
        return urls;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity has the expected class; that activity is then
        // built from the same intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void opensHtmlFileTappedOnMainScreen() throws IOException {
        File site = new File(Environment.getExternalStorageDirectory(), "Site");
        assertTrue(site.mkdirs());
        page(site, "page.html");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the folder, lays out its grid the same way rows does, and taps its only entry,
        // page.html.
        main.openPath(site.getAbsolutePath());
        RecyclerView list = main.getCurrentPage().getContentView().findViewById(com.vallenix.ex.file.manager.R.id.grid_view);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(0).performClick();

        Intent view = shadowOf(main).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check covers whatever routes
        // an HTML file to BrowserActivity, not an explicit class.
        assertEquals(BrowserActivity.class.getName(), main.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        BrowserActivity browser = browser(view);
        assertEquals(view.getData().toString(), shadowOf(webView(browser)).getLastLoadedUrl());
        finish(browser);
        // The finished page is recorded once in history, under the file's URL.
        assertEquals(1, HistoryStore.getInstance().getHistory().size());
        assertEquals(view.getData().toString(), HistoryStore.getInstance().getHistory().get(0).getUrl());

        // An intent without data loads about:blank.
        assertEquals("about:blank", shadowOf(webView(browser(new Intent()))).getLastLoadedUrl());
    }

    @Test
    public void privateBrowsingKeepsNoHistory() throws IOException {
        // WebExplorer is set up again from the current store, history provider and settings, but
        // with new BrowserOptions. With these options, a visited page leaves history empty.
        WebExplorer.init(new WebExplorer.Config(ApplicationProvider.getApplicationContext(), WebExplorer.getStore(),
                new BrowserOptions(true, true, "about:blank"), WebExplorer.getHistoryProvider(), WebExplorer.getSettings()), null, null);
        visit(browser(new Intent()), fileUrl("a.html"));
        assertTrue(HistoryStore.getInstance().getHistory().isEmpty());
    }

    @Test
    public void bookmarksListNewestFirstAndOpenThePickedPage() throws IOException {
        String a = fileUrl("a.html");
        String b = fileUrl("b.html");
        BrowserActivity browser = browser(new Intent(Intent.ACTION_VIEW, Uri.parse(a)));
        assertTrue(BookmarkStore.getInstance().getBookmarks().isEmpty());
        // The bookmarks list opens and is empty before anything is bookmarked.
        assertTrue(urls(next(browserMenu(browser, BrowserActivity.MENU_BOOKMARKS), BrowserBookmarkActivity.class)).isEmpty());

        // Bookmarks page a, which was loaded from the intent, before moving on to b.
        shadowOf(browser).clickMenuItem(BrowserActivity.MENU_ADD_BOOKMARK);
        visit(browser, b);
        shadowOf(browser).clickMenuItem(BrowserActivity.MENU_ADD_BOOKMARK);
        BrowserBookmarkActivity bookmarks = next(browserMenu(browser, BrowserActivity.MENU_BOOKMARKS), BrowserBookmarkActivity.class);
        // Newest first: b, bookmarked last, heads the list.
        assertEquals(List.of(b, a), urls(bookmarks));
        assertEquals(browser.getString(R.string.d), ((TextView) bookmarks.findViewById(R.id.t)).getText().toString());

        // Row 1 is a; picking it closes the list and loads a in the browser.
        rows(bookmarks).get(1).performClick();
        assertTrue(bookmarks.isFinishing());
        assertEquals(a, shadowOf(webView(browser)).getLastLoadedUrl());
    }

    /**
     * Clicks the item and returns the browser, so next can read the activity it started.
     */
    private static Activity browserMenu(BrowserActivity browser, int item) {
        shadowOf(browser).clickMenuItem(item);
        return browser;
    }

    @Test
    public void historyListsNewestFirstAndClearsOnConfirmOnly() throws IOException {
        String a = fileUrl("a.html");
        String b = fileUrl("b.html");
        BrowserActivity browser = browser(new Intent());
        visit(browser, a);
        visit(browser, b);
        BrowserHistoryActivity history = next(browserMenu(browser, BrowserActivity.MENU_HISTORY), BrowserHistoryActivity.class);
        assertEquals(List.of(b, a), urls(history));

        // Tapping clear and then the negative button must leave both the shown list and the store
        // as they were.
        history.findViewById(R.id.o).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of(b, a), urls(history));
        assertEquals(2, HistoryStore.getInstance().getHistory().size());

        // Only the positive button clears, emptying both the list and the store.
        history.findViewById(R.id.o).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(urls(history).isEmpty());
        assertTrue(HistoryStore.getInstance().getHistory().isEmpty());
    }
}
