/*
 * Lists the paths from FileNameUtils.getAnalysisPaths, read once when the adapter is built. Each
 * row shows a name, the full path, and a check mark when the path equals the one given to setPath.
 * The name is a fixed string for the app's own path and the storage name for any other.
 */
package ace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import java.util.ArrayList;
import java.util.List;

/** The paths the analysis can run on, for the address popup; the current one is checked. */
public class PathAdapter extends BaseAdapter {
    public static class PathItem {
        public final String path;

        PathItem(String path) {
            this.path = path;
        }
    }

    private final Context context;
    /**
     * Filled only in the constructor, so paths that become available later do not appear.
     */
    private final List<PathItem> items = new ArrayList<>();
    /**
     * Null until setPath is called; then no row matches and no check mark shows.
     */
    private String current;

    public PathAdapter(Context context) {
        this.context = context;
        for (String path : FileNameUtils.getAnalysisPaths()) {
            items.add(new PathItem(path));
        }
    }

    /**
     * Only stores the value; rows already drawn change only when the list draws them again.
     */
    public void setPath(String path) {
        current = path;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PathItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.analysis_path_item, parent, false);
        String path = items.get(position).path;
        TextView name = view.findViewById(R.id.analysis_path_name);
        name.setText(FileNameUtils.isAppPath(path) ? context.getString(R.string.bx) : FileNameUtils.getStorageName(path));
        ((TextView) view.findViewById(R.id.analysis_path_text)).setText(path);
        // Visibility is set both ways because a recycled row may still carry another row's check.
        // INVISIBLE keeps the mark's space, so the texts line up across rows.
        view.findViewById(R.id.analysis_path_check).setVisibility(path.equals(current) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
