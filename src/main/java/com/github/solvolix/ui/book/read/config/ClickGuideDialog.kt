/*
 * Shows a full-screen, translucent click guide over the reader that closes when its content is
 * tapped. It raises the host ReadBookActivity's dialogCount in onFragmentCreated and lowers it in
 * onDismiss, so each open and close pair leaves the counter unchanged. On destroy it tells
 * ReaderSettings that the guide was closed.
 */
package com.github.solvolix.ui.book.read.config

import ace.ReaderSettings
import ace.ViewBindingDelegates

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.solvolix.R
import com.github.solvolix.base.BaseDialogFragment
import com.github.solvolix.databinding.EbDialogClickGuideBinding
import com.github.solvolix.ui.book.read.ReadBookActivity

class ClickGuideDialog : BaseDialogFragment(R.layout.eb_dialog_click_guide) {

    /**
     * Binds the layout that the base class already inflated instead of inflating a new one;
     * requireView throws if this is read before the view exists.
     */
    private val binding by ViewBindingDelegates.viewBinding(this) { fragment: Fragment ->
        EbDialogClickGuideBinding.bind(fragment.requireView())
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // 记录当前打开的对话框数量
        (activity as? ReadBookActivity)?.let { activity ->
            val count = activity.dialogCount
            activity.dialogCount = count + 1
        }

        // The translucent tint sits on the root view, while onStart makes the window background
        // itself transparent.
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.EBtranslucent))

        bindCloseButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        ReaderSettings.instance.onClickGuideClosed()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as ReadBookActivity).apply {
            val count = dialogCount
            dialogCount = count - 1
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            // Full-screen size lets the guide cover the whole reader screen.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun bindCloseButton() {
        // 添加点击事件
        binding.contentRoot.setOnClickListener {
            // Allowing state loss lets the guide close even after the activity has saved its
            // state.
            dismissAllowingStateLoss()
        }
    }
}
