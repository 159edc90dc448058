package ace;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallenix.fileexplorer.page.FileGridViewPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A file category: one quick view per folder of the category; a tap lists that folder in the page
 * the category is bound to.
 */
public class CategoryItem {
    private final Context context;
    private final List<File> folders;
    private FileGridViewPage page;

    public CategoryItem(Context context, List<File> folders) {
        this.context = context;
        this.folders = folders;
    }

    public List<View> getViews() {
        List<View> views = new ArrayList<>();
        for (File folder : folders) {
            TextView view = new TextView(context);
            view.setText(folder.getName());
            String path = folder.getAbsolutePath();
            view.setOnClickListener(v -> page.openPath(path));
            views.add(view);
        }
        return views;
    }

    /** The quick views open their folders in page; a tap on refreshView lists the page's folder again. */
    public void bindPage(FileGridViewPage page, View refreshView) {
        this.page = page;
        refreshView.setOnClickListener(v -> page.prepareContent());
    }
}
