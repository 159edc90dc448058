/*
 * A command passed around the editor: a fixed kind, an optional object, and a Bundle of named
 * arguments that each command fills as it needs.
 */
package com.rennenia.editor.v2.common;

import android.os.Bundle;

/** An editor command: what to do, an optional object and named arguments. */
public class Command {
    public enum CommandEnum {
        HIDE_SOFT_INPUT, SHOW_SOFT_INPUT, UNDO, REDO, CUT, COPY, PASTE, SELECT_ALL, DUPLICATION,
        CONVERT_WRAP_CHAR, GOTO_LINE, GOTO_TOP, GOTO_END, DOC_INFO, READONLY_MODE, SAVE, SAVE_AS, FIND,
        ENABLE_HIGHLIGHT, CHANGE_MODE, INSERT_TEXT, RELOAD_WITH_ENCODING, FORWARD, BACK
    }

    public final CommandEnum what;
    public Object object;
    /**
     * The Bundle is created with the command and cannot be replaced, only filled.
     */
    public final Bundle args = new Bundle();

    public Command(CommandEnum what) {
        this.what = what;
    }
}
