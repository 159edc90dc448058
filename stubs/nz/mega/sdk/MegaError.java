package nz.mega.sdk;

/** Stand-in for the MEGA SDK (not served): the outcome of a request or transfer. */
public class MegaError {
    public static final int API_OK = 0;

    private final int errorCode;

    MegaError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
