/*
 * Adds nothing of its own and inherits everything from AceSelectInternalActivity.
 */
package com.vallenix.fileexplorer.feature.activity;

public class AceSelectActivity extends AceSelectInternalActivity {
}
