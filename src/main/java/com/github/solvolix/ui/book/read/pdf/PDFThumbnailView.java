/*
 * Image view that shows one PDF page as a thumbnail, renders it asynchronously through PdfFile,
 * and draws a border in the accent colour over itself when selected. setPdfFile must come before
 * bindPage, since both read the page size from the file. That size lets onMeasure derive a missing
 * dimension from the page's aspect ratio. renderPage starts each render, a size change restarts
 * it, a new render cancels the one before it, and onPageRendered applies a result only if it
 * matches the current page index.
 */
package com.github.solvolix.ui.book.read.pdf;

import ace.PdfFile;
import ace.ScreenUtils2;
import ace.SelectorShapes;
import ace.ThemeColors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SizeF;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * PDF页面缩略图视图，用于显示PDF文档中特定页面的缩略图
 * 继承自AppCompatImageView并实现PdfFile.RenderListener接口
 * 支持选中状态显示和渲染回调
 */
public class PDFThumbnailView extends AppCompatImageView implements PdfFile.RenderListener {

    /**
     * PDF文件对象引用
     */
    private PdfFile pdfFile = null;
    /**
     * 当前显示的页面索引
     */
    private int pageIndex = 0;
    /**
     * 当前缩略图是否被选中
     */
    private boolean itemSelected = false;
    /**
     * PDF页面的尺寸信息
     */
    private SizeF pageSize = null;

    // 构造函数
    public PDFThumbnailView(Context context) {
        super(context);
    }

    public PDFThumbnailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFThumbnailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 刷新视图的覆盖层
     * 当缩略图被选中时，在视图上方绘制一个带有主题色彩的边框
     */
    private void refreshOverlay() {
        // 清除之前的覆盖层
        getOverlay().clear();
        // 如果缩略图被选中，则添加选中状态的边框
        if (itemSelected) {
            // The border is 3 dp wide in the theme accent colour, and it is rebuilt on each
            // refresh so it matches the current size.
            Drawable shapeDrawable = SelectorShapes.factory.builder()
                    .setStrokeColor(ThemeColors.getAccentColor(getContext()))
                    .setStrokeWidth(ScreenUtils2.dpToPx(3))
                    .build();
            // The bounds use the current size, which is why onSizeChanged refreshes the overlay
            // again.
            shapeDrawable.setBounds(0, 0, getWidth(), getHeight());
            getOverlay().add(shapeDrawable);
        }
    }

    /**
     * PDF页面渲染完成的回调方法
     * 当指定页面的渲染完成时，将渲染后的位图设置为缩略图显示
     * 
     * @param pageIndex 已完成渲染的页面索引
     * @param bitmap 渲染完成的位图，可能为null
     */
    @Override
    public void onPageRendered(int pageIndex, @Nullable Bitmap bitmap) {
        // A render that finishes for a page other than the one now held is ignored, so a late
        // result cannot overwrite a newer page.
        if(pageIndex == this.pageIndex) {
            // 获取当前页面的尺寸信息
            pageSize = pdfFile.getPageSize(pageIndex);
            // 设置渲染后的位图
            setImageBitmap(bitmap);
            // 刷新覆盖层以显示适当的选中状态
            refreshOverlay();
            // 确保视图可见
            setVisibility(VISIBLE);
        }
    }

    /**
     * 当前正在进行的渲染任务
     */
    private PdfFile.RenderTask renderTask = null;

    /**
     * 取消当前正在进行的渲染任务
     */
    public void cancelRender() {
        if(renderTask != null) {
            pdfFile.cancelRender(renderTask);
            // Clearing the field makes a second cancel call do nothing.
            renderTask = null;
        }
    }

    /**
     * 渲染指定索引的PDF页面
     * 
     * @param pageIndex 要渲染的页面索引
     */
    public void renderPage(int pageIndex) {
        // The index is stored before any check, so a later onSizeChanged renders the right page
        // even if nothing starts now.
        this.pageIndex = pageIndex;
        // 取消之前的渲染任务
        cancelRender();
        if(pdfFile != null) {
            // 渲染宽度取视图宽度的一半
            int thumbHeight = getWidth()/2;
            // A width under 2 gives zero and skips rendering. For a 300 px wide view, the render
            // is asked for a 150 px wide image.
            if(thumbHeight != 0)
                // 开始异步渲染
                renderTask = pdfFile.render(pageIndex, new Rect(0,0, getWidth()/2 ,0), null, null, this, true);
        }
    }

