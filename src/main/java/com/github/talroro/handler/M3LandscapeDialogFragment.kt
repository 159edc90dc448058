/*
 * Hosts sheet content in a transparent, undimmed dialog pinned to the end edge, with full height
 * and content width. As a SheetHost it swaps child fragments inside m3_base_layout with back-stack
 * entries and can close itself. On first creation it shows M3MainFragment(2).
 */
package com.github.talroro.handler

import ace.SheetHost
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.github.talroro.M3PlayerActivity
import com.github.talroro.R

class M3LandscapeDialogFragment : DialogFragment(), SheetHost {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Relies on the dialog already existing when the view is created, which DialogFragment
        // ensures before onCreateView.
        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(android.R.color.transparent)))
        window.setGravity(Gravity.CENTER_VERTICAL or Gravity.END)
        // Pads the end by the bottom bar's end padding so the content lines up with it. This is
        // skipped when the host is not M3PlayerActivity.
        val view = inflater.inflate(R.layout.m3_base_fragment_landscape, container, false)
        (activity as? M3PlayerActivity)?.let { activity ->
            view.setPaddingRelative(0, 0, activity.findViewById<View>(R.id.m3_bottom_bar_bg).paddingEnd, 0)
        }
        return view
    }

    /**
     * Width wraps the content and height fills the window; this is reapplied on every resume.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog!!.window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            params.windowAnimations = R.style.M3DialogAnimation
            window.setDimAmount(0.0f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only on first creation. After recreation the child fragment manager restores the
        // content it held.
        if (savedInstanceState == null) {
            showFragment(M3MainFragment(2))
        }
    }

    /**
     * Each replacement is put on the child back stack, so Back inside the dialog returns to the
     * previous child.
     */
    override fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.m3_base_layout, fragment)
            .setTransition(FragmentTransaction.TRANSIT_NONE)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Allowing state loss lets the sheet close even after the state is saved.
     */
    override fun dismissSheet() {
        dismissAllowingStateLoss()
    }
}
