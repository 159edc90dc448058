package ace;

/** Signs in to the server of a location that PathUtils.buildPath made. */
public class ServerLogin {
    /** True when the location's file system accepts its user and password. */
    public static boolean login(String path) {
        CloudFileSystem fs = ServerManager.getFileSystem(PathUtils.getScheme(path));
        return fs != null && fs.login(PathUtils.getUser(path), PathUtils.getPassword(path));
    }
}
