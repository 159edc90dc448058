package com.component;

/**
 * Stand-in for the hidden-string decoder of the injected notice dialog (CreateHttpCallException).
 * By the project's rule the encoded texts stay hidden: it decodes nothing.
 */
public class TableDecoder {
    public static String decode(short[] table, int offset, int length, int key) {
        return "";
    }

    /** Below 0 the encoded table is handed out: never here. */
    public static int tableFlag() {
        return 0;
    }
}
