package ace;

import com.vallenix.fileprovider.impl.netfs.mega.MegaFileSystem;

/** Sets up the MEGA file system's helper, in the background. */
public class InitHelperTask implements Runnable {
    private final MegaFileSystem fs;

    public InitHelperTask(MegaFileSystem fs) {
        this.fs = fs;
    }

    @Override
    public void run() {
        MegaFileSystem.initHelperAsync(fs);
    }
}
