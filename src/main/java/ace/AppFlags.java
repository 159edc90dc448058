package ace;

/** App-wide switches. */
public class AppFlags {
    /** The storage root "/" can't be chosen as the FTP server's root (the app has no root access). */
    public static boolean rootDirLocked = true;
}
