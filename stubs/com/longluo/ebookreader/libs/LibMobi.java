package com.longluo.ebookreader.libs;

/**
 * Stand-in for the native MOBI/AZW to EPUB converter (a JNI wrapper around libmobi that no
 * registry serves). It converts nothing: every conversion fails with -1.
 */
public class LibMobi {
    /** 0 when the book at in was written to out as EPUB; here always -1. */
    public static int convertToEpub(String in, String out) {
        return -1;
    }
}
