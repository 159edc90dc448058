/*
 * Binds one editor tab's state to an EditAreaView. It keeps a parcelable SavedState holding the
 * file, encoding, page, cursor and inline text. Once bindView supplies the view and context,
 * initEditor creates a FileDatabase that loads the file or page, or puts the inline text straight
 * into the view. The ready flag is cleared by beginLoading and set by onLoaded, and it gates
 * change tracking, toolbar refreshes and auto-save while a load runs. User actions arrive through
 * executeCommand, the custom selection toolbar and its popup menu, and they end up in
 * handleMenuItem or directly on the view.
 */
package com.rennenia.editor.v2.ui;

import ace.DocumentInfoDialog;
import ace.DrawableUtils;
import ace.FindReplaceDialog;
import ace.MenuItemInfo;
import ace.ModeList;
import ace.PageJumpDialog;
import ace.PageTipPopup;
import ace.ResultCallback;
import ace.SaveListener;
import ace.ScreenUtils2;
import ace.TextChangedListener;
import ace.ToastUtils;
import ace.ViewStateHelper;
import ace.VisibilityChangedListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.rennenia.editor.v2.Preferences;
import com.rennenia.editor.v2.R;
import com.rennenia.editor.v2.common.Command;
import com.rennenia.editor.v2.io.PageInfo;
import com.rennenia.editor.v2.view.EditorView;
import com.rennenia.editor.v2.view.menu.CustomPopupMenu;
import com.rennenia.editor.v2.widget.text.EditAreaView;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for text changes and editor-view visibility changes. close releases the FileDatabase,
 * which exists only after bindView has run initEditor.
 */
public class EditorDelegate implements TextChangedListener, VisibilityChangedListener, Closeable {
    /**
     * Null until bindView runs. Every method that reads context or casts it to NoteEditorActivity
     * needs bindView to have run first.
     */
    private Context context;

    /**
     * Holds the state before the document loads and is the object returned by saveState. It is
     * filled by a constructor or a parcel and is passed to document.onSaveInstanceState on each
     * saveState.
     */
    private SavedState savedState;
    public EditAreaView editAreaView;
    private EditorView editorView;
    /**
     * The orientation seen at bind time, or at the last saveState that skipped auto-save. A
     * mismatch with the current orientation is treated as a rotation.
     */
    private int lastOrientation;
    /**
     * Created once by initEditor. Null means the delegate was never bound, which most methods
     * check before using it.
     */
    private FileDatabase document;
    /**
     * False between beginLoading and onLoaded. It starts true, so nothing is held back unless
     * beginLoading has run.
     */
    private boolean ready = true;
    /**
     * Set while the page tip popup is showing, so the delayed calls from updateTitleBar cannot
     * stack several popups.
     */
    private boolean dialogShowing = false;

    /**
     * Static, so a single setSuppressRestore call affects saveState on every delegate at once.
     */
    private static boolean suppressRestore;

    /**
     * Opens a file, optionally at a stored page. The cursor position is applied later in onLoaded.
     * When a file is given, the title name comes from it.
     */
    public EditorDelegate(int id, @Nullable File file, @Nullable PageInfo pageInfo, int line, int column, String lastEncoding) {
        savedState = new SavedState();
        savedState.id = id;
        savedState.file = file;
        savedState.encoding = lastEncoding;
        savedState.cursorLine = line;
        savedState.cursorColumn = column;
        if (file != null) {
            savedState.fileName = file.getName();
        }
        savedState.pageInfo = pageInfo;
    }

    /**
     * Creates an editor with no file. The second argument becomes the shown file name. The third,
     * if not null, becomes the initial text that initEditor puts into the view.
     */
    public EditorDelegate(int id, String text, CharSequence modeName) {
        savedState = new SavedState();
        savedState.id = id;
        savedState.fileName = text;
        savedState.text = modeName == null ? null : modeName.toString();
    }

    /**
     * Rebuilds a delegate from state restored from a parcel. Nothing is loaded until bindView.
     */
    public EditorDelegate(SavedState savedState) {
        this.savedState = savedState;
    }

