/*
 * Builds Material Dialogs (afollestad) dialogs through one shared MaterialDialogUtil instance held
 * in the companion object. The create* methods configure a dialog and return it unshown, so the
 * caller must call show(). The show* methods build and show a dialog and return nothing. Methods
 * that take a BaseActivity bind the dialog to it with lifecycleOwner. Most dialogs are made
 * non-cancelable, so only their buttons or list rows close them. The only shared state is the lazy
 * singleton.
 */
package com.vallenix.fileexplorer.ui.materialdialog

import ace.ResourceUtils
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.base.BaseActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsSingleChoice

/**
 * The constructor is private, so callers reach the methods only through instance.
 */
class MaterialDialogUtil private constructor() {

    /**
     * Returns an unshown plain list dialog. A tap on a row passes the dialog, the row index and
     * the row text to callback. A null callback still lets a tap close the dialog.
     */
    fun createListDialog(
        context: Context, title: String,
        arrayItems: List<CharSequence>,
        callback: ((materialDialog: MaterialDialog, index: Int, text: CharSequence) -> Unit)?
    ): MaterialDialog {
        return MaterialDialog(context).apply {
            title(text = title)
            listItems(items = arrayItems, selection = callback)
            cancelable(false)
        }
    }

    /**
     * Builds exactly the same dialog as createListDialog.
     */
    fun createItemListDialog(
        context: Context, title: String,
        arrayItems: List<CharSequence>,
        callback: ((materialDialog: MaterialDialog, index: Int, text: CharSequence) -> Unit)?
    ): MaterialDialog {
        return MaterialDialog(context).apply {
            title(text = title)
            listItems(items = arrayItems, selection = callback)
            cancelable(false)
        }
    }

