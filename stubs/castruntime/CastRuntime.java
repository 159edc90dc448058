package castruntime;

/**
 * Stand-in for the answer of the device's Google Play services: whether the Cast runtime (its cast
 * module, which CastContext loads, and the receivers it finds) is installed. This machine has none,
 * so it is absent unless a caller installs it.
 */
public final class CastRuntime {
    private static boolean installed;

    private CastRuntime() {
    }

    public static boolean isInstalled() {
        return installed;
    }

    public static void setInstalled(boolean present) {
        installed = present;
    }
}
