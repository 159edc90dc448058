/*
 * Lets the user choose a directory, file name and encoding for a note, then returns them to the
 * caller as the "filePath" and "fileEncoding" result extras instead of writing the file here.
 * onCreate reads the starting path and encoding from the launching intent and sets up the
 * inherited selectDialog for saving. Its positive button leads to saveNoteInDirectory. The
 * encoding field is shared by onCreate and the encoding chooser, while the result reads the
 * encoding view's text.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.EncodingChooserDialog;
import ace.EncodingUtils;
import ace.FileNameUtils;
import ace.ToastUtils;
import ace.UriPathUtils;
import ace.WritePermissionHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.ex.file.manager.R;

import java.io.File;

public class AceSaveNoteActivity extends AceContentSelectActivity {

    /**
     * Null, empty or missing paths all count as not existing.
     */
    private boolean fileExists(String filePath) {
        return (filePath != null && !TextUtils.isEmpty(filePath) && new File(filePath).exists());
    }

    private void onInputChanged(String path) {
        // Virtual paths cannot be saved to, so the save button is off while one is shown.
        if (UriPathUtils.isVirtualPath(path)) {
            selectDialog.disablePositiveButton();
        } else {
            selectDialog.enablePositiveButton();
        }
    }

    /**
     * Joins the directory and the typed name with one separator, so "/sdcard/Notes" plus "a.txt"
     * and "/sdcard/Notes/" plus "a.txt" both give "/sdcard/Notes/a.txt". An existing file shows
     * the a5b toast and stops, and an empty name shows the a5i toast.
     */
    private void saveNoteInDirectory(String directory) {
        String filePath = null;
        String name = selectDialog.fileNameInput.getText().toString();
        if (name != null && !TextUtils.isEmpty(name)) {
            String separator = File.separator;
            if (directory.endsWith(separator)) {
                filePath = directory + name;
            } else {
                filePath = directory + separator + name;
            }
            if (fileExists(filePath)) {
                ToastUtils.show(this, R.string.a5b, 1);
                return;
            }
            // The anonymous Runnable needs a final copy of the path.
            final String savedPath = filePath;
            // The result is set and the activity finished only when the helper invokes this
            // runnable.
            WritePermissionHelper.runWithWriteAccess(this, directory, new Runnable() {
                @Override
                public void run() {
                    // The encoding comes from the view's text, which onCreate filled from the
                    // intent extra and the chooser updates.
                    String fileEncoding = selectDialog.encodingView.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("filePath", savedPath);
                    intent.putExtra("fileEncoding", fileEncoding);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            return;
        }
        ToastUtils.show(this, R.string.a5i, 1);
    }

    /**
     * Starts as the intent's encoding extra and may stay null until the chooser is used.
     */
    private String encoding;
    private void showEncodingChooser() {
        new EncodingChooserDialog(
                this,
                encoding,
                new EncodingChooserDialog.OnEncodingSelectedListener() {
                    @Override
                    public void onEncodingSelected(String selected, String label, int i) {
                        // Falls back to the default encoding the first time a choice arrives with
                        // no encoding set.
                        if (encoding == null) {
                            encoding = EncodingUtils.getDefaultEncoding();
                        }
                        // Picking the first entry of ENCODINGS leaves the field and the view
                        // unchanged.
                        if (EncodingUtils.ENCODINGS[0].equalsIgnoreCase(selected)) {

                        } else {
                            // remain same if it's the same
                            if (encoding.equals(selected)) {
                                selected = null;
                            }

                            // Only an encoding that differs from the current one updates both the
                            // field and the view.
                            if (selected != null && !encoding.equals(selected)) {
                                encoding = selected;
                                selectDialog.encodingView.setText(encoding);
                            }
                        }
                    }
                }).show();
    }

    /**
     * Only used to prefill the file name input.
     */
    private String filePath;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        filePath = getIntent().getStringExtra("filePath");
        encoding = getIntent().getStringExtra("fileEncoding");

        // The setup below needs the dialog created by the parent, so it is skipped when there is
        // none.
        if (selectDialog == null)
            return;
        selectDialog.setMode(-1);
        selectDialog.setOnPathChangedListener(path -> onInputChanged(path));
        selectDialog.setPositiveButton(getString(R.string.ba), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Saves into whatever directory the dialog shows when the button is pressed.
                saveNoteInDirectory(selectDialog.getAbsolutePath());
            }
        });
        selectDialog.setNegativeButton(getString(R.string.js), null);
        selectDialog.saveOptionsLayout.setVisibility(View.VISIBLE);
        // Prefills the name from the incoming path, or focuses the empty input when no name can be
        // taken from it.
        String fileName = FileNameUtils.getFileName(filePath);
        if (fileName != null) {
            selectDialog.fileNameInput.setText(fileName);
        } else {
            selectDialog.fileNameInput.requestFocus();
        }

        // Shows the intent's encoding, which can be null here.
        selectDialog.encodingView.setText(encoding);
        selectDialog.encodingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEncodingChooser();
            }
        });
    }
}
