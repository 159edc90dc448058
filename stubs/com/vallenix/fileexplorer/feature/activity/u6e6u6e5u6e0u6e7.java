package com.vallenix.fileexplorer.feature.activity;

/**
 * Stand-in for a hidden-string helper of the injected notice dialog (DeadSystemException). By the
 * project's rule the encoded texts stay hidden: it decodes nothing.
 */
public class u6e6u6e5u6e0u6e7 {
    public static String _۟ۦۣۥۡ(short[] table, int offset, int length, int key) {
        return "";
    }

    /** Above 0 the encoded table is handed out: never here. */
    public static int _۠ۡۡ۟() {
        return 0;
    }
}
