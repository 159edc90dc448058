package com.github.dalnovan.activity;

import ace.BookmarkStore;
import ace.BrowserActionDispatcher;
import ace.HistoryStore;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.browser.R;
import com.github.dalnovan.WebExplorer;
import com.github.dalnovan.webview.info.WebsiteInfo;

/**
 * The app's small web browser: shows the page of its VIEW Intent (an html file opened on the main
 * screen), or the home page when there is none. Each page it loads goes into the history unless
 * the options say private; its menu bookmarks the page and opens the bookmark and history lists,
 * whose pick comes back through BrowserActionDispatcher.
 */
public class BrowserActivity extends AppCompatActivity implements BrowserActionDispatcher.Listener {
    static final int MENU_ADD_BOOKMARK = 1;
    static final int MENU_BOOKMARKS = 2;
    static final int MENU_HISTORY = 3;

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!WebExplorer.getOptionsProvider().isPrivate()) {
                    HistoryStore.getInstance().add(page(url));
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                WebExplorer.FileChooserListener listener = WebExplorer.getFileChooserListener();
                return listener != null && listener.onFileChooser(view, callback, params);
            }
        });
        webView.setDownloadListener(WebExplorer.getDownloadListener());
        BrowserActionDispatcher.getInstance().register(this);
        Uri uri = getIntent().getData();
        webView.loadUrl(uri != null ? uri.toString() : WebExplorer.getOptionsProvider().getHomePage());
    }

    /** The page at url, named by its title, or by its URL while it has none. */
    private WebsiteInfo.Info page(String url) {
        String title = webView.getTitle();
        return new WebsiteInfo.Info(url, TextUtils.isEmpty(title) ? url : title);
    }

    @Override
    public void onAction(int action, String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ADD_BOOKMARK, Menu.NONE, R.string.browser_add_bookmark);
        menu.add(Menu.NONE, MENU_BOOKMARKS, Menu.NONE, R.string.d);
        menu.add(Menu.NONE, MENU_HISTORY, Menu.NONE, R.string.e);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ADD_BOOKMARK:
                BookmarkStore.getInstance().add(page(webView.getUrl()));
                return true;
            case MENU_BOOKMARKS:
                BrowserBookmarkActivity.start(this, 0);
                return true;
            case MENU_HISTORY:
                BrowserHistoryActivity.start(this, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        BrowserActionDispatcher.getInstance().unregister(this);
        webView.destroy();
        super.onDestroy();
    }
}
