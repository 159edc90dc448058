package com.vallenix.fileexplorer.ftpremote;

/** A connection to the FTP server; the charset of file names on the wire. */
public class FtpRemoteClient {
    public static String charset = "UTF-8";
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
