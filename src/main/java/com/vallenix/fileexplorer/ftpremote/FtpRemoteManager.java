package com.vallenix.fileexplorer.ftpremote;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's side of its FTP server. Nothing in this slice starts a server, so none runs: the
 * manager keeps the root folder and account for one, is ready at once, and has no client.
 */
public class FtpRemoteManager {
    private static final FtpRemoteManager INSTANCE = new FtpRemoteManager();
    private String rootDirectory;
    private String username;
    private String password;
    private Activity activity;

    public interface ConnectListener {
        void onConnected();
    }

    public static FtpRemoteManager getInstance() {
        return INSTANCE;
    }

    /** Tells the listener, on the main thread, that the manager is ready. */
    public void connect(Context context, ConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onConnected);
    }

    /** The client of a running server; null, as none runs. */
    public FtpRemoteClient getClient() {
        return null;
    }

    public void setRootDirectory(String path) {
        rootDirectory = path;
    }

    public String getRootDirectory() {
        return rootDirectory;
    }

    public void login(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /** The screen that shows the server's state. */
    public void attach(Activity activity) {
        this.activity = activity;
    }
}
