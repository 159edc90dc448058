/*
 * Inflates the layout id given to the constructor as the dialog's content, without attaching it to
 * the container, then hands the created view to the subclass's setup hook.
 */
package com.github.solvolix.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A dialog showing the layout given; subclasses set it up in onFragmentCreated. */
abstract class BaseDialogFragment(private val layoutId: Int) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the superclass's onViewCreated, so subclass setup sees the finished view;
        // savedInstanceState is null on a first creation.
        onFragmentCreated(view, savedInstanceState)
    }

    abstract fun onFragmentCreated(view: View, savedInstanceState: Bundle?)
}
