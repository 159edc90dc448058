/*
 * A file tip notification holding one AppCacheItem. Its canShow() always returns true, so the test
 * screen can show it.
 */
package com.vallenix.fileexplorer.feature.activity.test

import ace.AppCacheItem
import ace.FileTipNotification

class AppCacheTestNotification(activity: AceTestActivity) :
    FileTipNotification(activity) {
    override fun initItems() {
        this.getItems().add(AppCacheItem(this.getContext()))
    }

    override fun canShow(): Boolean {
        return true
    }
}
