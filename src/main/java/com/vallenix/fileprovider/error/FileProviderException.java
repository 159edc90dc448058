package com.vallenix.fileprovider.error;

/** A file location could not be reached or checked. */
public class FileProviderException extends Exception {
    public FileProviderException(String message) {
        super(message);
    }
}
