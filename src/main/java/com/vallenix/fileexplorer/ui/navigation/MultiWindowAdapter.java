/*
 * Backs a RecyclerView list of the windows held by the MultiWindowManager taken from MainActivity,
 * one row per window with its title, snapshot bitmap and a highlight on the current index. Tapping
 * a row finishes the host Activity and switches MainActivity to that window, the action button
 * locks or unlocks a window, and the close button closes it. After these actions rows are
 * refreshed through notifyItemChanged with one of two private payload objects, so the partial bind
 * redraws either the highlight or the lock and close controls instead of the whole row. Unlocking
 * may first show a tip dialog controlled by AppSettings, and then the unlock happens later from
 * the dialog's callback.
 */
package com.vallenix.fileexplorer.ui.navigation;

import ace.AppSettings;
import ace.MultiWindowManager;
import ace.ToastUtils;
import ace.WindowItem;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import np.NPFog;

public class MultiWindowAdapter extends RecyclerView.Adapter<MultiWindowAdapter.ViewHolder> {

    private MainActivity mainActivity;
    private MultiWindowManager manager;

    /**
     * Marker objects that only matter by identity: Object.equals compares references, so the
     * partial bind recognises a payload only if it is this exact instance. selectionPayload asks
     * for a highlight refresh and closePayload for a refresh of the lock and close controls.
     */
    private final Object selectionPayload = new Object();
    private final Object closePayload = new Object();
    private Activity activity;

    public MultiWindowAdapter(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        // The manager is fetched once, so getItemCount and every bind read the same instance for
        // the adapter's whole life.
        this.manager = mainActivity.getMultiWindowManager();
    }

    /**
     * Installed by the full bind on locked rows: it starts the unlock flow and at once asks for a
     * controls refresh. When the tip dialog is shown the window is still locked at that moment, so
     * finishRemoval sends a second refresh after confirmation.
     */
    private void handleRemoveClick(ViewHolder viewHolder, View view) {
        removeItem(viewHolder.getAdapterPosition());
        notifyItemChanged(viewHolder.getAdapterPosition(), closePayload);
    }

    /**
     * Installed by the full bind on unlocked rows: it locks the window through MainActivity, which
     * also receives the host Activity, then refreshes the row so it shows the locked icon and
     * hides its close button.
     */
    private void switchWindow(ViewHolder viewHolder, View view) {
        mainActivity.lockWindow(activity, viewHolder.getAdapterPosition());
        notifyItemChanged(viewHolder.getAdapterPosition(), closePayload);
    }

    /**
     * Closes the tapped window. With a single window left it only shows a toast and returns, so
     * this path never closes the last entry.
     */
    private void selectWindow(ViewHolder viewHolder, View view) {
        if (manager.getCount() == 1) {
            ToastUtils.show(R.string.yf);
            return;
        }
        boolean selected = false;
        int position = viewHolder.getAdapterPosition();
        if (manager.get(position).isLocked()) {
            removeItem(position);
        }
        // Whether the closed window was the current one is recorded before closeWindow runs,
        // because closing changes the indices. In that case the row at the new current index gets
        // the selection payload so its highlight appears.
        if (position == manager.getCurrentIndex()) {
            selected = true;
        }
        mainActivity.closeWindow(position);
        if (selected) {
            notifyItemChanged(manager.getCurrentIndex(), selectionPayload);
        }
    }

    /**
     * Does the same as handleRemoveClick but is wired by the payload-only bind path.
     */
    private void handleRemoveTap(ViewHolder viewHolder, View view) {
        removeItem(viewHolder.getAdapterPosition());
        notifyItemChanged(viewHolder.getAdapterPosition(), closePayload);
    }

    /**
     * Does the same as switchWindow but is wired by the payload-only bind path.
     */
    private void openWindow(ViewHolder viewHolder, View view) {
        mainActivity.lockWindow(activity, viewHolder.getAdapterPosition());
        notifyItemChanged(viewHolder.getAdapterPosition(), closePayload);
    }

    /**
     * Dismiss callback of the tip dialog. confirmed is true only if the positive callback ran
     * first, so dismissing without confirming leaves the window locked. It returns Unit because
     * the dialog helper takes Kotlin lambdas.
     */
    private Unit finishRemoval(AtomicBoolean confirmed, int index, MaterialDialog dialog) {
        if (confirmed.get()) {
            mainActivity.unlockWindow(index);
            notifyItemChanged(index, closePayload);
        }
        return Unit.INSTANCE;
    }

    /**
     * Unlocks the window at index, either at once or after the tip dialog. The AtomicBoolean
     * serves as a mutable holder shared by the two lambdas, since captured locals must be
     * effectively final: the positive lambda sets it and the dismiss lambda reads it.
     */
    private void removeItem(int index) {
        AtomicBoolean confirmed = new AtomicBoolean(false);
        AppSettings settings = AppSettings.getInstance();
        if (settings.shouldShowUnlockWindowTip()) {
            // The tip is marked shown before the dialog appears, so later unlocks skip the dialog
            // even if this one is dismissed.
            settings.setUnlockWindowTipShown();
            confirmed.set(false);
            MaterialDialogUtil dialogHelper = MaterialDialogUtil.Companion.getInstance();
            Context context = this.activity;
            // the window is only unlocked once the dialog was confirmed
            dialogHelper.showCommonDialog(context, context.getString(NPFog.d(2099956153)), this.activity.getString(NPFog.d(2099956154)), dialog -> {
                confirmed.set(true);
                return Unit.INSTANCE;
            }, dialog -> finishRemoval(confirmed, index, dialog));
        } else {
            // Without the dialog the window unlocks immediately, and the caller sends the row
            // refresh itself.
            mainActivity.unlockWindow(index);
        }
    }

