package ace;

/** The encodings the editors offer. Entry 0 is no encoding: it asks for detection again. */
public class EncodingUtils {
    public static final String[] ENCODINGS = {
            "Auto", "UTF-8", "UTF-16", "UTF-16BE", "UTF-16LE", "ISO-8859-1", "windows-1252", "windows-1251",
            "KOI8-R", "GBK", "GB18030", "Big5", "Shift_JIS", "EUC-JP", "EUC-KR"
    };

    public static String getDefaultEncoding() {
        return "UTF-8";
    }
}
