/*
 * Each getter reads the shared Prefs store on every call and falls back to a default when the key
 * is unset; each setter writes straight through. Nothing is cached, so the next read sees a
 * change.
 */
package ace;

/** The FTP server's settings, in the app's preferences: port, root folder, account and charset. */
public class FtpSettings {
    private static final FtpSettings INSTANCE = new FtpSettings();

    public static FtpSettings getInstance() {
        return INSTANCE;
    }

    public int getPort() {
        // Port 2221 is used when none is saved; setPort stores whatever int it is given.
        return Prefs.getInstance().getInt("ftpsvr_port", 2221);
    }

    public void setPort(int port) {
        Prefs.getInstance().putInt("ftpsvr_port", port);
    }

    /** The folder the server shares, ending in "/"; null until one is chosen. */
    public String getRootDir() {
        return Prefs.getInstance().getString("ftpsvr_root_dir", null);
    }

    public void setRootDir(String path) {
        Prefs.getInstance().putString("ftpsvr_root_dir", path);
    }

    public String getUsername() {
        // Both the name and the password default to empty strings when no account is saved.
        return Prefs.getInstance().getString("ftpsvr_username", "");
    }

    public String getPassword() {
        return Prefs.getInstance().getString("ftpsvr_password", "");
    }

    public void setCredentials(String username, String password) {
        // The name and the password are written as two separate puts.
        Prefs.getInstance().putString("ftpsvr_username", username);
        Prefs.getInstance().putString("ftpsvr_password", password);
    }

    public String getCharset() {
        // UTF-8 is used when no charset has been chosen.
        return Prefs.getInstance().getString("ftpsvr_charset", "UTF-8");
    }

    public void setCharset(String charset) {
        Prefs.getInstance().putString("ftpsvr_charset", charset);
    }
}
