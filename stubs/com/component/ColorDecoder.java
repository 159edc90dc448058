package com.component;

/**
 * Stand-in for the hidden-string decoder of the injected notice dialog (CreateHttpCallException).
 * By the project's rule the encoded texts stay hidden: it decodes nothing.
 */
public class ColorDecoder {
    public static String decode(short[] table, int offset, int length, int key) {
        return "";
    }

    /** A decoded colour; nothing is decoded here, so no colour (0). */
    public static int toColor(String value) {
        return 0;
    }

    /** Above 0 the notice dialog shows: never here. */
    public static int enabledFlag() {
        return 0;
    }
}
