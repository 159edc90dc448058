/*
 * Maps a path to one of four type codes, or UNKNOWN, by testing image, then video, then audio
 * through FileMediaUtils, then the APK kind (5) from FileTypeUtils.getFileKind.
 */
package ace;

/** File type codes by extension, as thumbnails mark them. */
public class FileTypes {
    public static final int IMAGE = 0x10001;
    public static final int VIDEO = 0x10002;
    public static final int AUDIO = 0x10003;
    public static final int APK = 0x10004;
    public static final int UNKNOWN = 0x10010;

    /**
     * The first test that matches decides, so "Setup.APK" is APK only if no media test claims it;
     * getFileKind lowercases "APK" and returns 5.
     */
    public static int getFileType(String path) {
        if (FileMediaUtils.isImageFile(path)) {
            return IMAGE;
        } else if (FileMediaUtils.isVideoFile(path)) {
            return VIDEO;
        } else if (FileMediaUtils.isAudioFile(path)) {
            return AUDIO;
        } else if (FileTypeUtils.getFileKind(path) == 5) {
            return APK;
        }
        return UNKNOWN;
    }

    /**
     * Any code other than UNKNOWN counts as known, even a value that is none of these constants.
     */
    public static boolean isKnownType(int type) {
        return type != UNKNOWN;
    }
}
