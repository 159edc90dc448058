package com.vallenix.fileexplorer.utils.execption;

/** A cloud drive operation that failed, with the kind of failure. */
public class DriveException extends Exception {
    public enum ERROR {
        ERR_OPERATION_NOT_SUPPORT
    }

    public DriveException(String message, ERROR error) {
        super(message + " (" + error + ")");
    }
}
