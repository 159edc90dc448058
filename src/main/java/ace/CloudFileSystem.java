package ace;

import com.vallenix.fileexplorer.utils.execption.DriveException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A cloud drive reached with a user and password: its session, its files by absolute path ("/" is
 * the drive's root), their streams and public links.
 */
public interface CloudFileSystem extends ConfigAware {
    /** path: the drive library's own folder; privatePath: where sessions are kept. */
    void initDirs(String path, String privatePath);

    boolean login(String user, String passwd);

    String loginWithToken(String usertoken);

    /** Signs out of the account: its stored session is dropped. */
    void removeServer(String user, String passwd);

    String getHomePath();

    long getLeftSpaceSize(String user, String passwd, String path);

    /** The entries of a folder by name; empty when the login fails. */
    Map<String, FileInfo2> listFiles(String user, String passwd, String path, boolean parseMeta,
            ProgressCallback refreshCallback, HashMap<String, Object> options);

    FileInfo2 getFileInfo(String username, String passwd, String path, boolean refresh);

    boolean exists(String user, String passwd, String path, boolean refresh);

    boolean isFolder(String user, String passwd, String path) throws DriveException;

    boolean createFile(String user, String passwd, String path, boolean isDir);

    boolean deleteFile(String user, String passwd, String path);

    boolean renameFile(String username, String passwd, String src, String dest);

    boolean moveFile(String username, String passwd, String src, String dest);

    boolean copyFile(String username, String passwd, String src, String dest);

    InputStream openInputStream(String username, String passwd, String path, long offset);

    OutputStream openOutputStream(String username, String passwd, String path, long offset, boolean append);

    InputStream getThumbnail(String username, String passwd, String path);

    /** A public link to the file; empty when it can't be made. */
    String createShare(String username, String passwd, String path, HashMap<String, Object> options);

    boolean removeShare(String username, String passwd, String path, HashMap<String, Object> options);

    boolean supportsSharing();
}
