package ace;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vallenix.fileexplorer.AceOpenFileProvider;

import java.io.File;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Media kinds of file items, and the video player's helpers for media URIs. */
public class MediaUtils {
    public static boolean isVideoItem(FileItem2 item) {
        return FileCategoryUtils.VIDEO.contains(FileCategoryUtils.extensionOf(item));
    }

    public static void execute(Runnable task) {
        BackgroundExecutor.execute(task);
    }

    /** The local file of a file URI or of an AceOpenFileProvider content URI; null for others. */
    public static File getFile(Uri uri) {
        File file = AceOpenFileProvider.getFile(uri);
        return file != null || !UriUtils.isFileUri(uri) ? file : new File(uri.getPath());
    }

    public static String getDisplayName(Uri uri) {
        File file = getFile(uri);
        return file != null ? file.getName() : uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.toString();
    }

    /** The videos of a folder by name, as URIs of AceOpenFileProvider; null if it can't be listed. */
    public static List<Uri> listFolderUris(String folderUri) {
        File[] files = new File(folderUri).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        List<Uri> uris = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && FileCategoryUtils.VIDEO.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                uris.add(AceOpenFileProvider.getUriForFile(file));
            }
        }
        return uris;
    }

    public static void shareUri(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, null));
    }

    public static void loadThumbnail(String path, ImageView view, Activity activity) {
        Glide.with(activity).load(new File(path)).into(view);
    }

    /** The descriptor an "fd:" URI names by number (a duplicate); null if there is none. */
    public static ParcelFileDescriptor openFileDescriptor(Uri uri) {
        try {
            return ParcelFileDescriptor.fromFd(Integer.parseInt(uri.getSchemeSpecificPart().replace("/", "")));
        } catch (Exception e) {
            return null;
        }
    }

    public static FileChannel openFileChannel(Uri uri) {
        ParcelFileDescriptor fd = openFileDescriptor(uri);
        return fd == null ? null : new ParcelFileDescriptor.AutoCloseInputStream(fd).getChannel();
    }
}
