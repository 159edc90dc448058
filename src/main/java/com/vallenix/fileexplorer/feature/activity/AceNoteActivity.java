/*
 * Shows a text file of any size in a sliding window of a few 4096-character chunks, reading
 * forward or reloading earlier chunks as the user scrolls, and lets the window be edited and
 * spliced back into the file. A long-running loadContent loop, the FileLoader, TailLoader and
 * FileSaver threads, and a ProgressUpdater thread all share reader, contentBuffer, linesLoaded and
 * lineIndex under fileLock. Scroll flags pass from the UI thread to loadContent under bufferLock.
 * Background threads do not touch views directly: they post Snapshot objects and dialog or busy
 * requests through the Handler, whose message codes 0 to 7 select the UI action. lineIndex records
 * reader positions after full chunks, so seek-bar jumps, reloads and saves can seek instead of
 * reading from the start.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.ActionItem;
import ace.AppSettings;
import ace.BackgroundTask;
import ace.DrawableUtils;
import ace.EncodingChooserDialog;
import ace.EncodingUtils;
import ace.FileChangeNotifier;
import ace.FileOps;
import ace.FileRefresher;
import ace.LineEndings;
import ace.MenuPopup;
import ace.NoteDocument;
import ace.OptionsPopup;
import ace.PageIndex;
import ace.StorageTypes;
import ace.ProgressCallback;
import ace.RandomAccessEntry;
import ace.StorageAccess;
import ace.StorageStreams;
import ace.SwipeTouchListener;
import ace.TextFileReader;
import ace.ToastUtils;
import com.vallenix.fileexplorer.base.BaseActivity;
import kotlin.Unit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;
import com.vallenix.fileexplorer.ui.view.AceActionScrollView;
import com.vallenix.fileexplorer.ui.view.AceNoteTextView;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the text view's listener, the seek bar's listener and the display scroll
 * view's scroll listener, so layout, seeking and scrolling all feed the background loaders.
 */
public class AceNoteActivity extends BaseActivity implements AceNoteTextView.Listener,SeekBar.OnSeekBarChangeListener,AceActionScrollView.ScrollListener {
    private boolean isPortrait;
    private AceNoteTextView textShow;
    private EditText textEdit;
    /**
     * Encoding for every TextFileReader and every text-to-bytes conversion; replaced by detection
     * at load or by the encoding dialog.
     */
    private String charset = "UTF-8";
    private String errorMessage = null;
    private Context context = null;
    private TextFileReader reader = null;
    /**
     * Balance of busy-show (code 6) and busy-hide (code 7) messages; the overlay appears only when
     * a show arrives while the count is zero.
     */
    private int busyCount = 0;
    /**
     * Text prepared by loadContent after trimming the window, held until onHeightMeasured pushes
     * it to the view.
     */
    private String pendingText = null;
    /**
     * Characters currently shown: the window of consecutive chunks ending at the reader's
     * position. startLoading replaces it, and the loaders and the saver empty it.
     */
    private StringBuilder contentBuffer = null;
    /**
     * Guards scrollAtTop and scrollAtBottom and is the monitor loadContent sleeps on;
     * onScrollChanged and finish notify it.
     */
    private Object bufferLock = new Object();
    /**
     * Serializes every use of reader, contentBuffer, linesLoaded and lineIndex by the load loop,
     * the loaders, the saver and computeReadPercent.
     */
    private Object fileLock = new Object();
    /**
     * Set only by finish; ends the loadContent loop and the ProgressUpdater loop.
     */
    private boolean finished = false;
    /**
     * Set by onScrollChanged when the offset reaches scrollReference; loadContent answers by
     * reading the next chunk.
     */
    private boolean scrollAtTop = false;
    /**
     * Set by onScrollChanged when the offset returns to 0; loadContent answers by starting a
     * TailLoader once more than three chunks are counted.
     */
    private boolean scrollAtBottom = false;
    /**
     * Scroll offset that counts as the far end: the height reported to onHeightMeasured minus the
     * scroll view's height. Stays -1 until the first report.
     */
    private int scrollReference = -1;
    /**
     * Number of 4096-character reads consumed from the start of the file up to the end of the
     * window; used as the page key in lineIndex.
     */
    private int linesLoaded = 0;
    private int seekProgress = 0;
    private File currentFile = null;
    private RandomAccessEntry pendingFile = null;
    /**
     * Byte length of the file and the denominator of every percentage; refreshed from the temp
     * copy after a save.
     */
    private long fileLength = 0L;
    private AceActionScrollView showScroll;
    private AceActionScrollView editScroll;
    private ProgressUpdater refreshThread = null;
    private LinearLayout progressLayout;
    private LinearLayout progressDialogLayout;
    private SeekBar progressBar;
    private TextView progressText;
    private ActionItem menuEdit;
    private ActionItem menuSaveAs;
    private ActionItem menuEncoding;
    /**
     * Maps a chunk count to the reader position after that many full 4096-character reads; saves
     * truncate it because later positions shift.
     */
    private PageIndex lineIndex = null;
    /**
     * 0 while viewing, 1 while the editor is shown; menus, back, home and the panel all check it.
     */
    private int editMode = 0;
    private int busyFlag = 0;
    private boolean panelShown = false;
    private NoteDocument document = null;
    /**
     * Line-ending style reported by LineEndings.detect. While it differs from lastSavedHash,
     * leaving edit mode prompts, and a save converts separators across the whole file.
     */
    private int currentHash = 0;
    private OptionsPopup optionsPopup;
    private int lastSavedHash = 0;
    /**
     * Non-null while a FileSaver runs; back and the save menu are ignored during that time, and
     * the saver's finally block clears it.
     */
    private FileSaver saveTask = null;
    /**
     * Cleared when the activity starts without a data Uri, which hides the more menu.
     */
    private boolean menuMoreVisible = true;

    /**
     * Has no effect in edit mode. Only a real change of visibility reposts the current window
     * through message 0 with the present scroll offset, so the text view is refreshed and kept at
     * the same position. A repeated show or hide sends nothing.
     */
    private void setPanelVisible(boolean visible) {
        if (editMode != 0) {
            return;
        }
        boolean changed = false;
        if (!panelShown && visible) {
            progressLayout.setVisibility(View.VISIBLE);
            panelShown = true;
            changed = true;
        } else if (panelShown && !visible) {
            progressLayout.setVisibility(View.GONE);
            panelShown = false;
            changed = true;
        }
        if (changed) {
            AceNoteActivity.Snapshot snapshot = new AceNoteActivity.Snapshot(contentBuffer.toString(),0,showScroll.getScrollY());
            Message m = handler.obtainMessage(0);
            m.obj = snapshot;
            handler.sendMessage(m);
        }
    }

