package com.rennenia.editor.v2.widget.text;

import ace.ResultCallback;
import ace.TextChangedListener;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * The editor's text area over an EditText: content, undo and redo, the clipboard, selection,
 * cursor jumps (with back and forward), read-only mode, and the language mode (kept as a flag and
 * a name).
 */
public class EditAreaView {
    public final EditText editText;
    private final List<String[]> edits = new ArrayList<>();
    private int editCount;
    private final Deque<Integer> backJumps = new ArrayDeque<>();
    private final Deque<Integer> forwardJumps = new ArrayDeque<>();
    private boolean readOnly;
    private boolean applying;
    private boolean highlight = true;
    private String mode;
    private String modeName = "Text";

    public EditAreaView(EditText editText) {
        this.editText = editText;
        // Read-only mode keeps the text as it is, except for what the editor itself sets.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) ->
                readOnly && !applying ? dest.subSequence(dstart, dend) : null});
        editText.addTextChangedListener(new TextWatcher() {
            private String removed;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                removed = s.subSequence(start, start + count).toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (applying) {
                    return;
                }
                // One edit: where, the text taken out, the text put in. A new edit drops the redo steps.
                edits.subList(editCount, edits.size()).clear();
                edits.add(new String[]{String.valueOf(start), removed, s.subSequence(start, start + count).toString()});
                editCount++;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Shows new content from its start: the undo steps and jumps start over. The mode name is the given one, else the file's extension. */
    public void setContent(String fileName, String text, String modeName) {
        applying = true;
        editText.setText(text);
        applying = false;
        editText.setSelection(0);
        edits.clear();
        editCount = 0;
        backJumps.clear();
        forwardJumps.clear();
        if (modeName == null && fileName != null && fileName.lastIndexOf('.') > 0) {
            modeName = fileName.substring(fileName.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
        }
        this.modeName = modeName == null ? "Text" : modeName;
    }

    public void addTextChangedListener(final TextChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChanged();
            }
        });
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setEnabled(boolean enabled) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        editText.setEnabled(enabled);
        // Taking the focus puts the cursor at the end of the text; it stays where it was.
        if (enabled && editText.requestFocus() && start >= 0) {
            editText.setSelection(start, end);
        }
    }

    /** The bar shown over a selection, and over the cursor when nothing is selected. */
    public void setCustomSelectionActionModeCallback(ActionMode.Callback callback) {
        editText.setCustomSelectionActionModeCallback(callback);
        editText.setCustomInsertionActionModeCallback(callback);
    }

    public void canUndo(ResultCallback<Boolean> callback) {
        callback.onResult(editCount > 0);
    }

    public void canRedo(ResultCallback<Boolean> callback) {
        callback.onResult(editCount < edits.size());
    }

    public void undo() {
        if (editCount > 0) {
            String[] edit = edits.get(--editCount);
            int start = Integer.parseInt(edit[0]);
            apply(start, start + edit[2].length(), edit[1]);
        }
    }

    public void redo() {
        if (editCount < edits.size()) {
            String[] edit = edits.get(editCount++);
            int start = Integer.parseInt(edit[0]);
            apply(start, start + edit[1].length(), edit[2]);
        }
    }

    private void apply(int start, int end, String text) {
        applying = true;
        editText.getText().replace(start, end, text);
        applying = false;
        editText.setSelection(start + text.length());
    }

    public boolean copy() {
        return editText.onTextContextMenuItem(android.R.id.copy);
    }

    public boolean cut() {
        return editText.onTextContextMenuItem(android.R.id.cut);
    }

    public boolean paste() {
        return editText.onTextContextMenuItem(android.R.id.paste);
    }

    public boolean selectAll() {
        return editText.onTextContextMenuItem(android.R.id.selectAll);
    }

    public boolean isSelectMode() {
        return editText.hasSelection();
    }

    public boolean hasSelection() {
        return editText.hasSelection();
    }

    public void clearSelection() {
        editText.setSelection(editText.getSelectionEnd());
    }

    private int selectionStart() {
        return Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
    }

    private int selectionEnd() {
        return Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
    }

    public void getSelectedText(ResultCallback<String> callback) {
        callback.onResult(editText.getText().subSequence(selectionStart(), selectionEnd()).toString());
    }

    public void getText(ResultCallback<String> callback) {
        callback.onResult(editText.getText().toString());
    }

    public void getTextRange(int start, int end, ResultCallback<String> callback) {
        int length = editText.length();
        callback.onResult(editText.getText().subSequence(Math.min(start, length), Math.min(end, length)).toString());
    }

    /** Puts the text in place of the selection, or at the cursor unless a selection is required. */
    public void insertOrReplaceText(CharSequence text, boolean requireSelected) {
        if (requireSelected && !hasSelection()) {
            return;
        }
        editText.getText().replace(selectionStart(), selectionEnd(), text);
    }

    /** Repeats the selection after itself, or else the cursor's line below it. */
    public void duplication() {
        Editable text = editText.getText();
        if (hasSelection()) {
            text.insert(selectionEnd(), text.subSequence(selectionStart(), selectionEnd()));
            return;
        }
        int cursor = selectionStart();
        int lineStart = text.toString().lastIndexOf('\n', cursor - 1) + 1;
        int lineEnd = text.toString().indexOf('\n', cursor);
        if (lineEnd < 0) {
            lineEnd = text.length();
        }
        text.insert(lineEnd, "\n" + text.subSequence(lineStart, lineEnd));
    }

    /** Ends every line with the given line break. */
    public void convertWrapChar(String lineBreak) {
        String text = editText.getText().toString();
        String converted = text.replaceAll("\r\n|\r|\n", Matcher.quoteReplacement(lineBreak));
        if (!converted.equals(text)) {
            editText.getText().replace(0, text.length(), converted);
        }
    }

    /** Moves the cursor to the start of a line, counted from 1. */
    public void gotoLine(int line) {
        gotoPosition(line, 0);
    }

    /** Moves the cursor to a column (from 0) of a line (from 1), at most to the line's end. */
    public void gotoPosition(int line, int column) {
        String text = editText.getText().toString();
        int start = 0;
        for (int i = 1; i < line && start >= 0; i++) {
            start = text.indexOf('\n', start);
            start = start < 0 ? -1 : start + 1;
        }
        if (start < 0) {
            start = text.length();
        }
        int end = text.indexOf('\n', start);
        jump(Math.min(start + column, end < 0 ? text.length() : end));
    }

    public void gotoTop() {
        jump(0);
    }

    public void gotoEnd() {
        jump(editText.length());
    }

    private void jump(int position) {
        backJumps.push(editText.getSelectionEnd());
        forwardJumps.clear();
        editText.setSelection(position);
    }

    /** Goes back to where the cursor was before the last jump. */
    public void back() {
        if (!backJumps.isEmpty()) {
            forwardJumps.push(editText.getSelectionEnd());
            editText.setSelection(Math.min(backJumps.pop(), editText.length()));
        }
    }

    /** Goes again to where a jump led before back() was used. */
    public void forward() {
        if (!forwardJumps.isEmpty()) {
            backJumps.push(editText.getSelectionEnd());
            editText.setSelection(Math.min(forwardJumps.pop(), editText.length()));
        }
    }

    public void hideSoftInput() {
        inputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showSoftInput() {
        editText.requestFocus();
        inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void refresh() {
        editText.invalidate();
    }

    public void enableHighlight(Boolean enable) {
        highlight = enable;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getModeName() {
        return modeName;
    }
}
