package com.vallenix.fileprovider.error;

/** A file operation of the app's file layer failed (a file that could not be deleted, ...). */
public class FileProviderException extends RuntimeException {
    public FileProviderException(String message) {
        super(message);
    }
}
