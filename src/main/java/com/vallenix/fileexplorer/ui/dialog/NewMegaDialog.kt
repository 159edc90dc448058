/*
 * Collects a MEGA email and password, and on confirm checks them by logging in on a background
 * executor. A successful login is saved as a server, while any failure removes that server entry
 * and shows an error. UI updates are posted back to the main thread. The progress indicator shown
 * on submit is dismissed on every path the background work takes.
 */
package com.vallenix.fileexplorer.ui.dialog

import ace.FileObject
import ace.PathUtils
import ace.ProgressUtil
import ace.ServerLogin
import ace.ServerManager
import ace.BackgroundExecutor as ThreadUtils
import ace.ToastUtils as ToastUtil

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.vallenix.ex.file.manager.R
import com.afollestad.materialdialogs.MaterialDialog

import java.util.ArrayList

/**
 * Adds a MEGA account after a login check. Only one MEGA account is allowed; show() enforces
 * this.
 */
class NewMegaDialog(private val context: Context) {
    private val dialog: MaterialDialog = MaterialDialog(context, MaterialDialog.DEFAULT_BEHAVIOR)
    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.window_new_mega, null)

    init {
        dialog.view.contentLayout.addCustomView(null, contentView, false, false, false)
        dialog.positiveButton(R.string.confirm, null) { dialog1 -> onSubmitClick() }
        dialog.negativeButton(R.string.cancel, null, null)
    }

    private fun onSubmitClick() {
        val email = contentView.findViewById<EditText>(R.id.mega_email).text.toString()
        val password = contentView.findViewById<EditText>(R.id.mega_password).text.toString()
        // Both fields must be non-empty; otherwise a toast asks for input and no progress is
        // shown.
        if (email.isNotEmpty() && password.isNotEmpty()) {
            ProgressUtil.show(
                context, R.string.add_server_title,
                R.string.add_server
            )
            loginInBackground(email, password)
        }
        else ToastUtil.show(R.string.input_required)
    }

    /**
     * An account counts as MEGA when the scheme of its listed path equals "mega" exactly.
     */
    private fun hasMegaAccount(): Boolean {
        val accountList: MutableList<FileObject> = ArrayList<FileObject>()
        ServerManager.getInstance().listServers(accountList)
        for (account in accountList) {
            val scheme = PathUtils.getScheme(account.path)
            if (TextUtils.equals("mega", scheme)) {
                return true
            }
        }
        return false
    }

    private fun loginInBackground(email: String, password: String) {
        ThreadUtils.execute { loginAndSave(email, password) }
    }

    private fun loginAndSave(email: String, password: String) {
        // The credentials are part of the server path, so the same path string is used for logging
        // in, adding the server and removing it.
        val path = PathUtils.buildPath("mega", email, password, "/")
        var success = false
        // An exception from login is treated the same as a failed login.
        try {
            success = ServerLogin.login(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (success) success = ServerManager.getInstance().addServer(path, "mega")
        // Removing on failure covers both a rejected login and a login whose addServer call
        // returned false.
        if (!success) ServerManager.getInstance().removeServer(path, false)
        ThreadUtils.runOnUiThread { hideProgress() }
        if (!success) ThreadUtils.runOnUiThread { showLoginError() }
    }

    private fun hideProgress() {
        ProgressUtil.dismiss()
    }

    private fun showLoginError() {
        ToastUtil.show(context, context.getText(R.string.login_failed), Toast.LENGTH_LONG)
        ProgressUtil.dismiss()
    }

    /**
     * Checked against the current server list each time show() is called.
     */
    fun show() {
        if (hasMegaAccount()) Toast.makeText(
            context, context.getString(R.string.mega_account_exists),
            Toast.LENGTH_SHORT
        ).show()
        else dialog.show()
    }
}
