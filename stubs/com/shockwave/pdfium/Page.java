package com.shockwave.pdfium;

/** Stand-in (see PdfiumCore): a page's size in points, for the text search. */
public class Page {
    private final float pageWidth;
    private final float pageHeight;

    Page(float pageWidth, float pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public TextPage openTextPage(Page page) {
        return new TextPage();
    }
}
