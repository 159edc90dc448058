/*
 * Shows one line in which three strings sit at set positions across the view's width, held there
 * by padding with spaces, or draws the plain text when raw mode is on. setThreeParts stores the
 * parts and marks the layout dirty; onDraw then builds the padded string for the current content
 * width, sets it as the text and draws. The string is rebuilt only when the width differs from the
 * last width used. setThreeParts resets that width to zero, so the next draw always rebuilds.
 */
package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AceCustomTextView extends AppCompatTextView {

    private String centerText;
    private String leftText;
    /**
     * Becomes true only through setThreeParts; until then onDraw draws whatever text was set
     * normally.
     */
    private boolean needsLayout = false;
    private String rightText;
    private int lastMeasuredWidth = 0;
    private boolean rawTextMode = false;

    public AceCustomTextView(Context context) {
        super(context);
    }

    /**
     * Measures each part in pixels with the view's paint and turns pixel gaps into counts of
     * spaces. The left part fills the first quarter of the width, the centre part is centred
     * within the next quarter, and the right part is pushed against the end of the available
     * width.
     */
    private String buildAlignedText(int availableWidth) {
        Paint textPaint = getPaint();
        int leftTextWidth = 0;
        if (leftText != null) {
            leftTextWidth = (int) textPaint.measureText(leftText);
        }

        int centerTextWidth = 0;
        if (centerText != null) {
            centerTextWidth = (int) textPaint.measureText(centerText);
        }

        int rightTextWidth = 0;
        if (rightText != null) {
            rightTextWidth = (int) textPaint.measureText(rightText);
        }

        // With no centre and no right part, the left text is returned unpadded, which may be null.
        if ((centerTextWidth == 0) && (rightTextWidth == 0)) {
            return this.leftText;
        }

        int spaceWidth = (int) textPaint.measureText(" ");
        int quarterWidth = availableWidth / 4;

        StringBuilder result = new StringBuilder();

        // Example: width 400 gives a quarter of 100; a 70 px left text and 5 px space give
        // (100-70-1)/5 = 5 spaces after it.
        int leftSpaceCount = (quarterWidth - leftTextWidth - 1) / spaceWidth;
        if (leftSpaceCount > 0) {
            result.append(leftText == null ? "" : leftText);
            for (int i = 0; i < leftSpaceCount; i++) {
                result.append(' ');
            }
        } else {
            // When the left text leaves no room in its quarter, it is shortened to fit and one
            // space keeps it apart from the centre.
            result.append(leftText == null ? "" : truncateToWidth(leftText, quarterWidth, leftTextWidth));
            result.append(' ');
        }

        // The same count goes on both sides of the centre text; e.g. quarter 100, centre 40 px,
        // space 5 px gives (59/2)/5 = 5 spaces each side.
        int centerSpaceCount = ((quarterWidth - centerTextWidth - 1) / 2) / spaceWidth;
        for (int i = 0; i < centerSpaceCount; i++) {
            result.append(' ');
        }
        result.append(centerText == null ? "" : centerText);
        for (int i = 0; i < centerSpaceCount; i++) {
            result.append(' ');
        }

        // Measures the string actually built so far, so the right text's start follows rendered
        // widths rather than summed estimates; a negative remainder adds no padding.
        int remainingSpace = availableWidth - (int) textPaint.measureText(result.toString()) - rightTextWidth - 1;
        int finalSpaceCount = remainingSpace / spaceWidth;
        for (int i = 0; i < finalSpaceCount; i++) {
            result.append(' ');
        }
        result.append(rightText);

        return result.toString();
    }

    /**
     * Estimates an average character width from the measured width, keeps as many characters as
     * fit in maxWidth minus two, and appends "..."; e.g. 200 px over 20 characters is 10 px each,
     * so a 100 px limit keeps 8 characters. If the estimate gives a length substring rejects, the
     * full text is returned.
     */
    private String truncateToWidth(String text, int maxWidth, int textWidth) {
        String truncatedText = text;
        if (textWidth > maxWidth) {
            int displayableChars = maxWidth / (textWidth / text.length());
            displayableChars -= 2;
            try {
                truncatedText = text.substring(0, displayableChars);
                truncatedText = truncatedText + "...";
            } catch (Exception e) {
                // Ignore substring exception
            }
        }
        return truncatedText;
    }

    public void setRawTextMode(boolean isRawMode) {
        this.rawTextMode = isRawMode;
    }

    public void setThreeParts(String leftText, String centerText, String rightText) {
        // Turns ellipsizing off so the TextView does not cut the end of the padded line.
        setEllipsize(null);
        this.leftText = leftText;
        this.centerText = centerText;
        this.rightText = rightText;
        // Zeroing the last width forces the next onDraw to rebuild even when the width has not
        // changed.
        lastMeasuredWidth = 0;
        needsLayout = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (rawTextMode) {
            super.onDraw(canvas);
            return;
        }

        if (needsLayout) {
            int currentWidth = getWidth();
            int currentHeight = getHeight();
            if (currentWidth != lastMeasuredWidth) {
                try {
                    // Padding is subtracted so the parts line up within the content area.
                    String alignedText = buildAlignedText(currentWidth - getPaddingStart() - getPaddingEnd());
                    setText(alignedText);
                    // On API 33 and above the current height is set again after the text changes,
                    // but only once the view has a height.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (currentHeight != 0) {
                            setHeight(currentHeight);
                        }
                    }
                } catch (Exception e) {
                    // If building fails, the three parts are shown joined by two spaces.
                    setText(leftText + "  " + centerText + "  " + rightText);
                }
                // Recording the width makes later draws at the same width, including the redraw
                // that setText causes, skip the rebuild.
                lastMeasuredWidth = currentWidth;
            }
        }
        super.onDraw(canvas);
    }

    public AceCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AceCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
