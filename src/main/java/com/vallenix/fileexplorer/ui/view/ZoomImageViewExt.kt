/*
 * Rotates a GlideZoomImageView from Java by running the zoomable's rotate call in a coroutine on
 * the lifecycle scope of the view's tree owner.
 */
package com.vallenix.fileexplorer.ui.view

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.github.panpf.zoomimage.GlideZoomImageView
import kotlinx.coroutines.launch

object ZoomImageViewExt {

    @JvmStatic
    fun rotateTo(view: GlideZoomImageView, degrees: Int) {
        // With no lifecycle owner in the view tree, the rotation is skipped.
        val owner = view.findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            view.zoomable.rotate(degrees)
        }
    }

}
