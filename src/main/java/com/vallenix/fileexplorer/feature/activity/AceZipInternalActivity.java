package com.vallenix.fileexplorer.feature.activity;

import ace.AppPaths;
import ace.FileNameUtils;
import ace.FileSizeFormatter;
import ace.MimeUtils;
import ace.ThreadUtils;
import ace.ToastUtils;
import ace.UriPathUtils;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.base.InvisibleActivity;

import java.io.File;

public class AceZipInternalActivity extends InvisibleActivity {

    /**
     * Returns the first row's _display_name for the URI, or null when the query gives no cursor,
     * no rows or throws; the cursor is passed to closeQuietly in every case.
     */
    private String getDisplayName(Uri uri) {
        String str = null;
        Cursor cursor = null;
        try {
            try {
                cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    str = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        } finally {
            FileSizeFormatter.closeQuietly(cursor);
        }
    }

    /**
     * Keeps only the last path segment after turning backslashes into slashes, so "dir\\sub\\a.gz"
     * gives "a.gz"; null, empty, "." and ".." give null.
     */
    private static String toBaseName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    private void openArchive() {
        Intent intent = getIntent();
        String archiveName = intent.getStringExtra("archive_file_name");
        boolean uriStringValid = archiveName != null && UriPathUtils.isUriString(archiveName);
        // Despite its name, this is true only when a name is given but that path cannot be read.
        boolean readable = !(archiveName == null) && !(new File(archiveName).canRead());
        // The URI branch runs when there is no name, when the named file is unreadable, or when
        // the name is a URI string; otherwise the name is used unchanged.
        if ((archiveName == null) || readable || uriStringValid) {
            Uri uri = intent.getData();
            if (uri == null) {
                showMessage(R.string.a55);
                finish();
                return;
            }
            String fileName;
            // A URI-string name replaces the intent's data URI; otherwise the decoded form of the
            // data URI is used as the name.
            if (uriStringValid) {
                fileName = UriPathUtils.toUriString(archiveName);
                uri = Uri.parse(fileName);
            } else {
                fileName = Uri.decode(uri.toString());
            }
            if (AceOpenFileProvider.isProviderUri(uri)) {
                // This app's own content URI stands for a file: it opens from its own path, with no copy.
                fileName = AceOpenFileProvider.getFile(uri).getPath();
            }
            // Content URIs cannot be opened as paths, so their bytes are copied into a file under
            // AppPaths.ROOT + "/cache/".
            if (fileName.startsWith("content://")) {
                setProgressVisible(true);
                try {
                    String tempFileName = null;
                    String type = intent.getType();
                    // Only for gzip is the provider's display name used, reduced to a base name so
                    // the copy lands directly in the cache folder; other types, or a missing name,
                    // get a generated name plus the MIME type's extension.
                    if ("application/x-gzip".equalsIgnoreCase(type)) {
                        tempFileName = toBaseName(getDisplayName(uri));
                    }
                    if (tempFileName == null) {
                        String ext = MimeUtils.getExtension(type);
                        tempFileName = FileSizeFormatter.generateFileName() + ext;
                    }
                    File javaFile = FileSizeFormatter.createFile(AppPaths.ROOT + "/cache/" + tempFileName);
                    // With "open_uri_directly" the URI stream is copied; otherwise copying from
                    // the named path is tried first, and any exception falls back to the URI
                    // stream.
                    if (intent.getBooleanExtra("open_uri_directly", false)) {
                        FileSizeFormatter.copyStream(App.getInstance().getContentResolver().openInputStream(uri), javaFile);
                    } else {
                        try {
                            FileSizeFormatter.copyFile(archiveName, javaFile);
                        } catch (Exception e) {
                            FileSizeFormatter.copyStream(App.getInstance().getContentResolver().openInputStream(uri), javaFile);
                        }
                    }
                    archiveName = javaFile.getAbsolutePath();
                } catch (Exception e) {
                    setProgressVisible(false);
                    showMessage(R.string.a5a);
                    finish();
                    return;
                }
                setProgressVisible(false);
            } else if (fileName.startsWith("file:///") || fileName.startsWith("FILE:///")) {
                archiveName = fileName.substring(7);
            } else {
                archiveName = fileName;
            }
        }
        // The final name, whether original, copied or stripped, must be accepted by
        // MimeUtils.isArchive before MainActivity is started.
        if (!MimeUtils.isArchive(archiveName)) {
            String str = String.format(getString(R.string.a5_), FileNameUtils.getFileName(archiveName));
            showMessageText(str);
            finish();
            return;
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(603979776);
        mainIntent.putExtra("archive_file_name", archiveName);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Static entry point that the onCreate lambda hands to ThreadUtils.execute.
     */
    static void runOpenArchive(AceZipInternalActivity activity) {
        activity.openArchive();
    }

    private void showMessage(int res) {
        runOnUiThread(() -> ToastUtils.show(AceZipInternalActivity.this, res, Toast.LENGTH_SHORT));
    }

    private void showMessageText(String msg) {
        runOnUiThread(() -> ToastUtils.show(AceZipInternalActivity.this, msg, Toast.LENGTH_SHORT));
    }

    private void setProgressVisible(boolean visible) {
        // Posted to the UI thread because openArchive calls this around the copy.
        runOnUiThread(() -> findViewById(R.id.progress_view).setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        ThreadUtils.execute(() -> runOpenArchive(AceZipInternalActivity.this));
    }
}
