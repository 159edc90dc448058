package ace;

import java.util.ArrayList;
import java.util.List;

/** The main screen's windows (tabs), in order, and which one is shown. */
public class MultiWindowManager {
    private final List<WindowItem> windows = new ArrayList<>();
    private int currentIndex;

    public int getCount() {
        return windows.size();
    }

    public WindowItem get(int index) {
        return windows.get(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void add(WindowItem window) {
        windows.add(window);
    }

    /** Puts the window in place of the one at the index, and returns that one. */
    public WindowItem replace(int index, WindowItem window) {
        return windows.set(index, window);
    }

    public WindowItem remove(int index) {
        WindowItem window = windows.remove(index);
        if (currentIndex > index || currentIndex >= windows.size()) {
            currentIndex = Math.max(0, currentIndex - 1);
        }
        return window;
    }
}
