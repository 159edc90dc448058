package ace;

import androidx.annotation.Nullable;

/** Picks the file items of one kind. */
public interface FileItemFilter {
    boolean accept(@Nullable FileItem2 item);
}
