/*
 * Reuses the image activity unchanged, with onCreate only calling the parent.
 */
package com.vallenix.fileexplorer.feature.activity;

import android.os.Bundle;

public class AceRemoteImageActivity extends AceImageActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}
