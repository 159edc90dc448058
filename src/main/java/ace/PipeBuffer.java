package ace;

/**
 * A ring buffer between a writing and a reading thread. A read waits a moment for data and a write
 * for room; each returns how many bytes it moved, 0 when none could be, so their callers can check
 * their own state between tries.
 */
public class PipeBuffer {
    private static final long WAIT_MS = 20;
    private final byte[] data;
    private int start;
    private int count;

    public PipeBuffer(int capacity) {
        data = new byte[capacity];
    }

    public synchronized int write(byte[] b, int off, int len) {
        if (count == data.length) {
            waitAMoment();
        }
        int n = Math.min(len, data.length - count);
        for (int i = 0; i < n; i++) {
            data[(start + count + i) % data.length] = b[off + i];
        }
        count += n;
        notifyAll();
        return n;
    }

    public synchronized int read(byte[] b, int off, int len) {
        if (count == 0) {
            waitAMoment();
        }
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            b[off + i] = data[(start + i) % data.length];
        }
        start = (start + n) % data.length;
        count -= n;
        notifyAll();
        return n;
    }

    public synchronized void clear() {
        start = 0;
        count = 0;
        notifyAll();
    }

    private void waitAMoment() {
        try {
            wait(WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
