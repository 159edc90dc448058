package com.vallenix.fileexplorer.feature.activity;

import ace.FileTypeUtils;
import ace.GalleryItem;
import ace.GalleryItemSource;
import ace.PreviewClickListener;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.feature.image.GalleryAdapter;
import com.vallenix.fileexplorer.feature.image.GalleryFragment;
import com.vallenix.fileexplorer.feature.image.GalleryPreviewAdapter;
import com.vallenix.fileexplorer.feature.image.ImageSlideshowController;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;

import java.io.File;

import kotlin.Unit;

/**
 * The gallery: the pictures of the opened picture's folder as pages, with the picture's name, a
 * thumbnail strip and the slideshow, rotate and delete actions in bars that a tap on the picture
 * hides or shows. The intent's data is a content URI of AceOpenFileProvider, a file, or another URI
 * (such as the URL the cast notification opens), shown alone.
 */
public class AceImageActivity extends BaseActivity implements PreviewClickListener {
    GalleryItemSource source;
    private GalleryAdapter adapter;
    private GalleryPreviewAdapter previewAdapter;
    private ViewPager2 viewPager;
    private RecyclerView previews;
    private TextView nameView;
    private View bottomBar;
    ImageSlideshowController slideshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Uri data = getIntent().getData();
        File file = AceOpenFileProvider.getFile(data);
        String path = file != null ? file.getPath() : "file".equals(data.getScheme()) ? data.getPath() : data.toString();
        source = new GalleryItemSource(path);
        viewPager = findViewById(R.id.gallery_pager);
        nameView = findViewById(R.id.gallery_name);
        bottomBar = findViewById(R.id.gallery_bottom_bar);
        previews = findViewById(R.id.gallery_previews);
        adapter = new GalleryAdapter(this, source);
        viewPager.setAdapter(adapter);
        previewAdapter = new GalleryPreviewAdapter(source, this);
        previews.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        previews.setAdapter(previewAdapter);
        int current = source.indexOf(path);
        viewPager.setCurrentItem(current, false);
        previewAdapter.setSelection(source.getCount(), current);
        showName(current);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showName(position);
                previewAdapter.updateSelection(position);
                previews.scrollToPosition(position);
            }
        });
        slideshow = new ImageSlideshowController(viewPager, this);
        findViewById(R.id.gallery_slideshow).setOnClickListener(v -> slideshow.showIntervalDialog());
        findViewById(R.id.gallery_rotate).setOnClickListener(v -> rotate());
        findViewById(R.id.gallery_delete).setOnClickListener(v -> confirmDelete());
    }

    private void showName(int position) {
        nameView.setText(FileTypeUtils.getFileName(source.getItem(position).getPath()));
    }

    /** A thumbnail was tapped: its page is shown. */
    @Override
    public void onItemClick(int position) {
        viewPager.setCurrentItem(position, false);
    }

    /** A tap on the picture hides the bars, or shows them again. */
    public void toggleBars() {
        int visibility = nameView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        nameView.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    /** The slideshow waits while the user drags the pages by hand. */
    public boolean isSlideAdvanceBlocked() {
        return viewPager.getScrollState() == ViewPager2.SCROLL_STATE_DRAGGING && !viewPager.isFakeDragging();
    }

    /** Turns the current picture by 90 degrees more. */
    private void rotate() {
        int position = viewPager.getCurrentItem();
        GalleryItem item = source.getItem(position);
        item.setOrientation((item.getOrientation() + 90) % 360);
        Fragment page = getSupportFragmentManager().findFragmentByTag("f" + adapter.getItemId(position));
        if (page instanceof GalleryFragment) {
            ((GalleryFragment) page).updateOrientation();
        }
    }

    private void confirmDelete() {
        String path = source.getItem(viewPager.getCurrentItem()).getPath();
        MaterialDialogUtil.Companion.getInstance().showOkDialog(this, getString(R.string.gallery_delete),
                getString(R.string.gallery_delete_confirm, FileTypeUtils.getFileName(path)), dialog -> {
                    delete(path);
                    return Unit.INSTANCE;
                });
    }

    /** Deletes the picture; the next one takes its place, and the gallery closes with the last. */
    private void delete(String path) {
        int position = source.indexOf(path);
        if (!new File(path).delete()) {
            return;
        }
        source.remove(position);
        if (source.getCount() == 0) {
            finish();
            return;
        }
        adapter.rebuildItemIds();
        adapter.notifyItemRemoved(position);
        previewAdapter.refreshItems();
        int current = Math.min(position, source.getCount() - 1);
        viewPager.setCurrentItem(current, false);
        previewAdapter.setSelection(source.getCount(), current);
        showName(current);
    }

    @Override
    protected void onPause() {
        super.onPause();
        slideshow.pauseSlideshow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        slideshow.resumeSlideshow();
    }
}
