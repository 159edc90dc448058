package usbhost;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the USB host hardware this machine lacks: the mass-storage devices (USB sticks)
 * plugged into the device's USB port over OTG. A device is plugged in with attach and pulled out
 * with detach.
 */
public final class UsbStorageHost {
    private static final List<UsbStorage> ATTACHED = new ArrayList<>();

    private UsbStorageHost() {
    }

    public static synchronized void attach(UsbStorage storage) {
        ATTACHED.add(storage);
    }

    public static synchronized void detach(UsbStorage storage) {
        ATTACHED.remove(storage);
    }

    /** The devices plugged in now. */
    public static synchronized List<UsbStorage> getAttached() {
        return new ArrayList<>(ATTACHED);
    }
}
