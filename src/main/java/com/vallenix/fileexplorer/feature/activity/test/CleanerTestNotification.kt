/*
 * A clean tip notification holding one CleanerItem. Its canShow() always returns true, so it shows
 * on demand.
 */
package com.vallenix.fileexplorer.feature.activity.test

import ace.CleanTipNotification
import ace.CleanerItem

class CleanerTestNotification(activity: AceTestActivity) :
    CleanTipNotification(activity) {
    override fun initItems() {
        this.getItems().add(CleanerItem(this.getContext()))
    }

    override fun canShow(): Boolean {
        return true
    }
}
