/*
 * Wraps a Pdfium document opened from a DocumentSource. render queues each page on one background
 * thread shared by every instance and hands the finished bitmap to the listener through a Handler.
 * close is queued on the same thread, so it runs only after the renders submitted before it.
 */
package ace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.SizeF;

import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** An open PDF whose pages render to bitmaps in the background, for the page thumbnails. */
public class PdfFile {
    public interface RenderListener {
        void onPageRendered(int page, Bitmap bitmap);
    }

    /**
     * Holds the future of one queued render so cancelRender can cancel or interrupt it.
     */
    public static class RenderTask {
        private Future<?> future;
    }

    /**
     * A static single thread runs every instance's renders and closes one at a time, in submission
     * order.
     */
    private static final ExecutorService renderer = Executors.newSingleThreadExecutor();
    private final PdfiumCore core;
    private final PdfDocument document;

    public PdfFile(Context context, DocumentSource source) throws IOException {
        core = new PdfiumCore(context);
        // No password is passed, so the source supplies its own; PdfDocument.openFile's source
        // falls back to the password it was checked with.
        document = source.createDocument(context, core, null);
    }

    public int getPageCount() {
        return core.getPageCount(document);
    }

    public SizeF getPageSize(int page) {
        Size size = core.getPageSize(document, page);
        return new SizeF(size.getWidth(), size.getHeight());
    }

    /**
     * Renders the page at the bounds' width (and its height, or the page's proportion where it is
     * 0), then calls the listener on the handler's thread (null: the main thread).
     */
    public RenderTask render(int page, Rect bounds, Bitmap.Config config, Handler handler,
                             RenderListener listener, boolean annotations) {
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        RenderTask task = new RenderTask();
        task.future = renderer.submit(() -> {
            SizeF size = getPageSize(page);
            int width = bounds.width();
            // Example: bounds 200 wide with height 0 on a 600×800 page gives round(200 × 800 /
            // 600) = 267.
            int height = bounds.height() > 0 ? bounds.height() : Math.round(width * size.getHeight() / size.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
            core.openPage(document, page);
            core.renderPageBitmap(document, bitmap, page, 0, 0, width, height, annotations);
            // A cancelled task is interrupted but the render still runs; this check drops its
            // result instead of posting it to the listener.
            if (!Thread.currentThread().isInterrupted()) {
                target.post(() -> listener.onPageRendered(page, bitmap));
            }
        });
        return task;
    }

    public void cancelRender(RenderTask task) {
        // A task still queued never runs; a running one is interrupted, so the listener is skipped
        // if the interrupt arrives before the check.
        task.future.cancel(true);
    }

    public void close() {
        renderer.execute(() -> core.closeDocument(document));
    }
}
