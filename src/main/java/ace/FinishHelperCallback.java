package ace;

import com.vallenix.fileprovider.impl.netfs.mega.MegaFileSystem;

/** Once the drive SDK is set up: gives the MEGA file system its helper. */
public class FinishHelperCallback implements Runnable {
    private final MegaFileSystem fs;

    public FinishHelperCallback(MegaFileSystem fs) {
        this.fs = fs;
    }

    @Override
    public void run() {
        MegaFileSystem.finishHelperInit(fs);
    }
}
