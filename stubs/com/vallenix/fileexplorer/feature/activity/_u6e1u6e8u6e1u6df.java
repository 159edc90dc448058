package com.vallenix.fileexplorer.feature.activity;

/**
 * Stand-in for a hidden-string helper of the injected notice dialog (DeadSystemException). By the
 * project's rule the encoded texts stay hidden: it decodes nothing.
 */
public class _u6e1u6e8u6e1u6df {
    public static String _۟ۦۣ۟ۧ(short[] table, int offset, int length, int key) {
        return "";
    }

    public static String _ۣ۟۠ۢ() {
        return "";
    }
}
