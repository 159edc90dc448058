/* Stand-in for the LevelPlay ad SDK (see com.ironsource.mediationsdk.IronSource): a load error. */
package com.unity3d.mediation;

public class LevelPlayAdError {
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** What every load answers here: the SDK was not started, so there is no fill. */
    public static LevelPlayAdError noFill(String adUnitId) {
        return new LevelPlayAdError(509, "No fill for " + adUnitId + ": SDK not initialized");
    }
}
