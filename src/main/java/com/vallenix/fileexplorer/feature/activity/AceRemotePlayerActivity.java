package com.vallenix.fileexplorer.feature.activity;

/**
 * The player of streams that the app's loopback server serves (AceVideoPlayerActivity hands them
 * over); it adds nothing of its own.
 */
public class AceRemotePlayerActivity extends AceVideoPlayerActivity {
}
