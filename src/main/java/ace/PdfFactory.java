package ace;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.shockwave.pdfium.PdfPasswordException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;
import java.io.InputStream;

import kotlinx.coroutines.CoroutineScope;

/** Opens the PDF of a VIEW intent; a password the user typed comes in EXTRA_PASSWORD. */
public class PdfFactory {
    public static final String EXTRA_PASSWORD = "pdf_password";

    /**
     * Null when the intent names no readable file; throws when the file is no PDF, or it is
     * locked and the password is missing or wrong ("Password required or incorrect password.").
     */
    public static PdfDocument open(CoroutineScope scope, Intent intent, Context context) throws IOException {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        byte[] data;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            data = in.readAllBytes();
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            return null;
        }
        String password = intent.getStringExtra(EXTRA_PASSWORD);
        try (PDDocument document = Loader.loadPDF(data, password == null ? "" : password)) {
            PDDocumentInformation info = document.getDocumentInformation();
            return new PdfDocument(uri, data, password, info.getTitle(), info.getAuthor());
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException("Password required or incorrect password.");
        }
    }
}
