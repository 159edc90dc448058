package ace;

/** The cleaner's state (CleanState's flag) as a value that can be read and put back. */
public class CleanSession {
    private static final CleanSession INSTANCE = new CleanSession();

    public static CleanSession getInstance() {
        return INSTANCE;
    }

    public boolean getState() {
        return CleanState.statusFlag;
    }

    public static void restore(boolean state) {
        CleanState.statusFlag = state;
    }
}
