package com.github.ads;

/** How an ad load ended, as logged by the screens that wait for one. */
public enum LoadStatus {
    SUCCESS,
    PARALLEL_SUCCESS,
    FAILED_TIME_OUT
}
