// Stand-in for the office document engine that draws Word, PowerPoint and Excel files; the engine is
// not in this slice and no served package draws them. It opens any file with a blank view and the
// kind its extension names; it renders nothing, and search finds nothing.
package com.zalratec.office.officereader;

import android.content.Context;
import android.view.View;

import java.util.Locale;

public class OfficeLoader {
    public static final int TYPE_WORD = 0;
    public static final int TYPE_EXCEL = 1;
    public static final int TYPE_PPT = 2;

    private LoaderListener listener;
    private View view;
    private int applicationType = -1;

    /** tempDir: where the engine may keep its working files. */
    public OfficeLoader(LoaderListener listener, String tempDir) {
        this.listener = listener;
    }

    public void setLoaderListener(LoaderListener listener) {
        this.listener = listener;
    }

    /** The opened document's view; null before a document is open. */
    public View getView() {
        return view;
    }

    public int getApplicationType() {
        return applicationType;
    }

    /** Opens the document and answers with onOpenSuccess. */
    public void openFile(Context context, String path) {
        String name = path.toLowerCase(Locale.ROOT);
        applicationType = name.endsWith(".xls") || name.endsWith(".xlsx") ? TYPE_EXCEL
                : name.endsWith(".ppt") || name.endsWith(".pptx") ? TYPE_PPT : TYPE_WORD;
        view = new View(context.getApplicationContext());
        listener.onOpenSuccess(view, applicationType);
    }

    /** Searches the document for the text: true when found (never, here). */
    public boolean find(String text) {
        return false;
    }

    public void findNext() {
    }

    public void findPrevious() {
    }

    /** Starts a presentation's slide show (none to show here). */
    public void startSlideshow() {
    }

    /** The document's further actions, as a menu at the anchor (none here). */
    public void showMoreMenu(View anchor) {
    }
}
