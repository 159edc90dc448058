/*
 * Fixed details read from a package archive; ApkParser.info fills them, with the version code as a
 * long from PackageInfoCompat.
 */
package ace;

/** What a package archive says of its app. */
public class ApkInfo {
    public final String label;
    public final String packageName;
    public final String versionName;
    public final long versionCode;

    public ApkInfo(String label, String packageName, String versionName, long versionCode) {
        this.label = label;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
}
