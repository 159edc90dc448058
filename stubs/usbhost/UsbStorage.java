package usbhost;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for one USB mass-storage device and its driver: the user's grant of access to it (the
 * system's permission dialog answers with the grant given here), opening its file system, and
 * its files. The stick's medium is a folder of this machine.
 */
public class UsbStorage {
    /** The system's answer to a permission request. */
    public interface PermissionListener {
        void onPermission(boolean granted);
    }

    private final String name;
    private final File medium;
    private final boolean fileSystemSupported;
    private boolean permitted;
    private boolean grantOnRequest;
    private boolean opened;

    /**
     * A device named name whose files are those of the folder medium; fileSystemSupported false
     * stands for a file system the driver can't read.
     */
    public UsbStorage(String name, File medium, boolean fileSystemSupported) {
        this.name = name;
        this.medium = medium;
        this.fileSystemSupported = fileSystemSupported;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission() {
        return permitted;
    }

    /** How the user answers the next permission dialog. */
    public void setGrantOnRequest(boolean grant) {
        grantOnRequest = grant;
    }

    public void requestPermission(PermissionListener listener) {
        permitted = grantOnRequest;
        listener.onPermission(permitted);
    }

    /** Opens the device's file system: IOException when the device can't be read. */
    public void open() throws IOException {
        if (!permitted || !medium.isDirectory()) {
            throw new IOException("Can't read USB device " + name);
        }
        if (!fileSystemSupported) {
            throw new UnsupportedOperationException("Unsupported file system on " + name);
        }
        opened = true;
    }

    public boolean isOpened() {
        return opened;
    }

    /** The entries of the folder at path on the device ("/" is its root); null if none is there. */
    public File[] list(String path) {
        return new File(medium, path).listFiles();
    }
}
