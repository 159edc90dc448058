package com.vallenix.fileexplorer.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of every page: a view inflated from getLayoutId() in the constructor, so subclasses can
 * look up their views right after super(context), plus the lifecycle calls the host forwards.
 */
public abstract class FileGridViewPageBase {
    protected Context context;
    private final View contentView;

    public FileGridViewPageBase(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
    }

    protected abstract int getLayoutId();

    public View getContentView() {
        return contentView;
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    /** Called when the page is dropped; subclasses free what they hold. */
    public void release() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
