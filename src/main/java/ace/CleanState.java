package ace;

/** Whether the cleaner's last run has ended; a clean's start clears it. */
public class CleanState {
    public static boolean statusFlag = true;
}