    /**
     * 测量视图尺寸
     * 根据PDF页面的实际尺寸比例计算合适的缩略图尺寸
     * 
     * @param widthMeasureSpec 宽度测量规范
     * @param heightMeasureSpec 高度测量规范
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 如果高度为0且PDF文件和页面尺寸都可用，则重新测量
        if(getMeasuredHeight() == 0 && pdfFile != null && pageSize != null) {
            // Runs only when the normal pass gave height 0 and a page size is known. For example,
            // an exact width of 200 against a 612 by 792 page gives 200 × 792 / 612 = 258.8, cut
            // to 258, and an AT_MOST height limit of 240 lowers it to 240.
            int width = -1;
            int height = -1;
            // 获取宽度和高度的测量模式
            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            // 如果是精确模式，获取精确的尺寸值
            if (wMode == MeasureSpec.EXACTLY)
                width = MeasureSpec.getSize(widthMeasureSpec);
            if (hMode == MeasureSpec.EXACTLY)
                height = MeasureSpec.getSize(heightMeasureSpec);

            // If both dimensions are exact, or neither is, the raw spec sizes are used unchanged.
            int finalWidth, finalHeight;

            // 如果只提供了宽度约束，则根据PDF页面比例计算高度
            if (width != -1 && height == -1) {
                finalWidth = width;
                int parentMaxHeight = MeasureSpec.getSize(heightMeasureSpec);
                // 数学计算：根据宽高比计算高度
                finalHeight = (int) (finalWidth * pageSize.getHeight() / pageSize.getWidth());
                // 如果高度模式为最大值，则取较小值
                if (hMode == MeasureSpec.AT_MOST)
                    finalHeight = Math.min(parentMaxHeight, finalHeight);
            } else
            // 如果只提供了高度约束，则根据PDF页面比例计算宽度
            if (height != -1 && width == -1) {
                // In the mirror case, an exact height with a free width derives the width from the
                // same ratio, capped only under AT_MOST.
                finalHeight = height;
                int parentMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
                // 数学计算：根据宽高比计算宽度
                finalWidth = (int) (finalHeight * pageSize.getWidth() / pageSize.getHeight());
                // 如果宽度模式为最大值，则取较小值
                if (wMode == MeasureSpec.AT_MOST)
                    finalWidth = Math.min(parentMaxWidth, finalWidth);
            } else {
                // 否则使用原始的测量值
                finalWidth = MeasureSpec.getSize(widthMeasureSpec);
                finalHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            // 设置最终的测量尺寸
            setMeasuredDimension(finalWidth, finalHeight);
        }
    }

    /**
     * 尺寸改变时的回调方法
     * 在尺寸改变后重新渲染页面和刷新覆盖层
     * 
     * @param w 新的宽度
     * @param h 新的高度
     * @param oldw 原来的宽度
     * @param oldh 原来的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸改变后重新渲染页面
        renderPage(pageIndex);
        // 重新刷新覆盖层
        refreshOverlay();
    }

    /**
     * 设置缩略图选中状态
     * 
     * @param selected 是否选中该缩略图
     */
    public void setItemSelected(boolean selected) {
        itemSelected = selected;
        // 如果不选中，则清除覆盖层；如果选中，则刷新覆盖层
        if(!selected) {
            // Deselecting clears the overlay directly instead of rebuilding it.
            getOverlay().clear();
        }else {
            refreshOverlay();
        }
    }

    /**
     * Shows the page: its index, its size for measuring, and a render of it.
     */
    public void bindPage(int pageIndex) {
        this.pageIndex = pageIndex;
        // Needs setPdfFile first; the page size is read here so measuring can use it before the
        // render completes.
        pageSize = pdfFile.getPageSize(pageIndex);
        renderPage(pageIndex);
    }

    /**
     * 设置当前显示的页面索引
     * 注意：此方法仅设置索引值，不会触发重新渲染
     * 如需重新渲染，请单独调用renderPage方法
     * 
     * @param pageIndex 页面索引
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 设置要显示的PDF文件对象
     * 
     * @param pdfFile PDF文件对象
     */
    public void setPdfFile(PdfFile pdfFile) {
        // The file must not be null, because its page size for the current index is read straight
        // away.
        this.pdfFile = pdfFile;
        // 获取当前页面的尺寸信息
        this.pageSize = pdfFile.getPageSize(pageIndex);
    }
}
