package com.shockwave.pdfium;

/** Stand-in (see PdfiumCore): the text search's options. */
public enum FindFlags {
    MatchCase, MatchWholeWord, Consecutive
}
