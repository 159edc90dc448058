package com.vallenix.fileprovider.error;

/** A USB (OTG) storage device could not be used. */
public class OtgException extends Exception {
    public enum ERROR_TYE {
        /** The device's file system is not one that can be read. */
        USB_ERROR_TYPE_NOT_SUPPORTED,
        /** Reading the device failed. */
        USB_ERROR_IO_ERROR
    }

    private final ERROR_TYE errorCode;

    public OtgException(ERROR_TYE errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public ERROR_TYE getErrorCode() {
        return errorCode;
    }
}
