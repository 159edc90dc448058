package nz.mega.sdk;

/**
 * Stand-in for the MEGA SDK (not served): the API object as an Android app makes it. The app key
 * and user agent go nowhere; basePath is the account's local folder (see MegaApiJava).
 */
public class MegaApiAndroid extends MegaApiJava {
    public MegaApiAndroid(String appKey, String userAgent, String basePath) {
        super(basePath);
    }
}
