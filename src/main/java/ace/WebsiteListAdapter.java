/*
 * Shows a caller-owned list of any element type in a RecyclerView, with the subclass turning each
 * element into a page's info through getInfo. Each row's click handler is set once, when the
 * holder is made, and looks up the element only at click time.
 */
package ace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dalnovan.webview.info.WebsiteInfo;
import com.vallenix.ex.file.manager.R;

import java.util.List;

/** A list of web pages, a row each with the page's title and URL; a tap goes to the listener. */
public abstract class WebsiteListAdapter<E> extends RecyclerView.Adapter<WebsiteListAdapter.Holder> {
    public interface OnItemClickListener<E> {
        void onItemClick(View view, E item, int position);
    }

    private final LayoutInflater inflater;
    private final List<E> items;
    private OnItemClickListener<E> listener;

    protected WebsiteListAdapter(Context context, List<E> items) {
        this.inflater = LayoutInflater.from(context);
        // Stored by reference, so the caller's list and the one getItems returns are the same
        // object.
        this.items = items;
    }

    protected abstract WebsiteInfo.Info getInfo(E item);

    /** The shown list itself: a change to it shows after a notify. */
    public List<E> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflater.inflate(R.layout.browser_item, parent, false));
        holder.itemView.setOnClickListener(view -> {
            // Read at click time so a holder rebound to another row reports that row; NO_POSITION,
            // e.g. for a row removed before the next layout, and a null listener drop the click.
            int position = holder.getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(view, items.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Each bind reads the element anew through getInfo, so a changed element shows its new
        // title and URL once its position is notified.
        WebsiteInfo.Info info = getInfo(items.get(position));
        holder.title.setText(info.getTitle());
        holder.url.setText(info.getUrl());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.browser_item_title);
            url = itemView.findViewById(R.id.browser_item_url);
        }
    }
}
