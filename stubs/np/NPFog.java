package np;

/**
 * Stand-in for the obfuscator runtime that hides this app's resource ids. It decodes nothing:
 * the id is returned as given, so a view, string or colour found through it is not found.
 */
public final class NPFog {
    public static int d(int id) {
        return id;
    }
}
