package nz.mega.sdk;

/** Stand-in for the MEGA SDK (not served): the account's storage quota and use, in bytes. */
public class MegaAccountDetails {
    private final long storageMax;
    private final long storageUsed;

    MegaAccountDetails(long storageMax, long storageUsed) {
        this.storageMax = storageMax;
        this.storageUsed = storageUsed;
    }

    public long getStorageMax() {
        return storageMax;
    }

    public long getStorageUsed() {
        return storageUsed;
    }
}
