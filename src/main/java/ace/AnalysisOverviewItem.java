package ace;

import java.util.ArrayList;
import java.util.List;

/** The overview card: the scanned bytes by kind, and each kind's share of them. */
public class AnalysisOverviewItem extends AnalysisItem {
    /** The colour of each kind's segment in the bar, in the order of the sizes. */
    public int[] segments;
    private final long[] sizes = new long[6];
    private Object tag;

    public AnalysisOverviewItem(int key, String title, int iconRes, int[] segments) {
        super(key, 9, title, iconRes);
        this.segments = segments;
    }

    /** Adds bytes to a kind: 0 pictures, 1 videos, 2 audio, 3 documents, 4 APKs, 5 other. */
    public void add(int kind, long bytes) {
        sizes[kind] += bytes;
    }

    public long getImageSize() {
        return sizes[0];
    }

    public long getVideoSize() {
        return sizes[1];
    }

    public long getAudioSize() {
        return sizes[2];
    }

    public long getDocumentSize() {
        return sizes[3];
    }

    public long getApkSize() {
        return sizes[4];
    }

    public long getOtherSize() {
        return sizes[5];
    }

    public boolean isTotalZero() {
        long total = 0;
        for (long size : sizes) total += size;
        return total == 0;
    }

    public List<Float> getPercentages() {
        List<Float> result = new ArrayList<>();
        long total = 0;
        for (long size : sizes) total += size;
        for (long size : sizes) result.add(total == 0 ? 0F : size * 100F / total);
        return result;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
