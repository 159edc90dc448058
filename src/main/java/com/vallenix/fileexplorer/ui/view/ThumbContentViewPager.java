/*
 * Caches one thumbnail bitmap per pager child in a list kept parallel to the children, with a slot
 * added in addView and removed in removeViewAt. getThumbnail captures the child view through
 * ViewImageUtils and shrinks it to a thumbnail. It stores the result when isCacheEnabled returns
 * true, and a null slot means nothing is cached. Removing a child or changing screen recycles the
 * affected cached bitmaps, so a cached bitmap returned earlier can be recycled later by this
 * class.
 */
package com.vallenix.fileexplorer.ui.view;

import ace.ViewImageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ThumbContentViewPager extends AceContentViewPager {

    /**
     * Slot i holds child i's cached thumbnail or null; the list is indexed like the children, so
     * insertions and removals must shift it in step.
     */
    private final List<Bitmap> thumbnails;

    public ThumbContentViewPager(Context context) {
        this(context, null);
    }

    public ThumbContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbnails = new ArrayList<>();
    }

    @Override
    public void addView(View view, int index) {
        super.addView(view, index);
        // The empty slot goes to the child's index; -1 (append) adds it at the end of the list.
        if(index>=0){
            thumbnails.add(index,null);
        } else {
            thumbnails.add(null);
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        // Removes the slot only if it exists, then recycles the dropped bitmap so its pixel memory
        // is released at once rather than at garbage collection.
        if(index<thumbnails.size()) {
            Bitmap bitmap = thumbnails.remove(index);
            if(bitmap!=null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void setCurrentScreen(int currentScreen) {
        // drop cached thumbnails of the old and the new screen
        recycleThumbnail(currentScreenIndex);
        recycleThumbnail(currentScreen);
        // Both recycle calls run before super so currentScreenIndex still names the screen being
        // left.
        super.setCurrentScreen(currentScreen);
    }

    /**
     * Returning false makes getThumbnail build a new bitmap on every call without storing it.
     */
    protected boolean isCacheEnabled(){
        return true;
    }

    public void recycleAll(){
        for (int i=0;i<thumbnails.size();i++){
            recycleThumbnail(i);
        }
    }

    public void recycleThumbnail(int i){
        // An index outside the list makes get throw, which is swallowed, so any i is accepted and
        // ignored when out of range.
        try {
            Bitmap bitmap = thumbnails.get(i);
            thumbnails.set(i,null);
            if(bitmap!=null) bitmap.recycle();
        }catch (Exception e){}
    }

    public Bitmap getThumbnail(int i,boolean recycleSource) {
        // A cached bitmap is returned as is, so recycleSource only matters when a new capture is
        // made; null is returned when the capture yields null or any step throws.
        try {
            if (thumbnails.get(i) != null) return thumbnails.get(i);
            Bitmap bitmap = ViewImageUtils.captureView(getChildAt(i));
            if(bitmap!=null) {
                bitmap = ViewImageUtils.createThumbnail(context, bitmap, recycleSource);
                if(isCacheEnabled()) thumbnails.set(i, bitmap);
                return bitmap;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
