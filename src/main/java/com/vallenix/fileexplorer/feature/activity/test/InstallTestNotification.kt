/*
 * A PackageAddedNotification subclass that adds nothing, giving the test screen its own type.
 */
package com.vallenix.fileexplorer.feature.activity.test

import ace.PackageAddedNotification

class InstallTestNotification(activity: AceTestActivity) : PackageAddedNotification(activity)
