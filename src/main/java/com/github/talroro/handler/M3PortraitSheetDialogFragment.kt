/*
 * Shows a bottom sheet dialog with a transparent theme and background whose layout hosts child
 * fragments. The first child is added only on a fresh creation. Each later showFragment call
 * replaces the content and pushes an entry on the child back stack.
 */
package com.github.talroro.handler

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.github.talroro.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ace.SheetHost

class M3PortraitSheetDialogFragment : BottomSheetDialogFragment(), SheetHost {
    override fun dismissSheet() {
        // Allowing state loss lets the sheet close even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.M3TransparentBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container is looked up only when the dialog is shown, so its background is
        // changed in the show listener.
        dialog.setOnShowListener { di -> makeSheetTransparent(dialog, di) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.m3_base_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On restore the child fragment manager brings back the previous child, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(fragment = M3MainFragment(1))
        }
    }

    /**
     * Every call adds a back-stack entry, so back steps return through earlier children.
     */
    override fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.m3_base_layout, fragment)
            .setTransition(FragmentTransaction.TRANSIT_NONE)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        private fun makeSheetTransparent(dialog: Dialog, di: DialogInterface) {
            // Looks up the bottom sheet container supplied by the Material library and clears its
            // background.
            val sheet: FrameLayout = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            sheet.setBackgroundResource(android.R.color.transparent)
        }
    }
}