    /**
     * Lays out text with the text view's paint, inner width (width minus start and end padding),
     * line spacing and font padding. Line counts and heights then match what the view would draw,
     * without changing the view.
     */
    @SuppressLint("NewApi")
    private Layout buildLayout(AceNoteTextView textView,String text) {
        return new StaticLayout(text, textView.getPaint(), textView.getWidth() - textView.getPaddingStart() - textView.getPaddingEnd(), Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
    }

    /**
     * Code 7 is sent at once, unlike scheduleBusyShow, whose code 6 is delayed.
     */
    private void sendHideBusy() {
        Message m = handler.obtainMessage(7);
        handler.sendMessage(m);
    }

    /**
     * Payload of handler messages; scrollY is -1 where the receiving case ignores it, as in code
     * 2.
     */
    private class Snapshot {
        public int mode;
        public int scrollY;
        public String text;
        public Snapshot(String text,int mode,int scrollY) {
            this.text = text;
            this.mode = mode;
            this.scrollY = scrollY;
        }
    }

    /**
     * Resets the display scroll view's scroll state on each press and release, and returns false
     * so the swipe wrapper still receives the event.
     */
    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_DOWN) {
                    showScroll.resetScrollState();
                }
                return false;
            }
        };
    }

    /**
     * Read-only documents get dialog 5 instead of the editor, and a second call while already
     * editing does nothing.
     */
    private void enterEditMode() {
        if (document!=null&&document.isReadOnly()) {
            showDialog(5);
            return;
        }
        if (editMode==1) {
            return;
        }
        // Runs under fileLock so a loader cannot replace the window while it is copied; if no
        // reader or window exists yet, the views stay as they are.
        synchronized (fileLock) {
            if (reader!=null&&contentBuffer!=null) {
                editMode = 1;
                progressLayout.setVisibility(View.GONE);
                showScroll.setVisibility(View.GONE);
                editScroll.setVisibility(View.VISIBLE);
                // Code 3 fills the editor on the UI thread and scrolls it to the display's current
                // offset.
                Message m = handler.obtainMessage(3);
                AceNoteActivity.Snapshot snapshot = new AceNoteActivity.Snapshot(contentBuffer.toString(),0,showScroll.getScrollY());
                m.obj = snapshot;
                handler.sendMessage(m);
            }
        }
        // Refreshes the menu so onPrepareOptionsMenu shows save and hides more.
        invalidateOptionsMenu();
    }

    private void exitEditMode(boolean force) {
        if (editMode==0) {
            return;
        }
        invalidateOptionsMenu();
        // Any failure of the input method service while hiding the keyboard is only logged.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str1 = textShow.getText().toString();
        String str2 = textEdit.getText().toString();
        // Parsed as (same text and same line-ending style) or force; either way the editor closes
        // without a prompt and the panel auto-hide is rearmed.
        if (str1.equals(str2)&&currentHash==lastSavedHash||force) {
            editMode = 0;
            textEdit.setText("");
            progressLayout.setVisibility(View.GONE);
            showScroll.setVisibility(View.VISIBLE);
            editScroll.setVisibility(View.GONE);
            scheduleHideProgress();
            return;
        }

        // Otherwise dialog 4 asks whether to save, and edit mode stays open until the user
        // answers.
        showDialog(4);
    }

    /**
     * Returns -1 when no reader, view or window exists, or on any read or encoding error; the
     * updater then skips the update.
     */
    private int computeReadPercent() {
        synchronized (fileLock) {
            if (reader==null) {
                return -1;
            }
            long filepos;
            try {
                // The reader position is the byte offset just past the window, so with nothing
                // below the viewport it is the progress itself.
                filepos = reader.getPosition();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return -1;
            } catch (final IOException e) {
                e.printStackTrace();
                return -1;
            }
            if (textShow==null||showScroll==null) {
                return -1;
            }
            // Pixels of text below the visible area; dividing by the line height (integer
            // division) gives the whole lines to discount.
            int hiddenHeight = textShow.getBottom() - showScroll.getHeight() - showScroll.getScrollY();
            if (hiddenHeight>0) {
                int hiddenLines = hiddenHeight / textShow.getLineHeight();
                String str = contentBuffer.toString();
                if (str==null||str.length()<=0) {
                    return -1;
                }
                String split;
                try {
                    // Finds the tail of the window that fills those hidden lines; if no exact
                    // match exists, the whole window is discounted.
                    split = findSplitPoint(textShow, 0, str.length() - 1, str, hiddenLines);
                } catch (final Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                if (split!=null) {
                    str = split;
                }
                String encoding = reader.getEncoding() != null ? reader.getEncoding() : charset;
                try {
                    // Example: reader at byte 50000, a hidden tail of 2000 bytes in this encoding
                    // and fileLength 100000 give floor(48000 * 100 / 100000) = 48 percent.
                    filepos = reader.getPosition() - str.getBytes(encoding).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            return (int) Math.floor(filepos * 100.0d / fileLength);
        }
    }

    /**
     * Binary search on the start index. A tail from mid that lays out in fewer lines than needed
     * moves the range earlier, more lines moves it later, and an exact count returns that tail.
     * Example: 1000 characters, 5 lines needed, and mid 499 giving 12 lines narrow the search to
     * 500..999. Returns null when no start gives the exact count. Throws IllegalStateException
     * once a scroll has cleared the updater's pending flag, which abandons the search;
     * computeReadPercent catches it and returns -1.
     */
    private String findSplitPoint(AceNoteTextView textView,int from,int to,String text,int linesNeeded) throws IllegalStateException{
        if (!refreshThread.pending) {
            throw new IllegalStateException();
        }
        if (from<=to) {
            int mid = (from+to)/2;
            String substring = text.substring(mid);
            int linesCount = buildLayout(textView,substring).getLineCount();
            if (linesCount==linesNeeded) {
                return substring;
            } else if (linesCount<linesNeeded) {
                return findSplitPoint(textView,from,mid-1,text,linesNeeded);
            } else {
                return findSplitPoint(textView,mid+1,to,text,linesNeeded);
            }
        } else {
            return null;
        }
    }

    /**
     * Runs loadContent off the UI thread. That loop lasts until finish, so the task keeps its
     * worker thread for the activity's lifetime, and any exception is dropped.
     */
    private class InitTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(final Object... params) {
            try {
                loadContent();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
        }
    }

    /**
     * Recomputes the read percentage whenever the text is redrawn and posts it to the seek bar.
     */
    private class ProgressUpdater extends Thread {
        private Object lock = new Object();
        /**
         * True while an update is wanted. It starts true so the first pass computes at once, and
         * cancelUpdate clears it to abort a computation in progress.
         */
        public boolean pending = false;
        /**
         * Marks a request that arrives during a computation, so pending is not cleared afterwards
         * and another pass runs.
         */
        private boolean requested = false;

        public ProgressUpdater() {
            this.pending = true;
        }

        /**
         * No notify here; a findSplitPoint in progress sees pending false and throws.
         */
        public void cancelUpdate() {
            this.pending = false;
        }

        public void requestUpdate() {
            synchronized (this.lock) {
                this.pending = true;
                this.requested = true;
                this.lock.notify();
            }
        }

        @Override
        public void run() {
            // Exits only through finished; finish calls requestUpdate so a waiting thread wakes
            // and sees it.
            while (!AceNoteActivity.this.finished) {
                // While a scroll edge flag is set, waits up to 100 ms before computing.
                if (AceNoteActivity.this.scrollAtBottom || AceNoteActivity.this.scrollAtTop) {
                    synchronized (this.lock) {
                        try {
                            this.lock.wait(100);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (this.pending) {
                    synchronized (this.lock) {
                        this.requested = false;
                    }
                    final int percent = AceNoteActivity.this.computeReadPercent();
                    synchronized (this.lock) {
                        // Keeps pending set if requestUpdate ran during the computation, so the
                        // newer draw is measured next.
                        if (!this.requested) {
                            this.pending = false;
                        }
                    }
                    // A failed or aborted computation loops straight back; pending then decides
                    // whether the thread retries or waits.
                    if (percent < 0) {
                        continue;
                    }
                    // Seek bar changes must happen on the UI thread, so the value is posted to the
                    // view's queue.
                    AceNoteActivity.this.progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AceNoteActivity.this.progressBar != null) {
                                AceNoteActivity.this.progressBar.setProgress(percent);
                            }
                        }
                    });
                } else {
                    synchronized (this.lock) {
                        try {
                            if (!this.pending && !AceNoteActivity.this.finished) {
                                this.lock.wait();
                            }
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the window around a percentage of the file; used by the seek bar and by encoding
     * changes.
     */
    private class FileLoader extends Thread {
        private StringBuilder buffer = null;
        private int startPercent = 0;
        private boolean detectCharset = false;

        /**
         * Clears the shared window and the chunk count on the calling thread, before run takes
         * fileLock; a failure to clear is ignored.
         */
        public FileLoader(final int startPercent, final boolean detectCharset) {
            try {
                AceNoteActivity.this.contentBuffer.delete(0, AceNoteActivity.this.contentBuffer.length());
            } catch (Exception e) {
            }
            this.buffer = new StringBuilder();
            AceNoteActivity.this.linesLoaded = 0;
            this.startPercent = startPercent;
            this.detectCharset = detectCharset;
        }

        @Override
        public void run() {
            synchronized (AceNoteActivity.this.fileLock) {
                try {
                    AceNoteActivity.this.scheduleBusyShow();
                    // Auto-detect from the encoding dialog asks the document for a charset again
                    // before the reader is reopened.
                    if (this.detectCharset) {
                        AceNoteActivity.this.charset = AceNoteActivity.this.document.detectCharset();
                    }
                    if (AceNoteActivity.this.reader != null) {
                        try {
                            AceNoteActivity.this.reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    AceNoteActivity.this.pendingText = null;

                    // A fresh reader each time, so a new charset takes effect and reading starts
                    // from a known position.
                    AceNoteActivity.this.reader = new TextFileReader(AceNoteActivity.this.context, AceNoteActivity.this.currentFile, AceNoteActivity.this.charset);

                    final char[] buf = new char[4096];
                    double dPercentRead = 0.0D;
                    // Aims 12 chunks (49152 bytes) before the target so the window has text above
                    // it. Example: fileLength 1000000 and 50 percent give 500000 - 49152 = 450848.
                    // A negative result keeps every chunk from the start.
                    final long startPos = this.startPercent * AceNoteActivity.this.fileLength / 100L - 49152L;
                    final PageIndex.Entry offset = AceNoteActivity.this.lineIndex.findByPosition(startPos);
                    // An indexed position lets the reader seek there and resume the chunk count
                    // from that entry's page; if the seek fails, the reader is reopened at the
                    // start.
                    if (offset != null) {
                        try {
                            AceNoteActivity.this.reader.seek(offset.position);
                            AceNoteActivity.this.linesLoaded = offset.page;
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                AceNoteActivity.this.reader.close();
                            } catch (final IOException e2) {
                                e2.printStackTrace();
                            }
                            AceNoteActivity.this.reader = new TextFileReader(AceNoteActivity.this.context, AceNoteActivity.this.currentFile, AceNoteActivity.this.charset);
                        }
                    }
                    int read;
                    while (true) {
                        read = AceNoteActivity.this.reader.read(buf);
                        if (read < 0) {
                            break;
                        }
                        final long filePos = AceNoteActivity.this.reader.getPosition();
                        AceNoteActivity.this.linesLoaded++;
                        // Only full 4096-character reads are indexed, so page n always means n
                        // whole chunks.
                        if (read == 4096) {
                            AceNoteActivity.this.lineIndex.put(AceNoteActivity.this.linesLoaded, filePos);
                        }

                        if (filePos >= startPos) {
                            this.buffer.append(buf, 0, read);
                            // Rolling buffer of at most 12288 characters (three chunks); the
                            // oldest chunk is dropped when a fourth is added.
                            if (this.buffer.length() > 12288) {
                                this.buffer.delete(0, 4096);
                            }
                        }
                        dPercentRead = (double) filePos / AceNoteActivity.this.fileLength * 100.0D;
                        // Stops once the position reaches the chosen percentage; reaching the end
                        // of the file instead counts as 100 percent.
                        if (dPercentRead >= this.startPercent) {
                            break;
                        }
                    }

                    if (read < 0) {
                        dPercentRead = 100.0D;
                    }

                    AceNoteActivity.this.contentBuffer.append(this.buffer.toString());

                    // Tops up the window when fewer than three chunks have been counted since the
                    // start of the file, as happens with small files or low percentages.
                    final int missingChunks = 3 - AceNoteActivity.this.linesLoaded;
                    for (int r = 0; r < missingChunks; r++) {
                        final int read2 = AceNoteActivity.this.reader.read(buf);
                        if (read2 < 0) {
                            break;
                        }
                        AceNoteActivity.this.contentBuffer.append(buf, 0, read2);
                        AceNoteActivity.this.linesLoaded++;
                    }

                    // Bytes read past the target. Example: target 50 percent, reached 50.4 percent
                    // of 1000000 bytes gives 0.4 * 1000000 / 100 = 4000, which computeOverflow
                    // turns into a scroll offset.
                    final int startScroll = (int) ((dPercentRead - this.startPercent) * AceNoteActivity.this.fileLength / 100.0d);
                    final AceNoteActivity.Snapshot sn = new AceNoteActivity.Snapshot(AceNoteActivity.this.contentBuffer.toString(),0,AceNoteActivity.this.computeOverflow(AceNoteActivity.this.textShow,AceNoteActivity.this.showScroll.getHeight(),this.buffer.toString(),AceNoteActivity.this.charset,startScroll));
                    final Message msg = AceNoteActivity.this.handler.obtainMessage(0);
                    msg.obj = sn;
                    AceNoteActivity.this.handler.sendMessage(msg);
                } catch (final Exception e) {
                    // Any failure shows a toast; the finally block always sends the hide that
                    // balances the show scheduled at the start.
                    ToastUtils.show(AceNoteActivity.this, com.vallenix.ex.file.manager.R.string.note_open_failed);
                } finally {
                    AceNoteActivity.this.sendHideBusy();
                }
            }
        }
    }

    /**
     * Splices the edited window back into the file through a temp copy, then rebuilds the window
     * around the edit.
     */
    private class FileSaver extends BackgroundTask {
        /**
         * Folds pattern 0 and pattern 2 into pattern 1, then turns every pattern 1 into the
         * requested style, so mixed separators all end up in one style.
         */
        private String normalizeNewlines(String text,int newline) {
            text = text.replaceAll(LineEndings.pattern(0), LineEndings.pattern(1));
            text = text.replaceAll(LineEndings.pattern(2), LineEndings.pattern(1));
            return text.replaceAll(LineEndings.pattern(1), LineEndings.pattern(newline));
        }

        private String replaceSeparator(String text,int oldSeparator,int newSeparator) {
            return text.replaceAll(LineEndings.pattern(oldSeparator),LineEndings.pattern(newSeparator));
        }

        /**
         * Copies source bytes up to exclusionStart, writes the editor text in place of
         * [exclusionStart, exclusionEnd), then copies the rest. The chunk that crosses
         * exclusionStart is shortened by the overshoot. Example: exclusionStart 10000 and a chunk
         * ending at 12288 with 4096 bytes writes 4096 - 2288 = 1808 bytes. With exclusionStart 0,
         * the first chunk is cut to zero and the edit leads the file.
         */
        private void writeSaveRange(RandomAccessEntry source,OutputStream sink,long exclusionStart,long exclusionEnd) throws IOException {
            byte[] buffer = new byte[4096];
            int read = 0;
            boolean finished = false;
            boolean reachedStart = false;
            while (read != -1) {
                read = source.read(buffer, 0, 4096);
                long filePos = source.getPosition();
                if (filePos>=exclusionStart&&!finished) {
                    read = (int)(read - (filePos - exclusionStart));
                    reachedStart = true;
                }
                if (read>0) {
                    sink.write(buffer,0,read);
                }
                if (reachedStart&&!finished) {
                    // Skips the old bytes of the edited window; the next reads continue after it.
                    source.seek(exclusionEnd);
                    String data = AceNoteActivity.this.textEdit.getText().toString();
                    if (data!=null&&data.length()!=0) {
                        // Line endings are normalized only for styles 0 and 2; other styles leave
                        // the editor's text as typed.
                        if (AceNoteActivity.this.currentHash==0||AceNoteActivity.this.currentHash==2) {
                            data = normalizeNewlines(data,AceNoteActivity.this.currentHash);
                        }
                        sink.write(data.getBytes(AceNoteActivity.this.charset));
                    }
                    finished = true;
                }
            }
            sink.flush();
        }

        /**
         * Same splice as writeSaveRange, but over characters, converting separators from
         * fromSeparator to toSeparator in every copied chunk and in the editor text. Returns the
         * byte growth or shrinkage of the converted chunks that lie wholly before the edit; the
         * caller adds it to the resume position.
         */
        private int writeConvertedRange(TextFileReader reader,OutputStream sink,int fromSeparator,int toSeparator,long exclusionStart,long exclusionEnd) throws IOException {
            char[] buffer = new char[4096];
            int read = 0;
            int lengthDelta = 0;
            boolean finished = false;
            boolean reachedStart = false;
            while (read != -1) {
                read = reader.read(buffer,0,4096);
                long filePos = reader.getPosition();
                if (filePos>=exclusionStart&&!finished) {
                    read = (int)(read-(filePos-exclusionStart));
                    reachedStart = true;
                }
                if (read>0) {
                    String originalContent = new String(buffer,0,read);
                    String convertedContent = replaceSeparator(originalContent,fromSeparator, toSeparator);
                    byte[] convertedBytes = convertedContent.getBytes(AceNoteActivity.this.charset);
                    // The crossing chunk and everything after the edit do not count toward the
                    // delta.
                    if (!reachedStart) {
                        lengthDelta += convertedBytes.length - originalContent.getBytes(AceNoteActivity.this.charset).length;
                    }
                    sink.write(convertedBytes);
                }
                if (reachedStart&&!finished) {
                    reader.seek(exclusionEnd);
                    String overlay = AceNoteActivity.this.textEdit.getText().toString();
                    if (overlay!=null&&overlay.length()!=0) {
                        String withNewlines = normalizeNewlines(overlay,toSeparator);
                        byte[] overlayBytes = withNewlines.getBytes(AceNoteActivity.this.charset);
                        sink.write(overlayBytes);
                    }
                    finished = true;
                }
            }
            sink.flush();
            return lengthDelta;
        }

        /**
         * Document-style targets are written through streams while StorageAccess holds rw access,
         * which is released in finally even when the copy fails. Other targets are copied by path
         * and then announced to FileRefresher.
         */
        private void copyEntry(RandomAccessEntry target,RandomAccessEntry source) throws Exception {
            if (RandomAccessEntry.isDocumentPath(target.getPath())) {
                String[] access = StorageAccess.acquire(target.getPath(),"rw");
                InputStream in = null;
                OutputStream out = null;
                byte[] buf = new byte[4096];
                int read = 0;
                try {
                    in = source.openInputStream();
                    out = target.openOutputStream();
                    while (read != -1) {
                        read = in.read(buf, 0, 4096);
                        if (read > 0) {
                            out.write(buf, 0, read);
                        }
                    }
                } catch (IOException e) {
                    // a failed copy is passed on to the caller
                    throw e;
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                    }
                    if (access != null) {
                        StorageAccess.release(access);
                    }
                }
                return;
            }
            String targetFile = target.getPath();
            String sourceFile = source.getPath();
            FileOps.prepareTarget(AceNoteActivity.this, targetFile);
            FileOps.copyFile(sourceFile, targetFile);
            FileRefresher.getInstance().refresh(targetFile);
        }

        @Override
        public boolean runTask() {
            // Holds fileLock for the whole save, so no loader or percent computation sees a
            // half-rebuilt window.
            synchronized (AceNoteActivity.this.fileLock) {
                AceNoteActivity.this.scheduleBusyShow();
                // A different line-ending style forces the full-file conversion path.
                boolean lineEndingsChanged = AceNoteActivity.this.currentHash!=AceNoteActivity.this.lastSavedHash;
                RandomAccessEntry original = null;
                RandomAccessEntry tempEntry = null;
                OutputStream fout = null;
                try {
                    File f = AceNoteActivity.this.document.getTempFile();
                    // A leftover temp file from an earlier save is removed first.
                    if (f.exists()) {
                        f.delete();
                    }
                    original = RandomAccessEntry.open(AceNoteActivity.this.context, AceNoteActivity.this.currentFile);
                    // Needs room for a full copy of the original; otherwise sets errorMessage and
                    // shows dialog 1 without touching the file.
                    if (original.length()>AceNoteActivity.this.document.getAvailableSpace()) {
                        AceNoteActivity.this.errorMessage = AceNoteActivity.this.getString(com.vallenix.ex.file.manager.R.string.note_no_space);
                        Message msg = AceNoteActivity.this.getHandler().obtainMessage(5,1,0);
                        AceNoteActivity.this.getHandler().sendMessage(msg);
                        return false;
                    }
                    tempEntry = RandomAccessEntry.open(AceNoteActivity.this.context, f);
                    String tempPath = f.getAbsolutePath();
                    int sdk = Build.VERSION.SDK_INT;
                    // On SDK 21 to 29, paths that StorageAccess flags get a document stream
                    // instead of the entry's own stream.
                    if (sdk >= 21 && sdk < 30 && StorageAccess.needsDocumentStream(tempPath)) {
                        fout = StorageStreams.openOutputStream(tempPath);
                    } else {
                        fout = tempEntry.openOutputStream();
                    }
                    long readerPos = AceNoteActivity.this.reader.getPosition();
                    int shownLength = AceNoteActivity.this.contentBuffer.toString().getBytes(AceNoteActivity.this.charset).length;
                    // The window is the last bytes the reader consumed, so the edited range is
                    // [readerPos minus its byte length, readerPos). Example: reader at 20000 with
                    // a 12288-byte window gives 7712; a start below zero is clamped to 0.
                    long editStart = readerPos - shownLength;
                    if (editStart < 0L) {
                        editStart = 0L;
                    }
                    long resumePos;
                    if (!lineEndingsChanged) {
                        this.writeSaveRange(original, fout, editStart, readerPos);
                        // Index entries past the edit point no longer match the new file, so they
                        // are dropped, and the window is rebuilt from editStart.
                        AceNoteActivity.this.lineIndex.truncate(editStart);
                        resumePos = editStart;
                    } else {
                        TextFileReader converter = new TextFileReader(AceNoteActivity.this.context, AceNoteActivity.this.currentFile, AceNoteActivity.this.charset);
                        int lengthDelta;
                        try {
                            lengthDelta = writeConvertedRange(converter, fout, AceNoteActivity.this.currentHash, AceNoteActivity.this.lastSavedHash, editStart, readerPos);
                        } finally {
                            converter.close();
                        }
                        // Conversion changes byte lengths before the edit, so the resume point
                        // moves by lengthDelta and the whole index is dropped.
                        long shifted = editStart + lengthDelta;
                        resumePos = shifted < 0L ? 0L : shifted;
                        AceNoteActivity.this.lineIndex.truncate(0L);
                    }
                    AceNoteActivity.this.contentBuffer.delete(0, AceNoteActivity.this.contentBuffer.length());
                    AceNoteActivity.this.reader.close();
                    fout.close();
                    fout = null;
                    // From here the temp copy is complete; its length becomes the new fileLength
                    // and the chunk count restarts.
                    AceNoteActivity.this.fileLength = tempEntry.length();
                    AceNoteActivity.this.linesLoaded = 0;

                    // Overwrites the original with the temp copy, then tells the document and
                    // FileChangeNotifier that the file changed.
                    copyEntry(original, tempEntry);
                    AceNoteActivity.this.document.onSaved();
                    FileChangeNotifier.getInstance().notifyChanged(AceNoteActivity.this.currentFile.getAbsolutePath());
                    char[] buf = new char[4096];
                    AceNoteActivity.this.reader = new TextFileReader(AceNoteActivity.this.context, AceNoteActivity.this.currentFile, AceNoteActivity.this.charset);
                    // Reopens the saved file and seeks to the nearest indexed position when one
                    // exists, falling back to the start if the seek fails.
                    PageIndex.Entry entry = AceNoteActivity.this.lineIndex.findByPosition(resumePos);
                    if (entry != null) {
                        try {
                            AceNoteActivity.this.reader.seek(entry.position);
                            AceNoteActivity.this.linesLoaded = entry.page;
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                AceNoteActivity.this.reader.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                            AceNoteActivity.this.reader = new TextFileReader(AceNoteActivity.this.context, AceNoteActivity.this.currentFile, AceNoteActivity.this.charset);
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    // Reads forward chunk by chunk until the position reaches or passes resumePos,
                    // re-indexing full chunks. Only the conversion path keeps these chunks, in a
                    // rolling buffer of at most 12288 characters.
                    while (true) {
                        long filePos = AceNoteActivity.this.reader.getPosition();
                        if (filePos == resumePos) {
                            break;
                        }
                        int read = AceNoteActivity.this.reader.read(buf);
                        if (read < 0 || filePos > resumePos) {
                            break;
                        }
                        AceNoteActivity.this.linesLoaded++;
                        if (read == 4096) {
                            AceNoteActivity.this.lineIndex.put(AceNoteActivity.this.linesLoaded, AceNoteActivity.this.reader.getPosition());
                        }
                        if (lineEndingsChanged) {
                            builder.append(buf, 0, read);
                            if (builder.length() > 12288) {
                                builder.delete(0, 4096);
                            }
                        }
                    }
                    // Without conversion, the window is three fresh chunks starting at the edit
                    // point; with conversion, the kept text is topped up to three counted chunks.
                    int chunks = 3;
                    if (lineEndingsChanged) {
                        AceNoteActivity.this.contentBuffer.append(builder.toString());
                        chunks = 3 - AceNoteActivity.this.linesLoaded;
                    }
                    for (int i = 0; i < chunks; i++) {
                        int read = AceNoteActivity.this.reader.read(buf);
                        if (read < 0) {
                            break;
                        }
                        AceNoteActivity.this.contentBuffer.append(buf, 0, read);
                        AceNoteActivity.this.linesLoaded++;
                    }
                    // Code 0 shows the rebuilt window at the editor's scroll offset, then code 4
                    // with TRUE leaves edit mode without asking again.
                    Snapshot sn = new Snapshot(AceNoteActivity.this.contentBuffer.toString(), 0, AceNoteActivity.this.editScroll.getScrollY());
                    Message msg = AceNoteActivity.this.getHandler().obtainMessage(0);
                    msg.obj = sn;
                    AceNoteActivity.this.getHandler().sendMessage(msg);
                    Message closeMsg = AceNoteActivity.this.getHandler().obtainMessage(4);
                    closeMsg.obj = Boolean.TRUE;
                    AceNoteActivity.this.getHandler().sendMessage(closeMsg);
                    // Matches the two styles so a later exit from edit mode sees no pending
                    // conversion.
                    AceNoteActivity.this.currentHash = AceNoteActivity.this.lastSavedHash;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure during the save shows dialog 1.
                    Message msg = AceNoteActivity.this.getHandler().obtainMessage(5,1,0);
                    AceNoteActivity.this.getHandler().sendMessage(msg);
                } finally {
                    try {
                        if (original!=null) {
                            original.close();
                        }
                        if (fout!=null) {
                            fout.close();
                        }
                        if (tempEntry!=null) {
                            tempEntry.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Message msg = AceNoteActivity.this.getHandler().obtainMessage(5,1,0);
                        AceNoteActivity.this.getHandler().sendMessage(msg);
                    }
                    // Always sends the busy hide and clears saveTask, so back and save work again.
                    AceNoteActivity.this.hideBusyIndicator();
                    AceNoteActivity.this.saveTask = null;
                }
                return false;
            }
        }
    }

    /**
     * Moves the window one chunk back toward the start of the file when the display is scrolled to
     * offset 0.
     */
    private class TailLoader extends Thread {
        @Override
        public void run() {
            AceNoteActivity.this.scheduleBusyShow();
            synchronized (AceNoteActivity.this.fileLock) {
                try {
                    AceNoteActivity.this.contentBuffer.delete(0, AceNoteActivity.this.contentBuffer.length());
                    AceNoteActivity.this.reader = new TextFileReader(AceNoteActivity.this.context, AceNoteActivity.this.currentFile, AceNoteActivity.this.charset);

                    final char[] buf = new char[4096];
                    int seekLine = 0;
                    // Looks for the index entry four chunks before the last loaded one, to avoid
                    // reading from the start.
                    final PageIndex.Entry entry = AceNoteActivity.this.lineIndex.findByPage(AceNoteActivity.this.linesLoaded - 3 - 1);
                    if (entry != null) {
                        try {
                            AceNoteActivity.this.reader.seek(entry.position);
                            seekLine = entry.page;
                        } catch (Exception e) {
                            e.printStackTrace();
                            seekLine = 0;
                        }
                    }

                    // Example: linesLoaded 6 with an entry at page 2 skips nothing, and the three
                    // reads below give chunks 3 to 5. Without an entry, chunks 1 and 2 are skipped
                    // first. Either way the window ends one chunk earlier than before.
                    int currentLine = seekLine;
                    // skip chunks up to three before the last loaded one
                    while (AceNoteActivity.this.linesLoaded - 3 > ++currentLine && AceNoteActivity.this.reader.read(buf) > 0) {
                    }
                    // The count now ends at the last chunk of the new window.
                    AceNoteActivity.this.linesLoaded--;
                    for (int j = 0; j < 3; ++j) {
                        final int read = AceNoteActivity.this.reader.read(buf);
                        if (read < 0) {
                            break;
                        }
                        AceNoteActivity.this.contentBuffer.append(buf, 0, read);
                    }

                    final Message msg = AceNoteActivity.this.handler.obtainMessage(1);
                    String content = AceNoteActivity.this.contentBuffer.toString();
                    // The offset is the height of the first 4096 characters, which keeps the view
                    // on the text shown before the move. A window under 4096 characters makes the
                    // substring throw and ends in the toast.
                    final AceNoteActivity.Snapshot sn = AceNoteActivity.this.new Snapshot(content, 0, AceNoteActivity.this.measurePrefixHeight(AceNoteActivity.this.textShow, content));
                    msg.obj = sn;
                    AceNoteActivity.this.handler.sendMessage(msg);
                } catch (Exception e2) {
                    ToastUtils.show(AceNoteActivity.this, com.vallenix.ex.file.manager.R.string.note_open_failed);
                }
            }
            // Sent after fileLock is released, balancing the show sent at the start.
            AceNoteActivity.this.hideBusyIndicator();
        }
    }

    /**
     * Returns the scroll offset that puts the target position at the bottom edge of the viewport.
     * It walks a split index back from the end in steps of 30 characters until the tail encodes to
     * at least startScroll bytes. It then lays out the head before that index and returns its
     * height minus scrollLimit, never below 0. Example: 12288 ASCII characters and startScroll
     * 4000 stop at index 8267, so the first 8267 characters are measured. Returns 0 when the whole
     * text equals startScroll bytes or the index reaches 0.
     */
    private int computeOverflow(AceNoteTextView textView,int scrollLimit,String text,String charset,int startScroll) {
        String found = text;
        try {
            byte[] bytes = text.getBytes(charset);
            if (bytes.length==startScroll) {
                return 0;
            } else {
                int i = 1;
                int len = text.length()-1;
                while(true) {
                    if (len<=0) {
                        i = 0;
                    } else {
                        found = text.substring(len);
                        byte[] foundBytes = found.getBytes(charset);
                        if (foundBytes.length<startScroll) {
                            len-=30;
                            continue;
                        }
                        found = text.substring(0,len);
                    }
                    if (i==0) {
                        return 0;
                    }
                    Layout layout = buildLayout(textView,found);
                    int delta = layout.getHeight()-scrollLimit;
                    return delta>0?delta:0;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // On an unknown charset, measures whatever text was found so far.
            e.printStackTrace();
            Layout layout = buildLayout(textView,found);
            int layoutDelta = layout.getHeight() - scrollLimit;
            return layoutDelta > 0 ? layoutDelta : 0;
        }
    }

    /**
     * Height of the first 4096 characters minus the bottom padding and the first line's baseline;
     * callers need at least 4096 characters.
     */
    private int measurePrefixHeight(AceNoteTextView textView,String text) {
        String fragment = text.substring(0, 4096);
        Layout layout = buildLayout(textView,fragment);
        return layout.getHeight()-layout.getBottomPadding()-layout.getLineBaseline(0);
    }

    /**
     * Carries out every view change the background threads request, on the thread that created the
     * activity.
     */
    private class Handler
            extends android.os.Handler {
        Handler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
                    break;
                // The first scrollTo uses the old layout; the posted one repeats it after the new
                // text has been laid out, then refreshDisplay redraws.
                case 0:
                    AceNoteActivity.Snapshot sn = (AceNoteActivity.Snapshot)msg.obj;
                    final int y = sn.scrollY;
                    AceNoteActivity.this.getShowScroll().scrollTo(0, y);
                    AceNoteActivity.this.getTextShow().setText(sn.text);
                    AceNoteActivity.this.getShowScroll().post(new Runnable() {
                        @Override
                        public void run() {
                            AceNoteActivity.this.getShowScroll().scrollTo(0, y);
                            AceNoteActivity.this.getTextShow().refreshDisplay();
                        }
                    });
                    break;
                // Sets the text and then scrolls; used by TailLoader to keep the earlier view
                // position.
                case 1:
                    AceNoteActivity.Snapshot sn1 = (AceNoteActivity.Snapshot)msg.obj;
                    AceNoteActivity.this.getTextShow().setText(sn1.text);
                    AceNoteActivity.this.getShowScroll().scrollTo(0, sn1.scrollY);
                    break;
                // Sets the text only and keeps the present offset; used by loadContent and
                // onHeightMeasured.
                case 2:
                    AceNoteActivity.Snapshot sn2 = (AceNoteActivity.Snapshot)msg.obj;
                    AceNoteActivity.this.getTextShow().setText(sn2.text);
                    break;
                // Short texts of up to 10 characters get the caret at their end and the keyboard
                // shown. The scroll is posted so it runs after the editor has laid out the new
                // text.
                case 3:
                    AceNoteActivity.Snapshot sn3 = (AceNoteActivity.Snapshot)msg.obj;
                    AceNoteActivity.this.getEditText().setText(sn3.text);
                    AceNoteActivity.this.getEditText().requestFocus();
                    int pos = 0;
                    if (sn3.text==null||sn3.text.length()<=10) {
                        if (sn3.text!=null) {
                            pos = sn3.text.length();
                        }
                        AceNoteActivity.this.focusEdit(pos);
                    }
                    final int y0 = sn3.scrollY;
                    AceNoteActivity.this.getEditScroll().post(new Runnable() {
                        @Override
                        public void run() {
                            AceNoteActivity.this.getEditScroll().scrollTo(0,y0);
                        }
                    });
                    break;
                case 4:
                    Boolean force = (Boolean)msg.obj;
                    AceNoteActivity.this.exitEditMode(force);
                    break;
                // arg1 holds the dialog id for onCreateDialog; failures to show are only logged.
                case 5:
                    try {
                        AceNoteActivity.this.showDialog(msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 6 arrives 500 ms late. If the work has already sent code 7, the count is
                // -1, the overlay stays hidden and the count returns to 0. So only tasks longer
                // than half a second show the overlay.
                case 6:
                    if (AceNoteActivity.this.busyCount==0) {
                        AceNoteActivity.this.getProgressDialogLayout().setVisibility(View.VISIBLE);
                        AceNoteActivity.this.busyFlag = 1;
                    }
                    AceNoteActivity.this.busyCount++;
                    break;
                // Always hides, even while other shows are outstanding.
                case 7:
                    AceNoteActivity.this.getProgressDialogLayout().setVisibility(View.INVISIBLE);
                    AceNoteActivity.this.busyFlag = 0;
                    AceNoteActivity.this.busyCount--;
                    break;
            }
        }
    }

    /**
     * Reloads the window around the seek bar's percentage without re-detecting the charset.
     */
    private void startLoading(int startPercent) {
        this.contentBuffer= new StringBuilder();
        FileLoader loader = new FileLoader(startPercent,false);
        loader.start();
    }

    private void scheduleBusyShow() {
        Message msg = handler.obtainMessage(6);
        handler.sendMessageDelayed(msg,500);
    }

    /**
     * Runs for the activity's lifetime on the InitTask thread. After opening the file, it
     * alternates between serving scroll flags and waiting on bufferLock. An error at any point
     * shows dialog 2, and the reader is closed on exit.
     */
    private void loadContent() {
        try {
            scheduleBusyShow();
            try {
                currentFile = document.getFile();
            } catch (final IOException e) {
                errorMessage = e.getMessage();
            }
            // A missing file shows dialog 2 and balances the busy show before returning.
            if (currentFile == null) {
                Message msg = handler.obtainMessage(5,2,0);
                handler.sendMessage(msg);
                sendHideBusy();
                return;
            }
            fileLength = document.getLength();
            charset = document.detectCharset();
            reader = new TextFileReader(context, currentFile, charset);
            contentBuffer=new StringBuilder();
            char[] buf = new char[4096];
            // Setup is done, so the busy show scheduled above is balanced here rather than after
            // the first read.
            sendHideBusy();
            while (!finished) {
                boolean appendLast;
                // Consumes the flags under bufferLock. Reaching the end requests the next chunk;
                // returning to offset 0 requests a reload, but only once more than three chunks
                // are counted.
                synchronized (bufferLock) {
                    appendLast = true;
                    if (scrollAtTop) {
                        readActive = true;
                        reloadPending = false;
                        scrollAtTop = false;
                    } else if ((linesLoaded > 3) && scrollAtBottom) {
                        readActive = false;
                        reloadPending = true;
                        scrollAtBottom = false;
                    }
                }
                // readActive starts true, so the first pass fills the initial window without any
                // scroll.
                if (readActive) {
                    synchronized (fileLock) {
                        int read = reader.read(buf);
                        if (read > 0) {
                            readActive = false;
                            int chunk = ++linesLoaded;
                            if (read == 4096) {
                                lineIndex.put(chunk, reader.getPosition());
                            }
                            // The line-ending style is re-detected from the first chunk of each
                            // read here, and it also becomes the saved style.
                            lastSavedHash = currentHash = LineEndings.detect(buf);
                            // A window above 8192 characters loses its oldest chunk. The trimmed
                            // text is shown now, and the text with the new chunk waits in
                            // pendingText for onHeightMeasured.
                            if (contentBuffer.length() > 8192) {
                                contentBuffer.delete(0, 4096);
                                Message msg = handler.obtainMessage(2);
                                Snapshot sn = new Snapshot(contentBuffer.toString(),0,-1);
                                msg.obj = sn;
                                handler.sendMessage(msg);
                                pendingText = contentBuffer.append(buf, 0, read).toString();
                            } else {
                                // Otherwise reads on until the window reaches 8192 characters.
                                // Each read in the loop is appended on the next pass, and the read
                                // that ends the loop is appended after it unless the end of the
                                // file was hit.
                                while (contentBuffer.length() < 8192) {
                                    contentBuffer.append(buf, 0, read);
                                    read = reader.read(buf);
                                    if (read < 0) {
                                        appendLast = false;
                                        break;
                                    }
                                    linesLoaded++;
                                }
                                if (appendLast) {
                                    contentBuffer.append(buf, 0, read);
                                }
                                Message msg = handler.obtainMessage(2);
                                Snapshot sn = new Snapshot(contentBuffer.toString(),0,-1);
                                msg.obj = sn;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else if (reloadPending) {
                    synchronized (fileLock) {
                        // The count is checked again under fileLock, since other threads change
                        // it.
                        if (linesLoaded > 3) {
                            reloadPending = false;
                            // TailLoader opens its own reader, so this one is closed first.
                            reader.close();
                            new TailLoader().start();
                        }
                    }
                }
                synchronized (bufferLock) {
                    scrollAtTop = false;
                    scrollAtBottom = false;
                    if (!finished) {
                        // Sleeps until onScrollChanged or finish notifies bufferLock.
                        bufferLock.wait();
                    }
                }
            }
        } catch (Exception e) {
            Message msg = handler.obtainMessage(5,2,0);
            handler.sendMessage(msg);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used only by the loadContent loop: readActive asks for the next chunk, reloadPending for a
     * TailLoader.
     */
    boolean readActive = true;
    boolean reloadPending = false;
    private final Handler handler = new AceNoteActivity.Handler();

    /**
     * The three actions shown in the popup opened from the more menu.
     */
    @Override
    protected void addMenuItems(List<ActionItem> menus) {
        menuEdit = new ActionItem(com.vallenix.ex.file.manager.R.drawable.ic_note_edit, com.vallenix.ex.file.manager.R.string.note_edit).setOnMenuItemClickListener(item -> onEditMenuClick(item));
        menuSaveAs = new ActionItem(com.vallenix.ex.file.manager.R.drawable.ic_note_save_as, com.vallenix.ex.file.manager.R.string.note_save_as).setOnMenuItemClickListener(item -> onSaveAsMenuClick(item));
        menuEncoding = new ActionItem(com.vallenix.ex.file.manager.R.drawable.ic_note_encoding, com.vallenix.ex.file.manager.R.string.note_encoding).setOnMenuItemClickListener(item -> onMoreMenuClick(item));
        menus.add(menuEdit);
        menus.add(menuSaveAs);
        menus.add(menuEncoding);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.vallenix.ex.file.manager.R.layout.activity_note);
        // Without a data Uri the activity stays empty: no views are wired, no load starts and the
        // more menu is hidden.
        Uri data = getIntent().getData();
        if (data==null||data.toString()==null) {
            menuMoreVisible = false;
            return;
        }
        try {
            Configuration conf = this.getResources().getConfiguration();
            this.isPortrait = conf.orientation == Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
            this.isPortrait = true;
        }
        this.context = this;
        this.document = new NoteDocument(this, data);
        this.showScroll = (AceActionScrollView) this.findViewById(com.vallenix.ex.file.manager.R.id.text_show_scroll);
        this.showScroll.setScrollViewListener(this);
        this.textShow = (AceNoteTextView) this.findViewById(com.vallenix.ex.file.manager.R.id.text_show);
        this.textShow.setOnPreDrawListener(this);
        this.textEdit = (EditText) this.findViewById(com.vallenix.ex.file.manager.R.id.text_edit);
        this.editScroll = (AceActionScrollView) this.findViewById(com.vallenix.ex.file.manager.R.id.text_edit_scroll);
        // Touches below the editor's height are forwarded to the EditText at the scroll view's
        // right edge, so a tap in the empty space below the text reaches the editor; returning
        // false keeps normal scrolling.
        this.editScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() > AceNoteActivity.this.getEditText().getHeight()) {
                    event.setLocation(AceNoteActivity.this.getEditScroll().getWidth(), event.getY());
                    AceNoteActivity.this.getEditText().dispatchTouchEvent(event);
                }
                return false;
            }
        });
        this.progressLayout = (LinearLayout) this.findViewById(com.vallenix.ex.file.manager.R.id.progress_layout);
        this.progressDialogLayout = (LinearLayout) this.findViewById(com.vallenix.ex.file.manager.R.id.progress_dialog_layout);
        this.progressBar = (SeekBar) this.findViewById(com.vallenix.ex.file.manager.R.id.progress_bar);
        this.progressBar.setOnSeekBarChangeListener(this);
        // Touching the seek bar restarts the 3-second auto-hide of the panel.
        this.progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                AceNoteActivity.this.scheduleHideProgress();
                return false;
            }
        });
        this.progressBar.setProgressDrawable(DrawableUtils.createProgressDrawable(this));
        this.progressText = (TextView) this.findViewById(com.vallenix.ex.file.manager.R.id.progress_text);
        this.lineIndex = new PageIndex();
        setTitle(this.document.getName());
        // loadContent does not return before finish, so the task runs on the shared pool rather
        // than the default executor, which runs tasks one after another.
        final InitTask task = new InitTask();
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
        // Swipes show or hide the progress panel through setPanelVisible, which does nothing in
        // edit mode.
        showScroll.setOnTouchListener(new SwipeTouchListener(createTouchListener()) {

            @Override
            public boolean isPortrait() {
                return AceNoteActivity.this.getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT;
            }

            @Override
            public boolean consumesTouch() {
                return true;
            }

            @Override
            public void onShowPanel() {
                AceNoteActivity.this.setPanelVisible(true);
            }

            @Override
            public void onHidePanel() {
                AceNoteActivity.this.setPanelVisible(false);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
        // A tap hides a visible panel at once, or shows it and schedules its hide after 3 seconds.
        textShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AceNoteActivity.this.getProgressLayout().getVisibility() == View.VISIBLE) {
                    AceNoteActivity.this.setProgressLayoutHidden();
                } else {
                    AceNoteActivity.this.getProgressLayout().setVisibility(View.VISIBLE);
                    scheduleHideProgress();
                }
            }

        });
        this.scheduleHideProgress();
    }

    private Context getContext() {
        return this.context;
    }

    private void setProgressLayoutHidden() {
        this.progressLayout.setVisibility(View.INVISIBLE);
    }

    private boolean onEditMenuClick(MenuItem item) {
        enterEditMode();
        return true;
    }

    /**
     * Opens dialog 3, which chooses between save and save-as.
     */
    private boolean onSaveAsMenuClick(MenuItem item) {
        Message msg = handler.obtainMessage(5,3,0);
        handler.sendMessage(msg);
        return true;
    }

    private boolean onMoreMenuClick(MenuItem item) {
        openEncodingDialog();
        return true;
    }

    /**
     * The first entry in EncodingUtils.ENCODINGS re-detects the charset, and choosing the current
     * charset does nothing. Any other choice is stored in AppSettings, and the file reloads from
     * the start with the seek bar reset to 0.
     */
    private void openEncodingDialog() {
        final EncodingChooserDialog dialog = new EncodingChooserDialog(this, charset,
                new EncodingChooserDialog.OnEncodingSelectedListener() {
                    @Override
                    public void onEncodingSelected(String encoding, String label, int index) {
                        if (charset==null) {
                            charset = EncodingUtils.getDefaultEncoding();
                        }
                        if (EncodingUtils.ENCODINGS[0].equalsIgnoreCase(encoding)) {
                            new FileLoader(0, true).start();
                            if (AceNoteActivity.this.getSeekProgressBar()!=null) {
                                AceNoteActivity.this.getSeekProgressBar().setProgress(0);
                            }
                            return;
                        } else if (charset.equals(encoding)) {
                            encoding = null;
                        }
                        if (encoding == null || charset.equals(encoding)) {
                            return;
                        }
                        charset = encoding;
                        AppSettings.getInstance().setTextEncoding(charset);
                        new FileLoader(0, false).start();
                        if (AceNoteActivity.this.getSeekProgressBar()!=null) {
                            AceNoteActivity.this.getSeekProgressBar().setProgress(0);
                        }
                    }
                }
        );
        dialog.show();
    }

    /**
     * The intent carries no data Uri, so onCreate takes its early return.
     */
    public static void launch(@NonNull final Context context) {
        final Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, AceNoteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called when the text view reports its measured height; the updated end offset is stored and
     * any pendingText from loadContent is shown.
     */
    @Override
    public void onHeightMeasured(final int limit) {
        this.scrollReference = limit - this.showScroll.getHeight();
        if (!TextUtils.isEmpty(this.pendingText)) {
            final Message msg = this.handler.obtainMessage(2);
            final Snapshot sn = new Snapshot(this.pendingText,0,-1);
            msg.obj = sn;
            this.handler.sendMessage(msg);
            this.pendingText = null;
        }
    }

    /**
     * Dialog ids: 1 save failed, 2 open failed (confirming finishes the activity), 3 save or
     * save-as, 4 save changes on leaving edit mode, 5 read-only.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            default:
                return null;
            case 1: {
                return MaterialDialogUtil.Companion.getInstance().createDialog(this, id, this.getString(com.vallenix.ex.file.manager.R.string.note_error_title), this.getText(com.vallenix.ex.file.manager.R.string.note_save_failed) + "\n" + ((this.errorMessage == null) ? "" : this.errorMessage), null, null);
            }
            case 2: {
                String message = this.getText(com.vallenix.ex.file.manager.R.string.note_open_failed)+" " + this.document.getName();
                if (this.errorMessage != null) {
                    message = message + "\n" + this.errorMessage;
                }

                return MaterialDialogUtil.Companion.getInstance().createDialog(this, id, this.getString(com.vallenix.ex.file.manager.R.string.note_error_title), message, dialog -> onDiscardConfirm(dialog),null);
            }
            case 3: {
                boolean isThere = AceSettingActivity.isSaveToOriginalEnabled();
                if (isThere) {
                    String originalFileName = this.document.getPath();
                    if (originalFileName.startsWith("file:///")) {
                        originalFileName = Uri.decode(originalFileName);
                    }
                    if (StorageTypes.getStorageType(originalFileName)!= StorageTypes.LOCAL) {
                        isThere = false;
                    }
                }
                int title = isThere?com.vallenix.ex.file.manager.R.string.note_save:com.vallenix.ex.file.manager.R.string.note_save_as;
                String message = !isThere?(this.getText(com.vallenix.ex.file.manager.R.string.note_save_as_message)+" " + this.document.getName()):
                        this.getString(com.vallenix.ex.file.manager.R.string.note_save_to_original,this.document.getName());
                final boolean saveToOriginal = isThere;
                return MaterialDialogUtil.Companion.getInstance().createDialog(this,id,this.getString(title),
                        message , dialog -> onSaveConfirm(saveToOriginal,dialog), null);
            }
            case 4: {
                String message = this.getText(com.vallenix.ex.file.manager.R.string.note_save_changes) + " " + this.document.getName() + "?";
                return MaterialDialogUtil.Companion.getInstance().createDialog(this, id, this.getString(com.vallenix.ex.file.manager.R.string.note_dialog_title), message, dialog -> onOverwriteConfirm(dialog),dialog -> onDiscardEditConfirm(dialog));
            }
            case 5: {
                return MaterialDialogUtil.Companion.getInstance().createDialog(this, id, this.getString(com.vallenix.ex.file.manager.R.string.note_dialog_title), this.getString(com.vallenix.ex.file.manager.R.string.note_read_only), null, null);
            }
        }
    }

    /**
     * Saves through the document on a background task, then closes the reader under fileLock and
     * finishes the activity.
     */
    private Unit onSaveConfirm(boolean isThere,MaterialDialog dialog) {
        BackgroundTask saver = new BackgroundTask()  {
            @Override
            public boolean runTask() {
                AceNoteActivity.this.scheduleBusyShow();
                AceNoteActivity.this.document.save(isThere);
                synchronized (AceNoteActivity.this.fileLock) {
                    try {
                        if (AceNoteActivity.this.reader != null) {
                            AceNoteActivity.this.reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AceNoteActivity.this.reader = null;
                }
                AceNoteActivity.this.finish();
                return true;
            }
        };
        saver.setListener(new ProgressCallback(this));
        saver.execute();
        return Unit.INSTANCE;
    }

    private Unit onDiscardConfirm(MaterialDialog dialog) {
        finish();
        return Unit.INSTANCE;
    }

    /**
     * Starts the splice save; on success, edit mode is left through the saver's code 4 message.
     */
    private Unit onOverwriteConfirm(MaterialDialog dialog) {
        this.saveTask = new FileSaver();
        this.saveTask.setListener(new ProgressCallback(this));
        this.saveTask.execute();
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    /**
     * Discards the edits and aligns the two styles so the next exit from edit mode does not
     * prompt.
     */
    private Unit onDiscardEditConfirm(MaterialDialog dialog) {
        exitEditMode(true);
        this.lastSavedHash = this.currentHash;
        return Unit.INSTANCE;
    }

    /**
     * Starts the percent updater on the first draw at the lowest thread priority; later draws only
     * request a new computation.
     */
    @Override
    public void onTextDrawn() {
        if (this.refreshThread == null) {
            (this.refreshThread = new ProgressUpdater()).start();
            this.refreshThread.setPriority(1);
        } else {
            this.refreshThread.requestUpdate();
        }
    }

    /**
     * In edit mode, back never closes the activity; it tries to leave edit mode unless a save is
     * running.
     */
    @Override
    public void onBackPressed() {
        if (editMode==1) {
            if (this.saveTask==null) {
                exitEditMode(false);
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * Wakes both the percent updater and the loadContent loop so they see finished and end,
     * instead of waiting forever.
     */
    @Override
    public void finish() {
        this.finished = true;
        if (this.refreshThread != null) {
            this.refreshThread.requestUpdate();
        }
        synchronized (this.bufferLock) {
            this.bufferLock.notify();
        }
        super.finish();
    }


    /**
     * The popup was built for the old configuration, so it is dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.optionsPopup!=null) {
            if (this.optionsPopup.isShowing()) {
                this.optionsPopup.dismiss();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.vallenix.ex.file.manager.R.menu.menu_note,menu);
        MenuItem findItem = menu.findItem(com.vallenix.ex.file.manager.R.id.menu_save);
        findItem.setIcon(DrawableUtils.tint(com.vallenix.ex.file.manager.R.drawable.ic_playlist_save, com.just.agentweb.R.color.white));
        MenuItem findItem2 = menu.findItem(com.vallenix.ex.file.manager.R.id.menu_more);
        findItem2.setIcon(DrawableUtils.tint(com.vallenix.ex.file.manager.R.drawable.ic_more, com.just.agentweb.R.color.white));
        return true;
    }

    /**
     * Runs after each invalidateOptionsMenu: save shows only in edit mode, and more only when
     * viewing with a data Uri. The listeners are rebound each time.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem saveItem = menu.findItem(com.vallenix.ex.file.manager.R.id.menu_save);
        MenuItem moreItem = menu.findItem(com.vallenix.ex.file.manager.R.id.menu_more);
        if (editMode==1) {
            saveItem.setVisible(true);
            moreItem.setVisible(false);
        } else {
            saveItem.setVisible(false);
            moreItem.setVisible(menuMoreVisible);
        }
        saveItem.setOnMenuItemClickListener(item -> onSaveMenuClick(item));
        List<ActionItem> menus = new ArrayList<>();
        menus.add(menuEdit);
        menus.add(menuSaveAs);
        menus.add(menuEncoding);
        moreItem.setOnMenuItemClickListener(item -> onMoreMenuItemClick(menus,item));
        return true;
    }

    /**
     * Returns false while a save is running, so a second save cannot start.
     */
    private boolean onSaveMenuClick(MenuItem item) {
        if (this.saveTask==null) {
            exitEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Builds a new popup each time, using the orientation flag captured in onCreate.
     */
    private boolean onMoreMenuItemClick(List<ActionItem> menus,MenuItem item) {
        this.optionsPopup = new MenuPopup(this, isPortrait) {
            @Override
            public void onHide() {

            }
        };
        this.optionsPopup.show(menus);
        return true;
    }


    private void hideBusyIndicator() {
        sendHideBusy();
    }

    /**
     * Removing first means repeated calls move the hide to 3 seconds after the latest call instead
     * of stacking hides.
     */
    protected void scheduleHideProgress() {
        this.handler.removeCallbacks(this.hideProgressRunnable);
        this.handler.postDelayed(this.hideProgressRunnable,3000);
    }

    final private Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            AceNoteActivity.this.setProgressLayoutHidden();
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.document!=null) {
            this.document.release();
        }
    }

    /**
     * In edit mode, the home button leaves edit mode instead of navigating up.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId()==android.R.id.home&&this.editMode==1) {
            exitEditMode(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.tint(this.getHomeIndicator(), com.just.agentweb.R.color.white));
    }

    /**
     * Only labels and remembers the value; reloading waits for onStopTrackingTouch, so dragging
     * does not start a loader for each step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progressText.setText(progress + "%");
        this.seekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.startLoading(this.seekProgress);
    }

    /**
     * Setting a flag and calling notifyAll wake loadContent to read forward or reload. Any scroll
     * also aborts an in-progress percent computation, whose offset is now stale.
     */
    @Override
    public void onScrollChanged(final AceActionScrollView scrollView, final int x, final int y, final int oldx, final int oldy) {
        synchronized (this.bufferLock) {
            if (this.scrollReference == y && oldy != y) {
                this.scrollAtTop = true;
            }
            if (y == 0 && y != oldy) {
                this.scrollAtBottom = true;
            }
            this.bufferLock.notifyAll();
        }
        if (this.refreshThread != null) {
            this.refreshThread.cancelUpdate();
        }
    }

    private LinearLayout getProgressLayout() {
        return this.progressLayout;
    }

    private void setProgressLayoutGone() {
        this.progressLayout.setVisibility(View.GONE);
    }
    private AceActionScrollView getShowScroll() {
        return showScroll;
    }

    private AceNoteTextView getTextShow() {
        return textShow;
    }

    private AceActionScrollView getEditScroll() {
        return editScroll;
    }

    private EditText getEditText() {
        return textEdit;
    }

    private Handler getHandler() {
        return handler;
    }

    private LinearLayout getProgressDialogLayout() {
        return progressDialogLayout;
    }

    private SeekBar getSeekProgressBar() {
        return progressBar;
    }
    /**
     * The caret moves only for positions above 0; the keyboard is requested either way.
     */
    private void focusEdit(int selectPos) {
        textEdit.requestFocus();
        if (selectPos>0) {
            textEdit.setSelection(selectPos);
        }
        ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.textEdit, 0);
    }
}