    /**
     * Runs at most once per delegate, because a second bindView finds document already set. A file
     * with page info loads that page, and a file alone loads page index 0. Otherwise non-empty
     * inline text is set directly, and with neither the view is left as it is.
     */
    private void initEditor() {
        if (document != null) {
            return;
        }

        document = new FileDatabase(context, this);
        editAreaView.setReadOnly(Preferences.getInstance(context).isReadOnly());
        editAreaView.setCustomSelectionActionModeCallback(new ActionCallback());

        if (savedState.file != null && savedState.pageInfo != null) {
            document.loadFileWithPage(savedState.file, savedState.encoding, savedState.pageInfo);
        } else if (savedState.file != null && savedState.pageInfo == null) {
            document.loadFile(savedState.file, savedState.encoding, 0);
        } else if (!TextUtils.isEmpty(savedState.text)) {
            editAreaView.setContent(null, savedState.text, null);
        }

        editAreaView.addTextChangedListener(this);
        // refreshFileName reads document, so it can only run after document has been created
        // above.
        refreshFileName();

        // The saved view state is applied last, after the content source has been started.
        if (savedState.viewState != null) {
            ViewStateHelper.restore(savedState.viewState, this);
        }
    }

    /**
     * Supplies the custom view built by populateActionMode for the selection action mode. Item
     * clicks go to handleMenuItem.
     */
    private class ActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            populateActionMode(actionMode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells Android the menu was not changed, so the custom view built at
            // creation stays as it is.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            int menuItemId = menuItem.getItemId();
            return handleMenuItem(menuItemId);
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {

        }
    }

    /**
     * The title shows 1-based pages, while loadFile takes a zero-based index. Choosing page 3
     * reloads index 2 with the current file and encoding. Does nothing before initialization.
     */
    private void jumpToPage(int page) {
        if (document == null) {
            return;
        }
        document.loadFile(document.getFile(), document.getEncoding(), page - 1);
    }

    private void showOptionDialog(int catalog, int currentPage, View anchor) {
        // The dialog's result callback forwards the chosen page to jumpToPage.
        PageJumpDialog dialog = new PageJumpDialog(context, catalog, currentPage, page -> jumpToPage(page));
        dialog.show();
    }

    private void showPendingDialog(NoteEditorActivity activity) {
        showDialogIfAllowed(activity);
    }

    private void resetDialogFlag() {
        dialogShowing = false;
    }

    /**
     * The save item gets status 0 when the document has changes and 2 otherwise. Undo and redo are
     * first set to 2, then updated when the view answers its asynchronous canUndo and canRedo
     * queries; a null answer counts as false. Finally the tab manager is told about this tab's id.
     * Needs bindView, because context is cast to the activity.
     */
    private void updateToolbarState() {
        final NoteEditorActivity activity = (NoteEditorActivity) context;
        activity.setMenuStatus(R.id.je_m_save, isDocumentChanged() ? 0 : 2);
        activity.setMenuStatus(R.id.je_m_undo, 2);
        activity.setMenuStatus(R.id.je_m_redo, 2);

        if (editAreaView != null) {
            editAreaView.canUndo(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean canUndo) {
                    if (canUndo == null) {
                        canUndo = Boolean.FALSE;
                    }
                    activity.setMenuStatus(R.id.je_m_undo, canUndo ? 0 : 2);
                }
            });

