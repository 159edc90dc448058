package com.rennenia.editor.v2.ui;

import ace.CharsetDetector;
import ace.EncodingUtils;
import ace.SaveListener;
import ace.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.rennenia.editor.v2.R;
import com.rennenia.editor.v2.io.PageInfo;
import com.vallenix.fileexplorer.feature.activity.AceSaveNoteActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The document of an editor: the file, its encoding and the page shown (a big file is shown page
 * by page). Files are read and written on one worker thread, in order; the results come back on
 * the main thread.
 */
public class FileDatabase {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final EditorDelegate delegate;
    private File file;
    private String encoding = EncodingUtils.getDefaultEncoding();
    private PageInfo pageInfo;
    /** The page's text as it was last read or written. */
    private String savedText = "";
    private boolean closed;
    /** The listener of a save that waits for the user to choose a file. */
    private SaveListener pendingListener;

    public FileDatabase(Context context, EditorDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    public void loadFileWithPage(File file, String encoding, PageInfo pageInfo) {
        load(file, encoding, pageInfo.getCatalog(), (int) pageInfo.currentPage());
    }

    /** Loads a page (from 0) of a file; a null encoding, or the first of EncodingUtils, detects it. */
    public void loadFile(File file, String encoding, int pageIndex) {
        // Another page of the same file in the same encoding keeps the pages found before.
        PageInfo.Catalog known = pageInfo != null && file.equals(this.file) && this.encoding.equals(encoding)
                ? pageInfo.getCatalog() : null;
        load(file, encoding, known, pageIndex);
    }

    private void load(File file, String requested, PageInfo.Catalog known, int pageIndex) {
        delegate.beginLoading();
        IO.execute(() -> {
            try {
                String charset = requested == null || EncodingUtils.ENCODINGS[0].equals(requested) ? detect(file) : requested;
                Charset cs = Charset.forName(charset);
                PageInfo.Catalog catalog = known != null && known.getLength() == file.length()
                        ? known : PageInfo.Catalog.scan(file, charset.toUpperCase(Locale.ROOT).startsWith("UTF-16"));
                int page = Math.max(0, Math.min(pageIndex, (int) catalog.getTotalPage() - 1));
                String text = new String(catalog.read(file, page), cs);
                post(() -> {
                    this.file = file;
                    this.encoding = charset;
                    pageInfo = new PageInfo(catalog, page);
                    savedText = text;
                    delegate.editAreaView.setContent(file.getName(), text, null);
                    delegate.onLoaded();
                });
            } catch (IOException | RuntimeException e) {
                post(() -> {
                    ToastUtils.show(context, R.string.je_open_failed);
                    delegate.onLoaded();
                });
            }
        });
    }

    /**
     * The charset that the start of the file reads as; UTF-8 when the detector is unsure, and for
     * plain ASCII, so that what is typed next can be saved.
     */
    private static String detect(File file) throws IOException {
        PageInfo.Catalog head = new PageInfo.Catalog(new long[]{0, Math.min(file.length(), 64 * 1024)});
        String charset = CharsetDetector.detect(head.read(file, 0));
        return charset == null || "US-ASCII".equals(charset) ? EncodingUtils.getDefaultEncoding() : charset;
    }

    private void post(Runnable runnable) {
        main.post(() -> {
            if (!closed) {
                runnable.run();
            }
        });
    }

    public File getFile() {
        return file;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getPath() {
        return file == null ? null : file.getPath();
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    private String currentText() {
        return delegate.editAreaView.editText.getText().toString();
    }

    public boolean isChanged() {
        return !savedText.equals(currentText());
    }

    void onSaveInstanceState(EditorDelegate.SavedState state) {
        state.file = file;
        state.encoding = file == null ? null : encoding;
        state.pageInfo = pageInfo;
        if (file == null) {
            state.text = currentText();
        }
    }

    public void autoSave() {
        if (file != null && isChanged()) {
            save(false, null);
        }
    }

    /** Writes the document to its file; a document without one is saved as a new file. */
    public void save(boolean isCluster, SaveListener listener) {
        if (file == null) {
            saveAs();
            pendingListener = listener;
        } else {
            saveTo(file, encoding, listener);
        }
    }

    /** Asks where to save the document: AceSaveNoteActivity answers NoteEditorActivity. */
    public void saveAs() {
        pendingListener = null;
        Intent intent = new Intent(context, AceSaveNoteActivity.class)
                .putExtra("filePath", getPath())
                .putExtra("fileEncoding", encoding);
        ((Activity) context).startActivityForResult(intent, NoteEditorActivity.REQUEST_SAVE_AS);
    }

    /**
     * Writes the whole document to a file in an encoding: the page shown as edited, the other
     * pages as they are in the file, and then goes on with that file.
     */
    public void saveTo(File target, String targetEncoding, SaveListener listener) {
        final String text = currentText();
        final SaveListener done = listener != null ? listener : pendingListener;
        pendingListener = null;
        final File source = file;
        final String sourceEncoding = encoding;
        final PageInfo info = pageInfo;
        IO.execute(() -> {
            File temp = new File(target.getPath() + ".tmp");
            try {
                Charset from = Charset.forName(sourceEncoding);
                Charset to = Charset.forName(targetEncoding);
                int pages = info == null ? 1 : (int) info.getCatalog().getTotalPage();
                int current = info == null ? 0 : (int) info.currentPage();
                long[] offsets = new long[pages + 1];
                try (OutputStream out = new FileOutputStream(temp)) {
                    for (int i = 0; i < pages; i++) {
                        byte[] bytes;
                        if (i == current) {
                            bytes = text.getBytes(to);
                        } else {
                            bytes = info.getCatalog().read(source, i);
                            if (!from.equals(to)) {
                                bytes = new String(bytes, from).getBytes(to);
                            }
                        }
                        out.write(bytes);
                        offsets[i + 1] = offsets[i] + bytes.length;
                    }
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("can't replace " + target);
                }
                post(() -> {
                    file = target;
                    encoding = targetEncoding;
                    pageInfo = new PageInfo(new PageInfo.Catalog(offsets), current);
                    savedText = text;
                    delegate.refreshFileName();
                    ToastUtils.show(context, R.string.je_saved);
                    if (done != null) {
                        done.onSaved();
                    }
                });
            } catch (IOException | RuntimeException e) {
                temp.delete();
                post(() -> ToastUtils.show(context, R.string.je_save_failed));
            }
        });
    }

    /** Results of reads and writes still running are dropped once the editor is closed. */
    public void close() {
        closed = true;
    }
}