    @Override
    public int getItemCount() {
        return this.manager.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The holder's current adapter position is used rather than the position argument, so the
        // row reads the manager entry it now stands for.
        final int adapterPosition = holder.getAdapterPosition();
        // Only the current window gets the e9 background and a visible thumbnail. Other rows get
        // e8 and an INVISIBLE thumbnail, which still takes up space, so the row layout does not
        // shift.
        if (manager.getCurrentIndex() == adapterPosition) {
            holder.selectedBackground.setBackground(ContextCompat.getDrawable(holder.selectedBackground.getContext(), R.drawable.e9));
            holder.thumbnail.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBackground.setBackground(ContextCompat.getDrawable(holder.selectedBackground.getContext(), R.drawable.e8));
            holder.thumbnail.setVisibility(View.INVISIBLE);
        }

        WindowItem wm = manager.get(adapterPosition);
        holder.titleView.setText(wm.getTitle(mainActivity));
        holder.icon.setImageBitmap(mainActivity.getWindowSnapshot(adapterPosition));
        // The position is read at click time, not bind time, so a row that has moved since binding
        // still switches to the right window. The host Activity is finished before the switch.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.focusTarget.requestFocus();
                activity.finish();
                mainActivity.switchToWindow(holder.getAdapterPosition());
            }
        });
        // Locked rows show a20 and hide the close button, so a locked window must be unlocked
        // before it can be closed here. Unlocked rows show a21 with a visible close button.
        // setAutoMirrored flips the icon in right-to-left layouts.
        if (wm.isLocked()) {
            Drawable drawable = ContextCompat.getDrawable(holder.actionButton.getContext(), R.drawable.a20);
            if (drawable != null) {
                drawable.setAutoMirrored(true);
            }
            holder.actionButton.setImageDrawable(drawable);
            holder.actionButton.setOnClickListener(v -> handleRemoveClick(holder, v));
            holder.closeButton.setVisibility(View.INVISIBLE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(holder.actionButton.getContext(), R.drawable.a21);
            if (drawable != null) {
                drawable.setAutoMirrored(true);
            }
            holder.actionButton.setImageDrawable(drawable);
            holder.actionButton.setOnClickListener(v -> switchWindow(holder, v));
            holder.closeButton.setVisibility(View.VISIBLE);
        }

        holder.closeButton.setOnClickListener(v -> selectWindow(holder, v));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is inspected, even though RecyclerView may merge several
        // notifyItemChanged payloads into this list for one pass.
        if (payloads.size() > 0) {
            Object payload = payloads.get(0);
            if (selectionPayload.equals(payload)) {
                int adapterPosition = holder.getAdapterPosition();
                if (manager.getCurrentIndex() == adapterPosition) {
                    holder.selectedBackground.setBackground(ContextCompat.getDrawable(holder.selectedBackground.getContext(), R.drawable.e9));
                    holder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedBackground.setBackground(ContextCompat.getDrawable(holder.selectedBackground.getContext(), R.drawable.e8));
                    holder.thumbnail.setVisibility(View.INVISIBLE);
                }
                return;
            }
            // Repeats the lock and close block of the full bind, but wires handleRemoveTap and
            // openWindow.
            if (closePayload.equals(payload)) {
                int adapterPosition = holder.getAdapterPosition();
                if (manager.get(adapterPosition).isLocked()) {
                    Drawable drawable = ContextCompat.getDrawable(holder.actionButton.getContext(), R.drawable.a20);
                    if (drawable != null) {
                        drawable.setAutoMirrored(true);
                    }
                    holder.actionButton.setImageDrawable(drawable);
                    holder.actionButton.setOnClickListener(v -> handleRemoveTap(holder, v));
                    holder.closeButton.setVisibility(View.INVISIBLE);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(holder.actionButton.getContext(), R.drawable.a21);
                    if (drawable != null) {
                        drawable.setAutoMirrored(true);
                    }
                    holder.actionButton.setImageDrawable(drawable);
                    holder.actionButton.setOnClickListener(v -> openWindow(holder, v));
                    holder.closeButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An empty payload list means a full rebind. The base class forwards it to the
            // two-argument onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated without attaching it, because RecyclerView attaches row views
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(NPFog.d(2100611377), viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's child views once per holder, so binds do not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final ImageView icon;
        private final TextView titleView;
        private final ConstraintLayout root;
        private final ImageView actionButton;
        private final ImageView closeButton;
        private final View selectedBackground;
        private final View focusTarget;

        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(NPFog.d(2100546816));
            thumbnail = view.findViewById(NPFog.d(2100545606));
            icon = view.findViewById(NPFog.d(2100543980));
            closeButton = view.findViewById(NPFog.d(2100543979));
            actionButton = view.findViewById(NPFog.d(2100547359));
            titleView = view.findViewById(NPFog.d(2100543977));
            selectedBackground = view.findViewById(NPFog.d(2100546188));
            focusTarget = view.findViewById(NPFog.d(2100546831));
        }
    }
}
