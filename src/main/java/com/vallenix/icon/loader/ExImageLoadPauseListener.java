package com.vallenix.icon.loader;

import ace.ImageLoaderHolder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载时设置暂停，恢复
 * RecyclerView.OnScrollListener 来控制图片的加载行为，
 * 例如在滚动时暂停图片加载。
 */
public class ExImageLoadPauseListener extends RecyclerView.OnScrollListener {

    private ImageLoader imageLoader;
    private final boolean pauseOnScroll; // 滚动时是否暂停加载
    private final boolean pauseOnFling;   // Fling 手势时是否暂停加载

    /**
     * Uses the shared instance from ImageLoaderHolder; if that is null, every scroll state change
     * is ignored.
     */
    public ExImageLoadPauseListener() {
        this(ImageLoaderHolder.getInstance());
    }

    public ExImageLoadPauseListener(ImageLoader imageLoader) {
        // Both flags default to true, so dragging and settling both call pause().
        this(imageLoader, true, true);
    }

    public ExImageLoadPauseListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (imageLoader == null) {
            return;
        }
        // IDLE always calls resume(). DRAGGING and SETTLING call pause() only when their flag is set,
        // otherwise resume(). Any other state is ignored.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: // 空闲状态
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动状态
                if (pauseOnScroll) {
                    imageLoader.pause();
                } else {
                    imageLoader.resume();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:// 惯性滑动状态
                if (pauseOnFling) {
                    imageLoader.pause();
                } else {
                    imageLoader.resume();
                }
                break;
        }


    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
