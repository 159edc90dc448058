/*
 * Shows files as thumbnail rows with size, date and a selection mode, and tracks which positions
 * are picked and the total bytes they hold. Picks are keyed by adapter position in a sorted map,
 * which lets selectRange fill the span between the lowest and highest picks. The byte total in
 * selectedBytes is adjusted with each put and remove. Edit mode starts from a long press, the
 * per-row select button or selectAll. While edit mode is on, row taps toggle the selection through
 * ItemClickHandler; while it is off, a tap asks before opening the file. Listeners hear when edit
 * mode starts and when the byte total changes.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.adapter;

import ace.FileObject;
import ace.FileSizeFormatter;
import ace.FileTypeUtils;
import ace.ScreenUtils2;
import ace.ThemeConfig;
import ace.ViewClickListener;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.view.AceCornerImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import np.NPFog;

public class CamouflageAdapter extends RecyclerView.Adapter<CamouflageAdapter.CamouflageViewHolder> {
    /**
     * Read on every bind to choose the placeholder icon and whether the video overlay shows, so it
     * should be set before rows bind.
     */
    public String category;
    @SuppressLint("SimpleDateFormat")
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * setItems keeps the given list by reference, so later changes to that list show up here after
     * a refresh.
     */
    private List<FileObject> items = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Maps the adapter position at the time of picking to the file. TreeMap ordering gives
     * firstKey and lastKey for selectRange. Writes to the map are wrapped in synchronized on the
     * map itself.
     */
    public final SortedMap<Integer, FileObject> selectedItems = new TreeMap<>();
    /**
     * Sum of length() over the picked files. It changes with each put and remove and is the value
     * passed to the selection listener.
     */
    public AtomicLong selectedBytes = new AtomicLong();
    public SelectionListener selectionListener;
    EditModeListener editModeListener;

    /**
     * Static accessor so ItemClickHandler, in the same package, can read the private editMode
     * flag.
     */
    static boolean isEditMode(CamouflageAdapter adapter) {
        return adapter.editMode;
    }

    /**
     * Long-press handler. It acts only when edit mode is off: it turns edit mode on, records this
     * row as the first pick with its bytes, and tells both listeners. In edit mode a long press
     * changes nothing. It returns false, so the long press is not reported as consumed.
     */
    private boolean selectItem(CamouflageViewHolder viewHolder, FileObject item, View view) {
        if (!editMode) {
            editMode = true;
            synchronized (selectedItems) {
                selectedItems.put(viewHolder.getAdapterPosition(), item);
            }
            selectedBytes.addAndGet(item.length());
            if (editModeListener != null) {
                editModeListener.onEditModeStarted();
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedBytes.get());
            }

        }
        return false;
    }

    /**
     * Removes each picked file from the list by equality. The selection map and byte total are
     * left as they are, and no notify call is made.
     */
    public void removeSelected(){
        Collection<FileObject> items = selectedItems.values();
        for (FileObject selectedItem : items) {
            this.items.remove(selectedItem);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CamouflageViewHolder holder, int position) {
        // Reads the item at the holder's current adapter position, not at the position argument.
        FileObject item = items.get(holder.getAdapterPosition());
        File img = new File(item.getPath());
        int imgRes;
        // The category picks the placeholder and error icon: video, image or other. Anything else
        // falls back to the image icon. For example, a video category gets the video icon and also
        // the play overlay below.
        if (FileTypeUtils.isVideoCategory(category)) {
            imgRes = R.drawable.ic_outer_video;
        } else if (FileTypeUtils.isImageCategory(category)) {
            imgRes = R.drawable.ic_outer_image;
        } else if (FileTypeUtils.isOtherCategory(category)) {
            imgRes = R.drawable.ic_outer_unknown;
        } else {
            imgRes = R.drawable.ic_outer_image;
        }
        // Loads the file itself as the thumbnail with Glide, center-cropped with 5 dp rounded
        // corners; a failed load shows the category icon.
        Glide.with(holder.itemView.getContext())
                .load(img)
                .placeholder(imgRes)
                .error(imgRes)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(ScreenUtils2.dpToPx(5.0F))))
                .into(holder.thumbnail);
        long size = item.length();
        // A zero or negative length is shown as 0 bytes.
        if (size <= 0) {
            size = 0;
        }
        if (FileTypeUtils.isVideoCategory(category)) {
            holder.videoCover.setVisibility(View.VISIBLE);
        } else {
            holder.videoCover.setVisibility(View.GONE);
        }
        holder.sizeText.setText(FileSizeFormatter.formatSize(size));
        holder.nameText.setText(item.getPath());
        holder.pathText.setText(item.getName());
        holder.dateText.setText(dateFormat.format(item.getLastModified()));
        // Edit mode shows the check image in place of the select button. The check image depends
        // on whether this position is a key in the selection map.
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.selectButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // The button image changes only when the current theme name is exactly "Dark".
        if ("Dark".equals(ThemeConfig.getCurrentTheme())){
            holder.selectButton.setImageResource(R.drawable.a_r);
        }else {
            holder.selectButton.setImageResource(R.drawable.rv);
        }
        holder.checkBox.setImageResource(selectedItems.containsKey(holder.getAdapterPosition()) ? R.drawable.et : R.drawable.es);

        // The tap, select-button and long-press listeners are set again on each bind, so each one
        // captures the file shown by this bind.
        holder.itemView.setOnClickListener(new ItemClickHandler(this,holder,item));
        // Does the same as a long press: it starts edit mode with this row as the first pick. Once
        // edit mode is on it does nothing, and the button is hidden anyway.
        holder.selectButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                if (!editMode) {
                    editMode = true;
                    synchronized (selectedItems) {
                        selectedItems.put(holder.getAdapterPosition(), item);
                    }
                    selectedBytes.addAndGet(item.length());
                    if (editModeListener != null) {
                        editModeListener.onEditModeStarted();
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedBytes.get());
                    }

                }
            }
        });
        holder.itemView.setOnLongClickListener(view -> selectItem(holder, item, view));
    }

    @NonNull
    @Override
    public CamouflageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(NPFog.d(2100612047), parent, false);
        return new CamouflageViewHolder(view);
    }

    /**
     * true adds every position not yet picked, together with its bytes; false clears the map and
     * zeroes the total. Unlike selectAll, it leaves editMode as it is. Example: files of 10, 20
     * and 30 bytes with position 1 already picked (total 20); true adds 10 and 30, so the total
     * becomes 60.
     */
    public void setAllSelected(boolean selected) {
        if (selected) {
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (!selectedItems.containsKey(i)) {
                    FileObject item = items.get(i);
                    synchronized (selectedItems) {
                        selectedItems.put(i, item);
                    }
                    selectedBytes.addAndGet(item.length());
                }
            }
        } else {
            synchronized (selectedItems) {
                selectedItems.clear();
                selectedBytes.set(0);
            }
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedBytes.get());
        }
    }

    /**
     * An empty list does nothing. Otherwise this turns edit mode on, adds the missing positions
     * and their bytes, redraws, and then tells both listeners.
     */
    public void selectAll() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            editMode = true;
            for (int i = 0; i < itemCount; i++) {
                if (!selectedItems.containsKey(i)) {
                    FileObject item = items.get(i);
                    synchronized (selectedItems) {
                        selectedItems.put(i, item);
                        selectedBytes.addAndGet(item.length());
                    }
                }
            }
            notifyDataSetChanged();
            if (editModeListener != null) {
                editModeListener.onEditModeStarted();
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedBytes.get());
            }
        }
    }

    /**
     * The selection map is not cleared here, so positions picked in the old list stay picked in
     * the new one.
     */
    public void setItems(List<FileObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Turning edit mode off also empties the selection and zeroes the byte total; turning it on
     * keeps any picks. Neither listener is called.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEditMode(boolean value) {
        editMode = value;
        if (!editMode) {
            synchronized (selectedItems) {
                selectedItems.clear();
                selectedBytes.set(0);
            }
        }
        notifyDataSetChanged();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Needs at least two picks. It fills every position from the lowest pick to the highest, but
     * only when that span has gaps. The total is then rebuilt from scratch. Example: picks 2 and 6
     * give 6 - 2 = 4, which is not below 2, so positions 2 to 6 are picked. Picks 2 and 3 give 1 <
     * 2, so nothing changes.
     */
    public void selectRange() {
        if (selectedItems.size() < 2) {
            return;
        }
        Integer firstPosition = selectedItems.firstKey();
        Integer lastPosition = selectedItems.lastKey();
        if (selectedItems.size() < 2 || lastPosition - firstPosition < selectedItems.size()) {
            return;
        }
        synchronized (selectedItems) {
            selectedItems.clear();
            selectedBytes.set(0);
            for (int i = firstPosition; i <= lastPosition; i++) {
                FileObject item = items.get(i);
                selectedItems.put(i, item);
                selectedBytes.addAndGet(item.length());
            }
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedBytes.get());
        }
    }

    public void setOnItemSelectedListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setStartEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public interface SelectionListener {
        /**
         * Receives the current total bytes of the picked files, not a count of files.
         */
        void onSelectionChanged(long selectedSize);
    }

    public interface EditModeListener {
        /**
         * Called when edit mode is switched on from a long press, the select button or selectAll.
         */
        void onEditModeStarted();
    }

    /**
     * Looks up the row's child views once per holder, so binds only set their contents.
     */
    static class CamouflageViewHolder extends RecyclerView.ViewHolder {
        public AceCornerImageView thumbnail;
        public TextView sizeText;
        public TextView nameText;
        public TextView pathText;
        public TextView dateText;
        public ImageView checkBox;
        public AceCornerImageView videoCover;
        public ImageView selectButton;

        public CamouflageViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(NPFog.d(2100545583));
            checkBox = itemView.findViewById(NPFog.d(2100545628));
            sizeText = itemView.findViewById(NPFog.d(2100544108));
            nameText = itemView.findViewById(NPFog.d(2100544103));
            dateText = itemView.findViewById(NPFog.d(2100544126));
            pathText = itemView.findViewById(NPFog.d(2100544029));
            videoCover = itemView.findViewById(NPFog.d(2100543926));
            selectButton = itemView.findViewById(NPFog.d(2100547460));
        }
    }
}
