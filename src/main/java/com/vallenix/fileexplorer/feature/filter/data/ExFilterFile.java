/*
 * Extends BaseFile with a show-hidden flag that starts false and is set only through
 * setShowHidden.
 */
package com.vallenix.fileexplorer.feature.filter.data;

import ace.BaseFile;

public class ExFilterFile extends BaseFile {
    private boolean mIsShowHidden = false;

    public ExFilterFile(String path) {
        super(path);
    }

    public boolean isShowHidden() {
        return mIsShowHidden;
    }

    public void setShowHidden(boolean showHidden) {
        mIsShowHidden = showHidden;
    }
}
