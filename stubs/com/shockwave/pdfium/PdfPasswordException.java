package com.shockwave.pdfium;

import java.io.IOException;

/** Stand-in (see PdfiumCore): a locked document and no or a wrong password. */
public class PdfPasswordException extends IOException {
    public PdfPasswordException(String message) {
        super(message);
    }
}
