package com.vallenix.fileexplorer.feature.activity;

import ace.FolderPickerDialog;

import android.os.Bundle;

import com.vallenix.fileexplorer.base.InvisibleActivity;

/**
 * Shows the folder chooser as {@link #selectDialog} over no window of its own and finishes when
 * it closes. Subclasses set its buttons in onCreate; it is shown once they have.
 */
public class AceContentSelectActivity extends InvisibleActivity {
    protected FolderPickerDialog selectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectDialog = new FolderPickerDialog(this, null, null);
        selectDialog.setOnDismissListener(dialog -> finish());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        selectDialog.showDialog();
    }
}
