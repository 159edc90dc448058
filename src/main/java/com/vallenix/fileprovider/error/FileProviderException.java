package com.vallenix.fileprovider.error;

/** A location could not be listed or read. */
public class FileProviderException extends RuntimeException {
    public FileProviderException(String path) {
        super("can't read " + path);
    }
}
