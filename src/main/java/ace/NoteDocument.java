package ace;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import com.vallenix.fileexplorer.AceOpenFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The text document a URI stands for, as a local working file: the file itself for a file URI or
 * one of this app's content URIs, else a copy of the content in the cache that save writes back.
 */
public class NoteDocument {
    private final Activity activity;
    private final Uri uri;
    private final File local;
    private File file;

    public NoteDocument(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
        File provided = AceOpenFileProvider.getFile(uri);
        this.local = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : provided;
    }

    private File workDir() {
        File dir = new File(activity.getCacheDir(), "notes");
        dir.mkdirs();
        return dir;
    }

    public boolean isReadOnly() {
        return local != null && !local.canWrite();
    }

    /** The working file; throws when the document can't be read. */
    public File getFile() throws IOException {
        if (file == null) {
            if (local != null) {
                if (!local.isFile()) {
                    throw new FileNotFoundException(local.getPath());
                }
                file = local;
            } else {
                File copy = new File(workDir(), getName());
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new FileNotFoundException(uri.toString());
                    }
                    Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                file = copy;
            }
        }
        return file;
    }

    public long getLength() {
        return file.length();
    }

    /** The charset the file's first 64 KB look like; else the one the user chose last. */
    public String detectCharset() {
        byte[] head = new byte[65536];
        int n = 0;
        try (InputStream in = new FileInputStream(file)) {
            for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) {
                n += r;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String charset = CharsetDetector.detect(head, n);
        return charset != null ? charset : AppSettings.getInstance().getTextEncoding();
    }

    /** Where a save writes the new content before it is copied over the file. */
    public File getTempFile() {
        return new File(workDir(), getName() + ".tmp");
    }

    public long getAvailableSpace() {
        return workDir().getUsableSpace();
    }

    public void onSaved() {
        getTempFile().delete();
    }

    public String getName() {
        String segment = uri.getLastPathSegment();
        return local != null ? local.getName() : segment != null ? new File(segment).getName() : null;
    }

    public String getPath() {
        return local != null ? local.getAbsolutePath() : uri.toString();
    }

    /**
     * Writes the working file out as a copy in the Download folder under a free name; saving to the
     * original (a local file only) leaves the file, which the saves already wrote.
     */
    public void save(boolean toOriginal) {
        if (toOriginal) {
            return;
        }
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File target = new File(dir, getName());
            for (int i = 1; target.exists(); i++) {
                target = new File(dir, i + "_" + getName());
            }
            FileOps.prepareTarget(activity, target.getPath());
            FileOps.copyFile(file.getPath(), target.getPath());
            FileRefresher.getInstance().refresh(target.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(activity, com.vallenix.ex.file.manager.R.string.note_save_failed);
        }
    }

    /** Drops the working copy of a content URI. */
    public void release() {
        if (local == null && file != null) {
            file.delete();
        }
        getTempFile().delete();
    }
}
