/*
 * Meta here carries only a title and an author, where the library's metadata also holds fields
 * such as subject, keywords and dates.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/** Stand-in for pdfium-android's open document (see PdfiumCore): a PDFBox document. */
public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }

    /** One page, for the text search; null past the last page. */
    public Page openPage(int index) {
        if (index < 0 || index >= document.getNumberOfPages()) {
            return null;
        }
        PDRectangle box = document.getPage(index).getMediaBox();
        return new Page(box.getWidth(), box.getHeight());
    }

    public static class Meta {
        private final String title;
        private final String author;

        Meta(String title, String author) {
            this.title = title;
            this.author = author;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