            editAreaView.canRedo(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean canRedo) {
                    if (canRedo == null) {
                        canRedo = Boolean.FALSE;
                    }
                    activity.setMenuStatus(R.id.je_m_redo, canRedo ? 0 : 2);
                }
            });
        }

        ((NoteEditorActivity)context).getTabManager().onDocumentChanged(savedState.id);
    }

    /**
     * The flag and the activity lifecycle checks keep the popup from showing twice or on a
     * finishing activity. The flag is cleared only through the callback passed to PageTipPopup.
     */
    private void showDialogIfAllowed(NoteEditorActivity activity) {
        if (dialogShowing || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialogShowing = true;

        new PageTipPopup(activity).show(activity.pageIndicator, () -> resetDialogFlag());
    }

    /**
     * Rebuilds the whole bar on each creation. Copy and select-all are always there, with copy
     * disabled when there is no selection, and paste is disabled in read-only mode. Cut appears
     * only with a selection in editable mode, search only with a selection, and the more menu only
     * with a selection in editable mode.
     */
    private void populateActionMode(ActionMode actionMode, Menu menu) {
        if (editAreaView == null) {
            return;
        }
        menu.clear();

        boolean readonly = Preferences.getInstance(context).isReadOnly();
        boolean isInSelectMode = editAreaView.isSelectMode();
        final Resources resources = context.getResources();

        // Forces the custom bar to the full screen width and a fixed 75dp height, whatever size
        // the action mode offers.
        LinearLayout toolbar = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(ScreenUtils2.getScreenSize(context)[0], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(ScreenUtils2.dpToPx(75), MeasureSpec.EXACTLY)
                );
            }
        };

        LayoutInflater.from(context).inflate(R.layout.je_toolbar_action_mode_menu_bar, toolbar);
        actionMode.setCustomView(toolbar);

        // back button
        toolbar.findViewById(R.id.action_mode_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMode.finish();
                if (editAreaView != null) {
                    editAreaView.clearSelection();
                }
            }
        });
        ((ImageView) toolbar.findViewById(R.id.action_mode_back_btn_icon)).setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_action_back));

        // copy row
        final View copyView = toolbar.findViewById(R.id.action_mode_copy);
        copyView.setVisibility(View.VISIBLE);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAreaView.copy();
            }
        });
        final ImageView copyIcon = toolbar.findViewById(R.id.action_mode_copy_icon);
        copyIcon.setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_copy_entirerow));

        if (!isInSelectMode) {
            copyView.setEnabled(false);
            copyIcon.setImageDrawable(DrawableUtils.toDisabled(copyIcon.getDrawable()));
        }

        // select all
        final ImageView selectAllIcon = toolbar.findViewById(R.id.action_mode_select_all_icon);
        selectAllIcon.setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_select_all));

        View selectAllView = toolbar.findViewById(R.id.action_mode_select_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            // A toggle local to this toolbar that starts false each time the bar is rebuilt. The
            // first tap selects everything and shows the cancel icon. The next tap clears the
            // selection and restores the select-all icon.
            boolean selected = false;

            @Override
            public void onClick(View view) {
                if (!selected) {
                    editAreaView.selectAll();
                    selectAllIcon.setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_cancel_selection));
                } else {
                    editAreaView.clearSelection();
                    selectAllIcon.setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_select_all));
                }
                selected = !selected;
            }
        });
        // With no selection, the copy view is given the same params object as select-all. Both
        // therefore get the same 12dp right margin.
        if (!isInSelectMode) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectAllView.getLayoutParams();
            layoutParams.setMargins(0, 0, ScreenUtils2.dpToPx(12), 0);
            selectAllView.setLayoutParams(layoutParams);
            copyView.setLayoutParams(layoutParams);
        }


        // paste
        final View pasteView = toolbar.findViewById(R.id.action_mode_paste);
        pasteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAreaView.paste();
                // Paste ends the action mode and clears the selection, while copy and cut leave
                // the bar open.
                actionMode.finish();
                if (editAreaView != null) {
                    editAreaView.clearSelection();
                }
            }
        });
        final ImageView pasteIcon = toolbar.findViewById(R.id.action_mode_paste_icon);
        pasteIcon.setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_paste));

        if (readonly) {
            pasteView.setEnabled(false);
            pasteIcon.setImageDrawable(DrawableUtils.toDisabled(pasteIcon.getDrawable()));
        }

        // cut
        if (isInSelectMode && !readonly) {
            final View cutBtn = toolbar.findViewById(R.id.action_mode_cut);
            cutBtn.setVisibility(View.VISIBLE);
            cutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editAreaView.cut();
                }
            });
            ImageView cutBtnIcon = toolbar.findViewById(R.id.action_mode_cut_icon);
            cutBtnIcon.setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_cut));
        }

        if (isInSelectMode) {
            final View searchBtn = toolbar.findViewById(R.id.action_mode_search);
            searchBtn.setVisibility(View.VISIBLE);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    executeCommand(new Command(Command.CommandEnum.FIND));
                }
            });
            ImageView searchBtnIcon = toolbar.findViewById(R.id.action_mode_search_icon);
            searchBtnIcon.setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_search));

            // more
            final List<MenuItemInfo> items = new ArrayList<>();
            // Case conversion and duplication change the text, so they are offered only when
            // editing is allowed. If the list stays empty, the more button stays hidden.
            if (!readonly) {
                items.add(new MenuItemInfo(R.id.je_m_convert_to_uppercase, R.string.je_convert_to_uppercase, R.drawable.je_m_uppercase));
                items.add(new MenuItemInfo(R.id.je_m_convert_to_lowercase, R.string.je_convert_to_lowercase, R.drawable.je_m_lowercase));
                items.add(new MenuItemInfo(R.id.je_m_duplication, isInSelectMode ? R.string.je_duplication_text : R.string.je_duplication_line, R.drawable.je_m_duplication));
            }

            if (items.size() > 0) {
                final View moreBtn = toolbar.findViewById(R.id.action_mode_more_btn);
                moreBtn.setVisibility(View.VISIBLE);
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMorePopup(context, moreBtn, items);
                    }
                });
                ImageView moreBtnIcon = toolbar.findViewById(R.id.action_mode_more_btn_icon);
                moreBtnIcon.setImageDrawable(DrawableUtils.getDrawable(resources, R.drawable.je_toolbar_more));
            }
        }
    }

    /**
     * Builds a right-aligned popup with one entry per item, keeping each item's id so a click
     * reaches handleMenuItem. The click is always reported as consumed. An empty or null list
     * shows nothing.
     */
    private void showMorePopup(Context context, View anchor, List<MenuItemInfo> items) {
        if (items == null || items.size() <= 0) return;
        CustomPopupMenu customPopupMenu = new CustomPopupMenu(context, anchor, Gravity.RIGHT, false);
        Menu menu = customPopupMenu.getMenu();
        for (MenuItemInfo item : items) {
            MenuItem menuItem = menu.add(Menu.NONE, item.getItemId(), Menu.NONE, item.getTitleResId());
            menuItem.setIcon(item.getIconResId());
        }
        customPopupMenu.setOnMenuItemClickListener(new CustomPopupMenu.MenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMenuItem(item.getItemId());
                return true;
            }
        });
        customPopupMenu.show();
    }

    /**
     *
     * @return true haven handled event, false not support
     */
    private boolean handleMenuItem(int id) {
        // Find goes through the same path as the FIND command, which opens the find and replace
        // dialog for this delegate.
        if (id == R.id.je_m_find_replace) {
            executeCommand(new Command(Command.CommandEnum.FIND));
            return true;
        } else if (id == R.id.je_m_convert_to_uppercase || id == R.id.je_m_convert_to_lowercase) {
            convertCase(id);
            return true;
        } else if (id == R.id.je_m_duplication) {
            editAreaView.duplication();
            return true;
        }
        return false;
    }

    /**
     * Acts only on an active selection. The selected text is fetched asynchronously, converted
     * with String.toUpperCase or toLowerCase under the default locale, and handed back through
     * insertOrReplaceText.
     */
    private void convertCase(final int id) {
        if (editAreaView == null) {
            return;
        }

        if (editAreaView.isSelectMode()) {
            editAreaView.getSelectedText(new ResultCallback<String>() {
                @Override
                public void onResult(String selectedText) {
                    String text;
                    if (id == R.id.je_m_convert_to_uppercase) {
                        text = selectedText.toUpperCase();
                    } else {
                        text = selectedText.toLowerCase();
                    }
                    editAreaView.insertOrReplaceText(text, true);
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null before the document exists.
     */
    public String getEncoding() {
        if (document == null) {
            return null;
        }
        return document.getEncoding();
    }

    public NoteEditorActivity getActivity() {
        return (NoteEditorActivity) context;
    }

    /**
     * Returns an empty string rather than null before bindView.
     */
    public String getModeName() {
        if (editAreaView == null) {
            return "";
        }
        return editAreaView.getModeName();
    }

    /**
     * Delivers the current selection asynchronously. requestDocInfo delivers the whole text
     * instead. Both need a bound view.
     */
    public void requestText(ResultCallback<String> callback) {
        editAreaView.getSelectedText(callback);
    }

    public void requestDocInfo(ResultCallback<String> callback) {
        editAreaView.getText(callback);
    }

    public String getFileName() {
        return savedState.fileName;
    }

    /**
     * Reports no changes before initialization or while a load is running, so a half-loaded
     * document is never shown as changed in the title or toolbar.
     */
    public boolean isDocumentChanged() {
        if (document == null) {
            return false;
        }

        if (!ready) {
            return false;
        }

        return document.isChanged();
    }

    public boolean hasSelection() {
        return editAreaView.hasSelection();
    }

    /**
     * Page info appears only when the catalog has more than one page. With currentPage() at 0 of 5
     * pages, the page text reads " |  (1/5) ", tapping the title opens the jump dialog, and the
     * tip may show after 200ms. The title is the file name, prefixed with "*" when changed. The
     * status line shows the encoding, "UTF-8" when there is no document, followed by the mode
     * name.
     */
    @SuppressLint("SetTextI18n")
    public void updateTitleBar(NoteEditorActivity activity) {
        if (activity == null) return;
        String pageInfo = "";
        if (document != null) {
            if (document.getPageInfo() != null && document.getPageInfo().getCatalog() != null && document.getPageInfo().getCatalog().getTotalPage() > 1) {
                PageInfo.Catalog catalog = document.getPageInfo().getCatalog();
                if (catalog == null) return;
                int catalogNumber = (int) catalog.getTotalPage();
                int currentPage = (int) document.getPageInfo().currentPage() + 1;

                // If either count is zero, the method returns before the title and status lines
                // are touched.
                if (catalogNumber == 0 || currentPage == 0) {
                    return;
                }
                pageInfo = "(" + currentPage + "/" + catalogNumber + ") ";
                // currentPage here is already 1-based, and it is passed to the dialog as the
                // current page.
                activity.titleLayout.setOnClickListener(view -> showOptionDialog(catalogNumber, currentPage, view));
                activity.pageIndicator.setVisibility(View.VISIBLE);

                if (Preferences.getInstance(activity).isShowPageTip()) {
                    activity.pageIndicator.postDelayed(() -> showPendingDialog(activity), 200);
                }
            } else {
                activity.titleLayout.setOnClickListener(null);
                activity.pageIndicator.setVisibility(View.INVISIBLE);
            }
        }

        String title = String.format("%s%s ", isDocumentChanged() ? "*" : "", getFileName());
        if (!pageInfo.isEmpty()) {
            activity.pageText.setVisibility(View.VISIBLE);
            activity.pageText.setText(" |  " + pageInfo);
        } else {
            activity.pageText.setVisibility(View.INVISIBLE);
        }
        activity.titleText.setText(title);
        activity.statusText.setText(String.format("\t  %s \t %s", document == null ? "UTF-8" : document.getEncoding(), getModeName()));
    }

    /**
     * Needs document. Keeps the shown name in step with the document's file, then refreshes the
     * menu states.
     */
    void refreshFileName() {
        File file = document.getFile();
        if (file != null) {
            savedState.fileName = file.getName();
        }
        updateToolbarState();
    }

    @Override
    public void close() throws IOException {
        if (document != null) {
            document.close();
        }
    }

    @Override
    public void onTextChanged() {
        // Changes made while a load is running do not trigger menu refreshes.
        if (ready) {
            updateToolbarState();
        }
    }

    /**
     * Runs when loading ends. It re-enables the view, takes the final file name and sets ready. A
     * saved cursor with a positive line or column is restored 50ms later through the editor view's
     * message queue.
     */
    public void onLoaded() {
        editorView.setLoading(false);
        editAreaView.setEnabled(true);
        refreshFileName();
        ready = true;
        if (savedState.cursorLine > 0 || savedState.cursorColumn > 0) {
            editorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editAreaView.gotoPosition(savedState.cursorLine, savedState.cursorColumn);
                }
            }, 50);
        }
    }

    /**
     * Marks a load in progress. The view stays disabled and the loading indicator shows until
     * onLoaded.
     */
    public void beginLoading() {
        ready = false;
        editAreaView.setEnabled(false);
        editorView.setLoading(true);
    }

    /**
     * The document always writes its state into savedState first. During a load, or while restore
     * is suppressed, that state is returned without saving. Otherwise a file-backed document is
     * auto-saved when the preference is on. The exception is the first call after an orientation
     * change, which only records the new orientation, so turning from portrait to landscape skips
     * one auto-save.
     */
    public Parcelable saveState() {
        if (document != null) {
            document.onSaveInstanceState(savedState);
        }
        if (!ready || suppressRestore) {
            return savedState;
        }
        if (document != null && document.getFile() != null) {
            final Preferences pref = Preferences.getInstance(context);
            if (pref.isAutoSave()) {
                int orientation = context.getResources().getConfiguration().orientation;
                // when rotate
                if (lastOrientation != orientation) {
                    lastOrientation = orientation;
                    return savedState;
                }

                document.autoSave();
            }
        }
        return savedState;
    }

    /**
     * Before initEditor this falls back to the saved file's path, and it returns null for an
     * editor without a file.
     */
    public String getPath() {
        if (document == null) {
            if (savedState.file == null) {
                return null;
            }
            return savedState.file.getPath();
        }
        return document.getPath();
    }

    public void refreshEditor() {
        editAreaView.refresh();
    }

    /**
     * A null encoding keeps the document's current one. Nothing happens before initialization.
     */
    public void saveToFile(File file, String encoding, SaveListener listener) {
        if (document == null) {
            return;
        }

        if (encoding == null) {
            encoding = document.getEncoding();
        }
        document.saveTo(file, encoding, listener);
    }

    /**
     * Returns false only when no view is bound. Cut, copy, paste and select all return the view's
     * result, and every other command returns true. In read-only mode, editing commands show a
     * toast instead, and cut falls back to copying.
     */
    public boolean executeCommand(Command cmd) {
        if (editAreaView == null) {
            return false;
        }
        boolean readonly = Preferences.getInstance(context).isReadOnly();
        switch (cmd.what) {
            case HIDE_SOFT_INPUT:
                editAreaView.hideSoftInput();
                break;
            case SHOW_SOFT_INPUT:
                editAreaView.showSoftInput();
                break;
            case UNDO:
                if (readonly) {
                    ToastUtils.show(context, R.string.je_readonly_mode_not_support_this_action);
                } else {
                    editAreaView.undo();
                }
                break;
            case REDO:
                if (readonly) {
                    ToastUtils.show(context, R.string.je_readonly_mode_not_support_this_action);
                } else {
                    editAreaView.redo();
                }
                break;
            case CUT:
                if (readonly) {
                    ToastUtils.show(context, R.string.je_readonly_mode_not_support_this_action);
                    return editAreaView.copy();
                } else {
                    return editAreaView.cut();
                }
            case COPY:
                return editAreaView.copy();
            case PASTE:
                if (readonly) {
                    ToastUtils.show(context, R.string.je_readonly_mode_not_support_this_action);
                    return editAreaView.selectAll(); // select all
                } else {
                    return editAreaView.paste();
                }
            case SELECT_ALL:
                return editAreaView.selectAll();
            case DUPLICATION:
                if (readonly) {
                    ToastUtils.show(context, R.string.je_readonly_mode_not_support_this_action);
                } else {
                    editAreaView.duplication();
                }
                break;
            case CONVERT_WRAP_CHAR:
                if (readonly) {
                    ToastUtils.show(context, R.string.je_readonly_mode_not_support_this_action);
                } else {
                    editAreaView.convertWrapChar((String) cmd.object);
                }
                break;
            case GOTO_LINE:
                // Expects an int "line" in the command's arguments.
                editAreaView.gotoLine(cmd.args.getInt("line"));
                break;
            case GOTO_TOP:
                editAreaView.gotoTop();
                break;
            case GOTO_END:
                editAreaView.gotoEnd();
                break;
            case DOC_INFO:
                editAreaView.getText(new ResultCallback<String>() {
                    @Override
                    public void onResult(String text) {
                        DocumentInfoDialog docInfoDialog = new DocumentInfoDialog(context);
                        docInfoDialog.setDocument(document);
                        docInfoDialog.setText(text);
                        docInfoDialog.setPath(document.getPath());
                        docInfoDialog.show();
                    }
                });
                break;
            case READONLY_MODE:
                // Re-reads the preference instead of using a payload, then has the activity
                // rebuild its edit menu.
                boolean b = Preferences.getInstance(context).isReadOnly();
                editAreaView.setReadOnly(b);
                ((NoteEditorActivity)context).invalidateEditMenu();
                break;

            case SAVE:
                // Reads "is_cluster" from the arguments, false when absent, and uses the command's
                // object as the save listener. Requires an initialized document.
                document.save(cmd.args.getBoolean("is_cluster", false), (SaveListener) cmd.object);
                break;
            case SAVE_AS:
                document.saveAs();
                break;
            case FIND:
                FindReplaceDialog.show(this);
                break;
            case ENABLE_HIGHLIGHT:
                editAreaView.enableHighlight((Boolean) cmd.object);
                ((NoteEditorActivity)context).invalidateEditMenu();
                break;
            case CHANGE_MODE:
                // The command's object must be a ModeList.Mode. Its id selects the mode, and its
                // name is stored in the view for display.
                ModeList.Mode modeInfo = (ModeList.Mode) cmd.object;
                String modeId = modeInfo.id;
                editAreaView.setMode(modeId);
                editAreaView.setModeName(modeInfo.name);
                break;
            case INSERT_TEXT:
                if (readonly) {
                    ToastUtils.show(context, R.string.je_readonly_mode_not_support_this_action);
                } else {
                    editAreaView.insertOrReplaceText((CharSequence) cmd.object, false);
                }
                break;
            case RELOAD_WITH_ENCODING:
                reloadWithEncoding((String) cmd.object);
                break;
            case FORWARD:
                editAreaView.forward();
                break;
            case BACK:
                editAreaView.back();
                break;
        }

        return true;
    }

    /**
     * Needs a file on disk. Unsaved changes are confirmed first, because the reload starts at page
     * index 0 with the new encoding and replaces the current text. Cancelling the dialog leaves
     * everything as it is.
     */
    private void reloadWithEncoding(final String newEncoding) {
        final File file = document.getFile();
        if (file == null) {
            ToastUtils.show(context, R.string.je_please_save_as_file_first);
            return;
        }

        if (document.isChanged()) {
            (new com.rennenia.common.widget.dialog.CommonDialog.Builder(context))
                    .title(R.string.je_document_changed)
                    .content(R.string.je_give_up_document_changed_message)
                    .negativeText(R.string.je_cancel)
                    .positiveText(R.string.je_ok)
                    .onPositive(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            document.loadFile(file, newEncoding, 0);
                        }
                    })
                    .show();
        } else {
            document.loadFile(file, newEncoding, 0);
        }
    }

    /**
     * Must run before any method that uses context or the view. It also records the orientation
     * that saveState compares against, then triggers initEditor.
     */
    public void bindView(EditorView editorView) {
        context = editorView.getContext();
        this.editorView = editorView;
        editAreaView = editorView.getEditAreaView();
        lastOrientation = context.getResources().getConfiguration().orientation;
        editorView.setVisibilityChangedListener(this);
        initEditor();
    }

    public void refreshView() {
        if (editorView == null) {
            return;
        }
        editorView.refresh();
    }

    public void openFileInfo() {
        // Waits for the view's asynchronous text-range reply before asking the activity to show
        // the document's path and encoding.
        editAreaView.getTextRange(0, 50, new ResultCallback<String>() {
            @Override
            public void onResult(String text) {
                getActivity().showFileInfo(document.getPath(), document.getEncoding());
            }
        });
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                updateToolbarState();
                break;
            case View.INVISIBLE:
                break;
            case View.GONE:
                break;
        }
    }

    public static void setSuppressRestore(boolean suppressRestore) {
        EditorDelegate.suppressRestore = suppressRestore;
    }

    /**
     * Carries everything needed to rebuild a delegate when its owner is recreated. flagged and
     * backupFile pass through the parcel without being read here.
     */
    public static class SavedState implements Parcelable {
        int id;

        File file;

        String encoding;

        String text;

        String fileName;
        boolean flagged;
        File backupFile;

        public SavedState() {}

        int cursorLine;
        int cursorColumn;

        Parcelable viewState;
        PageInfo pageInfo;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeSerializable(this.file);
            dest.writeString(this.fileName);
            dest.writeString(this.encoding);
            dest.writeString(this.text);
            dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
            dest.writeSerializable(backupFile);
            dest.writeParcelable(this.viewState, flags);
            dest.writeSerializable(this.pageInfo);
            dest.writeInt(cursorLine);
            dest.writeInt(cursorColumn);
        }

        protected SavedState(Parcel in) {
            this.id = in.readInt();
            this.file = (File) in.readSerializable();
            this.fileName = in.readString();
            this.encoding = in.readString();
            this.text = in.readString();
            this.flagged = in.readByte() != 0;
            backupFile = (File) in.readSerializable();
            // The view state is read with the class loader of Parcelable.class.
            this.viewState = in.readParcelable(Parcelable.class.getClassLoader());
            this.pageInfo = (PageInfo) in.readSerializable();
            this.cursorLine = in.readInt();
            this.cursorColumn = in.readInt();
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState objects and arrays from a
         * parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
