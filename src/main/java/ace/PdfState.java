package ace;

import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.vallenix.fileexplorer.App;

import java.io.IOException;

/** The open PDF of the reader: its source for the view and its document for the text search. */
public class PdfState {
    private String fileName;
    private DocumentSource source;
    private PdfiumCore core;
    private PdfDocument document;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public DocumentSource getSource() {
        return source;
    }

    public void setSource(DocumentSource source) {
        this.source = source;
    }

    public PdfDocument getDocument() {
        return document;
    }

    /** Opens the source's document. */
    public void prepare() throws IOException {
        core = new PdfiumCore(App.getAppContext());
        document = source.createDocument(App.getAppContext(), core, null);
    }

    /** Closes the document and forgets the source. */
    public void release() {
        if (document != null) {
            core.closeDocument(document);
            document = null;
        }
        source = null;
    }
}
