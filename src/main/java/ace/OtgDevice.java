package ace;

import com.vallenix.fileprovider.error.OtgException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import usbhost.UsbStorage;

/** A USB storage device plugged in over OTG: access to it, and the folders on it. */
public class OtgDevice {
    /** The user's answer to the request for access. */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    private final UsbStorage storage;

    OtgDevice(UsbStorage storage) {
        this.storage = storage;
    }

    public boolean hasPermission() {
        return storage.hasPermission();
    }

    public void requestPermission(PermissionCallback callback) {
        storage.requestPermission(callback::onResult);
    }

    /** Opens the device's file system. */
    public void open() throws OtgException {
        try {
            storage.open();
        } catch (UnsupportedOperationException e) {
            throw new OtgException(OtgException.ERROR_TYE.USB_ERROR_TYPE_NOT_SUPPORTED, e);
        } catch (IOException e) {
            throw new OtgException(OtgException.ERROR_TYE.USB_ERROR_IO_ERROR, e);
        }
    }

    /** The entries of the folder at the USB path, as items with USB paths. */
    public List<FileItem2> listFiles(String path) throws IOException {
        String prefix = PathUtils.USB_ROOT + storage.getName();
        String onDevice = path.length() > prefix.length() ? path.substring(prefix.length()) : "/";
        File[] files = storage.list(onDevice);
        if (files == null) {
            throw new IOException("No folder " + onDevice + " on " + storage.getName());
        }
        String base = path.endsWith("/") ? path : path + "/";
        List<FileItem2> items = new ArrayList<>();
        for (File file : files) {
            items.add(new FileItem2(base + file.getName(),
                    file.isDirectory() ? FileType.FOLDER : FileType.FILE,
                    file.isDirectory() ? 0 : file.length()));
        }
        return items;
    }
}
