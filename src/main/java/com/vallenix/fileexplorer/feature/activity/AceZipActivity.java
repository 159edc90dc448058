/*
 * Subclass of AceZipInternalActivity that adds no members of its own.
 */
package com.vallenix.fileexplorer.feature.activity;

public class AceZipActivity extends AceZipInternalActivity {}
