package com.component;

/**
 * Stand-in for the hidden-string decoder of the injected notice dialog (CreateHttpCallException).
 * By the project's rule the encoded texts stay hidden: it decodes nothing.
 */
public class StringDecoder {
    public static String decode(short[] table, int offset, int length, int key) {
        return "";
    }
}
