/*
 * Home card that puts a panel inside its container and fills it with at most three bookmark views.
 * The panel also has a "view all" entry that opens favourites and a toggle that slides the whole
 * card up or back by itemCount rows. The expanded flag is shared by populateBookmarks, which sets
 * the arrow's rotation, and animateToggle, which flips the flag. Each call to updateBookmarks
 * replaces the shown views and the row count.
 */
package com.vallenix.fileexplorer.ui.homepage.viewholder;

import ace.FavoritesClickListener;
import ace.ItemMetrics;
import ace.SafeClickListener;
import ace.ThemeUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import java.util.List;

public class BookMarkViewHolder extends HomeViewHolder {

    private LinearLayout container;
    private final ViewGroup panel;
    /**
     * Starts true and is flipped on each toggle. Only animateToggle changes it.
     */
    private boolean expanded = true;
    /**
     * Zero hides the toggle button, and it would also make the slide distance zero.
     */
    private int itemCount = 0;

    public BookMarkViewHolder(Context context, List<View> bookmarkViews) {
        super(context, R.layout.gx);
        this.panel = (ViewGroup) LayoutInflater.from(context).inflate(np.NPFog.d(2100611719), null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // container is already assigned because the base constructor calls bindViews before this
        // body runs.
        container.addView(panel, layoutParams);
        populateBookmarks(bookmarkViews);
    }

    @Override
    protected void bindViews(View root) {
        container = root.findViewById(np.NPFog.d(2100544430));
    }

    /**
     * data is cast unchecked to a list of views. itemCount is stored before repopulating so the
     * toggle button's visibility uses the new count.
     */
    public void updateBookmarks(Object data, int itemCount) {
        List<View> bookmarks = (List<View>) data;
        this.itemCount = itemCount;
        populateBookmarks(bookmarks);
    }

    private void populateBookmarks(List<View> bookmarks) {

        // Null or empty hides the whole card and returns before the old views are cleared; a later
        // list shows it again.
        if (bookmarks == null || bookmarks.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        ((LinearLayout) panel.findViewById(np.NPFog.d(2100545757))).removeAllViews();
        int hPadding = context.getResources().getDimensionPixelOffset(R.dimen.k2);

        int count = 0;

        // Stops after the third view, so a list of five bookmarks shows only the first three.
        for (View view : bookmarks) {
            LinearLayout container = panel.findViewById(np.NPFog.d(2100545757));
            view.setPadding(hPadding, 0, hPadding, 0);
            container.addView(view);

            count++;
            if (count == 3) break;
        }

        TextView label = panel.findViewById(np.NPFog.d(2100545756));
        TextView viewAll = panel.findViewById(np.NPFog.d(2100544221));
        View label2 = panel.findViewById(np.NPFog.d(2100543904));
        ImageView imageView = panel.findViewById(np.NPFog.d(2100547503));

        // 180 when expanded, 0 when collapsed, matching the current expanded state.
        imageView.setRotation(expanded ? 180.0f : 0.0f);

        LinearLayout viewGroup = panel.findViewById(np.NPFog.d(2100547330));

        label.setText(R.string.fk);

        viewGroup.setVisibility(View.VISIBLE);

        viewAll.setVisibility(View.VISIBLE);
        String color = ThemeUtils.isDarkTheme() ? "#888888" : "#999999";
        viewAll.setTextColor(Color.parseColor(color));

        View viewAllLabel = panel.findViewById(np.NPFog.d(2100544220));
        // The "view all" click goes through FavoritesClickListener, which is given this holder.
        viewAllLabel.setOnClickListener(new SafeClickListener((FragmentActivity) context, new FavoritesClickListener(BookMarkViewHolder.this)));

        View button = panel.findViewById(np.NPFog.d(2100545664));
        // The toggle only appears when there are rows to slide.
        button.setVisibility(itemCount != 0 ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleClick(BookMarkViewHolder.this, label2, imageView);
            }
        });

        // An empty listener still makes the card clickable, so taps on it are consumed and do
        // nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    static void onToggleClick(BookMarkViewHolder holder, View view, ImageView imageView) {
        holder.animateToggle(view, imageView);
    }

    /**
     * The distance is itemCount rows of ItemMetrics.itemHeight. For example, 4 rows of 50 px give
     * 200: when expanded the card moves from 0 to -200 over 400 ms, and when collapsed it moves
     * from -200 back to 0. The arrow snaps to its new rotation at once rather than animating.
     */
    private void animateToggle(View view, ImageView imageView) {
        int distance = itemCount * ItemMetrics.itemHeight;
        ObjectAnimator animator;
        if (expanded) {
            animator = ObjectAnimator.ofFloat(itemView, "translationY", 0, -distance);
        } else {
            animator = ObjectAnimator.ofFloat(itemView, "translationY", -distance, 0);
        }
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        imageView.setRotation(expanded ? 0 : 180);

        expanded = !expanded;
    }

    public static void onFavoritesClick(BookMarkViewHolder holder, View view) {
        holder.openFavorites(view);
    }

    /**
     * Opens the favourites pseudo-path in the main activity, so context must be a MainActivity.
     */
    private void openFavorites(View view) {
        ((MainActivity) context).openPath("favorite://");
    }
}
