package ace;

import com.github.lorvono.trash.TrashType;

/** Hears a clean: start and finish on the main thread, each item cleaned on the cleaning thread. */
public interface CleanCallback {
    void onCleaned(int progress, long size, TrashType trashType);

    void onCleanStart();

    void onCleanFinish(long sizeCleaned);
}
