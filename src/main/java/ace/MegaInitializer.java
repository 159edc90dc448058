package ace;

/** Loads what the MEGA SDK needs before its first use. */
public class MegaInitializer {
    public void initialize() {
        // The SDK stand-in (stubs/nz/mega/sdk) is plain Java: no native library to load.
    }
}
