package com.solravia;

/**
 * Stand-in for a hidden-string helper of the injected notice dialog (DeadSystemException). By the
 * project's rule the encoded texts stay hidden: it decodes nothing.
 */
public class _u6e3u6e8u6e3u6df {
    /** A decoded colour: none here (0). */
    public static int _ۤۢۥۧ(String value) {
        return 0;
    }

    public static String _ۧ۟ۧۦ(short[] table, int offset, int length, int key) {
        return "";
    }
}
