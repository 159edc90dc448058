package com.shockwave.pdfium;

/** Stand-in (see PdfiumCore) for a running text search; TextPage.findStart starts none. */
public interface Find {
    boolean findNext();

    int getSchResultIndex();

    int getSchCount();

    void close();
}
