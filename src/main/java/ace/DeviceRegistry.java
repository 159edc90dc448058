package ace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import usbhost.UsbStorage;
import usbhost.UsbStorageHost;

/**
 * The USB storage devices plugged into the host, known by name: a "usb://NAME/..." path belongs
 * to the device NAME.
 */
public class DeviceRegistry {
    private static DeviceRegistry instance;

    private final Map<UsbStorage, OtgDevice> devices = new HashMap<>();

    public static synchronized DeviceRegistry instance() {
        return instance;
    }

    public static synchronized void init() {
        instance = new DeviceRegistry();
    }

    /** The device plugged in now that the USB path belongs to; null for none or another path. */
    public static synchronized OtgDevice find(String path) {
        if (instance == null || path == null || !PathUtils.isUsbPath(path)) {
            return null;
        }
        String rest = path.substring(PathUtils.USB_ROOT.length());
        int slash = rest.indexOf('/');
        String name = slash < 0 ? rest : rest.substring(0, slash);
        for (UsbStorage storage : UsbStorageHost.getAttached()) {
            if (storage.getName().equals(name)) {
                OtgDevice device = instance.devices.get(storage);
                if (device == null) {
                    device = new OtgDevice(storage);
                    instance.devices.put(storage, device);
                }
                return device;
            }
        }
        return null;
    }

    /** The name of the device plugged in last; null while none is. */
    public static String getLastAttachedName() {
        List<UsbStorage> attached = UsbStorageHost.getAttached();
        return attached.isEmpty() ? null : attached.get(attached.size() - 1).getName();
    }
}