    /**
     * Returns an unshown form dialog built on layout kd. Its buttons never close it because of
     * noAutoDismiss, so positiveCallback and negativeCallback must dismiss it themselves. The
     * message parameter is not read.
     */
    fun createPsdDialog(
        context: Context, mode: Int, title: String, message: String, positiveCallback: ((MaterialDialog) -> Unit)?,
        negativeCallback: ((MaterialDialog) -> Unit)?
    ): MaterialDialog {
        val dialog = MaterialDialog(context).apply {
            // The heading goes through message() rather than title(), styled here as 20sp bold
            // text in the theme's primary text colour.
            message(text = title) {
                messageTextView.setTextSize(20f)
                messageTextView.setTextColor(ResourceUtils.resolveColor(context, android.R.attr.textColorPrimary))
                messageTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            positiveButton(R.string.mz, click = positiveCallback)
            negativeButton(R.string.mv, click = negativeCallback)
            customView(R.layout.kd)
            noAutoDismiss()
            cancelable(false)
        }
        // Forces the soft keyboard open whenever the window gains focus.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // The mode decides which rows of the password layout are shown
        when (mode) {
            // Hides the username row and shows the old-password row. The confirm row keeps its
            // state from the layout.
            100 -> {
                dialog.getCustomView().findViewById<View>(R.id.pincode_username_row).visibility = View.GONE
                dialog.getCustomView().findViewById<View>(R.id.code_old_passwd_row).visibility = View.VISIBLE
            }
            // Hides all three optional rows.
            101, 102 -> {
                dialog.getCustomView().findViewById<View>(R.id.pincode_username_row).visibility = View.GONE
                dialog.getCustomView().findViewById<View>(R.id.code_old_passwd_row).visibility = View.GONE
                dialog.getCustomView().findViewById<View>(R.id.code_confirm_passwd_row).visibility = View.GONE
            }
            // Hides the old-password and username rows but leaves the confirm row as the layout
            // sets it. Any other mode keeps every row as inflated.
            103, 104 -> {
                dialog.getCustomView().findViewById<View>(R.id.code_old_passwd_row).visibility = View.GONE
                dialog.getCustomView().findViewById<View>(R.id.pincode_username_row).visibility = View.GONE
            }
        }
        return dialog
    }

    /**
     * This is a member extension, so it can be called only with the instance as receiver, for
     * example with(MaterialDialogUtil.instance) { view.createCustomViewDialog(...) }. The receiver
     * view becomes the dialog body. The negative button has no callback and only closes the
     * dialog.
     */
    fun View.createCustomViewDialog(
        context: Context, title: String, okClick: (MaterialDialog) -> Unit
    ): MaterialDialog {
        val view = this
        return MaterialDialog(context).apply {
            title(text = title)
            customView(view = view)
            positiveButton(R.string.mz, click = okClick)
            negativeButton(R.string.mv)
            cancelable(false)
        }
    }

    /**
     * A managed dialog (Activity.showDialog) of a title and a message with OK, and Cancel when it has a
     * cancel action; a dismissed one is removed, so that the next showDialog builds it anew.
     */
    fun createDialog(
        activity: Activity, id: Int, title: String, message: String, okClick: ((MaterialDialog) -> Unit)?,
        cancelClick: ((MaterialDialog) -> Unit)?
    ): MaterialDialog {
        return MaterialDialog(activity).apply {
            title(text = title)
            message(text = message)
            positiveButton(R.string.mz, click = okClick)
            if (cancelClick != null) negativeButton(R.string.mv, click = cancelClick)
            onDismiss { activity.removeDialog(id) }
        }
    }

    /**
     * Returns an unshown title-and-message dialog. okClick runs on the positive button, and the
     * negative button only closes it.
     */
    fun createMessageDialog(
        context: Context, title: String, message: String, okClick: (MaterialDialog) -> Unit
    ): MaterialDialog {
        return MaterialDialog(context).apply {
            title(text = title)
            message(text = message)
            positiveButton(R.string.mz, click = okClick)
            negativeButton(R.string.mv)
            cancelable(false)
        }
    }


    /**
     * Shows the entries as a list. A tapped row reports its text and index through
     * AddToSongCallback. A null callback still closes the dialog on tap.
     */
    fun showAddToSongDialog(
        context: BaseActivity,
        entries: List<String>,
        callback: AddToSongCallback?
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(res = R.string.zx)
        dialog.listItems(items = entries) { _, index, text ->
            callback?.onSongSelected(text.toString(), index)
        }
        // Ties the dialog to the activity's lifecycle, so the library dismisses it when the
        // activity is destroyed.
        dialog.lifecycleOwner(context)
        dialog.cancelable(false)
        dialog.show()
    }

    /**
     * Receives the chosen entry as a String together with its position in entries.
     */
    interface AddToSongCallback {
        fun onSongSelected(song: String, songIndex: Int)
    }

    /**
     * Shows a fixed three-option single-choice list. The row at index selection starts checked, so
     * selection should be 0, 1 or 2. No cancelable call is made, so the library default applies.
     */
    fun showChoiceDialog(
        context: BaseActivity, selection: Int,
        selCallback: ((materialDialog: MaterialDialog, index: Int, text: CharSequence) -> Unit)?
    ) {
        val list = arrayListOf(
            context.getString(R.string.h1), context.getString(R.string.h0),
            context.getString(R.string.gz)
        )
        val dialog = MaterialDialog(context)
        dialog.title(res = R.string.ba)
        dialog.listItemsSingleChoice(
            items = list, initialSelection = selection,
            selection = selCallback
        )
        dialog.lifecycleOwner(context)
        dialog.show()
    }

    fun showCommonDialog(
        context: Context,
        title: String,
        message: String,
        click: MaterialDialog.() -> Unit,
        dismiss: (MaterialDialog.() -> Unit)?
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        // Runs on every close path: either button, back, or an outside touch. A null dismiss makes
        // this a no-op.
        dialog.onDismiss {
            dismiss?.invoke(dialog)
        }
        dialog.positiveButton(res = R.string.mz, click = click)
        dialog.negativeButton(res = R.string.mv)
        // Back or an outside touch can close it.
        dialog.cancelable(true)
        dialog.show()
    }

    /**
     * The passed view is placed in the dialog as given, so a view that already has a parent cannot
     * be reused here.
     */
    fun showCustomViewDialog(
        context: Context,
        title: String,
        view: View,
        click: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.customView(view = view)
        dialog.positiveButton(res = R.string.mz, click = click)
        dialog.negativeButton(res = R.string.mv)
        dialog.cancelable(false)
        dialog.show()
    }

    /**
     * Like showOkDialog, but the caller supplies both button labels as text instead of resources.
     */
    fun showCustomConfirmDialog(
        context: BaseActivity,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        click: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        dialog.positiveButton(text = positiveText, click = click)
        dialog.negativeButton(text = negativeText)
        dialog.lifecycleOwner(context)
        dialog.cancelable(false)
        dialog.show()
    }

    /**
     * Non-cancelable list dialog. The callback runs with the dialog as receiver and gets the row
     * index and text.
     */
    fun showListDialog(
        context: Context,
        title: String,
        data: List<String>,
        callback: (MaterialDialog.(Int, CharSequence) -> Unit)?
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.cancelable(false)
        dialog.listItems(items = data, selection = callback)
        dialog.show()
    }

    /**
     * Ends up with a single visible button: the negative slot, carrying okClick. cancelClick runs
     * only when the dialog is cancelled by back or an outside touch, which cancelable(true)
     * allows.
     */
    fun showDialogWithCancel(
        context: BaseActivity, title: String, message: String, okClick: (MaterialDialog) -> Unit,
        cancelClick: (MaterialDialog) -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        // Called on a dialog that has no buttons set yet. It hides the positive and neutral slots,
        // then fills the negative slot with the positive label and okClick.
        configureNegativeButton(dialog, R.string.mz, click = okClick)
        dialog.onCancel(callback = cancelClick)
        dialog.lifecycleOwner(context)
        dialog.cancelable(true)
        dialog.show()
    }

    /**
     * showMessageDialog builds the same dialog.
     */
    fun showOkDialog(
        context: BaseActivity, title: String, message: String,
        click: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        dialog.positiveButton(res = R.string.mz, click = click)
        dialog.negativeButton(res = R.string.mv)
        dialog.lifecycleOwner(context)
        dialog.cancelable(false)
        dialog.show()
    }

    /**
     * Both buttons carry callbacks. Because the dialog is non-cancelable and lifecycle-bound, it
     * closes only through a button or the activity's destruction.
     */
    fun showOkCancelDialog(
        context: BaseActivity, title: String, message: String,
        okClick: MaterialDialog.() -> Unit,
        cancelClick: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        dialog.positiveButton(res = R.string.mz, click = okClick)
        dialog.negativeButton(res = R.string.mv, click = cancelClick)
        dialog.lifecycleOwner(context)
        dialog.cancelable(false)
        dialog.show()
    }

    /** Asks before leaving a boost page: quitting stops the optimization there. */
    fun showExitDialog(
        context: BaseActivity, quitClick: (MaterialDialog) -> Unit, cancelClick: (MaterialDialog) -> Unit
    ) {
        // Without a cancelable call the library default lets back or an outside touch close the
        // dialog without running either callback.
        val dialog = MaterialDialog(context)
        dialog.title(res = R.string.boost_quit_title)
        dialog.message(res = R.string.boost_quit_message)
        dialog.positiveButton(res = R.string.boost_quit, click = quitClick)
        dialog.negativeButton(res = R.string.mv, click = cancelClick)
        dialog.lifecycleOwner(context)
        dialog.show()
    }

    /**
     * Takes string resource ids for the title and message. The positive button uses label `as` and
     * runs positiveCallback, while the negative button only closes the dialog.
     */
    fun showWarningDialog(
        context: BaseActivity, @StringRes title: Int, @StringRes message: Int,
        positiveCallback: (MaterialDialog) -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(res = title)
        dialog.message(res = message)
        // Draws the warning message in red.
        dialog.messageColor(Color.RED)
        dialog.positiveButton(R.string.`as`, click = positiveCallback)
        dialog.negativeButton(R.string.mv)
        dialog.lifecycleOwner(context)
        dialog.cancelable(false)
        dialog.show()
    }

    /**
     * Uses the labels n2 and my instead of the mz/mv pair used by most other dialogs here.
     * showPositiveLifecycleDialog is the same dialog bound to an activity.
     */
    fun showPositiveDialog(
        context: Context,
        title: String,
        message: String,
        click: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        dialog.positiveButton(R.string.n2, click = click)
        dialog.negativeButton(R.string.my)
        dialog.cancelable(false)
        dialog.show()
    }

    /**
     * Rows are taken from data. checkIndex marks the row checked at start and should lie within
     * data's range. The callback gets the chosen index and text with the dialog as receiver.
     */
    fun showSingleChoiceDialog(
        context: Context,
        title: String,
        data: List<String>,
        checkIndex: Int,
        callback: (MaterialDialog.(Int, CharSequence) -> Unit)?
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.cancelable(false)
        dialog.listItemsSingleChoice(
            items = data, initialSelection = checkIndex,
            selection = callback
        )
        dialog.show()
    }

    /**
     * Shows a dialog with a message and no title. Each button runs its own callback with the
     * dialog as receiver.
     */
    fun showYesNoDialog(
        context: Context,
        message: String,
        click: MaterialDialog.() -> Unit,
        cancelClick: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.message(text = message)
        dialog.positiveButton(R.string.n2, click = click)
        dialog.negativeButton(R.string.mv, click = cancelClick)
        dialog.cancelable(false)
        dialog.show()
    }

    fun showMessageDialog(
        context: BaseActivity,
        title: String,
        message: String,
        click: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        dialog.positiveButton(res = R.string.mz, click = click)
        dialog.negativeButton(res = R.string.mv)
        dialog.lifecycleOwner(context)
        dialog.cancelable(false)
        dialog.show()
    }

    /**
     * The positive button uses label bi.
     */
    fun showDismissDialog(
        context: Context,
        title: String,
        message: String,
        click: MaterialDialog.() -> Unit,
        dismiss: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        dialog.positiveButton(res = R.string.bi, click = click)
        dialog.negativeButton(res = R.string.mv)
        // Because the dialog is non-cancelable, dismiss runs after either button closes it.
        dialog.onDismiss(dismiss)
        dialog.cancelable(false)
        dialog.show()
    }

    fun showPositiveLifecycleDialog(
        context: BaseActivity, title: String,
        message: String, okClick: MaterialDialog.() -> Unit
    ) {
        val dialog = MaterialDialog(context)
        dialog.title(text = title)
        dialog.message(text = message)
        dialog.positiveButton(res = R.string.n2, click = okClick)
        dialog.negativeButton(res = R.string.my)
        dialog.lifecycleOwner(context)
        dialog.cancelable(false)
        dialog.show()
    }

    companion object {
        /**
         * LazyThreadSafetyMode.NONE takes no lock, so the first access should come from one
         * thread, otherwise more than one instance may be built.
         */
        val instance: MaterialDialogUtil by lazy(LazyThreadSafetyMode.NONE) { MaterialDialogUtil() }
    }

    /**
     * Hides the neutral and positive buttons and sets up the negative button.
     */
    fun configureNegativeButton(
        materialDialog: MaterialDialog, @StringRes res: Int? = null, text: CharSequence? = null,
        click: ((MaterialDialog) -> Unit)? = null
    ): MaterialDialog {
        // The buttons are fetched and hidden before negativeButton is set, so a positive button
        // added after this call is not hidden by it.
        materialDialog.getActionButton(WhichButton.NEUTRAL).visibility = View.GONE
        materialDialog.getActionButton(WhichButton.POSITIVE).visibility = View.GONE
        // res and text are both optional, and whichever is given supplies the label. The dialog is
        // returned so calls can be chained.
        materialDialog.negativeButton(res = res, text = text, click = click)
        return materialDialog
    }
}
