/*
 * Copies local files byte for byte, and makes the parent folders a target needs before it is
 * written.
 */
package ace;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Plain file copies. */
public class FileOps {
    /** Makes the folder a file is about to be written in. */
    public static void prepareTarget(Context context, String path) {
        // getParentFile is null for a bare name, which has no folder to make.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static void copyFile(String src, String dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
