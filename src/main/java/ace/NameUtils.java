package ace;

import java.util.Locale;

/** Keys derived from file names. */
public class NameUtils {
    /** The key of a file's type icon: its extension in lower case. */
    public static String getIconKey(String name) {
        return FileNameUtils.getExtension(name).toLowerCase(Locale.ENGLISH);
    }
}
