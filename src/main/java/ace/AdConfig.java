package ace;

/** Where a native ad's parts go in its layout. */
public class AdConfig {
}
