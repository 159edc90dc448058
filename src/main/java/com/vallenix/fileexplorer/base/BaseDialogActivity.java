package com.vallenix.fileexplorer.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens shown as a dialog over the caller (the manifest gives them a dialog theme).
 */
public class BaseDialogActivity extends AppCompatActivity {
}
