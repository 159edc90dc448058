/*
 * Frame view that shows an image above a tip text. Both can be supplied as XML attributes and both
 * can be replaced through setters.
 */
package com.github.lorvono.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

/**
 * 空视图的封装
 */
public class CleanerEmptyView extends FrameLayout {

    private ImageView imageView;
    private TextView tipsView;

    public CleanerEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取基础的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.vallenix.fileexplorer.R.styleable.ClEmptyView);
        // 获取上面图片
        Drawable image = typedArray.getDrawable(0);
        // 下面文字
        CharSequence tips = typedArray.getText(1);
        // Both values are read by index from the styleable before recycle, because the array must
        // not be used after recycling.
        typedArray.recycle();
        // 填充视图
        setupViews(context);
        // 赋值
        if (image != null){
            // An attribute left out of the XML keeps whatever the inflated layout defines.
            imageView.setImageDrawable(image);
        }
        if (tips != null){
            tipsView.setText(tips);
        }
    }

    /**
     * 填充模板中的布局文件
     */
    private void setupViews(Context context) {

        // Attaching to this frame makes the layout's views children of it, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.c_, this, true);
        imageView = (ImageView) findViewById(com.facebook.stetho.R.id.image);
        tipsView = (TextView) findViewById(R.id.tips);

    }

    /**
     * 设置图片
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * 根据boolean值设置图片可见性
     */
    public void setImageVisibility(boolean visible) {
        imageView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Only the image receives the listener; taps on the tip text or elsewhere in the frame do
        // nothing.
        imageView.setOnClickListener(l);
    }

    /**
     * 设置下面文字
     */
    public void setTips(CharSequence tips) {
        tipsView.setText(tips);
    }

    /**
     * 设置文字
     */
    public void setTips(int stringRes) {
        tipsView.setText(stringRes);
    }

}
