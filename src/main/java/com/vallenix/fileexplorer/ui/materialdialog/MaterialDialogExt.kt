package com.vallenix.fileexplorer.ui.materialdialog

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog

/** Colours the dialog's message text; the message must have been set before. */
fun MaterialDialog.messageColor(color: Int): MaterialDialog {
    view.contentLayout.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).setTextColor(color)
    return this
}
