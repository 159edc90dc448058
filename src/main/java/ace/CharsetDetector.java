package ace;

import org.mozilla.universalchardet.UniversalDetector;

/** Guesses the charset of a text's bytes (juniversalchardet): the markdown viewer and the editors. */
public final class CharsetDetector {
    private CharsetDetector() {
    }

    /** The charset name the bytes most likely are in, or null when the detector is not sure. */
    public static String detect(byte[] bytes) {
        return detect(bytes, bytes.length);
    }

    /** Same, over the first {@code length} bytes. */
    public static String detect(byte[] bytes, int length) {
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(bytes, 0, length);
        detector.dataEnd();
        return detector.getDetectedCharset();
    }
}
