package com.shockwave.pdfium;

import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in (see PdfiumCore) for a page's text layer. The stand-in engine has no text search: a
 * search finds nothing and no character has a box.
 */
public class TextPage {
    public Find findStart(String key, List<FindFlags> flags, int startIndex) {
        return null;
    }

    public RectF textPageGetCharBox(int index) {
        return null;
    }

    public void close() {
    }
}
