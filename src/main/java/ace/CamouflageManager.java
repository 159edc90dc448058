package ace;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds disguised media under the storage root: files whose first bytes are a picture, video or
 * audio while their extension is not of that kind. It keeps the last list found of each kind.
 */
public class CamouflageManager {
    private static final CamouflageManager INSTANCE = new CamouflageManager();

    private final List<FileObject> images = new ArrayList<>();
    private final List<FileObject> videos = new ArrayList<>();
    private final List<FileObject> audios = new ArrayList<>();

    public static CamouflageManager getInstance() {
        return INSTANCE;
    }

    /** The disguised files of the camouflage path's kind; blocking, so it runs off the UI thread. */
    public List<FileObject> getFiles(String camouflagePath) {
        List<FileObject> found = new ArrayList<>();
        String kind = FileNameUtils.isImagePath(camouflagePath) ? "image/"
                : FileNameUtils.isVideoPath(camouflagePath) ? "video/"
                : FileNameUtils.isAudioPath(camouflagePath) ? "audio/" : null;
        if (kind == null) {
            return found;
        }
        scan(Environment.getExternalStorageDirectory(), kind, found);
        List<FileObject> kept = kind.equals("image/") ? images : kind.equals("video/") ? videos : audios;
        synchronized (kept) {
            kept.clear();
            kept.addAll(found);
        }
        return found;
    }

    public void removeImages(List<FileObject> files) {
        synchronized (images) {
            images.removeAll(files);
        }
    }

    public void removeVideos(List<FileObject> files) {
        synchronized (videos) {
            videos.removeAll(files);
        }
    }

    public void removeAudios(List<FileObject> files) {
        synchronized (audios) {
            audios.removeAll(files);
        }
    }

    private static void scan(File dir, String kind, List<FileObject> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, kind, found);
            } else if (kind.equals(contentKind(child)) && !kind.equals(nameKind(child.getName()))) {
                found.add(new FileObject(child.getAbsolutePath(), FileType.FILE, child.length(), child.lastModified()));
            }
        }
    }

    /** "image/", "video/" or "audio/" by the kind the file's name gives it, or null. */
    private static String nameKind(String name) {
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime == null ? null : mime.substring(0, mime.indexOf('/') + 1);
    }

    /** "image/", "video/" or "audio/" by the file's first bytes, or null. */
    static String contentKind(File file) {
        byte[] b = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = in.readNBytes(b, 0, b.length);
        } catch (IOException e) {
            return null;
        }
        if (n < 4) {
            return null;
        }
        String head = new String(b, 0, n, StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u00FF\u00D8\u00FF") || head.startsWith("\u0089PNG") || head.startsWith("GIF8")
                || head.startsWith("RIFF") && head.startsWith("WEBP", 8)) {
            return "image/";
        }
        if (head.startsWith("ftyp", 4)) {
            // A HEIF or AVIF picture names an image brand; an MPEG-4 file holding sound alone
            // names an audio brand (M4A, M4B).
            if (head.substring(8).matches("heic|heix|hevc|hevx|heim|heis|hevm|hevs|mif1|msf1|avif|avis")) {
                return "image/";
            }
            return head.startsWith("M4A", 8) || head.startsWith("M4B", 8) ? "audio/" : "video/";
        }
        if (head.startsWith("\u001A\u0045\u00DF\u00A3")) {
            return "video/";
        }
        if (head.startsWith("ID3") || head.startsWith("OggS") || head.startsWith("fLaC")
                || head.startsWith("RIFF") && head.startsWith("WAVE", 8)
                // An MPEG audio frame (MP3, AAC) starts with eleven set bits.
                || (b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0) {
            return "audio/";
        }
        return null;
    }
}
