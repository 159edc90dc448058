package ace;

import com.github.lorvono.trash.TrashType;

/** The size a scan found for one type. */
public class TypeScanResult {
    private final TrashType type;
    private final long size;

    public TypeScanResult(TrashType type, long size) {
        this.type = type;
        this.size = size;
    }

    public TrashType getType() {
        return type;
    }

    public long getSize() {
        return size;
    }
}
