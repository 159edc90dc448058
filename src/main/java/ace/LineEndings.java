package ace;

/** Line-ending kinds of a text: 0 CRLF, 1 LF, 2 CR. */
public class LineEndings {
    private static final String[] PATTERNS = {"\r\n", "\n", "\r"};

    /** The kind of the first line end in the chars; LF when there is none. */
    public static int detect(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\n') {
                return 1;
            }
            if (chars[i] == '\r') {
                return i + 1 < chars.length && chars[i + 1] == '\n' ? 0 : 2;
            }
        }
        return 1;
    }

    /** The line end of a kind, as a regular expression and as its replacement. */
    public static String pattern(int kind) {
        return PATTERNS[kind];
    }
}
